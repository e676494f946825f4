/*
 * Shows a two-page remote-control screen for one device and turns each press or gesture into a
 * numeric command that SendMessage.sendModCmd sends together with the device's zigbeeID. onCreate
 * reads the device id and title from the launching Intent, builds both pages in initView and may
 * load a click sound chosen in shared preferences. Buttons on either page are dispatched by view
 * id in onClick. Taps, double taps and flings on the first page's arrow area reach
 * MyGestrueListener through a GestureDetector and go out via sendCmd. A RadioGroup mirrors which
 * ViewPager page is showing.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.DalviTo.Adapter.MyViewPagerAdapter;
import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;
import java.util.List;

public class Main_Ser_Mod extends Activity implements View.OnClickListener{

	/**
	 * Device id read once in onCreate and passed as the second argument of every command sent from
	 * this screen.
	 */
	private int zigbeeID = 0;//mark which device
	
	/**
	 * Pages handed to the ViewPager adapter; the order of adding sets the page index, so view1 is
	 * page 0 and view2 is page 1, matching the indicator switch in onPageScrollStateChanged.
	 */
	private List<View> mLayouts = new ArrayList<View>();
	
	private LayoutInflater inflater ;
	private View view1,view2;
	
	private RadioGroup mPrintGroup;//点信号
	private ViewPager mViewPager;//图层
	private Button mBack;//返回按钮
	private TextView mTitle;
	private Button mBtn_switch;
	private Button mBtn_stop ;
	private Button mBtn_play ;
	private Button mBtn_pause ;
	private Button mBtn_previous ;
	private Button mBtn_next ;
	private Button mBtn_rewind ;
	private Button mBtn_wind ;
	private TextView mText_double;
	private TextView mText_click;
	private ImageView mImg_right;
	private ImageView mImg_left ;
	private ImageView mImg_down ;
	private ImageView mImg_up ;
	
	private Button mBtn_one;
	private Button mBtn_two;
	private Button mBtn_three;
	private Button mBtn_four;
	private Button mBtn_five;
	private Button mBtn_six;
	private Button mBtn_seven;
	private Button mBtn_eight;
	private Button mBtn_nine;
	private Button mBtn_primary;
	private Button mBtn_zero;
	private Button mBtn_language;
	private Button mBtn_main;
	private Button mBtn_programme;
	private Button mBtn_mute;
	private Button mBtn_i;
	private Button mBtn_r;
	private Button mBtn_g;
	private Button mBtn_y;
	private Button mBtn_CH_add;
	private Button mBtn_CH_sub;
	private Button mBtn_Vol_add;
	private Button mBtn_Vol_sub;
	
	private String mTitleText="";
	/**
	 * Stays null when the stored sound setting is 0, and onClick relies on that null check to skip
	 * the click sound.
	 */
	private SoundPool sp;//声音池
	/**
	 * Sound id returned by SoundPool.load and later passed to play; only meaningful when sp is
	 * non-null.
	 */
	private int btnMusic;
	SharedPreferences settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_mod);
		// The inflater must be set before initView runs, because initView inflates both pages with
		// it.
		inflater = getLayoutInflater();
		// Created before initView so the arrow-area touch listener has a detector to feed events
		// into.
		mGestureDetector = new GestureDetector(this,new MyGestrueListener(this));
		mGestureDetector.setIsLongpressEnabled(true);
		// getExtras() must be non-null here, so the launching Intent has to carry extras; a
		// missing "zigbeeid" key yields 0.
		zigbeeID = this.getIntent().getExtras().getInt("zigbeeid");//get device id
		mTitleText = this.getIntent().getExtras().getString("title");
		initView();
		settings = this.getSharedPreferences("smarthome_file", MODE_PRIVATE);
		// A value of N greater than 0 selects MyData.btnSound[N - 1], so setting 1 loads the first
		// entry; 0 or a missing key means no click sound.
		int sound1 = settings.getInt("sound1", 0);
		if (sound1 > 0) {
			// At most 10 simultaneous streams on the system stream; the same 5 is also used as the
			// load priority below.
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 声音池
			btnMusic = sp
		.load(this, MyData.btnSound[sound1 - 1], 5);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Replaces the exit animation with popup_anim_out whenever the activity pauses, including
		// when the back button finishes it.
		this.overridePendingTransition(0, R.anim.popup_anim_out);
	}
	
	/**
	 * Scales a base size by swidth / (swidth * 0.27), which simplifies to about 3.7037, so the
	 * result does not depend on the screen: 4 gives 14, 5 gives 18, 6 gives 22 and 7 gives 25
	 * after truncation. If both display sizes are 0 the ratio is NaN and the cast gives 0.
	 */
	private int getTextSize(int size)
	{
		int rate = 0;
		int w = MainActivity.mDisplayWidth;
		int h = MainActivity.mDisplayHeight;
		double textSize =0.27;
		// Uses the longer side so that portrait and landscape give the same value.
		int swidth = w>h?w:h;
		float tw = (float)(swidth/(swidth*textSize));
		rate = (int)(size*tw);
		return rate;
	}
	
	private void initView()
	{
		//top bar
		mBack = (Button) this.findViewById(R.id.main_mod_back);
		mTitle = (TextView) this.findViewById(R.id.main_mod_title);
		mPrintGroup = (RadioGroup) this.findViewById(R.id.main_mod_printgroup);
		mViewPager = (ViewPager) this.findViewById(R.id.main_mod_centerview);
		//initView
		mTitle.setText(mTitleText);
		// The title gets getTextSize(4), which is 14 as traced above.
		mTitle.setTextSize(getTextSize(4));
		mBack.setOnClickListener(this);
		// Both pages are inflated without a parent, so their layout params come only from the
		// adapter that attaches them.
		view1 = inflater.inflate(R.layout.main_dvd_itemlayout1, null);
		view2 = inflater.inflate(R.layout.main_mod_itemlayout2, null);
		mBtn_switch  = (Button) view1.findViewById(R.id.main_dvd_power);//开关
		mBtn_stop  = (Button) view1.findViewById(R.id.main_dvd_stop);
		mBtn_play = (Button) view1.findViewById(R.id.main_dvd_play);//播放
		mBtn_pause = (Button) view1.findViewById(R.id.main_dvd_pause);//暂停
		mBtn_previous = (Button) view1.findViewById(R.id.main_dvd_previous);//上一首
		mBtn_next = (Button) view1.findViewById(R.id.main_dvd_next);//下一首
		mBtn_rewind = (Button) view1.findViewById(R.id.main_dvd_rewind);//倒退
		mBtn_wind = (Button) view1.findViewById(R.id.main_dvd_wind);//快进
		mText_click = (TextView) view1.findViewById(R.id.main_dvd_click);//单击
		mText_double = (TextView) view1.findViewById(R.id.main_dvd_doubleclick);//双击
		mImg_down = (ImageView) view1.findViewById(R.id.main_dvd_down);
		mImg_left = (ImageView) view1.findViewById(R.id.main_dvd_left);
		mImg_right = (ImageView) view1.findViewById(R.id.main_dvd_right);
		mImg_up = (ImageView) view1.findViewById(R.id.main_dvd_up);//四个箭头
		mBtn_one = (Button) view2.findViewById(R.id.main_mod_item_one);
		mBtn_two = (Button) view2.findViewById(R.id.main_mod_item_two);
		mBtn_three = (Button) view2.findViewById(R.id.main_mod_item_three);
		mBtn_four = (Button) view2.findViewById(R.id.main_mod_item_four);
		mBtn_five = (Button) view2.findViewById(R.id.main_mod_item_five);
		mBtn_six = (Button) view2.findViewById(R.id.main_mod_item_six);
		mBtn_seven = (Button) view2.findViewById(R.id.main_mod_item_seven);
		mBtn_eight = (Button) view2.findViewById(R.id.main_mod_item_eight);
		mBtn_nine = (Button) view2.findViewById(R.id.main_mod_item_nine);
		mBtn_primary = (Button) view2.findViewById(R.id.main_mod_item_primary);
		mBtn_zero = (Button) view2.findViewById(R.id.main_mod_item_zero);
		mBtn_language = (Button) view2.findViewById(R.id.main_mod_item_language);
		mBtn_main = (Button) view2.findViewById(R.id.main_mod_item_main);
		mBtn_programme = (Button) view2.findViewById(R.id.main_mod_item_programme);
		mBtn_mute = (Button) view2.findViewById(R.id.main_mod_item_mute);
		mBtn_i = (Button) view2.findViewById(R.id.main_mod_item_i);
		mBtn_r = (Button) view2.findViewById(R.id.main_mod_item_r);
		mBtn_g = (Button) view2.findViewById(R.id.main_mod_item_g);
		mBtn_y = (Button) view2.findViewById(R.id.main_mod_item_y);
		mBtn_CH_add = (Button) view2.findViewById(R.id.main_mod_item_ch_add);
		mBtn_CH_sub = (Button) view2.findViewById(R.id.main_mod_item_ch_sub);
		mBtn_Vol_add = (Button) view2.findViewById(R.id.main_mod_item_vol_add);
		mBtn_Vol_sub = (Button) view2.findViewById(R.id.main_mod_item_vol_sub);//第二屏按钮赋值
		
		// Only the digit, mode and colour keys are resized; the channel and volume buttons keep
		// the size from their layout.
		mBtn_one.setTextSize(getTextSize(7));
		mBtn_two.setTextSize(getTextSize(7));
		mBtn_three.setTextSize(getTextSize(7));
		mBtn_four.setTextSize(getTextSize(7));
		mBtn_five.setTextSize(getTextSize(7));
		mBtn_six.setTextSize(getTextSize(7));
		mBtn_seven.setTextSize(getTextSize(7));
		mBtn_eight.setTextSize(getTextSize(7));
		mBtn_nine.setTextSize(getTextSize(7));
		mBtn_primary.setTextSize(getTextSize(4));
		mBtn_zero.setTextSize(getTextSize(7));
		mBtn_language.setTextSize(getTextSize(5));
		mBtn_main.setTextSize(getTextSize(5));
		mBtn_programme.setTextSize(getTextSize(4));
		mBtn_mute.setTextSize(getTextSize(5));
		mBtn_i.setTextSize(getTextSize(7));
		mBtn_r.setTextSize(getTextSize(6));
		mBtn_g.setTextSize(getTextSize(6));
		mBtn_y.setTextSize(getTextSize(6));//第二屏按钮字体大小根据屏幕大小设置
		
		// Every control on both pages shares this activity's onClick, which tells them apart by
		// view id.
		mBtn_switch.setOnClickListener(this);
		mBtn_stop.setOnClickListener(this);
		mBtn_play.setOnClickListener(this);
		mBtn_pause.setOnClickListener(this);
		mBtn_previous.setOnClickListener(this);
		mBtn_next.setOnClickListener(this);
		mBtn_rewind.setOnClickListener(this);
		mBtn_wind.setOnClickListener(this);
		mText_click.setOnClickListener(this);
		mText_double.setOnClickListener(this);
		mImg_down.setOnClickListener(this);
		mImg_left.setOnClickListener(this);
		mImg_right.setOnClickListener(this);
		mImg_up.setOnClickListener(this);
		mBtn_one.setOnClickListener(this);
		mBtn_two.setOnClickListener(this);
		mBtn_three.setOnClickListener(this);
		mBtn_four.setOnClickListener(this);
		mBtn_five.setOnClickListener(this);
		mBtn_six.setOnClickListener(this);
		mBtn_seven.setOnClickListener(this);
		mBtn_eight.setOnClickListener(this);
		mBtn_nine.setOnClickListener(this);
		mBtn_primary.setOnClickListener(this);
		mBtn_zero.setOnClickListener(this);
		mBtn_language.setOnClickListener(this);
		mBtn_main.setOnClickListener(this);
		mBtn_programme.setOnClickListener(this);
		mBtn_mute.setOnClickListener(this);
		mBtn_i.setOnClickListener(this);
		mBtn_r.setOnClickListener(this);
		mBtn_g.setOnClickListener(this);
		mBtn_y.setOnClickListener(this);
		mBtn_CH_add.setOnClickListener(this);
		mBtn_CH_sub.setOnClickListener(this);
		mBtn_Vol_add.setOnClickListener(this);
		mBtn_Vol_sub.setOnClickListener(this);//添加监听器
		
		mLayouts.add(view1);
		mLayouts.add(view2);
		// The adapter receives the list after both views are added, so it sees exactly two pages.
		mViewPager.setAdapter(new MyViewPagerAdapter(Main_Ser_Mod.this, mLayouts));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Reads the settled page instead of the state argument, so the indicator is
				// updated on each scroll-state change and ends on the page that is showing.
				int count = mViewPager.getCurrentItem();
				switch (count) {
				case 0:
					mPrintGroup.check(R.id.main_mod_print1);
					break;
				case 1:
					mPrintGroup.check(R.id.main_mod_print2);
					break;

				default:
					break;
				}
				
			}
		});
		
		//响应手势
		RelativeLayout layout = (RelativeLayout) view1.findViewById(R.id.main_dvd_arrowlayout);
		// Touches on the arrow area go to the gesture detector instead of the arrow images' own
		// click handling of the layout.
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the ViewPager parent from taking over horizontal swipes, so a left or
				// right fling here becomes a command instead of a page turn.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// The detector's return value decides whether this view keeps receiving the rest
				// of the gesture; onDown returning true is what keeps the stream coming.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
	}
	
	/**
	 * Gesture commands go out only while Main_HomePage.isConnect is true; the button cases in
	 * onClick call SendMessage.sendModCmd directly without this check.
	 */
	private void sendCmd(int type)
	{
		if(Main_HomePage.isConnect)
			SendMessage.sendModCmd(type, zigbeeID);
	}
	
	@Override
	public void onClick(View v) {
		// The click sound plays for every control except the back button, and only when a sound
		// was loaded in onCreate.
		if (sp != null) {
			if (v.getId() != R.id.main_mod_back)
				sp.play(btnMusic, 1.0f, 1.0f, 0, 0, 1.0f);
		}
		// Each case maps one control to a fixed command code sent with zigbeeID; ids not listed,
		// such as the click and double-click labels or the arrow images, fall to default and only
		// get the click sound.
		switch (v.getId()) {
		case R.id.main_dvd_power://开关*******
			SendMessage.sendModCmd(29, zigbeeID);
			break;
		case R.id.main_dvd_stop://停止*******
			SendMessage.sendModCmd(25, zigbeeID);
			break;
		case R.id.main_dvd_play://播放*******
			SendMessage.sendModCmd(20, zigbeeID);
			break;
		case R.id.main_dvd_pause://暂停******
			SendMessage.sendModCmd(28, zigbeeID);
			break;
		case R.id.main_dvd_previous://上一首******
			SendMessage.sendModCmd(26, zigbeeID);
			break;
		case R.id.main_dvd_next://下一首******
			SendMessage.sendModCmd(27, zigbeeID);
			break;
		case R.id.main_dvd_rewind://倒退******
			SendMessage.sendModCmd(23, zigbeeID);
			break;
		case R.id.main_dvd_wind://快进******
			SendMessage.sendModCmd(24, zigbeeID);
			break;
		case R.id.main_mod_back://返回
			// Finishing triggers onPause, which applies the popup_anim_out exit animation.
			Main_Ser_Mod.this.finish();
			break;
		case R.id.main_mod_item_one://1
			SendMessage.sendModCmd(1, zigbeeID);
			break;
		case R.id.main_mod_item_two://2
			SendMessage.sendModCmd(2, zigbeeID);
			break;
		case R.id.main_mod_item_three://3
			SendMessage.sendModCmd(3, zigbeeID);
			break;
		case R.id.main_mod_item_four://4
			SendMessage.sendModCmd(4, zigbeeID);
			break;
		case R.id.main_mod_item_five://5
			SendMessage.sendModCmd(5, zigbeeID);
			break;
		case R.id.main_mod_item_six://6
			SendMessage.sendModCmd(6, zigbeeID);
			break;
		case R.id.main_mod_item_seven://7
			SendMessage.sendModCmd(7, zigbeeID);
			break;
		case R.id.main_mod_item_eight://8
			SendMessage.sendModCmd(8, zigbeeID);
			break;
		case R.id.main_mod_item_nine://9
			SendMessage.sendModCmd(9, zigbeeID);
			break;
		case R.id.main_mod_item_primary://经典
			SendMessage.sendModCmd(34, zigbeeID);
			break;
		case R.id.main_mod_item_zero://0
			SendMessage.sendModCmd(0, zigbeeID);
			break;
		case R.id.main_mod_item_language://语言模式
			SendMessage.sendModCmd(32, zigbeeID);
			break;
		case R.id.main_mod_item_main://主目录
			SendMessage.sendModCmd(31, zigbeeID);
			break;
		case R.id.main_mod_item_programme://节目单
			SendMessage.sendModCmd(14, zigbeeID);
			break;
		case R.id.main_mod_item_mute://静音
			SendMessage.sendModCmd(22, zigbeeID);
			break;
		case R.id.main_mod_item_ch_add://通道加
			SendMessage.sendModCmd(16, zigbeeID);
			break;
		case R.id.main_mod_item_ch_sub://通道减
			SendMessage.sendModCmd(17, zigbeeID);
			break;
		case R.id.main_mod_item_vol_add://音量加
			SendMessage.sendModCmd(19, zigbeeID);
			break;
		case R.id.main_mod_item_vol_sub://音量减
			SendMessage.sendModCmd(18, zigbeeID);
			break;
		case R.id.main_mod_item_i://字幕开关
			SendMessage.sendModCmd(30, zigbeeID);
			break;
		case R.id.main_mod_item_r://红
			SendMessage.sendModCmd(10, zigbeeID);
			break;
		case R.id.main_mod_item_g://绿
			SendMessage.sendModCmd(11, zigbeeID);
			break;
		case R.id.main_mod_item_y://黄
			SendMessage.sendModCmd(12, zigbeeID);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Assigned in onCreate before any touch can reach the arrow layout's listener.
	 */
	GestureDetector mGestureDetector;
	
	/**
	 * Translates gestures on the arrow layout into command codes: single tap 85, double tap 86,
	 * flings left 83, right 84, up 81 and down 82, all sent through sendCmd.
	 */
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener
	{
		private Context mContext;//上下文
		
		public MyGestrueListener(Context context)
		{
			this.mContext = context;
		}
		//双击
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Writes to standard output only; the command is sent on the next line.
			System.out.println("双击了。。。。。。");
			// Fires once per double tap; the single-tap command does not fire as well, because
			// onSingleTapConfirmed is used below.
			sendCmd(86);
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
			// A fling counts as horizontal only when the horizontal travel exceeds the vertical,
			// and as vertical only when the vertical exceeds the horizontal, so a perfectly
			// diagonal fling sends nothing. Example: start x 200, end x 100, vertical change 20
			// gives dx 100 > 50 and 20 < 100, so 83 is sent.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY&&(Math.abs(e1.getY() - e2.getY())<(Math.abs(e1.getX() - e2.getX())))) {
				// Fling left
					sendCmd(83);
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY&&(Math.abs(e1.getY() - e2.getY())<(Math.abs(e1.getX() - e2.getX())))) {
				// Fling right
					sendCmd(84);
			}else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY&&(Math.abs(e1.getY() - e2.getY())>(Math.abs(e1.getX() - e2.getX())))) {
				// Fling up
					sendCmd(81);
			} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY&&(Math.abs(e1.getY() - e2.getY())>(Math.abs(e1.getX() - e2.getX())))) {
				// Fling down
					sendCmd(82);
			}
			// Returns true even when no direction matched, so short flings are consumed without a
			// command.
			return true;
		}
		private static final int FLING_MIN_DISTANCE = 50;//最小滑动距离
		/**
		 * With a threshold of 0 any nonzero velocity in the chosen axis passes, so in practice
		 * only the 50-pixel distance and the axis comparison decide.
		 */
		private static final int FLING_MIN_VELOCITY = 0;//最小滑动速率
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on the down event is required for the detector to go on and report
			// taps, double taps and flings for the same gesture.
			return true;
		}
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Scrolls are not handled; only the completed fling sends a command.
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}
		//单击
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			System.out.println("单击。。。。。");
			sendCmd(85);
			return true;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Returns false so the raw tap-up does not send anything; the confirmed single tap
			// above handles it.
			return false;
		}
	}
	
}
