/*
 * Holds process-wide state that every screen reads and writes through one Application subclass:
 * device and page button lists, scene and security-linkage data, timers, docks, light settings,
 * HT100 host status and firmware version numbers. Collection getters hand out the live instances,
 * so callers change shared state in place, and several lists have no setter at all. Setters
 * replace the whole reference, so a list or array fetched before a setter call no longer reflects
 * the stored value. exit() finishes every activity registered through getActivityList() and then
 * empties that list. Nothing here is synchronized.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.Dock;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.SenceButton;

//应用全局数据：设备列表、情景、定时、空调、底座与HT100主机状态，以及需要统一关闭的界面列表
public class DataApplication extends Application {

	//子界面流程（添加设备、登录等）打开的界面，exit()时一起关闭
	private List<Activity> activityList = new ArrayList<Activity>();

	//底座上的设备（连接时）与演示模式下的设备（未连接时）
	private ArrayList<ButtonObj> devices = new ArrayList<ButtonObj>();
	/**
	 * Neither device list has a setter; both are filled and cleared in place through their
	 * getters.
	 */
	private ArrayList<ButtonObj> modeDevices = new ArrayList<ButtonObj>();
	//主页每一页的按钮
	private List<List<ButtonObj>> btns = new ArrayList<List<ButtonObj>>();
	/**
	 * Null until setCurrentBtn is called, so readers must handle null.
	 */
	private ButtonObj currentBtn;
	/**
	 * Null until setCurrentCamera is called.
	 */
	private ButtonObj currentCamera;
	//当前设备ID的高低字节 {id/256, id%256}
	private int[] btnID = new int[2];
	/**
	 * No setter; callers fill this list in place through getGroupNumList.
	 */
	private ArrayList<Integer> groupNumList = new ArrayList<Integer>();
	//空调状态，按设备ID存放
	private HashMap<Integer, int[]> acData = new HashMap<Integer, int[]>();

	//情景
	private SenceButton senceBtn;
	/**
	 * Scene buttons, names and raw scene bytes are separate lists; only senceData can be replaced
	 * wholesale.
	 */
	private ArrayList<SenceButton> senceBtns = new ArrayList<SenceButton>();
	private ArrayList<String> sencenames = new ArrayList<String>();
	private ArrayList<byte[]> senceData = new ArrayList<byte[]>();
	/**
	 * Starts false, so scene screens begin outside add mode until setIsAddSence(true).
	 */
	private boolean isAddSence = false;
	//1 情景编辑，2 安防联动编辑
	private int senceOrSecurity;
	/**
	 * Null until setAction stores one.
	 */
	private Main_Addsence_Action action;

	//安防：联动情景按键、布防/撤防所联动的情景序号（0xff 为无）、安防状态（2 布防）
	private SenceButton securitySenceBtn;
	/**
	 * Both bytes start as 0xff, meaning no linked scene; Java bytes are signed, so 0xff reads back
	 * as -1 and comparisons need (b & 0xff) == 0xff.
	 */
	private byte[] securitySenceData = new byte[] { (byte) 0xff, (byte) 0xff };
	/**
	 * Defaults to 0, so the state is not 2 (armed) until a setter changes it.
	 */
	private int securityState;

	//定时
	private ArrayList<byte[]> timerData = new ArrayList<byte[]>();

	//底座
	private Dock currentDock;
	/**
	 * No setter; docks are added and removed in place through getDockList.
	 */
	private ArrayList<Dock> dockList = new ArrayList<Dock>();

	/**
	 * Null until setBmp is called.
	 */
	private Bitmap bmp;
	private int viewPageCount;
	/**
	 * Starts false until setisUpdateApk(true).
	 */
	private boolean isUpdateApk = false;
	//未连接底座时的演示模式
	private boolean isMode = false;

	//灯
	private int lightColor;
	/**
	 * lightDelay and lightWhite default to 0 until their setters are called.
	 */
	private int lightDelay;
	private int lightWhite;

	//HT100 主机
	private byte[] hostEQValue = new byte[10];
	/**
	 * Twelve bytes, matching indices 0 to 11 described at getHostMode.
	 */
	private byte[] hostMode = new byte[12];
	private int hostMute;
	private int hostRES;
	private int hostState;
	/**
	 * Starts as an empty string rather than null, but setHostText can store null.
	 */
	private String hostText = "";
	private int hostVolume;
	private boolean usbOrSD;
	/**
	 * File names and raw file entries are kept in separate lists for USB and SD; none of the four
	 * has a setter, so all are changed in place.
	 */
	private ArrayList<String> usbFileName = new ArrayList<String>();
	private ArrayList<String> sdFileName = new ArrayList<String>();
	private ArrayList<byte[]> usbFileList = new ArrayList<byte[]>();
	private ArrayList<byte[]> sdFileList = new ArrayList<byte[]>();

	//服务器上的新固件版本
	private int M4_newversion, M4_newbeta;
	/**
	 * Every firmware version and beta field defaults to 0 until its setter is called.
	 */
	private int M4100_newversion, M4100_newbeta;
	private int Dockzb_newversion, Dockzb_newbeta;
	private int Dockzb100_newversion, Dockzb100_newbeta;
	private int Lighting_newversion, Lighting_newbeta;
	private int Socket_newversion, Socket_newbeta;
	private int Curtain_newversion, Curtain_newbeta;
	/**
	 * Lightbelt has a version field but no beta field.
	 */
	private int Lightbelt_newversion;
	private int THsensor_newversion, THsensor_newbeta;
	private int HT100mcu_newversion, HT100mcu_newbeta;
	private int HT100dsp_newversion, HT100dsp_newbeta;

	//关闭列表中的所有界面（不结束进程）
	public void exit() {
		// Asks each registered activity to finish; the process keeps running.
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing after the loop releases the finished activities, so a second exit() call finds
		// nothing to close.
		activityList.clear();
	}

	/**
	 * Returns the live list; adding an activity here is how it gets closed by exit().
	 */
	public List<Activity> getActivityList() {
		return activityList;
	}

	public ArrayList<ButtonObj> getDevices() {
		return devices;
	}

	public ArrayList<ButtonObj> getModeDevices() {
		return modeDevices;
	}

	/**
	 * Returns the live page list; outer index is the page, inner list holds that page's buttons.
	 */
	public List<List<ButtonObj>> getBtns() {
		return btns;
	}

	/**
	 * Replaces the page structure; lists fetched earlier from getBtns keep the old pages.
	 */
	public void setBtns(List<List<ButtonObj>> btns) {
		this.btns = btns;
	}

	public ButtonObj getCurrentBtn() {
		return currentBtn;
	}

	public void setCurrentBtn(ButtonObj currentBtn) {
		this.currentBtn = currentBtn;
	}

	public void setCurrentCamera(ButtonObj currentCamera) {
		this.currentCamera = currentCamera;
	}

	/**
	 * Returns the stored array itself, so writing btnID[0] or btnID[1] changes shared state.
	 */
	public int[] getBtnID() {
		return btnID;
	}

	/**
	 * Callers pass {id/256, id%256}; for id 300 that is {1, 44}, since 1*256 + 44 = 300.
	 */
	public void setBtnID(int[] btnID) {
		this.btnID = btnID;
	}

	public ArrayList<Integer> getGroupNumList() {
		return groupNumList;
	}

	/**
	 * Returns the live map; HashMap.get returns null for a device ID with no stored
	 * air-conditioner state.
	 */
	public HashMap<Integer, int[]> getacData() {
		return acData;
	}

	public SenceButton getSenceBtn() {
		return senceBtn;
	}

	public void setSenceBtn(SenceButton senceBtn) {
		this.senceBtn = senceBtn;
	}

	public ArrayList<SenceButton> getSenceBtns() {
		return senceBtns;
	}

	public ArrayList<String> getSencenames() {
		return sencenames;
	}

	public ArrayList<byte[]> getSenceData() {
		return senceData;
	}

	/**
	 * Replaces the scene byte list; earlier references from getSenceData keep the old list.
	 */
	public void setSenceData(ArrayList<byte[]> senceData) {
		this.senceData = senceData;
	}

	public SenceButton getSecuritySenceBtn() {
		return securitySenceBtn;
	}

	public void setSecuritySenceBtn(SenceButton securitySenceBtn) {
		this.securitySenceBtn = securitySenceBtn;
	}

	/**
	 * Returns the live two-byte array, so writes to [0] or [1] change the stored arm/disarm
	 * linkage directly.
	 */
	public byte[] getSecuritySenceData() {
		return securitySenceData;
	}

	/**
	 * Replaces the whole array, including the 0xff defaults.
	 */
	public void setSecuritySenceData(byte[] securitySenceData) {
		this.securitySenceData = securitySenceData;
	}

	public int getSecurityState() {
		return securityState;
	}

	public void setSecurityState(int securityState) {
		this.securityState = securityState;
	}

	/**
	 * Starts at 0, which is neither 1 (scene editing) nor 2 (security linkage editing) until set.
	 */
	public int getSenceOrSecurity() {
		return senceOrSecurity;
	}

	public void setSenceOrSecurity(int senceOrSecurity) {
		this.senceOrSecurity = senceOrSecurity;
	}

	public Main_Addsence_Action getAction() {
		return action;
	}

	public void setAction(Main_Addsence_Action action) {
		this.action = action;
	}

	public boolean getIsAddSence() {
		return isAddSence;
	}

	public void setIsAddSence(boolean isAddSence) {
		this.isAddSence = isAddSence;
	}

	public ArrayList<byte[]> getTimerData() {
		return timerData;
	}

	/**
	 * Replaces the timer list; earlier references from getTimerData keep the old list.
	 */
	public void setTimerData(ArrayList<byte[]> timerData) {
		this.timerData = timerData;
	}

	public Dock getCurrentDock() {
		return currentDock;
	}

	public void setCurrentDock(Dock currentDock) {
		this.currentDock = currentDock;
	}

	public ArrayList<Dock> getDockList() {
		return dockList;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public int getViewPageCount() {
		return viewPageCount;
	}

	public void setViewPageCount(int viewPageCount) {
		this.viewPageCount = viewPageCount;
	}

	public boolean getisUpdateApk() {
		return isUpdateApk;
	}

	public void setisUpdateApk(boolean isUpdateApk) {
		this.isUpdateApk = isUpdateApk;
	}

	/**
	 * True means demo mode, in which screens work from modeDevices rather than devices.
	 */
	public boolean getIsMode() {
		return isMode;
	}

	public void setIsMode(boolean isMode) {
		this.isMode = isMode;
	}

	public int getLightColor() {
		return lightColor;
	}

	public void setLightColor(int lightColor) {
		this.lightColor = lightColor;
	}

	public void setLightDelay(int lightDelay) {
		this.lightDelay = lightDelay;
	}

	public void setLightWhite(int lightWhite) {
		this.lightWhite = lightWhite;
	}

	/**
	 * Returns the live array; it holds 10 bytes unless setHostEQValue stored one of another
	 * length.
	 */
	public byte[] getHostEQValue() {
		return hostEQValue;
	}

	/**
	 * Stores the caller's array reference rather than copying its bytes.
	 */
	public void setHostEQValue(byte[] hostEQValue) {
		this.hostEQValue = hostEQValue;
	}

	//[0] VFD，[1..3] elac/surround/bass，[4] 模式，[5] LPF，[6..11] 过滤器
	public byte[] getHostMode() {
		// Returns the live twelve-byte array; there is no setter, so callers update individual
		// bytes in place.
		return hostMode;
	}

	public int getHostMute() {
		return hostMute;
	}

	public void setHostMute(int hostMute) {
		this.hostMute = hostMute;
	}

	public int getHostRES() {
		return hostRES;
	}

	public void setHostRES(int hostRES) {
		this.hostRES = hostRES;
	}

	public int getHostState() {
		return hostState;
	}

	public void setHostState(int hostState) {
		this.hostState = hostState;
	}

	/**
	 * Never null at start; returns the empty string until setHostText is called.
	 */
	public String getHostText() {
		return hostText;
	}

	public void setHostText(String hostText) {
		this.hostText = hostText;
	}

	public int getHostVolume() {
		return hostVolume;
	}

	public void setHostVolume(int hostVolume) {
		this.hostVolume = hostVolume;
	}

	public void setUsbOrSD(boolean usbOrSD) {
		this.usbOrSD = usbOrSD;
	}

	/**
	 * Returns the live list of USB file names; the SD lists are reached through their own getters.
	 */
	public ArrayList<String> getUsbFileName() {
		return usbFileName;
	}

	public ArrayList<String> getSdFileName() {
		return sdFileName;
	}

	public ArrayList<byte[]> getUsbFileList() {
		return usbFileList;
	}

	public ArrayList<byte[]> getSdFileList() {
		return sdFileList;
	}

	/**
	 * Returns 0 if no server version has been stored yet.
	 */
	public int getM4_newversion() {
		return M4_newversion;
	}

	public void setM4_newversion(int M4_newversion) {
		this.M4_newversion = M4_newversion;
	}

	public int getM4_newbeta() {
		return M4_newbeta;
	}

	public void setM4_newbeta(int M4_newbeta) {
		this.M4_newbeta = M4_newbeta;
	}

	public int getM4100_newversion() {
		return M4100_newversion;
	}

	public void setM4100_newversion(int M4100_newversion) {
		this.M4100_newversion = M4100_newversion;
	}

	public int getM4100_newbeta() {
		return M4100_newbeta;
	}

	public void setM4100_newbeta(int M4100_newbeta) {
		this.M4100_newbeta = M4100_newbeta;
	}

	public int getDockzb_newversion() {
		return Dockzb_newversion;
	}

	public void setDockzb_newversion(int Dockzb_newversion) {
		this.Dockzb_newversion = Dockzb_newversion;
	}

	public int getDockzb_newbeta() {
		return Dockzb_newbeta;
	}

	public void setDockzb_newbeta(int Dockzb_newbeta) {
		this.Dockzb_newbeta = Dockzb_newbeta;
	}

	public int getDockzb100_newversion() {
		return Dockzb100_newversion;
	}

	public void setDockzb100_newversion(int Dockzb100_newversion) {
		this.Dockzb100_newversion = Dockzb100_newversion;
	}

	public int getDockzb100_newbeta() {
		return Dockzb100_newbeta;
	}

	public void setDockzb100_newbeta(int Dockzb100_newbeta) {
		this.Dockzb100_newbeta = Dockzb100_newbeta;
	}

	public int getLighting_newversion() {
		return Lighting_newversion;
	}

	public void setLighting_newversion(int Lighting_newversion) {
		this.Lighting_newversion = Lighting_newversion;
	}

	public int getLighting_newbeta() {
		return Lighting_newbeta;
	}

	public void setLighting_newbeta(int Lighting_newbeta) {
		this.Lighting_newbeta = Lighting_newbeta;
	}

	public int getSocket_newversion() {
		return Socket_newversion;
	}

	public void setSocket_newversion(int Socket_newversion) {
		this.Socket_newversion = Socket_newversion;
	}

	public int getSocket_newbeta() {
		return Socket_newbeta;
	}

	public void setSocket_newbeta(int Socket_newbeta) {
		this.Socket_newbeta = Socket_newbeta;
	}

	public int getCurtain_newversion() {
		return Curtain_newversion;
	}

	public void setCurtain_newversion(int Curtain_newversion) {
		this.Curtain_newversion = Curtain_newversion;
	}

	public int getCurtain_newbeta() {
		return Curtain_newbeta;
	}

	public void setCurtain_newbeta(int Curtain_newbeta) {
		this.Curtain_newbeta = Curtain_newbeta;
	}

	public int getLightbelt_newversion() {
		return Lightbelt_newversion;
	}

	/**
	 * Stores only a version number, since there is no beta counterpart for this device.
	 */
	public void setLightbelt_newversion(int Lightbelt_newversion) {
		this.Lightbelt_newversion = Lightbelt_newversion;
	}

	public int getTHsensor_newversion() {
		return THsensor_newversion;
	}

	public void setTHsensor_newversion(int THsensor_newversion) {
		this.THsensor_newversion = THsensor_newversion;
	}

	public int getTHsensor_newbeta() {
		return THsensor_newbeta;
	}

	public void setTHsensor_newbeta(int THsensor_newbeta) {
		this.THsensor_newbeta = THsensor_newbeta;
	}

	/**
	 * The HT100 has separate MCU and DSP firmware numbers, each with a version and a beta value.
	 */
	public int getHT100mcu_newversion() {
		return HT100mcu_newversion;
	}

	public void setHT100mcu_newversion(int HT100mcu_newversion) {
		this.HT100mcu_newversion = HT100mcu_newversion;
	}

	public int getHT100mcu_newbeta() {
		return HT100mcu_newbeta;
	}

	public void setHT100mcu_newbeta(int HT100mcu_newbeta) {
		this.HT100mcu_newbeta = HT100mcu_newbeta;
	}

	public int getHT100dsp_newversion() {
		return HT100dsp_newversion;
	}

	public void setHT100dsp_newversion(int HT100dsp_newversion) {
		this.HT100dsp_newversion = HT100dsp_newversion;
	}

	public int getHT100dsp_newbeta() {
		return HT100dsp_newbeta;
	}

	/**
	 * Last setter of the firmware fields; each one overwrites the previous value without
	 * comparison.
	 */
	public void setHT100dsp_newbeta(int HT100dsp_newbeta) {
		this.HT100dsp_newbeta = HT100dsp_newbeta;
	}
}
