/*
 * Shows a camera's current wifi settings and a list of networks the camera scanned, then sends a
 * chosen network and password back to the camera. onCreate shows a spinner, registers the activity
 * for BridgeService wifi callbacks and asks NativeCaller for system parameters. The callbacks only
 * fill wifiBean or the scan adapter, or store a result, and then post a message id to mHandler,
 * which does all screen updates. Tapping a scanned network copies its SSID, security and channel
 * into wifiBean and opens a password dialog whose confirm button calls setWifi. A success result
 * then reboots the camera, broadcasts "myback" and closes the screen.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.SwitchView;
import cn.DalviTo.camera.BridgeService;
import cn.DalviTo.camera.WifiBean;
import cn.DalviTo.camera.WifiScanBean;
import cn.DalviTo.camera.WifiScanListAdapter;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像机 网络设置类
 */
public class Main_Setting_Camera_Intnet extends Activity implements View.OnClickListener , CompoundButton.OnCheckedChangeListener ,AdapterView.OnItemClickListener, BridgeService.WifiInterface
{
	//各个控件
	private Button mBack;
	/**
	 * Header texts for the camera's current network name, connection state and security type; the
	 * WIFIPARAMS case fills them.
	 */
	private TextView mTitle,mSSID,mConnect,mSafe;

	/**
	 * These are the widgets of the connect dialog, all inside dlgView; the switch decides whether
	 * dlgText shows the password as plain text.
	 */
	private SwitchView dlgCheck;//密码可见的复选框
	private TextView dlgInput,dlgShowPwd,dlgSSID;//dlgInput 是显示密码框 和 EditText  的标题
	private EditText dlgText;//输入密码的文本框

	private LayoutInflater layoutInflater;
	/**
	 * Inflated once in findView and reused for every connect dialog, which is why onItemClick
	 * detaches it from its old parent first.
	 */
	private View dlgView;

	//wifi 扫描列表类
	private CornerListView mLv;
	/**
	 * Collects scan results as they arrive; it is attached to mLv only when the end-of-scan
	 * callback posts SCANPARAMS.
	 */
	private WifiScanListAdapter mAdapter;

	/**
	 * Read from the launching intent; every native request, the settings record and the notify
	 * filter use this DID.
	 */
	private String strDID;//设备DID号码
	private String cameraName;//设备名称
	private String cameraPwd;//设备的密码

	//wifi参数控制类
	private WifiBean wifiBean;
	//摄像机wifi修改进度
	private ProgressDialog progressDialog;
	//wifi设置返回的结果
	private int result;

	/**
	 * Message ids that the callbacks post to mHandler; TIMEOUT has no case in the handler.
	 */
	private final int WIFIPARAMS =1;//取得wifi参数，
	private final int SCANPARAMS =2;//scan返回参数
	private final int OVER = 3;// 设置成功
	private final int TIMEOUT = 4; // 超时
	
	private boolean successFlag= false;

	/**
	 * Security codes as they come from scan results and from the camera; the handler maps them to
	 * the label in mSafe, and setWifi uses NO and WEP to pick the key field.
	 */
	private final int  NO=0,WEP=1,WPA_PSK_AES=2,WPA_PSK_TKIP=3,WPA2_PSK_AES=4,WPA2_PSK_TKIP=5;//wifi 安全认证
	/**
	 * Value of bEnd that marks the last scan callback.
	 */
	private final int END = 1;//结束wifi 扫描
	private int CAMERAPARAM = -1;//wifi 设置是否成功
	private boolean changeWifiFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_camera_intnet);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.wifi_getparams));
		progressDialog.show();
		wifiBean =new WifiBean();
		// The DID must be read before the requests below, because they pass it to the native
		// layer.
		getDataFromOther();
		// The inflater must exist before findView, which uses it to build the dialog view.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		findView();
		mAdapter =new WifiScanListAdapter(this);
		// Registered before the three parameter requests so their callbacks reach this activity;
		// the spinner stays up until the WIFIPARAMS or SCANPARAMS case cancels it.
		BridgeService.setWifiInterface(this);
		//进行wifi相关的初始化
		NativeCaller.PPPPGetSystemParams(strDID, 4);
		NativeCaller.PPPPGetSystemParams(strDID, 22);
		NativeCaller.PPPPGetSystemParams(strDID, 20);
	}

	//获取字体需要的大小
	private int getTextSize(int n)
	{
		int mWidth = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight? MainActivity.mDisplayWidth:MainActivity.mDisplayHeight;//取屏幕较长的一边
		// The factor mWidth/(mWidth*0.27) reduces to about 3.7 for any nonzero size, so n=5 gives
		// 18.5, cast to 18, and n=4 gives 14; if both display sizes are 0 the factor is NaN and
		// the result is 0.
		float a = (float) (mWidth/(mWidth*0.27));
		return (int) (n*a);
	}

	/**提示语方法
	 * @param resId
	 */
	private void showToast(int resId)
	{
		Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取wifi 的参数
	 * @param did
	 * @param type
	 * @param ssid  wifi的名称
	 * @param channel
	 * @param mode
	 * @param authtype
	 * @param encryp
	 * @param keyformat
	 * @param defkey
	 * @param key1s
	 * @param key2s
	 * @param key3s
	 * @param key4s
	 * @param key1_bits
	 * @param key2_bits
	 * @param key3_bits
	 * @param key4_bits
	 * @param wpa_psk  密码
	 */
	// 接收 wifi 参数
	@Override
	public void callBackWifiParams(String did, int type, String ssid,
			int channel, int mode, int authtype, int encryp, int keyformat,
			int defkey, String key1s, String key2s, String key3s, String key4s,
			int key1_bits, int key2_bits, int key3_bits, int key4_bits,
			String wpa_psk) {
		// Copies the camera's report but forces enable to 1, sets mode, encryption, key format,
		// default key and all key bit counts to 0, and empties keys 2 to 4, so setWifi later sends
		// only SSID, channel, security, key1 and the WPA key from this record.
		wifiBean.setDid(did);
		wifiBean.setEnable(1);//启用wifi
		wifiBean.setSsid(ssid);
		wifiBean.setChannel(channel);
		wifiBean.setMode(0);
		wifiBean.setAuthtype(authtype);
		wifiBean.setEncryp(0);
		wifiBean.setKeyformat(0);
		wifiBean.setDefkey(0);
		wifiBean.setKey1(key1s);
		wifiBean.setKey2("");
		wifiBean.setKey3("");
		wifiBean.setKey4("");
		wifiBean.setKey1_bits(0);
		wifiBean.setKey2_bits(0);
		wifiBean.setKey3_bits(0);
		wifiBean.setKey4_bits(0);
		wifiBean.setWpa_psk(wpa_psk);
		// Screen updates are left to mHandler, which runs on the thread that created it, the one
		// that built this activity.
		mHandler.sendEmptyMessage(WIFIPARAMS);
	}

	/**
	 * sacn 的参数
	 * @param did
	 * @param ssid
	 * @param mac
	 * @param security
	 * @param dbm0
	 * @param dbm1
	 * @param mode
	 * @param channel
	 * @param bEnd
	 */
	// 接收 scan 到的wifi 列表
	@Override
	public void callBackWifiScanResult(String did, String ssid, String mac,
			int security, int dbm0, int dbm1, int mode, int channel, int bEnd) {
		// Each call before the end marker adds one network to the adapter; the end call adds
		// nothing and only triggers the display.
		if(bEnd!= END)
		{
			WifiScanBean wifiScanBean = new WifiScanBean();
			wifiScanBean.setDid(did);
			wifiScanBean.setSsid(ssid);
			wifiScanBean.setChannel(channel);
			wifiScanBean.setSecurity(security);
			wifiScanBean.setDbm0(dbm0);
			wifiScanBean.setMac(mac);
			wifiScanBean.setMode(mode);
			wifiScanBean.setDbm1(dbm1);
			mAdapter.addWifiScan(wifiScanBean);
		}else{
			mHandler.sendEmptyMessage(SCANPARAMS);
		}
	}

	/**
	 * 设置参数的话 返回结果
	 * @param did
	 * @param paramType
	 * @param result 0 失败 1 成功
	 */
	// 摄像机wifi设置结果回调
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {
		// Stored in a field before OVER is posted, because the empty message carries no value.
		this.result = result;
		mHandler.sendEmptyMessage(OVER);
	}

	//	 接收设备参数 wifi或者烟感状态
	@Override
	public void callBackPPPPMsgNotifyData(String did, int notifyType,
			int parameter) {
		// Only notifications for this camera's DID with type 0 are kept, in CAMERAPARAM.
		if(strDID.equals(did))
		{
			if(notifyType == 0)
			{
				CAMERAPARAM = parameter;
			}
		}
	}

	/**
	 * 获得需要的参数
	 */
	private void getDataFromOther() {
		Intent intent = getIntent();
		// An extra that is absent leaves its field null.
		strDID = intent.getStringExtra("cameraid");
		cameraName  = intent.getStringExtra("camera_name");
		cameraPwd = intent.getStringExtra("camera_pwd");
	}

	/**找到各个控件*/
	private void findView()
	{
		//部分控件的大小设置
		mBack = (Button) findViewById(R.id.main_set_camera_intnet_back);
		mTitle = (TextView) findViewById(R.id.main_set_camera_intnet_title);
		mSSID = (TextView) findViewById(R.id.main_set_camera_intnet_ssid);
		mConnect = (TextView) findViewById(R.id.main_set_camera_intnet_connect);
		mSafe = (TextView) findViewById(R.id.main_set_camera_intnet_safe);
		mBack.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mSSID.setTextSize(getTextSize(5));
		mConnect.setTextSize(getTextSize(4));
		mSafe.setTextSize(getTextSize(4));
		//listview
		mLv = (CornerListView) findViewById(R.id.main_set_camera_intnet_lv2);
		mBack.setOnClickListener(this);
		mLv.setOnItemClickListener(this);
		//dialogview的各个控件
		dlgView = layoutInflater.inflate(R.layout.main_connect_dlgviwe, null);
		dlgCheck = (SwitchView) dlgView.findViewById(R.id.main_dlg_check);
		dlgInput = (TextView) dlgView.findViewById(R.id.main_dlg_pwdtextview);
		dlgShowPwd = (TextView) dlgView.findViewById(R.id.main_dlg_showpwd);
		dlgSSID = (TextView) dlgView.findViewById(R.id.main_dlg_wifissid);
		dlgText = (EditText) dlgView.findViewById(R.id.main_dlg_pwd);
		
		dlgInput.setTextSize(getTextSize(5));
		dlgShowPwd.setTextSize(getTextSize(5));
		dlgSSID.setTextSize(getTextSize(5));
		
		// The listener sets the switch state itself and swaps the transformation: plain text when
		// on, masked when off.
		dlgCheck.setOnStateChangedListener(new SwitchView.OnStateChangedListener(){
			@Override
			public void toggleToOn(){
				dlgCheck.toggleSwitch(true);
				dlgText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			@Override
			public void toggleToOff(){
				dlgCheck.toggleSwitch(false);
				dlgText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		});

	}


	// 布局按扭事件
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.main_set_camera_intnet_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**动态设置listview 的高度*/
	@SuppressWarnings("deprecation")
	public void setListViewHeight()
	{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = mLv.getAdapter();
		if (listAdapter != null)
		{
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++)// listAdapter.getCount()返回数据项的数目
			{
				// Each row is built and measured with an unspecified size to get its natural
				// height.
				View listItem = listAdapter.getView(i, null, mLv);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有所有行高度之和
				totalHeight += listItem.getMeasuredHeight();
			}
			// getDividerHeight获取子项间分隔符占用的高度
			// listParams.height最后得到整个ListView完整显示要设置的高度
			ViewGroup.LayoutParams params = mLv.getLayoutParams();
			// Row heights plus one divider between each pair of rows: three rows of 60 px with a 2
			// px divider give 180 + 2*2 = 184.
			params.height = totalHeight + mLv.getDividerHeight() * (listAdapter.getCount() - 1);
			mLv.setLayoutParams(params);
		}
	}

	/**
	 * 设置无线网络接口参数
	 */
	private void setWifi()
	{
		String pwd = dlgText.getText().toString();
		// Security NO clears both key fields; otherwise an empty password stops here with a toast
		// and nothing is sent.
		if(wifiBean.getAuthtype() == NO)
		{
			wifiBean.setWpa_psk("");
			wifiBean.setKey1("");
		}else{
			if(TextUtils.isEmpty(pwd))
			{
				showToast(R.string.pwd_no_empty);
				return ;
			}else{
				// WEP puts the password in key1, and every other security type puts it in wpa_psk.
				if(wifiBean.getAuthtype()== WEP)
				{
					wifiBean.setKey1(pwd);
				}else{
					wifiBean.setWpa_psk(pwd);
				}
			}
		}
		try
		{
			// The outcome arrives later through callBackSetSystemParamsResult; an exception thrown
			// here only shows a toast.
			NativeCaller.PPPPWifiSetting(wifiBean.getDid(), 
					wifiBean.getEnable(),
					wifiBean.getSsid(),
					wifiBean.getChannel(),
					wifiBean.getMode(),
					wifiBean.getAuthtype(),
					wifiBean.getEncryp(),
					wifiBean.getKeyformat(),
					wifiBean.getDefkey(),
					wifiBean.getKey1(),
					wifiBean.getKey2(),
					wifiBean.getKey3(),
					wifiBean.getKey4(),
					wifiBean.getKey1_bits(),
					wifiBean.getKey2_bits(),
					wifiBean.getKey3_bits(),
					wifiBean.getKey4_bits(),
					wifiBean.getWpa_psk());
		} catch (Exception e)
		{
			showToast(R.string.wifi_scan_failed);
			e.printStackTrace();
		}
	}
	
	/**
	 *wifi scan 的list 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		changeWifiFlag = true;	//标记wifi已改变
		// arg2 is the tapped row's position in the adapter.
		WifiScanBean wifiScanBean = mAdapter.getWifiScan(arg2);
		wifiBean.setSsid(wifiScanBean.getSsid());
		wifiBean.setAuthtype(wifiScanBean.getSecurity());
		wifiBean.setChannel(wifiScanBean.getChannel());
		wifiBean.setDbm0(wifiScanBean.getDbm0());
		dlgSSID.setText(getResources().getString(R.string.wifi_connect)+wifiScanBean.getSsid());
		// Open networks hide all password widgets, and setWifi then ignores dlgText.
		if(wifiScanBean.getSecurity() == NO)
		{
			dlgInput.setVisibility(View.GONE);
			dlgShowPwd.setVisibility(View.GONE);
			dlgCheck.setVisibility(View.GONE);
			dlgText.setVisibility(View.GONE);
		}else{
			dlgInput.setVisibility(View.VISIBLE);
			dlgShowPwd.setVisibility(View.VISIBLE);
			dlgCheck.setVisibility(View.VISIBLE);
			dlgText.setVisibility(View.VISIBLE);
		}
		// A view that still has a parent cannot be added to a new dialog, so it is removed from
		// the previous one first.
		if(dlgView.getParent() != null)
		{
			((ViewGroup)dlgView.getParent()).removeView(dlgView);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.main_connect)+"wifi");
		builder.setView(dlgView);
		builder.setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				setWifi();
				
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.main_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
		
	}
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case WIFIPARAMS://获得wifi参数
				successFlag = true;
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}
				//设置界面内容
				if(wifiBean.getEnable() == 1)//是否开启wifi
				{
					// An empty SSID shows the not-connected state instead of a name.
					if(!TextUtils.isEmpty(wifiBean.getSsid()))
					{
						mSSID.setText(wifiBean.getSsid());
						mConnect.setText(getResources().getString(R.string.connected));
						
					}else{
						mSSID.setText(getResources().getString(R.string.wifi_no_safe));
						mConnect.setText(getResources().getString(R.string.wifi_not_connected));
					}

					// A security code outside the six constants leaves mSafe unchanged.
					switch(wifiBean.getAuthtype())
					{
					case NO:
						mSafe.setText(getResources().getString(R.string.wifi_no_safe));
						break;
					case WEP:
						mSafe.setText("WEP");
						break;
					case WPA_PSK_AES:
						mSafe.setText("WPA_PSK(AES)");
						break;
					case WPA_PSK_TKIP:
						mSafe.setText("WPA_PSK(TKIP)");
						break;
					case WPA2_PSK_AES:
						mSafe.setText("WPA2_PSK(AES)");
						break;
					case WPA2_PSK_TKIP:
						mSafe.setText("WPA2_PSK(TKIP)");
						break;
					}
				}
				break;
			case SCANPARAMS:
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}
				// The adapter is attached only here, so the list appears with the whole scan;
				// setListViewHeight needs the adapter set to measure the rows.
				mLv.setAdapter(mAdapter);
				setListViewHeight();
				mLv.setVisibility(View.VISIBLE);
				break;

			case OVER:// wifi设置完成
				successFlag = true;
				// Result values other than 1 and 0 show nothing and keep the screen open.
				if (result == 1) // 设置成功
				{
					Log.d("tag","over");
					// On success the camera is rebooted, a "myback" broadcast is sent, and this
					// screen closes.
					NativeCaller.PPPPRebootDevice(strDID);//重启摄像机
					Toast.makeText(Main_Setting_Camera_Intnet.this, getResources().getString(R.string.wifi_set_success), Toast.LENGTH_LONG).show();
					// 通知返回
					Intent intent = new Intent("myback");
					sendBroadcast(intent);
					finish();
					
				}
				else if (result == 0) //设置失败
				{
					showToast(R.string.wifi_set_failed);
				}
				break;
			default:
				break;
			}
		}
	};
	//以下方法用不上
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{}

}
