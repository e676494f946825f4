/*
 * Shows a two-channel wall switch and toggles each channel on tap. onCreate takes the current
 * ButtonObj from the application and reads its wall switch data. It then calls findView, which
 * scales text, sets the initial on/off look from that data and registers click handlers. onClick
 * flips a local flag for the tapped channel, swaps its background and sends
 * wallSwitchControlCmd(id, channel, state). The shown state is tracked only locally after startup,
 * and nothing here reads a reply back.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Tool.ButtonObj;

public class Main_Ser_WallSwitch extends Activity implements View.OnClickListener{
//============================================================================================	
	//View对象
	private Button mBack;
	private Button mLeft;
	private Button mLeftText;
	private Button mRight;
	private Button mRightText;
	private TextView mTitle;
//============================================================================================	
	//声明对象
	private ButtonObj buttonObj=null;
	
	/**
	 * Index 0 is the left channel and index 1 the right; a value of 1 means on. findView reads
	 * both indexes, so the array needs at least two elements.
	 */
	private byte[] data=null;
	/**
	 * These flags mirror what the backgrounds show, and onClick relies on them to decide which
	 * command to send.
	 */
	private boolean leftIsOn=false;
	private boolean rightIsOn=false;
//============================================================================================	
	//Activity事件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_ser_fireup);
	
		// 从DataApplication获取当前按钮对象
		DataApplication MyApp = ((DataApplication) getApplication());
		// buttonObj is dereferenced right away, so a current button must be set in the application
		// before this activity starts.
		buttonObj=MyApp.getCurrentBtn();
		
		// Must be read before findView, which reads data[0] and data[1].
		this.data=buttonObj.getWallSwitchData();
		
		findView();
	}
//============================================================================================	

	//按屏幕尺寸换算字号
	private int getTextSize(int num){
		int a=MainActivity.mDisplayWidth;
		int b=MainActivity.mDisplayHeight;
		if(a<=b){
			a=b;
		}
		// As in the other screens, a cancels out, leaving c = 1 / 0.27 ≈ 3.704 for any nonzero
		// screen size.
		float c=(float) (a*1.0/(a*0.27));
		
		int temp=(int) (num*c);
		return temp;
	}	
	
//============================================================================================	
	//控件初始化
	private void findView() {
		// Back按钮对象
		mBack = (Button) findViewById(R.id.main_wallswitch_back);
		mLeft=(Button)findViewById(R.id.main_wallswitch_left);
		mLeftText=(Button)findViewById(R.id.main_wallswitch_left_text);
		mRight=(Button)findViewById(R.id.main_wallswitch_right);
		mRightText=(Button)findViewById(R.id.main_wallswitch_right_text);
		
		mTitle=(TextView)findViewById(R.id.main_wallswitch_title);
		// Size 4 becomes (int) 14.81 = 14, and size 6 becomes (int) 22.2 = 22.
		mTitle.setTextSize(getTextSize(4));
		
		mLeft.setTextSize(getTextSize(6));
		mLeftText.setTextSize(getTextSize(4));
		mRight.setTextSize(getTextSize(6));
		mRightText.setTextSize(getTextSize(4));

		mTitle.setText(buttonObj.getText());
		
		// Only exactly 1 counts as on. Any other value leaves the flag false and the background as
		// the layout defines it.
		if(data[0]==1){
			this.leftIsOn=true;
			mLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_main_switch_on1));
		}
		if(data[1]==1){
			this.rightIsOn=true;
			mRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_main_switch_on1));
		}
		// 设置事件监听
		mBack.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		mLeftText.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mRightText.setOnClickListener(this);
		
	}
//============================================================================================	
	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_wallswitch_back:			
			this.finish();
			break;
		case R.id.main_wallswitch_left:
			// Toggling flips the flag, swaps the drawable and sends channel 0 with the new state.
			// For example, if leftIsOn is true, the button shows off and (id, 0, 0) is sent.
			if(this.leftIsOn){
				this.leftIsOn=!this.leftIsOn;
				mLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_main_switch_off));
				SendMessage.wallSwitchControlCmd(buttonObj.getID(), 0, 0);
			}else{
				this.leftIsOn=!this.leftIsOn;
				mLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_main_switch_on1));
				SendMessage.wallSwitchControlCmd(buttonObj.getID(), 0, 1);
			}
			break;
		// The right switch does the same on channel 1, sending 1 when it turns on and 0 when it
		// turns off.
		case R.id.main_wallswitch_right:
			if(this.rightIsOn){
				this.rightIsOn=!this.rightIsOn;
				mRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_main_switch_off));
				SendMessage.wallSwitchControlCmd(buttonObj.getID(), 1, 0);				
			}else{
				this.rightIsOn=!this.rightIsOn;
				mRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_main_switch_on1));
				SendMessage.wallSwitchControlCmd(buttonObj.getID(), 1, 1);				
			}			
			break;
		default:
			break;
		}
	}
//============================================================================================		
}
