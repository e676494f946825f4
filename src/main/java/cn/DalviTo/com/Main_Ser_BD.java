/*
 * An activity for a two-page remote-control screen whose buttons, taps and swipes each map to a
 * numeric command code passed to sendCmd. In normal mode sendCmd sends the code with
 * SendMessage.sendDVDCmd. In learning mode it sends SendMessage.IRLearning, makes the pressed view
 * blink and starts a 10-second timeout. The result of a learning attempt arrives as a message on
 * the public static mHandler: 2 for success, 3 for failure, or 0 when the timer task fires first.
 * mHandler exists only between onCreate and onDestroy, so anything posting to it must null-check
 * it.
 */
package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Adapter.MyViewPagerAdapter;
import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The device and button identity come from intent extras "zigbeeid", "id" and "title", which are
 * passed unchanged to every command sent.
 */
public class Main_Ser_BD extends Activity implements OnClickListener {
	private RadioGroup mPrintGroup;
	private RadioButton mControl, mReadLine;
	private ViewPager mViewPager;
	private Button mBack;
	private TextView mTitle;
	private List<View> mLayouts = new ArrayList<View>();
	private LayoutInflater inflater;
	private View view1, view2;
	private Button mBtn_one, mBtn_two, mBtn_three, mBtn_four, mBtn_five,
			mBtn_six, mBtn_seven, mBtn_eight, mBtn_nine, mBtn_zero,
			mBtn_print, mBtn_menu, mBtn_option, mBtn_Vol_add, mBtn_Vol_sub,
			mBtn_title, mBtn_mute, mBtn_sound, mBtn_input;
	private Button mBtn_switch, mBtn_stop, mBtn_play, mBtn_pause,
			mBtn_previous, mBtn_next, mBtn_rewind, mBtn_wind;
	private TextView mText_click, mText_double;
	private ImageView mImg_left, mImg_right, mImg_up, mImg_down;
	/**
	 * Holds the pending learning timeout, if any; the handler cancels and clears it when a success
	 * or failure message arrives.
	 */
	private Timer mReadLineTimer;

	/**
	 * Keeps the blink loop in shakeAnimation running; it is cleared by the timeout task or by a
	 * success or failure message.
	 */
	private boolean mNeedShake = false;
	/**
	 * True while the "read line" radio button is selected; it switches sendCmd from sending
	 * commands to starting a learning request.
	 */
	private boolean mIsReadLine = false;
	private int btnID = 0;
	private String mTitleText = "";
	/**
	 * Guards learning so only one request is pending at a time; presses made while it is true are
	 * ignored.
	 */
	private boolean isReading = false;

	/**
	 * Static so that code outside this activity can post learning results; it is set in onCreate
	 * and set to null in onDestroy.
	 */
	public static myHandler mHandler;
	SharedPreferences settings;
	private SoundPool sp;
	/**
	 * A sound id from SoundPool.load, used only when sp is non-null.
	 */
	private int btnMusic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_bd);
		Main_HomePage.currentIR = 104;

		inflater = getLayoutInflater();
		mGestureDetector = new GestureDetector(this, new MyGestrueListener(this));
		mGestureDetector.setIsLongpressEnabled(true);// 可以长按
		// getExtras() must be non-null, so the starting intent has to carry extras; a missing int
		// key reads as 0.
		zigbeeID=getIntent().getExtras().getInt("zigbeeid");
		
		btnID = getIntent().getExtras().getInt("id");

		mTitleText = getIntent().getExtras().getString("title");
		mHandler = new myHandler();

		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
		// A stored value of 0 turns click sounds off and leaves sp null; a value n > 0 loads
		// MyData.btnSound[n - 1], so 2 loads entry 1.
		int index = settings.getInt("sound1", 0);
		if (index > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[index - 1], 5);
		}
		initView();
	}
	
	/**
	 * Scales a base size by width / (width * 0.27), where width is the larger screen dimension.
	 * The dimension cancels out, so for any nonzero size the rate is about 3.70: 4 gives 14, 5
	 * gives 18 and 7 gives 25 after truncation.
	 */
	private int getTextSize(int i){
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		if(width<=height){
			width = height;
		}
		float rate = (float) (width / (width*0.27));
		return (int)(i*rate);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static handler stops the timeout task from posting to a destroyed activity.
		mHandler = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the exit animation on every pause, not only when the activity finishes.
		overridePendingTransition(0, R.anim.popup_anim_out);
	}

	// 初始化控件
	private void initView() {

		mBack = (Button) findViewById(R.id.main_bd_back);
		mTitle = (TextView) findViewById(R.id.main_bd_title);
		mPrintGroup = (RadioGroup) findViewById(R.id.main_bd_printgroup);

		mTitle.setText(mTitleText);

		mControl = (RadioButton) this.findViewById(R.id.main_bd_control);

		mReadLine = (RadioButton) this.findViewById(R.id.main_bd_readline);
		mViewPager = (ViewPager) findViewById(R.id.main_bd_centerview);
		
		mTitle.setTextSize(getTextSize(4));
		mControl.setTextSize(getTextSize(4));
		mReadLine.setTextSize(getTextSize(4));

		mBack.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadLine.setOnClickListener(this);

		// Page 0 holds the transport buttons and the gesture arrow area, all looked up with
		// main_dvd ids; page 1 holds the keypad.
		view1 = inflater.inflate(R.layout.main_dvd_itemlayout1, null);

		view2 = inflater.inflate(R.layout.main_bd_itemlayout2, null);

		mBtn_switch = (Button) view1.findViewById(R.id.main_dvd_power);
		mBtn_stop = (Button) view1.findViewById(R.id.main_dvd_stop);
		mBtn_play = (Button) view1.findViewById(R.id.main_dvd_play);
		mBtn_pause = (Button) view1.findViewById(R.id.main_dvd_pause);
		mBtn_previous = (Button) view1.findViewById(R.id.main_dvd_previous);
		mBtn_next = (Button) view1.findViewById(R.id.main_dvd_next);
		mBtn_rewind = (Button) view1.findViewById(R.id.main_dvd_rewind);
		mBtn_wind = (Button) view1.findViewById(R.id.main_dvd_wind);

		mText_click = (TextView) view1.findViewById(R.id.main_dvd_click);
		mText_double = (TextView) view1.findViewById(R.id.main_dvd_doubleclick);

		mImg_left = (ImageView) view1.findViewById(R.id.main_dvd_left);
		mImg_right = (ImageView) view1.findViewById(R.id.main_dvd_right);
		mImg_up = (ImageView) view1.findViewById(R.id.main_dvd_up);
		mImg_down = (ImageView) view1.findViewById(R.id.main_dvd_down);

		mBtn_one = (Button) view2.findViewById(R.id.main_bd_item_one);
		mBtn_two = (Button) view2.findViewById(R.id.main_bd_item_two);
		mBtn_three = (Button) view2.findViewById(R.id.main_bd_item_three);
		mBtn_four = (Button) view2.findViewById(R.id.main_bd_item_four);
		mBtn_five = (Button) view2.findViewById(R.id.main_bd_item_five);
		mBtn_six = (Button) view2.findViewById(R.id.main_bd_item_six);
		mBtn_seven = (Button) view2.findViewById(R.id.main_bd_item_seven);
		mBtn_eight = (Button) view2.findViewById(R.id.main_bd_item_eight);
		mBtn_nine = (Button) view2.findViewById(R.id.main_bd_item_nine);
		mBtn_zero = (Button) view2.findViewById(R.id.main_bd_item_zero);
		mBtn_print = (Button) view2.findViewById(R.id.main_bd_item_print);

		mBtn_menu = (Button) view2.findViewById(R.id.main_bd_item_menu);
		mBtn_option = (Button) view2.findViewById(R.id.main_bd_item_option);
		mBtn_Vol_add = (Button) view2.findViewById(R.id.main_bd_item_vol_add);
		mBtn_Vol_sub = (Button) view2.findViewById(R.id.main_bd_item_vol_sub);
		mBtn_title = (Button) view2.findViewById(R.id.main_bd_item_title);
		mBtn_mute = (Button) view2.findViewById(R.id.main_bd_item_mute);

		mBtn_sound = (Button) view2.findViewById(R.id.main_bd_item_sound);
		mBtn_input = (Button) view2.findViewById(R.id.main_bd_item_input);
		
		mBtn_one.setTextSize(getTextSize(7));
		mBtn_two.setTextSize(getTextSize(7));
		mBtn_three.setTextSize(getTextSize(7));
		mBtn_four.setTextSize(getTextSize(7));
		mBtn_five.setTextSize(getTextSize(7));
		mBtn_six.setTextSize(getTextSize(7));
		mBtn_seven.setTextSize(getTextSize(7));
		mBtn_eight.setTextSize(getTextSize(7));
		mBtn_nine.setTextSize(getTextSize(7));
		mBtn_zero.setTextSize(getTextSize(7));
		mBtn_print.setTextSize(getTextSize(7));
		mBtn_menu.setTextSize(getTextSize(5));
		mBtn_option.setTextSize(getTextSize(5));
		mBtn_title.setTextSize(getTextSize(5));
		mBtn_mute.setTextSize(getTextSize(5));
		mBtn_sound.setTextSize(getTextSize(5));
		mBtn_input.setTextSize(getTextSize(5));

		mBtn_switch.setOnClickListener(this);
		mBtn_stop.setOnClickListener(this);
		mBtn_play.setOnClickListener(this);
		mBtn_pause.setOnClickListener(this);
		mBtn_previous.setOnClickListener(this);
		mBtn_next.setOnClickListener(this);
		mBtn_rewind.setOnClickListener(this);
		mBtn_wind.setOnClickListener(this);

		mBtn_one.setOnClickListener(this);
		mBtn_two.setOnClickListener(this);
		mBtn_three.setOnClickListener(this);
		mBtn_four.setOnClickListener(this);
		mBtn_five.setOnClickListener(this);
		mBtn_six.setOnClickListener(this);
		mBtn_seven.setOnClickListener(this);
		mBtn_eight.setOnClickListener(this);
		mBtn_nine.setOnClickListener(this);
		mBtn_zero.setOnClickListener(this);
		mBtn_print.setOnClickListener(this);

		mBtn_menu.setOnClickListener(this);
		mBtn_option.setOnClickListener(this);
		mBtn_Vol_add.setOnClickListener(this);
		mBtn_Vol_sub.setOnClickListener(this);
		mBtn_title.setOnClickListener(this);
		mBtn_sound.setOnClickListener(this);
		mBtn_mute.setOnClickListener(this);
		mBtn_input.setOnClickListener(this);

		// Insertion order fixes the page indexes 0 and 1 that the page-change listener maps to the
		// indicator buttons.
		mLayouts.add(view1);
		mLayouts.add(view2);

		mViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The indicator is updated whenever the scroll state changes, from the current
				// item rather than from onPageSelected.
				int count = mViewPager.getCurrentItem();
				switch (count) {
				case 0:
					mPrintGroup.check(R.id.main_bd_print1);
					break;
				case 1:
					mPrintGroup.check(R.id.main_bd_print2);
					break;
				}
				
			}
		});
		
		RelativeLayout layout = (RelativeLayout)view1.findViewById(R.id.main_dvd_arrowlayout);
		layout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Stops the ViewPager from intercepting the gesture, so horizontal swipes on the
				// arrow area reach the detector instead of turning the page.
				arg0.getParent().requestDisallowInterceptTouchEvent(true);
				return mGestureDetector.onTouchEvent(arg1);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// Every click except Back plays the sound when one is loaded, including the two mode radio
		// buttons.
		if (sp != null && arg0.getId() != R.id.main_bd_back)
			sp.play(btnMusic, 1, 1, 0, 0, 1);

		switch (arg0.getId()) {
		case R.id.main_bd_back:
			finish();
			break;
		// The radio buttons only change the mode; they send nothing.
		case R.id.main_bd_control:
			mIsReadLine = false;
			break;
		case R.id.main_bd_readline:
			mIsReadLine = true;
			break;
		// Each button maps to a fixed code: digits 1 to 9 send their own value, print sends 10,
		// zero sends 11, menu to input send 12 to 17, volume sends 18 and 19, and transport
		// buttons send 20 to 27.
		case R.id.main_bd_item_one:
			sendCmd(mBtn_one, 1);
			break;
		case R.id.main_bd_item_two:
			sendCmd(mBtn_two, 2);
			break;
		case R.id.main_bd_item_three:
			sendCmd(mBtn_three, 3);
			break;
		case R.id.main_bd_item_four:
			sendCmd(mBtn_four, 4);
			break;
		case R.id.main_bd_item_five:
			sendCmd(mBtn_five, 5);
			break;
		case R.id.main_bd_item_six:
			sendCmd(mBtn_six, 6);
			break;
		case R.id.main_bd_item_seven:
			sendCmd(mBtn_seven, 7);
			break;
		case R.id.main_bd_item_eight:
			sendCmd(mBtn_eight, 8);
			break;
		case R.id.main_bd_item_nine:
			sendCmd(mBtn_nine, 9);
			break;
		case R.id.main_bd_item_vol_add:
			sendCmd(mBtn_Vol_add, 18);
			break;
		case R.id.main_bd_item_vol_sub:
			sendCmd(mBtn_Vol_sub, 19);
			break;
		case R.id.main_bd_item_print:
			sendCmd(mBtn_print, 10);
			break;
		case R.id.main_bd_item_zero:
			sendCmd(mBtn_zero, 11);
			break;
		case R.id.main_bd_item_menu:
			sendCmd(mBtn_menu, 12);
			break;
		case R.id.main_bd_item_option:
			sendCmd(mBtn_option, 13);
			break;
		case R.id.main_bd_item_title:
			sendCmd(mBtn_title, 14);
			break;
		case R.id.main_bd_item_sound:
			sendCmd(mBtn_sound, 15);
			break;
		case R.id.main_bd_item_mute:
			sendCmd(mBtn_mute, 16);
			break;
		case R.id.main_bd_item_input:
			sendCmd(mBtn_input, 17);
			break;

		case R.id.main_dvd_power:
			sendCmd(mBtn_switch, 20);
			break;
		case R.id.main_dvd_stop:
			sendCmd(mBtn_stop, 21);
			break;
		case R.id.main_dvd_play:
			sendCmd(mBtn_play, 22);
			break;
		case R.id.main_dvd_pause:
			sendCmd(mBtn_pause, 23);
			break;
		case R.id.main_dvd_previous:
			sendCmd(mBtn_previous, 24);
			break;
		case R.id.main_dvd_next:
			sendCmd(mBtn_next, 25);
			break;
		case R.id.main_dvd_rewind:
			sendCmd(mBtn_rewind, 26);
			break;
		case R.id.main_dvd_wind:
			sendCmd(mBtn_wind, 27);
			break;
		}
	}

	private int zigbeeID = 0;
	/**
	 * Sending in either mode depends on Main_HomePage.isConnect. In learning mode the blink and
	 * the timeout start even when there is no connection.
	 */
	private void sendCmd(View view, int id) {
		if (mIsReadLine) {
			if (!isReading) {
				// Both flags are set before the request so that repeat presses during the 10
				// seconds are ignored.
				isReading = true;
				mNeedShake = true;
				shakeAnimation(view);
				if (Main_HomePage.isConnect)
					SendMessage.IRLearning(btnID, id,zigbeeID);
				
				// A new Timer is created for each learning request; the success and failure
				// handlers cancel it.
				mReadLineTimer = new Timer();// 创建10秒定时器
				mReadLineTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// This runs on the Timer thread, so the timeout toast is shown through the
						// handler on the UI thread.
						mNeedShake = false;
						isReading = false;
						Message msg = new Message();
						msg.what = 0;
						// 界面已销毁时 mHandler 为 null
						if (mHandler != null)
							mHandler.sendMessage(msg);
					}
				}, 10000);
			}
		} else {
			// Normal mode has no guard, so every press sends a command immediately.
			if(Main_HomePage.isConnect)
				SendMessage.sendDVDCmd(btnID, id,zigbeeID);
			
		}
	}

	/**
	 * Two 400 ms fades, out then in, restart each other from their end callbacks. The result is an
	 * 800 ms blink that lasts while mNeedShake is true and stops after the current fade once the
	 * flag is cleared.
	 */
	private void shakeAnimation(final View view) {
		final AlphaAnimation animation1 = new AlphaAnimation(1, 0);
		final AlphaAnimation animation2 = new AlphaAnimation(0, 1);
		animation1.setDuration(400);
		animation2.setDuration(400);
		animation1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (mNeedShake) {
					// Each animation is reset before its partner starts, so the same two objects
					// can be reused for every cycle.
					animation1.reset();
					view.startAnimation(animation2);
				}
			}
		});
		animation2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (mNeedShake) {
					animation2.reset();
					view.startAnimation(animation1);
				}
			}
		});
		view.startAnimation(animation1);
	}

	@SuppressLint("HandlerLeak")
	public class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int key = msg.what;
			switch (key) {
			case 0:
				Toast.makeText(Main_Ser_BD.this, getResources().getString(R.string.main_en_lear_timeout), Toast.LENGTH_LONG)
						.show();
				break;

			// Success and failure end learning at once and cancel the timer, so no timeout toast
			// follows.
			case 2:
				// 学习成功
				Toast.makeText(Main_Ser_BD.this, getResources().getString(R.string.main_en_lear_succeed), Toast.LENGTH_LONG)
						.show();
				isReading = false;
				mNeedShake = false;

				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}

				break;
			case 3:
				Toast.makeText(Main_Ser_BD.this, getResources().getString(R.string.main_en_lear_failure),
						Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Created in onCreate before initView attaches the arrow-area touch listener that feeds it.
	 */
	GestureDetector mGestureDetector;

	/**
	 * Turns gestures in the arrow area into codes: single tap 85, double tap 86, up 81, down 82,
	 * left 83 and right 84. Each code goes through sendCmd, so learning mode applies to gestures
	 * as well.
	 */
	public class MyGestrueListener extends SimpleOnGestureListener {

		private Context mContext;
		private final static int FLING_MIN_DISTANCE = 50;// 移动最小距离
		/**
		 * With a threshold of 0, any fling with nonzero velocity on its main axis passes the
		 * velocity test.
		 */
		private final static int FLING_MIN_VELOCITY = 0;// 移动最小速度

		public MyGestrueListener(Context context) {
			mContext = context;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("双击了。。。。。。");
			sendCmd(mText_double, 86);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {

			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for the down event makes onTouch report the gesture as handled, so
			// the later events reach the detector.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			System.out.println("滑动。。。。。");
			// The dominant axis decides the direction, and the travel along it must exceed 50 px.
			// For example, moving from (200, 100) to (120, 110) gives dx = 80 and dy = 10, which
			// is a left fling and sends 83. A fling with equal horizontal and vertical travel
			// matches no branch.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) { // Fling left
				sendCmd(mImg_left, 83);
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) { // Fling right
				sendCmd(mImg_right, 84);
			} else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {
				sendCmd(mImg_up, 81);
			} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) { // Fling down
				sendCmd(mImg_down, 82);
			}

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

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			System.out.println("单击。。。。。");
			sendCmd(mText_click, 85);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}
	
	
}
