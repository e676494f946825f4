/*
 * Runs a projector remote screen: every button on the two pager pages, and every tap or fling on
 * the arrow pad, is turned into a numeric command index and handed to sendCmd along with the
 * button id and zigbee id taken from the launching intent. Two radio buttons switch between
 * control mode, which sends the command at once, and learning mode, which starts IR learning for
 * that index, blinks the pressed view and waits up to ten seconds. The wait ends when a Timer
 * posts what 0 to the static mHandler, or when mHandler receives what 2 or 3, which this class
 * never sends itself. mHandler is nulled in onDestroy, so the timer task checks it before posting.
 * Commands go out only while Main_HomePage.isConnect is true.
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

public class Main_Ser_Projector extends Activity implements View.OnClickListener
{
	private Button mBack;
	private TextView mTitle;
	private RadioGroup mPrintGroup;
	private RadioButton mControl;
	private RadioButton mReadLine;
	private LayoutInflater inflater;
	private ViewPager mViewPager;
	private View view1,view2;
	/**
	 * The order of this list sets the pager positions: view1 is page 0 and view2 is page 1, which
	 * the page listener maps to the two indicator radio buttons.
	 */
	private List<View> mLayouts=new ArrayList<View>();

	private Button mBtn_switch,mBtn_standby,mBtn_mute,mBtn_menu,mBtn_reset,mBtn_select,mBtn_back,
					mBtn_amplification,mBtn_focusa,mBtn_focuss,mBtn_freeze,mBtn_input,mBtn_adjust,
					mBtn_setup,mBtn_angle,mBtn_computer,mBtn_image,mBtn_audio,mBtn_usb;
	
	private Button mBtn_Vol_add,mBtn_Vol_sub;
	
	private TextView mText_click,mText_double;
	private ImageView mImg_up,mImg_down,mImg_left,mImg_right;
	/**
	 * Keeps the fade-out/fade-in chain in shakeAnimation running; cleared by the learning timeout
	 * or by a success or failure message.
	 */
	private boolean mNeedShake=false;
	GestureDetector mGestureDetector;
	
	/**
	 * Chooses the branch taken in sendCmd; set only by the two mode radio buttons, so the screen
	 * starts in control mode.
	 */
	private boolean mIsReadLine=false;
	private int btnID=0;
	private String mTitleText="";
	/**
	 * Lets only one learning request run at a time; stays true until the timeout task or the
	 * handler clears it.
	 */
	private boolean isReading=false;
	SharedPreferences settings;
	private Timer mReadLineTimer;
	
	public static myHandler mHandler;
	/**
	 * Stays null when the saved sound1 setting is 0, which turns off click sounds; onClick checks
	 * for null before playing.
	 */
	private SoundPool sp;
	private int btnMusic;
	private int zigbeeID=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_projector);
		
		Main_HomePage.currentIR=112;
		
		inflater=getLayoutInflater();
		mGestureDetector = new GestureDetector(this, new MyGestrueListener(this)); 
		mGestureDetector.setIsLongpressEnabled(true);
		
		// getExtras() is dereferenced directly, so the activity must be started with extras; a
		// missing "zigbeeid" or "id" yields 0.
		zigbeeID=getIntent().getExtras().getInt("zigbeeid");
		btnID=getIntent().getExtras().getInt("id");
		mTitleText=getIntent().getExtras().getString("title");
		mHandler=new myHandler();
		initView();
		
		settings=getSharedPreferences("smarthome_file", MODE_PRIVATE);
		// A stored value n above 0 picks MyData.btnSound[n-1], so 1 selects the first sound.
		int cursound1=settings.getInt("sound1",0);
		if(cursound1>0)
		{
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic=sp.load(this, MyData.btnSound[cursound1-1], 5); 
		}
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Nulling the static reference is what the learning timer task checks, so a late timeout
		// posts nothing after the screen is gone.
		mHandler=null;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		overridePendingTransition(0, R.anim.popup_anim_out);
	}
	
	/**
	 * Scales a base text size by a fixed factor: the larger screen side is used, but it cancels
	 * out of the ratio, so the result is about 3.7037 times size, cut to an int.
	 */
	private int getTextSize(int size)
	{
		int mDisplayWidth = MainActivity.mDisplayWidth;
		int mDisplayHeight = MainActivity.mDisplayHeight;
		if(mDisplayWidth<=mDisplayHeight)
		{
			mDisplayWidth=mDisplayHeight;
		}
	
		// Example: width 1080 gives 1080/(1080*0.27) = 3.7037, so size 4 becomes 14.81 and then
		// 14, and size 5 becomes 18.52 and then 18; if both display sides are 0 the ratio is NaN
		// and the result is 0.
		double bili=mDisplayWidth/(mDisplayWidth*0.27);
		return (int)((float)size*(float)bili);
	}
	
	private void initView()
	{
		mBack=(Button)findViewById(R.id.main_pro_back);
		mTitle=(TextView)findViewById(R.id.main_pro_title);
		mPrintGroup=(RadioGroup)findViewById(R.id.main_pro_printgroup);
		mTitle.setText(mTitleText);
		mControl=(RadioButton)findViewById(R.id.main_pro_control);
		mReadLine=(RadioButton)findViewById(R.id.main_pro_readline);
		
		mViewPager=(ViewPager)findViewById(R.id.main_pro_centerview);
		
		mTitle.setTextSize(getTextSize(4));
		mControl.setTextSize(getTextSize(4));
		mReadLine.setTextSize(getTextSize(4));
		
		mBack.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadLine.setOnClickListener(this);
		
		// Inflated with no parent; the pager adapter receives them through mLayouts.
		view1=inflater.inflate(R.layout.main_projector_itemlayout1, null);
		view2=inflater.inflate(R.layout.main_projector_itemlayout2, null);
		
		mBtn_switch=(Button)view1.findViewById(R.id.main_pro_item_power);
		mBtn_standby=(Button)view1.findViewById(R.id.main_pro_item_standby);
		mBtn_mute=(Button)view1.findViewById(R.id.main_pro_item_mute);
		mBtn_menu=(Button)view1.findViewById(R.id.main_pro_item_menu);
		mBtn_reset=(Button)view1.findViewById(R.id.main_pro_item_reset);
		mBtn_select=(Button)view1.findViewById(R.id.main_pro_item_select);
		mBtn_back=(Button)view1.findViewById(R.id.main_pro_item_back);
		
		mBtn_amplification=(Button)view2.findViewById(R.id.main_pro_item_amplification);
		mBtn_focusa=(Button)view2.findViewById(R.id.main_pro_item_focusa);
		mBtn_focuss=(Button)view2.findViewById(R.id.main_pro_item_focuss);
		mBtn_freeze=(Button)view2.findViewById(R.id.main_pro_item_freeze);
		mBtn_input=(Button)view2.findViewById(R.id.main_pro_item_input);
		mBtn_adjust=(Button)view2.findViewById(R.id.main_pro_item_adjust);
		mBtn_setup=(Button)view2.findViewById(R.id.main_pro_item_setup);
		mBtn_image=(Button)view2.findViewById(R.id.main_pro_item_image);
		mBtn_angle=(Button)view2.findViewById(R.id.main_pro_item_angle);
		mBtn_computer=(Button)view2.findViewById(R.id.main_pro_item_computer);
		mBtn_audio=(Button)view2.findViewById(R.id.main_pro_item_audio);
		mBtn_usb=(Button)view2.findViewById(R.id.main_pro_item_usb);
		
		mBtn_Vol_add=(Button)view2.findViewById(R.id.main_pro_item_vol_add);
		mBtn_Vol_sub=(Button)view2.findViewById(R.id.main_pro_item_vol_sub);
		
		mText_click=(TextView)view1.findViewById(R.id.main_pro_item_click);
		mText_double=(TextView)view1.findViewById(R.id.main_pro_item_doubleclick);
		mImg_up=(ImageView)view1.findViewById(R.id.main_pro_item_up);
		mImg_down=(ImageView)view1.findViewById(R.id.main_pro_item_down);
		mImg_left=(ImageView)view1.findViewById(R.id.main_pro_item_left);
		mImg_right=(ImageView)view1.findViewById(R.id.main_pro_item_right);
			
		// mBtn_switch is left at its layout text size; only the others are scaled.
		mBtn_standby.setTextSize(getTextSize(5));
		mBtn_mute.setTextSize(getTextSize(5));
		mBtn_menu.setTextSize(getTextSize(5));
		mBtn_reset.setTextSize(getTextSize(5));
		mBtn_select.setTextSize(getTextSize(5));
		mBtn_back.setTextSize(getTextSize(5));
		mBtn_amplification.setTextSize(getTextSize(5));
		mBtn_focusa.setTextSize(getTextSize(5));
		mBtn_focuss.setTextSize(getTextSize(5));
		mBtn_freeze.setTextSize(getTextSize(5));
		mBtn_input.setTextSize(getTextSize(5));
		mBtn_adjust.setTextSize(getTextSize(5));
		mBtn_setup.setTextSize(getTextSize(5));
		mBtn_image.setTextSize(getTextSize(5));
		mBtn_angle.setTextSize(getTextSize(5));
		mBtn_computer.setTextSize(getTextSize(5));
		mBtn_audio.setTextSize(getTextSize(5));
		mBtn_usb.setTextSize(getTextSize(5));
		
		mBtn_switch.setOnClickListener(this);
		mBtn_standby.setOnClickListener(this);
		mBtn_mute.setOnClickListener(this);
		mBtn_menu.setOnClickListener(this);
		mBtn_reset.setOnClickListener(this);
		mBtn_select.setOnClickListener(this);
		mBtn_back.setOnClickListener(this);
		mBtn_amplification.setOnClickListener(this);
		mBtn_focusa.setOnClickListener(this);
		mBtn_focuss.setOnClickListener(this);
		mBtn_freeze.setOnClickListener(this);
		mBtn_input.setOnClickListener(this);
		mBtn_adjust.setOnClickListener(this);
		mBtn_setup.setOnClickListener(this);
		mBtn_image.setOnClickListener(this);
		mBtn_angle.setOnClickListener(this);
		mBtn_computer.setOnClickListener(this);
		mBtn_audio.setOnClickListener(this);
		mBtn_usb.setOnClickListener(this);
		
		mBtn_Vol_add.setOnClickListener(this);
		mBtn_Vol_sub.setOnClickListener(this);
		mLayouts.add(view1);
		mLayouts.add(view2);
		
		mViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
		// The indicator is updated from getCurrentItem whenever the scroll state changes, rather
		// than in onPageSelected; positions other than 0 and 1 leave it unchanged.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				int count=mViewPager.getCurrentItem();
				switch (count) 
				{
				case 0:
					mPrintGroup.check(R.id.main_pro_print1);
					break;
				case 1:
					mPrintGroup.check(R.id.main_pro_print2);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
				
			}
			
			@Override
			public void onPageSelected(int arg0) 
			{
				
			}
		});
		
		RelativeLayout arrowlayout=(RelativeLayout)view1.findViewById(R.id.main_pro_item_arrowlayout);
		// The pad's touches go to the gesture detector, and returning its result tells the
		// framework whether the event was consumed.
		arrowlayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) 
			{
				 // Stops the ViewPager parent from intercepting horizontal drags, so flings on the
				 // pad reach the detector instead of turning the page.
				 arg0.getParent().requestDisallowInterceptTouchEvent(true);  
				return mGestureDetector.onTouchEvent(arg1);
			}
		});
	}
	
	@Override
	public void onClick(View arg0) 
	{
		// Every click except the back button plays the loaded sound.
		if((sp!=null)&&(arg0.getId()!=R.id.main_pro_back))
		{
			sp.play(btnMusic, 1, 1, 0, 0, 1);
		}
		
		switch (arg0.getId()) 
		{
		case R.id.main_pro_back:
			finish();
			break;
		// The mode buttons only change mIsReadLine; they send nothing.
		case R.id.main_pro_control:
			mIsReadLine=false;
			break;
		case R.id.main_pro_readline:
			mIsReadLine=true;
			break;
		// Command indices used here: 30 to 36 for page one, 1 to 12 for page two, 37 and 38 for
		// volume; the arrow pad uses 81 to 86.
		case R.id.main_pro_item_power:
			sendCmd(mBtn_switch,30);
			break;
		case R.id.main_pro_item_standby:
			sendCmd(mBtn_standby,31);
			break;
		case R.id.main_pro_item_mute:
			sendCmd(mBtn_mute,32);
			break;
		case R.id.main_pro_item_menu:
			sendCmd(mBtn_menu,35);
			break;
		case R.id.main_pro_item_reset:
			sendCmd(mBtn_reset,33);
			break;
		case R.id.main_pro_item_select:
			sendCmd(mBtn_select,34);
			break;
		case R.id.main_pro_item_back:
			sendCmd(mBtn_back,36);
			break;
		case R.id.main_pro_item_amplification:
			sendCmd(mBtn_amplification,1);
			break;
		case R.id.main_pro_item_focusa:
			sendCmd(mBtn_focusa,2);
			break;
		case R.id.main_pro_item_focuss:
			sendCmd(mBtn_focuss,3);
			break;
		case R.id.main_pro_item_freeze:
			sendCmd(mBtn_freeze,4);
			break;
		case R.id.main_pro_item_input:
			sendCmd(mBtn_input,5);
			break;
		case R.id.main_pro_item_adjust:
			sendCmd(mBtn_adjust,6);
			break;
		case R.id.main_pro_item_setup:
			sendCmd(mBtn_setup,7);
			break;
		case R.id.main_pro_item_image:
			sendCmd(mBtn_image,8);
			break;
		case R.id.main_pro_item_angle:
			sendCmd(mBtn_angle,9);
			break;
		case R.id.main_pro_item_computer:
			sendCmd(mBtn_computer,10);
			break;
		case R.id.main_pro_item_audio:
			sendCmd(mBtn_audio,11);
			break;
		case R.id.main_pro_item_usb:
			sendCmd(mBtn_usb,12);
			break;
		case R.id.main_pro_item_vol_add:
			sendCmd(mBtn_Vol_add,37);
			break;
		case R.id.main_pro_item_vol_sub:
			sendCmd(mBtn_Vol_sub,38);
			break;
		default:
			break;
		}
	}
	
	/**
	 * In learning mode the index is sent as an IR learning request and the view blinks until a
	 * result or the timeout; in control mode the same index is sent as a plain command. btnID and
	 * zigbeeID go with every send.
	 */
	private void sendCmd(View view,int index)
	{
		if(mIsReadLine)
		{
			// While a learning request is pending, any further press, even of another button, is
			// ignored.
			if(isReading)
			{
				return;
			}
			isReading=true;
			// The flag must be set before the animation starts, or the first fade's end listener
			// would stop the chain after one fade.
			mNeedShake=true;
			shakeAnimation(view);
			// When not connected nothing is sent, but the blink and the ten-second timeout still
			// run and end with the timeout toast.
			if(Main_HomePage.isConnect)
			{
				SendMessage.IRLearning(btnID, index,zigbeeID);
			}
			// The task runs on the Timer's own thread after 10000 ms; it clears the flags there
			// and leaves the toast to the handler, which shows it on the thread where mHandler was
			// created.
			mReadLineTimer=new Timer();
			mReadLineTimer.schedule(new TimerTask() 
			{
				@Override
				public void run() 
				{
					isReading=false;
					mNeedShake=false;
					Message message=new Message();  
					message.what=0;
					// the activity may already be destroyed when the timeout fires
					myHandler handler=mHandler;
					if(handler!=null)
					{
						handler.sendMessage(message);
					}
				}
			}, 10000);
		}
		else
		{
			if(Main_HomePage.isConnect)
			{
				SendMessage.sendDVDCmd(btnID, index,zigbeeID);
			}
		}
		
	}
	
	/**
	 * Chains two 400 ms fades, out then in, for an 800 ms cycle; each end listener starts the
	 * other fade only while mNeedShake holds. Neither fade sets fillAfter, so the view returns to
	 * normal once the chain stops, even after a fade-out.
	 */
	private void shakeAnimation(final View view)
	{
		final AlphaAnimation animation1=new AlphaAnimation(1.0f, 0.0f);
		final AlphaAnimation animation2=new AlphaAnimation(0.0f, 1.0f);
		animation1.setDuration(400);
		animation2.setDuration(400);
		
		animation1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) 
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) 
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) 
			{
				if(mNeedShake)
				{
					// Each animation is reset before the next start so it can be run again on the
					// same view.
					animation1.reset();
					view.startAnimation(animation2);
				}
			}
		});
		
		animation2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) 
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) 
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) 
			{
				if(mNeedShake)
				{
					animation2.reset();
					view.startAnimation(animation1);
				}
			}
		});
		
		view.startAnimation(animation1);
	}
	
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener  
	{   
		private Context mContext;
	    /**
	     * A fling must cover more than 50 pixels along its main axis; a minimum velocity of 0 lets
	     * any nonzero speed pass.
	     */
	    private static final int FLING_MIN_DISTANCE = 50;   
	    private static final int FLING_MIN_VELOCITY = 0;  
	    public MyGestrueListener(Context context)  
	    {   
	        super();   
	        mContext = context;  
	    }
	    @Override   
	    public boolean onDown(MotionEvent e) 
	    {   
	        // Claiming the down event makes the detector go on to report taps and flings for this
	        // gesture.
	        return true;   
	    }
	
	    @Override   
	    public void onLongPress(MotionEvent e) 
	    {   
	        super.onLongPress(e);   
	    }   
	
	    @Override   
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	    {   
	        // Drags are not treated as commands; only flings and taps send anything.
	        return false;   
	    }   
	
	    @Override   
	    public void onShowPress(MotionEvent e)
	    {   
	        super.onShowPress(e);   
	    }   
	    @Override   
	    public boolean onDoubleTap(MotionEvent e)
	    {
	    	System.out.println("双击了。。。。。。");
	    	// Double tap sends 86 and blinks the double-click label when learning.
	    	sendCmd(mText_double,86);
	    	return true;   
	    }
	    
	    @Override   
	    public boolean onDoubleTapEvent(MotionEvent e)
	    {   
	        return false;   
	    }
	
	    @Override   
	    public boolean onSingleTapConfirmed(MotionEvent e) 
	    {   
	    	System.out.println("单击。。。。。");
	    	// Runs only after the double-tap window passes with no second tap, so a double tap
	    	// never also sends the single-tap 85.
	    	sendCmd(mText_click,85);
	        return true;   
	    }
	
	    @Override   
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	    {   
	    	System.out.println("滑动。。。。。");
	        // The axis with the larger movement decides the direction; example: start (300,200),
	        // end (200,220) gives dx 100 > 50 and |dy| 20 < 100, so left, 83. When |dx| equals
	        // |dy| nothing is sent.
	        if(e1.getX() - e2.getX() > FLING_MIN_DISTANCE   
	                   && Math.abs(velocityX) > FLING_MIN_VELOCITY && Math.abs(e1.getY()-e2.getY())<Math.abs(e1.getX()-e2.getX())) 
	           {   
	        	sendCmd(mImg_left,83);
	           } 
	           else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE 
	            && Math.abs(velocityX) > FLING_MIN_VELOCITY&& Math.abs(e1.getY()-e2.getY())<Math.abs(e1.getX()-e2.getX())) 
	           {
	        	sendCmd(mImg_right,84);
	           } 
	           else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE 
	            && Math.abs(velocityY) > FLING_MIN_VELOCITY&& Math.abs(e1.getY()-e2.getY())>Math.abs(e1.getX()-e2.getX())) 
	           {   
	        	sendCmd(mImg_up,81);
	           } 
	           else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE 
	            && Math.abs(velocityY) > FLING_MIN_VELOCITY&& Math.abs(e1.getY()-e2.getY())>Math.abs(e1.getX()-e2.getX())) 
	           {   
	        	sendCmd(mImg_down,82);
	           }
	        // Returns true even when no direction matched.
	        return true;   
	    }
	}
	
	/**
	 * Runs on the thread whose looper was current when it was created in onCreate; results from
	 * outside arrive as what 2 or 3 through the static mHandler.
	 */
	public class myHandler extends Handler
	{	
		@Override
		public void handleMessage(Message msg) 
		{
			int index=msg.what;
			switch(index)
			{
				// The timeout task has already cleared the flags, so only the toast is shown here.
				case 0:    //读码超时，学习失败
					Toast.makeText(Main_Ser_Projector.this, getResources().getString(R.string.main_en_lear_timeout), Toast.LENGTH_LONG).show();
					break;
				// Clearing the flags stops the blink, and cancelling the timer prevents a later
				// timeout toast for the same request.
				case 2:   //学习成功
					Toast.makeText(Main_Ser_Projector.this, getResources().getString(R.string.main_en_lear_succeed), Toast.LENGTH_LONG).show();
					isReading=false;
					mNeedShake=false;
					if(mReadLineTimer!=null)
					{
						mReadLineTimer.cancel();
						mReadLineTimer=null;
					}
					break;
				case 3:		//学习失败
					Toast.makeText(Main_Ser_Projector.this, getResources().getString(R.string.main_en_lear_failure), Toast.LENGTH_LONG).show();
					isReading=false;
					mNeedShake=false;
					if(mReadLineTimer!=null)
					{
						mReadLineTimer.cancel();
						mReadLineTimer=null;
					}
					break;
					
			}
			// Any other what value shows nothing and changes no state.
			super.handleMessage(msg);
		}
	}
}
