/*
 * An activity that acts as a remote for a set-top box, sending numbered commands through
 * SendMessage.sendMiBoxCmd for the current zigbeeID. Buttons send power, home, menu and volume
 * codes from onClick. A touch area sends direction codes from flings, plus tap and double-tap
 * codes, through a GestureDetector. The touch area's listener feeds each event to that detector,
 * which calls the inner listener.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.DalviTo.com.Data.MyData;

public class Main_Ser_MiBox extends Activity implements View.OnClickListener {

	private Button mPower, mHome, mMenu, mAdd, mSub, mBack;
	private TextView mTitle;
	private int zigbeeID = 0;
	// 声音资源
	private int btnMusic;
	private SoundPool sp;
	SharedPreferences settings;
	/**
	 * Created before initView, because the touch listener set up there forwards every event to
	 * this detector.
	 */
	GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_mibox);

		mGestureDetector = new GestureDetector(this, new MyGestrueListener(
				this));
		mGestureDetector.setIsLongpressEnabled(true);

		initView();
		// This is read after initView. That works because zigbeeID is used only inside click and
		// gesture callbacks, which run after onCreate returns.
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");

		// 获取声音设置信息
		settings = getSharedPreferences("smarthome_file", 0);
		// 0 means no click sound; n selects MyData.btnSound[n - 1].
		int sound_id = settings.getInt("sound1", 0);
		if (sound_id > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[sound_id - 1], 5);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, R.anim.popup_anim_out);
	}

	// 根据屏幕大小调整字体大小
	private int getTextSize(int fontSize) {
		int max_width = MainActivity.mDisplayWidth;
		int max_height = MainActivity.mDisplayHeight;
		if (max_width <= max_height)
			max_width = max_height;
		// Reduces to fontSize / 0.27 truncated, so 4 gives 14 and 5 gives 18.
		int textsize = (int) ((float) fontSize * (float) (max_width / (max_width * 0.27)));

		return textsize;
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.main_mibox_title);
		mBack = (Button) findViewById(R.id.main_mibox_back);
		mPower = (Button) findViewById(R.id.main_mibox_power);
		mMenu = (Button) findViewById(R.id.main_mibox_menu);
		mHome = (Button) findViewById(R.id.main_mibox_home);
		mSub = (Button) findViewById(R.id.main_mibox_vol_sub);
		mAdd = (Button) findViewById(R.id.main_mibox_vol_add);

		mTitle.setTextSize(getTextSize(4));
		mMenu.setTextSize(getTextSize(5));
		mMenu.setText("Menu");
		mHome.setTextSize(getTextSize(5));

		mBack.setOnClickListener(this);
		mPower.setOnClickListener(this);
		mHome.setOnClickListener(this);
		mMenu.setOnClickListener(this);
		mSub.setOnClickListener(this);
		mAdd.setOnClickListener(this);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.main_mibox_arrowlayout);
		rl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops parent views from taking over the gesture partway through, so flings
				// inside the area reach the detector intact.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every button except back plays the click sound when one is loaded.
		if (sp != null && v.getId() != R.id.main_mibox_back)
			sp.play(btnMusic, 1, 1, 0, 0, 1);
		switch (v.getId()) {
		case R.id.main_mibox_back:
			finish();
			break;
		case R.id.main_mibox_power:
			SendMessage.sendMiBoxCmd(1, zigbeeID);
			break;
		case R.id.main_mibox_home:
			SendMessage.sendMiBoxCmd(2, zigbeeID);
			break;
		case R.id.main_mibox_menu:
			SendMessage.sendMiBoxCmd(3, zigbeeID);
			break;
		case R.id.main_mibox_vol_sub:
			// Volume down sends 11 and volume up sends 10.
			SendMessage.sendMiBoxCmd(11, zigbeeID);
			break;
		case R.id.main_mibox_vol_add:
			SendMessage.sendMiBoxCmd(10, zigbeeID);
			break;
		}
	}

	/**
	 * Turns touches in the arrow area into commands. A fling sends one of four direction codes, a
	 * confirmed single tap sends 8, and a double tap sends 9.
	 */
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener {
		private Context mContext;
		/**
		 * Pixel distance a fling must travel along its main axis; the velocity floor of 0 accepts
		 * any nonzero speed.
		 */
		private static final int FLING_MIN_DISTANCE = 50;
		private static final int FLING_MIN_VELOCITY = 0;

		public MyGestrueListener(Context context) {
			mContext = context;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true consumes the down event, so the touch area keeps receiving the rest
			// of the gesture.
			return true;
		}

		/*
		 * 滑动
		 * 
		 * @see
		 * android.view.GestureDetector.SimpleOnGestureListener#onFling(android
		 * .view.MotionEvent, android.view.MotionEvent, float, float)
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			System.out.println("滑动。。。。。");
			// The first clause whose axis dominates and whose distance exceeds 50 wins. For
			// example, going from (300,200) to (200,230) gives dx 100 and dy 30, which sends 6
			// (leftward). The reverse direction sends 7, upward sends 4 and downward sends 5. An
			// equal dx and dy, or a move of 50 pixels or less, sends nothing.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) {
				SendMessage.sendMiBoxCmd(6, zigbeeID);
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) {
				SendMessage.sendMiBoxCmd(7, zigbeeID);
			} else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {
				SendMessage.sendMiBoxCmd(4, zigbeeID);
			} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {
				SendMessage.sendMiBoxCmd(5, zigbeeID);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			System.out.println("单击。。。。。");
			// GestureDetector confirms a single tap only after the double-tap window passes, so a
			// double tap sends 9 without also sending 8.
			SendMessage.sendMiBoxCmd(8, zigbeeID);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("双击了。。。。。。");
			SendMessage.sendMiBoxCmd(9, zigbeeID);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
	}
}
