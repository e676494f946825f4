/*
 * Works as a remote-control screen for one device, whose zigbee id comes from the launching
 * intent's extras. Each button click or gesture on the arrow pad becomes a numeric command code,
 * which is passed with that id to SendMessage.sendBusTVCmd. onCreate reads the id, builds the
 * gesture detector and the optional click sound, then calls initView to bind the buttons, scale
 * their text and attach the listeners. Buttons send codes 1 to 8, a single tap sends 5, a double
 * tap sends 6, and flings send 9 to 12.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class Main_Ser_BusTV extends Activity implements View.OnClickListener {

	private Button mBack;
	private Button mPower;
	private Button mMain;
	private Button mMenu;
	private Button mPlay;
	private Button mOK;
	private Button mRecede;
	private Button mVol_sub;
	private Button mVol_add;
	private TextView mTitle;

	/**
	 * Device id included in every command; it stays 0 if the extras lack "zigbeeid".
	 */
	private int zigbeeID = 0;

	// 按钮音效
	private SoundPool sp;
	/**
	 * Sound id returned by SoundPool.load; it is only meaningful when sp is non-null.
	 */
	private int btnMusic;
	SharedPreferences settings;

	// 手势识别
	GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_bustv);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() must return a bundle here, so the launching intent has to carry extras.
		zigbeeID = bundle.getInt("zigbeeid");

		// 手势识别
		mGestureDetector = new GestureDetector(this,
				new MyGestrueListener(Main_Ser_BusTV.this));
		mGestureDetector.setIsLongpressEnabled(true);

		// 按钮音效
		settings = this.getSharedPreferences("smarthome_file", MODE_PRIVATE);
		// A stored value of 0 turns click sounds off and leaves sp null; a value n above 0 selects
		// MyData.btnSound[n - 1].
		int btnSMusic = settings.getInt("sound1", 0);
		if (btnSMusic > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[btnSMusic - 1], 5);
		}

		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Plays the exit animation whenever the screen is paused, including after finish() from
		// the back button.
		overridePendingTransition(0, R.anim.popup_anim_out);
	}

	/**
	 * 根据屏幕大小设置文本大小 length表示屏幕较长一边的长度
	 */
	private int getTextSize(int textSize) {
		int length = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		if (length <= height)
			length = height;

		// The screen length cancels out, so rate is 0.27 for any nonzero length and becomes about
		// 3.7037 on the next step. For example, 4 gives (int) 14.81 = 14, 5 gives 18, and 6 gives
		// 22.
		double rate = (float) (length * 0.27) / (length);
		int returnSize = 0;
		rate = (float) length / (length * rate);
		returnSize = (int) ((float) textSize * (float) rate);
		return returnSize;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitle = (TextView) this.findViewById(R.id.main_bustv_title);
		mBack = (Button) this.findViewById(R.id.main_bustv_back);
		mPower = (Button) this.findViewById(R.id.main_bustv_power);
		mMain = (Button) this.findViewById(R.id.main_bustv_main);
		mMenu = (Button) this.findViewById(R.id.main_bustv_menu);
		mPlay = (Button) this.findViewById(R.id.main_bustv_play);
		mOK = (Button) this.findViewById(R.id.main_bustv_ok);
		mRecede = (Button) this.findViewById(R.id.main_bustv_recede);
		mVol_sub = (Button) this.findViewById(R.id.main_bustv_vol_sub);
		mVol_add = (Button) this.findViewById(R.id.main_bustv_vol_add);

		// 设置文字大小
		mTitle.setTextSize(getTextSize(4));
		mMain.setTextSize(getTextSize(4));
		mMenu.setTextSize(getTextSize(4));
		mOK.setTextSize(getTextSize(6));
		mVol_sub.setTextSize(getTextSize(5));
		mVol_add.setTextSize(getTextSize(5));

		// 设置监听
		mBack.setOnClickListener(this);
		mPower.setOnClickListener(this);
		mMain.setOnClickListener(this);
		mMenu.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mOK.setOnClickListener(this);
		mRecede.setOnClickListener(this);
		mVol_sub.setOnClickListener(this);
		mVol_add.setOnClickListener(this);

		RelativeLayout arrowLayout = (RelativeLayout) this
				.findViewById(R.id.main_bustv_arrowlayout);
		// Swipes and taps on the arrow pad go only through the gesture detector.
		arrowLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 禁止父布局拦截触摸事件
				v.getParent().requestDisallowInterceptTouchEvent(true);

				// Because onDown returns true, the detector reports the touch as handled and keeps
				// receiving the rest of the gesture, which it needs to detect flings and taps.
				return mGestureDetector.onTouchEvent(event);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The back button never plays the click sound, and every other button does when a sound is
		// loaded.
		if (sp != null && v.getId() != R.id.main_bustv_back)
			sp.play(btnMusic, 1, 1, 0, 0, 1);

		switch (v.getId()) {
		case R.id.main_bustv_back:
			Main_Ser_BusTV.this.finish();
			break;
		case R.id.main_bustv_power:
			SendMessage.sendBusTVCmd(1, zigbeeID);
			break;
		case R.id.main_bustv_main:
			SendMessage.sendBusTVCmd(2, zigbeeID);
			break;
		case R.id.main_bustv_menu:
			SendMessage.sendBusTVCmd(3, zigbeeID);
			break;
		case R.id.main_bustv_play:
			SendMessage.sendBusTVCmd(4, zigbeeID);
			break;
		case R.id.main_bustv_ok:
			SendMessage.sendBusTVCmd(5, zigbeeID);
			break;
		case R.id.main_bustv_recede:
			SendMessage.sendBusTVCmd(6, zigbeeID);
			break;
		case R.id.main_bustv_vol_sub:
			SendMessage.sendBusTVCmd(7, zigbeeID);
			break;
		case R.id.main_bustv_vol_add:
			SendMessage.sendBusTVCmd(8, zigbeeID);
			break;
		}

	}

	/**
	 * 手势识别 MyGestrueListener
	 */
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener {

		private Context mContext;

		public MyGestrueListener(Context mContext) {
			super();
			this.mContext = mContext;
		}

		/**
		 * Distances are in pixels. Because the checks use a strict ">", a velocity of 0 means any
		 * nonzero speed along the main axis passes.
		 */
		private static final int FLING_MIN_DISTANCE = 50;
		private static final int FLING_MIN_VELOCITY = 0;

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("双击了。。。。。。");
			// Sends the same code as the recede button.
			SendMessage.sendBusTVCmd(6, zigbeeID);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			System.out.println("滑动。。。。。");

			// Checks left, right, up, then down, and the dominant axis decides. For example, start
			// (200,100) and end (100,120) gives dx 100 > 50 and |dy| 20 < 100, so code 11 is sent.
			// When |dx| equals |dy|, no branch matches and nothing is sent, though true is still
			// returned.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX()))
				SendMessage.sendBusTVCmd(11, zigbeeID);
			else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX()))
				SendMessage.sendBusTVCmd(12, zigbeeID);
			else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX()))
				SendMessage.sendBusTVCmd(9, zigbeeID);
			else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX()))
				SendMessage.sendBusTVCmd(10, zigbeeID);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		/**
		 * This fires only after the double-tap timeout passes without a second tap, so a double
		 * tap sends 6 alone and never 5 first.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			System.out.println("单击。。。。。。");
			// Sends the same code as the OK button.
			SendMessage.sendBusTVCmd(5, zigbeeID);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

}
