/*
 * A RelativeLayout tile that shows a single-line label at its bottom centre and stores the state
 * of one device: type, page and location, ZigBee ID, lamp colour and power values, firmware
 * versions, raw parameter byte arrays and camera login details. It also keeps references used
 * while tiles are grouped or sorted, such as child tile lists, rectangle lists, a pager and a
 * parent tile, and only hands them back. For a camera tile, callers set the ID, user and password
 * and then call done(), which starts a P2P connection on a background thread. Status callbacks for
 * that ID go to a Handler that updates isOnline, tag and the background.
 */
package cn.DalviTo.Tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.DalviTo.camera.BridgeService;
import cn.DalviTo.com.R;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * Of the BridgeService callbacks implemented here, only BSMsgNotifyData has a body; the others are
 * empty.
 */
public class ButtonObj extends RelativeLayout implements
		BridgeService.IpcamClientInterface, BridgeService.AddCameraInterface {

	// 节点类型
	private int type;
	private int subType = 0;
	// 节点ID
	private int id;
	// 节点页面
	private int page;
	// 节点位置
	private int location;
	// 传感器的zigbeeID
	private int zigbeeID = 0;
	private TextView textView;
	Canvas mCanvas;
	Paint paint;
	// 长按删除功能用
	private boolean isLongClick = false;
	private Button delBtn;
	// 长按进入编辑组合或者排序状态用
	private int groupItem = 0;
	private boolean isGroup = false;
	private int groupNum = 0;
	/**
	 * getItemList returns this live list, so callers add and remove child tiles in place; the
	 * other collections below are replaced whole by their setters.
	 */
	private ArrayList<ButtonObj> mItemList = new ArrayList<ButtonObj>();
	private List<List<ButtonObj>> mBtns = new ArrayList<List<ButtonObj>>();
	private List<View> mLayouts = new ArrayList<View>();
	private List<List<Rect>> exChangeRects = new ArrayList<List<Rect>>();
	private List<List<Rect>> XYRects = new ArrayList<List<Rect>>();
	private List<List<Rect>> containRects = new ArrayList<List<Rect>>();
	private MyViewPager viewPager = null;
	private ButtonObj mParentLayout = null;
	private AbsoluteLayout minLayout = null;
	// 插座和开关的开关状态
	private int litState = 0;
	// 调光灯的参数
	private int power = 0;
	private int workMode = 0;
	/**
	 * Starts at 255 while the colour channels start at 0.
	 */
	private int brightness = 255;
	private int red = 0;
	private int green = 0;
	private int blue = 0;
	private int white = 0;
	// 开关关联情景
	private int[] aboutSence = new int[2];
	// dock版本
	private int mcuVersion = 0;
	private int dspVersion = 0;
	private int version = 0;
	// dock beta 版本
	private int betaVersion = 0;
	private int mcuBetaVer = 0;
	private int dspBetaVer = 0;
	private boolean isDIY = false;
	private int brand = 0;
	private int model = 0;
	// 存储子设备参数
	private byte[] downLightData = new byte[12];
	private byte[] switch1Data = new byte[9];
	private byte[] wallSwitchData = new byte[2];
	// 红外传感器参数
	private byte[] sensorlightData = new byte[6];
	private int sensorDelay = 1;
	private byte[] sensortempData = new byte[10];
	private TextView tempTextView;
	private TextView humTextView;

	private Context mContext;
	/** 摄像头信息 */
	// 摄像头标示
	private int index = 0;
	// 摄像头的ID
	private String cameraID = "";
	// 摄像头的密码
	private String cameraPS = "";
	// 摄像头的用户名
	private String cameraUser = "";
	// 摄像头是否在线
	private boolean isOnline = false;
	/**
	 * Bundle key for the device ID, used by BSMsgNotifyData to pack a message and by the Handler
	 * to unpack it.
	 */
	private static final String STR_DID = "did";

	/**
	 * Set by the status Handler: 2 while connecting or initialising, 1 once online, 0 for codes 3
	 * through 8; unknown codes leave it unchanged.
	 */
	private int tag = 0;

	/**
	 * All three constructors build the same label: 11sp white single-line text pinned to the
	 * bottom and centred horizontally, -1 being RelativeLayout.TRUE for addRule. Each also
	 * registers this tile with BridgeService as the add-camera listener, so any change to this
	 * setup must be made in all three.
	 */
	public ButtonObj(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		textView = new TextView(context);
		textView.setTextSize(11);
		textView.setTextColor(Color.rgb(255, 255, 255));
		textView.setSingleLine(true);
		textView.setPadding(10, 0, 10, 0);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		p.setMargins(10, 0, 10, 5);
		addView(textView, p);
		BridgeService.setAddCameraInterface(this);
	}

	/**
	 * Inflation constructor; same label and registration as above.
	 */
	public ButtonObj(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		textView = new TextView(context);
		textView.setTextSize(11);
		textView.setTextColor(Color.rgb(255, 255, 255));
		textView.setSingleLine(true);
		textView.setPadding(10, 0, 10, 0);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		p.setMargins(10, 0, 10, 5);
		addView(textView, p);
		BridgeService.setAddCameraInterface(this);
	}

	/**
	 * Code-only constructor; same label and registration as above.
	 */
	public ButtonObj(Context context) {
		super(context);
		mContext = context;
		textView = new TextView(context);
		textView.setTextSize(11);
		textView.setTextColor(Color.rgb(255, 255, 255));
		textView.setSingleLine(true);
		textView.setPadding(10, 0, 10, 0);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		p.setMargins(10, 0, 10, 5);
		addView(textView, p);
		BridgeService.setAddCameraInterface(this);
	}

	public void setZigbeeID(int id) {
		this.zigbeeID = id;
	}

	public int getZigbeeID() {
		return this.zigbeeID;
	}

	public boolean getIsLongClick() {
		return this.isLongClick;
	}

	public void setLongClick(boolean islongclick) {
		this.isLongClick = islongclick;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubType() {
		return this.subType;
	}

	public void setSubType(int type) {
		this.subType = type;
	}

	public int getID() {
		return this.id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getPage() {
		return this.page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getLocation() {
		return this.location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getLitState() {
		return this.litState;
	}

	public void setLitState(int state) {
		this.litState = state;
	}

	public int getPower() {
		return this.power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public int getWorkMode() {
		return this.workMode;
	}

	public void setWorkMode(int mode) {
		this.workMode = mode;
	}

	/**
	 * Returns the stored array itself, so writes by the caller change this tile's state.
	 */
	public int[] getSwitchSence() {
		return this.aboutSence;
	}

	public void setSwitchSence(int[] state) {
		this.aboutSence = state;
	}

	public int getBrightness() {
		return this.brightness;
	}

	public void setBrightness(int ness) {
		this.brightness = ness;
	}

	public int getRed() {
		return this.red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return this.green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return this.blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	public int getWhite() {
		return this.white;
	}

	public void setWhite(int w) {
		this.white = w;
	}

	public void setMCUVer(int ver) {
		this.mcuVersion = ver;
	}

	public int getMCUVer() {
		return this.mcuVersion;
	}

	public void setDSPVer(int ver) {
		this.dspVersion = ver;
	}

	public int getDSPVer() {
		return this.dspVersion;
	}

	public void setVersion(int ver) {
		this.version = ver;
	}

	public int getVersion() {
		return this.version;
	}

	public void setBetaVersion(int ver) {
		this.betaVersion = ver;
	}

	public int getBetaVersion() {
		return this.betaVersion;
	}

	public void setMcuBeta(int beta) {
		this.mcuBetaVer = beta;
	}

	public int getMcuBeta() {
		return this.mcuBetaVer;
	}

	public void setDspBeta(int beta) {
		this.dspBetaVer = beta;
	}

	public int getDspBeta() {
		return this.dspBetaVer;
	}

	public void setIsDIY(boolean diy) {
		this.isDIY = diy;
	}

	public boolean getIsDIY() {
		return this.isDIY;
	}

	public void setBrand(int brand) {
		this.brand = brand;
	}

	public int getBrand() {
		return this.brand;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public int getModel() {
		return this.model;
	}

	public void setDownLightData(byte[] data) {
		this.downLightData = data;
	}

	public byte[] getDownLightData() {
		return this.downLightData;
	}

	public void setSwitch1Data(byte[] data) {
		this.switch1Data = data;
	}

	public byte[] getSwitch1Data() {
		return this.switch1Data;
	}

	public void setSensorLightData(byte[] data) {
		this.sensorlightData = data;
	}

	public byte[] getSensorLightData() {
		return this.sensorlightData;
	}

	public void setSensorLightDelay(int delay) {
		this.sensorDelay = delay;
	}

	public int getSensorLightDelay() {
		return this.sensorDelay;
	}

	public void setSensorTempData(byte[] data) {
		this.sensortempData = data;
	}

	public byte[] getSensorTempData() {
		return this.sensortempData;
	}

	public void setTempTextView(TextView view) {
		this.tempTextView = view;
	}

	public TextView getTempTextView() {
		return this.tempTextView;
	}

	public void setHumTextView(TextView view) {
		this.humTextView = view;
	}

	public TextView getHumTextView() {
		return this.humTextView;
	}

	public void setCameraIndex(int index) {
		this.index = index;
	}

	public int getCameraIndex() {
		return this.index;
	}

	public void setCameraID(String id) {
		this.cameraID = id;
	}

	public String getCameraID() {
		return this.cameraID;
	}

	public void setCameraPS(String ps) {
		this.cameraPS = ps;
	}

	public String getCameraPS() {
		return this.cameraPS;
	}

	public void setCameraUser(String user) {
		this.cameraUser = user;
	}

	public String getCameraUser() {
		return this.cameraUser;
	}

	public void setCameraIsOnline(boolean isonline) {
		this.isOnline = isonline;
	}

	public boolean getCameraIsOnline() {
		return this.isOnline;
	}

	public void setText(String text) {
		if (this.textView != null) {
			this.textView.setText(text);
		}
	}

	/**
	 * Reads the label back as a String; the empty default is returned only when no label exists.
	 */
	public String getText() {
		String text = "";
		if (this.textView != null) {
			text = (String) this.textView.getText();
		}
		return text;
	}

	public Button getDelBtn() {
		return this.delBtn;
	}

	public void setDelBtn(Button btn) {
		this.delBtn = btn;
	}

	public int getGroupItem() {
		return this.groupItem;
	}

	public void setGroupItem(int item) {
		this.groupItem = item;
	}

	public boolean getIsGroup() {
		return this.isGroup;
	}

	public void setIsGroup(boolean isgroup) {
		this.isGroup = isgroup;
	}

	public int getGroupNum() {
		return this.groupNum;
	}

	public void setGroupNum(int num) {
		this.groupNum = num;
	}

	/**
	 * Hands out the live list, not a copy.
	 */
	public ArrayList<ButtonObj> getItemList() {
		return this.mItemList;
	}

	public List<List<ButtonObj>> getBtns() {
		return this.mBtns;
	}

	public void setBtns(List<List<ButtonObj>> list) {
		this.mBtns = list;
	}

	public void setViewPage(MyViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public MyViewPager getViewPager() {
		return this.viewPager;
	}

	public void setExChangeRect(List<List<Rect>> list) {
		this.exChangeRects = list;
	}

	public List<List<Rect>> getExChangeRect() {
		return this.exChangeRects;
	}

	public void setXYRect(List<List<Rect>> list) {
		this.XYRects = list;
	}

	public List<List<Rect>> getXYRect() {
		return this.XYRects;
	}

	public void setContainRect(List<List<Rect>> list) {
		this.containRects = list;
	}

	public List<List<Rect>> getContainRect() {
		return this.containRects;
	}

	public void setParentLayout(ButtonObj layout) {
		this.mParentLayout = layout;
	}

	public ButtonObj getParentLayout() {
		return this.mParentLayout;
	}

	public List<View> getLayouts() {
		return this.mLayouts;
	}

	public AbsoluteLayout getMinLayout() {
		return this.minLayout;
	}

	public void setMinLayout(AbsoluteLayout layout) {
		this.minLayout = layout;
	}

	public byte[] getWallSwitchData() {
		return this.wallSwitchData;
	}

	public void setWallSwitchData(byte[] data) {
		this.wallSwitchData = data;
	}

	/*--------------------------------------------------------------------------------------------
		P2P 事件监听回调
	*/
	public void done() {
		BridgeService.setIpcamClientInterface(this);
		NativeCaller.Init();
		new Thread(new StartPPPPThread()).start();
	}

	/**
	 * An interrupted sleep is swallowed and the connection attempt still goes ahead with the
	 * stored ID, user and password.
	 */
	private void StartCameraPPPP() {
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}
		// 开始连接监听
		NativeCaller.StartPPPP(this.cameraID, this.cameraUser, this.cameraPS,
				1, "");
	}

	/**
	 * Runs the delayed start off the calling thread so the two sleeps never block it; any
	 * exception from a sleep or the native start is swallowed, so a failed start goes unreported
	 * here.
	 */
	class StartPPPPThread implements Runnable {

		public void run() {
			try {
				Thread.sleep(100);
				StartCameraPPPP();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The empty bodies here and below only satisfy the BridgeService interfaces; this tile ignores
	 * these events.
	 */
	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
	}

	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
			String strName, String strDeviceID, String strIpAddr,
			int port) {
	}

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
	}

	@Override
	public void CameraStatus(String did, int status) {
	}

	/**
	 * 返回摄像头消息
	 */
	public void BSMsgNotifyData(String did, int type, int param) {
		// Only messages whose device ID equals this tile's cameraID are forwarded; messages for
		// other devices are dropped.
		if (did.equals(this.cameraID)) {
			Bundle bd = new Bundle();
			// The Handler is created in a field initialiser with no Looper argument, so it is
			// bound to the thread that built this view, and status handling runs there whatever
			// thread delivered the callback.
			Message msg = this.PPPPMsgHandler.obtainMessage();
			msg.what = type;
			bd.putInt("msgparam", param);
			bd.putString(STR_DID, did);
			msg.setData(bd);
			this.PPPPMsgHandler.sendMessage(msg);
		}
	}

	// 摄像头的消息
	private Handler PPPPMsgHandler = new Handler() {
		// Only message type 0 is handled: its parameter picks a status string and a new tag value,
		// and codes 2, 3, 5, 6, 7 and 8 also change isOnline and the background.
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			int msgParam = bd.getInt("msgparam");
			int msgType = msg.what;
			String did = bd.getString(STR_DID);
			int resId;
			String contentMsg;
			switch (msgType) {
			case 0:
				switch (msgParam) {
				case 0:
					resId = R.string.pppp_status_connecting;
					tag = 2;
					break;
				case 1:
					resId = R.string.pppp_status_initialing;
					tag = 2;
					break;
				case 3:
					tag = 0;
					resId = R.string.pppp_status_connect_failed;
					break;
				case 4:
					tag = 0;
					resId = R.string.pppp_status_disconnect;
					break;
				case 5:
					tag = 0;
					resId = R.string.pppp_status_invalid_id;
					break;
				case 2:
					resId = R.string.pppp_status_online;
					// Once online, asks the camera for its status with the tile's camera user
					// and password, both as the login and as the user credentials.
					String cmdStr = "get_status.cgi?loginuse=" + cameraUser + "&loginpas="
							+ cameraPS + "&user=" + cameraUser + "&pwd="
							+ cameraPS;
					NativeCaller.TransferMessage(did, cmdStr, 1);
					// Marks the tile as online for tag; isOnline and the background are set
					// further down, after the string lookup.
					tag = 1;
					break;
				case 6:
					resId = R.string.device_not_on_line;
					tag = 0;
					break;
				case 7:
					resId = R.string.pppp_status_connect_timeout;
					tag = 0;
					break;
				case 8:
					tag = 0;
					resId = R.string.pppp_status_pwd_error;
					break;
				// An unknown code only picks a generic string; tag, isOnline and the background
				// keep their values.
				default:
					resId = R.string.pppp_status_unknown;
				}

				// The resolved string is only written to standard output, together with the code
				// and the label.
				contentMsg = getResources().getString(resId);
				System.out.println("摄像头状态:" + contentMsg + "    " + msgParam
						+ "text:" + getText());
				// For code 2, sets isOnline, switches to the online camera background and requests
				// system parameters with argument 4.
				if (msgParam == 2) {
					isOnline = true;
					setBackgroundResource(R.drawable.info_main_camera);
					NativeCaller.PPPPGetSystemParams(did, 4);

				}

				// Codes 3, 5, 6, 7 and 8 mark the camera offline, swap the background and stop the
				// connection; code 4 sets tag to 0 but leaves isOnline, the background and the
				// connection as they were, and codes 0 and 1 change only tag.
				if (msgParam == 5 || msgParam == 3 || msgParam == 6
						|| msgParam == 7 || msgParam == 8) {
					isOnline = false;
					setBackgroundResource(R.drawable.info_main_camera1);
					NativeCaller.StopPPPP(did);
				}
			// Type 0 falls through to here after its handling; other message types do nothing.
			default:
				break;
			}
		}

	};
}
