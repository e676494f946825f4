/*
 * Shows a list whose first row is the dock name saved in shared preferences, followed by every
 * device of type code 15 taken from the application's device list. Tapping a row records a zigbee
 * ID and opens a full-screen popup listing 19 appliance categories. Tapping a category starts the
 * matching appliance activity with that ID in the "zigbeeid" extra. Both lists and both back
 * buttons route to this activity's own click handlers, which tell them apart by view ID. Popups
 * are tracked in a static two-slot array, and a static handler lets other code close the page by
 * sending message 0.
 */
package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel2;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.NoScrollBarListView;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * @Description: 红外设备主页面
 */
public class Main_Appliance_IR extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Preferences file "smarthome_file"; only the "setting_dockname" key is read here.
	 */
	private SharedPreferences settings;
	// 已有传感器的名称
	private String[] main_appliance_ir_text;
	/**
	 * Static, so each new instance's onCreate replaces the handler; a message sent to it finishes
	 * whichever instance created it last.
	 */
	public static myHandler mHandler;
	private CornerListView main_appliance_ir_brand_lv;
	private TextView main_appliance_ir_title, main_appliance_ir_brand_title;
	private NoScrollBarListView main_appliance_ir_lv;
	private Button main_appliance_ir_back;
	private AdapterModel2 main_appliance_ir_adapter;
	private Button main_appliance_ir_brand_back;
	private AdapterModel2 main_appliance_ir_brand_adapter;
	/**
	 * Category labels for the popup list; their order must match the position cases of the brand
	 * list in onItemClick, or a label will open the wrong activity.
	 */
	private String[] mytext;
	/**
	 * Target passed to the appliance screens: 0 when the dock row was tapped, otherwise the ID of
	 * the chosen sensor.
	 */
	int zigbeeID = 0;
	// 资源
	private Resources resources;
	// 布局填充器
	private LayoutInflater layoutInflater;

	/**
	 * Most recently shown popup; onDestroy only dismisses this one.
	 */
	private PopupWindow popupWindow;

	/**
	 * Root of the most recently inflated popup layout, replaced on every inflaterView_ir_brand
	 * call.
	 */
	private View view;

	// 两个弹出窗口，最多只能同时记录两个
	private static PopupWindow popupWindows[] = new PopupWindow[2];

	// 传感器设备数据列表
	private ArrayList<ButtonObj> sensorList = new ArrayList<ButtonObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_ir);
		((DataApplication) this.getApplication()).getActivityList().add(this);
		layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Mode 0 is Context.MODE_PRIVATE.
		settings = this.getSharedPreferences(
				"smarthome_file", 0);
		resources = getResources();
		mHandler = new myHandler();
		findview();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the popup from outliving the activity's window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	private void findview() {
		main_appliance_ir_back = (Button) this
				.findViewById(R.id.main_appliance_ir_back);
		main_appliance_ir_title = (TextView) findViewById(R.id.main_appliance_ir_title);
		main_appliance_ir_lv = (NoScrollBarListView) findViewById(R.id.main_appliance_ir_listview);
		main_appliance_ir_title.setTextSize(getTextSize(5));
		// Falls back to an empty row label when no dock name has been saved.
		String dockname = settings.getString("setting_dockname",
				"");
		// Must run before the array is sized, since the row count comes from sensorList.
		getSensor();
		// One extra slot for the dock row; with three sensors the array holds four labels and
		// sensor i sits at index i + 1.
		main_appliance_ir_text = new String[sensorList.size() + 1];
		main_appliance_ir_text[0] = dockname;
		for (int i = 0; i < sensorList.size(); i++) {
			main_appliance_ir_text[i + 1] = sensorList.get(i).getText();
		}
		ArrayList<HashMap<String, Object>> listItem1 = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < main_appliance_ir_text.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", R.drawable.easyicon_cn_32);
			map.put("text", main_appliance_ir_text[i]);
			listItem1.add(map);
		}
		main_appliance_ir_adapter = new AdapterModel2(
				getApplicationContext(), listItem1);
		main_appliance_ir_lv.setAdapter(main_appliance_ir_adapter);

		main_appliance_ir_lv.setOnItemClickListener(this);
		main_appliance_ir_back.setOnClickListener(this);

		// Built here so it exists before any popup can be inflated, as inflaterView_ir_brand reads
		// it.
		mytext = new String[] { resources.getString(R.string.main_ac),
				resources.getString(R.string.main_tv),
				resources.getString(R.string.main_catv),
				resources.getString(R.string.main_box),
				resources.getString(R.string.main_bd),
				resources.getString(R.string.main_projector),
				resources.getString(R.string.main_hdmp),
				resources.getString(R.string.main_sat),
				resources.getString(R.string.main_songmachine),
				resources.getString(R.string.main_vcr),
				resources.getString(R.string.main_tape),
				resources.getString(R.string.main_av),
				resources.getString(R.string.main_fan),
				resources.getString(R.string.main_videohost),
				resources.getString(R.string.main_bustv),
				resources.getString(R.string.main_cd),
				resources.getString(R.string.main_dvd),
				resources.getString(R.string.main_creator),
				resources.getString(R.string.main_rote) };
	}

	/**
	 * 获取传感器的数据
	 */
	private void getSensor() {
		// Clearing first keeps repeated calls from adding the same sensors twice.
		sensorList.clear();
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		// Uses the live device list when Main_HomePage reports a connection, otherwise the mode
		// device list.
		if (Main_HomePage.isConnect) {
			btnList = ((DataApplication) this.getApplication()).getDevices();
		} else {
			btnList = ((DataApplication) this.getApplication())
					.getModeDevices();
		}
		for (int i = 0; i < btnList.size(); i++) {
			ButtonObj btn = btnList.get(i);
			// Groups are searched one level deep; a group entry itself is never added, even if its
			// own type is 15.
			if (btn.getIsGroup()) {
				ArrayList<ButtonObj> subList = btn.getItemList();
				for (int j = 0; j < subList.size(); j++) {
					if (subList.get(j).getType() == 15) {
						sensorList.add(subList.get(j));
					}
				}
			} else {
				if (btn.getType() == 15) {
					sensorList.add(btn);
				}
			}
		}
	}

	/**
	 * The exit animation is applied right after the activity is finished.
	 */
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a string, so it is parsed before comparing; the transition is used
		// only above level 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in,
					R.anim.out_to_right);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		Intent intent = null;
		// The main list and the popup's list both use this listener, so the parent view's ID picks
		// which one was tapped.
		switch (parent.getId()) {
		case R.id.main_appliance_ir_listview:
			switch (position) {
			case 0:
				zigbeeID = 0;
				showWindow(inflaterView_ir_brand());
				break;
			default:
				// Position n maps to sensorList index n - 1, because position 0 is the dock row
				// added in findview.
				zigbeeID = sensorList.get(position - 1).getID();
				showWindow(inflaterView_ir_brand());
				break;
			}
			break;
		// Every case starts a different activity with the same extra and transition; the zigbeeID
		// set by the earlier tap on the main list is what gets passed.
		case R.id.main_appliance_ir_brand_listview:
			switch (position) {
			case 0:// 空调
				intent = new Intent();
				intent.setClass(this, Main_Appliance_ARC.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 1:// 电视机
				intent = new Intent();
				intent.setClass(this, Main_Appliance_TV.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 2:// 有线电视机顶盒
				intent = new Intent();
				intent.setClass(this, Main_Appliance_CATV.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 3:// 机顶盒
				intent = new Intent();
				intent.setClass(this, Main_Appliance_Box.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 4:// 蓝光放映机
				intent = new Intent();
				intent.setClass(this, Main_Appliance_BD.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 5:// 投影仪
				intent = new Intent();
				intent.setClass(this, Main_Appliance_Pro.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 6:// 多媒体播放器
				intent = new Intent();
				intent.setClass(this, Main_Appliance_HDMP.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 7:// 卫星接收机
				intent = new Intent();
				intent.setClass(this, Main_Appliance_SAT.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 8:
				intent = new Intent();
				intent.setClass(this, Main_Appliance_FCMD.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 9:// 录像机
				intent = new Intent();
				intent.setClass(this, Main_Appliance_VCR.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 10:// 录音机
				intent = new Intent();
				intent.setClass(this, Main_Appliance_TAPE.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 11:// 音响
				intent = new Intent();
				intent.setClass(this, Main_Appliance_AV.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 12:// 电风扇
				intent = new Intent();
				intent.setClass(this, Main_Appliance_Fan.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 13:// 视频主机
				intent = new Intent();
				intent.setClass(this, Main_Appliance_VideoHost.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 14:// 总线电视
				intent = new Intent();
				intent.setClass(this, Main_Appliance_BusTV.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 15:// CD
				intent = new Intent();
				intent.setClass(this, Main_Appliance_CD.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 16:// DVD
				intent = new Intent();
				intent.setClass(this, Main_Appliance_DVD.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 17:
				intent = new Intent();
				intent.setClass(this, Main_Appliance_Creator.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 18:
				intent = new Intent();
				intent.setClass(this, Main_Appliance_Rote.class);
				intent.putExtra("zigbeeid", zigbeeID);
				startActivity(intent);
				if (version > 5) {
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The activity is removed from the application's list before finishing, so that list no
		// longer holds it.
		case R.id.main_appliance_ir_back:
			((DataApplication) this.getApplication()).getActivityList().remove(
					this);
			finish();
			break;
		case R.id.main_appliance_ir_brand_back:
			// Closes the popup stack from slot 0, which is where the category popup lands when no
			// other popup is open.
			dismissWindow(0);
		default:
			break;
		}
	}

	/**
	 * 获得字体大小
	 */
	private int getTextSize(int i) {
		// Uses the longer screen side, so the size is the same in portrait and landscape.
		int screenWidth = MainActivity.mDisplayWidth;
		int screenHeight = MainActivity.mDisplayHeight;
		int mScreenWidth = screenWidth > screenHeight ? screenWidth
				: screenHeight;

		// The ratio is computed in double arithmetic and reduces to 1 / 0.27, about 3.7037, for
		// any nonzero width; getTextSize(5) gives 5 × 3.7037 = 18.52, truncated to 18. A width of
		// 0 gives NaN, which casts to 0.
		float scale = (float) (mScreenWidth / (mScreenWidth * 0.27));
		int size = (int) (((float) i) * scale);
		return size;
	}

	/****************************************** 品牌 ******************************************************/
	/**
	 * 填充布局
	 */
	private View inflaterView_ir_brand() {
		// A fresh layout, adapter and listener set are built on every call, overwriting the brand
		// fields from any earlier popup.
		view = layoutInflater.inflate(R.layout.main_appliance_ir_brand, null);
		main_appliance_ir_brand_back = (Button) view
				.findViewById(R.id.main_appliance_ir_brand_back);
		main_appliance_ir_brand_title = (TextView) view
				.findViewById(R.id.main_appliance_ir_brand_title);
		main_appliance_ir_brand_lv = (CornerListView) view
				.findViewById(R.id.main_appliance_ir_brand_listview);

		// Same title size as the main page, so both headers match.
		main_appliance_ir_brand_title.setTextSize(getTextSize(5));

		ArrayList<HashMap<String, Object>> listItem1 = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mytext.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", R.drawable.easyicon_cn_32);
			map.put("text", mytext[i]);
			listItem1.add(map);
		}
		main_appliance_ir_brand_adapter = new AdapterModel2(
				getApplicationContext(), listItem1);
		main_appliance_ir_brand_lv.setAdapter(main_appliance_ir_brand_adapter);

		// Registering this activity routes the category taps to onItemClick and the back button to
		// onClick.
		main_appliance_ir_brand_lv.setOnItemClickListener(this);
		main_appliance_ir_brand_back.setOnClickListener(this);
		return view;
	}

	/**
	 * num为1时关闭第2个窗口，num为0时关闭所有窗口
	 */
	public static void dismissWindow(int num) {
		// For 0, only the window in slot 0 is dismissed, and both slots are then set to null; for
		// 1, only slot 1 is handled. Any other value does nothing.
		switch (num) {
		case 0:
			// Dismissing also fires the listener set in showWindow, which nulls the same slot;
			// setting it to null here keeps the state right either way.
			if (popupWindows[0] != null) {
				popupWindows[0].dismiss();
				popupWindows[0] = null;
				popupWindows[1] = null;
			}
			break;
		case 1:
			if (popupWindows[1] != null) {
				popupWindows[1].dismiss();
				popupWindows[1] = null;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 显示弹出窗口
	 */
	private void showWindow(View layout) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Fills the whole screen in both directions.
		popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT); // 创建一个PopupWindow

		// Slot 0 is filled first, then slot 1; when both are taken the new popup is shown but not
		// recorded, so dismissWindow cannot close it.
		if (popupWindows[0] == null) {
			popupWindows[0] = popupWindow;
		} else if (popupWindows[0] != null && popupWindows[1] == null) {
			popupWindows[1] = popupWindow;
		}

		// 设置一个动画效果
		popupWindow.setAnimationStyle(R.style.appliancepopuStyle);

		// Focusable with a background lets the popup react to Back and to outside touches, so it
		// can be closed without the back button.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int xPos = wm.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		// 在右上角显示，无偏移
		popupWindow.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, 0, 0);

		// Captured in a final local because the popupWindow field can be replaced by a later call
		// before this popup closes.
		final PopupWindow shown = popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { // 在popuWindow隐藏时发生

					@Override
					public void onDismiss() {
						// Whichever slot still holds this popup is cleared, so a dismissed window
						// never blocks a slot.
						for (int i = 0; i < popupWindows.length; i++) {
							if (popupWindows[i] == shown) {
								popupWindows[i] = null;
							}
						}
					}
				});
	}

	/********************************************************************************************************/
	/**
	 * 收到消息0时关闭本页面的handler
	 */
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 has an effect; any other message is ignored.
			int what = msg.what;
			switch (what) {
			case 0:
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

}
