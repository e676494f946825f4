/*
 * Shows a two-page remote-control screen whose buttons, taps and swipes each map to a fixed
 * integer command code, sent through SendMessage together with the button id and zigbee id taken
 * from the launching intent. A RadioButton pair switches between normal mode, where sendCmd sends
 * the code at once, and learning mode, where sendCmd starts an IR learning request, blinks the
 * pressed view and arms a 10-second timeout timer. Learning ends when the static mHandler receives
 * a success, failure or timeout message, which clears the shared isReading and mNeedShake flags
 * that gate further learning and stop the blinking. A GestureDetector on the arrow pad turns
 * single tap, double tap and four-way flings into commands through the same sendCmd path.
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

//卫星遥控
public class Main_Ser_Sat extends Activity implements View.OnClickListener{
	private Button mBack;//返回
	private TextView mTitle;//标题
	private RadioGroup mPrintGroup;//切换按钮框
	private RadioButton mControl; //控制按钮
	private RadioButton mReadLine;//学习红外按钮
	private ViewPager mViewPager;//切换框
	private List<View> mLayouts = new ArrayList<View>();//切换界面集合
	private LayoutInflater inflater;//layout转view
	
	private View view1,view2;
	private Button mBtn_switch,mBtn_stop,mBtn_play,mBtn_pause,//dvd控制按钮
					mBtn_previous,mBtn_next,mBtn_rewind,mBtn_wind,
					mBtn_one,mBtn_two,mBtn_three,mBtn_four,mBtn_five,
					mBtn_six,mBtn_seven,mBtn_eight,mBtn_nine,mBtn_zero,
					mBtn_print,mBtn_menu,mBtn_lookback,mBtn_bilingual,
					mBtn_programme,mBtn_CH_add,mBtn_CH_sub,mBtn_Vol_add,
					mBtn_Vol_sub;
	
	private ImageView mImg_up,mImg_down,mImg_left,mImg_right;//dvd方向按钮
	private TextView mText_click,mText_double;//dvd中间区域
	
	
	/**
	 * While true, each fade animation started by shakeAnimation starts the opposite fade when it
	 * ends; clearing it lets the blink stop after the current 400 ms fade.
	 */
	private boolean mNeedShake = false;//标记是否需要抖动
	/**
	 * Set by the control and learning RadioButtons in onClick; decides whether sendCmd sends a
	 * command or starts learning.
	 */
	private boolean mIsReadLine = false;//标记是否进入学习状态
	/**
	 * Read from the intent extra "id" and passed with every send and learning call.
	 */
	private int btnID = 0;//按钮id
	private String mTitleText = "";//标题内容
	/**
	 * Guards learning so that only one learning request runs at a time; set in sendCmd and cleared
	 * by the timer or by handler messages 2 and 3.
	 */
	private boolean isReading = false;//标记是否正在学习
	private Timer mReadLineTimer;//定时器
	GestureDetector mGestureDetector;//手势识别
	/**
	 * Read from the intent extra "zigbeeid" and passed as the last argument of every send and
	 * learning call.
	 */
	private int zigbeeID = 0;//红外转发id编号
	
	SharedPreferences settings;
	private SoundPool sp; 
	private int btnMusic; 
	
	/**
	 * Static so code outside this instance can post learning results to it; it is replaced on each
	 * onCreate and nulled in onDestroy.
	 */
	public static myHandler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_sat);
		Main_HomePage.currentIR = 106;
		inflater = getLayoutInflater();
		mGestureDetector = new GestureDetector(this,new MyGestrueListener(this));
		mGestureDetector.setIsLongpressEnabled(true);
		
		
		// getExtras() is dereferenced directly, so this screen must be started with an intent
		// carrying extras.
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");
		btnID = getIntent().getExtras().getInt("id");
		mTitleText = getIntent().getExtras().getString("title");
		
		// Created before initView and before any timer can run, so sendCmd's timeout task finds a
		// handler while the activity lives.
		mHandler = new myHandler();
		initView();
		
		settings = getSharedPreferences(
				"smarthome_file", Context.MODE_PRIVATE);
		// A stored "sound1" of 0 or less leaves sp null, which turns off the click sound in
		// onClick; a value n > 0 loads entry n-1 of MyData.btnSound, so 1 picks the first entry.
		int index = settings.getInt("sound1",0);
		if(index>0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5); 
			btnMusic = sp.load(this,MyData.btnSound[index-1], 5);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the static reference lets a pending learning timer see null and skip posting
		// its timeout to a destroyed activity.
		mHandler = null;
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, R.anim.popup_anim_out);
	}
	
	/*按屏幕较长边换算字体大小*/
	private int getTextSize(int size) {
		float sum = 0;
		int value = MainActivity.mDisplayWidth;
		if (value <= MainActivity.mDisplayHeight){
			value = MainActivity.mDisplayHeight;
		}

		// The screen side cancels out, so textSide is 1/0.27 ≈ 3.7037 for any non-zero side; for
		// example size 4 gives 14.81, truncated to 14, and size 7 gives 25.9, truncated to 25. A
		// side of 0 gives 0/0, which is NaN, and the int cast then returns 0.
		float textSide = (float) (value/(value * 0.27));

		sum = size*textSide;
		return (int) sum;
		
	}
	
	private void initView() {
		mBack = (Button) findViewById(R.id.main_sat_back);
		mTitle = (TextView) findViewById(R.id.main_sat_title);
		mPrintGroup = (RadioGroup) findViewById(R.id.main_sat_printgroup);
		mTitle.setText(mTitleText);
		
		mControl = (RadioButton) findViewById(R.id.main_sat_control);
		mReadLine = (RadioButton) findViewById(R.id.main_sat_readline);
		mViewPager = (ViewPager) findViewById(R.id.main_sat_centerview);
		
		mTitle.setTextSize(getTextSize(4));
		mControl.setTextSize(getTextSize(4));
		mReadLine.setTextSize(getTextSize(4));
		
		mBack.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadLine.setOnClickListener(this);
		
		// view1 uses the dvd item layout, so the first page's views are looked up by main_dvd_*
		// ids while the second page uses main_sat_* ids.
		view1 = inflater.inflate(R.layout.main_dvd_itemlayout1, null);
		view2 = inflater.inflate(R.layout.main_sat_itemlayout2, null);

		mBtn_switch = (Button) view1.findViewById(R.id.main_dvd_power);
		mBtn_stop = (Button) view1.findViewById(R.id.main_dvd_stop);
		mBtn_play = (Button) view1.findViewById(R.id.main_dvd_play);
		mBtn_pause = (Button) view1.findViewById(R.id.main_dvd_pause);
		mBtn_previous = (Button) view1.findViewById(R.id.main_dvd_previous);
		mBtn_next = (Button) view1.findViewById(R.id.main_dvd_next);
		mBtn_rewind = (Button) view1.findViewById(R.id.main_dvd_rewind);
		mBtn_wind = (Button) view1.findViewById(R.id.main_dvd_wind);
		
		mText_click = (TextView) view1.findViewById(R.id.main_dvd_click);
		mText_double =  (TextView) view1.findViewById(R.id.main_dvd_doubleclick);
		
		mImg_left = (ImageView) view1.findViewById(R.id.main_dvd_left);
		mImg_right = (ImageView) view1.findViewById(R.id.main_dvd_right);
		mImg_up = (ImageView) view1.findViewById(R.id.main_dvd_up);
		mImg_down = (ImageView) view1.findViewById(R.id.main_dvd_down);
		
		mBtn_one = (Button) view2.findViewById(R.id.main_sat_item_one);
		mBtn_two = (Button) view2.findViewById(R.id.main_sat_item_two);
		mBtn_three = (Button) view2.findViewById(R.id.main_sat_item_three);
		mBtn_four = (Button) view2.findViewById(R.id.main_sat_item_four);
		mBtn_five = (Button) view2.findViewById(R.id.main_sat_item_five);
		mBtn_six = (Button) view2.findViewById(R.id.main_sat_item_six);
		mBtn_seven = (Button) view2.findViewById(R.id.main_sat_item_seven);
		mBtn_eight = (Button) view2.findViewById(R.id.main_sat_item_eight);
		mBtn_nine = (Button) view2.findViewById(R.id.main_sat_item_nine);
		mBtn_zero = (Button) view2.findViewById(R.id.main_sat_item_zero);
		mBtn_print = (Button) view2.findViewById(R.id.main_sat_item_print);
		mBtn_menu = (Button) view2.findViewById(R.id.main_sat_item_menu);
		mBtn_lookback = (Button) view2.findViewById(R.id.main_sat_item_lookback);
		mBtn_bilingual = (Button) view2.findViewById(R.id.main_sat_item_bilingual);
		mBtn_programme = (Button) view2.findViewById(R.id.main_sat_item_programme);
		mBtn_CH_add = (Button) view2.findViewById(R.id.main_sat_item_ch_add);
		mBtn_CH_sub = (Button) view2.findViewById(R.id.main_sat_item_ch_sub);
		mBtn_Vol_add = (Button) view2.findViewById(R.id.main_sat_item_vol_add);
		mBtn_Vol_sub = (Button) view2.findViewById(R.id.main_sat_item_vol_sub);
		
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
		mBtn_lookback.setTextSize(getTextSize(5));
		mBtn_bilingual.setTextSize(getTextSize(5));
		mBtn_programme.setTextSize(getTextSize(5));
		
		// Every button uses this activity as its listener, so onClick tells them apart by view id.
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
		mBtn_lookback.setOnClickListener(this);
		mBtn_bilingual.setOnClickListener(this);
		mBtn_programme.setOnClickListener(this);
		mBtn_CH_add.setOnClickListener(this);
		mBtn_CH_sub.setOnClickListener(this);
		mBtn_Vol_add.setOnClickListener(this);
		mBtn_Vol_sub.setOnClickListener(this);
		
		mLayouts.add(view1);
		mLayouts.add(view2);
		
		// List order fixes page order: index 0 is the arrow and playback page and index 1 the
		// number pad, which the page listener below relies on.
		mViewPager.setAdapter(new MyViewPagerAdapter(Main_Ser_Sat.this, mLayouts));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Syncs the indicator RadioGroup with the page shown whenever the scroll state
				// changes, so a swipe and the indicator stay in step.
				int count = mViewPager.getCurrentItem();
				switch (count) {
				case 0:
					mPrintGroup.check(R.id.main_sat_print1);
					break;
				case 1:
					mPrintGroup.check(R.id.main_sat_print2);
				default:
					break;
				}
			}
		});
		RelativeLayout layout = (RelativeLayout) view1.findViewById(R.id.main_dvd_arrowlayout);
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Stops ancestors, the ViewPager among them, from intercepting this gesture, so a
				// horizontal fling on the arrow pad reaches the detector and is not turned into a
				// page change.
				arg0.getParent().requestDisallowInterceptTouchEvent(true);
				return mGestureDetector.onTouchEvent(arg1);
			}
		});
	}
	
	/*手势*/
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A fling must cover more than 50 pixels along its main axis; since the minimum velocity
		 * is 0, any non-zero speed in that direction is enough.
		 */
		private static final int FLING_MIN_DISTANCE = 50;
		private static final int FLING_MIN_VELOCITY = 0;
		private Context mContext;

		public MyGestrueListener(Context context) {
			mContext = context;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("双击了。。。。。。");
			
			// Double tap sends code 86 with the center label as the view that blinks in learning
			// mode.
			sendCmd(mText_double, 86);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			
			// Returning true claims the down event, so the touch listener returns true and the pad
			// keeps receiving the rest of the gesture; without it no fling or tap callback would
			// fire.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			System.out.println("滑动。。。。。");
			   // The four branches test in order: left, right, up, down, and the axis with the
			   // larger travel wins. For example, a start at (300,100) and end at (200,120) moves
			   // 100 left against 20 vertical, so code 83 is sent for the left arrow. Moves of 50
			   // pixels or less send nothing, but the fling is still reported as handled.
			   if (((e1.getX() - e2.getX() > FLING_MIN_DISTANCE) && 
					   Math.abs(velocityX) > FLING_MIN_VELOCITY) && Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())) {
				   sendCmd(mImg_left, 83);
				   
			   }
			   else if (((e2.getX() - e1.getX() > FLING_MIN_DISTANCE) && 
					   Math.abs(velocityX) > FLING_MIN_VELOCITY) && Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())) {
				   sendCmd(mImg_right, 84);
				   
			   }
			   else if (((e1.getY() - e2.getY() > FLING_MIN_DISTANCE) && 
					   Math.abs(velocityY) > FLING_MIN_VELOCITY) && Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
				   sendCmd(mImg_up, 81);
				   
			   }
			   else if (((e2.getY() - e1.getY() > FLING_MIN_DISTANCE) && 
					   Math.abs(velocityY) > FLING_MIN_VELOCITY) && Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
				   sendCmd(mImg_down, 82);
				   
			   }
			   
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			
			// Returning false leaves scroll movement unhandled; only the fling at its end can send
			// a direction command.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The confirmed callback waits until a double tap is ruled out, so a double tap sends
			// only 86 and never 85 as well.
			System.out.println("单击。。。。。");
			
			sendCmd(mText_click, 85);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			return false;
		}
		
	}
	public class myHandler extends Handler{
		@Override
		public void handleMessage(Message msg)
		{
			// Codes 2 and 3 end learning and cancel the timeout timer; code 0 comes from that
			// timer, which has already cleared both flags itself, so here it only shows the toast.
			int key = msg.what;
			switch(key){
			case 2://学习成功
				Toast.makeText(Main_Ser_Sat.this, getResources().getString(R.string.main_en_lear_succeed), Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				if(mReadLineTimer != null){
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;
			case 3://学习失败
				Toast.makeText(Main_Ser_Sat.this, getResources().getString(R.string.main_en_lear_failure), Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				if(mReadLineTimer != null){
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;	
			case 0://学习超时
				Toast.makeText(Main_Ser_Sat.this, getResources().getString(R.string.main_en_lear_timeout), Toast.LENGTH_LONG).show();
				break;
			}
			// Any other what value is ignored apart from this default Handler processing.
			super.handleMessage(msg);
		}
	}
	
	/*dvd控制发送*/
	private void sendCmd(View view,int cmd) {
		// In learning mode a press while isReading is true does nothing, so a second button cannot
		// start a parallel learning session or a second timer.
		if(mIsReadLine){//学习状态
			if(!isReading){
				isReading = true;
				mNeedShake = true;
				shakeAnimation(view);
				// When not connected the blinking and the timeout still run, so the user sees a
				// timeout after 10 seconds instead of an immediate error.
				if(Main_HomePage.isConnect)//判断是否连接上
					SendMessage.IRLearning(btnID, cmd,zigbeeID);//学习红外
				// A new Timer is made for each learning session; mHandler's success and failure
				// cases cancel and null it, and the timer itself fires only once.
				mReadLineTimer = new Timer();
				mReadLineTimer.schedule(new TimerTask(){

					@Override
					public void run() {
						// Runs on the Timer thread, not the UI thread, so the toast is left to the
						// handler; clearing mNeedShake here makes the blink stop once the current
						// fade ends.
						isReading = false;
						mNeedShake = false;
						Message msg = new Message();
						msg.what = 0;
						// The static field is read once so the null check and the send act on the
						// same reference even if onDestroy nulls it in between.
						myHandler handler = mHandler;
						if(handler != null)
							handler.sendMessage(msg);
					}
					
				}, 10000);
			}
		}else{
			// In normal mode a press is dropped without notice when not connected.
			if(Main_HomePage.isConnect)//判断是否连接上
				SendMessage.sendDVDCmd(btnID, cmd,zigbeeID);
		}
	}

	/*点击事件*/
	@Override
	public void onClick(View arg0) {
		// The sound plays before the switch for every view except the back button, including the
		// two mode RadioButtons.
		if(sp!=null){
			if(arg0.getId() != R.id.main_sat_back){
				sp.play(btnMusic, 1, 1, 0, 0, 1); 
			}
		}
		switch (arg0.getId()) {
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
		case R.id.main_sat_item_ch_add:
			sendCmd(mBtn_CH_add, 16);
			break;
		case R.id.main_sat_item_ch_sub:
			sendCmd(mBtn_CH_sub, 17);
			break;
		case R.id.main_sat_item_vol_add:
			sendCmd(mBtn_Vol_add, 18);
			break;
		case R.id.main_sat_item_vol_sub:
			sendCmd(mBtn_Vol_sub, 19);
			break;
		case R.id.main_sat_back:
			finish();
			break;
		case R.id.main_sat_control:
			// Switching mode does not touch isReading or the timer, so a learning session already
			// started still runs to its result or timeout.
			mIsReadLine = false;
			break;
		case R.id.main_sat_readline:
			mIsReadLine = true;
			break;	
		// Keypad codes run 1 to 9 for the digits, then 10 for the print key and 11 for zero, then
		// 12 to 15 for the text keys; channel and volume keys use 16 to 19, and the first page's
		// playback keys use 20 to 27.
		case R.id.main_sat_item_one:
			sendCmd(mBtn_one, 1);
			break;
		case R.id.main_sat_item_two:
			sendCmd(mBtn_two, 2);
			break;
		case R.id.main_sat_item_three:
			sendCmd(mBtn_three, 3);
			break;
		case R.id.main_sat_item_four:
			sendCmd(mBtn_four, 4);
			break;
		case R.id.main_sat_item_five:
			sendCmd(mBtn_five, 5);
			break;
		case R.id.main_sat_item_six:
			sendCmd(mBtn_six, 6);
			break;
		case R.id.main_sat_item_seven:
			sendCmd(mBtn_seven, 7);
			break;
		case R.id.main_sat_item_eight:
			sendCmd(mBtn_eight, 8);
			break;
		case R.id.main_sat_item_nine:
			sendCmd(mBtn_nine, 9);
			break;	
		case R.id.main_sat_item_print:
			sendCmd(mBtn_print, 10);
			break;
		case R.id.main_sat_item_zero:
			sendCmd(mBtn_zero, 11);
			break;
		case R.id.main_sat_item_menu:
			sendCmd(mBtn_menu, 12);
			break;
		case R.id.main_sat_item_lookback:
			sendCmd(mBtn_lookback,13);
			break;
		case R.id.main_sat_item_bilingual:
			sendCmd(mBtn_bilingual,14);
			break;
		case R.id.main_sat_item_programme:
			sendCmd(mBtn_programme, 15);
			break;
		default:
			break;
		}
	}
	
	//学习按钮抖动动画
		private void shakeAnimation(final View view) {
			// The two fades hand off to each other from onAnimationEnd, giving a blink with a 400
			// ms fade-out followed by a 400 ms fade-in for as long as mNeedShake stays true.
			final AlphaAnimation animation1 = new AlphaAnimation(1.f, 0.f); 
			final AlphaAnimation animation2 = new AlphaAnimation(0.f, 1.f); 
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
					if (mNeedShake) {
						// Each animation is reset before the other starts, so it can be started
						// again cleanly on the next cycle.
						animation1.reset();
						view.startAnimation (animation2);//重新开始下一个动画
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
						view.startAnimation (animation1);
					}
					
				}
			});
			
			 // Starting the first fade-out sets off the loop; the view keeps whatever alpha the
			 // last fade left once mNeedShake is cleared.
			 view.startAnimation (animation1); 
		} 
		
}
