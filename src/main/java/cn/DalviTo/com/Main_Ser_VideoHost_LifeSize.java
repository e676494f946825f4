/*
 * Shows a three-page remote-control screen for one device whose ID and title arrive as intent
 * extras. onCreate reads those extras and an optional click sound, then findView inflates the
 * three pages. It wires their buttons to this activity's onClick and hands the pages to a
 * ViewPager, whose scroll events keep the RadioGroup indicator in step. onClick maps each button
 * ID to a numeric command and passes it with zigbeeID to SendMessage.sendLifeSizeCmd. Touches on
 * the arrow area of the first page go to a GestureDetector, whose listener turns flings, single
 * taps and double taps into further commands for the same ID.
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

public class Main_Ser_VideoHost_LifeSize extends Activity implements android.view.View.OnClickListener{
	private ViewPager mViewPager;
	private RadioGroup mPrintGroup;
	private Button mBack;
	private TextView mTitle;
	/**
	 * Page order in this list is the ViewPager index that onPageScrollStateChanged switches on:
	 * view1 is 0, view2 is 1 and view3 is 2.
	 */
	private List<View>mLayouts = new ArrayList<View>();
	private LayoutInflater inflater;
	private View view1,view2,view3;
	private String mTitleText = "";
	/**
	 * Target ID sent with every command from this screen; it stays 0 until onCreate reads the
	 * "zigbeeid" extra.
	 */
	private int zigbeeID = 0;
	GestureDetector mGestureDetector;
	SharedPreferences settings;
	/**
	 * Created only when a click sound is chosen in settings, so it stays null when the "sound1"
	 * preference is 0 or missing.
	 */
	private SoundPool sp;
	private int btnMusic;
	private Button mBtn_power,mBtn_home,mBtn_mute,mBtn_34,mBtn_33,mBtn_40,mBtn_32,mBtn_15,mBtn_one,mBtn_two,
	               mBtn_three,mBtn_four,mBtn_five,mBtn_six,mBtn_seven,mBtn_eight,mBtn_nine,mBtn_zero,
	               mBtn_start,mBtn_jin,mBtn_call,mBtn_hand,mBtn_image,mBtn_ser_add,mBtn_ser_sub,
	               mBtn_Vol_add,mBtn_Vol_sub,mBtn_near,mBtn_hua;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_videohost_lifesize);
		inflater = getLayoutInflater();
		// Must exist before findView runs, because the touch listener installed there forwards
		// events to this detector.
		mGestureDetector = new GestureDetector(this, new MyGestrueListener(this));  
		mGestureDetector.setIsLongpressEnabled(true);
		// getExtras() is dereferenced directly, so the starting intent must carry extras; a
		// missing "zigbeeid" key reads as 0.
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");
		mTitleText = getIntent().getExtras().getString("title");
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
		// A stored value n > 0 selects entry n - 1 of MyData.btnSound, so 1 picks the first sound;
		// 0 means no sound and skips the pool.
		int music = settings.getInt("sound1", 0);
		if(music>0){
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(Main_Ser_VideoHost_LifeSize.this, MyData.btnSound[music-1], 5);
		}
		findView();
	}
	// Scales a text size by the larger screen dimension
	private int getTextSize(int value){
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		// Both branches multiply by dim / (dim * 0.27), which is about 3.70 for any nonzero
		// dimension. For example, value 4 gives 4 * 3.70 = 14.81, truncated to 14.
		int rate = width>height?(int)(value*( width/(width*0.27))):(int)(value*( height/(height*0.27)));
		return rate;
	}
	private void findView() {
		mBack = (Button)findViewById(R.id.main_videohost_lifesize_back);
		mTitle = (TextView)findViewById(R.id.main_videohost_lifesize_title);
		// mTitleText was set in onCreate, so findView must run after the extras are read.
		mTitle.setText(mTitleText);
		mTitle.setTextSize(getTextSize(4));
		mBack.setOnClickListener(this);
		
		mPrintGroup = (RadioGroup)findViewById(R.id.main_videohost_lifesize_printgroup);
		mViewPager = (ViewPager)findViewById(R.id.main_videohost_lifesize_centerview);
		
		// Inflated with no parent; the ViewPager adapter attaches these views later as pages.
		view1 = inflater.inflate(R.layout.main_video_lifesize_itemlayout1, null);
		view2 = inflater.inflate(R.layout.main_video_lifesize_itemlayout2, null);
		view3 = inflater.inflate(R.layout.main_video_lifesize_itemlayout3, null);
		
		// The first page holds the power, home, mute and numbered keys, and also contains the
		// arrow layout that receives gestures.
		mBtn_power = (Button)view1.findViewById(R.id.main_video_lifesize_item_power);
		mBtn_home = (Button)view1.findViewById(R.id.main_video_lifesize_item_home);
		mBtn_mute = (Button)view1.findViewById(R.id.main_video_lifesize_item_mute);
		mBtn_34 = (Button)view1.findViewById(R.id.main_video_lifesize_item_34);
		mBtn_33 = (Button)view1.findViewById(R.id.main_video_lifesize_item_33);
		mBtn_40 = (Button)view1.findViewById(R.id.main_video_lifesize_item_40);
		mBtn_32 = (Button)view1.findViewById(R.id.main_video_lifesize_item_32);
		mBtn_15 = (Button)view1.findViewById(R.id.main_video_lifesize_item_15);
		
		// The second page holds the digit pad plus call, image, service and volume keys; the third
		// page holds only the last two buttons.
		mBtn_one = (Button)view2.findViewById(R.id.main_video_lifesize_item_one);
		mBtn_two = (Button)view2.findViewById(R.id.main_video_lifesize_item_two);
		mBtn_three = (Button)view2.findViewById(R.id.main_video_lifesize_item_three);
		mBtn_four = (Button)view2.findViewById(R.id.main_video_lifesize_item_four);
		mBtn_five = (Button)view2.findViewById(R.id.main_video_lifesize_item_five);
		mBtn_six = (Button)view2.findViewById(R.id.main_video_lifesize_item_six);
		mBtn_seven = (Button)view2.findViewById(R.id.main_video_lifesize_item_seven);
		mBtn_eight = (Button)view2.findViewById(R.id.main_video_lifesize_item_eight);
		mBtn_nine = (Button)view2.findViewById(R.id.main_video_lifesize_item_nine);
		mBtn_zero = (Button)view2.findViewById(R.id.main_video_lifesize_item_zero);
		mBtn_start = (Button)view2.findViewById(R.id.main_video_lifesize_item_start);
		mBtn_jin = (Button)view2.findViewById(R.id.main_video_lifesize_item_jin);
		mBtn_call = (Button)view2.findViewById(R.id.main_video_lifesize_item_call);
		mBtn_hand = (Button)view2.findViewById(R.id.main_video_lifesize_item_hand);
		mBtn_image = (Button)view2.findViewById(R.id.main_video_lifesize_item_iamge);
		mBtn_ser_add = (Button)view2.findViewById(R.id.main_video_lifesize_item_ser_add);
		mBtn_ser_sub = (Button)view2.findViewById(R.id.main_video_lifesize_item_ser_sub);
		mBtn_Vol_add = (Button)view2.findViewById(R.id.main_video_lifesize_item_vol_add);
		mBtn_Vol_sub = (Button)view2.findViewById(R.id.main_video_lifesize_item_vol_sub);
		mBtn_near = (Button)view3.findViewById(R.id.main_video_lifesize_item_near);
		mBtn_hua = (Button)view3.findViewById(R.id.main_video_lifesize_item_hua);
		
		mBtn_power.setOnClickListener(this);
		mBtn_home.setOnClickListener(this);
		mBtn_mute.setOnClickListener(this);
		mBtn_34.setOnClickListener(this);
		mBtn_33.setOnClickListener(this);
		mBtn_40.setOnClickListener(this);
		mBtn_32.setOnClickListener(this);
		mBtn_15.setOnClickListener(this);
		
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
		mBtn_call.setOnClickListener(this);
		mBtn_hand.setOnClickListener(this);
		mBtn_image.setOnClickListener(this);
		mBtn_ser_add.setOnClickListener(this);
		mBtn_ser_sub.setOnClickListener(this);
		mBtn_Vol_add.setOnClickListener(this);
		mBtn_Vol_sub.setOnClickListener(this);
		mBtn_near.setOnClickListener(this);
		mBtn_hua.setOnClickListener(this);
		
		mLayouts.add(view1);
		mLayouts.add(view2);
		mLayouts.add(view3);
		// The adapter receives mLayouts after all three views are added, so the pager starts with
		// three pages.
		mViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The indicator is updated when the scroll state changes rather than in
				// onPageSelected. It reads the current item, which is the settled page once
				// scrolling stops.
				int curid=mViewPager.getCurrentItem();
				switch (curid) {
				case 0:mPrintGroup.check(R.id.main_videohost_lifesize_print1);
					
					break;
				case 1:mPrintGroup.check(R.id.main_videohost_lifesize_print2);
					
				break;
				case 2:mPrintGroup.check(R.id.main_videohost_lifesize_print3);
				
				default:
					break;
				}
			}
		});
		
	// Gestures are handled only inside this layout on the first page; the rest of the screen uses
	// plain button clicks.
	RelativeLayout r=(RelativeLayout)view1.findViewById(R.id.main_video_lifesize_item_arrowlayout);
	r.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting the touch stream, so horizontal swipes here
				// reach the gesture detector instead of turning the ViewPager page.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// The detector returns the listener's onDown result on ACTION_DOWN. Because that
				// result is true, the view keeps receiving the rest of the gesture.
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_video_lifesize_item_power:SendMessage.sendLifeSizeCmd(22,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_home:SendMessage.sendLifeSizeCmd(23,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_34:SendMessage.sendLifeSizeCmd(24,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_mute:SendMessage.sendLifeSizeCmd(25,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_33:SendMessage.sendLifeSizeCmd(18,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_40:SendMessage.sendLifeSizeCmd(19,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_32:SendMessage.sendLifeSizeCmd(20,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_15:SendMessage.sendLifeSizeCmd(21,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_one:SendMessage.sendLifeSizeCmd(1,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_two:SendMessage.sendLifeSizeCmd(2,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_three:SendMessage.sendLifeSizeCmd(3,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_four:SendMessage.sendLifeSizeCmd(4,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_five:SendMessage.sendLifeSizeCmd(5,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_six:SendMessage.sendLifeSizeCmd(6,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_seven:SendMessage.sendLifeSizeCmd(7,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_eight:SendMessage.sendLifeSizeCmd(8,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_nine:SendMessage.sendLifeSizeCmd(9,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_start:SendMessage.sendLifeSizeCmd(10,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_zero:SendMessage.sendLifeSizeCmd(11,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_jin:SendMessage.sendLifeSizeCmd(12,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_call:SendMessage.sendLifeSizeCmd(13,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_hand:SendMessage.sendLifeSizeCmd(14,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_iamge:SendMessage.sendLifeSizeCmd(15,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_ser_add:SendMessage.sendLifeSizeCmd(26,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_ser_sub:SendMessage.sendLifeSizeCmd(27,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_vol_add:SendMessage.sendLifeSizeCmd(28,zigbeeID);
			
			break;
		case R.id.main_video_lifesize_item_vol_sub:SendMessage.sendLifeSizeCmd(29,zigbeeID);
			break;
		case R.id.main_video_lifesize_item_near:SendMessage.sendLifeSizeCmd(16,zigbeeID);
			
			break;
	    case R.id.main_video_lifesize_item_hua:SendMessage.sendLifeSizeCmd(17,zigbeeID);
			
			break;
		
		
		// The back button only closes this screen and sends no command.
		case R.id.main_videohost_lifesize_back:finish();
			
			break;

		default:
			break;
		}
	}
	/**
	 * Inner (non-static) class, so it can read the enclosing activity's zigbeeID when sending
	 * gesture commands.
	 */
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener{  
		  
        private Context mContext;  
        /**
         * Minimum travel in pixels along the dominant axis before a fling counts as a direction.
         */
        private static final int FLING_MIN_DISTANCE = 50;  
        /**
         * With 0 as the threshold, any fling with nonzero speed on the checked axis passes the
         * velocity test.
         */
        private static final int FLING_MIN_VELOCITY = 0;  
  
        public MyGestrueListener(Context context) {  
            super();  
            this.mContext = context;  
        }  
  
        @Override  
        public boolean onDown(MotionEvent e) {          
            // Returning true claims the gesture from its first event; returning false would stop
            // flings and taps from being reported for this view.
            return true;  
        }  
        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
                float velocityY){
        	System.out.println("滑动。。。。。");
        	// The dominant axis decides the direction. For example, e1 = (300, 200) and e2 = (200,
        	// 220) give dx = 100 > 50 and |dy| = 20 < 100, so it is a left fling and 83 is sent.
        	// Up sends 81, down 82 and right 84. When |dx| equals |dy|, or travel is 50 or less,
        	// no command is sent, but the fling is still reported as handled.
        	if(e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())){
		                  // Fling left  
        		SendMessage.sendLifeSizeCmd(83, zigbeeID);
		           }else if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())){
		                  // Fling right  
		        	SendMessage.sendLifeSizeCmd(84, zigbeeID);
		           }else if(e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY && Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())){
		                  // Fling up  
		        	SendMessage.sendLifeSizeCmd(81, zigbeeID);
		           }else if(e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY && Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())){
		                  // Fling down  
		        	SendMessage.sendLifeSizeCmd(82, zigbeeID);
		          } 
        	return true;
        }  
          
        @Override  
        public void onLongPress(MotionEvent arg0) {  
            super.onLongPress(arg0);
        }
          
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
                float distanceY){   
            // Returning false leaves scroll movement unhandled; only the completed fling sends a
            // command.
            return false;  
        }
          
        @Override  
        public void onShowPress(MotionEvent arg0) {  
            super.onShowPress(arg0);  
        }
          
       
        @Override  
        public boolean onSingleTapUp(MotionEvent arg0) {
            return false;  
        }
          
        @Override  
        public boolean onDoubleTap(MotionEvent e) {  
            System.out.println("双击了。。。。。。");
            // A double tap sends 86. Because single taps are reported through
            // onSingleTapConfirmed, a double tap does not also send 85.
            SendMessage.sendLifeSizeCmd(86, zigbeeID);
            return true;  
        }
        @Override  
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;  
        }
        @Override  
        public boolean onSingleTapConfirmed(MotionEvent e) {
        	System.out.println("单击。。。。。");
        	SendMessage.sendLifeSizeCmd(85, zigbeeID);
            return true;  
        }  
    } 
	/**
	 * Static field, so one handler reference is shared by all instances and reachable without an
	 * activity instance.
	 */
	public static Main_Ser_BD.myHandler mHandler;
}
