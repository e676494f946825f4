/*
 * Turns this screen into a remote control for a video host device. Every button and gesture sends
 * a numeric command code, together with the device's zigbee id, through
 * SendMessage.sendPolycomCmd. onCreate reads the id and title from the launching intent,
 * optionally prepares a click sound, and then calls findView. findView inflates three button pages
 * into a ViewPager, sends every button click to onClick, and feeds touches on the first page's
 * arrow area to a GestureDetector. That detector's listener, MyGestrueListener, turns flings into
 * direction codes and taps into select codes.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.DalviTo.Adapter.MyViewPagerAdapter;
import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;
import java.util.List;

public class Main_Ser_VideoHost_Polycom extends Activity implements View.OnClickListener{
//==============================================================================
	//声明变量
	public static Main_Ser_BD.myHandler mHandler;
	/**
	 * Created in onCreate before findView attaches the touch listener that feeds it; long-press
	 * detection is enabled, but the listener's onLongPress only defers to the default behaviour.
	 */
	GestureDetector mGestureDetector;	
	//==============================================================================
		// View
		private RadioGroup mPrintGroup;
		/**
		 * The order of insertion in findView sets the page index (view1 = 0, view2 = 1, view3 =
		 * 2), which the page change listener maps to the indicator radio buttons.
		 */
		private List<View> mLayouts=new ArrayList<View>();
		private View view1;
		private View view2;
		private View view3;
		private ViewPager mViewPager;
		private Button mBack;
		private TextView mTitle;
		
		
	//==============================================================================	
		// View
		private Button mBtn_power;
		private Button mBtn_home;
		private Button mBtn_mute;
		private Button mBtn_itemback;
		private Button mBtn_man1;
		private Button mBtn_man2;
		private Button mBtn_i;
		private Button mBtn_media;
		private Button mBtn_one;
		private Button mBtn_two;
		private Button mBtn_three;
		private Button mBtn_four;
		private Button mBtn_five;
		private Button mBtn_six;
		private Button mBtn_seven;
		private Button mBtn_eight;
		private Button mBtn_nine;
		private Button mBtn_zero;
		private Button mBtn_start;
		private Button mBtn_jin;
		private Button mBtn_display;
		private Button mBtn_man3;
		private Button mBtn_camera;
		private Button mBtn_ser_add;
		private Button mBtn_ser_sub;
		private Button mBtn_Vol_add;
		private Button mBtn_Vol_sub;

		
		private Button mBtn_key;
		private Button mBtn_xiang;
		private Button mBtn_left;
		private Button mBtn_dial;
		private Button mBtn_rewind;
		private Button mBtn_play;
		private Button mBtn_wind;
		private Button mBtn_book;
		private Button mBtn_hang;
		private Button mBtn_pause;
		private Button mBtn_stop;
		private Button mBtn_4;
		
		
	//==============================================================================
	// 声明变量
	private LayoutInflater inflater;
	private String mTitleText="";
	
	/**
	 * Opened in onCreate only to read the "sound1" click-sound setting.
	 */
	SharedPreferences settings;
	
	/**
	 * Sent with every command; it stays 0 until onCreate reads the "zigbeeid" extra.
	 */
	private int zigbeeID=0;
	
	
	//声明声音控制变量
	private SoundPool sp;
	/**
	 * Sound id returned by SoundPool.load; it is set only when the sound setting is above 0, and
	 * sp stays null otherwise.
	 */
	private int btnMusic;
//==============================================================================
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_videohost_polycom);
			inflater=this.getLayoutInflater();
			mGestureDetector=new GestureDetector(this,new MyGestrueListener(this));//初始化
			mGestureDetector.setIsLongpressEnabled(true);//触发onLongPress
			
			// The launching intent must carry an extras bundle, because getExtras() is
			// dereferenced directly; a missing "zigbeeid" key reads as 0 and a missing "title" as
			// null.
			zigbeeID=this.getIntent().getExtras().getInt("zigbeeid");
			mTitleText=this.getIntent().getExtras().getString("title");
			
			//得出声音控制代号
			settings=getSharedPreferences("smarthome_file",0);
			// 0 (also the default) means no click sound; a value n above 0 selects
			// MyData.btnSound[n - 1], so a stored 2 loads the resource at index 1.
			int temp=settings.getInt("sound1", 0);

			if (temp>0) {
				// 初始化播放器
				sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
				btnMusic = sp.load(Main_Ser_VideoHost_Polycom.this,
						MyData.btnSound[temp - 1], 5);// 加载此音乐文件
			}
			
			findView();
		}
		


		//按屏幕尺寸换算字号
		private int getTextSize(int num){
			// Takes the larger screen dimension into a, so orientation does not change the result.
			int a=MainActivity.mDisplayWidth;
			int b=MainActivity.mDisplayHeight;
			if(a<=b){
				a=b;
			}
			// a cancels out, so c is 1 / 0.27 ≈ 3.704 for any nonzero screen size; for example,
			// num 4 gives (int) 14.81 = 14 and num 6 gives 22.
			float c=(float) (a*1.0/(a*0.27));
			
			int temp=(int) (num*c);
			return temp;
		}	
	//==============================================================================
		private void findView(){
			
			mBack=(Button)findViewById(R.id.main_videohost_polycom_back);
			
			mTitle=(TextView)findViewById(R.id.main_videohost_polycom_title);
			// Shows the "title" extra read in onCreate, so findView must run after those extras
			// are read.
			mTitle.setText(mTitleText);
			
			mTitle.setTextSize(getTextSize(4));
			
			
			
			mBack.setOnClickListener(this);
			
			mPrintGroup=(RadioGroup)findViewById(R.id.main_videohost_polycom_printgroup);
			mViewPager=(ViewPager)findViewById(R.id.main_videohost_polycom_centerview);
			
			// The pages are inflated with no parent and are not yet attached, so their buttons
			// must be looked up on each page view rather than through the activity's findViewById.
			view1=inflater.inflate(R.layout.main_video_polycom_itemlayout1, null);
			view2=inflater.inflate(R.layout.main_video_polycom_itemlayout2, null);
			view3=inflater.inflate(R.layout.main_video_polycom_itemlayout3, null);
			
			// Page one holds the power, home, mute, back, info and media keys, plus the arrow area
			// wired below.
			mBtn_power=(Button)view1.findViewById(R.id.main_video_polycom_item_power);
			 mBtn_home=(Button)view1.findViewById(R.id.main_video_polycom_item_home);
			 mBtn_mute=(Button)view1.findViewById(R.id.main_video_polycom_item_mute);
			 mBtn_itemback=(Button)view1.findViewById(R.id.main_video_polycom_item_back);
			 mBtn_man1=(Button)view1.findViewById(R.id.main_video_polycom_item_man1);
			 mBtn_man2=(Button)view1.findViewById(R.id.main_video_polycom_item_man2);
			 mBtn_i=(Button)view1.findViewById(R.id.main_video_polycom_item_i);
			 mBtn_media=(Button)view1.findViewById(R.id.main_video_polycom_item_media);
			 // Page two holds the digit keypad and the channel and volume up/down keys.
			 mBtn_one=(Button)view2.findViewById(R.id.main_video_polycom_item_one);
			 mBtn_two=(Button)view2.findViewById(R.id.main_video_polycom_item_two);
			 mBtn_three=(Button)view2.findViewById(R.id.main_video_polycom_item_three);
			 mBtn_four=(Button)view2.findViewById(R.id.main_video_polycom_item_four);
			 mBtn_five=(Button)view2.findViewById(R.id.main_video_polycom_item_five);
			 mBtn_six=(Button)view2.findViewById(R.id.main_video_polycom_item_six);
			 mBtn_seven=(Button)view2.findViewById(R.id.main_video_polycom_item_seven);
			 mBtn_eight=(Button)view2.findViewById(R.id.main_video_polycom_item_eight);
			 mBtn_nine=(Button)view2.findViewById(R.id.main_video_polycom_item_nine);
			 mBtn_zero=(Button)view2.findViewById(R.id.main_video_polycom_item_zero);
			 mBtn_start=(Button)view2.findViewById(R.id.main_video_polycom_item_start);
			 mBtn_jin=(Button)view2.findViewById(R.id.main_video_polycom_item_jin);
			 mBtn_display=(Button)view2.findViewById(R.id.main_video_polycom_item_display);
			 mBtn_man3=(Button)view2.findViewById(R.id.main_video_polycom_item_man3);
			 mBtn_camera=(Button)view2.findViewById(R.id.main_video_polycom_item_camera);
			 mBtn_ser_add=(Button)view2.findViewById(R.id.main_video_polycom_item_ser_add);
			 mBtn_ser_sub=(Button)view2.findViewById(R.id.main_video_polycom_item_ser_sub);
			 mBtn_Vol_add=(Button)view2.findViewById(R.id.main_video_polycom_item_vol_add);
			 mBtn_Vol_sub=(Button)view2.findViewById(R.id.main_video_polycom_item_vol_sub);
			// View
			 mBtn_key=(Button)view3.findViewById(R.id.main_video_polycom_item_key);
			 mBtn_xiang=(Button)view3.findViewById(R.id.main_video_polycom_item_xiang);
			 mBtn_left=(Button)view3.findViewById(R.id.main_video_polycom_item_left1);
			 mBtn_dial=(Button)view3.findViewById(R.id.main_video_polycom_item_dial);
			 mBtn_rewind=(Button)view3.findViewById(R.id.main_video_polycom_item_rewind);
			 mBtn_play=(Button)view3.findViewById(R.id.main_video_polycom_item_play);
			 mBtn_wind=(Button)view3.findViewById(R.id.main_video_polycom_item_wind);
			 mBtn_hang=(Button)view3.findViewById(R.id.main_video_polycom_item_hang);
			 mBtn_pause=(Button)view3.findViewById(R.id.main_video_polycom_item_pause);
			 mBtn_stop=(Button)view3.findViewById(R.id.main_video_polycom_item_stop);
			 mBtn_4=(Button)view3.findViewById(R.id.main_video_polycom_item_4);
			 mBtn_book=(Button)view3.findViewById(R.id.main_video_polycom_item_book);
			
			 
			 		 
			 
			// Every button shares this activity as its listener, and onClick tells them apart by
			// view id.
			mBtn_power.setOnClickListener(this);
			mBtn_home.setOnClickListener(this);
			mBtn_mute.setOnClickListener(this);
			mBtn_itemback.setOnClickListener(this);
			mBtn_man1.setOnClickListener(this);
			mBtn_man2.setOnClickListener(this);
			mBtn_i.setOnClickListener(this);
			mBtn_media.setOnClickListener(this);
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
			mBtn_start.setOnClickListener(this);
			mBtn_jin.setOnClickListener(this);
			mBtn_display.setOnClickListener(this);
			mBtn_man3.setOnClickListener(this);
			mBtn_camera.setOnClickListener(this);
			mBtn_ser_add.setOnClickListener(this);
			mBtn_ser_sub.setOnClickListener(this);
			mBtn_Vol_add.setOnClickListener(this);
			mBtn_Vol_sub.setOnClickListener(this);
			// View
			mBtn_key.setOnClickListener(this);
			mBtn_xiang.setOnClickListener(this);
			mBtn_left.setOnClickListener(this);
			mBtn_dial.setOnClickListener(this);
			mBtn_rewind.setOnClickListener(this);
			mBtn_play.setOnClickListener(this);
			mBtn_wind.setOnClickListener(this);
			mBtn_hang.setOnClickListener(this);
			mBtn_pause.setOnClickListener(this);
			mBtn_stop.setOnClickListener(this);
			mBtn_4.setOnClickListener(this);
			mBtn_book.setOnClickListener(this);
			

			mLayouts.add(view1);
			mLayouts.add(view2);
			mLayouts.add(view3);
			

			// The adapter receives the three pages in order, so swiping moves through view1, view2
			// and view3.
			MyViewPagerAdapter madapter=new MyViewPagerAdapter(this, mLayouts);
			mViewPager.setAdapter(madapter);
			
			
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					// The indicator is synced on every scroll state change by reading the current
					// item, so it reflects the page the pager reports at each transition; with
					// exactly three pages, the default branch is never reached.
					int i=mViewPager.getCurrentItem();
					switch (i) {
					case 0:
						mPrintGroup.check(R.id.main_videohost_polycom_print1);
						
						break;
					case 1:
						mPrintGroup.check(R.id.main_videohost_polycom_print2);
						
						break;
					case 2:
						mPrintGroup.check(R.id.main_videohost_polycom_print3);
						
						break;

					default:
						break;
					}
				}
			});
			
			
			// Only this arrow area on page one produces gestures; touches elsewhere go through
			// normal click handling.
			RelativeLayout mLayout=(RelativeLayout)view1.findViewById(R.id.main_video_polycom_item_arrowlayout);
			mLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Asks the parent chain, including the ViewPager, not to intercept this touch
					// stream; otherwise a horizontal fling here would flip the page instead of
					// reaching the gesture detector.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// The detector's result is returned. Because onDown returns true, the down
					// event is consumed, and the later move and up events of the same gesture keep
					// arriving here.
					return mGestureDetector.onTouchEvent(event);
				}
			});
			
			
		}
		
	//==============================================================================	
		@Override
		public void onClick(View v) {
			// Maps each button id to a fixed command code, and the codes do not follow layout
			// order. For example, start sends 10 and zero sends 11 (not 0), and media sends 16
			// between camera (15) and key (17).
			switch (v.getId()) {
			
			case R.id.main_video_polycom_item_power:
				SendMessage.sendPolycomCmd(29, zigbeeID);
				break;
			case R.id.main_video_polycom_item_home:
				SendMessage.sendPolycomCmd(30, zigbeeID);
				break;
			case R.id.main_video_polycom_item_mute:
				SendMessage.sendPolycomCmd(31, zigbeeID);
				break;
			case R.id.main_video_polycom_item_back:
				SendMessage.sendPolycomCmd(32, zigbeeID);
				break;
			case R.id.main_video_polycom_item_man1:
				SendMessage.sendPolycomCmd(33, zigbeeID);
				break;
			case R.id.main_video_polycom_item_man2:
				SendMessage.sendPolycomCmd(34, zigbeeID);
				break;
			case R.id.main_video_polycom_item_i:
				SendMessage.sendPolycomCmd(35, zigbeeID);
				break;
			case R.id.main_video_polycom_item_media:
				SendMessage.sendPolycomCmd(16, zigbeeID);
				break;
			case R.id.main_video_polycom_item_one:
				SendMessage.sendPolycomCmd(1, zigbeeID);
				break;
			case R.id.main_video_polycom_item_two:
				SendMessage.sendPolycomCmd(2, zigbeeID);
				break;
			case R.id.main_video_polycom_item_three:
				SendMessage.sendPolycomCmd(3, zigbeeID);
				break;
			case R.id.main_video_polycom_item_four:
				SendMessage.sendPolycomCmd(4, zigbeeID);
				break;
			case R.id.main_video_polycom_item_five:
				SendMessage.sendPolycomCmd(5, zigbeeID);
				break;
			case R.id.main_video_polycom_item_six:
				SendMessage.sendPolycomCmd(6, zigbeeID);
				break;
			case R.id.main_video_polycom_item_seven:
				SendMessage.sendPolycomCmd(7, zigbeeID);
				break;
			case R.id.main_video_polycom_item_eight:
				SendMessage.sendPolycomCmd(8, zigbeeID);
				break;
			case R.id.main_video_polycom_item_nine:
				SendMessage.sendPolycomCmd(9, zigbeeID);
				break;
			case R.id.main_video_polycom_item_start:			
				SendMessage.sendPolycomCmd(10, zigbeeID);
				break;
			case R.id.main_video_polycom_item_zero:
				SendMessage.sendPolycomCmd(11, zigbeeID);
				break;
			case R.id.main_video_polycom_item_jin:
				SendMessage.sendPolycomCmd(12, zigbeeID);
				break;
			case R.id.main_video_polycom_item_display:
				SendMessage.sendPolycomCmd(13, zigbeeID);
				break;
			case R.id.main_video_polycom_item_man3:
				SendMessage.sendPolycomCmd(14, zigbeeID);
				break;
			case R.id.main_video_polycom_item_camera:
				SendMessage.sendPolycomCmd(15, zigbeeID);
				break;
			case R.id.main_video_polycom_item_ser_add:
				SendMessage.sendPolycomCmd(36, zigbeeID);
				break;
			case R.id.main_video_polycom_item_ser_sub:
				SendMessage.sendPolycomCmd(37, zigbeeID);
				break;
			case R.id.main_video_polycom_item_vol_add:
				SendMessage.sendPolycomCmd(38, zigbeeID);
				break;
			case R.id.main_video_polycom_item_vol_sub:
				SendMessage.sendPolycomCmd(39, zigbeeID);
				break;
			case R.id.main_video_polycom_item_key:
				SendMessage.sendPolycomCmd(17, zigbeeID);
				break;
			case R.id.main_video_polycom_item_xiang:
				SendMessage.sendPolycomCmd(18, zigbeeID);
				break;						
			case R.id.main_video_polycom_item_left1:
				SendMessage.sendPolycomCmd(19, zigbeeID);
				break;				
			case R.id.main_video_polycom_item_dial:
				SendMessage.sendPolycomCmd(20, zigbeeID);
				break;
				
			case R.id.main_video_polycom_item_rewind:
				SendMessage.sendPolycomCmd(23, zigbeeID);
				break;	
			case R.id.main_video_polycom_item_play:
				SendMessage.sendPolycomCmd(26, zigbeeID);
				break;
			case R.id.main_video_polycom_item_wind:	
				SendMessage.sendPolycomCmd(28, zigbeeID);
				break;	
			case R.id.main_video_polycom_item_hang:
				SendMessage.sendPolycomCmd(22, zigbeeID);
				break;
			case R.id.main_video_polycom_item_pause:
				SendMessage.sendPolycomCmd(24, zigbeeID);
				break;	
			case R.id.main_video_polycom_item_stop:
				SendMessage.sendPolycomCmd(25, zigbeeID);
				break;				
			case R.id.main_video_polycom_item_4:
				SendMessage.sendPolycomCmd(27, zigbeeID);
				break;	
			case R.id.main_video_polycom_item_book:
				SendMessage.sendPolycomCmd(21, zigbeeID);
				break;
			// The title bar's back button closes the screen without sending any command.
			case R.id.main_videohost_polycom_back:
				
				finish();
				break;

			default:
				break;
			}

		}
		
//==============================================================================
		//手势控制类
		public   class MyGestrueListener extends GestureDetector.SimpleOnGestureListener{
			private Context mContext;
			//初始化构造器是用于处理上下文
			public MyGestrueListener(Context context) {
				this.mContext = context;
			}
			/**
			 * Distances are compared in MotionEvent pixel coordinates. Because the velocity
			 * threshold of 0 is tested with a strict greater-than, any nonzero velocity on the
			 * dominant axis passes.
			 */
			private static final int FLING_MIN_DISTANCE = 50; //最小滑动距离
			private static final int FLING_MIN_VELOCITY = 0;  //根据手势判断运行基本值(初速度)
			
			/*
			 * 触动屏幕时 
			 */
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is needed for GestureDetector to go on and report flings
				// and taps for this gesture.
				return true;
			}
			/*
			 * 滑动屏幕时
			 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				System.out.println("滑动。。。。。");
				// 向左滑
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY&&Math.abs(e1.getY() - e2.getY())<Math.abs(e1.getX() - e2.getX())) { 
					SendMessage.sendPolycomCmd(83, zigbeeID);
				} 
				// 向右滑
				else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY&&Math.abs(e1.getY() - e2.getY())<Math.abs(e1.getX() - e2.getX())) { 
					SendMessage.sendPolycomCmd(84, zigbeeID);					
				} 
				// 向上滑
				else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE	&& Math.abs(velocityY) > FLING_MIN_VELOCITY&&Math.abs(e1.getY() - e2.getY())>Math.abs(e1.getX() - e2.getX())) { 
					SendMessage.sendPolycomCmd(81, zigbeeID);
				}
				// 向下滑
				else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY&&Math.abs(e1.getY() - e2.getY())>Math.abs(e1.getX() - e2.getX())) { 
					SendMessage.sendPolycomCmd(82, zigbeeID);
				} 		
				// The fling is reported as handled even when no command was sent.
				return true;
			}
			/*
			 * 双击屏幕
			 */
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				System.out.println("双击了。。。。。。");
				
				// A double tap sends 86.
				SendMessage.sendPolycomCmd(86, zigbeeID);

				return true;
			}
			/*
			 * 双击拉动
			 */
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				// Returns false so the intermediate events of a double tap are not reported as
				// handled.
				return false;
			}
			/*
			 * 长时间按下
			 */
			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// Scrolls are not handled, so a drag that ends without a fling sends nothing.
				return false;
			}
			/*
			 * 触动屏幕并不移动手指
			 */
			@Override
			public void onShowPress(MotionEvent e) {
				super.onShowPress(e);
			}
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				System.out.println("单击。。。。。");
				SendMessage.sendPolycomCmd(85, zigbeeID);
			
				return true;
			}
			
			

			}

		
		

}
