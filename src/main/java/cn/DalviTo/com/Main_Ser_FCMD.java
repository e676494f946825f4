/*
 * A remote-control screen whose buttons, spread over three swipeable pages plus a gesture pad,
 * each stand for a fixed command number that is either sent or learned through SendMessage. The
 * launching intent supplies the button id, zigbee id and title used for every send. The two radio
 * buttons switch between sending a command and learning it; a learning press locks out further
 * learning presses, flashes the pressed view and arms a ten-second timeout. The TimerTask and the
 * static myHandler share isReading, mNeedShake and mReadLineTimer, so a result message or the
 * timeout ends the flashing and unlocks learning.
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
 * One onClick serves every button on all three pages, the back button and both mode radio buttons,
 * dispatching on the view id.
 */
public class Main_Ser_FCMD extends Activity implements View.OnClickListener {
	private RadioButton mControl, mReadline;
	private RadioGroup mPrintGroup;

	private ViewPager mViewPager;
	/**
	 * Filled in initView in page order, so index 0, 1 and 2 are the pages the scroll listener maps
	 * to the three indicator radio buttons.
	 */
	private List<View> mLayouts = new ArrayList<View>();
	private LayoutInflater inflater;
	private boolean mNeedShake = false;    //是否要控制闪烁
	private boolean mIsReadLine = false;   //是否正在读码

	//滑动
	GestureDetector mGestureDetector;
	private TextView mText_click, mText_double;
	private ImageView mImg_up, mImg_down, mImg_left, mImg_right;
	//----页面1----
	private Button mBtn_power, mBtn_dvd, mBtn_play, mBtn_spots, mBtn_change, mBtn_up, mBtn_pageu, mBtn_paged;
	//----页面2----
	private Button mBtn_one, mBtn_two, mBtn_three, mBtn_four, mBtn_five, mBtn_six, mBtn_seven,
					mBtn_eight, mBtn_nine, mBtn_revise, mBtn_zero, mBtn_input, mBtn_shakelight, mBtn_guide,
					mBtn_mus_add, mBtn_mus_sub, mBtn_mic_add, mBtn_mic_sub;
	//----页面3----
	private Button mBtn_keyu, mBtn_keym, mBtn_keyw, mBtn_icon, mBtn_keyd, mBtn_query, mBtn_again, mBtn_suspend, mBtn_pause,
					mBtn_back, mBtn_clear, mBtn_loop, mBtn_melody, mBtn_setup, mBtn_catalogue, mBtn_menu;
	/**
	 * Holds the learning timeout so a result message can cancel it; a new Timer is created for
	 * each learning press.
	 */
	private Timer mReadLineTimer;
	/**
	 * Sound id returned by SoundPool.load; only meaningful when sp is non-null, which happens only
	 * when the "sound1" setting is above zero.
	 */
	private int btnMusic;
	private SoundPool sp;
	SharedPreferences settings;

	private Button mBack;
	private TextView mTitle;

	/**
	 * Device button id from the intent extra "id", passed as the first argument of every
	 * SendMessage call.
	 */
	private int btnID = 0;
	private String mTitleText = "";//标题
	/**
	 * Public and static so it can be reached from other classes; set in onCreate and cleared in
	 * onDestroy, so any sender must check for null before posting.
	 */
	public static myHandler mHandler;   //控制红外读码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fcmd);
		// Writes a shared static field on Main_HomePage, so the value is visible to code outside
		// this activity as soon as the screen opens.
		Main_HomePage.currentIR = 113;  //收到的为此按钮的反馈
		inflater = this.getLayoutInflater();
		//创建GestureDetector对象
		mGestureDetector = new GestureDetector(this, new MyGestrueListener(this));
		mGestureDetector.setIsLongpressEnabled(true);
		// getExtras() must return a Bundle or this throws; Bundle.getInt yields 0 for a missing
		// key and getString yields null, so a missing title leaves mTitle showing nothing.
		zigbeeID = this.getIntent().getExtras().getInt("zigbeeid");
		btnID = this.getIntent().getExtras().getInt("id");
		mTitleText = this.getIntent().getExtras().getString("title");
		// Created on the main thread in onCreate, so its handleMessage runs on the UI thread even
		// when the timer thread posts to it, which is what lets it show Toasts.
		mHandler = new myHandler();
		settings = getSharedPreferences("smarthome_file",
				Context.MODE_PRIVATE);
		// A stored value of 0, or no value, leaves sp null and disables click sounds; a positive
		// value n picks MyData.btnSound[n - 1], so 1 selects the first sound.
		int id = settings.getInt("sound1", 0);
		if (id > 0) {
			// Up to 10 simultaneous streams on the system audio stream; each press plays one short
			// sound.
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[id - 1], 5);
		}
		// Runs after mHandler and the sound are ready, because initView registers the click and
		// touch listeners that use them.
		this.initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference lets the pending timeout see null and skip posting once
		// the activity is gone.
		mHandler = null;
	}

	/**
	 * Scales a base size by max / (max * 0.27), which is about 3.70 whatever the display size; for
	 * size 4 that gives 4 * 3.70 = 14.8, truncated to 14, and size 5 gives 18.
	 */
	private int getTextSize(int size) {
		int w = MainActivity.mDisplayWidth;
		int h = MainActivity.mDisplayHeight;
		int max = w >= h ? w : h;
		float rate = (float) (max / (max * 0.27));
		return (int) (size * rate);
	}

	private void initView(){
		mBack = (Button) this.findViewById(R.id.main_fcmd_back);

		mTitle = (TextView) this.findViewById(R.id.main_fcmd_title);
		mTitle.setText(mTitleText);
		mPrintGroup = (RadioGroup) this.findViewById(R.id.main_fcmd_printgroup);
		mControl = (RadioButton) this.findViewById(R.id.main_fcmd_control);
		mReadline = (RadioButton) this.findViewById(R.id.main_fcmd_readline);
		mViewPager = (ViewPager) this
				.findViewById(R.id.main_fcmd_centerview);

		//----自适应----
		mTitle.setTextSize(this.getTextSize(4));
		mControl.setTextSize(this.getTextSize(4));
		mReadline.setTextSize(this.getTextSize(4));
		//----自适应----

		mBack.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadline.setOnClickListener(this);

		// Inflated with a null parent because MyViewPagerAdapter attaches them; their child
		// buttons are looked up on these views, not on the activity layout.
		view1 = this.inflater.inflate(R.layout.main_fcmd_itemlayout1, null);
		view2 = this.inflater.inflate(R.layout.main_fcmd_itemlayout2, null);
		view3 = this.inflater.inflate(R.layout.main_fcmd_itemlayout3, null);

		mLayouts.add(view1);
		mLayouts.add(view2);
		mLayouts.add(view3);

		//-------------------------界面1----------------------------------
		mBtn_power = (Button) view1.findViewById(R.id.main_fcmd_item_power);
		mBtn_dvd = (Button) view1.findViewById(R.id.main_fcmd_item_dvd);
		mBtn_play = (Button) view1.findViewById(R.id.main_fcmd_item_play);
		mBtn_spots = (Button) view1.findViewById(R.id.main_fcmd_item_spots);
		mBtn_change = (Button) view1.findViewById(R.id.main_fcmd_item_change);
		mBtn_up = (Button) view1.findViewById(R.id.main_fcmd_item_up1);
		mBtn_pageu = (Button) view1.findViewById(R.id.main_fcmd_item_pageu);
		mBtn_paged = (Button) view1.findViewById(R.id.main_fcmd_item_paged);
		mText_click = (TextView) view1.findViewById(R.id.main_fcmd_item_click);
		mText_double = (TextView) view1.findViewById(R.id.main_fcmd_item_doubleclick);
		mImg_up = (ImageView) view1.findViewById(R.id.main_fcmd_item_up);
		mImg_down = (ImageView) view1.findViewById(R.id.main_fcmd_item_down);
		mImg_left = (ImageView) view1.findViewById(R.id.main_fcmd_item_left);
		mImg_right = (ImageView) view1.findViewById(R.id.main_fcmd_item_right);

		//-------------------------界面2---------------------------------
		mBtn_one = (Button) view2.findViewById(R.id.main_fcmd_item_one);
		mBtn_two = (Button) view2.findViewById(R.id.main_fcmd_item_two);
		mBtn_three = (Button) view2.findViewById(R.id.main_fcmd_item_three);
		mBtn_four = (Button) view2.findViewById(R.id.main_fcmd_item_four);
		mBtn_five = (Button) view2.findViewById(R.id.main_fcmd_item_five);
		mBtn_six = (Button) view2.findViewById(R.id.main_fcmd_item_six);
		mBtn_seven = (Button) view2.findViewById(R.id.main_fcmd_item_seven);
		mBtn_eight = (Button) view2.findViewById(R.id.main_fcmd_item_eight);
		mBtn_nine = (Button) view2.findViewById(R.id.main_fcmd_item_nine);
		mBtn_revise = (Button) view2.findViewById(R.id.main_fcmd_item_revise);
		mBtn_zero = (Button) view2.findViewById(R.id.main_fcmd_item_zero);
		mBtn_input = (Button) view2.findViewById(R.id.main_fcmd_item_input);
		mBtn_shakelight = (Button) view2.findViewById(R.id.main_fcmd_item_shakelight);
		mBtn_guide = (Button) view2.findViewById(R.id.main_fcmd_item_guide);
		mBtn_mus_add = (Button) view2.findViewById(R.id.main_fcmd_item_mus_add);
		mBtn_mus_sub = (Button) view2.findViewById(R.id.main_fcmd_item_mus_sub);
		mBtn_mic_add = (Button) view2.findViewById(R.id.main_fcmd_item_mic_add);
		mBtn_mic_sub = (Button) view2.findViewById(R.id.main_fcmd_item_mic_sub);

		//-------------------------界面3---------------------------------
		mBtn_keyu = (Button) view3.findViewById(R.id.main_fcmd_item_keyu);
		mBtn_keym = (Button) view3.findViewById(R.id.main_fcmd_item_keym);
		mBtn_keyw = (Button) view3.findViewById(R.id.main_fcmd_item_keyw);
		mBtn_icon = (Button) view3.findViewById(R.id.main_fcmd_item_icon);
		mBtn_keyd = (Button) view3.findViewById(R.id.main_fcmd_item_keyd);
		mBtn_query = (Button) view3.findViewById(R.id.main_fcmd_item_query);
		mBtn_again = (Button) view3.findViewById(R.id.main_fcmd_item_again);
		mBtn_suspend = (Button) view3.findViewById(R.id.main_fcmd_item_suspend);
		mBtn_pause = (Button) view3.findViewById(R.id.main_fcmd_item_pause);
		mBtn_clear = (Button) view3.findViewById(R.id.main_fcmd_item_clear);
		mBtn_loop = (Button) view3.findViewById(R.id.main_fcmd_item_loop);
		mBtn_melody = (Button) view3.findViewById(R.id.main_fcmd_item_melody);
		mBtn_setup = (Button) view3.findViewById(R.id.main_fcmd_item_setup);
		mBtn_catalogue = (Button) view3.findViewById(R.id.main_fcmd_item_catalogue);
		mBtn_menu = (Button) view3.findViewById(R.id.main_fcmd_item_menu);
		mBtn_back = (Button) view3.findViewById(R.id.main_fcmd_item_back);

		//-------------------------自适应-----------------------------------
		mBtn_dvd.setTextSize(this.getTextSize(6));
		mBtn_play.setTextSize(this.getTextSize(5));
		mBtn_spots.setTextSize(this.getTextSize(5));
		mBtn_change.setTextSize(this.getTextSize(5));
		mBtn_pageu.setTextSize(this.getTextSize(5));
		mBtn_paged.setTextSize(this.getTextSize(5));
		mBtn_revise.setTextSize(this.getTextSize(5));
		mBtn_input.setTextSize(this.getTextSize(5));
		mBtn_shakelight.setTextSize(this.getTextSize(5));
		mBtn_guide.setTextSize(this.getTextSize(5));
		//-------------------------添加事件-----------------------------------
		mBtn_power.setOnClickListener(this);
		mBtn_dvd.setOnClickListener(this);
		mBtn_play.setOnClickListener(this);
		mBtn_spots.setOnClickListener(this);
		mBtn_change.setOnClickListener(this);
		mBtn_up.setOnClickListener(this);
		mBtn_pageu.setOnClickListener(this);
		mBtn_paged.setOnClickListener(this);

		mBtn_one.setOnClickListener(this);
		mBtn_two.setOnClickListener(this);
		mBtn_three.setOnClickListener(this);
		mBtn_four.setOnClickListener(this);
		mBtn_five.setOnClickListener(this);
		mBtn_six.setOnClickListener(this);
		mBtn_seven.setOnClickListener(this);
		mBtn_eight.setOnClickListener(this);
		mBtn_nine.setOnClickListener(this);
		mBtn_revise.setOnClickListener(this);
		mBtn_zero.setOnClickListener(this);
		mBtn_input.setOnClickListener(this);
		mBtn_shakelight.setOnClickListener(this);
		mBtn_guide.setOnClickListener(this);
		mBtn_mus_add.setOnClickListener(this);
		mBtn_mus_sub.setOnClickListener(this);
		mBtn_mic_add.setOnClickListener(this);
		mBtn_mic_sub.setOnClickListener(this);

		mBtn_keyu.setOnClickListener(this);
		mBtn_keym.setOnClickListener(this);
		mBtn_keyw.setOnClickListener(this);
		mBtn_icon.setOnClickListener(this);
		mBtn_keyd.setOnClickListener(this);
		mBtn_query.setOnClickListener(this);
		mBtn_again.setOnClickListener(this);
		mBtn_suspend.setOnClickListener(this);
		mBtn_pause.setOnClickListener(this);
		mBtn_clear.setOnClickListener(this);
		mBtn_loop.setOnClickListener(this);
		mBtn_melody.setOnClickListener(this);
		mBtn_setup.setOnClickListener(this);
		mBtn_catalogue.setOnClickListener(this);
		mBtn_menu.setOnClickListener(this);
		mBtn_back.setOnClickListener(this);
		//------------------------------------------------------------------------------------------------
		//-------------------------------滑动处理----------------------------------------------------------
		mViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Keeps the page indicator in step with the pager: on every scroll state change the
			// current item 0, 1 or 2 checks the matching print radio button; other indexes are
			// ignored.
			@Override
			public void onPageScrollStateChanged(int arg0) {
				int count = mViewPager.getCurrentItem();
				switch (count) {
				case 0:
					mPrintGroup.check(R.id.main_fcmd_print1);
					break;
				case 1:
					mPrintGroup.check(R.id.main_fcmd_print2);
					break;
				case 2:
					mPrintGroup.check(R.id.main_fcmd_print3);
					break;
				default:
					break;
				}
			}
		});
		// 触屏监听
		RelativeLayout layout = (RelativeLayout) view1
				.findViewById(R.id.main_fcmd_item_arrowlayout);
		// The arrow area on the first page feeds its touches to mGestureDetector, which turns
		// swipes and taps into commands 81 to 86.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the ViewPager ancestors from intercepting the touch, so a horizontal swipe
				// on the arrow pad sends a left or right command instead of changing pages.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// 返回手势事件
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Every click except the top back button plays the chosen sound, including the mode radio
		// buttons.
		if(sp!=null&&v.getId()!=R.id.main_fcmd_back)
			sp.play(btnMusic, 1, 1, 0, 0, 1);
		switch (v.getId()) {
			case R.id.main_fcmd_back:
				this.finish();
				break;
			// The two radio buttons only set the mode flag; a learning session already in progress
			// keeps running until its result or timeout.
			case R.id.main_fcmd_control:
				mIsReadLine = false;
				break;
			case R.id.main_fcmd_readline:
				mIsReadLine = true;
				break;
			// Each button maps to one fixed command index; the same index is used for sending and
			// for learning, so changing a number changes what both modes address.
			case R.id.main_fcmd_item_power:
				this.sendCmd(mBtn_power, 34);
				break;
			case R.id.main_fcmd_item_dvd:
				this.sendCmd(mBtn_dvd, 35);
				break;
			case R.id.main_fcmd_item_play:
				this.sendCmd(mBtn_play, 37);
				break;
			case R.id.main_fcmd_item_spots:
				this.sendCmd(mBtn_spots, 38);
				break;
			case R.id.main_fcmd_item_change:
				this.sendCmd(mBtn_change, 36);
				break;
			case R.id.main_fcmd_item_up1:
				this.sendCmd(mBtn_up, 13);
				break;
			case R.id.main_fcmd_item_pageu:
				this.sendCmd(mBtn_pageu, 14);
				break;
			case R.id.main_fcmd_item_paged:
				this.sendCmd(mBtn_paged, 15);
				break;

			case R.id.main_fcmd_item_one:
				this.sendCmd(mBtn_one, 1);
				break;
			case R.id.main_fcmd_item_two:
				this.sendCmd(mBtn_two, 2);
				break;
			case R.id.main_fcmd_item_three:
				this.sendCmd(mBtn_three, 3);
				break;
			case R.id.main_fcmd_item_four:
				this.sendCmd(mBtn_four, 4);
				break;
			case R.id.main_fcmd_item_five:
				this.sendCmd(mBtn_five, 5);
				break;
			case R.id.main_fcmd_item_six:
				this.sendCmd(mBtn_six, 6);
				break;
			case R.id.main_fcmd_item_seven:
				this.sendCmd(mBtn_seven, 7);
				break;
			case R.id.main_fcmd_item_eight:
				this.sendCmd(mBtn_eight, 8);
				break;
			case R.id.main_fcmd_item_nine:
				this.sendCmd(mBtn_nine, 9);
				break;
			case R.id.main_fcmd_item_revise:
				this.sendCmd(mBtn_revise, 10);
				break;
			case R.id.main_fcmd_item_zero:
				this.sendCmd(mBtn_zero, 11);
				break;
			case R.id.main_fcmd_item_input:
				this.sendCmd(mBtn_input, 12);
				break;
			case R.id.main_fcmd_item_shakelight:
				this.sendCmd(mBtn_shakelight, 16);
				break;
			case R.id.main_fcmd_item_guide:
				this.sendCmd(mBtn_guide, 17);
				break;
			case R.id.main_fcmd_item_mus_add:
				this.sendCmd(mBtn_mus_add, 39);
				break;
			case R.id.main_fcmd_item_mus_sub:
				this.sendCmd(mBtn_mus_sub, 40);
				break;
			case R.id.main_fcmd_item_mic_add:
				this.sendCmd(mBtn_mic_add, 41);
				break;
			case R.id.main_fcmd_item_mic_sub:
				this.sendCmd(mBtn_mic_sub, 42);
				break;

			case R.id.main_fcmd_item_keyu:
				this.sendCmd(mBtn_keyu, 18);
				break;
			case R.id.main_fcmd_item_keym:
				this.sendCmd(mBtn_keym, 19);
				break;
			case R.id.main_fcmd_item_keyw:
				this.sendCmd(mBtn_keyw, 20);
				break;
			case R.id.main_fcmd_item_icon:
				this.sendCmd(mBtn_icon, 22);
				break;
			case R.id.main_fcmd_item_keyd:
				this.sendCmd(mBtn_keyd, 21);
				break;
			case R.id.main_fcmd_item_query:
				this.sendCmd(mBtn_query, 23);
				break;
			case R.id.main_fcmd_item_again:
				this.sendCmd(mBtn_again, 24);
				break;
			case R.id.main_fcmd_item_suspend:
				this.sendCmd(mBtn_suspend, 25);
				break;
			case R.id.main_fcmd_item_pause:
				this.sendCmd(mBtn_pause, 26);
				break;
			case R.id.main_fcmd_item_clear:
				this.sendCmd(mBtn_clear, 27);
				break;
			case R.id.main_fcmd_item_loop:
				this.sendCmd(mBtn_loop, 28);
				break;
			case R.id.main_fcmd_item_melody:
				this.sendCmd(mBtn_melody, 29);
				break;
			case R.id.main_fcmd_item_setup:
				this.sendCmd(mBtn_setup, 30);
				break;
			case R.id.main_fcmd_item_catalogue:
				this.sendCmd(mBtn_catalogue, 31);
				break;
			case R.id.main_fcmd_item_menu:
				this.sendCmd(mBtn_menu, 32);
				break;
			case R.id.main_fcmd_item_back:
				this.sendCmd(mBtn_back, 33);
				break;
		}
	}

	/**
	 * True from a learning press until the timeout or a result message; while set, further presses
	 * in learning mode are ignored.
	 */
	private boolean isReading = false;
	/**
	 * From the intent extra "zigbeeid"; passed as the last argument of every SendMessage call.
	 */
	private int zigbeeID = 0;

	/**
	 * In learning mode it starts one learning session per press: locks, flashes the view, sends
	 * the request if connected and arms a ten-second timeout. In control mode it just sends the
	 * command when connected. When not connected, learning mode still flashes and locks, and after
	 * ten seconds the timeout message shows.
	 */
	private void sendCmd(View view, int cmdIndex) {
		if(mIsReadLine){
			// A press during an active session does nothing, so the first pressed button stays the
			// one being learned.
			if(isReading){
			}else{
				isReading = true;
				mNeedShake = true;
				this.shakeAnimation(view);
				if(Main_HomePage.isConnect){//如果在此局域网内
					SendMessage.IRLearning(btnID, cmdIndex, zigbeeID);
				}

				// 10 * 1000 ms; if no result message cancels this first, the task unlocks
				// learning, stops the flashing and posts message 0 for the timeout Toast.
				mReadLineTimer = new Timer();
				mReadLineTimer.schedule(new TimerTask() {
					@Override
					public void run(){
						isReading = false;
						mNeedShake = false;
						Message msg = new Message();
						msg.what = 0;
						// Copied into a local so onDestroy nulling the static field between the
						// check and the call cannot cause a null dereference on the timer thread.
						myHandler handler = mHandler;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				}, 10*1000);
			}
		}else{
			if(Main_HomePage.isConnect){
				SendMessage.sendDVDCmd(btnID, cmdIndex, zigbeeID);
			}
		}
	}

	/**
	 * Alternates two 400 ms fades, A from opaque to clear and B back, each starting the other when
	 * it ends, so one full blink takes 800 ms. The loop checks mNeedShake only at the end of each
	 * fade, so clearing it stops the blinking after the current fade finishes.
	 */
	private void shakeAnimation(final View view){
		final AlphaAnimation animationA = new AlphaAnimation(1.0f, 0.0f); //第一参数开始时的透明度，第二个参数结束时的透明度
		final AlphaAnimation animationB = new AlphaAnimation(0.0f, 1.0f); //第一参数开始时的透明度，第二个参数结束时的透明度

		animationA.setDuration(400);  //设置持续时间
		animationB.setDuration(400);  //设置持续时间

		animationA.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The reset lets the same animation object be restarted on the next turn.
				if(mNeedShake){
					animationA.reset();
					view.startAnimation(animationB);
				}
			}
		});
		animationB.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(mNeedShake){
					animationB.reset();
					view.startAnimation(animationA);
				}
			}
		});
		// Starts the loop with the fade-out; mNeedShake must already be true or it stops after the
		// first fade.
		view.startAnimation(animationA);
	}

	private View view1, view2, view3;

	/**
	 * Handles learning outcomes on the UI thread: 0 is the timeout posted by the TimerTask, while
	 * 2 and 3 arrive from other senders and end the session early.
	 */
	public class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The duration argument 1 equals Toast.LENGTH_LONG.
					Toast.makeText(Main_Ser_FCMD.this, getResources().getString(R.string.main_en_lear_timeout), 1).show();
					break;
				// Results 2 and 3 clear the lock and the flashing and cancel the pending timeout,
				// so no timeout Toast follows a result; message 0 needs none of this because the
				// TimerTask already cleared both flags.
				case 2:
					Toast.makeText(Main_Ser_FCMD.this, getResources().getString(R.string.main_en_lear_succeed), 1).show();
					isReading = false;
					mNeedShake = false;
					if(mReadLineTimer != null){
						mReadLineTimer.cancel();
						mReadLineTimer = null;
					}
					break;
				case 3:
					Toast.makeText(Main_Ser_FCMD.this, getResources().getString(R.string.main_en_lear_failure), 1).show();
					isReading = false;
					mNeedShake = false;
					if(mReadLineTimer != null){
						mReadLineTimer.cancel();
						mReadLineTimer = null;
					}
					break;
			}
			// Unknown message codes fall through the switch with no Toast and no state change.
			super.handleMessage(msg);
		}

	}

	/**
	 * 自定义GestureListener
	 */
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener {
		private Context mContext;
		/**
		 * A swipe must cover more than 50 pixels along its main axis to count.
		 */
		private final static int FLING_MIN_DISTANCE = 50;// 移动的距离大于该值视为有效移动距离
		/**
		 * With 0 as the minimum, any nonzero speed along the swipe axis passes, so distance and
		 * direction alone decide.
		 */
		private final static int FLING_MIN_VELOCITY = 0;// 移动速度大于该值视为有效速度

		public MyGestrueListener(Context context) {
			mContext = context;
		}

		/**
		 * Returning true here makes the touch listener report the down event as handled, so the
		 * view keeps receiving the rest of the gesture; returning false would lose the later fling
		 * and tap callbacks.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			// 按住屏幕时触发的动作
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		/**
		 * Plain taps are handled in onSingleTapConfirmed instead, so returning false here sends
		 * nothing.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		/**
		 * Scrolling sends nothing; only the completed fling is turned into a command.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			// 在触屏上移动手指  一直滑动需要调用；
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		/**
		 * Horizontal checks come first and need |dx| greater than |dy|, vertical ones need |dy|
		 * greater than |dx|, so a swipe with equal sides sends nothing. Example: down at
		 * x=300,y=100 and up at x=200,y=120 gives dx=100 over 50 with |dy|=20 under 100, so it is
		 * a left swipe and sends 83.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			System.out.println("滑动。。。。。");
			//当视图选择向左滑
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())) {
				sendCmd(mImg_left, 83);
			}// 当视图选择向右滑
			else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())) {
				sendCmd(mImg_right, 84);
			}// 向上滑
			else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
				sendCmd(mImg_up, 81);
			}// 向下滑
			else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
				sendCmd(mImg_down, 82);
			}
			// Returns true even when no direction matched, so short or diagonal flings are
			// consumed without a command.
			return true;
		}

		/**
		 * Fires only once the detector is sure no second tap follows, so a double tap sends 86
		 * alone, never 85 as well.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// 解决单击事件。只被触发一次
			System.out.println("单击。。。。。");
			sendCmd(mText_click, 85);
			return true;
		}

		/**
		 * Sends on the second tap's down event; the remaining events of that tap go to
		 * onDoubleTapEvent.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("双击了。。。。。。");
			sendCmd(mText_double, 86);
			return true;
		}

		/**
		 * Returning false leaves the rest of the double-tap sequence unhandled, so only
		 * onDoubleTap sends a command.
		 */
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			// 双击事件
			return false;
		}
	}
}
