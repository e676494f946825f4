/*
 * Lets the user pick a TV brand and model, or a custom TV, and add it as a device button. Tapping
 * a brand opens a full-screen popup with that brand's model codes, and tapping a model records it
 * and, when online, sends a TV command. Add asks for confirmation and then builds a ButtonObj of
 * type 102. Online, the button goes into the application's device list, a 60-byte packet goes over
 * TCP and MainActivity's handler is told; offline, it goes into the mode-device list. Open popups
 * are kept in a static three-slot array so that dismissWindow can close them from anywhere.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel2;
import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.SwitchView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/* 
 * 电视机
 */
public class Main_Appliance_TV extends Activity implements View.OnClickListener {
	/**
	 * The mModel_* views belong to the latest inflated model popup and are replaced each time a
	 * brand is tapped.
	 */
	private Button mBack, mAdd, mModel_Add, mModel_back;
	//标题
	private TextView mTltle, mChecktext, mModel_title;
	/**
	 * Its listener sets isDIY, which decides whether the title-bar Add button creates a custom TV.
	 */
	private SwitchView mDIY;
	private CornerListView aclv, modelLV;
	private AdapterModel2 adapter;
	private AdapterModel3 modelAdapter;
	/**
	 * text holds the brand names in list order; mModeText holds the labels for the current brand's
	 * model list.
	 */
	private String[] text, mModeText;
	/**
	 * isSel is cleared each time a model popup is built and set only by tapping a model, so the
	 * popup's Add needs a fresh choice.
	 */
	private boolean isDIY = false, isSel = false;
	private View view;
	private LayoutInflater layoutInflater;
	/**
	 * brand is the tapped list position plus one, so text[brand - 1] gets the name back; model is
	 * the chosen code itself, not its index.
	 */
	private int model = 0, brand = 0;
	private boolean state = false;
	private int[] mModelVal;
	private String modelName = "";
	private int btnID = 0;
	private Resources resources;
	/**
	 * Static, so the slots are shared by every instance; slot 0 holds the first popup opened,
	 * slots 1 and 2 hold popups stacked on top of it.
	 */
	private static PopupWindow[] popupWindows = new PopupWindow[3];
	private PopupWindow popupWindow;
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Row i holds the model codes for text[i] and is filled by initData.
	 */
	private int[][] valueData;
	private int[] chValue, kkValue, skValue, tclValue, xocValue, hisVlaue,// 各品牌的型号
			jinValue, panValue, sonValue, pasValue, haiValue,
			hitValue, shaValue, mhiVlaue, tosValue, phiValue,
			samValue, sanValue, necValue, daeValue, konValue, lgValue, bengValue;
	/**
	 * Rebuilt on every online Add to count the existing IDs in the 10000–49999 range.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	/**
	 * Read from the launching intent and written into every packet and button this screen creates.
	 */
	private int zigbeeID = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_tv);
		((DataApplication) this.getApplication()).getActivityList().add(this);
		// The intent must carry extras, because getExtras() returns null when there are none;
		// getInt gives 0 if the "zigbeeid" key is missing.
		zigbeeID = this.getIntent().getExtras().getInt("zigbeeid");
		resources = this.getResources();
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mBack = (Button) this.findViewById(R.id.main_appliance_tv_back);
		mAdd = (Button) this.findViewById(R.id.main_appliance_tv_add);
		mTltle = (TextView) this.findViewById(R.id.main_appliance_tv_title);
		mChecktext = (TextView) this.findViewById(R.id.main_appliance_tv_check_text);
		// Every text size comes from getTextSize(5), which is 18 on any screen.
		mBack.setTextSize(getTextSize(5));
		mAdd.setTextSize(getTextSize(5));
		mTltle.setTextSize(getTextSize(5));
		mChecktext.setTextSize(getTextSize(5));
		mDIY = (SwitchView) this.findViewById(R.id.main_appliance_tv_switch);
		aclv = (CornerListView) this.findViewById(R.id.main_appliance_tv_listview);
		// The order of these names must match the rows of valueData, because a click at position i
		// opens valueData[i].
		text = new String[] { resources.getString(R.string.main_appliance_changhong),
				resources.getString(R.string.main_appliance_konka),
				resources.getString(R.string.main_appliance_skyworth),
				resources.getString(R.string.main_appliance_tcl),
				resources.getString(R.string.main_appliance_xoceco),
				resources.getString(R.string.main_appliance_hisense),
				resources.getString(R.string.main_appliance_hair),
				resources.getString(R.string.main_appliance_jinxing),
				resources.getString(R.string.main_appliance_panda),
				resources.getString(R.string.main_appliance_sony),
				resources.getString(R.string.main_appliance_panasonic),
				resources.getString(R.string.main_appliance_hitachi),
				resources.getString(R.string.main_appliance_sharp),
				resources.getString(R.string.main_appliance_mhi),
				resources.getString(R.string.main_appliance_toshiba),
				resources.getString(R.string.main_appliance_philips),
				resources.getString(R.string.main_appliance_samsung),
				resources.getString(R.string.main_appliance_sanyo),
				resources.getString(R.string.main_appliance_nec),
				resources.getString(R.string.main_appliance_daewoo),
				resources.getString(R.string.main_appliance_nikon),
				resources.getString(R.string.main_appliance_lg),
				resources.getString(R.string.main_appliance_benq) };
		// initLV can run before initData, since its click listener reads valueData only when a row
		// is tapped.
		initLV();
		initData();
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		// The switch does not change state on its own: each callback sets its look with
		// toggleSwitch and mirrors the value in isDIY.
		mDIY.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			public void toggleToOn() {
				mDIY.toggleSwitch(true);
				isDIY = true;
			}
			public void toggleToOff() {
				mDIY.toggleSwitch(false);
				isDIY = false;
			}
		});
	}
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is the API level as a string, so it is parsed, and the exit animation
		// is applied only on levels above 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	//根据分辨率 设置字体大小
	private int getTextSize(int size) {
		// The longer side of the screen is used, but it cancels out: w / (w * 0.27) is always
		// about 3.7037.
		int dw = MainActivity.mDisplayWidth;
		int dh = MainActivity.mDisplayHeight;
		int w = dw > dh ? dw : dh;
		// For example, size 5 gives 5 * 3.7037 = 18.5, which truncates to 18; if both sides are 0,
		// 0/0 gives NaN and the cast returns 0.
		float scale = (float) (w / (w * 0.27));
		return (int) (((float) size) * scale);
	}
	//插入数据
	private void initData() {
		// Each array lists the model codes offered for one brand; they become the popup labels and
		// the model field in buttons and packets.
		chValue = new int[] { 284, 350, 57, 65, 305, 122, 51, 53, 346, 109, 35, 73, 293,
				17, 86, 177, 45, 19, 276, 194, 186, 253, 288, 358, 328, 6, 283, 377, 21,
				231, 334, 254, 316, 268, 20, 298, 292, 40, 221, 407, 417, 510, 452, 387,
				512, 392, 397, 517, 402 };
		kkValue = new int[] { 53, 99, 205, 106, 131, 159, 19, 193, 276, 105, 145, 187,
				170, 233, 148, 146, 66, 332, 247, 368, 84, 317, 72, 275, 301, 140, 39,
				93, 176, 18, 229, 356, 314, 119, 272, 208, 230, 320, 173, 357, 326, 427,
				432, 437, 442, 386, 504, 507, 481 };
		skValue = new int[] { 53, 91, 293, 195, 261, 167, 252, 276, 129, 263, 5, 233,
				181, 190, 66, 299, 78, 370, 256, 327, 60, 344, 303, 244, 353, 149, 197,
				204, 198, 192, 257, 182, 158, 308, 68, 286, 333, 92, 201, 262, 45, 74,
				54, 188, 215, 258, 306, 341, 44, 255, 117, 164, 377, 406, 411, 416, 421,
				496, 426, 391, 483, 393, 488, 472 };
		tclValue = new int[] { 17, 134, 218, 276, 263, 342, 181, 3, 150, 360, 285, 62,
				199, 257, 206, 132, 207, 239, 42, 212, 200, 30, 12, 383, 312, 318, 259,
				143, 270, 180, 101, 161, 348, 460, 433, 438, 443, 418, 503, 428, 543 };
		xocValue = new int[] { 53, 109, 174, 295, 91, 293, 134, 159, 359, 335, 167, 354,
				148, 16, 233, 263, 206, 38, 245, 120, 97, 361, 343, 0, 77, 398, 396,
				401, 409, 492, 519, 520, 414, 419, 389, 399, 511, 404 };
		hisVlaue = new int[] { 284, 183, 374, 350, 51, 346, 249, 91, 195, 261, 177, 136,
				69, 302, 66, 269, 237, 340, 278, 365, 88, 366, 294, 37, 369, 287, 24,
				168, 228, 213, 63, 110, 50, 98, 111, 144, 83, 47, 225, 25, 104, 349,
				133, 243, 152, 130, 330, 296, 274, 240, 58, 304, 196, 363, 331, 291,
				172, 459, 464, 394, 502, 516, 405 };
		haiValue = new int[] { 69, 302, 372, 2, 9, 29, 202, 6, 228, 213, 63, 59, 14, 234,
				120, 250, 168, 319, 494, 506, 499 };
		jinValue = new int[] { 374, 350, 53, 108, 174, 91, 106, 293, 96, 17, 177, 103,
				276, 263, 233, 65, 171, 136, 66, 366, 144, 28 };
		panValue = new int[] { 142, 53, 109, 155, 166, 114, 174, 91, 35, 73, 293, 102,
				300, 134, 335, 57, 177, 45, 17, 241, 263, 233, 322, 65, 179, 223, 127,
				353, 135, 157, 156, 48, 251, 128, 190 };
		sonValue = new int[] { 248, 351, 94, 46, 82, 266, 100, 280, 71, 64, 435, 440,
				445, 489, 527, 425, 430 };
		pasValue = new int[] { 41, 142, 10, 346, 249, 155, 166, 23, 34, 495, 490 };
		hitValue = new int[] { 374, 249, 346, 295, 284, 183, 350, 51, 351, 362, 321, 410,
				446, 390, 395, 400 };
		shaValue = new int[] { 373, 238, 109, 91, 178, 307, 191, 441, 419, 456, 431,
				436, 514 };
		mhiVlaue = new int[] { 53, 17 };
		tosValue = new int[] { 284, 346, 109, 295, 293, 134, 335, 374, 350, 249, 73,
				226, 322, 11, 65, 233, 358, 352, 371, 310, 214, 422 };
		phiValue = new int[] { 108, 114, 174, 96, 102, 300, 246, 210, 216, 485, 403,
				413, 480 };
		samValue = new int[] { 350, 53, 109, 155, 174, 91, 293, 185, 96, 102, 300, 355,
				17, 65, 332, 67, 434, 439, 444, 424 };
		sanValue = new int[] { 350, 284, 374, 346, 249, 293, 189, 134, 335, 233, 302, 141,
				273, 125, 315, 56, 337, 184, 4, 515 };
		necValue = new int[] { 183, 53, 109, 309, 91, 293, 134, 335, 174, 233 };
		daeValue = new int[] { 49, 31, 85 };
		konValue = new int[] { 57, 177, 45 };
		lgValue = new int[] { 174, 102, 354, 300, 325, 364, 345, 36, 526 };
		bengValue = new int[] { 267 };
		// Both this table and text have 23 entries; for example, position 0 selects chValue with
		// its 49 codes, and the last row, bengValue, gives a popup with a single code, 267.
		valueData = new int[][] { chValue, kkValue, skValue, tclValue, xocValue,
				hisVlaue, haiValue, jinValue, panValue, sonValue, pasValue, hitValue,
				shaValue, mhiVlaue, tosValue, phiValue, samValue, sanValue, necValue,
				daeValue, konValue, lgValue, bengValue };
	}
	/**
	 * Every brand row gets the same icon; the map keys "image" and "text" are the ones
	 * AdapterModel2 is given.
	 */
	private void initLV() {
		int length = text.length;
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", R.drawable.easyicon_cn_32);
			map.put("text", text[i]);
			listItem.add(map);
		}
		adapter = new AdapterModel2(getApplicationContext(), listItem);
		aclv.setAdapter(adapter);
		aclv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				modelName = text[position];
				// Stored as position + 1, so 0 stays free for the custom path, which passes brand
				// 0 in its packet.
				brand = position + 1;
				// A new view and popup are built on every tap, so each selection starts with
				// nothing checked.
				View popView = inflaterView_model(valueData[position]);
				showWindow(popView);
			}
		});
	}
	/**
	 * num picks how many levels to close: 0 closes slot 2, 1 closes slot 1 and clears slots 1 and
	 * 2, and 2 closes slot 0 and clears all three. Only one window's dismiss() is called; the
	 * others are just dropped from the array.
	 */
	public static void dismissWindow(int num) {
		switch (num) {
		case 0:
			if (popupWindows[2] != null) {
				popupWindows[2].dismiss();
			}
			popupWindows[2] = null;
			break;
		case 1:
			if (popupWindows[1] != null) {
				popupWindows[1].dismiss();
			}
			popupWindows[2] = null;
			popupWindows[1] = null;
			break;
		case 2:
			if (popupWindows[0] != null) {
				popupWindows[0].dismiss();
			}
			popupWindows[0] = null;
			popupWindows[1] = null;
			popupWindows[2] = null;
			break;
		default:
			break;
		}
	}
	//显示界面
	private void showWindow(View popView) {
		// The popup fills its parent, and it goes into the first free slot: slot 0, then slot 1,
		// then slot 2. If all three are taken, it is shown but not stored.
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		if (popupWindows[0] == null) {
			popupWindows[0] = popupWindow;
		} else if (popupWindows[0] != null && popupWindows[1] == null) {
			popupWindows[1] = popupWindow;
		} else if (popupWindows[1] != null && popupWindows[2] == null) {
			popupWindows[2] = popupWindow;
		}
		popupWindow.setAnimationStyle(R.style.appliancepopuStyle);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// PopupWindow reacts to outside touches and the back key only when it has a background, so
		// an empty BitmapDrawable is set together with focusable and outside-touchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 计算xOff：
		int xoff = manager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth()
				/ 2;
		// Anchored at the top-right with no offset; since the window fills its parent, this covers
		// the screen.
		popupWindow.showAtLocation(popView, Gravity.TOP | Gravity.RIGHT, 0, 0);
		// The local copy lets the listener clear the slot of this exact window, even after the
		// popupWindow field points to a newer one.
		final PopupWindow shown = popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				// This also handles dismissal by an outside touch or the back key, so a closed
				// popup does not keep its slot.
				for (int i = 0; i < popupWindows.length; i++) {
					if (popupWindows[i] == shown) {
						popupWindows[i] = null;
					}
				}
			}
		});
	}
	/**
	 * position is the row that gets the check icon; -1 checks none, and every other row stores
	 * null for "image".
	 */
	private void initListView(int position) {
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mModeText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mModeText[i]);
			if (i == position) {
				map.put("image", R.drawable.eq_check);
			} else {
				map.put("image", null);
			}
			listItem.add(map);
		}
		// A new adapter wraps the new list, and the item listener then refills this same listItem
		// when the check moves.
		modelAdapter = new AdapterModel3(getApplicationContext(), listItem);
		modelLV.setAdapter(modelAdapter);
	}
	//获取view
	private View inflaterView_model(int[] values) {
		// The layout is named for air conditioners but is reused here; the view and its widgets
		// replace the fields left by the previous popup.
		view = layoutInflater.inflate(R.layout.main_appliance_ac_model, null);
		mModel_back = (Button) view.findViewById(R.id.main_appliance_ac_model_back);
		mModel_Add = (Button) view.findViewById(R.id.main_appliance_ac_model_add);
		mModel_title = (TextView) view
				.findViewById(R.id.main_appliance_ac_model_title);
		mModel_back.setTextSize(getTextSize(5));
		mModel_Add.setTextSize(getTextSize(5));
		mModel_title.setTextSize(getTextSize(5));
		modelLV = (CornerListView) view
				.findViewById(R.id.main_appliance_ac_model_listview);
		mModeText = new String[values.length];
		// This points to the valueData row itself, so the clicks below read codes from the same
		// array.
		mModelVal = values;
		for (int i = 0; i < mModeText.length; i++) {

			// Each label is the model string followed by the code, so code 284 shows as that
			// string with 284 appended.
			mModeText[i] = getResources().getString(R.string.main_en_model)
					+ values[i];
		}
		// Resetting both flags here means the Add button in a new popup asks for a model until one
		// is tapped.
		state = false;
		isSel = false;
		initListView(-1);
		modelLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				state = true;
				isSel = true;
				// Takes the code, not the position: with chValue, position 1 gives model 350.
				model = values[position];
				// Rebuilds the rows in the existing list so the check icon moves to the tapped
				// row, then tells the adapter to redraw.
				if (listItem != null) {
					listItem.clear();
					for (int i = 0; i < mModeText.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("text", mModeText[i]);
						if (i == position) {
							map.put("image", R.drawable.eq_check);
						} else {
							map.put("image", null);
						}
						listItem.add(map);
					}
					modelAdapter.notifyDataSetChanged();
				} else {
					initListView(position);
				}
				// Online, the tapped model is sent at once with the current btnID, which is
				// whatever the last Add assigned, or 0 before any.
				if (Main_HomePage.isConnect) {
					SendMessage.sendTVCmd(btnID, model, 2, zigbeeID);
				}
			}
		});
		mModel_Add.setOnClickListener(this);
		mModel_back.setOnClickListener(this);
		return view;
	}
	public void onClick(View v) {
		switch (v.getId()) {
		// Back in the popup closes all stacked popups by way of slot 0.
		case R.id.main_appliance_ac_model_back:
			dismissWindow(2);
			break;
		case R.id.main_appliance_ac_model_add:
			if (isSel) {
				// modelName is rebuilt from the brand name plus the TV suffix, so the button text
				// does not depend on what the row tap stored.
				modelName = text[brand - 1]
						+ getResources().getString(R.string.main_tv);
				// The ID is taken before the dialog opens, so the confirm callback uses this
				// btnID.
				btnID = getID();
				if (Main_HomePage.isConnect) {
					ArrayList<ButtonObj> btnList = ((DataApplication) getApplication())
							.getDevices();
					// 重新统计已有的设备ID
					idList.clear();
					for (int i = 0; i < btnList.size(); i++) {
						int id = btnList.get(i).getID();
						// Only top-level devices are counted here, and only IDs from 10000 to
						// 49999; the custom path below also looks inside groups.
						if (id >= 10000 && id < 50000) {
							idList.add(id);
						}
					}
					// The add is refused at 16 or more counted IDs, so 15 existing ones still
					// allow one more.
					if (idList.size() > 15) {
						new AlertDialog.Builder(this)
								.setMessage(
										getResources().getString(
												R.string.main_en_ac_addfailure))
								.setPositiveButton(
										getResources().getString(R.string.main_set_enter),
										null).show();
					} else {
						String msg = getResources().getString(R.string.main_en_ifadd)
								+ getResources().getString(R.string.main_tv) + "?";
						new AlertDialog.Builder(this)
								.setMessage(msg)
								.setNegativeButton(
										getResources().getString(R.string.main_set_cancel),
										null)
								.setPositiveButton(
										getResources().getString(R.string.main_set_enter),
										new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog,
													int which) {
												// Type 102 is also written into byte 56 of the
												// packet, so the button and the packet agree.
												int type = 102;
												// 获取按钮
												ButtonObj button = getButton(type, btnID,
														modelName, model, brand, false);
												// 按钮加入数据
												((DataApplication) getApplication())
														.getDevices().add(button);
												// 发送指令，添加设置
												sendMessage(btnID, modelName, model, type,
														brand);
												// 发送通知给MainActivity
												if (MainActivity.myhandler != null) {
													// MainActivity gets what = 1 with a 20-byte array in
													// which only bytes 6 and 9 are set; their meaning is
													// defined by that handler.
													Message msg1 = new Message();
													msg1.what = 1;
													byte[] btn = new byte[20];
													btn[6] = 6;
													btn[9] = 3;
													msg1.obj = btn;
													MainActivity.myhandler.sendMessage(msg1);
												}
												// Runs last, after the button is stored and the
												// packet sent, and it takes effect 500 ms later.
												destroyView();
											}
										}).show();
					}
				} else {

					// Offline, there is no ID limit check and no packet; the button goes into the
					// mode-device list and MainActivity gets what = 0 with no payload.
					String msg = getResources().getString(R.string.main_en_ifadd)
							+ getResources().getString(R.string.main_tv) + "?";
					new AlertDialog.Builder(this)
							.setMessage(msg)
							.setNegativeButton(
									getResources().getString(R.string.main_set_cancel),
									null)
							.setPositiveButton(
									getResources().getString(R.string.main_set_enter),
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int which) {
											int type = 102;
											// 获取按钮
											ButtonObj button = getButton(type, btnID,
													modelName, model, brand, false);
											// 按钮加入数据
											((DataApplication) getApplication())
													.getModeDevices().add(button);
											// 发送通知给MainActivity
											Message msg1 = new Message();
											msg1.what = 0;
											if (MainActivity.myhandler != null) {
												MainActivity.myhandler.sendMessage(msg1);
											}
											destroyView();
										}
									}).show();
				}
			} else {
				new AlertDialog.Builder(this)
						.setMessage(
								getResources()
										.getString(R.string.main_en_ac_selectmodel))
						.setPositiveButton(
								getResources().getString(R.string.main_set_enter), null)
						.show();
			}
			break;
		case R.id.main_appliance_tv_back:
			((DataApplication) getApplication()).getActivityList().remove(this);
			finish();
			break;
		case R.id.main_appliance_tv_add:
			// The title-bar Add works only when the custom switch is on; otherwise the
			// select-model alert is shown.
			if (isDIY) {
				modelName = getResources().getString(R.string.main_custom)
						+ getResources().getString(R.string.main_tv);
				btnID = getID();
				if (Main_HomePage.isConnect) {
					ArrayList<ButtonObj> btnList = ((DataApplication) getApplication())
							.getDevices();
					// 重新统计已有的设备ID
					idList.clear();
					for (int i = 0; i < btnList.size(); i++) {
						ButtonObj btn = btnList.get(i);
						// A group's own ID is not counted, only the IDs of its items, so nested
						// devices count toward the limit of 15.
						if (btn.getIsGroup()) {
							ArrayList<ButtonObj> subList = btn.getItemList();
							for (int j = 0; j < subList.size(); j++) {
								int id = subList.get(j).getID();
								if (id >= 10000 && id < 50000) {
									idList.add(id);
								}
							}
						} else {
							int id = btnList.get(i).getID();
							if (id >= 10000 && id < 50000) {
								idList.add(id);
							}
						}
					}
					if (idList.size() > 15) {
						new AlertDialog.Builder(this)
								.setMessage(
										getResources().getString(
												R.string.main_en_ac_addfailure))
								.setPositiveButton(
										getResources().getString(R.string.main_set_enter),
										null).show();
					} else {
						String msg = getResources().getString(R.string.main_en_ifadd)
								+ getResources().getString(R.string.main_tv) + "?";
						new AlertDialog.Builder(this)
								.setMessage(msg)
								.setNegativeButton(
										getResources().getString(R.string.main_set_cancel),
										null)
								.setPositiveButton(
										getResources().getString(R.string.main_set_enter),
										new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog,
													int which) {
												// A custom TV is stored with model 0, brand 0 and
												// isdiy true, and the packet carries brand 0 and
												// model 0 as well.
												int type = 102;
												// 获取按钮
												ButtonObj button = getButton(type, btnID,
														modelName, 0, 0, true);
												// 按钮加入数据
												((DataApplication) getApplication())
														.getDevices().add(button);
												// 发送指令，添加设置
												sendMessage(btnID, modelName, 0, type, 0);
												// 发送通知给MainActivity
												if (MainActivity.myhandler != null) {
													Message msg1 = new Message();
													msg1.what = 1;
													byte[] btn = new byte[20];
													btn[6] = 6;
													btn[9] = 3;
													msg1.obj = btn;
													MainActivity.myhandler.sendMessage(msg1);
												}
												destroyView();
											}
										}).show();
					}
				} else {
					String msg = getResources().getString(R.string.main_en_ifadd)
							+ getResources().getString(R.string.main_tv) + "?";
					new AlertDialog.Builder(this)
							.setMessage(msg)
							.setNegativeButton(
									getResources().getString(R.string.main_set_cancel),
									null)
							.setPositiveButton(
									getResources().getString(R.string.main_set_enter),
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int which) {
											// Unlike the online custom path, this passes the
											// current model and brand fields, which hold the last
											// brand and model tapped, or 0 if none were.
											int type = 102;
											// 获取按钮
											ButtonObj button = getButton(type, btnID,
													modelName, model, brand, true);
											// 按钮加入数据
											((DataApplication) getApplication())
													.getModeDevices().add(button);
											// 发送通知给MainActivity
											Message msg1 = new Message();
											msg1.what = 0;
											if (MainActivity.myhandler != null) {
												MainActivity.myhandler.sendMessage(msg1);
											}
											destroyView();
										}
									}).show();
				}
			} else {
				new AlertDialog.Builder(this)
						.setMessage(
								getResources()
										.getString(R.string.main_en_ac_selectmodel))
						.setPositiveButton(
								getResources().getString(R.string.main_set_enter), null)
						.show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The ID is allocated from the list the new button will join: devices when connected, mode
	 * devices otherwise. Main_HomePage.getBtnID picks the value.
	 */
	private int getID() {
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		if (Main_HomePage.isConnect) {
			btnList = ((DataApplication) getApplication()).getDevices();
		} else {
			btnList = ((DataApplication) getApplication()).getModeDevices();
		}
		int id = Main_HomePage.getBtnID(btnList);
		return id;
	}
	//发送命令
	private void sendMessage(int id, String name, int model, int type, int brand) {
		// The byte layout is fixed: header, command words at 6–9, ID at 14–15, name from 16, brand
		// at 52–53, model at 54–55, type at 56, ZigBee ID at 57–58 and checksum at 59. Bytes not
		// set stay 0.
		byte msg[] = new byte[60];// 创建包
		msg[0] = (byte) 0xee;// 第一个字节 0xee
		msg[1] = (byte) 68; // 第二个字节 68
		msg[5] = 0x35;
		// ---------------------------------------包头------------------------------------
		msg[6] = 0x01;
		msg[7] = 0x06;
		msg[8] = 0x01;
		msg[9] = 0x01; // 主命令为0x0106，子命令为0x0101
		// Big-endian split: ID 10001 gives 10001 / 256 = 39 and 10001 % 256 = 17, so the bytes are
		// 0x27 and 0x11.
		msg[14] = (byte) (id / 256); // ID的高位
		msg[15] = (byte) (id % 256); // ID的低位
		// ---------------------------------------包体------------------------------------
		byte nameByte[] = new byte[32];
		try {
			// The 32-byte array is replaced by the encoded name, so its size plays no part unless
			// encoding throws.
			nameByte = name.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The copy length is the encoded length, so the name should fit in the 36 bytes from 16 to
		// 51. Longer names run into the brand bytes, which are written next, and arraycopy throws
		// if the name would pass index 59.
		System.arraycopy(nameByte, 0, msg, 16, nameByte.length);
		// Brand is 1–23 or 0 here, so its high byte is always 0.
		msg[52] = (byte) (brand / 256); // 品牌高位
		msg[53] = (byte) (brand % 256); // 品牌低位
		// For example, model 543 gives 543 / 256 = 2 and 543 % 256 = 31.
		msg[54] = (byte) (model / 256); // 型号高位
		msg[55] = (byte) (model % 256); // 型号低位 
		msg[56] = 102; // 类型
		// ---------------------------------------包体------------------------------------
		// ---------结束字节--------------------------------------------
		msg[57] = (byte) (zigbeeID / 256);// zigbee ID High
		msg[58] = (byte) (zigbeeID % 256);// zigbee ID Low
		// ---------验证字节（第3个字节到倒数第2个字节的累加和）---------------
		for (int i = 2; i < 59; i++) {
			msg[59] += msg[i];
		}
		ArrayList<byte[]> msgList = new ArrayList<byte[]>();
		msgList.add(msg);
		// The resend flag is cleared before sending; the packet is wrapped in a one-item list
		// because send takes a list.
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(msgList);
	}
	private void destroyView() {
		Handler handler = new Handler();
		// Delayed 500 ms on a Handler bound to the calling thread's looper; it then closes all
		// three popup slots and calls the application's exit().
		handler.postDelayed(new Runnable() {

			public void run() {
				dismissWindow(2);
				((DataApplication) getApplication()).exit();
			}
		}, 500);
	}
	/**
	 * The ZigBee ID comes from this activity's field, not a parameter, so all buttons built here
	 * share the ID from the launching intent.
	 */
	private ButtonObj getButton(int type, int id, String text, int model, int brand,
			boolean isdiy) {
		ButtonObj button = new ButtonObj(this);
		button.setType(type);
		button.setID(id);
		button.setIsDIY(isdiy);
		button.setText(text);
		button.setZigbeeID(zigbeeID);
		button.setModel(model);
		button.setBrand(brand);
		return button;
	}
}
