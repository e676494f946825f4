/*
 * Settings screen that lists network, dock, display, help, device-firmware and camera entries, and
 * opens a sub-activity or popup for the row tapped. onCreate registers the activity, snapshots the
 * connected dock, starts a background dock refresh and then builds six list views. getButtons and
 * initderviceupdate fill serList, cameraList and the parallel updateUnder/updateNumber arrays that
 * drive the firmware rows. postServer runs off the main thread, merges the server's dock list into
 * DataApplication and signals Main_Setting_Dock, while the static updatehandler lets other screens
 * ask this one to refresh. Camera rows open full-screen popups tracked in the static three-slot
 * popupWindows array.
 */
package cn.DalviTo.com;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Adapter.AdapterMode9;
import cn.DalviTo.Adapter.AdapterModel1;
import cn.DalviTo.Adapter.AdapterModel2;
import cn.DalviTo.Remote.Server_Communication;
import cn.DalviTo.SettingActivity.Main_Setting_About;
import cn.DalviTo.SettingActivity.Main_Setting_Camera_Intnet;
import cn.DalviTo.SettingActivity.Main_Setting_ChangeDockName;
import cn.DalviTo.SettingActivity.Main_Setting_ChangeDockPwd;
import cn.DalviTo.SettingActivity.Main_Setting_DeviceUpdate;
import cn.DalviTo.SettingActivity.Main_Setting_Dock;
import cn.DalviTo.SettingActivity.Main_Setting_Feedback;
import cn.DalviTo.SettingActivity.Main_Setting_HideSence;
import cn.DalviTo.SettingActivity.Main_Setting_NetWork;
import cn.DalviTo.SettingActivity.Main_Setting_Sound;
import cn.DalviTo.SettingActivity.Main_Setting_Visctendid;
import cn.DalviTo.SettingActivity.Main_Setting_Wallpaper;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.Dock;
import cn.DalviTo.Tool.NoScrollBarListView;

import com.integrity_project.smartconfiglib.FirstTimeConfigListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as an ActivityGroup and is its own item-click and click listener for every list and popup
 * button, so onItemClick and onClick dispatch on the view id first and only then on the position.
 */
public class Main_Setting extends ActivityGroup implements
		AdapterView.OnItemClickListener, View.OnClickListener, FirstTimeConfigListener {

	private TextView settingTitle;
	private Button exitBtn;
	/**
	 * Each settings section has a list view, a list of row maps, an adapter and a string array.
	 * The row maps use the keys "text" and "image", plus "text1" for the net rows and "isupdate"
	 * for the firmware rows.
	 */
	private NoScrollBarListView mNetLv, mDockLv, mSoundLv, mHelpLv, mBtnLv,
			mCameraLv;
	/**
	 * The adapters wrap these same map lists, so later refreshes clear and refill them in place
	 * and then call notifyDataSetChanged instead of creating new adapters.
	 */
	private ArrayList<HashMap<String, Object>> mNetItem, mDockItem,
			mSoundItem, mHelpItem, mBtnItem, mCameraItem;
	private AdapterModel1 mNetAdapter;
	private AdapterModel2 mHelpAdapter, mDockAdapter, mSoundAdapter,
			mCameraAdapter;
	private AdapterMode9 mBtnAdapter;
	private String[] mNetText, mDockText, mSoundText, mHelpText, mBtnText,
			mCameraText;
	ExecutorService exec_UDP;

	private Resources resources;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * Static, so every instance shares it. Slot 0 holds the first popup, slot 1 one opened on top
	 * of it, and slot 2 a third; showWindow fills the first free slot and dismissWindow clears
	 * them.
	 */
	private static PopupWindow[] popupWindows = new PopupWindow[3];
	private View view;
	Context context;
	/**
	 * Devices that get a firmware row; position p in mBtnLv maps to serList.get(p - 1) because row
	 * 0 is the dock itself.
	 */
	private ArrayList<ButtonObj> serList;
	/**
	 * Devices of type 201, in the same order as the rows of mCameraLv, so a camera row's position
	 * indexes this list directly.
	 */
	private ArrayList<ButtonObj> cameraList;
	/**
	 * Public static so other screens can post refresh messages; each onCreate replaces it, so it
	 * always points at the newest instance's handler.
	 */
	public static updateHandler updatehandler;
	/**
	 * Set only when Main_HomePage.isConnect was true at onCreate and null otherwise; while null,
	 * initderviceupdate leaves all update flags false and tapping the dock row does nothing.
	 */
	private Dock currentConnectDock;
	private LayoutInflater layoutInflater;
	private PopupWindow popupWindow;

	// 摄像头
	private Button main_set_camera_back,
			main_set_camera_name_back, main_set_camera_name_finish;
	private TextView main_set_camera_title, main_set_camera_name_title,
			main_set_camera_name_text1, main_set_camera_name_text2;
	private EditText main_set_camera_name_name, main_set_camera_name_pwd;
	private CornerListView main_set_camera_lv;

	/**
	 * Base URL for the dock-list request; postServer joins it with post_path to form the POST
	 * target.
	 */
	private final String SERVER_PATH = Server_Communication.SERVER_HTTP + "/smarthome"; // 服务器http
	private final String post_path = "/app/member/getDocks.jhtml";
	ArrayList<HashMap<String, Object>> listItem;// 存放文字和图片的集合
	int i = 0;
	/**
	 * Parallel to the rows of mBtnLv: index 0 is the dock and index i + 1 is serList.get(i).
	 * updateUnder says whether any firmware part is newer, updateNumber how many parts (0 to 2);
	 * both stay null until getButtons runs in mode or connected state, which the row builders
	 * check.
	 */
	private boolean[] updateUnder = null;
	private int[] updateNumber = null;
	/**
	 * Scratch values filled in onItemClick right before they are copied into the
	 * Main_Setting_DeviceUpdate intent extras; between clicks they keep the last clicked row's
	 * values.
	 */
	private int updateID = 0;
	private int updateDerID1 = 0;
	private int updateDerID2 = 0;
	private int updateType1 = 0;
	private int updateType2 = 0;

	/**
	 * The application's activity list is cleared and this activity becomes its only entry;
	 * onDestroy removes it and updateHandler case 0 re-adds it when the list is empty. Preferences
	 * and resources must exist before getDockMessage and initView read them. updatehandler is
	 * created here on the main thread, so its messages run there. layoutInflater comes last
	 * because it is only needed once a camera row is tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting);

		((DataApplication) getApplication()).getActivityList().clear();
		((DataApplication) getApplication()).getActivityList().add(this);

		// The "smarthome_file" preferences hold the dock name, the login flag, the account id and
		// per-dock passwords stored under mac + "pwd", all read further down.
		resources = getResources();
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
		editor = settings.edit();
		context = this;

		updatehandler = new updateHandler();
		// Only a connected session has a current dock; this snapshot is what the update checks and
		// the dock row use for the rest of the activity's life.
		if (Main_HomePage.isConnect)
			currentConnectDock = ((DataApplication) getApplication())
					.getCurrentDock();
		getDockMessage();
		initView();
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Marks every known dock offline before asking the server, so a dock the server no longer
	 * reports stays shown offline, and tells the home screen (what = 5) to redraw. The request
	 * runs on Main_HomePage.executor only when the saved login flag and
	 * Main_HomePage.isIntentConnect are both true; otherwise the docks simply stay offline.
	 */
	private void getDockMessage() {
		ArrayList<Dock> docks = ((DataApplication) getApplication()).getDockList();
		for (int i = 0; i < docks.size(); i++)
			docks.get(i).setIsOnline(false);
		if (Main_HomePage.myHandler != null) {
			Message message = Main_HomePage.myHandler.obtainMessage();
			message.what = 5;
			Main_HomePage.myHandler.sendMessage(message);
		}

		boolean islogin = settings.getBoolean("visctend_islogin", false);

		if (islogin && Main_HomePage.isIntentConnect)
			Main_HomePage.executor.execute(new loginRunnable());

	}

	/**
	 * A connection to a non-native dock is dropped: the connect flag goes false, the device and
	 * scene lists are emptied, the firmware list is hidden and MainActivity receives message 105.
	 * A native connection is kept. In both cases the net rows are refreshed, the dock list is
	 * emptied so a later fetch rebuilds it, and the home screen is notified.
	 */
	private void getDockagain() {
		if (Main_HomePage.isConnect) {
			Dock dock = ((DataApplication) getApplication()).getCurrentDock();
			if (!dock.getIsNative()) {
				Main_HomePage.isConnect = false;
				((DataApplication) getApplication()).getDevices().clear();
				((DataApplication) getApplication()).getSenceBtns().clear();
				mBtnLv.setVisibility(View.GONE);
				if ((MainActivity.myhandler != null)) {
					Message msg1 = MainActivity.myhandler.obtainMessage();
					msg1.what = 105;
					MainActivity.myhandler.sendMessage(msg1);
				}
			}
		}
		// Runs after isConnect may have gone false, so the dock-name cell of net row 1 clears
		// unless the app is in mode.
		updateNetAdapter();
		((DataApplication) getApplication()).getDockList().clear();
		if (Main_HomePage.myHandler != null) {
			Message message = Main_HomePage.myHandler.obtainMessage();
			message.what = 5;
			Main_HomePage.myHandler.sendMessage(message);
		}
	}

	/**
	 * Must run after getButtons, because the firmware and camera texts are sized from serList and
	 * cameraList. mBtnText has one extra leading entry, the saved dock name, so with three devices
	 * it has four entries and device k sits at index k + 1.
	 */
	private void initListText() {
		mNetText = new String[] { resources.getString(R.string.main_set_network),
				resources.getString(R.string.main_set_nativedock),
				resources.getString(R.string.main_set_remotedock) };
		mDockText = new String[] { resources.getString(R.string.main_set_name),
				resources.getString(R.string.main_set_password) };
		mSoundText = new String[] { resources.getString(R.string.main_set_wallpage),
				resources.getString(R.string.main_set_sound),
				resources.getString(R.string.main_set_sence) };
		mHelpText = new String[] { resources.getString(R.string.main_set_help),
				resources.getString(R.string.main_set_feedback), resources.getString(R.string.main_set_about) };

		mBtnText = new String[serList.size() + 1];
		mBtnText[0] = settings.getString("setting_dockname", "");
		for (int i = 0; i < serList.size(); i++) {// 遍历获取所有可以更新设备信息
			mBtnText[i + 1] = serList.get(i).getText().toString();
		}
		mCameraText = new String[cameraList.size()];
		for (int i = 0; i < cameraList.size(); i++) {
			mCameraText[i] = cameraList.get(i).getText().toString();
		}
	}

	/**
	 * Collects devices from the mode device list when not connected but in mode, or from the
	 * connected device list when connected; when neither holds, both lists end up empty. Groups
	 * are flattened one level, so their child items are tested and the group itself is not. Types
	 * 1, 2, 3, 5, 11 to 16 and 19 go to serList, type 201 goes to cameraList, and any other type
	 * is skipped.
	 */
	private void getButtons() {
		// Clearing both lists first lets updateBtnAdapter call this repeatedly without duplicating
		// rows.
		serList.clear();
		cameraList.clear();
		if (!Main_HomePage.isConnect) {
			if (((DataApplication) getApplication()).getIsMode()) {
				ArrayList<ButtonObj> list = ((DataApplication) getApplication())
						.getModeDevices();
				for (int i = 0; i < list.size(); i++) {
					ButtonObj btn = list.get(i);
					if (btn.getIsGroup()) {
						ArrayList<ButtonObj> llist = btn.getItemList();
						for (int j = 0; j < llist.size(); j++) {
							ButtonObj btnn = llist.get(j);// 获取控制板底层节点
							if (btnn.getType() == 1
									|| btnn.getType() == 2
									|| btnn.getType() == 3
									|| btnn.getType() == 5
									|| btnn.getType() == 11
									|| btnn.getType() == 12
									|| btnn.getType() == 13
									|| btnn.getType() == 14
									|| btnn.getType() == 15
									|| btnn.getType() == 16
									|| btnn.getType() == 19) {
								serList.add(btnn);
							}
							if (btnn.getType() == 201) {
								cameraList.add(btnn);
							}
						}
					} else {
						if (btn.getType() == 1
								|| btn.getType() == 2
								|| btn.getType() == 3
								|| btn.getType() == 5
								|| btn.getType() == 11
								|| btn.getType() == 12
								|| btn.getType() == 13
								|| btn.getType() == 14
								|| btn.getType() == 15
								|| btn.getType() == 16
								|| btn.getType() == 19) {
							serList.add(btn);
						}
						if (btn.getType() == 201) {
							cameraList.add(btn);
						}
					}
				}
				// In mode there is no live dock to compare against, so both arrays keep their
				// defaults: every row false and 0.
				updateUnder = new boolean[serList.size() + 1];
				updateNumber = new int[updateUnder.length];

			}
		} else {
			ArrayList<ButtonObj> list = ((DataApplication) getApplication())
					.getDevices();

			for (int i = 0; i < list.size(); i++) {
				ButtonObj btn = list.get(i);
				if (btn.getIsGroup()) {
					ArrayList<ButtonObj> llist = btn.getItemList();
					for (int j = 0; j < llist.size(); j++) {
						ButtonObj btnn = llist.get(j);//  获取控制板底层节点
						if (btnn.getType() == 1
								|| btnn.getType() == 2
								|| btnn.getType() == 3
								|| btnn.getType() == 5
								|| btnn.getType() == 11
								|| btnn.getType() == 12
								|| btnn.getType() == 13
								|| btnn.getType() == 14
								|| btnn.getType() == 15
								|| btnn.getType() == 16
								|| btnn.getType() == 19) {
							serList.add(btnn);
						}
						if (btnn.getType() == 201) {
							cameraList.add(btnn);
						}
					}
				} else {
					if (btn.getType() == 1
							|| btn.getType() == 2
							|| btn.getType() == 3
							|| btn.getType() == 5
							|| btn.getType() == 11
							|| btn.getType() == 12
							|| btn.getType() == 13
							|| btn.getType() == 14
							|| btn.getType() == 15
							|| btn.getType() == 16
							|| btn.getType() == 19) {
						serList.add(btn);
					}
					if (btn.getType() == 201) {
						cameraList.add(btn);
					}
				}
			}
			// Only the connected branch computes real update flags, comparing against
			// currentConnectDock and the newest versions held by DataApplication.
			initderviceupdate();
		}
	}

	/**
	 * Sizes both arrays to serList.size() + 1. When a dock is known, slot 0 is filled from the
	 * dock's M4 and ZigBee checks and slot i + 1 from serList.get(i). If only the M4 is behind,
	 * updateUnder[0] is true and updateNumber[0] is 1; if both are behind, updateNumber[0] is 2.
	 */
	private void initderviceupdate() {
		updateUnder = new boolean[serList.size() + 1];
		updateNumber = new int[updateUnder.length];
		if (currentConnectDock != null) {
			boolean isM4update = isM4canupdate(currentConnectDock);//M4板是否可以更新
			boolean isDockzbupdate = isDockZBcanUpdate(currentConnectDock);//zigbee模块是否可以更新
			if (isM4update && isDockzbupdate) {
				updateNumber[0] = 2;
			} else if (isM4update && !isDockzbupdate) {
				updateNumber[0] = 1;
			} else if (!isM4update && isDockzbupdate) {
				updateNumber[0] = 1;
			} else {
				updateNumber[0] = 0;
			}

			updateUnder[0] = isM4update || isDockzbupdate;
			
			// Types 2, 13, 14, 16 and 19 are always reported as not updatable. Types 1, 3, 11, 12
			// and 15 compare one version against the matching DataApplication value, and type 5
			// checks MCU and DSP separately and counts both.
			for (int i = 0; i < serList.size(); i++) {//遍历获取所有可以更新设备信息
				ButtonObj btn = serList.get(i);
				switch (btn.getType()) {
				case 1:// 灯光
					boolean islightupdate = isDervicecanUpdate(
							btn.getVersion(),
							((DataApplication) getApplication())
									.getLighting_newversion());
					updateUnder[i + 1] = islightupdate;
					if (islightupdate) {
						updateNumber[i + 1] = 1;
					} else {
						updateNumber[i + 1] = 0;
					}
					break;
				case 2:
					updateUnder[i + 1] = false;
					updateNumber[i + 1] = 0;
					break;
				case 3:
					boolean issockupdate = isDervicecanUpdate(
							btn.getVersion(),
							((DataApplication) getApplication())
									.getSocket_newversion());
					updateUnder[i + 1] = issockupdate;
					if (issockupdate) {
						updateNumber[i + 1] = 1;
					} else {
						updateNumber[i + 1] = 0;
					}
					break;
				case 5:
					// Example: MCU at 10 with newest 11 and DSP at 20 with newest 20 gives
					// updateUnder true and updateNumber 1.
					boolean ismcuupdate = isHTMcucanUpdate(btn);
					boolean isdspupdate = isHTDspcanUpdate(btn);
					updateUnder[i + 1] = ismcuupdate || isdspupdate;
					if (isdspupdate && ismcuupdate) {
						updateNumber[i + 1] = 2;
					} else if (isdspupdate && !ismcuupdate) {
						updateNumber[i + 1] = 1;
					} else if (ismcuupdate && !isdspupdate) {
						updateNumber[i + 1] = 1;
					} else {
						updateNumber[i + 1] = 0;
					}

					break;
				case 11:
					boolean iscurtainupdate = isDervicecanUpdate(
							btn.getVersion(),
							((DataApplication) getApplication())
									.getCurtain_newversion());
					updateUnder[i + 1] = iscurtainupdate;
					if (iscurtainupdate) {
						updateNumber[i + 1] = 1;
					} else {
						updateNumber[i + 1] = 0;
					}
					break;
				case 12:
					boolean islightbeltupdate = isDervicecanUpdate(
							btn.getVersion(),
							((DataApplication) getApplication())
									.getLightbelt_newversion());
					updateUnder[i + 1] = islightbeltupdate;
					if (islightbeltupdate) {
						updateNumber[i + 1] = 1;
					} else {
						updateNumber[i + 1] = 0;
					}
					break;
				case 13:
					updateUnder[i + 1] = false;
					updateNumber[i + 1] = 0;
					break;
				case 14:
					updateUnder[i + 1] = false;
					updateNumber[i + 1] = 0;
					break;
				case 15:
					boolean issensorupdate = isDervicecanUpdate(
							btn.getVersion(),
							((DataApplication) getApplication())
									.getTHsensor_newversion());
					updateUnder[i + 1] = issensorupdate;
					if (issensorupdate) {
						updateNumber[i + 1] = 1;
					} else {
						updateNumber[i + 1] = 0;
					}
					break;
				case 16:
					updateUnder[i + 1] = false;
					updateNumber[i + 1] = 0;
					break;
				case 19:
					updateUnder[i + 1] = false;
					updateNumber[i + 1] = 0;
					break;

				}
			}

		}
	}

	/**
	 * Rebuilds the three net rows into the list the adapter already wraps, so notifyDataSetChanged
	 * is enough to redraw. Row 1 shows the saved dock name when in mode or connected, row 2 shows
	 * the saved account id when logged in, and row 0 never has a second text. It repeats the first
	 * loop of initListItem, and the two must be kept alike.
	 */
	private void updateNetAdapter() {
		mNetItem.clear();
		for (int i = 0; i < mNetText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mNetText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			if (i == 1) {
				boolean ismode = ((DataApplication) getApplication())
						.getIsMode();
				if (ismode || Main_HomePage.isConnect)
					map.put("text1",
							settings.getString("setting_dockname", ""));
				else
					map.put("text1", "");
			} else if (i == 2) {
				if (Main_HomePage.isLogin)
					map.put("text1", settings.getString("visctend_id", ""));
				else
					map.put("text1", "");

			} else {
				map.put("text1", "");
			}
			mNetItem.add(map);
		}
		mNetAdapter.notifyDataSetChanged();

	}

	/**
	 * Recomputes devices and update flags, then rebuilds the texts and row maps of the firmware
	 * list. Row i reads updateUnder[i], so getButtons must have sized updateUnder to
	 * mBtnText.length; while updateUnder is still null every row shows false.
	 */
	private void updateBtnAdapter() {
		getButtons();
		mBtnText = new String[serList.size() + 1];
		mBtnText[0] = settings.getString("setting_dockname", "");
		for (int i = 0; i < serList.size(); i++) {
			mBtnText[i + 1] = serList.get(i).getText().toString();
		}
		mBtnItem.clear();
		for (int i = 0; i < mBtnText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mBtnText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			if (updateUnder != null) {
				map.put("isupdate", updateUnder[i]);
			} else {
				map.put("isupdate", false);
			}
			mBtnItem.add(map);
		}
		mBtnAdapter.notifyDataSetChanged();

	}

	/**
	 * Fills the net, firmware and camera row maps once, during initView and before the adapters
	 * exist. It needs mNetText, mBtnText and mCameraText from initListText, and it expects the
	 * item lists to be freshly created and empty because it only appends.
	 */
	private void initListItem() {
		for (int i = 0; i < mNetText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mNetText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			if (i == 1) {
				boolean ismode = ((DataApplication) getApplication())
						.getIsMode();
				if (ismode || Main_HomePage.isConnect)
					map.put("text1",
							settings.getString("setting_dockname", ""));
				else
					map.put("text1", "");
			} else if (i == 2) {
				if (Main_HomePage.isLogin)
					map.put("text1", settings.getString("visctend_id", ""));
				else
					map.put("text1", "");

			} else {
				map.put("text1", "");
			}
			mNetItem.add(map);
		}
		for (int i = 0; i < mBtnText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mBtnText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			if (updateUnder != null) {
				map.put("isupdate", updateUnder[i]);
			} else {
				map.put("isupdate", false);
			}
			mBtnItem.add(map);

		}
		// Camera rows carry only a label and icon; the camera ButtonObj is looked up later at the
		// same position in cameraList.
		for (int i = 0; i < mCameraText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mCameraText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			
			mCameraItem.add(map);

		}

	}


	/**
	 * Build.VERSION.SDK is a numeric string parsed here; on SDK 6 and above the exit uses the
	 * main_aplha_in and main_zoom_out transitions instead of the default.
	 */
	public void finish() {
		super.finish();

		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_aplha_in, R.anim.main_zoom_out);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this instance from the application's activity list, undoing the registration
		// done in onCreate.
		super.onDestroy();
		((DataApplication) getApplication()).getActivityList().remove(this);
		System.out.println("setting destroy");
	}

	/**
	 * The steps run in a fixed order: find views, set visibility and collect devices, build texts,
	 * build row maps, create adapters, attach listeners. When neither in mode nor connected, the
	 * firmware and camera lists are set INVISIBLE rather than GONE, so they keep their space;
	 * getDockagain later hides the firmware list with GONE.
	 */
	private void initView() {

		settingTitle = (TextView) findViewById(R.id.mainsettitle);
		// getTextSize(5) scales the size by about 3.7, so titles get size 18 once the display size
		// is known.
		settingTitle.setTextSize(getTextSize(5));
		exitBtn = (Button) findViewById(R.id.main_set_exit);
		exitBtn.setTextSize(getTextSize(5));

		mNetLv = (NoScrollBarListView) findViewById(R.id.main_set_netlistview);
		mDockLv = (NoScrollBarListView) findViewById(R.id.main_set_docklistview);
		mSoundLv = (NoScrollBarListView) findViewById(R.id.main_set_soundlistview);
		mHelpLv = (NoScrollBarListView) findViewById(R.id.main_set_helplistview);
		mBtnLv = (NoScrollBarListView) findViewById(R.id.main_set_btnlistview);
		mCameraLv = (NoScrollBarListView) findViewById(R.id.main_set_cameralistview);

		// Both lists are created before getButtons and initListText, which read them even when
		// they stay empty.
		serList = new ArrayList<ButtonObj>();
		cameraList = new ArrayList<ButtonObj>();
		boolean isMode = ((DataApplication) getApplication()).getIsMode();
		if (isMode || Main_HomePage.isConnect) {
			mBtnLv.setVisibility(View.VISIBLE);
			mCameraLv.setVisibility(View.VISIBLE);
			getButtons();
		} else {
			mBtnLv.setVisibility(View.INVISIBLE);
			mCameraLv.setVisibility(View.INVISIBLE);
		}

		initListText();

		mNetItem = new ArrayList<HashMap<String, Object>>();
		mDockItem = new ArrayList<HashMap<String, Object>>();
		mSoundItem = new ArrayList<HashMap<String, Object>>();
		mHelpItem = new ArrayList<HashMap<String, Object>>();
		mBtnItem = new ArrayList<HashMap<String, Object>>();
		mCameraItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mDockText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mDockText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			mDockItem.add(map);
		}
		for (int i = 0; i < mSoundText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mSoundText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			mSoundItem.add(map);
		}
		for (int i = 0; i < mHelpText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mHelpText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			mHelpItem.add(map);
		}

		initListItem();

		mNetAdapter = new AdapterModel1(getApplicationContext(), mNetItem);
		mDockAdapter = new AdapterModel2(getApplicationContext(), mDockItem);
		mSoundAdapter = new AdapterModel2(getApplicationContext(), mSoundItem);
		mHelpAdapter = new AdapterModel2(getApplicationContext(), mHelpItem);
		mBtnAdapter = new AdapterMode9(getApplicationContext(), mBtnItem);
		mCameraAdapter = new AdapterModel2(getApplicationContext(), mCameraItem);

		mNetLv.setAdapter(mNetAdapter);
		mDockLv.setAdapter(mDockAdapter);
		mSoundLv.setAdapter(mSoundAdapter);
		mHelpLv.setAdapter(mHelpAdapter);
		mBtnLv.setAdapter(mBtnAdapter);
		mCameraLv.setAdapter(mCameraAdapter);

		mNetLv.setOnItemClickListener(this);
		mDockLv.setOnItemClickListener(this);
		mSoundLv.setOnItemClickListener(this);
		mHelpLv.setOnItemClickListener(this);
		mBtnLv.setOnItemClickListener(this);
		mCameraLv.setOnItemClickListener(this);

		exitBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Main_Setting.this.finish();
			}
		});

	}

	/**
	 * Dispatches first on which list was tapped (arg0's id), then on the row (arg2). Most rows
	 * start a settings activity with the in_from_right transition on SDK 6 and above. Firmware
	 * rows open Main_Setting_DeviceUpdate with version text and update extras, and camera rows
	 * open a popup.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
			long arg3) {

		// Parsed once per click; every transition below is applied only when this value is above
		// 5.
		int version = Integer.valueOf(Build.VERSION.SDK);
		Intent intent;
		switch (arg0.getId()) {
		case R.id.main_set_netlistview:

			switch (arg2) {
			case 0:
				intent = new Intent();
				intent.setClass(this, Main_Setting_NetWork.class);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			case 1:

				intent = new Intent();
				intent.setClass(this, Main_Setting_Dock.class);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			case 2:

				intent = new Intent();
				intent.setClass(this, Main_Setting_Visctendid.class);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			}

			break;
		case R.id.main_set_docklistview:
			switch (arg2) {
			case 0:

				intent = new Intent();
				intent.setClass(this, Main_Setting_ChangeDockName.class);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			case 1:

				intent = new Intent();
				intent.setClass(this, Main_Setting_ChangeDockPwd.class);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			}

			break;
		case R.id.main_set_soundlistview:
			switch (arg2) {
			case 0:

				intent = new Intent();
				intent.setClass(this, Main_Setting_Wallpaper.class);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			case 1:

				intent = new Intent();
				intent.setClass(this, Main_Setting_Sound.class);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			case 2:

				intent = new Intent();
				intent.setClass(this, Main_Setting_HideSence.class);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;

			}

			break;
		case R.id.main_set_helplistview:

			// Row 0 of the help list has no case, so tapping it does nothing.
			switch (arg2) {
			case 1:

				intent = new Intent();
				intent.setClass(this, Main_Setting_Feedback.class);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			case 2:

				intent = new Intent();
				intent.setClass(this, Main_Setting_About.class);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			}

			break;
		case R.id.main_set_btnlistview:
			// When connected, row 0 describes the dock and later rows describe a serList device;
			// when not connected, every row opens the update screen with placeholder values.
			if (Main_HomePage.isConnect) {
				if (arg2 == 0) {
					updateID = 1;
					updateDerID1 = 0;
					updateDerID2 = 0;
					// With no dock snapshot the dock row starts nothing.
					if (currentConnectDock != null) {
						int dockver = currentConnectDock.getM4Version();
						int dockzever = currentConnectDock.getZBVersion();
						int beta = currentConnectDock.getM4BetaVersion();
						boolean ism4update = isM4canupdate(currentConnectDock);
						boolean isdozkzbupdate = isDockZBcanUpdate(currentConnectDock);
						updateType1 = ism4update ? 1 : 0;
						updateType2 = isdozkzbupdate ? 3 : 0;
						float ver1 = (float) dockver / 10;
						float ver2 = (float) dockzever / 10;
						String verText = String.valueOf(ver1) + "." + ver2
								+ " Beta" + beta;
						if (beta == 0) {
							verText = String.valueOf(ver1) + "." + ver2;
						}
						String dockName = settings.getString("setting_dockname",
								"");
						intent = new Intent();
						intent.setClass(this, Main_Setting_DeviceUpdate.class);
						intent.putExtra("index", 0);
						intent.putExtra("name", dockName);
						intent.putExtra("text", verText);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateDerID1", updateDerID1);
						intent.putExtra("updateDerID2", updateDerID2);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", updateUnder[arg2]);
						intent.putExtra("updatenumber", updateNumber[arg2]);
						if (updateUnder[arg2]) {
							int newM4ver, newBeta;
							if (dockver >= 100) {
								newM4ver = ((DataApplication) getApplication())
										.getM4100_newversion();
								newBeta = ((DataApplication) getApplication())
										.getM4100_newbeta();
							} else {
								newM4ver = ((DataApplication) getApplication())
										.getM4_newversion();
								newBeta = ((DataApplication) getApplication())
										.getM4_newbeta();
							}
							int newDockzbver;
							if (dockzever >= 100) {
								newDockzbver = ((DataApplication) getApplication())
										.getDockzb100_newversion();
							} else {
								newDockzbver = ((DataApplication) getApplication())
										.getDockzb_newversion();
							}
							String newver = String.valueOf(newM4ver / 10f)
									+ "." + (newDockzbver / 10f) + " Beta"
									+ newBeta;
							intent.putExtra("newversion", newver);
						}
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
					}
				} else {
					// Row arg2 maps to serList entry arg2 - 1 because row 0 is the dock. The
					// device id is split into high and low bytes, so id 515 gives updateDerID1 2
					// and updateDerID2 3.
					ButtonObj btn = serList.get(arg2 - 1);
					int type = btn.getType();
					updateDerID1 = btn.getID() / 256;
					updateDerID2 = btn.getID() % 256;
					intent = new Intent();
					intent.setClass(this, Main_Setting_DeviceUpdate.class);
					intent.putExtra("index", type);
					intent.putExtra("name", btn.getText());
					intent.putExtra("updateDerID1", updateDerID1);
					intent.putExtra("updateDerID2", updateDerID2);
					switch (type) {
					case 1:
						updateID = 4;
						updateType1 = 0;
						updateType2 = 0;
						float lightVer = (float) btn.getVersion() / 10;
						String lightText = String.valueOf(lightVer);
						intent.putExtra("text", lightText);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", updateUnder[arg2]);
						intent.putExtra("updatenumber", updateNumber[arg2]);
						if (updateUnder[arg2]) {
							int lightnewversion = ((DataApplication) getApplication())
									.getLighting_newversion();
							String lightnewText = String
									.valueOf(lightnewversion / 10f);
							intent.putExtra("newversion", lightnewText);
							// A later putExtra with the same key overwrites the "updatenumber" set
							// above, so an updatable light always reports one part.
							intent.putExtra("updatenumber", 1);
						}
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					case 2:
						updateID = 6;
						updateType1 = 0;
						updateType2 = 0;
						String socketText = "";
						intent.putExtra("text", socketText);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", false);
						intent.putExtra("updatenumber", 0);
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					// For type 3 the shown and new versions come from getVersion and
					// getSocket_newversion, and the update id is 5.
					case 3:
						updateID = 5;
						updateType1 = 0;
						updateType2 = 0;
						float sensorVer = (float) btn.getVersion() / 10;
						String sensorText = String.valueOf(sensorVer);
						intent.putExtra("text", sensorText);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", updateUnder[arg2]);
						intent.putExtra("updatenumber", updateNumber[arg2]);
						if (updateUnder[arg2]) {
							int socketnewversion = ((DataApplication) getApplication())
									.getSocket_newversion();
							String socketnewText = String
									.valueOf(socketnewversion / 10f);
							intent.putExtra("newversion", socketnewText);
						}
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					case 5:
						updateID = 7;
						int dockver = btn.getMCUVer();
						int dockzever = btn.getDSPVer();
						boolean ismcuupdate = isHTMcucanUpdate(btn);
						boolean isdspupdae = isHTDspcanUpdate(btn);
						updateType1 = ismcuupdate ? 7 : 0;
						updateType2 = isdspupdae ? 8 : 0;
						float ver1 = (float) dockver / 10;
						float ver2 = (float) dockzever / 10;
						String verText = String.valueOf(ver1) + "." + ver2;
						intent.putExtra("text", verText);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", updateUnder[arg2]);
						intent.putExtra("updatenumber", updateNumber[arg2]);
						if (updateUnder[arg2]) {
							int mcuver = ((DataApplication) getApplication())
									.getHT100mcu_newversion();
							int dspver = ((DataApplication) getApplication())
									.getHT100dsp_newversion();
							float newver1 = (float) mcuver / 10;
							float newver2 = (float) dspver / 10;
							String newver = String.valueOf(newver1) + "."
									+ newver2;
							intent.putExtra("newversion", newver);
						}
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					case 10:
						updateID = 10;
						updateType1 = 0;
						updateType2 = 0;
						float curtainver = (float) btn.getVersion() / 10;
						intent.putExtra("text", curtainver);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdate", false);
						intent.putExtra("updatenumber", 0);

						if (updateUnder[arg2]) {
							int curtainnerversion = ((DataApplication) getApplication())
									.getCurtain_newversion();
							String curtainnerText = String
									.valueOf(curtainnerversion / 10f);
							intent.putExtra("newversion", curtainnerText);
						}
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					case 11:
						updateID = 11;
						updateType1 = 0;
						updateType2 = 0;
						float curtainVer = (float) btn.getVersion() / 10;
						String curtainText = String.valueOf(curtainVer);
						intent.putExtra("text", curtainText);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", updateUnder[arg2]);
						intent.putExtra("updatenumber", updateNumber[arg2]);
						if (updateUnder[arg2]) {
							int curtainnewversion = ((DataApplication) getApplication())
									.getCurtain_newversion();
							String curtainnewText = String
									.valueOf(curtainnewversion / 10f);
							intent.putExtra("newversion", curtainnewText);
						}
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					case 12:
						updateID = 12;
						updateType1 = 0;
						updateType2 = 0;
						float lightbeltVer = (float) btn.getVersion() / 10;
						String lightbeltText = String.valueOf(lightbeltVer);
						intent.putExtra("text", lightbeltText);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", updateUnder[arg2]);
						intent.putExtra("updatenumber", updateNumber[arg2]);
						if (updateUnder[arg2]) {
							int lightbeltnewversion = ((DataApplication) getApplication())
									.getLightbelt_newversion();
							String lightbeltnewText = String
									.valueOf(lightbeltnewversion / 10f);
							intent.putExtra("newversion", lightbeltnewText);
						}
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					// Types 13, 14, 16, 18 and 19 send an empty version text and never offer an
					// update.
					case 13:
						updateID = 13;
						updateType1 = 0;
						updateType2 = 0;
						String speakertext = "";
						intent.putExtra("text", speakertext);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", false);
						intent.putExtra("updatenumber", 0);
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					case 14:
						updateID = 14;
						updateType1 = 0;
						updateType2 = 0;
						String eco6000Text = "";
						intent.putExtra("text", eco6000Text);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", false);
						intent.putExtra("updatenumber", 0);
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					// Type 15 uses update id 9 and compares against the THsensor newest version.
					case 15:
						updateID = 9;
						updateType1 = 0;
						updateType2 = 0;
						float thsensorVer = (float) btn.getVersion() / 10;
						String thsensorText = String.valueOf(thsensorVer);
						intent.putExtra("text", thsensorText);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", updateUnder[arg2]);
						intent.putExtra("updatenumber", updateNumber[arg2]);
						if (updateUnder[arg2]) {
							int sensornewversion = ((DataApplication) getApplication())
									.getTHsensor_newversion();
							String sensornewText = String
									.valueOf(sensornewversion / 10f);
							intent.putExtra("newversion", sensornewText);
						}
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					case 16:
						updateID = 16;
						updateType1 = 0;
						updateType2 = 0;
						String eco6200Text = "";
						intent.putExtra("text", eco6200Text);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", false);
						intent.putExtra("updatenumber", 0);
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					case 18:
						updateID = 18;
						updateType1 = 0;
						updateType2 = 0;
						String aolikeText = "";
						intent.putExtra("text", aolikeText);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", false);
						intent.putExtra("updatenumber", 0);
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					case 19:
						updateID = 19;
						updateType1 = 0;
						updateType2 = 0;
						String cametatext = "";
						intent.putExtra("text", cametatext);
						intent.putExtra("updateID", updateID);
						intent.putExtra("updateType1", updateType1);
						intent.putExtra("updateType2", updateType2);
						intent.putExtra("isupdata", false);
						intent.putExtra("updatenumber", 0);
						startActivity(intent);
						if (version > 5) {
							overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
						}
						break;
					}
				}
			} else {
				// Without a connection the update screen gets a fixed zero version text, no update
				// flag and all ids 0. The name comes from mBtnText, so row 0 shows the saved dock
				// name.
				String verText = " 0.0.0.0 Beta0";
				String name = mBtnText[arg2];
				intent = new Intent();
				intent.setClass(this, Main_Setting_DeviceUpdate.class);
				intent.putExtra("index", 0);
				intent.putExtra("name", name);
				intent.putExtra("text", verText);
				intent.putExtra("updateID", 0);
				intent.putExtra("updateDerID1", 0);
				intent.putExtra("updateDerID2", 0);
				intent.putExtra("updateType1", 0);
				intent.putExtra("updateType2", 0);
				intent.putExtra("isupdata", false);
				intent.putExtra("updatenumber", 0);
				startActivity(intent);
				if (version > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}

			}

			break;
		case R.id.main_set_cameralistview:
			// The camera at the same position is passed in, and inflaterView_camera records it as
			// the application's current camera before the popup appears.
			showWindow(inflaterView_camera(cameraList.get(arg2)));

			break;
		}

	}

	/**
	 * Closes a popup level and forgets the levels above it. Argument 0 closes slot 2; 1 closes
	 * slot 1 and clears slots 1 and 2; 2 closes slot 0 and clears all three. Only the window in
	 * the named slot is dismissed here, and the references in higher slots are just dropped. Each
	 * branch does nothing when its slot is already null.
	 */
	public static void dismissWindow(int num) {

		switch (num) {
		case 0:
			if (popupWindows[2] != null) {
				popupWindows[2].dismiss();
				popupWindows[2] = null;
			}

			break;
		case 1:
			if (popupWindows[1] != null) {
				popupWindows[1].dismiss();
				popupWindows[2] = null;
				popupWindows[1] = null;
			}
			break;
		case 2:
			if (popupWindows[0] != null) {
				popupWindows[0].dismiss();
				popupWindows[0] = null;
				popupWindows[1] = null;
				popupWindows[2] = null;
			}
			break;
		}

	}

	/**
	 * Creates a full-screen popup for layout and records it in the first free popupWindows slot,
	 * trying 0, then 1, then 2; if all three are taken it is shown but not recorded. It is shown
	 * anchored to the top-right corner. The background drawable together with focusable and
	 * outside-touchable lets an outside touch or the back key close it.
	 */
	private void showWindow(View layout) {

		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		if (popupWindows[0] == null) {
			popupWindows[0] = popupWindow;
		} else if (popupWindows[0] != null && popupWindows[1] == null) {
			popupWindows[1] = popupWindow;
		} else if (popupWindows[1] != null && popupWindows[2] == null) {
			popupWindows[2] = popupWindow;
		}

		popupWindow.setAnimationStyle(R.style.appliancepopuStyle);

		popupWindow.setFocusable(true);

		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int i = windowManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		popupWindow.showAtLocation(layout, Gravity.RIGHT|Gravity.TOP, 0, 0);

		// A final copy is needed inside the listener. Comparing by reference clears only the slot
		// holding this popup, even if popupWindow has since been replaced by a newer one, so
		// outside taps and dismissWindow leave the array consistent.
		final PopupWindow shown = popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

		@Override
			public void onDismiss() {
				for (int j = 0; j < popupWindows.length; j++) {
					if (popupWindows[j] == shown)
						popupWindows[j] = null;
				}
			}
		});

	}
	

	/**
	 * Sets btn as the application's current camera and inflates the camera layout into the shared
	 * view field, with two rows: name and network. Taps are refused with a toast while the camera
	 * is offline. When it is online, row 1 opens Main_Setting_Camera_Intnet with the camera id,
	 * user and password, and row 0 starts nothing. The back button goes to onClick, which closes
	 * the whole popup stack.
	 */
	private View inflaterView_camera(final ButtonObj btn) {
		((DataApplication) getApplication()).setCurrentCamera(btn);
		view = layoutInflater.inflate(R.layout.main_setting_camera, null);

		main_set_camera_back = (Button) view
				.findViewById(R.id.main_set_camera_back);
		main_set_camera_lv = (CornerListView) view
				.findViewById(R.id.main_set_camera_lv);
		main_set_camera_title = (TextView) view
				.findViewById(R.id.main_set_camera_title);
		main_set_camera_title.setText(btn.getText());
		main_set_camera_back.setTextSize(getTextSize(5));
		main_set_camera_title.setTextSize(getTextSize(5));

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", resources.getString(R.string.main_set_camera_name));
		map.put("image", R.drawable.easyicon_cn_32);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("text", resources.getString(R.string.main_set_camera_intnet));
		map.put("image", R.drawable.easyicon_cn_32);
		list.add(map);

		AdapterModel2 adapter = new AdapterModel2(getApplicationContext(), list);
		main_set_camera_lv.setAdapter(adapter);
		main_set_camera_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						System.out.println("是不是在线了："
								+ btn.getCameraIsOnline());
						if (!btn.getCameraIsOnline()) {
							Toast.makeText(
									Main_Setting.this,
									Main_Setting.this.getResources()
											.getString(
													R.string.device_not_on_line),
									Toast.LENGTH_LONG).show();
						} else {
							switch (position) {
							case 1:
								Intent intent1 = new Intent();
								intent1.putExtra("cameraid", btn.getCameraID());
								intent1.putExtra("camera_name",
										btn.getCameraUser());
								intent1.putExtra("camera_pwd",
										btn.getCameraPS());
								intent1.setClass(Main_Setting.this,
										Main_Setting_Camera_Intnet.class);
								startActivity(intent1);
								break;
							}
						}

					}
				});
		main_set_camera_back.setOnClickListener(this);

		return view;
	}

	/**
	 * Inflates the camera name and password layout into the shared view field and scales all its
	 * texts with getTextSize(5). Its back and finish buttons are routed to this activity's
	 * onClick.
	 */
	private View inflaterView_camera_name() {
		view = layoutInflater.inflate(R.layout.main_setting_camera_name, null);

		main_set_camera_name_title = (TextView) view
				.findViewById(R.id.main_set_camera_name_title);
		main_set_camera_name_text1 = (TextView) view
				.findViewById(R.id.main_set_camera_name_text1);
		main_set_camera_name_text2 = (TextView) view
				.findViewById(R.id.main_set_camera_name_text2);

		main_set_camera_name_back = (Button) view
				.findViewById(R.id.main_set_camera_name_back);
		main_set_camera_name_finish = (Button) view
				.findViewById(R.id.main_set_camera_name_finish);

		main_set_camera_name_title.setTextSize(getTextSize(5));
		main_set_camera_name_text1.setTextSize(getTextSize(5));
		main_set_camera_name_text2.setTextSize(getTextSize(5));
		main_set_camera_name_back.setTextSize(getTextSize(5));
		main_set_camera_name_finish.setTextSize(getTextSize(5));

		main_set_camera_name_name = (EditText) view
				.findViewById(R.id.main_set_camera_name_name);
		main_set_camera_name_pwd = (EditText) view
				.findViewById(R.id.main_set_camera_name_ps);
		main_set_camera_name_back.setOnClickListener(this);
		main_set_camera_name_finish.setOnClickListener(this);

		main_set_camera_name_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		main_set_camera_name_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		return view;
	}

	/**
	 * Every handled back or exit id calls dismissWindow(2), which closes the base popup and clears
	 * all three slots, so one tap leaves no popup level recorded. Ids not listed are ignored.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.main_set_update_item_exit:

			dismissWindow(2);

			break;
		case R.id.main_set_camera_back:

			dismissWindow(2);
			break;

		case R.id.main_set_camera_intnet_back:
			dismissWindow(2);

			break;

		case R.id.main_set_camera_name_back:

			dismissWindow(2);

			break;

		}
	}

	/**
	 * Posts the saved account id as the form field "account" and, on status 200, parses a JSON
	 * array of docks. Each numeric field keeps only its digits, so "V1.05" becomes 105, and a
	 * missing or empty field counts as 0. Docks already known by mac are marked bound and get the
	 * new online state; unknown ones are added with their saved password. Main_Setting_Dock's
	 * handler then receives message 1. The method blocks on the network and must run off the main
	 * thread, as loginRunnable does.
	 */
	private void postServer() {

		try {
			URI uri = new URI(SERVER_PATH + post_path);
			HttpPost httpPost = new HttpPost(uri);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			String user;

			user = settings.getString("visctend_id", "");
			params.add(new BasicNameValuePair("account", user));

			HttpEntity httpentity1 = null;

			try {
				// If the encoding is rejected the entity stays null and the request is sent
				// without a form body.
				httpentity1 = new UrlEncodedFormEntity(params, "utf8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

			httpPost.setEntity(httpentity1);

			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = null;
			try {
				// A failed request leaves httpResponse null, which the status check below treats
				// like a non-200 reply, so the dock list stays untouched.
				httpResponse = httpclient.execute(httpPost);
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			// 若状态码为200 ok
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取出响应字符串
				try {
					HttpEntity httpentity = httpResponse.getEntity();
					InputStream content = httpentity.getContent();
					try {
						String jo = Main_HomePage.readStream(content);

						JSONArray jArray = new JSONArray(jo);

						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jsonDoject = jArray.getJSONObject(i);
							String ip = jsonDoject.getString("ip");
							String port = jsonDoject.getString("port");
							String dockName = jsonDoject.getString("dockName");
							String mac = jsonDoject.getString("mac");
							String m4text = jsonDoject.getString("M4Version");
							String zigbeetext = jsonDoject
									.getString("dockVersion");
							String betatext = jsonDoject.getString("M4beta");
							String zbbetatext = jsonDoject
									.getString("dockbeta");
							String isontext = jsonDoject.getString("isOnline");
							// Blank fields become "0" before parsing. A field with no digits at
							// all strips to an empty string and parseInt throws, so the catch
							// below ends the loop and no message is sent.
							if (m4text == null || m4text.equals("")) {
								m4text = "0";
							}
							if (zigbeetext == null || "".equals(zigbeetext)) {
								zigbeetext = "0";
							}
							if (betatext == null || "".equals(betatext)) {
								betatext = "0";
							}
							if (zbbetatext == null || "".equals(zbbetatext)) {
								zbbetatext = "0";
							}
							if (isontext == null || "".equals(isontext)) {
								isontext = "0";
							}
							int M4Version = Integer.parseInt(
									m4text.replaceAll("\\D+", "")
											.replaceAll("\r", "")
											.replaceAll("\n", "").trim(), 10);
							int zigbeeversion = Integer.parseInt(zigbeetext
									.replaceAll("\\D+", "")
									.replaceAll("\r", "").replaceAll("\n", "")
									.trim(), 10);
							int dockBetaver = Integer.parseInt(
									betatext.replaceAll("\\D+", "")
											.replaceAll("\r", "")
											.replaceAll("\n", "").trim(), 10);
							int dockZBBetaver = Integer.parseInt(zbbetatext
									.replaceAll("\\D+", "").replaceAll("\r", "")
									.replaceAll("\n", "").trim(), 10);
							boolean isOnline;
							// Any non-zero number means online: "1" gives true and "0" gives
							// false.
							if (Integer.parseInt(
									isontext.replaceAll("\\D+", "")
											.replaceAll("\r", "")
											.replaceAll("\n", "").trim(), 10) == 0) {
								isOnline = false;
							} else {
								isOnline = true;
							}

							ArrayList<Dock> docks = ((DataApplication) getApplication())
									.getDockList();
							// add_msg ends true only when no existing dock has this mac, because a
							// match resets it and breaks out. Example: with docks A and B and a
							// reply for mac C, the loop runs twice without a match and C is added.
							if (docks.size() != 0) {
								boolean add_msg = false;
								for (int j = 0; j < docks.size(); j++) {
									Dock dock = docks.get(j);
									if (dock.getMac().equals(mac)) {
										dock.setisBinding(true);
										dock.setIsOnline(isOnline);
										add_msg = false;
										break;
									} else {
										add_msg = true;
									}

								}
								if (add_msg) {
									Dock dock = new Dock(ip, port, mac,
											dockName, M4Version, zigbeeversion,
											dockBetaver, dockZBBetaver, false,
											isOnline);
									dock.setisBinding(true);
									// A password saved earlier under mac + "pwd" is attached to
									// the new dock; an empty value is skipped.
									String pwd = settings.getString(mac + "pwd", "");
									if(pwd!=null&&!pwd.equals(""))
										dock.setDockPwd(pwd);
									((DataApplication) getApplication()).getDockList()
											.add(dock);
								}

							} else {
								Dock dock = new Dock(ip, port, mac, dockName,
										M4Version, zigbeeversion, dockBetaver,
										dockZBBetaver, false, isOnline);
								dock.setisBinding(true);
								String pwd = settings.getString(mac + "pwd", "");
								if(pwd!=null&&!pwd.equals(""))
									dock.setDockPwd(pwd);
								((DataApplication) getApplication()).getDockList().add(
										dock);
							}

						}
						// Sent only after every entry has been merged, so the dock screen sees the
						// complete list; the message is dropped when that screen has no handler.
						Message msg = new Message();
						msg.what = 1;

						if (Main_Setting_Dock.myHandler != null) {
							Main_Setting_Dock.myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// Any JSON or number error ends processing here; docks merged before the
						// failing entry stay in the list.
						System.out.println("dock catch:" + e.toString());
						e.printStackTrace();
					}
				} catch (ParseException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created in onCreate on the main thread, so its cases may touch views. Case 0 re-registers
	 * this activity if the list is empty, refreshes the net rows and fetches docks. Case 1 repeats
	 * the offline marking and fetch; 2 refreshes the net and firmware rows; 3 refreshes the
	 * firmware rows only; 4 drops a remote connection through getDockagain. Other codes are
	 * ignored.
	 */
	public class updateHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				if (((DataApplication) getApplication()).getActivityList()
						.size() == 0)
					((DataApplication) getApplication()).getActivityList().add(
							Main_Setting.this);
				updateNetAdapter();
				// postServer blocks on the network, so it gets its own thread here instead of
				// running on the handler's thread.
				Thread thread = new Thread(new loginRunnable());
				thread.start();
				break;
			case 1:
				getDockMessage();
				break;

			case 2:
				updateNetAdapter();
				updateBtnAdapter();
				break;
			case 3:
				updateBtnAdapter();
				break;
			case 4:
				getDockagain();
				break;
			}
		}
	}

	/**
	 * Wraps postServer so it can be given either to Main_HomePage.executor or to a plain Thread.
	 */
	class loginRunnable implements Runnable {
		public void run() {
			postServer();
		}
	}

	/**
	 * Required by FirstTimeConfigListener; the event and exception are not used.
	 */
	@Override
	public void onFirstTimeConfigEvent(FirstTimeConfigListener.FtcEvent arg0, Exception arg1) {

	}

	/**
	 * The display size cancels out: scale is max / (max * 0.27), about 3.7037, and the result is
	 * txtsize times that, truncated, so 5 gives 18. If both display dimensions are still 0 the
	 * division is 0 / 0.0, giving NaN, and the int cast yields 0.
	 */
	public static int getTextSize(int txtsize) {
		int max = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		double scale = max / (max * 0.27);
		return (int) (txtsize * (float) scale);
	}

	/**
	 * Takes the newest M4 version and beta from the 100-series values when the dock's M4 version
	 * is 100 or more, else from the base values. An update is offered when the newest version is
	 * higher. It is also offered when the versions are equal, the dock runs a non-zero beta, and
	 * the newest is a later beta or a release (beta 0). Dock 105 beta 2 against newest 105 beta 3
	 * or beta 0 gives true; dock 105 beta 0 against 105 gives false. A null dock gives false.
	 */
	private boolean isM4canupdate(Dock dock) {
		boolean update = false;
		if (dock == null) {
			update = false;
		} else {
			int m4_newversion = ((DataApplication) getApplication())
					.getM4_newversion();
			int m4100_newversion = ((DataApplication) getApplication())
					.getM4100_newversion();
			int m4_newbeta = ((DataApplication) getApplication())
					.getM4_newbeta();
			int m4100_newbeta = ((DataApplication) getApplication())
					.getM4100_newbeta();
			int m4newversion = dock.getM4Version() >= 100 ? m4100_newversion
					: m4_newversion;
			int m4newbeta = dock.getM4Version() >= 100 ? m4100_newbeta
					: m4_newbeta;
			if (m4newversion > dock.getM4Version()) {
				update = true;
			} else if (m4newversion == dock.getM4Version()
					&& dock.getM4BetaVersion() != 0
					&& (m4newbeta > dock.getM4BetaVersion() || m4newbeta == 0)) {
				update = true;
			}
		}

		return update;
	}

	/**
	 * Applies the same rule as isM4canupdate to the ZigBee version and beta, using the dockzb
	 * values; a ZigBee version of 100 or more selects the 100-series numbers. Example: dock 23
	 * beta 0 against newest 24 gives true.
	 */
	private boolean isDockZBcanUpdate(Dock dock) {
		boolean update = false;
		if (dock == null) {
			update = false;
		} else {
			int dockzb_newversion = ((DataApplication) getApplication())
					.getDockzb_newversion();
			int dockzb100_newversion = ((DataApplication) getApplication())
					.getDockzb100_newversion();
			int dockzb_newbeta = ((DataApplication) getApplication())
					.getDockzb_newbeta();
			int dockzb100_newbeta = ((DataApplication) getApplication())
					.getDockzb100_newbeta();
			int dockzbnewversion = dock.getZBVersion() >= 100 ? dockzb100_newversion
					: dockzb_newversion;
			int dockzbnewbeta = dock.getZBVersion() >= 100 ? dockzb100_newbeta
					: dockzb_newbeta;
			if (dockzbnewversion > dock.getZBVersion()) {
				update = true;
			} else if (dockzbnewversion == dock.getZBVersion()
					&& dock.getZBBetaVersion() != 0
					&& (dockzbnewbeta > dock.getZBBetaVersion() || dockzbnewbeta == 0)) {
				update = true;
			}

		}
		return update;
	}

	/**
	 * True only when the newest HT100 MCU version is strictly greater than the device's; equal
	 * versions give false, and no 100-series split is made here.
	 */
	private boolean isHTMcucanUpdate(ButtonObj button) {
		boolean update = false;
		int mcu_newversion = ((DataApplication) getApplication())
				.getHT100mcu_newversion();
		if (mcu_newversion > button.getMCUVer()) {
			update = true;

		}else 
			update = false;
		return update;
	}

	/**
	 * The same strict comparison for the DSP part, against the HT100 DSP newest version.
	 */
	private boolean isHTDspcanUpdate(ButtonObj button) {
		boolean update = false;
		int dsp_newversion = ((DataApplication) getApplication())
				.getHT100dsp_newversion();
		if (dsp_newversion > button.getDSPVer()) {
			update = true;
		}else
		update = false;
		return update;
	}

	/**
	 * Strictly greater only: 12 against 13 gives true, 12 against 12 gives false, and a newest
	 * value of 0 never offers an update for a non-negative version.
	 */
	private boolean isDervicecanUpdate(int version, int newversion) {
		boolean update = false;
		if (newversion > version) {
			update = true;
		}
		return update;
	}
}
