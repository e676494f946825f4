/*
 * Shows a three-page remote-control panel for an AV device and turns each button press or gesture
 * on the arrow pad into a fixed command code. Each code goes through sendCmd, which either sends a
 * control command or starts IR learning, depending on the mode chosen with the two radio buttons.
 * Learning allows one code at a time: isReading blocks new starts, and the pressed view blinks
 * while mNeedShake stays true. A 10-second Timer ends the learning and posts message 0 to the
 * static mHandler. Messages 2 and 3 to the same handler end learning early and cancel the timer.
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
 * AV服务性的首页面
 * 
 */
public class Main_Ser_AV extends Activity implements View.OnClickListener {

	// 返回button和标题名
	private Button mBack;
	private TextView mTitle;

	// 打印与红外的切换控件
	private RadioGroup mPrintGroup;
	/**
	 * Mode toggles: clicking mControl clears mIsReadLine and clicking mReadline sets it; sendCmd
	 * reads that flag on every command.
	 */
	private RadioButton mControl, mReadline;
	// ViewPager以及它的数据源和适配器
	private ViewPager mViewPager;
	/**
	 * Page order here is the ViewPager position: 0, 1 and 2 map to the three indicator buttons
	 * checked in onPageScrollStateChanged.
	 */
	private List<View> mLayouts = new ArrayList<View>();
	private View view1, view2, view3;
	private LayoutInflater inflater;

	// 基本元件Layout1的对象
	private Button mBtn_power, mBtn_standby, mBtn_mute, mBtn_menu,
			mBtn_mainmenu, mBtn_topmenu, mBtn_back;
	private TextView mText_click, mText_double;
	private ImageView mImg_up, mImg_down, mImg_left, mImg_right;

	// 基本元件Layout2的对象
	private Button mBtn_one, mBtn_two, mBtn_three, mBtn_four, mBtn_five,
			mBtn_six, mBtn_seven, mBtn_eight, mBtn_nine, mBtn_clear, mBtn_zero,
			mBtn_ten, mBtn_movie, mBtn_music, mBtn_game, mBtn_party,
			mBtn_stereo, mBtn_vol_add, mBtn_vol_sub;

	// 基本原件Layout3的对象
	private Button mBtn_bd, mBtn_sat, mBtn_tv, mBtn_usb, mBtn_dvd, mBtn_aux,
			mBtn_dock, mBtn_tuner, mBtn_game1, mBtn_dvr, mBtn_cd, mBtn_phiono;

	/**
	 * Learning timeout timer, created anew for each learning start; handler messages 2 and 3
	 * cancel it and set it to null.
	 */
	private Timer mReadLineTimer;

	/**
	 * Keeps the blink loop in shakeAnimation running; cleared by the timeout task or by handler
	 * messages 2 and 3, after which the loop stops at the end of the current fade.
	 */
	private boolean mNeedShake = false;
	/**
	 * False means control mode, which is the state on entry; true means each command starts IR
	 * learning instead of sending.
	 */
	private boolean mIsReadLine = false;

	/**
	 * Device id from the "id" extra, passed to both the control and the learning send calls.
	 */
	private int btnID = 0;
	private String mTitleText = "";

	SharedPreferences settings;
	/**
	 * Null when the "sound1" setting is 0, and onClick checks for that before playing.
	 */
	private SoundPool sp;
	private int btnMusic;

	/**
	 * Only the arrow layout on page one feeds touches to this detector.
	 */
	GestureDetector mGestureDetector;

	/**
	 * Static so the timer task and other classes can reach it; set in onCreate and set to null in
	 * onDestroy.
	 */
	public static myHandler mHandler;

	/**
	 * 是否正在红外学习判断值
	 */
	private boolean isReading = false;

	/**
	 * From the "zigbeeid" extra; sent with every command next to btnID.
	 */
	private int zigbeeID = 0;

	/**
	 * Reads the launch extras and the sound setting before initView, because the click handlers
	 * and sendCmd depend on btnID, zigbeeID, mHandler and sp.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_av);
		Main_HomePage.currentIR = 114;
		inflater = getLayoutInflater();

		mGestureDetector = new GestureDetector(this, new MyGestrueListener(this));
		mGestureDetector.setIsLongpressEnabled(true);

		// getExtras() must not be null here; a missing int extra reads as 0.
		zigbeeID = this.getIntent().getExtras().getInt("zigbeeid");//ZigBeeID
		btnID = this.getIntent().getExtras().getInt("id");// 获取红外设备ID
		mTitleText = this.getIntent().getExtras().getString("title");
		// Created on the main thread, so handleMessage and its toasts run on the UI thread even
		// when the Timer thread posts to it.
		mHandler = new myHandler();

		// 得到音效
		settings = this.getSharedPreferences("smarthome_file", 0);
		// A stored value n > 0 selects MyData.btnSound[n - 1]; for example 2 loads btnSound[1],
		// and 0 leaves sound off.
		int index = settings.getInt("sound1", 0);
		if (index > 0) {
			// Up to 10 simultaneous streams on the system audio stream.
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[index - 1], 5);
		}

		initView();

	}

	/**
	 * 按屏幕长边换算字体大小
	 */
	private int getTextSize(int textSize) {
		// Takes the longer side of the display, whichever orientation the device is in.
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		if (width <= height) {
			width = height;
		}
		// width is an int, but width * 0.27 is a double, so the quotient is about 3.7037 for any
		// nonzero width. For example, textSize 4 gives 14.81, truncated to 14; 5 gives 18; 7 gives
		// 25.
		int rate = (int) ((float) textSize * (float) (width / (width * 0.27)));
		return rate;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static handler stops a pending learning timeout from posting a toast to a
		// finished activity.
		mHandler = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the popup exit animation as this screen leaves.
		overridePendingTransition(0, R.anim.popup_anim_out);
	}

	/**
	 * 初始化view的组件
	 */
	private void initView() {
		// 初始化头部控件
		mBack = (Button) findViewById(R.id.main_av_back);
		mTitle = (TextView) findViewById(R.id.main_av_title);
		// getTextSize(4) yields 14, which setTextSize takes as scaled pixels.
		mTitle.setTextSize(getTextSize(4));
		mTitle.setText(mTitleText);

		// 初始化红外与发打印的切换
		mPrintGroup = (RadioGroup) findViewById(R.id.main_av_printgroup);
		mControl = (RadioButton) findViewById(R.id.main_av_control);
		mReadline = (RadioButton) findViewById(R.id.main_av_readline);

		mControl.setTextSize(getTextSize(4));
		mReadline.setTextSize(getTextSize(4));

		mViewPager = (ViewPager) findViewById(R.id.main_av_centerview);

		// 注册事件监听
		mBack.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadline.setOnClickListener(this);

		// 加入ViewPager所要加载的view
		view1 = inflater.inflate(R.layout.main_av_itemlayout1, null);
		view2 = inflater.inflate(R.layout.main_av_itemlayout2, null);
		view3 = inflater.inflate(R.layout.main_av_itemlayout3, null);

		mLayouts.add(view1);
		mLayouts.add(view2);
		mLayouts.add(view3);

		// 初始化layout1中的内容
		mBtn_power = (Button) view1.findViewById(R.id.main_av_item_power);
		mBtn_standby = (Button) view1.findViewById(R.id.main_av_item_standby);
		mBtn_mute = (Button) view1.findViewById(R.id.main_av_item_mute);
		mBtn_menu = (Button) view1.findViewById(R.id.main_av_item_menu);
		mBtn_mainmenu = (Button) view1.findViewById(R.id.main_av_item_mainmenu);
		mBtn_topmenu = (Button) view1.findViewById(R.id.main_av_item_topmenu);
		mBtn_back = (Button) view1.findViewById(R.id.main_av_item_back);
		mText_click = (TextView) view1.findViewById(R.id.main_av_item_click);
		mText_double = (TextView) view1.findViewById(R.id.main_av_item_doubleclick);
		mImg_up = (ImageView) view1.findViewById(R.id.main_av_item_up);
		mImg_down = (ImageView) view1.findViewById(R.id.main_av_item_down);
		mImg_left = (ImageView) view1.findViewById(R.id.main_av_item_left);
		mImg_right = (ImageView) view1.findViewById(R.id.main_av_item_right);

		// 初始化layout2中的内容
		mBtn_one = (Button) view2.findViewById(R.id.main_av_item_one);
		mBtn_two = (Button) view2.findViewById(R.id.main_av_item_two);
		mBtn_three = (Button) view2.findViewById(R.id.main_av_item_three);
		mBtn_four = (Button) view2.findViewById(R.id.main_av_item_four);
		mBtn_five = (Button) view2.findViewById(R.id.main_av_item_five);
		mBtn_six = (Button) view2.findViewById(R.id.main_av_item_six);
		mBtn_seven = (Button) view2.findViewById(R.id.main_av_item_seven);
		mBtn_eight = (Button) view2.findViewById(R.id.main_av_item_eight);
		mBtn_nine = (Button) view2.findViewById(R.id.main_av_item_nine);
		mBtn_clear = (Button) view2.findViewById(R.id.main_av_item_clear);
		mBtn_zero = (Button) view2.findViewById(R.id.main_av_item_zero);
		mBtn_ten = (Button) view2.findViewById(R.id.main_av_item_ten);
		mBtn_movie = (Button) view2.findViewById(R.id.main_av_item_movie);
		mBtn_music = (Button) view2.findViewById(R.id.main_av_item_music);
		mBtn_game = (Button) view2.findViewById(R.id.main_av_item_game);
		mBtn_party = (Button) view2.findViewById(R.id.main_av_item_party);
		mBtn_stereo = (Button) view2.findViewById(R.id.main_av_item_stereo);
		mBtn_vol_add = (Button) view2.findViewById(R.id.main_av_item_vol_add);
		mBtn_vol_sub = (Button) view2.findViewById(R.id.main_av_item_vol_sub);

		// 初始化layout3中的内容
		mBtn_bd = (Button) view3.findViewById(R.id.main_av_item_bd);
		mBtn_sat = (Button) view3.findViewById(R.id.main_av_item_sat);
		mBtn_tv = (Button) view3.findViewById(R.id.main_av_item_tv);
		mBtn_usb = (Button) view3.findViewById(R.id.main_av_item_usb);
		mBtn_dvd = (Button) view3.findViewById(R.id.main_av_item_dvd);
		mBtn_aux = (Button) view3.findViewById(R.id.main_av_item_aux);
		mBtn_dock = (Button) view3.findViewById(R.id.main_av_item_dock);
		mBtn_tuner = (Button) view3.findViewById(R.id.main_av_item_tuner);
		mBtn_game1 = (Button) view3.findViewById(R.id.main_av_item_game1);
		mBtn_dvr = (Button) view3.findViewById(R.id.main_av_item_dvr);
		mBtn_cd = (Button) view3.findViewById(R.id.main_av_item_cd);
		mBtn_phiono = (Button) view3.findViewById(R.id.main_av_item_phiono);

		// 设置内容字体的大小
		mBtn_standby.setTextSize(getTextSize(5));
		mBtn_mute.setTextSize(getTextSize(5));
		mBtn_menu.setTextSize(getTextSize(5));
		mBtn_mainmenu.setTextSize(getTextSize(5));
		mBtn_topmenu.setTextSize(getTextSize(5));
		mBtn_back.setTextSize(getTextSize(5));

		mBtn_one.setTextSize(getTextSize(7));
		mBtn_two.setTextSize(getTextSize(7));
		mBtn_three.setTextSize(getTextSize(7));
		mBtn_four.setTextSize(getTextSize(7));
		mBtn_five.setTextSize(getTextSize(7));
		mBtn_six.setTextSize(getTextSize(7));
		mBtn_seven.setTextSize(getTextSize(7));
		mBtn_eight.setTextSize(getTextSize(7));
		mBtn_nine.setTextSize(getTextSize(7));
		mBtn_clear.setTextSize(getTextSize(5));
		mBtn_zero.setTextSize(getTextSize(7));
		mBtn_ten.setTextSize(getTextSize(7));
		mBtn_movie.setTextSize(getTextSize(5));
		mBtn_music.setTextSize(getTextSize(5));
		mBtn_game.setTextSize(getTextSize(5));
		mBtn_party.setTextSize(getTextSize(5));
		mBtn_stereo.setTextSize(getTextSize(5));

		mBtn_bd.setTextSize(getTextSize(4));
		mBtn_sat.setTextSize(getTextSize(4));
		mBtn_tv.setTextSize(getTextSize(4));
		mBtn_usb.setTextSize(getTextSize(4));
		mBtn_dvd.setTextSize(getTextSize(4));
		mBtn_aux.setTextSize(getTextSize(4));
		mBtn_dock.setTextSize(getTextSize(4));
		mBtn_tuner.setTextSize(getTextSize(4));
		mBtn_game1.setTextSize(getTextSize(4));
		mBtn_dvr.setTextSize(getTextSize(4));
		mBtn_cd.setTextSize(getTextSize(4));
		mBtn_phiono.setTextSize(getTextSize(4));

		// 监听内部按钮的点击事件
		mBtn_power.setOnClickListener(this);
		mBtn_standby.setOnClickListener(this);
		mBtn_mute.setOnClickListener(this);
		mBtn_menu.setOnClickListener(this);
		mBtn_mainmenu.setOnClickListener(this);
		mBtn_topmenu.setOnClickListener(this);
		mBtn_back.setOnClickListener(this);

		mBtn_one.setOnClickListener(this);
		mBtn_two.setOnClickListener(this);
		mBtn_three.setOnClickListener(this);
		mBtn_four.setOnClickListener(this);
		mBtn_five.setOnClickListener(this);
		mBtn_six.setOnClickListener(this);
		mBtn_seven.setOnClickListener(this);
		mBtn_eight.setOnClickListener(this);
		mBtn_nine.setOnClickListener(this);
		mBtn_clear.setOnClickListener(this);
		mBtn_zero.setOnClickListener(this);
		mBtn_ten.setOnClickListener(this);
		mBtn_movie.setOnClickListener(this);
		mBtn_music.setOnClickListener(this);
		mBtn_game.setOnClickListener(this);
		mBtn_party.setOnClickListener(this);
		mBtn_stereo.setOnClickListener(this);
		mBtn_vol_add.setOnClickListener(this);
		mBtn_vol_sub.setOnClickListener(this);

		mBtn_bd.setOnClickListener(this);
		mBtn_sat.setOnClickListener(this);
		mBtn_tv.setOnClickListener(this);
		mBtn_usb.setOnClickListener(this);
		mBtn_dvd.setOnClickListener(this);
		mBtn_aux.setOnClickListener(this);
		mBtn_dock.setOnClickListener(this);
		mBtn_tuner.setOnClickListener(this);
		mBtn_game1.setOnClickListener(this);
		mBtn_dvr.setOnClickListener(this);
		mBtn_cd.setOnClickListener(this);
		mBtn_phiono.setOnClickListener(this);

		// 设置ViewPager适配器
		mViewPager.setAdapter(new MyViewPagerAdapter(Main_Ser_AV.this, mLayouts));
		// Only the scroll-state callback does work.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Reads the current item on each scroll-state change, including when the scroll
				// settles, so the indicator follows the page the pager ends on.
				int count = mViewPager.getCurrentItem();
				switch (count) {
				case 0:
					mPrintGroup.check(R.id.main_av_print1);
					break;
				case 1:
					mPrintGroup.check(R.id.main_av_print2);
					break;
				case 2:
					mPrintGroup.check(R.id.main_av_print3);
					break;

				default:
					break;
				}
			}
		});
        // Arrow pad area on page one, where single taps, double taps and flings become commands.
        RelativeLayout layout = (RelativeLayout) view1.findViewById(R.id.main_av_item_arrowlayout);
		// 添加touch事件处理

		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asks the ancestors, including the ViewPager, not to intercept this gesture, so a
				// horizontal fling reaches onFling instead of turning the page.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// onDown returns true, so the detector consumes the down event and receives the
				// rest of the gesture.
				return mGestureDetector.onTouchEvent(event);
			}
		});

	}

	/**
	 * Handles every button on the screen: it plays the click sound, then either switches mode,
	 * finishes, or passes the button's code to sendCmd.
	 */
	@Override
	public void onClick(View v) {
		// Every click except the back button plays the sound, including the two mode toggles.
		if (sp != null&&v.getId()!=R.id.main_av_back) {
			sp.play(btnMusic, 1.0f, 1.0f, 0, 0, 1.0f);
		}
		
		switch (v.getId()) {
		case R.id.main_av_back:
			this.finish();
			break;
		// Switching mode only flips the flag; learning already in progress continues until timeout
		// or a handler message.
		case R.id.main_av_control:
			mIsReadLine = false;
			break;
		case R.id.main_av_readline:
			mIsReadLine = true;
			break;

		// Each command button passes itself, for the blink, and a fixed code; the codes here and
		// in the gesture listener are all distinct.
		case R.id.main_av_item_power:
			sendCmd(mBtn_power, 0x1E);
			break;
		case R.id.main_av_item_standby:
			sendCmd(mBtn_standby, 0x1F);
			break;
		case R.id.main_av_item_mute:
			sendCmd(mBtn_mute, 0x20);
			break;
		case R.id.main_av_item_menu:
			sendCmd(mBtn_menu, 0x23);
			break;
		case R.id.main_av_item_mainmenu:
			sendCmd(mBtn_mainmenu, 0x21);
			break;
		case R.id.main_av_item_topmenu:
			sendCmd(mBtn_topmenu, 0x22);
			break;
		case R.id.main_av_item_back:
			sendCmd(mBtn_back, 0x24);
			break;
		case R.id.main_av_item_one:
			sendCmd(mBtn_one, 0x01);
			break;
		case R.id.main_av_item_two:
			sendCmd(mBtn_two, 0x02);
			break;
		case R.id.main_av_item_three:
			sendCmd(mBtn_three, 0x03);
			break;
		case R.id.main_av_item_four:
			sendCmd(mBtn_four, 0x04);
			break;
		case R.id.main_av_item_five:
			sendCmd(mBtn_five, 0x05);
			break;
		case R.id.main_av_item_six:
			sendCmd(mBtn_six, 0x06);
			break;
		case R.id.main_av_item_seven:
			sendCmd(mBtn_seven, 0x07);
			break;
		case R.id.main_av_item_eight:
			sendCmd(mBtn_eight, 0x08);
			break;
		case R.id.main_av_item_nine:
			sendCmd(mBtn_nine, 0x09);
			break;
		case R.id.main_av_item_vol_add:
			sendCmd(mBtn_vol_add, 0x25);
			break;
		case R.id.main_av_item_vol_sub:
			sendCmd(mBtn_vol_sub, 0x26);
			break;

		case R.id.main_av_item_clear:
			sendCmd(mBtn_clear, 0x0A);
			break;
		case R.id.main_av_item_zero:
			sendCmd(mBtn_zero, 0x0B);
			break;
		case R.id.main_av_item_ten:
			sendCmd(mBtn_ten, 0x0C);
			break;
		case R.id.main_av_item_movie:
			sendCmd(mBtn_movie, 0x0D);
			break;
		case R.id.main_av_item_music:
			sendCmd(mBtn_music, 0x0E);
			break;
		case R.id.main_av_item_game:
			sendCmd(mBtn_game, 0x0F);
			break;
		case R.id.main_av_item_party:
			sendCmd(mBtn_party, 0x10);
			break;
		case R.id.main_av_item_stereo:
			sendCmd(mBtn_stereo, 0x11);
			break;
		case R.id.main_av_item_bd:
			sendCmd(mBtn_bd, 0x12);
			break;
		case R.id.main_av_item_sat:
			sendCmd(mBtn_sat, 0x13);
			break;
		case R.id.main_av_item_tv:
			sendCmd(mBtn_tv, 0x14);
			break;
		case R.id.main_av_item_usb:
			sendCmd(mBtn_usb, 0x15);
			break;
		case R.id.main_av_item_dvd:
			sendCmd(mBtn_dvd, 0x16);
			break;
		case R.id.main_av_item_aux:
			sendCmd(mBtn_aux, 0x17);
			break;
		case R.id.main_av_item_dock:
			sendCmd(mBtn_dock, 0x1D);
			break;
		case R.id.main_av_item_tuner:
			sendCmd(mBtn_tuner, 0x18);
			break;
		case R.id.main_av_item_game1:
			sendCmd(mBtn_game1, 0x19);
			break;
		case R.id.main_av_item_dvr:
			sendCmd(mBtn_dvr, 0x1A);
			break;
		case R.id.main_av_item_cd:
			sendCmd(mBtn_cd, 0x1B);
			break;
		case R.id.main_av_item_phiono:
			sendCmd(mBtn_phiono, 0x1C);
			break;

		default:
			break;
		}

	}

	/**
	 * 发送红外命令
	 * 
	 * @param v
	 *            哪个点击的按钮
	 * @param num
	 *            发送的命令
	 */
	private void sendCmd(View v, final int num) {
		// Learning mode starts at most one learning at a time; control mode sends the code
		// directly whenever Main_HomePage.isConnect is true.
		if (mIsReadLine) {
			// 认读模式
			if (!isReading) {
				// Set before anything else, so further presses do nothing until the timeout task
				// or handler message 2 or 3 clears it.
				isReading = true;
				// 上一个学习结束了再进行下一个学习
				mNeedShake = true;
				// Blinks the pressed view until mNeedShake is cleared.
				shakeAnimation(v);
				// 发送命令
				if(Main_HomePage.isConnect)SendMessage.IRLearning(btnID, num,zigbeeID);
				// The learning state, the blink and this timer start even when not connected, in
				// which case only the timeout toast follows.
				mReadLineTimer = new Timer();
				mReadLineTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						// Runs on the Timer thread 10000 ms after the start: it clears both flags,
						// which stops the blink, and posts message 0 for the timeout toast.
						isReading = false;
						mNeedShake = false;
						Message msg = new Message();
						msg.what = 0;
						// 页面已关闭时不再提示
						myHandler handler = mHandler;
						// Copying the static field into a local keeps the check and the send on
						// the same reference if onDestroy clears the field in between.
						if (handler != null) {
							handler.sendMessage(msg);
						}

					}
				}, 10000);
			}

		} else {
			// 控制模式
			if(Main_HomePage.isConnect)SendMessage.sendDVDCmd(btnID, num,zigbeeID);
		}
	}

	/**
	 * 按钮的闪烁变化
	 * 
	 * @param v
	 *            闪烁的控件
	 */
	private void shakeAnimation(final View v) {
		// Two 400 ms fades chained in a loop: each one's end starts the other while mNeedShake
		// holds, for an 800 ms out-and-in cycle.
		final AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f);
		final AlphaAnimation anim2 = new AlphaAnimation(0.0f, 1.0f);
		anim1.setDuration(400);
		anim2.setDuration(400);
		anim1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once mNeedShake is false the chain stops; neither animation keeps its end state,
				// so the view shows at full opacity again.
				if (mNeedShake) {
					// Reset before the animation is started again by the other half of the loop.
					anim1.reset();
					v.startAnimation(anim2);
				}

			}
		});
		anim2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					anim2.reset();
					v.startAnimation(anim1);
				}
			}
		});

		v.startAnimation(anim1);
	}

	/**
	 * 子类MyGestrueListener 差距的距离和速递
	 */
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Minimum travel in pixels along the dominant axis for a fling to count.
		 */
		private static final int FLING_MIN_DISTANCE = 50;
		/**
		 * Zero means any nonzero speed on the tested axis passes the strict greater-than check.
		 */
		private static final int FLING_MIN_VELOCITY = 0;

		private Context mContext;

		public MyGestrueListener(Context context) {
			this.mContext = context;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Must return true, or the detector stops tracking and taps and flings are never
			// reported.
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// 双击事件
			sendCmd(mText_double, 0x56);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			// 双击间隔中发生的动作,这里显示无任何作用
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			// 单击事件
			System.out.println("单击。。。。。");
			sendCmd(mText_click, 0x55);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The axis with the larger travel wins. For example, a fling from (300, 200) to (200,
			// 230) has dx 100 > 50 and |dy| 30 < 100, so it counts as left and sends 0x53. When
			// |dx| equals |dy|, none of the branches matches.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) {
				// Fling left
				sendCmd(mImg_left, 0x53);
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) {
				// Fling right
				sendCmd(mImg_right, 0x54);
			} else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {
				// Fling top
				sendCmd(mImg_up, 0x51);
			} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {
				// Fling down
				sendCmd(mImg_down, 0x52);
			}

			// Returns true even when no direction matched.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}
	}

	/**
	 * Runs on the main thread. Message 0 only shows the timeout toast, because the timer task
	 * already cleared the flags. Messages 2 and 3 show success or failure, clear isReading and
	 * mNeedShake, and cancel the timer so no timeout toast follows. Other values are ignored.
	 */
	public  class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// 学习超时，进行提示
				Toast.makeText(
						Main_Ser_AV.this,
						Main_Ser_AV.this.getResources().getString(
								R.string.main_en_lear_timeout),
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				// 学习成功
				Toast.makeText(
						Main_Ser_AV.this,
						Main_Ser_AV.this.getResources().getString(
								R.string.main_en_lear_succeed),
						Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				// The timer is null before the first learning and after an earlier success or
				// failure message; cancelling a timer whose task already ran has no effect.
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;
			case 3:
				// 学习失败
				Toast.makeText(
						Main_Ser_AV.this,
						Main_Ser_AV.this.getResources().getString(
								R.string.main_en_lear_failure),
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
}
