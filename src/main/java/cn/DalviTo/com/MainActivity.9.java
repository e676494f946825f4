package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.camera.SystemValue;

@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements View.OnTouchListener,
		View.OnClickListener {

	private ButtonObj currentBtn;
	private boolean mNeedShake;
	 /**
	  * Case 5 reads settings and writes through editor, so both must be assigned before
	  * startView(5) runs.
	  */
	 SharedPreferences settings;
	 private SharedPreferences.Editor editor;
	 	private int mBtnID;

	/**
	 * Dispatches on the button or page type. When no button is selected, nothing happens, not even
	 * the settings, timer or appliance pages.
	 */
	private void startView(int type) {
		
		Intent intent;
		if (currentBtn != null) {
			// The SDK level is parsed from the string field. Custom transitions are applied only
			// when it is above 5.
			int version = Integer.valueOf(Build.VERSION.SDK);
			 // The selected button is stored in the application, and its id in mBtnID, before any
			 // branch runs. This happens even for a type no case matches, which then opens
			 // nothing.
			 DataApplication app = (DataApplication) getApplication();
			 app.setCurrentBtn(currentBtn);
			 mBtnID=currentBtn.getID();
			switch (type) {
				case 1:
					// Types 1 and 19 both show the light window for the current button.
					showWindow(inflaterView_light(currentBtn), 1);
					break;
				case 101:
					showWindow(inflaterView_ac(), 1);
					break;
				case 11:
					intent = new Intent(MainActivity.this,
							Main_Ser_Curtain.class);
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("subtype", currentBtn.getSubType());
					intent.putExtra("title", currentBtn.getText());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 3:
					showWindow(inflaterView_socket(), 1);
					break;
				case 2:
					showWindow(inflaterView_Switch(), 1);
					break;
				case 5:
					// keep the stored check id within 0..15
					int id=settings.getInt("ht_checkid", 0);
					if(id>15){
						id=0;
					}
					// commit() writes synchronously, so the adjusted value is stored before the
					// HT100 screen is launched.
					editor.putInt("ht_checkid", id);
					editor.commit();
					intent = new Intent(MainActivity.this,
							Main_Ser_HT100.class);
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				// Types 12 to 17 use startActivity, so no result comes back to this activity. The
				// other screens are started for a result with request code 0.
				case 12:
					intent = new Intent(MainActivity.this,
							Main_Ser_DownLight.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 13://智能开关
					intent = new Intent(MainActivity.this,
							Main_Ser_Switch1.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 14://光照
					intent = new Intent(MainActivity.this,
							Main_Ser_Sensor_Light.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 15://温湿度
					intent = new Intent(MainActivity.this,
							Main_Ser_Sensor_Huniture.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 16://开关
					intent = new Intent(MainActivity.this,
							Main_Ser_WallSwitch.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 17://安防
					intent = new Intent(MainActivity.this,
							Main_Ser_Security.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 19:
					showWindow(inflaterView_light(currentBtn), 1);
					break;

				// The camera screen receives its id, user and password through the static fields
				// of SystemValue, set just before launch. Only the title travels as an extra.
				case 201:
					SystemValue.deviceId=currentBtn.getCameraID();
					SystemValue.deviceName=currentBtn.getCameraUser();
					SystemValue.devicePass=currentBtn.getCameraPS();
					intent = new Intent(MainActivity.this,
							Main_Ser_Camera.class);
					intent.putExtra("title", currentBtn.getText());
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 200:
					intent = new Intent(MainActivity.this, Main_Ser_Rote.class);
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 102:// 电视
					intent = new Intent(MainActivity.this, Main_Ser_TV.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 103:// DVD

					intent = new Intent(MainActivity.this, Main_Ser_DVD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 104:// 蓝光
					intent = new Intent(MainActivity.this, Main_Ser_BD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				// Types 103 and 105 both open Main_Ser_DVD with the same extras.
				case 105:// DVD

					intent = new Intent(MainActivity.this, Main_Ser_DVD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 106:// SAT
					intent = new Intent(MainActivity.this, Main_Ser_Sat.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 107:// 机顶盒
					// Brand 4 opens Main_Ser_Mod, and every other brand opens Main_Ser_CATV. Both
					// get the same extras.
					if(currentBtn.getBrand()==4){
						intent = new Intent(MainActivity.this, Main_Ser_Mod.class);
					}else{
						intent = new Intent(MainActivity.this, Main_Ser_CATV.class);
					}
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 108:// 电视盒子
					// Only models 0 and 1 open a screen. Any other model launches nothing, yet the
					// transition override below still runs.
					if(currentBtn.getModel()==0){
						intent = new Intent(MainActivity.this,
								Main_Ser_MiBox.class);
						intent.putExtra("isdiy", currentBtn.getIsDIY());
						intent.putExtra("id", currentBtn.getID());
						intent.putExtra("model", currentBtn.getModel());
						intent.putExtra("title", currentBtn.getText());
						intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
						startActivityForResult(intent, 0);
					}else if(currentBtn.getModel()==1){
						intent = new Intent(MainActivity.this,
								Main_Ser_AppleTV.class);
						intent.putExtra("isdiy", currentBtn.getIsDIY());
						intent.putExtra("id", currentBtn.getID());
						intent.putExtra("model", currentBtn.getModel());
						intent.putExtra("title", currentBtn.getText());
						intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
						startActivityForResult(intent, 0);
					}
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				// Types 109, 110 and 111 all open Main_Ser_CD with the same extras.
				case 111:
					intent = new Intent(MainActivity.this, Main_Ser_CD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 110:
					intent = new Intent(MainActivity.this, Main_Ser_CD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 109://CD
					intent = new Intent(MainActivity.this, Main_Ser_CD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 112:// 投影仪
					intent = new Intent(MainActivity.this,
							Main_Ser_Projector.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 113:// FCMD
					intent = new Intent(MainActivity.this, Main_Ser_FCMD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 114:// AV
					intent = new Intent(MainActivity.this, Main_Ser_AV.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 115:
					intent = new Intent(MainActivity.this, Main_Ser_Creator.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 116:
					intent = new Intent(MainActivity.this, Main_Ser_Fan.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 117:
					intent = new Intent(MainActivity.this, Main_Ser_BusTV.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 118:// 视频会议
					// Only brands 0, 1 and 2 open a screen, and any other brand launches nothing.
					// These video screens get only the title and zigbeeid, not the id, model or
					// isdiy extras.
					switch(currentBtn.getBrand()){
					case 0:
						intent = new Intent(MainActivity.this, Main_Ser_VideoHost_Cisco.class);
						intent.putExtra("title", currentBtn.getText());
						intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
						startActivityForResult(intent, 0);
						if(version>5){
							overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
						}
						break;
					case 1:
						intent = new Intent(MainActivity.this, Main_Ser_VideoHost_Polycom.class);
						intent.putExtra("title", currentBtn.getText());
						intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
						startActivityForResult(intent, 0);
						if(version>5){
							overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
						}
						break;
					case 2:
						intent = new Intent(MainActivity.this, Main_Ser_VideoHost_LifeSize.class);
						intent.putExtra("title", currentBtn.getText());
						intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
						startActivityForResult(intent, 0);
						if(version>5){
							overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
						}
						break;
					}
					break;

				case 7://设置
					// 截取当前屏幕，供设置页面使用
				  WindowManager windowManager2 = getWindowManager();
				  Display display2 = windowManager2.getDefaultDisplay();
				  int w2 = display2.getWidth();
				  int h2 = display2.getHeight();
				  Bitmap.createBitmap( w2, h2, Bitmap.Config.ARGB_8888 );
				  View decorview2 = getWindow().getDecorView();
				  decorview2.setDrawingCacheEnabled(true);
				  // The decor view's drawing cache is handed to the settings page through the
				  // application object rather than as an extra. It is stored before Main_Setting
				  // starts.
				  Bitmap mBmp2 = decorview2.getDrawingCache();
				  DataApplication app2 = (DataApplication) getApplication();
				  app2.setBmp(mBmp2);
				
				  intent=new Intent(MainActivity.this, Main_Setting.class);
				  startActivityForResult(intent, 0);
				  
				 if(version>5){
						overridePendingTransition(R.anim.main_zoom_in, R.anim.main_aplha_out);
					}
					break;
				case 9:// 定时器
					intent = new Intent(MainActivity.this, Main_Timer.class);
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.main_zoom_in, R.anim.main_aplha_out);
							}
					break;

				case 8:// 电器

					 intent = new Intent(MainActivity.this, Main_Appliance.class);
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.main_zoom_in, R.anim.main_aplha_out);
					}
					break;
			}
		}
	}
	/**
	 * 摇晃动画
	 */
	private void shakeAnimation(final View v, Float pivotX, Float pivotY) {
		// Swings the view between +1.8 and -1.8 degrees around the pivot. Each half-swing lasts 80
		// ms, so a full back-and-forth takes 160 ms. The pivot values are unboxed, so a null pivot
		// throws NullPointerException.
		float rotate = (float) 1.8;
		final RotateAnimation mra = new RotateAnimation(rotate, -rotate, pivotX,
				pivotY);
		final RotateAnimation mrb = new RotateAnimation(-rotate, rotate,
				pivotX, pivotY);

		mra.setDuration(80);
		mrb.setDuration(80);

		mra.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This only continues while mNeedShake is true, so clearing the flag stops the
				// shake when the current half-swing ends. The reset lets mra be started again once
				// mrb finishes.
				if (mNeedShake) {
					mra.reset();
					v.startAnimation(mrb);
				}
			}

		});

		mrb.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					mrb.reset();
					v.startAnimation(mra);
				}
			}

		});

		// Starting mra begins the loop. If mNeedShake is still false at this point, the view
		// swings once and stops.
		v.startAnimation(mra);
	}

}
