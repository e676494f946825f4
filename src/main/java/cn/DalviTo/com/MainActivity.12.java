package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.SysExitUtil;
import cn.DalviTo.com.Data.MyData;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity group that handles clicks for the scene-start, socket, switch and air-conditioner
 * popups, and confirms exit on the back key.
 */
@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup  implements View.OnTouchListener, View.OnClickListener{

	private String mStartSence_text;
	private TextView mStartSence_message;
	private Timer mStartSence_timer;
	/**
	 * Scene countdown in whole seconds, shown as HH:MM:SS after mStartSence_text.
	 */
	private int mStartSence_remainingtime;
	public static myHandler myhandler;
	private PopupWindow startSenceWindow;

	private SoundPool serSP;
	private int serIndex;

	/**
	 * mAC_h and mAC_v only grow; the handlers use them modulo 5 to pick a swing step.
	 */
	private int mAC_Temperature,mAC_WindsValue,mAC_h,mAC_v; 
	private boolean isACOpen;
	private Button mAC_Add;
	private Button mAC_Sub;
	private Button mAC_Winds;
	private ImageView mAC_celciusImage;
	private CheckBox mAC_NightMode;
	private RadioGroup mAC_Group;
	private CheckBox mAC_light;
	private Button mAC_Vertical, mAC_Horizortal;
	private ButtonObj currentBtn;


	private Button mSocket_btn;
	private boolean isOpen;
	private Resources resources;

	int senceCount1,senceCount2;
	private ImageView mAC_TemperatureImage1;
	private ImageView mAC_TemperatureImage2;

	private int mBtnID;
	/**
	 * Slots used here: 0 power, 1 night mode, 5 light, 8 mode, 9 temperature, 10 wind, 11 swing.
	 */
	private int mAC_Data[];

	@Override
	public void onClick(View arg0) {

		// The click sound plays for every click, including ids not handled below.
		if (serSP!=null) {
			serSP.play(serIndex, 1f, 1f, 0, 0, 1f);
		}
		switch (arg0.getId()) {
		case R.id.main_sence_start_cancel:   
			if (startSenceWindow.isShowing()) {
				startSenceWindow.dismiss();
			}          
			break;
		case R.id.main_sence_start_stop:    
			SenceButton btn1=((DataApplication)getApplication()).getSenceBtn();
			btn1.setSenceIsStart(false);
			if (btn1.getStartBtn()!=null) {
				btn1.getStartBtn().setVisibility(View.INVISIBLE);
			}
			// Stopping shows a zeroed countdown at once instead of waiting for a timer tick.
			String text1=mStartSence_text+"00:00:00";
			mStartSence_message.setText(text1);
			if (mStartSence_timer!=null) {
				mStartSence_timer.cancel();
				mStartSence_timer=null;
			}   
			// The local scene state is cleared even when offline; only the cancel message needs a
			// connection.
			if (Main_HomePage.isConnect) {
				SendMessage.cancelSence(btn1.getID());
			}
			dismissWindow(2);
			break;
		case R.id.main_sence_start_restart:                       
			SenceButton b=((DataApplication)getApplication()).getSenceBtn();
			Calendar ca = Calendar.getInstance(); 
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this stores 0 to 6.
			int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
			int currenthour=ca.get(Calendar.HOUR_OF_DAY);
			int currentmin=ca.get(Calendar.MINUTE);
			int currentsecond=ca.get(Calendar.SECOND);
			int[] startTime={currentday,currenthour,currentmin,currentsecond};
			b.setSenceStartTime(startTime);
			b.setSenceIsStart(true);

			// The start marker is built only once per scene button and is later just shown or
			// hidden.
			if (b.getStartBtn()==null) {
				int paramsWidth=b.getLayoutParams().width;
				Button startBtn=new Button(this);
				// The marker is a square whose side is the button width divided by 2.25, for
				// example 90 px wide gives 40 px.
				RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams((int)(paramsWidth/2.25), (int)(paramsWidth/2.25));
				params1.setMargins(0, 0, 0, 0);
				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				startBtn.setBackgroundResource(R.drawable.main_sence_start);
				startBtn.setLayoutParams(params1);
				b.addView(startBtn);
				b.setSrartBtn(startBtn);
			}else{
				b.getStartBtn().setVisibility(View.VISIBLE);
			}

			if (Main_HomePage.isConnect) {
				SendMessage.startSence(b.getID());
			}
			mStartSence_remainingtime=getSenceDelayTime();;      	        	
			// For example 3725 s gives "01", "02" and "05", shown as 01:02:05.
			String hour=String.format("%02d", mStartSence_remainingtime/3600);
			String min=String.format("%02d", mStartSence_remainingtime%3600/60);
			String second=String.format("%02d", mStartSence_remainingtime%3600%60);
			String text=mStartSence_text+hour+":"+min+":"+second;
			mStartSence_message.setText(text);
			// An existing timer is reused, so a restart during a countdown only resets the
			// remaining time.
			if (mStartSence_timer==null) {
				mStartSence_timer=new Timer();
				mStartSence_timer.scheduleAtFixedRate(new TimerTask() {							
					@Override
					public void run() {
						// This runs on the timer thread, so it posts message 5 or 6 to the handler
						// instead of touching views. It reads the counter but never changes it.
						if (mStartSence_remainingtime>0) {
							Message msg=new Message();
							msg.what=5;
							myhandler.sendMessage(msg);
						}else{
							// Cancelling from inside its own task stops any further runs. The
							// field is cleared so the next restart creates a new timer.
							mStartSence_timer.cancel();
							mStartSence_timer=null;
							Message msg=new Message();
							msg.what=6;
							myhandler.sendMessage(msg);
						}						

					}
				}, 0, 1000);
			}
			break;   
		case R.id.main_socket_btn:   
			// The command uses the state being switched to (0 off, 1 on). The button image, isOpen
			// and the lit state change even when offline.
			if (isOpen) {
				if (Main_HomePage.isConnect) {  
					SendMessage.sendSocketData(0,mBtnID);
				}
				mSocket_btn.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_switch_off));
				isOpen=!isOpen;
				currentBtn.setLitState(0);
				Message msg=new Message();
				msg.what=201;
				myhandler.sendMessage(msg);
			}else {
				if (Main_HomePage.isConnect) {
					SendMessage.sendSocketData(1,mBtnID);
				}
				mSocket_btn.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_switch_on1));
				isOpen=!isOpen;
				currentBtn.setLitState(1);
				Message msg=new Message();
				msg.what=201;
				myhandler.sendMessage(msg);
			}
			break;
		case R.id.main_socket_back:   
			dismissWindow(2);
			break;
		case R.id.main_switch_on:
			if (Main_HomePage.isConnect) {
				SendMessage.startSence(senceCount1);
			}
			break;
		case R.id.main_switch_off:
			if (Main_HomePage.isConnect) {
				SendMessage.startSence(senceCount2);
			}
			break;
		case R.id.main_switch_A_text:
			// Switch A uses senceCount1 with index 0 and switch B uses senceCount2 with index 1.
			View window=inflaterView_switch_aboutSence(senceCount1, 0);
			showWindow(window, 1);
			break;
		case R.id.main_switch_B_text:
			View window1=inflaterView_switch_aboutSence(senceCount2, 1);
			showWindow(window1, 1);
			break;
		case R.id.main_switch_aboutsence_back:    
			dismissWindow(1);
			break;
		case R.id.main_switch_back:    
			dismissWindow(2);
			break;
		case R.id.main_ac_dismiss:    
			dismissWindow(2);
			break;
		case R.id.main_ac_open:   
			if (isACOpen) { 
				isACOpen=false;        		
				mAC_Add.setVisibility(View.INVISIBLE);
				mAC_Sub.setVisibility(View.INVISIBLE);
				mAC_Winds.setVisibility(View.INVISIBLE);
				mAC_Group.setVisibility(View.INVISIBLE);	
				mAC_light.setVisibility(View.INVISIBLE);
				mAC_Horizortal.setVisibility(View.INVISIBLE);
				mAC_NightMode.setVisibility(View.INVISIBLE);
				mAC_Vertical.setVisibility(View.INVISIBLE); 
				mAC_TemperatureImage1.setVisibility(View.INVISIBLE);
				mAC_TemperatureImage2.setVisibility(View.INVISIBLE);
				mAC_celciusImage.setVisibility(View.INVISIBLE);
				// mAC_Data and the stored copy change only while connected; offline, only the
				// controls are hidden or shown.
				if (Main_HomePage.isConnect) {
					mAC_Data[0]=0;	
					SendMessage.sendACData(mAC_Data, 0,getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
					((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
				}
			}else {  
				isACOpen=true;      		
				mAC_Add.setVisibility(View.VISIBLE);
				mAC_Sub.setVisibility(View.VISIBLE);
				mAC_Winds.setVisibility(View.VISIBLE);
				mAC_Group.setVisibility(View.VISIBLE);
				mAC_light.setVisibility(View.VISIBLE);
				mAC_Horizortal.setVisibility(View.VISIBLE);
				mAC_NightMode.setVisibility(View.VISIBLE);    		
				mAC_Vertical.setVisibility(View.VISIBLE);	
				mAC_TemperatureImage1.setVisibility(View.VISIBLE);
				mAC_TemperatureImage2.setVisibility(View.VISIBLE);
				mAC_celciusImage.setVisibility(View.VISIBLE);
				if (Main_HomePage.isConnect) {
					mAC_Data[0]=1;
					SendMessage.sendACData(mAC_Data, 0,getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
					((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
				}
			}
			break;
		case R.id.main_ac_cool:        	
			// Slot 8 mode values: auto 0, cool 1, xeransis 2, blast 3, hot 4. Each is sent with
			// code 3.
			if (Main_HomePage.isConnect) {
				mAC_Data[8]=1;	
				SendMessage.sendACData(mAC_Data, 3, getACFun(mAC_Data),mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_xeransis:        	
			if (Main_HomePage.isConnect) {		  
				mAC_Data[8]=2;	
				SendMessage.sendACData(mAC_Data, 3, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_blast:        	
			if (Main_HomePage.isConnect) {
				mAC_Data[8]=3;	
				SendMessage.sendACData(mAC_Data, 3, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_hot:        	
			if (Main_HomePage.isConnect) {
				mAC_Data[8]=4;	
				SendMessage.sendACData(mAC_Data, 3,getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_auto:        	
			if (Main_HomePage.isConnect) {
				mAC_Data[8]=0;	
				SendMessage.sendACData(mAC_Data, 3, getACFun(mAC_Data),mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_windsbtn:
			// The image and slot 10 both use the counter modulo 4, so they stay in step.
			mAC_WindsValue++;   		
			mAC_Winds.setBackgroundDrawable(resources
					.getDrawable(MyData.acWindsImage[mAC_WindsValue%4]));
			if (Main_HomePage.isConnect) {
				mAC_Data[10]=(byte) (mAC_WindsValue%4);
				SendMessage.sendACData(mAC_Data, 4, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_add:
			mAC_Temperature++;		
			// The temperature is held between 16 and 32. It is drawn as two digit images, for
			// example 26 gives numberImage[2] and numberImage[6].
			if (mAC_Temperature>= 32) {
				mAC_Temperature=32;
			}	    		
			mAC_TemperatureImage1.setBackgroundDrawable(resources
					.getDrawable(MyData.numberImage[mAC_Temperature/10]));
			mAC_TemperatureImage2.setBackgroundDrawable(resources
					.getDrawable(MyData.numberImage[mAC_Temperature%10]));
			// Offline, the display changes but slot 9 does not, so the next connected send carries
			// the old temperature.
			if (Main_HomePage.isConnect) {
				mAC_Data[9]=(byte) mAC_Temperature;
				SendMessage.sendACData(mAC_Data, 1, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_sub:        	
			mAC_Temperature--;
			if (mAC_Temperature<= 16) {
				mAC_Temperature=16;
			}
			mAC_TemperatureImage1.setBackgroundDrawable(resources
					.getDrawable(MyData.numberImage[mAC_Temperature/10]));
			mAC_TemperatureImage2.setBackgroundDrawable(resources
					.getDrawable(MyData.numberImage[mAC_Temperature%10]));
			if (Main_HomePage.isConnect) {
				mAC_Data[9]=(byte) mAC_Temperature;
				SendMessage.sendACData(mAC_Data, 2, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_nightmode:        	
			if (Main_HomePage.isConnect) { 
				int va=mAC_NightMode.isChecked()?1:0;
				mAC_Data[1]=(byte) va;
				SendMessage.sendACData(mAC_Data, 10, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_light:         	
			if (Main_HomePage.isConnect) {
				int va=mAC_light.isChecked()?1:0;
				mAC_Data[5]=(byte) va;
				SendMessage.sendACData(mAC_Data, 13, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_vertical: 
			mAC_v++;
			mAC_Vertical.setBackgroundDrawable(resources
					.getDrawable(MyData.acVImage[mAC_v%5]));
			if (Main_HomePage.isConnect) {
				int va=0;
				int auto=6;
				// Step 0 sends value 0 with code 5. Steps 1 to 4 send 1, 3, 6 and 8 with code 6.
				if (mAC_v%5==0) {
					va=0;
					auto=5;
				}else if (mAC_v%5==1) {
					va=1;
				}else if (mAC_v%5==2) {
					va=3;
				}else if (mAC_v%5==3) {
					va=6;
				}else if (mAC_v%5==4) {
					va=8;
				} 
				mAC_Data[11]=(byte) va;
				SendMessage.sendACData(mAC_Data, auto, getACFun(mAC_Data),mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_horizortal:  
			mAC_h++;
			mAC_Horizortal.setBackgroundDrawable(resources
					.getDrawable(MyData.acHImage[mAC_h%5]));
			if (Main_HomePage.isConnect) {
				int va=0;
				int auto=6;	
				if (mAC_h%5==0) {
					va=0;
					auto=5;
				}else if (mAC_h%5==1) {
					va=1;
				}else if (mAC_h%5==2) {
					va=3;
				}else if (mAC_h%5==3) {
					va=6;
				}else if (mAC_h%5==4) {
					va=8;
				}
				mAC_Data[11]=(byte) va;
				SendMessage.sendACData(mAC_Data, auto, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}		
			break;
		default:
			break;
		}
	}

	// Packs the power (bit 0), night mode (bit 1) and light (bit 5) flags into one value
	private int getACFun(int[] data) {
		// Only slot 0 is masked. For example power 1, night 1 and light 1 give 1|2|32 = 35.
		int fun=data[0]&0x01;  
		fun=fun|(data[1]<<1);
		fun=fun|(data[5]<<5);
		return fun;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exit happens only after the user confirms in this dialog.
			new AlertDialog.Builder(this)
			.setMessage(
					getResources().getString(R.string.main_en_exit))
					.setPositiveButton(
							getResources().getString(R.string.main_set_enter),
							new DialogInterface.OnClickListener() {      								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {		
									 ((DataApplication)getApplication()).getSenceBtns().clear();
									 ((DataApplication)getApplication()).getDevices().clear();
									 ((DataApplication)getApplication()).getModeDevices().clear();
									 ((DataApplication)getApplication()).getSdFileList().clear();
									 ((DataApplication)getApplication()).getSdFileName().clear();
									 ((DataApplication)getApplication()).getSenceData().clear();
									 ((DataApplication)getApplication()).getSencenames().clear();
									 ((DataApplication)getApplication()).getTimerData().clear();
									 ((DataApplication)getApplication()).getUsbFileList().clear();
									 ((DataApplication)getApplication()).getUsbFileName().clear(); 
									 // Each inner list of getBtns() is emptied, but the outer list
									 // keeps its entries.
									 int size=((DataApplication)getApplication()).getBtns().size();
									 for (int i = 0; i < size; i++) {
										((DataApplication)getApplication()).getBtns().get(i).clear() ;
									}		
									// The static handler is cleared before exit, so it is not held
									// past the shared data it works with.
									if (myhandler!=null) {
										myhandler=null;
									}
								    SysExitUtil.exit();
								}
							})
							.setNegativeButton(
									getResources().getString(R.string.main_set_cancel),
									null).show();	

		}
		return super.onKeyDown(keyCode, event);
	}


}
