/*
 * Runs a remote-control screen for a DVD device, with two swipeable pages and two modes. Page 0
 * has transport buttons and a gesture pad, and page 1 has a keypad. Every button click and
 * recognised gesture ends in sendCmd with a numeric action code. In control mode sendCmd sends
 * that code as a DVD command. In read-line mode it starts IR learning instead, makes the pressed
 * view blink, and arms a 10-second timeout. The flags mIsReadLine, isReading and mNeedShake,
 * together with mReadLineTimer, are shared between the UI thread, the timer thread and the public
 * static mHandler. mHandler reports timeout (what 0), success (2) or failure (3), and onCreate
 * must run first because it builds that handler and reads the intent extras.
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
 * 家电页面 的 DVD
 */
public class Main_Ser_DVD extends Activity implements View.OnClickListener {

	
	/**
	 * 手势监听
	 */
	GestureDetector mGestureDetector;
	
	// 返回
	private Button mBack;
	// 标题
	private TextView mTitle;
	/**
	 * Page indicator, kept in step with the ViewPager by the page-change listener in initView
	 * (page 0 checks print1, page 1 checks print2).
	 */
	private RadioGroup mPrintGroup;

	// 控制
	private RadioButton mControl;
	// 读码
	private RadioButton mReadLine;

	// 中间的布局
	private ViewPager mViewPager;
	// ViewPager 填充器
	private LayoutInflater inflater;
	// 两个页面
	private View view1;
	private View view2;
	// 集合
	private List<View> mLayouts = new ArrayList<View>();

	// 第一个页面的参数
	// 开关
	private Button mBtn_switch;
	// 停止
	private Button mBtn_stop;
	// 播放
	private Button mBtn_play;
	// 暂停
	private Button mBtn_pause;
	// 上一个
	private Button mBtn_previous;
	// 下一个
	private Button mBtn_next;
	// 快退
	private Button mBtn_rewind;
	// 快进
	private Button mBtn_wind;
	// 点击
	private TextView mText_click;
	// 双击
	private TextView mText_double;
	// 向左滑
	private ImageView mImg_left;
	// 向右滑
	private ImageView mImg_right;
	// 向上滑
	private ImageView mImg_up;
	// 向下滑
	private ImageView mImg_down;

	// 第二个页面参数
	private Button mBtn_one;
	/**
	 * Keypad digits: one to nine send action codes 1 to 9, print sends 10 and zero sends 11 (see
	 * onClick).
	 */
	private Button mBtn_two;
	private Button mBtn_three;
	private Button mBtn_four;
	private Button mBtn_five;
	private Button mBtn_six;
	private Button mBtn_seven;
	private Button mBtn_eight;
	private Button mBtn_nine;
	private Button mBtn_zero;
	private Button mBtn_print;

	/**
	 * These send action codes 12 (menu), 13 (main), 14 (info) and 15 (trk).
	 */
	private Button mBtn_menu;
	private Button mBtn_main;
	private Button mBtn_info;
	private Button mBtn_trk;

	// 频道 +
	private Button mBtn_CH_add;
	// 频道 -
	private Button mBtn_CH_sub;
	// 音量 +
	private Button mBtn_Vol_add;
	// 音量 -
	private Button mBtn_Vol_sub;

	/**
	 * These send action codes 16 (title), 17 (mute), 18 (set) and 19 (back); the in-page back
	 * button is separate from mBack, which closes the screen.
	 */
	private Button mBtn_title;
	private Button mBtn_mute;
	private Button mBtn_set;
	private Button mBtn_back;
	// 是否开始抖动
	private boolean mNeedShake = false;

	// 是否是读码
	private boolean mIsReadLine = false;
	// id值
	private int btnID = 0;
	/**
	 * Filled from the "title" intent extra and shown in mTitle by initView.
	 */
	private String mTitleText = "";
	// 是否正在读码
	private boolean isReading = false;
	/**
	 * Filled from the "zigbeeid" intent extra and passed with every command and learning request.
	 */
	private int zigbeeID = 0;
	// 读码计时器
	private Timer mReadLineTimer;
 
	// 读码结果的自定义 Handler
	public static myHandler mHandler;
	// 声音特效
	private SoundPool sp;
	// 按键音效
	private int btnMusic;
	/**
	 * The "smarthome_file" preferences, read only for the "sound1" key-sound choice.
	 */
	SharedPreferences settings;
	/**
	 * The launching intent must carry extras with "zigbeeid", "id" and "title", because
	 * getExtras() is dereferenced directly. The extras and the handler are set before initView, so
	 * the first click already has btnID, zigbeeID and a target for timer messages.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_dvd);
		Main_HomePage.currentIR = 103;
		inflater = getLayoutInflater();
		 // 实例化手势  
		mGestureDetector = new GestureDetector(this,new MyGestrueListener(this));  
		// 设置是否处理长按事件  
		mGestureDetector.setIsLongpressEnabled(true);
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");
		btnID = getIntent().getExtras().getInt("id");
		mTitleText = getIntent().getExtras().getString("title");
		// A new handler replaces the static one on each creation, so the most recently created DVD
		// screen receives learning results.
		mHandler = new myHandler();
		//加载音效
		settings = getSharedPreferences("smarthome_file", 0);
		// A stored 0 means no key sound: sp stays null and onClick skips playback. A value n picks
		// MyData.btnSound[n - 1], so 2 loads index 1.
		int btnsound = settings.getInt("sound1", 0);
		if (btnsound > 0) {
			// Allows up to 10 simultaneous streams on the system audio stream.
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[btnsound - 1], 5);
		}
		initView();
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static handler lets a still-pending learning timer see null and drop its
		// timeout message instead of toasting on a finished activity.
		mHandler = null;
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Replaces the default exit transition with popup_anim_out and no enter animation.
		overridePendingTransition(0,R.anim.popup_anim_out);
	}


	/**
	 * 根据屏幕尺寸获取字体大小
	 * 
	 * @param count
	 *            (Button字符个数)
	 */
	private int getTextSize(int count) {
		// v is the larger display dimension, and fon = v * 0.27, so result = v / fon is about
		// 3.7037 for any non-zero v. The size is therefore (int)(count * 3.7037): 4 gives 14, 5
		// gives 18 and 7 gives 25. If v is 0, 0/0 is NaN and the cast yields 0.
		int v = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		double fon = v * 0.27;// 字体大小(一个汉字的宽度)
		double result = 0;
		result = v / fon;// 总共可以显示的字数
		int rt = (int) (count * result);
		return rt;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBack = (Button) findViewById(R.id.main_dvd_back);
		mTitle = (TextView) findViewById(R.id.main_dvd_title);
		mPrintGroup = (RadioGroup) findViewById(R.id.main_dvd_printgroup);
		mTitle.setText(mTitleText);

		mControl = (RadioButton) findViewById(R.id.main_dvd_control);
		mReadLine = (RadioButton) findViewById(R.id.main_dvd_readline);

		mViewPager = (ViewPager) findViewById(R.id.main_dvd_centerview);

		// getTextSize(4) evaluates to 14 here.
		mTitle.setTextSize(getTextSize(4));
		mControl.setTextSize(getTextSize(4));
		mReadLine.setTextSize(getTextSize(4));

		mBack.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadLine.setOnClickListener(this);

		// Both pages are inflated without a parent; the adapter attaches them later, and their
		// child views are found through view1 and view2, not through the activity.
		view1 = inflater.inflate(R.layout.main_dvd_itemlayout1, null);
		view2 = inflater.inflate(R.layout.main_dvd_itemlayout2, null);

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

		mBtn_one = (Button) view2.findViewById(R.id.main_dvd_item_one);
		mBtn_two = (Button) view2.findViewById(R.id.main_dvd_item_two);
		mBtn_three = (Button) view2.findViewById(R.id.main_dvd_item_three);
		mBtn_four = (Button) view2.findViewById(R.id.main_dvd_item_four);
		mBtn_five = (Button) view2.findViewById(R.id.main_dvd_item_five);
		mBtn_six = (Button) view2.findViewById(R.id.main_dvd_item_six);
		mBtn_seven = (Button) view2.findViewById(R.id.main_dvd_item_seven);
		mBtn_eight = (Button) view2.findViewById(R.id.main_dvd_item_eight);
		mBtn_nine = (Button) view2.findViewById(R.id.main_dvd_item_nine);
		mBtn_zero = (Button) view2.findViewById(R.id.main_dvd_item_zero);
		mBtn_print = (Button) view2.findViewById(R.id.main_dvd_item_print);

		mBtn_menu = (Button) view2.findViewById(R.id.main_dvd_item_menu);
		mBtn_main = (Button) view2.findViewById(R.id.main_dvd_item_main);
		mBtn_info = (Button) view2.findViewById(R.id.main_dvd_item_info);
		mBtn_trk = (Button) view2.findViewById(R.id.main_dvd_item_trk);

		mBtn_CH_add = (Button) view2.findViewById(R.id.main_dvd_item_ch_add);
		mBtn_CH_sub = (Button) view2.findViewById(R.id.main_dvd_item_ch_sub);
		mBtn_Vol_add = (Button) view2.findViewById(R.id.main_dvd_item_vol_add);
		mBtn_Vol_sub = (Button) view2.findViewById(R.id.main_dvd_item_vol_sub);

		mBtn_title = (Button) view2.findViewById(R.id.main_dvd_item_title);
		mBtn_mute = (Button) view2.findViewById(R.id.main_dvd_item_mute);
		mBtn_set = (Button) view2.findViewById(R.id.main_dvd_item_set);
		mBtn_back = (Button) view2.findViewById(R.id.main_dvd_item_back);

		// Digit and print keys use getTextSize(7), which is 25, and the function keys below use
		// getTextSize(5), which is 18.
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
		mBtn_main.setTextSize(getTextSize(5));
		mBtn_info.setTextSize(getTextSize(5));
		mBtn_trk.setTextSize(getTextSize(5));
		mBtn_title.setTextSize(getTextSize(5));
		mBtn_mute.setTextSize(getTextSize(5));
		mBtn_set.setTextSize(getTextSize(5));
		mBtn_back.setTextSize(getTextSize(5));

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
		mBtn_main.setOnClickListener(this);
		mBtn_info.setOnClickListener(this);
		mBtn_trk.setOnClickListener(this);

		mBtn_CH_add.setOnClickListener(this);
		mBtn_CH_sub.setOnClickListener(this);
		mBtn_Vol_add.setOnClickListener(this);
		mBtn_Vol_sub.setOnClickListener(this);

		mBtn_title.setOnClickListener(this);
		mBtn_mute.setOnClickListener(this);
		mBtn_set.setOnClickListener(this);
		mBtn_back.setOnClickListener(this);

		// The add order fixes the page indexes: view1 is page 0 and view2 is page 1, matching the
		// indicator switch below.
		mLayouts.add(view1);
		mLayouts.add(view2);

		mViewPager.setAdapter(new MyViewPagerAdapter(Main_Ser_DVD.this,
				mLayouts));
		/** 监听页面状态改变 */
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

				// The indicator is updated only when the scroll state changes, by reading
				// whichever page is current at that moment; other indexes leave it unchanged.
				int count = mViewPager.getCurrentItem();
				switch (count) {
				case 0:
					mPrintGroup.check(R.id.main_dvd_print1);
					break;
				case 1:
					mPrintGroup.check(R.id.main_dvd_print2);
					break;
				default:
					break;
				}
			}
		});

		// The arrow area on page 0 is the gesture pad.
		RelativeLayout layout = (RelativeLayout) view1
				.findViewById(R.id.main_dvd_arrowlayout);
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asks the parent chain not to intercept this touch sequence, so the ViewPager
				// does not take horizontal flings meant for the gesture detector.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning the detector's result keeps the sequence flowing to the pad, because
				// onDown always returns true.
				return mGestureDetector.onTouchEvent(event);  
			}
		});

	}

	/**
	 * 发送命令
	 * 
	 * @param action
	 */
	private void sendCmd(View v, int action) {
		// In learning mode, a press while isReading is still true is ignored, so only one learning
		// request is outstanding at a time.
		if (mIsReadLine) { // 读码状态
			if (!isReading) { // 是否正在读码
				isReading = true;
				mNeedShake = true;
				shakeAnimation(v);
				// The blink and the timer start even when not connected, so an unconnected
				// learning attempt always ends in the timeout toast.
				if (Main_HomePage.isConnect) {
					SendMessage.IRLearning(btnID, action, zigbeeID);
				}
				// One-shot task that runs on the Timer's own thread after 10000 ms. It clears both
				// flags there, which also stops the blink loop, and posts what 0 so the timeout
				// toast is shown on the handler's thread.
				mReadLineTimer = new Timer();
				mReadLineTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						isReading = false;
						mNeedShake = false;
						Message msg = new Message();
						msg.what = 0;
						// 页面可能已关闭
						myHandler handler = mHandler;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				}, 10000);
			}
		} else { // 控制状态
			// In control mode, commands are sent only while Main_HomePage reports a connection;
			// otherwise the press does nothing beyond the key sound.
			if (Main_HomePage.isConnect) {
				SendMessage.sendDVDCmd(btnID, action, zigbeeID);
			}
		}

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// The key sound plays for every click except the top back button, at full left and right
		// volume, priority 0, no loop and normal rate.
		if (sp != null) {
			if (view.getId() != R.id.main_dvd_back) {// 返回按键之外的声音对应用户设置的按键声音
				// 播放音效
				sp.play(btnMusic, 1, 1, 0, 0, 1);
			}
		}
		switch (view.getId()) {
		case R.id.main_dvd_back: // 返回
			finish();
			break;
		// Switching mode only changes the flag; a learning attempt already running still finishes
		// through its timer or the handler.
		case R.id.main_dvd_control: // 控制
			mIsReadLine = false;
			break;
		case R.id.main_dvd_readline: // 读码
			mIsReadLine = true;
			break;
		// The transport buttons use action codes 24 to 31, in the order power, stop, play, pause,
		// previous, next, rewind, wind.
		case R.id.main_dvd_power: // 开关
			sendCmd(mBtn_switch, 24);
			break;
		case R.id.main_dvd_stop: // 停止
			sendCmd(mBtn_stop, 25);
			break;
		case R.id.main_dvd_play: // 播放
			sendCmd(mBtn_play, 26);
			break;
		case R.id.main_dvd_pause: // 暂停
			sendCmd(mBtn_pause, 27);
			break;
		case R.id.main_dvd_previous: // 上一个
			sendCmd(mBtn_previous, 28);
			break;
		case R.id.main_dvd_next: // 下一个
			sendCmd(mBtn_next, 29);
			break;
		case R.id.main_dvd_rewind: // 快退
			sendCmd(mBtn_rewind, 30);
			break;
		case R.id.main_dvd_wind: // 快进
			sendCmd(mBtn_wind, 31);
			break;
		case R.id.main_dvd_item_one: // 1
			sendCmd(mBtn_one, 1);
			break;
		case R.id.main_dvd_item_two: // 2
			sendCmd(mBtn_two, 2);
			break;
		case R.id.main_dvd_item_three: // 3
			sendCmd(mBtn_three, 3);
			break;
		case R.id.main_dvd_item_four: // 4
			sendCmd(mBtn_four, 4);
			break;
		case R.id.main_dvd_item_five: // 5
			sendCmd(mBtn_five, 5);
			break;
		case R.id.main_dvd_item_six: // 6
			sendCmd(mBtn_six, 6);
			break;
		case R.id.main_dvd_item_seven: // 7
			sendCmd(mBtn_seven, 7);
			break;
		case R.id.main_dvd_item_eight: // 8
			sendCmd(mBtn_eight, 8);
			break;
		case R.id.main_dvd_item_nine: // 9
			sendCmd(mBtn_nine, 9);
			break;
		case R.id.main_dvd_item_print: // 打印
			sendCmd(mBtn_print, 10);
			break;
		case R.id.main_dvd_item_zero: // 0
			sendCmd(mBtn_zero, 11);
			break;
		case R.id.main_dvd_item_menu: // 菜单
			sendCmd(mBtn_menu, 12);
			break;
		case R.id.main_dvd_item_main: // 主机
			sendCmd(mBtn_main, 13);
			break;
		case R.id.main_dvd_item_info: // 信息
			sendCmd(mBtn_info, 14);
			break;
		case R.id.main_dvd_item_trk: // TRK
			sendCmd(mBtn_trk, 15);
			break;
		// Channel and volume keys use action codes 20 to 23.
		case R.id.main_dvd_item_ch_add: // 频道加
			sendCmd(mBtn_CH_add, 20);
			break;
		case R.id.main_dvd_item_ch_sub: // 频道减
			sendCmd(mBtn_CH_sub, 21);
			break;
		case R.id.main_dvd_item_vol_add: // 音量加
			sendCmd(mBtn_Vol_add, 22);
			break;
		case R.id.main_dvd_item_vol_sub: // 音量减
			sendCmd(mBtn_Vol_sub, 23);
			break;
		case R.id.main_dvd_item_title: // 标题
			sendCmd(mBtn_title, 16);
			break;
		case R.id.main_dvd_item_mute: // 静音
			sendCmd(mBtn_mute, 17);
			break;
		case R.id.main_dvd_item_set: // 设置
			sendCmd(mBtn_set, 18);
			break;
		case R.id.main_dvd_item_back: // 返回
			sendCmd(mBtn_back, 19);
			break;

		default:
			break;
		}

	}

	/**
	 * 按钮的抖动效果
	 * 
	 * @param view
	 */
	private void shakeAnimation(final View view) {
		// Two 400 ms alpha animations chain through their end listeners, fading out and then back
		// in, for as long as mNeedShake stays true. Once the flag is cleared, the chain stops at
		// the end of the current half, so up to 400 ms later. Neither animation sets fillAfter, so
		// the view returns to its normal appearance.
		final AlphaAnimation animation1 = new AlphaAnimation(1f, 0);
		final AlphaAnimation animation2 = new AlphaAnimation(0, 1f);

		animation1.setDuration(400L);
		animation2.setDuration(400L);

		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					// reset() rewinds the animation that just ended so it can be started again on
					// the next cycle.
					animation1.reset();
					view.startAnimation(animation2);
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
					view.startAnimation(animation1);
				}
			}
		});
		view.startAnimation(animation1);
	}

	/**
	 * 用于读码结果提示的自定义 Handler
	 */
	public class myHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			int action = msg.what;
			switch (action) {
			case 0:
				Toast.makeText(Main_Ser_DVD.this,
						getResources().getString(R.string.main_en_lear_timeout),1).show();
				break;
			case 2:
				Toast.makeText(Main_Ser_DVD.this,
						getResources().getString(R.string.main_en_lear_succeed),1).show();
				isReading = false;
				mNeedShake = false;
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;
			case 3:
				Toast.makeText(Main_Ser_DVD.this,
						getResources().getString(R.string.main_en_lear_failure),1).show();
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
	};

	/**
	 * Maps gestures on the pad to action codes: single tap 85, double tap 86, and flings 83
	 * (left), 84 (right), 81 (up) and 82 (down).
	 */
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener{  
	    /**
	     * A fling must travel more than 50 pixels along its axis. With a minimum velocity of 0,
	     * any non-zero velocity on that axis passes.
	     */
	    private static final int FLING_MIN_DISTANCE = 50;  
	    private static final int FLING_MIN_VELOCITY = 0;  
	    private Context mContext;  
	    public MyGestrueListener(Context context){  
	        this.mContext = context;  
	    }  
	  
	    @Override  
	    public boolean onDoubleTap(MotionEvent e) {  
	            System.out.println("双击了。。。。。。");
	            sendCmd(mText_double,86);
	            return true;  
	    }  
	  
	    @Override  
	    public boolean onDoubleTapEvent(MotionEvent e) {  
	        return false;  
	    }  
	  
	    @Override  
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
	            float velocityY) {  
	    	System.out.println("滑动。。。。。");
	        // 向左滑  
	    	if(e1.getX()-e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && 
	    			Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())){
	    		 sendCmd(mImg_left,83);
	    	}else if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && 
	    			Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())){
	    		 sendCmd(mImg_right,84);
	    	}else if(e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY && 
	    			Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())){
	    		 sendCmd(mImg_up,81);
	    	}else if(e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY && 
	    			Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())){
	    		 sendCmd(mImg_down,82);
	    	}
	        // Returns true even when no direction matched, so the fling is always treated as
	        // consumed.
	        return true;  
	    }  
	  
	    @Override  
	    public boolean onDown(MotionEvent e) {  
	        // Returning true here is required; otherwise the detector would stop tracking the
	        // sequence and no tap, double tap or fling would be reported.
	        return true;  
	    }  
	  
	    @Override  
	    public void onLongPress(MotionEvent e) {  
	        super.onLongPress(e);  
	    }  
	  
	    @Override  
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
	            float distanceY) {  
	        // Scrolls are not consumed; only the completed fling sends a command.
	        return false;  
	    }  
	  
	    @Override  
	    public void onShowPress(MotionEvent e) {  
	        super.onShowPress(e);  
	    }  
	  
	    @Override  
	    public boolean onSingleTapConfirmed(MotionEvent e) {  
	        	System.out.println("单击。。。。。");
	        	sendCmd(mText_click,85);
	        return true;  
	    }  
	  
	    @Override  
	    public boolean onSingleTapUp(MotionEvent e) {  
	        return false;  
	    }  
	}
}
