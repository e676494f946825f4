/*
 * Lets the user register a camera by typing or scanning its device ID, a user name and a password,
 * then saves it both to the "smarthome_file" preferences and to the application's in-memory device
 * list. The add button's path checks the inputs and rejects a device ID that is already stored. It
 * then writes the indexed preference keys, builds a ButtonObj of type 201, notifies
 * MainActivity.myhandler, and lets destroyView close the screen. The scan button starts
 * MipcaActivityCapture, whose result fills the ID field in onActivityResult. BridgeService
 * callbacks are routed here from onCreate, and the native search and bridge service are stopped in
 * onStop and onDestroy.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.camera.BridgeService;
import cn.DalviTo.camera.SystemValue;

import java.util.ArrayList;
import java.util.TimerTask;

import vstc2.nativecaller.NativeCaller;

public class Main_Appliance_Camera extends Activity implements View.OnClickListener,
		BridgeService.AddCameraInterface, AdapterView.OnItemSelectedListener,
		BridgeService.IpcamClientInterface, BridgeService.CallBackMessageInterface {
	/**
	 * Device ID given to the new camera, computed once in initView from whichever list matches
	 * Main_HomePage.isConnect at that moment.
	 */
	private int btnID = 0;
	private EditText edit_user;
	private EditText edit_ps;
	private EditText edit_id;
	private TextView mText1;
	private TextView mText2;
	private TextView mText3;
	private TextView mTltle;
	private Button btn_add;
	private Button btn_back;
	private Button btn_scan;
	/**
	 * Shares the "smarthome_file" store with editor; each successful add writes through editor and
	 * commits once.
	 */
	SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private String text_name;
	private String text_id;
	private String text_user;
	private String text_ps;
	private final static int SCANNIN_GREQUEST_CODE = 1;
	private ProgressDialog progressdlg = null;
	private MyWifiThread myWifiThread = null;
	/**
	 * Read by MyWifiThread on its own thread; set true in onResume and cleared in onStop.
	 */
	private boolean keepPolling = false;
	private MyBroadCast receiver;

	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is the API level as a string; the custom exit animation is applied
		// only above level 5, right after super.finish() so it covers this transition.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_camera);
		settings = getSharedPreferences("smarthome_file",
				Context.MODE_PRIVATE);
		editor = settings.edit();
		initView();
		progressdlg = new ProgressDialog(Main_Appliance_Camera.this);
		progressdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdlg.setMessage(getString(R.string.searching_tip));
		// Makes this activity the target of BridgeService's add-camera and callback-message hooks.
		BridgeService.setAddCameraInterface(this);
		BridgeService.setCallBackMessage(this);
		receiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		// 监听的动作 name可以为任意 如果不是用于activity切换其实是不用依赖activity的
		filter.addAction("finish");
		// Any broadcast with action "finish" closes this screen through MyBroadCast; the matching
		// unregisterReceiver is in onDestroy.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		keepPolling = true;

	}

	@Override
	protected void onStop() {
		// Clearing keepPolling ends the MyWifiThread loop after its current one-second sleep;
		// onResume sets it back to true.
		if (myWifiThread != null) {
			keepPolling = false;
		}
		// Hides the progress dialog while the activity is not visible, and StopSearch ends any
		// native device search.
		progressdlg.dismiss();
		NativeCaller.StopSearch();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; NativeCaller.Free and stopping BridgeService
		// then release the native camera layer once this screen is gone.
		unregisterReceiver(receiver);
		NativeCaller.Free();
		Intent bs = new Intent();
		bs.setClass(Main_Appliance_Camera.this, BridgeService.class);
		stopService(bs);
	}

	/**
	 * Multiplies the base size by totalWidth / (totalWidth * 0.27), which is about 3.70 for any
	 * nonzero display size, so 5 gives (int)18.5 = 18 and 4 gives (int)14.8 = 14; if both display
	 * dimensions are 0 the ratio is NaN and the result 0.
	 */
	private int getTextSize(int value) {
		int textSize = value;
		int totalWidth = (MainActivity.mDisplayWidth > MainActivity.mDisplayHeight) ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		float rate = (float) (totalWidth / (totalWidth * 0.27));
		textSize = (int) (textSize * rate);
		return textSize;
	}

	private void initView() {
		btn_add = (Button) this.findViewById(R.id.main_appliance_camera_add);
		btn_back = (Button) this.findViewById(R.id.main_appliance_camera_back);
		btn_scan = (Button) this.findViewById(R.id.main_appliance_camera_scan);
		mTltle = (TextView) this.findViewById(R.id.main_appliance_camera_title);
		mText1 = (TextView) this.findViewById(R.id.main_appliance_camera_text1);
		mText2 = (TextView) this.findViewById(R.id.main_appliance_camera_text2);
		mText3 = (TextView) this.findViewById(R.id.main_appliance_camera_text3);
		btn_add.setTextSize(getTextSize(5));
		btn_back.setTextSize(getTextSize(5));
		btn_scan.setTextSize(getTextSize(5));
		mTltle.setTextSize(getTextSize(5));
		mText1.setTextSize(getTextSize(5));
		mText2.setTextSize(getTextSize(5));
		mText3.setTextSize(getTextSize(5));
		edit_user = (EditText) this.findViewById(R.id.main_appliance_camera_name);
		edit_id = (EditText) this.findViewById(R.id.main_appliance_camera_id);
		edit_ps = (EditText) this.findViewById(R.id.main_appliance_camera_ps);
		edit_user.setTextSize(getTextSize(4));
		edit_id.setTextSize(getTextSize(4));
		edit_ps.setTextSize(getTextSize(4));
		btn_add.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_scan.setOnClickListener(this);
		btnID = getID();
	}
	
	/**
	 * Picks the live device list or the offline mode list according to Main_HomePage.isConnect and
	 * lets Main_HomePage.getBtnID derive the ID from it.
	 */
	private int getID() {
		int ID = 0;
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		if(Main_HomePage.isConnect){
			btnList = ((DataApplication) getApplication()).getDevices();
		}else{
			btnList = ((DataApplication) getApplication()).getModeDevices();
		}		
		ID = Main_HomePage.getBtnID(btnList);
		return ID;
	}

	/**
	 * After 500 ms on the main thread, finishes this activity and then sends what 0 to
	 * Main_Appliance.mHandler.
	 */
	private void destroyView() {
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Main_Appliance_Camera.this.finish();
				Message msg = new Message();
				msg.what = 0;
				Main_Appliance.mHandler.sendMessage(msg);
			}
		}, 500);
	}

	public static String int2ip(long ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	/**
	 * Stops the native search, hides the progress dialog and posts what 1 to updateListHandler.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			NativeCaller.StopSearch();
			progressdlg.dismiss();
			Message msg = updateListHandler.obtainMessage();
			msg.what = 1;
			updateListHandler.sendMessage(msg);
		}
	};

	boolean bthread = true;

	Handler updateListHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				break;
			default:
				break;
			}
		}
	};

	class MyTimerTask extends TimerTask {
		public void run() {
			updateListHandler.sendEmptyMessage(100000);
		}
	}

	/**
	 * Posts message 100000 once a second for as long as keepPolling stays true.
	 */
	class MyWifiThread extends Thread {
		public void run() {
			while (keepPolling) {
				super.run();
				updateListHandler.sendEmptyMessage(100000);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a snapshot.cgi request carrying SystemValue.devicePass as both loginpas and pwd, and
	 * passes it to the native layer for SystemValue.deviceId.
	 */
	private void getSnapshot() {
		String bCmd = "snapshot.cgi?loginuse=admin&loginpas="
				+ SystemValue.devicePass + "&user=admin&pwd="
				+ SystemValue.devicePass;
		NativeCaller.TransferMessage(SystemValue.deviceId, bCmd, 1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_appliance_camera_back:
			finish();
			break;
		case R.id.main_appliance_camera_add:
			// Every camera gets the same display name from R.string.main_camera1, so only the
			// device ID tells stored entries apart.
			text_name = this.getResources().getString(R.string.main_camera1);
			text_user = edit_user.getText().toString();
			text_id = edit_id.getText().toString();
			text_ps = edit_ps.getText().toString();
			// Device ID and user name are required; the password may be empty.
			if (text_id.length() != 0 && text_user.length() != 0) {
				// cameracount is both the number of stored cameras and the index of the next one:
				// with count 2 the new keys are camera2name, camera2did, camera2ps, camera2user
				// and camera2id, and the count becomes 3.
				int count = settings.getInt("cameracount", 0);
				boolean iscameraExit = false;
				// Compares the typed ID with every stored cameraNdid for N below count; a missing
				// key reads as "" and cannot match a non-empty ID.
				for (int i = 0; i < count; i++) {
					String id = settings.getString("camera" + i + "did", "");
					if (id.equals(text_id)) {
						iscameraExit = true;
					}
				}
				if (!iscameraExit) {
					String key = "camera" + count;
					editor.putString(key + "name",
							text_name);
					editor.putString(key + "did",
							text_id);
					editor.putString(key + "ps",
							text_ps);
					editor.putString(key + "user",
							text_user);
					editor.putInt(key + "id", btnID);
					editor.putInt("cameracount",
							count + 1);
					// commit writes synchronously, so the keys and the new count are stored before
					// the ButtonObj is built.
					editor.commit();
					ButtonObj button = new ButtonObj(Main_Appliance_Camera.this);
					button.setType(201);
					button.setText(text_name);
					button.setID(btnID);
					button.setCameraID(text_id);
					button.setCameraPS(text_ps);
					button.setCameraUser(text_user);
					// The index links this ButtonObj to its cameraN preference keys.
					button.setCameraIndex(count);
					button.done();
					// When connected, the button goes into the live device list and MainActivity
					// gets what 1 with a 20-byte array. Offline, it goes into the mode list and
					// MainActivity gets a bare what 0.
					if (Main_HomePage.isConnect) {
						((DataApplication) getApplication()).getDevices().add(
								button);
						if (MainActivity.myhandler != null) {
							Message msg = new Message();
							msg.what = 1;
							byte[] b = new byte[20];
							b[6] = (byte) 0x06;
							b[9] = (byte) 0x03;
							msg.obj = b;
							MainActivity.myhandler.sendMessage(msg);
						}
					} else {
						((DataApplication) getApplication()).getModeDevices()
								.add(button);
						Message msg = new Message();
						msg.what = 0;
						if (MainActivity.myhandler != null) {
							MainActivity.myhandler.sendMessage(msg);
						}
					}
					destroyView();
				} else {
					Toast.makeText(
							Main_Appliance_Camera.this,
							this.getResources().getString(
									R.string.input_camera_exit),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				// Each missing field gets its own toast, so both may appear.
				if (text_id.length() == 0) {
					Toast.makeText(
							Main_Appliance_Camera.this,
							this.getResources().getString(
									R.string.input_camera_id),
							Toast.LENGTH_SHORT).show();
				}

				if (text_user.length() == 0) {
					Toast.makeText(
							Main_Appliance_Camera.this,
							this.getResources().getString(
									R.string.input_camera_user),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.main_appliance_camera_scan:
			Intent intentq = new Intent();
			intentq.setClass(this, MipcaActivityCapture.class);
			intentq.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intentq, SCANNIN_GREQUEST_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the scanner's "result" extra replaces the ID field; data must be non-null
		// in that case.
		switch (resultCode) {
		case RESULT_OK: {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			edit_id.setText(scanResult);
			break;
		}
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				text_id = bundle.getString("result");
				edit_id.setText(text_id);
			}
			break;
		}
	}

	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
			String strName, String strDeviceID, String strIpAddr, int port) {

	}

	/**
	 * For cmd 24577 this reads upnp_status from the reply and takes bit 16 as the DDNS service
	 * flag, treating 0x7fffffff as flag 0. For example, 65537 >> 16 & 1 = 1, which posts what 2. A
	 * non-numeric value makes parseInt throw.
	 */
	@Override
	public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
		if (cmd == 24577)
		{
			String UPnPStatus = spitValue(resultPbuf, "upnp_status=");
			int nUPNPInfo = Integer.parseInt(UPnPStatus);

			// 第16位为DDNS服务状态
			int nDdnsServiceStatus = nUPNPInfo >> 16 & 0x0001;

			if (nUPNPInfo == 0x7fffffff)
			{
				nDdnsServiceStatus = 0;
			}
			if (nDdnsServiceStatus == 1) {
				updateListHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Splits the reply on ';' and returns the text after the first '=' of the first entry starting
	 * with pSpit, or "-1" when none does; "var upnp_status=65536;" with key "upnp_status=" yields
	 * "65536".
	 */
	private String spitValue(String pBuf, String pSpit) {
		String value = "-1";
		String[] val = pBuf.split(";");
		for (int i = 0; i < val.length; i++) {
			String strVar = val[i].trim();
			// Dropping a leading "var " lets entries written as script assignments match the bare
			// key.
			strVar = strVar.startsWith("var ") ? strVar.substring(4,
					strVar.length()) : strVar;

			if (strVar.startsWith(pSpit)) {
				value = strVar.substring(strVar.indexOf("=") + 1);
				break;
			}
		}
		return value;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void BSMsgNotifyData(String did, int type, int param) {

	}

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {

	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {

	}

	@Override
	public void CameraStatus(String did, int status) {

	}

	/**
	 * Closes the activity whenever the registered "finish" action arrives, whatever the intent's
	 * other contents.
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 当发现接收到action为finish时 关闭此activity
			Main_Appliance_Camera.this.finish();
			Log.d("ip", "AddCameraActivity.this.finish()");
		}

	}

}
