/*
 * An Android remote-control screen with two swipe pages. Page one has a switch button and a
 * gesture pad that reads single tap, double tap and four fling directions, and page two has twenty
 * buttons that can be renamed. Every action becomes a numeric command passed to sendCmd, which
 * sends a control command or, in learn mode, starts an IR learning request, blinks the pressed
 * view and arms a 10-second timeout. Results come back as messages to the static mHandler on the
 * UI thread: 0 is timeout, 2 is success, 3 is failure. Success and failure clear the learning
 * flags and cancel the timer, and the timer, handler and animation listeners all share those
 * flags.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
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
 * One instance serves as the click and long-click listener for every button, and the handlers tell
 * buttons apart by view id.
 */
public class Main_Ser_Rote extends Activity implements View.OnClickListener,
		View.OnLongClickListener {
	private LayoutInflater inflater;
	private RadioGroup mControlGroup, mPrintGroup;
	private ViewPager mViewPager;
	private Button mBack;
	private RadioButton mControl, mReadLine;
	private TextView mTitle;
	/**
	 * view is the content of the rename dialog and is reused by every dialog, while view1 and
	 * view2 are the two pager pages.
	 */
	private View view, view1, view2;
	/**
	 * The order of this list sets the page indexes 0 and 1 that the page-change listener maps to
	 * indicator buttons.
	 */
	private List<View> mLayouts = new ArrayList<View>();
	private EditText passwordEdit;
	private Button mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6, mBtn7, mBtn8,
			mBtn9, mBtn10, mBtn11, mBtn12, mBtn13, mBtn14, mBtn15, mBtn16,
			mBtn17, mBtn18, mBtn19, mBtn20, mBtn_switch;
	private ImageView mImg_left, mImg_right, mImg_up, mImg_down;
	private TextView mText_click, mText_double;

	/**
	 * Keeps the blink loop in shakeAnimation going, and is cleared by the timeout task or by a
	 * success or failure message.
	 */
	private boolean mNeedShake = false;
	/**
	 * Picks learn mode (true) or control mode (false) in sendCmd, and starts false so presses send
	 * control commands.
	 */
	private boolean mIsReadLine = false;
	/**
	 * Read from the intent extra "id" and passed as the first argument of both the learning call
	 * and the control call.
	 */
	private int btnID = 0;//按键组合id
	private String mTitleText = "";//标题名称
	/**
	 * Static so that code holding no reference to this activity can post learning results here,
	 * and it is null after onDestroy.
	 */
	public static myHandler mHandler;
	private Timer mReadLineTimer;
	/**
	 * While true, further learn presses are ignored, until the timeout or a success or failure
	 * message resets it.
	 */
	private boolean isReading = false;//控制是否正在学习红外

	/**
	 * Read from the intent extra "zigbeeid" and passed as the last argument of every send call.
	 */
	private int zigbeeID = 0;//zigbee id

	// 设置音效
	private int btnMusic;
	/**
	 * Stays null when the "sound1" setting is 0, because the pool is only built for positive
	 * settings.
	 */
	private SoundPool sp;
	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tv_diy);

		// Writes 200 into the shared Main_HomePage.currentIR field when this screen is created,
		// and nothing in this class resets it.
		Main_HomePage.currentIR = 200;

		inflater = getLayoutInflater();

		// Long press is enabled on the detector, and the detector feeds MyGestrueListener through
		// the touch listener set in initView.
		mGestureDetector = new GestureDetector(Main_Ser_Rote.this,
				new MyGestrueListener(Main_Ser_Rote.this));
		mGestureDetector.setIsLongpressEnabled(true);
		// getExtras() returns null for an intent with no extras, so the intent must carry them.
		// Missing int keys read as 0.
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");
		btnID = getIntent().getExtras().getInt("id");
		mTitleText = getIntent().getExtras().getString("title");
		mHandler = new myHandler();

		// 设置音效
		settings = getSharedPreferences("smarthome_file", 0);

		// A setting of 0 means no sound, and a positive n loads MyData.btnSound[n - 1]. For
		// example 2 loads btnSound[1].
		int num = settings.getInt("sound1", 0);
		if (num > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[num - 1], 5);
		}

		// Runs after the extras are read because initView writes mTitleText into the title.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The timeout task checks mHandler for null, so after this no timeout message is posted to
		// a finished screen.
		mHandler = null;
	}

	/**
	 * 根据屏幕大小计算文字显示大小
	 * 
	 * @param size
	 * @return
	 */
	private int getTextSize(int size) {
		// Takes the larger display dimension as h. Since h / (h * 0.27) is about 3.7037 for any h,
		// the result is size * 3.7037 truncated: 4 gives 14 and 5 gives 18. When h is 0 the ratio
		// is NaN and the cast gives 0.
		int h = MainActivity.mDisplayWidth;
		int v = MainActivity.mDisplayHeight;
		if (h <= v) {
			h = v;
		}
		double wucha = h * 0.27;
		float num = (float) (h / wucha);
		int textSize = (int) ((float) size * num);
		return textSize;
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.main_tv_back);
		mTitle = (TextView) findViewById(R.id.main_tv_title);
		mTitle.setText(mTitleText);
		mPrintGroup = (RadioGroup) findViewById(R.id.main_tv_printgroup);
		mControlGroup = (RadioGroup) findViewById(R.id.main_tv_controlgroup);

		mControl = (RadioButton) findViewById(R.id.main_tv_control);
		mReadLine = (RadioButton) findViewById(R.id.main_tv_readline);

		mViewPager = (ViewPager) findViewById(R.id.main_tv_centerview);

		mTitle.setTextSize(getTextSize(4));
		mControl.setTextSize(getTextSize(4));
		mReadLine.setTextSize(getTextSize(4));

		mBack.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadLine.setOnClickListener(this);

		// 初始化一个dialog布局
		view = inflater.inflate(R.layout.main_editdialog, null);
		// passwordEdit lives inside the reusable dialog view, and the rename confirm reads it. It
		// is never cleared, so it shows the last name typed.
		passwordEdit = (EditText) view.findViewById(R.id.main_dialog_edit);

		// 第一页
		view1 = inflater.inflate(R.layout.main_ser_itemlayout1, null);
		// 第二页
		view2 = inflater.inflate(R.layout.main_rote_itemlayout2, null);

		// The switch and the four arrow images are passed to sendCmd only as views to blink, and
		// each sends its own command code.
		mBtn_switch = (Button) view1.findViewById(R.id.main_ser_item_open);
		mText_click = (TextView) view1.findViewById(R.id.main_ser_item_click);
		mText_double = (TextView) view1
				.findViewById(R.id.main_ser_item_doubleclick);
		mImg_left = (ImageView) view1.findViewById(R.id.main_ser_item_left);
		mImg_right = (ImageView) view1.findViewById(R.id.main_ser_item_right);
		mImg_up = (ImageView) view1.findViewById(R.id.main_ser_item_up);
		mImg_down = (ImageView) view1.findViewById(R.id.main_ser_item_down);

		mBtn1 = (Button) view2.findViewById(R.id.main_rote_item_btn1);
		mBtn2 = (Button) view2.findViewById(R.id.main_rote_item_btn2);
		mBtn3 = (Button) view2.findViewById(R.id.main_rote_item_btn3);
		mBtn4 = (Button) view2.findViewById(R.id.main_rote_item_btn4);
		mBtn5 = (Button) view2.findViewById(R.id.main_rote_item_btn5);
		mBtn6 = (Button) view2.findViewById(R.id.main_rote_item_btn6);
		mBtn7 = (Button) view2.findViewById(R.id.main_rote_item_btn7);
		mBtn8 = (Button) view2.findViewById(R.id.main_rote_item_btn8);
		mBtn9 = (Button) view2.findViewById(R.id.main_rote_item_btn9);
		mBtn10 = (Button) view2.findViewById(R.id.main_rote_item_btn10);
		mBtn11 = (Button) view2.findViewById(R.id.main_rote_item_btn11);
		mBtn12 = (Button) view2.findViewById(R.id.main_rote_item_btn12);
		mBtn13 = (Button) view2.findViewById(R.id.main_rote_item_btn13);
		mBtn14 = (Button) view2.findViewById(R.id.main_rote_item_btn14);
		mBtn15 = (Button) view2.findViewById(R.id.main_rote_item_btn15);
		mBtn16 = (Button) view2.findViewById(R.id.main_rote_item_btn16);
		mBtn17 = (Button) view2.findViewById(R.id.main_rote_item_btn17);
		mBtn18 = (Button) view2.findViewById(R.id.main_rote_item_btn18);
		mBtn19 = (Button) view2.findViewById(R.id.main_rote_item_btn19);
		mBtn20 = (Button) view2.findViewById(R.id.main_rote_item_btn20);

		mBtn1.setTextSize(getTextSize(5));
		mBtn2.setTextSize(getTextSize(5));
		mBtn3.setTextSize(getTextSize(5));
		mBtn4.setTextSize(getTextSize(5));
		mBtn5.setTextSize(getTextSize(5));
		mBtn6.setTextSize(getTextSize(5));
		mBtn7.setTextSize(getTextSize(5));
		mBtn8.setTextSize(getTextSize(5));
		mBtn9.setTextSize(getTextSize(5));
		mBtn10.setTextSize(getTextSize(5));
		mBtn11.setTextSize(getTextSize(5));
		mBtn12.setTextSize(getTextSize(5));
		mBtn13.setTextSize(getTextSize(5));
		mBtn14.setTextSize(getTextSize(5));
		mBtn15.setTextSize(getTextSize(5));
		mBtn16.setTextSize(getTextSize(5));
		mBtn17.setTextSize(getTextSize(5));
		mBtn18.setTextSize(getTextSize(5));
		mBtn19.setTextSize(getTextSize(5));
		mBtn20.setTextSize(getTextSize(5));

		// The switch gets a click listener but no long-click listener, so it cannot be renamed.
		mBtn_switch.setOnClickListener(this);

		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
		mBtn4.setOnClickListener(this);
		mBtn5.setOnClickListener(this);
		mBtn6.setOnClickListener(this);
		mBtn7.setOnClickListener(this);
		mBtn8.setOnClickListener(this);
		mBtn9.setOnClickListener(this);
		mBtn10.setOnClickListener(this);
		mBtn11.setOnClickListener(this);
		mBtn12.setOnClickListener(this);
		mBtn13.setOnClickListener(this);
		mBtn14.setOnClickListener(this);
		mBtn15.setOnClickListener(this);
		mBtn16.setOnClickListener(this);
		mBtn17.setOnClickListener(this);
		mBtn18.setOnClickListener(this);
		mBtn19.setOnClickListener(this);
		mBtn20.setOnClickListener(this);

		// A long press on any of the twenty buttons opens the rename dialog instead of sending a
		// command.
		mBtn1.setOnLongClickListener(this);
		mBtn2.setOnLongClickListener(this);
		mBtn3.setOnLongClickListener(this);
		mBtn4.setOnLongClickListener(this);
		mBtn5.setOnLongClickListener(this);
		mBtn6.setOnLongClickListener(this);
		mBtn7.setOnLongClickListener(this);
		mBtn8.setOnLongClickListener(this);
		mBtn9.setOnLongClickListener(this);
		mBtn10.setOnLongClickListener(this);
		mBtn11.setOnLongClickListener(this);
		mBtn12.setOnLongClickListener(this);
		mBtn13.setOnLongClickListener(this);
		mBtn14.setOnLongClickListener(this);
		mBtn15.setOnLongClickListener(this);
		mBtn16.setOnLongClickListener(this);
		mBtn17.setOnLongClickListener(this);
		mBtn18.setOnLongClickListener(this);
		mBtn19.setOnLongClickListener(this);
		mBtn20.setOnLongClickListener(this);

		mLayouts.add(view1);
		mLayouts.add(view2);

		mViewPager.setAdapter(new MyViewPagerAdapter(Main_Ser_Rote.this,
				mLayouts));

		// Syncs the page indicator on each scroll-state change. It reads getCurrentItem() and not
		// the callback arguments, so indexes 0 and 1 check print1 and print2.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				int index = mViewPager.getCurrentItem();
				switch (index) {
				case 0:
					mPrintGroup.check(R.id.main_tv_print1);
					break;
				case 1:
					mPrintGroup.check(R.id.main_tv_print2);
					break;
				}
			}
		});

		// 手势区域
		RelativeLayout layout = (RelativeLayout) view1
				.findViewById(R.id.main_ser_item_arrowlayout);
		// Stops the ViewPager from taking this touch stream, so a horizontal fling on the arrow
		// pad becomes a command and not a page swipe.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// onDown returns true, so the detector claims ACTION_DOWN and receives the later
				// events of the gesture.
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tv_back:// 返回
			finish();
			break;

		// The two mode buttons only flip mIsReadLine, and the next press reads it.
		case R.id.main_tv_control:
			mIsReadLine = false;

			break;
		case R.id.main_tv_readline:
			mIsReadLine = true;
			break;

		// Button n sends command n + 1, so button 1 sends 2 and button 20 sends 21, and the switch
		// sends 29.
		case R.id.main_rote_item_btn1:
			sendCmd(mBtn1, 2);

			break;
		case R.id.main_rote_item_btn2:
			sendCmd(mBtn2, 3);

			break;
		case R.id.main_rote_item_btn3:
			sendCmd(mBtn3, 4);

			break;
		case R.id.main_rote_item_btn4:
			sendCmd(mBtn4, 5);

			break;
		case R.id.main_rote_item_btn5:
			sendCmd(mBtn5, 6);

			break;
		case R.id.main_rote_item_btn6:
			sendCmd(mBtn6, 7);

			break;
		case R.id.main_rote_item_btn7:
			sendCmd(mBtn7, 8);

			break;
		case R.id.main_rote_item_btn8:
			sendCmd(mBtn8, 9);

			break;
		case R.id.main_rote_item_btn9:
			sendCmd(mBtn9, 10);

			break;
		case R.id.main_rote_item_btn10:
			sendCmd(mBtn10, 11);

			break;
		case R.id.main_rote_item_btn11:
			sendCmd(mBtn11, 12);

			break;
		case R.id.main_rote_item_btn12:
			sendCmd(mBtn12, 13);

			break;
		case R.id.main_rote_item_btn13:
			sendCmd(mBtn13, 14);

			break;
		case R.id.main_rote_item_btn14:
			sendCmd(mBtn14, 15);

			break;
		case R.id.main_rote_item_btn15:
			sendCmd(mBtn15, 16);

			break;
		case R.id.main_rote_item_btn16:
			sendCmd(mBtn16, 17);

			break;
		case R.id.main_rote_item_btn17:
			sendCmd(mBtn17, 18);

			break;
		case R.id.main_rote_item_btn18:
			sendCmd(mBtn18, 19);

			break;
		case R.id.main_rote_item_btn19:
			sendCmd(mBtn19, 20);

			break;
		case R.id.main_rote_item_btn20:
			sendCmd(mBtn20, 21);

			break;

		case R.id.main_ser_item_open:
			sendCmd(mBtn_switch, 29);

			break;

		}
	}

	/**
	 * 发送命令，区分是控制还是读码
	 * 
	 * @param view
	 * @param cmd
	 */
	private void sendCmd(View view, int cmd) {
		// Learn mode starts a learning request guarded by isReading, and control mode sends the
		// command at once. Both sends happen only while Main_HomePage.isConnect is true.
		if (mIsReadLine) {
			// A learn press during a pending learn does nothing at all: no blink, no send and no
			// new timer.
			if (!isReading) {
				isReading = true;
				mNeedShake = true;
				shakeAnimation(view);
				// When there is no connection the view still blinks and the timer still runs, so
				// the timeout toast appears after 10 s.
				if (Main_HomePage.isConnect) {
					SendMessage.IRLearning(btnID, cmd,zigbeeID);
				}
				// TimerTask runs on a timer thread, so it clears the flags and posts message 0 for
				// the toast instead of touching views. The local copy of mHandler keeps the null
				// check and the send on the same reference.
				mReadLineTimer = new Timer();
				mReadLineTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						isReading = false;
						mNeedShake = false;
						Message msg = new Message();
						msg.what = 0;
						myHandler handler = mHandler;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				}, 10 * 1000);
			}
		} else {
			if (Main_HomePage.isConnect) {
				SendMessage.sendDVDCmd(btnID, cmd,zigbeeID);
			}
		}
	}

	/**
	 * 按钮抖动
	 * 
	 * @param v
	 */
	private void shakeAnimation(final View v) {
		// Two 400 ms fades start each other in turn, so one blink cycle of fade-out then fade-in
		// takes 800 ms. Once mNeedShake is false, the chain stops at the end of the current fade.
		final AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
		final AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setDuration(400);
		animation2.setDuration(400);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each animation is reset before the next start so it can run again from the
				// beginning.
				if (mNeedShake) {
					animation1.reset();
					v.startAnimation(animation2);
				}
			}
		});

		animation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					animation2.reset();
					v.startAnimation(animation1);
				}
			}
		});
		v.startAnimation(animation1);
	}

	@Override
	public boolean onLongClick(View v) {
		// The switch is not handled here, so long presses on it never reach this method.
		switch (v.getId()) {
		case R.id.main_rote_item_btn1:
			reNameDilag(mBtn1);
			break;
		case R.id.main_rote_item_btn2:
			reNameDilag(mBtn2);
			break;
		case R.id.main_rote_item_btn3:
			reNameDilag(mBtn3);
			break;
		case R.id.main_rote_item_btn4:
			reNameDilag(mBtn4);
			break;
		case R.id.main_rote_item_btn5:
			reNameDilag(mBtn5);
			break;
		case R.id.main_rote_item_btn6:
			reNameDilag(mBtn6);
			break;
		case R.id.main_rote_item_btn7:
			reNameDilag(mBtn7);
			break;
		case R.id.main_rote_item_btn8:
			reNameDilag(mBtn8);
			break;
		case R.id.main_rote_item_btn9:
			reNameDilag(mBtn9);
			break;
		case R.id.main_rote_item_btn10:
			reNameDilag(mBtn10);
			break;
		case R.id.main_rote_item_btn11:
			reNameDilag(mBtn11);
			break;
		case R.id.main_rote_item_btn12:
			reNameDilag(mBtn12);
			break;
		case R.id.main_rote_item_btn13:
			reNameDilag(mBtn13);
			break;
		case R.id.main_rote_item_btn14:
			reNameDilag(mBtn14);
			break;
		case R.id.main_rote_item_btn15:
			reNameDilag(mBtn15);
			break;
		case R.id.main_rote_item_btn16:
			reNameDilag(mBtn16);
			break;
		case R.id.main_rote_item_btn17:
			reNameDilag(mBtn17);
			break;
		case R.id.main_rote_item_btn18:
			reNameDilag(mBtn18);
			break;
		case R.id.main_rote_item_btn19:
			reNameDilag(mBtn19);
			break;
		case R.id.main_rote_item_btn20:
			reNameDilag(mBtn20);
			break;

		}
		// Returning true consumes the long press, so on release the normal click does not fire
		// and sendCmd does not run for that button.
		return true;
	}

	/**
	 * Detaches the shared dialog view from the previous dialog first, because Android throws when
	 * a view that already has a parent is added again. Confirming sets the button label to the
	 * typed text, which may be empty. Nothing here stores the name.
	 */
	private void reNameDilag(final Button btn) {
		ViewParent vp = view.getParent();
		if (vp != null) {
			((ViewGroup) view.getParent()).removeView(view);

		}
		new AlertDialog.Builder(Main_Ser_Rote.this)
				.setMessage(getResources().getString(R.string.main_en_rote_name)).setView(view)
				.setNegativeButton(
						getResources().getString(R.string.main_set_cancel), null)
				.setPositiveButton(
						getResources().getString(R.string.main_set_enter),

						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String name = passwordEdit.getText().toString();
								btn.setText(name);
							}
						}).show();
	}

	// 响应touch事件
	GestureDetector mGestureDetector;

	/**
	 * Built in onCreate with the no-argument constructor, so it is bound to the UI thread's looper
	 * and the toasts and flag changes run there.
	 */
	public class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// The timeout task has already cleared isReading and mNeedShake before posting this
			// code.
			case 0:// 学习超时
				Toast.makeText(Main_Ser_Rote.this, getResources().getString(R.string.main_en_lear_timeout),
						Toast.LENGTH_LONG).show();
				break;
			// Cancelling the timer here means no later timeout toast follows a success, and the
			// same holds for failure below.
			case 2:
				Toast.makeText(Main_Ser_Rote.this,
						getResources().getString(R.string./* 红外学习成功 */main_en_lear_succeed),
						Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;
			case 3:
				Toast.makeText(Main_Ser_Rote.this,
						getResources().getString(R.string./*红外学习失败*/main_en_lear_failure),
						Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;

			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Turns gestures on the arrow pad into commands: single tap 85, double tap 86, fling left 83,
	 * right 84, up 81, down 82.
	 */
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * 50 px is the minimum travel along the main axis. A velocity floor of 0 with a strict >
		 * comparison accepts any nonzero velocity.
		 */
		private static final int FLING_MIN_DISTANCE = 50;
		private static final int FLING_MIN_VELOCITY = 0;

		private Context mContext;

		public MyGestrueListener(Context context) {
			this.mContext = context;
		}

		public boolean onDown(MotionEvent e) {
			return true;
		}

		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return false;
		}

		/**
		 * Fires only after the double-tap timeout passes with no second tap, so a double tap does
		 * not also send 85.
		 */
		public boolean onSingleTapConfirmed(MotionEvent e) {
			System.out.println("单击。。。。。");
			sendCmd(mText_click, 85);
			return true;
		}

		public boolean onDoubleTapEvent(MotionEvent e) {

			return false;
		}

		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("双击了。。。。。。");
			sendCmd(mText_double, 86);
			return true;
		}

		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		public boolean onSingleTapUp(MotionEvent e) {

			return false;
		}

		/**
		 * The direction is the axis with the larger travel. For example, x going from 300 to 200
		 * with a y change of 20 gives dx = 100 > 50 and |dy| < |dx|, so 83 is sent. A fling with
		 * equal travel on both axes, or under 50 px, sends nothing but is still consumed.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			System.out.println("滑动。。。。。");

			if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) {

				sendCmd(mImg_left, 83);
			} else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) {

				sendCmd(mImg_right, 84);

			} else if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {

				sendCmd(mImg_up, 81);

			} else if ((e2.getY() - e1.getY()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {

				sendCmd(mImg_down, 82);
			}
			return true;
		}

	}
}
