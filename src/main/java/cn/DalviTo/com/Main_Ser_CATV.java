/*
 * Shows a two-page remote-control screen in which every button and every gesture on the arrow pad
 * maps to a fixed event code handed to sendCmd. Page one holds a power button and a gesture area
 * where flings, single taps and double taps stand for arrow, click and double-click keys. Page two
 * holds the digit, function, channel and volume buttons. sendCmd either sends the code at once
 * (sendTVCmd when model is non-zero, otherwise sendDVDCmd) or, in learning mode, starts one
 * learning request, blinks the pressed view and arms a 10-second timer. Outcomes arrive as
 * messages on the static mHandler, which clears the shared flags and cancels that timer.
 */
package cn.DalviTo.com;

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

public class Main_Ser_CATV extends Activity implements OnClickListener{
	private RadioGroup mPrintGroup, mControlGroup;
	private RadioButton mControl, mReadLine;
	private TextView mTitle;
	private ViewPager mViewPager;
	private Button mBack, mBtn_switch, mBtn_one, mBtn_two, mBtn_three, 
	mBtn_four, mBtn_five, mBtn_six, mBtn_seven, mBtn_eight, mBtn_nine, 
	mBtn_zero, mBtn_print, mBtn_info, mBtn_mute, mBtn_menu, mBtn_input, 
	mBtn_CH_add, mBtn_CH_sub, mBtn_Vol_add, mBtn_Vol_sub;
	private TextView mText_click, mText_double;
	private ImageView mImg_left, mImg_right, mImg_up, mImg_down;

	private View view1, view2;
	private LayoutInflater inflater;
	private List<View> mLayouts = new ArrayList<View>();
	/**
	 * mNeedShake keeps the blink loop in shakeAnimation going, mIsReadLine makes sendCmd learn
	 * instead of send, and isDIY only decides whether the mode radio group is shown.
	 */
	private boolean mNeedShake = false, mIsReadLine = false, isDIY = false;
	/**
	 * Both come from intent extras and are passed unchanged on every send; a model of 0 selects
	 * the sendDVDCmd path.
	 */
	private int btnID = 0, model = 0;
	private String mTitleText = "";
	GestureDetector mGestureDetector;
	/**
	 * Holds the pending timeout of the current learning request so a result message can cancel it;
	 * null when no request is pending.
	 */
	private Timer mReadLineTimer;
	/**
	 * Static so it can be reached without a reference to this activity. It is created in onCreate
	 * on the main thread, so handleMessage runs there. It is set to null in onDestroy.
	 */
	public static myHandler mHandler;
	/**
	 * True from the start of a learning request until success, failure or timeout; while true,
	 * further learning presses are ignored. It is written from both the main thread and the timer
	 * thread.
	 */
	private boolean isReading = false;
	private int zigbeeID = 0;
	SharedPreferences settings;
	private int btnMusic;
	private SoundPool sp;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tv_diy);
		Main_HomePage.currentIR = 107;
		inflater = getLayoutInflater();
		mGestureDetector = new GestureDetector(this, new MyGestrueListener(this));
		mGestureDetector.setIsLongpressEnabled(true);
		// getExtras() must be non-null here. Missing int extras read as 0, so a missing "model"
		// leads to the sendDVDCmd path.
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");
		isDIY = getIntent().getExtras().getBoolean("isdiy");
		btnID = getIntent().getExtras().getInt("id");
		model = getIntent().getExtras().getInt("model");
		mTitleText = getIntent().getExtras().getString("title");
		mHandler = new myHandler();
		settings = getSharedPreferences("smarthome_file",Context.MODE_PRIVATE);
		// A value of 0, which is also the default, means no click sound: sp stays null and onClick
		// skips playback. A value n picks MyData.btnSound[n-1], so 1 picks index 0.
		int soundconfig = (settings.getInt("sound1", 0));
		if(soundconfig > 0){
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[soundconfig-1], 5);
		}
		// Runs last because initView uses the inflater and mGestureDetector set above.
		initView();
	};
	
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static handler lets a still-pending timer task see that the activity is
		// gone and skip posting its timeout message.
		mHandler = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Supplies the exit animation used when this screen goes away.
		overridePendingTransition(0, R.anim.popup_anim_out);
		}
	
	private int getTextSize(int Size) {
		int displayWidth = MainActivity.mDisplayWidth;
		int displayHeigth = MainActivity.mDisplayHeight;
		int d;
		if (displayWidth > displayHeigth)
			d = displayWidth;
		else
			d = displayHeigth;
		// d cancels out, so the result is Size / 0.27 truncated: 4 gives 14, 5 gives 18 and 7
		// gives 25. If both display sizes are 0, the ratio is NaN and the cast yields 0.
		return (int) (Size * (float) (d / (d * 0.27)));
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.main_tv_back);
		mTitle = (TextView) findViewById(R.id.main_tv_title);
		mTitle.setTextSize(getTextSize(4));
		mTitle.setText(mTitleText);
		mPrintGroup = (RadioGroup) findViewById(R.id.main_tv_printgroup);
		mControlGroup = (RadioGroup) findViewById(R.id.main_tv_controlgroup);
		// INVISIBLE keeps the group's space in the layout but hides it, so without the isdiy extra
		// the mode radios are not shown.
		if (!isDIY)
			mControlGroup.setVisibility(View.INVISIBLE);
		mControl = (RadioButton) findViewById(R.id.main_tv_control);
		mReadLine = (RadioButton) findViewById(R.id.main_tv_readline);
		mViewPager = (ViewPager) findViewById(R.id.main_tv_centerview);
		mBack.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadLine.setOnClickListener(this);
		view1 = inflater.inflate(R.layout.main_ser_itemlayout1, null);
		view2 = inflater.inflate(R.layout.main_ser_itemlayout2, null);
		mBtn_switch = (Button) view1.findViewById(R.id.main_ser_item_open);
		mText_click = (TextView) view1.findViewById(R.id.main_ser_item_click);
		mText_double = (TextView) view1.findViewById(R.id.main_ser_item_doubleclick);
		mImg_left = (ImageView) view1.findViewById(R.id.main_ser_item_left);
		mImg_right = (ImageView) view1.findViewById(R.id.main_ser_item_right);
		mImg_up = (ImageView) view1.findViewById(R.id.main_ser_item_up);
		mImg_down = (ImageView) view1.findViewById(R.id.main_ser_item_down);
		mBtn_one = (Button) view2.findViewById(R.id.main_ser_item_one);
		mBtn_two = (Button) view2.findViewById(R.id.main_ser_item_two);
		mBtn_three = (Button) view2.findViewById(R.id.main_ser_item_three);
		mBtn_four = (Button) view2.findViewById(R.id.main_ser_item_four);
		mBtn_five = (Button) view2.findViewById(R.id.main_ser_item_five);
		mBtn_six = (Button) view2.findViewById(R.id.main_ser_item_six);
		mBtn_seven = (Button) view2.findViewById(R.id.main_ser_item_seven);
		mBtn_eight = (Button) view2.findViewById(R.id.main_ser_item_eight);
		mBtn_nine = (Button) view2.findViewById(R.id.main_ser_item_nine);
		mBtn_zero = (Button) view2.findViewById(R.id.main_ser_item_zero);
		mBtn_print = (Button) view2.findViewById(R.id.main_ser_item_print);
		mBtn_info = (Button) view2.findViewById(R.id.main_ser_item_info);
		mBtn_mute = (Button) view2.findViewById(R.id.main_ser_item_mute);
		mBtn_menu = (Button) view2.findViewById(R.id.main_ser_item_menu);
		mBtn_input = (Button) view2.findViewById(R.id.main_ser_item_input);
		mBtn_CH_add = (Button) view2.findViewById(R.id.main_ser_item_ch_add);
		mBtn_CH_sub = (Button) view2.findViewById(R.id.main_ser_item_ch_sub);
		mBtn_Vol_add = (Button) view2.findViewById(R.id.main_ser_item_vol_add);
		mBtn_Vol_sub = (Button) view2.findViewById(R.id.main_ser_item_vol_sub);
		// Digit and print keys get size 7 (25), the function keys size 5 (18), and the channel and
		// volume keys keep their layout size.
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
		mBtn_info.setTextSize(getTextSize(5));
		mBtn_mute.setTextSize(getTextSize(5));
		mBtn_menu.setTextSize(getTextSize(5));
		mBtn_input.setTextSize(getTextSize(5));
		mBtn_switch.setOnClickListener(this);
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
		mBtn_info.setOnClickListener(this);
		mBtn_mute.setOnClickListener(this);
		mBtn_menu.setOnClickListener(this);
		mBtn_input.setOnClickListener(this);
		mBtn_CH_add.setOnClickListener(this);
		mBtn_CH_sub.setOnClickListener(this);
		mBtn_Vol_add.setOnClickListener(this);
		mBtn_Vol_sub.setOnClickListener(this);

		// Page order matters: index 0 is the arrow pad (view1) and index 1 is the keypad (view2),
		// which the page listener below maps to the two indicator radios.
		mLayouts.add(view1);
		mLayouts.add(view2);
		mViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int page) {}

			public void onPageScrolled(int page, float v, int i) {}

			// Syncs the page indicator on every scroll-state change by reading the current item
			// rather than the state value.
			public void onPageScrollStateChanged(int state) {
				int count = mViewPager.getCurrentItem();
				switch (count) {
				case 0:
					mPrintGroup.check(R.id.main_tv_print1);
					break;
				case 1:
					mPrintGroup.check(R.id.main_tv_print2);
					break;
				default:
					break;
				}
			}
		});
		RelativeLayout mArrowLayout = (RelativeLayout) view1.findViewById(R.id.main_ser_item_arrowlayout);
		mArrowLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the ViewPager from taking a horizontal swipe as a page turn, so flings on
				// the arrow pad reach the gesture detector.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return mGestureDetector.onTouchEvent(event);
			}
		});
	};

	private void shakeAnimation(View view) {
		// Fades the view out over 400 ms and back in over 400 ms, each animation starting the
		// other when it ends, for as long as mNeedShake stays true.
		final AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
		final AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setDuration(400);
		animation2.setDuration(400);
		animation1.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				// Once mNeedShake is false, the chain stops at the end of whichever half is
				// running.
				if (mNeedShake) {
					animation1.reset();
					view.startAnimation(animation2);
				}
			}
		});
		animation2.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					animation2.reset();
					view.startAnimation(animation1);
				}
			}
		});
		view.startAnimation(animation1);
	};

	public class MyGestrueListener extends SimpleOnGestureListener {
		private Context mContext;
		private static final int FLING_MIN_DISTANCE = 50;
		/**
		 * A threshold of 0 lets any non-zero velocity on the main axis pass; distances are
		 * compared in the event's pixel coordinates.
		 */
		private static final int FLING_MIN_VELOCITY = 0;

		public MyGestrueListener(Context context) {
			mContext = context;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			System.out.println("滑动。。。。。");
			// The dominant axis decides the direction. For example, from x=300 to x=200 with a y
			// change of 20: dx is 100, which beats 50 and 20, so this is a left fling with code
			// 83. When |dx| equals |dy|, no branch matches and nothing is sent.
			if ((e1.getX() - e2.getX() > FLING_MIN_DISTANCE)
					&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)
					&& (Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())))
				sendCmd(mImg_left, 83);
			else if ((e2.getX() - e1.getX() > FLING_MIN_DISTANCE)
					&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)
					&& (Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())))
				sendCmd(mImg_right, 84);
			else if ((e1.getY() - e2.getY() > FLING_MIN_DISTANCE)
					&& (Math.abs(velocityY) > FLING_MIN_VELOCITY)
					&& (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())))
				sendCmd(mImg_up, 81);
			else if ((e2.getY() - e1.getY() > FLING_MIN_DISTANCE)
					&& (Math.abs(velocityY) > FLING_MIN_VELOCITY)
					&& (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())))
				sendCmd(mImg_down, 82);
			// Consumes the fling even when no direction matched.
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("双击了。。。。。。");
			sendCmd(mText_double, 86);
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			System.out.println("单击。。。。。");
			// Fires only after the double-tap window passes, so a double tap sends 86 without also
			// sending 85.
			sendCmd(mText_click, 85);
			return true;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down makes onTouchEvent report the event as consumed, so the arrow
			// pad keeps getting the later events needed for flings and taps.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
	};

	// In learning mode, request IR learning and report a timeout after 10 s
	private void sendCmd(View view, int btnEventID) {
		// Learning mode allows one request at a time; presses during a pending request are dropped
		// without feedback.
		if (mIsReadLine) {
			if (!isReading) {
				isReading = true;
				mNeedShake = true;
				shakeAnimation(view);
				// Without a connection nothing is sent, yet the view still blinks and the timer
				// still reports a timeout after 10 s.
				if (Main_HomePage.isConnect)
					SendMessage.IRLearning(btnID, btnEventID, zigbeeID);
				// Each request gets its own Timer, kept in mReadLineTimer so a result message can
				// cancel it.
				mReadLineTimer = new Timer();
				mReadLineTimer.schedule(new TimerTask() {
					public void run() {
						isReading = false;
						mNeedShake = false;
						Message msg = new Message();
						msg.what = 0;
						// Copying the static field once keeps the null check and the send on the
						// same value, even if onDestroy clears the field in between.
						myHandler handler = mHandler;
						if (handler != null)
							handler.sendMessage(msg);
					}
				}, 10000);
			}
		} else{
			if (Main_HomePage.isConnect) {
				// In control mode an unconnected state sends nothing and shows nothing.
				if (model != 0) {
					SendMessage.sendTVCmd(btnID, model, btnEventID, zigbeeID);
				}else {
					SendMessage.sendDVDCmd(btnID, btnEventID, zigbeeID);
				}
			}
			}
	};

	public void onClick(View v) {
		// The click sound plays for every handled view except the back button, and only when a
		// sound was configured.
		if(sp!=null){
			if(v.getId() != R.id.main_tv_back)
				sp.play(btnMusic, 1, 1, 0, 0, 1);
		}
		// Each case passes a fixed event code unchanged to sendCmd; the view argument is used only
		// for blinking in learning mode.
		switch (v.getId()) {
		// ----------一键开关----------
		case R.id.main_ser_item_open:
			sendCmd(mBtn_switch, 2);
			break;
		// ----------输数字键字----------
		case R.id.main_ser_item_one:
			sendCmd(mBtn_one, 24);
			break;
		case R.id.main_ser_item_two:
			sendCmd(mBtn_two, 25);
			break;
		case R.id.main_ser_item_three:
			sendCmd(mBtn_three, 26);
			break;
		case R.id.main_ser_item_four:
			sendCmd(mBtn_four, 27);
			break;
		case R.id.main_ser_item_five:
			sendCmd(mBtn_five, 28);
			break;
		case R.id.main_ser_item_six:
			sendCmd(mBtn_six, 29);
			break;
		case R.id.main_ser_item_seven:
			sendCmd(mBtn_seven, 30);
			break;
		case R.id.main_ser_item_eight:
			sendCmd(mBtn_eight, 31);
			break;
		case R.id.main_ser_item_nine:
			sendCmd(mBtn_nine, 32);
			break;
		case R.id.main_ser_item_print:
			sendCmd(mBtn_print, 35);
			break;
		case R.id.main_ser_item_zero:
			sendCmd(mBtn_zero, 34);
			break;
		// ----------功能键字----------
		case R.id.main_ser_item_info:
			sendCmd(mBtn_info, 9);
			break;
		case R.id.main_ser_item_mute:
			sendCmd(mBtn_mute, 1);
			break;
		case R.id.main_ser_item_menu:
			sendCmd(mBtn_menu, 3);
			break;
		case R.id.main_ser_item_input:
			sendCmd(mBtn_input, 5);
			break;
		// ----------音量增减、频道增减----------
		case R.id.main_ser_item_ch_add:
			sendCmd(mBtn_CH_add, 14);
			break;
		case R.id.main_ser_item_ch_sub:
			sendCmd(mBtn_CH_sub, 17);
			break;
		case R.id.main_ser_item_vol_add:
			sendCmd(mBtn_Vol_add, 12);
			break;
		case R.id.main_ser_item_vol_sub:
			sendCmd(mBtn_Vol_sub, 15);
			break;
		case R.id.main_tv_back:
			finish();
			break;
		case R.id.main_tv_control:
			// Switching mode only flips the flag; a learning request already pending keeps its
			// timer and blink.
			mIsReadLine = false;
			break;
		case R.id.main_tv_readline:
			mIsReadLine = true;
			break;
		default:
			break;
		}

	};
	/**
	 * Handles code 2 (learning succeeded), code 3 (learning failed) and code 0 (the timeout posted
	 * by sendCmd's timer task).
	 */
	public class myHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(Main_Ser_CATV.this,
						getResources().getString(R.string.main_en_lear_succeed), Toast.LENGTH_LONG)
						.show();
				// Clearing mNeedShake ends the blink after its current half and re-enables
				// learning presses.
				isReading = false;
				mNeedShake = false;
				// Cancelling here stops the pending timeout from firing later and showing a
				// timeout toast after the result.
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;
			case 3:
				Toast.makeText(
						Main_Ser_CATV.this,
						getResources().getString(R.string.main_en_lear_failure),
						Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;
			// The timer task has already cleared isReading and mNeedShake before posting this, so
			// only the toast is shown.
			case 0:
				Toast.makeText(
						Main_Ser_CATV.this,
						getResources().getString(R.string.main_en_lear_timeout),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	}
}
