/*
 * Turns the screen into an infrared remote for a TV, DVD or similar device. onCreate reads the
 * device id, model, gateway id and title from the launching Intent. It then builds two ViewPager
 * pages of keys plus a gesture pad, and every key and gesture ends in sendCmd with a fixed command
 * number. In control mode sendCmd calls SendMessage.sendTVCmd when model is nonzero and
 * SendMessage.sendDVDCmd when it is zero. In learning mode it calls SendMessage.IRLearning,
 * flashes the pressed view and starts a 10-second timeout; the flags mIsReadLine, isReading and
 * mNeedShake and mReadLineTimer are shared by onClick, sendCmd, the timer task and myHandler.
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

/**电视机、数字接收机、DVD等红外遥控
 */
public class Main_Ser_TV extends Activity implements View.OnClickListener {
	
	private RadioButton mControl, mReadLine;
	private Button mBtn_switch, mBtn_one, mBtn_two, mBtn_three,
	mBtn_four, mBtn_five, mBtn_six,mBtn_seven, mBtn_eight, 
	mBtn_nine, mBtn_zero, mBtn_print, mBtn_input, 
	mBtn_CH_add, mBtn_CH_sub, mBtn_Vol_add, mBtn_Vol_sub, 
	mBtn_menu, mBtn_mute, mBtn_info, mBack;
	private ImageView mImg_up, mImg_down, mImg_left, mImg_right;
	private TextView mText_click, mText_double, mTitle;
	private RadioGroup mControlGroup, mPrintGroup;
	private ViewPager mViewPager;
	/**
	 * Pages handed to the ViewPager adapter in this order: index 0 is view1 (power key and gesture
	 * pad), index 1 is view2 (number and function keys).
	 */
	private List<View> mLayouts = new ArrayList<View>();//菜单数据集合
	private LayoutInflater inflater;

	private View view1, view2;
	
	/**
	 * Receives events only from the touch listener on the arrow layout in view1; MyGestrueListener
	 * turns taps, double taps and flings there into commands.
	 */
	GestureDetector mGestureDetector;
	// 手势管理监听类
	
	private boolean mNeedShake = false;//判断是否需要抖动图片
	/**
	 * Selects the branch in sendCmd: true after the read-line radio button is clicked, false after
	 * the control radio button is clicked.
	 */
	private boolean mIsReadLine = false;//是否是读取编码
	private boolean isDIY = false;//是否是自学习的电视
	private int btnID = 0;//电视的ID
	private int model = 0;//电视机型号
	private int zigbeeID = 0;//网关ID
	/**
	 * Sound id returned by SoundPool.load; it is meaningful only when sp is non-null.
	 */
	private int btnMusic;// 播放的声音资源
	private SoundPool sp;// 音频回收容器
	private String mTitleText = "";//标题里的设备名称
	private Timer mReadLineTimer;//超时计时器
	/**
	 * Blocks a second learning request while one is pending; the timer task, a what-2 message and
	 * both mode buttons clear it.
	 */
	private boolean isReading = false;//是否正在读取编码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tv_diy);
		Main_HomePage.currentIR = 102;
		
		inflater = getLayoutInflater();
		
		mGestureDetector = new GestureDetector(this,
				new MyGestrueListener(this));
		mGestureDetector.setIsLongpressEnabled(true);
		
		// The launching Intent must carry extras, because a null getExtras() would throw here;
		// missing int keys read as 0, which selects the DVD path for model.
		isDIY= this.getIntent().getExtras().getBoolean("isdiy");
		btnID = this.getIntent().getExtras().getInt("id");
		zigbeeID=this.getIntent().getExtras().getInt("zigbeeid");
		System.out.println("电视ID"+btnID);
		model = this.getIntent().getExtras().getInt("model");
		mTitleText = this.getIntent().getExtras().getString("title");
		
		// Built on the main thread, so messages posted from the Timer's background thread are
		// handled on the UI thread, where the toasts can be shown.
		mHandler = new myHandler();

		initView();
		
		// 获取声音设置值
		settings = getSharedPreferences("smarthome_file",
				Context.MODE_PRIVATE);
		// A stored value of 0 (or no value) leaves sp null and disables click sounds; a value n
		// above 0 loads MyData.btnSound[n - 1], so 1 loads the first entry.
		int num = settings.getInt("sound1", 0);// 获取声音选项1的值
		if (num > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[num - 1], 5);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the static reference cleared, a timeout that fires after the screen closes finds
		// null and posts nothing.
		mHandler = null;
	}

	SharedPreferences settings;

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, R.anim.popup_anim_out);
	}

	// 计算字体大小
		private int getTextSize(int divide) {
			// The longer screen side is used, but it cancels out: rate is width / (width × 0.27) ≈
			// 3.70 for any nonzero width. So divide 4 gives 14, 5 gives 18 and 7 gives 25 after
			// the int cast.
			int width = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
					: MainActivity.mDisplayHeight;// 得到一个长方向
			double minWidth = (width) * 0.27;
			float rate = (float) (width / minWidth);
			return (int) (divide * rate);
		}

	public static myHandler mHandler;// mHandler内部类

	private void initView() {

		mBack = (Button) findViewById(R.id.main_tv_back);
		mTitle = (TextView) findViewById(R.id.main_tv_title);
		mTitle.setText(mTitleText);
		mPrintGroup = (RadioGroup) findViewById(R.id.main_tv_printgroup);
		mControlGroup = (RadioGroup) findViewById(R.id.main_tv_controlgroup);
		// For any nonzero model the mode radio group is hidden.
		if(model!=0){
			mControlGroup.setVisibility(View.INVISIBLE);
		}
		mControl = (RadioButton) findViewById(R.id.main_tv_control);
		mReadLine = (RadioButton) findViewById(R.id.main_tv_readline);
		mViewPager = (ViewPager) findViewById(R.id.main_tv_centerview);

		mTitle.setTextSize(getTextSize(4));
		mControl.setTextSize(getTextSize(4));
		mReadLine.setTextSize(getTextSize(4));
		
		mBack.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadLine.setOnClickListener(this);

		//初始化viewpager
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
				
				//设置字体大小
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
				
				// 放入list中
				mLayouts.add(view1);
				mLayouts.add(view2);
				
				mViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
				// The page indicator is updated from the scroll-state callback; onPageSelected
				// does nothing.
				mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int postion) {
						
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						// Reads the pager's current item, so the indicator follows whichever page
						// the scroll settled on; only positions 0 and 1 have indicator buttons.
						int curPos = mViewPager.getCurrentItem();
						// 更新页面指示
						switch (curPos) {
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
				
				RelativeLayout layout = (RelativeLayout) view1
						.findViewById(R.id.main_ser_item_arrowlayout);
				layout.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Keeps the ViewPager from claiming horizontal swipes on the pad, so left
						// and right flings reach the gesture detector instead of turning the page.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						// Because onDown returns true, the detector's result is true for
						// ACTION_DOWN, which keeps the rest of the gesture flowing to this
						// listener.
						return mGestureDetector.onTouchEvent(event);
					}
				});
		
				
				
	}

	/**
	 * Fades the view out and back in, 400 ms each way, with each half starting the other on its
	 * end while mNeedShake is true. Clearing the flag stops the loop at the next half's end;
	 * without fillAfter, the view then shows normally.
	 */
	private void shakeAnimation(final View view) {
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
				if(mNeedShake){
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
				if(mNeedShake){
					animation2.reset();
					view.startAnimation(animation1);
				}
			}
		});
		view.startAnimation(animation1);
	}
	
	//发送命令
	private void sendCmd(final View view, int cmd){
		// Learning mode: a press while a session is pending (isReading true) is ignored entirely,
		// including its animation and command.
		if(mIsReadLine){//读取编码,需要抖动 
			if(!isReading){
				isReading = true;
				mNeedShake = true;
				shakeAnimation(view);
				// The view still flashes and the timeout still runs when there is no connection;
				// only the IRLearning call is skipped.
				if(Main_HomePage.isConnect){//发送开始学习红外编码
					SendMessage.IRLearning(btnID, cmd,zigbeeID);
				}
				// A new Timer is made per session; it is cancelled by either mode button or a
				// what-2 message, otherwise it fires once after 10 000 ms.
				mReadLineTimer = new Timer();
				mReadLineTimer.schedule(new TimerTask(){

					@Override
					public void run() {
						// Runs on the Timer thread: it resets the flags, which also ends the
						// flashing, and hands the timeout toast to the main-thread handler as what
						// 0.
						isReading = false;
						mNeedShake = false;
						Message msg = new Message();
						msg.what = 0;
						// Copies the static field into a local first, so an onDestroy that nulls
						// it between the check and the send cannot cause a NullPointerException.
						myHandler handler = mHandler;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				}, 10*1000);
			}
		}else {//非读取编码状态
			if(Main_HomePage.isConnect){
				// A nonzero model passes the model to sendTVCmd; model 0 uses sendDVDCmd, which
				// takes no model. Nothing is sent while Main_HomePage.isConnect is false.
				if(model!=0){//非自学习电视
					SendMessage.sendTVCmd(btnID, model,cmd,zigbeeID);
				}else {
					SendMessage.sendDVDCmd(btnID, cmd,zigbeeID);
				}
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every click except back plays the loaded sound at full volume, once, at normal rate, but
		// only if sp was created in onCreate.
		if (sp != null && v.getId()!=R.id.main_tv_back){
			sp.play(btnMusic, 1, 1, 0, 0, 1);
		}
		switch (v.getId()) {
		case R.id.main_tv_back:
			finish();
			break;
		case R.id.main_tv_readline://读取编码
			// Both mode buttons reset a pending session and cancel its timer, so a stale timeout
			// toast cannot appear after the mode changes.
			mIsReadLine = true;
			isReading = false;
			mNeedShake = false;
			if(mReadLineTimer!=null){
				mReadLineTimer.cancel();
				mReadLineTimer = null;
			}
			break;
		case R.id.main_tv_control://电视控制
			mIsReadLine = false;
			isReading = false;
			mNeedShake = false;
			if(mReadLineTimer!=null){
				mReadLineTimer.cancel();
				mReadLineTimer = null;
			}
			break;
		case R.id.main_ser_item_open:
			// Each key maps to a fixed command number passed unchanged to sendCmd; the view passed
			// in is the one that flashes in learning mode.
			sendCmd(mBtn_switch, 2);
			break;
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
		case R.id.main_ser_item_zero:
			sendCmd(mBtn_zero, 34);
			break;
		case R.id.main_ser_item_print:
			sendCmd(mBtn_print, 35);
			break;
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
		default:
			break;
		}
	}

	public class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what 0 comes from the learning timer; what 2 marks a learning success, and other
			// values are ignored.
			switch (msg.what) {
			case 0:// 读取超时提示
				Toast.makeText(Main_Ser_TV.this, getResources().getString(R.string.main_en_lear_timeout), Toast.LENGTH_LONG).show();
				break;
			case 2:// 读取成功提示
				Toast.makeText(Main_Ser_TV.this, getResources().getString(R.string.main_en_lear_succeed), Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				// Cancelling the pending timer here keeps a timeout toast from following the
				// success toast.
				if(mReadLineTimer!=null){
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Both tests are strict: a move of exactly 50 pixels does not count. Because the velocity
		 * minimum is 0, any nonzero speed on the main axis passes.
		 */
		private static final int FLING_MIN_DISTANCE = 50;// 移动最小距离
		private static final int FLING_MIN_VELOCITY = 0;// 移动最小速度
		private Context mContext;// 上下文

		public MyGestrueListener(Context context) {
			mContext = context;
		}

		// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown is what lets the detector go on to report taps, double
			// taps and flings for this gesture.
			return true;
		}

		// 用户按下屏幕并迅速移动,用户按下触摸屏，并拖动，由1个MotionEvent ACTION_DOWN,
		// 多个ACTION_MOVE触发
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return false;
		}

		// 用户长按触摸屏，由多个MotionEvent ACTION_DOWN触发
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		// 用户按下触摸屏、快速移动后松开即触发这个事件
		// 参数：
		// e1：第1个ACTION_DOWN MotionEvent
		// e2：最后一个ACTION_MOVE MotionEvent
		// velocityX：X轴上的移动速度，像素/秒
		// velocityY：Y轴上的移动速度，像素/秒
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			System.out.println("滑动。。。。。");
			// The dominant axis decides the direction. For example, a move from x 200 to x 100
			// with 20 pixels of vertical drift sends 83, and the same move rightward sends 84. A
			// move with equal horizontal and vertical distance matches no branch, so nothing is
			// sent.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) {// X 向左滑动
				sendCmd(mImg_left, 83);
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) {// 右滑动
				sendCmd(mImg_right, 84);
			} else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {// Y 上滑动
				sendCmd(mImg_up, 81);
			} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {// 下滑动
				sendCmd(mImg_down, 82);
			}
			return true;
		}

		// 用户轻触触摸屏，尚未松开或拖动，由一个1个MotionEvent ACTION_DOWN触发
		// 注意和onDown()的区别，强调的是没有松开或者拖动的状态
		@Override
		public void onShowPress(MotionEvent e) {

			super.onShowPress(e);
		}

		// 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return false;
		}

		// 用户双击触摸屏，由2个MotionEvent ACTION_DOWN触发
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("双击了。。。。。。");
			// onSingleTapConfirmed fires only when no second tap follows, so a double tap sends 86
			// alone and never also 85.
			sendCmd(mText_double, 86);
			return true;
		}

		// 双击的第二下Touch down和move和up都会收到回调
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {

			return false;
		}

		// 用户单击触摸屏，由1个MotionEvent ACTION_DOWN触发
		// 而且它和onDoubleTap是不可能同时触发的。
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			System.out.println("单击。。。。。");
			sendCmd(mText_click, 85);
			return true;
		}
	}
}
