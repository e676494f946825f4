/*
 * Acts as a remote for a device addressed by the zigbeeid passed in the starting Intent, turning
 * touch gestures and button presses into SendMessage.sendAppleTVCmd codes. onCreate reads the
 * optional click-sound setting and the ID, then calls initView, which sizes text, hooks up the
 * three buttons and forwards touches on the arrow area to a GestureDetector. MyGestrueListener
 * maps swipes to codes 1 to 4, a confirmed single tap to 5 and a double tap to 6. The menu button
 * also sends 6, and the pause button sends 7.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.DalviTo.com.Data.MyData;

public class Main_Ser_AppleTV extends Activity implements View.OnClickListener {
	private Button mBack;
	private Button mMenu;
	private Button mPause;
	private TextView mTitle;
	private SoundPool sp;
	private int btnMusic;
	/**
	 * onCreate requires the Intent to carry extras; a missing zigbeeid key reads as 0.
	 */
	private int zigbeeID = 0;
	GestureDetector mGestureDetector;
	SharedPreferences settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appletv);
		mGestureDetector = new GestureDetector(this,new MyGestrueListener(this));
		mGestureDetector.setIsLongpressEnabled(true);
		
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
		int index = settings.getInt("sound1", 0);
		// A saved value of 0 means no sound; a value n above 0 picks MyData.btnSound[n - 1], so 1
		// selects the first entry.
		if(index > 0){
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[index - 1], 5);
		}
		
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		zigbeeID = bundle.getInt("zigbeeid");
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Replaces the exit animation with popup_anim_out when the screen is left.
		overridePendingTransition(0, R.anim.popup_anim_out);
	}
	
	//根据屏幕宽度，动态设置Textview的字体大小
    private int getTextSize(int fontSize) {
    	int displayWidth = MainActivity.mDisplayWidth;
    	int displayHeight= MainActivity.mDisplayHeight;
    	int width = displayWidth >= displayHeight ? displayWidth : displayHeight;
    	double wRate = 0.27;
    	float widthRate = (float)(width/(width*wRate));
    	float desity = fontSize * widthRate;
    	return (int)desity;
    }
    
	/**
	 * 
	 * 初始化控件
	 */
	private void initView() {
		mBack = (Button)findViewById(R.id.main_appletv_back);
		mMenu = (Button)findViewById(R.id.main_appletv_menu);
		mPause= (Button)findViewById(R.id.main_appletv_pause);
		mTitle= (TextView)findViewById(R.id.main_appletv_title);
		
		 //设置相应控件的字体大小
        mMenu.setTextSize(this.getTextSize(5));
        mTitle.setTextSize(this.getTextSize(4));
		
		mBack.setOnClickListener(this);
		mMenu.setOnClickListener(this);
		mPause.setOnClickListener(this);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.main_appletv_arrowlayout);
		layout.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops parent views from intercepting the rest of this gesture, so swipes reach
				// the detector.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// For a press the result comes from onDown, which always returns true, so this
				// view keeps getting the move and up events that the detector needs for flings and
				// taps.
				return mGestureDetector.onTouchEvent(event);
			}
			
		});
		
	}
	
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener { 

        private Context mContext; 
 
        /**
         * Minimum travel in pixels along the main axis; with a minimum speed of 0, any nonzero
         * speed counts.
         */
        private static final int FLING_MIN_DISTANCE = 50; 
 
        private static final int FLING_MIN_VELOCITY = 0; 
 
        public MyGestrueListener(Context context) { 
                super(); 
                this.mContext = context; 
        } 

 
        @Override 
        public boolean onDoubleTap(MotionEvent e) { 
        		System.out.println("双击了。。。。。。");
                SendMessage.sendAppleTVCmd(6, zigbeeID);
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
            // Each branch needs more than 50 px along one axis, with that axis dominating. From
            // (300,200) to (200,230) the finger moves 100 left and 30 down, so code 3 is sent.
            // Right sends 4, up sends 1 and down sends 2; equal moves on both axes or short swipes
            // send nothing.
            if ((e1.getX() - e2.getX() > FLING_MIN_DISTANCE) 
                            && (Math.abs(velocityX) > FLING_MIN_VELOCITY) 
                            && (Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX()))) { 
              SendMessage.sendAppleTVCmd(3, zigbeeID);
            } else if ((e2.getX() - e1.getX() > FLING_MIN_DISTANCE) 
                            && (Math.abs(velocityX) > FLING_MIN_VELOCITY) 
                            && (Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX()))) { 
            	SendMessage.sendAppleTVCmd(4, zigbeeID);
            } else  if ((e1.getY() - e2.getY() > FLING_MIN_DISTANCE) 
            		&& (Math.abs(velocityY) > FLING_MIN_VELOCITY) 
            		&& (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX()))) { 
            	SendMessage.sendAppleTVCmd(1, zigbeeID);
            }else  if ((e2.getY() - e1.getY() > FLING_MIN_DISTANCE) 
            		&& (Math.abs(velocityY) > FLING_MIN_VELOCITY) 
            		&& (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX()))) { 
                SendMessage.sendAppleTVCmd(2, zigbeeID);

            } 
            // Returns true even when no branch matched, so the fling counts as handled.
            return true; 
        } 
 
        @Override 
        public boolean onDown(MotionEvent e) { 
            return true;
        } 
 
        @Override 
        public void onLongPress(MotionEvent e) { 
                super.onLongPress(e); 
        } 
 
        @Override 
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, 
                        float distanceY) { 
                return false; 
        } 
 
        @Override 

        public void onShowPress(MotionEvent e) { 

                super.onShowPress(e); 

        } 
 
        @Override 

        public boolean onSingleTapConfirmed(MotionEvent e) { 
        	System.out.println("单击。。。。。");
            SendMessage.sendAppleTVCmd(5, zigbeeID);

                return true; 

        } 

 

        @Override 

        public boolean onSingleTapUp(MotionEvent e) { 

                return false; 

        } 

} 
	
	/**
	 * button监听函数
	 */
	@Override
	public void onClick(View v) {
		// The back button is left out so closing the screen stays silent; sp is null when the
		// sound setting is 0.
		if(sp != null && v.getId() != R.id.main_appletv_back){
    		sp.play(btnMusic, 1f, 1f, 0, 0, 1f);
    	}
		switch (v.getId()) {
		case R.id.main_appletv_back:
			finish();
			break;
		case R.id.main_appletv_menu:
			//发送退出命令
			SendMessage.sendAppleTVCmd(6, zigbeeID);
			break;
		case R.id.main_appletv_pause:
			//发送播放和暂停命令
			SendMessage.sendAppleTVCmd(7, zigbeeID);
			break;
		default:
			break;
		}
	}
}
