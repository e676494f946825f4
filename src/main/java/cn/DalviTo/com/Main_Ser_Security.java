/*
 * Runs the screen for one security button: two rows, one for arming and one for disarming, each
 * linked to a scene; the actions of the current scene; and a single row for adding an action. The
 * data comes from DataApplication. senceData holds one scene index per row, senceText holds the
 * scene names, and the current scene's actions are held in btnText and btnDataText, two lists kept
 * in step. Popups are used to pick a linked scene or to reorder and delete actions; row selections
 * are kept as "isActionSel"+position flags in SharedPreferences. The static myhandler takes
 * numbered messages to reload data, send arm and disarm commands, and show their replies.
 */
package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Adapter.AdapterModel2;
import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Adapter.AdapterModel5;
import cn.DalviTo.Adapter.AdapterModel7;
import cn.DalviTo.Adapter.NumericWheelAdapter;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.Dock;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.NoScrollBarListView;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.WheelView;
import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks on the title buttons and the popup buttons in one onClick, switching on the view
 * id. Clicks on the three main lists go to one onItemClick, which switches on the list id.
 */
public class Main_Ser_Security extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView mTitle, mMessage;// 标题、内容显示
	private Button mBack, mEdit;// 返回、编辑
	private NoScrollBarListView mSenceLv, mActionLv, mAddActionLv;// 场景、已添动作、添加动作
	private AdapterModel5 mActionAdapter;// 已添动作的adapter
	private AdapterModel7 mSecurityAdapter; // 安防布防撤防的adapter
	private AdapterModel3 mAdapter;// 设为本场景数据与显示 adapter
	private AdapterModel2 mAddActionAdapter;// 添加动作  adapter"添加动作"
	private PopupWindow popupWindow;// 动画
	/**
	 * Stack of up to three open full-screen popups, filled by showWindow in slot order 0, 1, 2 and
	 * cleared by dismissWindow and by each popup's dismiss listener. It is static, so it is shared
	 * by every instance of this screen.
	 */
	private static PopupWindow[] popupWindows = new PopupWindow[3];// 动画
	private Resources resources;// 国际化
	/**
	 * Rows of the added-action list, one per scene action, built from btnText and btnDataText. It
	 * is created in findView only when isHaveSensor is true; otherwise handler message 1 creates
	 * it the first time it runs.
	 */
	ArrayList<HashMap<String, Object>> actionListItem;// 已添加动作的数据与显示
	/**
	 * Public and static so a sender needs no reference to this activity to post to it. Each
	 * onCreate replaces it with a handler bound to the newest instance.
	 */
	public static myHandler myhandler;// 与底层沟通的handler 
	ArrayList<SenceButton> senceList = new ArrayList<SenceButton>();
	/**
	 * One byte per row of mSecurityText: entry 0 for arming, entry 1 for disarming. Each byte is
	 * either an index into senceText or 0xff, which the code shows as "no linked scene". It must
	 * hold at least two entries, because initAboutSenceListItem reads both.
	 */
	private byte[] senceData = null;
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();// 设为本场景数据与显示adapter listitem
	/**
	 * Scene whose actions this screen lists and edits. Reordering and deleting change its
	 * getSenceActions() list in place, and the back dialog sends and stores that list.
	 */
	private SenceButton mSenceButton = null;// 当前的安防按键
	/**
	 * Current security button from the application; its ID goes with the linked-scene data in
	 * SendMessage.securityAboutSence.
	 */
	private ButtonObj buttonObj = null; 
	private ArrayList<HashMap<String, Object>> mSecurityItem = new ArrayList<HashMap<String, Object>>();// 场景布防撤防数据与显示adapter listitem
	private String[] mAddActionText;
	ArrayList<HashMap<String, Object>> mAddActionItem = new ArrayList<HashMap<String, Object>>();;// 添加动作数据与显示adapter 字符
	private ArrayList<ButtonObj> btnlist = new ArrayList<ButtonObj>();
	/**
	 * btnText holds action names and btnDataText holds their detail text. initActionData rebuilds
	 * both together, so position i in each list refers to the same scene action.
	 */
	private ArrayList<String> btnText = new ArrayList<String>();
	private ArrayList<String> btnDataText = new ArrayList<String>();
	/**
	 * Starts empty and is replaced by mSenceButton's action list in initActionData whenever
	 * mSenceButton is not null. actionLVOnitemClick indexes into it by the clicked row.
	 */
	private ArrayList<Main_Addsence_Action> senceActions = new ArrayList<Main_Addsence_Action>();
	private String[] senceText;
	private String[] mSecurityText;
	private LinearLayout mAbout_layout;// 设为本场景 滚轮部分
	private WheelView mAbout_wheelview;
	private Button mAbout_back, mEdit_back, mEdit_delet, mEdit_up, mEdit_down;
	private TextView mAbout_title, mAbout_delay, mEdit_title;
	private View mAbout_view, view;
	private LayoutInflater layoutInflater;
	private CornerListView mAbout_lv, mEdit_lv;
	private SharedPreferences.Editor editor;
	ContactsDeleteAdapter contactsDeleteAdapter;
	SharedPreferences settings;
	private ArrayList<Map<String, Object>> editlistItem;
	private ContactsDeleteListItemViews holderViews;
	/**
	 * Positions whose "isActionSel" flag is true, collected again before each up, down or delete.
	 */
	ArrayList<Integer> indexs = new ArrayList<Integer>();
	private boolean isHaveSensor = false;
	/**
	 * Spinner shown while an arm or disarm command waits for its reply; built once by initDialog.
	 */
	private ProgressDialog dialog = null;
	private Dock currentDock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The field setup below must finish before findView runs. settings and editor are read by
		// the popups; resources is used by getBtnDataText, which findView reaches through
		// initActionData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ser_security);
		((DataApplication) getApplication()).setSenceOrSecurity(2);
		myhandler = new myHandler();// 底层交互信息的处理handler
		// 临时存储数据等
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
		editor = settings.edit();
		currentDock = ((DataApplication) getApplication()).getCurrentDock();
		initDialog();
		resources = getResources();// 国际化
		buttonObj=((DataApplication)getApplication()).getCurrentBtn();// 得到当前安防按键
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isHaveSensor=isHaveSensor();// 安防界面是否有传感器
		findView();// 找到控件并处理
	}

	/**
	 * Scales by the longer screen side divided by 0.27 times itself, which is about 3.7037 for any
	 * nonzero size. So a scale of 5 gives (int)18.52 = 18 and a scale of 4 gives 14. If both sides
	 * are 0, the division gives NaN, which casts to 0.
	 */
	private int getTextSize(int scale) {
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		int realSize = width > height ? width : height;
		return (int) (scale * (float) (realSize / (realSize * 0.27)));
	}

	@SuppressWarnings("unchecked")
	private void findView() {
		if (Main_HomePage.isConnect) {
			buttonObjs = ((DataApplication) getApplication()).getDevices();
		} else {
			buttonObjs = ((DataApplication) getApplication()).getModeDevices();
		}
		mBack = (Button) findViewById(R.id.main_ser_security_back);
		mEdit = (Button) findViewById(R.id.main_ser_security_edit);
		mTitle = (TextView) findViewById(R.id.main_ser_security_title);
		mMessage = (TextView) findViewById(R.id.main_ser_security_message);
		mSenceLv = (NoScrollBarListView) findViewById(R.id.main_ser_security_aboutsence_lv);
		mAddActionLv = (NoScrollBarListView) findViewById(R.id.main_ser_security_addaction_lv);
		mActionLv = (NoScrollBarListView) findViewById(R.id.main_ser_security_action_lv);
		// 设置监听事件
		mSenceLv.setOnItemClickListener(this);
		mAddActionLv.setOnItemClickListener(this);
		mActionLv.setOnItemClickListener(this);
		// 设置控件字体尺寸
		mEdit.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mMessage.setTextSize(getTextSize(4));
		// 设置监听
		mBack.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mSenceButton = ((DataApplication) getApplication())
				.getSecuritySenceBtn();
		// Only when the application holds a security scene button is it made the current scene
		// button. Handler message 1 later reads it back through getSenceBtn.
		if (mSenceButton != null) {
			// 与底层交互的场景
			((DataApplication) getApplication()).setSenceBtn(mSenceButton);
		}
		senceData = ((DataApplication) getApplication()).getSecuritySenceData();
		senceList = ((DataApplication) getApplication()).getSenceBtns();
		// Position i in senceText is the scene index that senceData stores. For example, a stored
		// 1 names senceList.get(1).
		int lenth = senceList.size();// 场景按键的名字
		senceText = new String[lenth];
		for (int i = 0; i < lenth; i++) {
			senceText[i] = senceList.get(i).getText();
		}
		mSecurityText = new String[] {
				getResources().getString(R.string.main_ser_security_on),
				getResources().getString(R.string.main_ser_security_off) };
		initAboutSenceListItem();
		mSecurityAdapter = new AdapterModel7(this, mSecurityItem);
		mSenceLv.setAdapter(mSecurityAdapter);
		isHaveSensor=isHaveSensor();
		// Without a type-14 device, actionListItem and mActionAdapter stay null and the add row
		// only shows a notice. Later code checks mActionAdapter for null before notifying it.
		if (isHaveSensor==true) {
			mAddActionText = new String[] { getResources().getString(
					R.string.main_addsence_addaction) };
			//初始化已添加的动作数据与字符
			initActionData();
			actionListItem = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < btnText.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", R.drawable.easyicon_cn_32);
				map.put("text", btnText.get(i));
				map.put("message", btnDataText.get(i));
				actionListItem.add(map);
			}
			mActionAdapter = new AdapterModel5(getApplicationContext(),
					actionListItem);
			mActionLv.setAdapter(mActionAdapter);
		} else {
			mMessage.setText(getResources().getString(R.string.main_ser_security_message1));
			mAddActionText = new String[] { getResources().getString(
					R.string.main_ser_security_nohassensor) };
		}
		// The add-action list always has exactly one row; its text is mAddActionText[0], chosen
		// above.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", mAddActionText[0]);
		map.put("image", R.drawable.easyicon_cn_32);
		mAddActionItem.add(map);
		mAddActionAdapter = new AdapterModel2(getApplicationContext(),
				mAddActionItem);
		mAddActionLv.setAdapter(mAddActionAdapter);

	}
	/**
	 * Device list for ID lookups. findView sets it according to connection state, and
	 * initActionData replaces it with the result of Main_HomePage.getBtnList.
	 */
	ArrayList<ButtonObj> buttonObjs = null;

	/**
	 * Linear search by ID over buttonObjs as last assigned. It returns the first match, or null
	 * when no device has that ID or the list is empty.
	 */
	private ButtonObj getBtn(int id) {
		for (int i = 0; i < buttonObjs.size(); i++) {
			if (buttonObjs.get(i).getID() == id) {
				return buttonObjs.get(i);
			}
		}
		return null;

	}

	/**
	 * Flattens the device list one level: a group adds the entries of its item list and any other
	 * entry adds itself. It returns true if any resulting entry has getType() equal to 14, and
	 * false for an empty list.
	 */
	private boolean isHaveSensor() {
		boolean isHassensor = false;
		ArrayList<ButtonObj> btnlist11 = new ArrayList<ButtonObj>();
		ArrayList<ButtonObj> btns = null;
		if (Main_HomePage.isConnect) {			 
			btns = ((DataApplication) getApplication()).getDevices();
		} else {
			btns = ((DataApplication) getApplication()).getModeDevices();
		}
		for (int j = 0; j < btns.size(); j++) {
			if (btns.get(j).getIsGroup()) {
				ButtonObj button=btns.get(j);
				ArrayList<ButtonObj> btnslist=button.getItemList();
				for (int k = 0; k < btnslist.size(); k++) {
					btnlist11.add(btnslist.get(k));
				}
			} else{
				btnlist11.add(btns.get(j));
			}

		}
		// The loop does not stop at the first match, but the result is the same: one type-14 entry
		// is enough to return true.
		for (int i = 0; i < btnlist11.size(); i++) {
			if (btnlist11.get(i).getType() == 14) {
				isHassensor=true;
			}
			
		}
		return isHassensor;

	}

	// 初始化已添加的动作数据与字符
	private void initActionData() {
		if (mSenceButton != null) {
			senceActions = mSenceButton.getSenceActions();
		}
		// Both lists are cleared first, so repeated calls after a reorder or delete do not
		// duplicate rows.
		btnText.clear();
		btnDataText.clear();
		buttonObjs= Main_HomePage.getBtnList(buttonObjs);
		for (int i = 0; i < senceActions.size(); i++) {
			ButtonObj buttonObj = null;
			for (int j = 0; j < buttonObjs.size(); j++) {
				if (buttonObjs.get(j).getID() == senceActions.get(i)
						.getActionID()) {
					buttonObj = buttonObjs.get(j);
					break;
				}
			}
			if (buttonObj != null) {
				senceActions.get(i).setActionName(buttonObj.getText());
			} else {
				senceActions.get(i).setActionName(
						getResources().getString(R.string.main_en_nonentity));
			}
		}
		for (int i = 0; i < senceActions.size(); i++) {			
			Main_Addsence_Action senceItemAction = senceActions.get(i);
			btnText.add(senceItemAction.getActionName());
			btnDataText.add(getBtnDataText(senceItemAction.getActionType(),
					senceItemAction.getActionData()));
		}
	}

	/**
	 * Rebuilds both linked-scene rows in place; mSecurityAdapter holds the same list. Example:
	 * with senceData {1, 0xff} and senceText {"A","B"}, row 0 shows "B" and row 1 shows the
	 * no-link text. A stored index equal to or past senceText.length also shows the no-link text.
	 */
	private void initAboutSenceListItem() {
		mSecurityItem.clear();
		for (int i = 0; i < mSecurityText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mSecurityText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			if (senceData[i] != (byte) 0xff && senceText != null) {
				int index = senceData[i];
				if (index < senceText.length) {
					map.put("text1", senceText[index]);
				} else {
					map.put("text1", getResources().getString(
							R.string.main_sensor_noabout));
				}
			} else {
				map.put("text1", getResources().getString(
						R.string.main_sensor_noabout));
			}
			mSecurityItem.add(map);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_ser_security_back:
			// With a sensor present, the user is asked whether to save. Confirming stores the
			// scene button and senceData in the application, and sends the scene (addSenceStart,
			// its actions, addSenceOver) when connected. Cancelling leaves without those calls.
			if (isHaveSensor) {
					new AlertDialog.Builder(this)
							.setMessage(
									getResources().getString(
											R.string.main_en_ifsavesence))
							.setPositiveButton(
									getResources().getString(
											R.string.main_set_enter),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											((DataApplication) getApplication())
													.setSenceBtn(mSenceButton);
											System.out.println("修改场景........");
											if (Main_HomePage.isConnect == true) {
												SendMessage
														.addSenceStart(
																mSenceButton
																		.getID(), "",
																mSenceButton
																		.getBGID());
												for (Main_Addsence_Action action : mSenceButton.getSenceActions()) {
													SendMessage.addSenceData(mSenceButton.getID(), action);
												}
												SendMessage.addSenceOver(mSenceButton.getID());
											}
											((DataApplication) getApplication())
													.setSecuritySenceData(senceData);
											finish();
										}
									})
							.setNegativeButton(
									resources.getString(R.string.main_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).show();
			} else {
				finish();
			}
			break;
		// The edit popup is inflated again on every click, so its rows and checkboxes reflect the
		// current action lists and the stored flags.
		case R.id.main_ser_security_edit:
			showWindow(inflaterView_addSence_EditAction());
			break;
		// Level 2 dismisses the popup in slot 0 and clears all three slots.
		case R.id.main_sensor_about_back:
			dismissWindow(2);
			break;
		// Clears each row's flag before closing, so the next edit popup opens with nothing
		// checked.
		case R.id.main_addsence_editaction_back:
			for (int p = 0; p < editlistItem.size(); p++) {
				editor.putBoolean("isActionSel" + p, false);
			}
			editor.commit();
			dismissWindow(2);
			break;
		case R.id.main_addsence_editaction_up:
			// Exactly one checked row is needed; none or several only show a toast. Example: with
			// row 2 checked, that row moves to position 1, flag 2 becomes false and flag 1 becomes
			// true, so the same item stays checked. A checked row 0 is left where it is.
			indexs.clear();
			for (int k = 0; k < editlistItem.size(); k++) {
				boolean ischeck = settings.getBoolean("isActionSel" + k, false);
				if (ischeck) {
					indexs.add(k);
				}
			}
			if (indexs.size() > 1) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.main_en_justonup), 1)
						.show();
			} else if (indexs.size() == 0) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.main_en_onup), 1)
						.show();
			} else if (indexs.size() == 1) {
				int row = indexs.get(0);
				if (row > 0) {
					Map<String, Object> map2 = editlistItem.get(row);
					editlistItem.remove(row);
					// The same move is made in editlistItem, in the scene's action list and in
					// actionListItem, so all three stay in the same order. initActionData then
					// rebuilds the text lists from the reordered actions.
					editlistItem.add(row - 1, map2);
					editor.putBoolean("isActionSel" + row, false);
					editor.putBoolean("isActionSel" + (row - 1), true);
					editor.commit();
					contactsDeleteAdapter.notifyDataSetChanged();
					Main_Addsence_Action action = mSenceButton
							.getSenceActions().get(row);
					mSenceButton.getSenceActions().remove(row);
					mSenceButton.getSenceActions().add(row - 1, action);
					HashMap<String, Object> map = actionListItem.get(row);
					actionListItem.remove(row);
					actionListItem.add(row - 1, map);
					if (mActionAdapter != null) {
						mActionAdapter.notifyDataSetChanged();
					}
					initActionData();
				}
			}

			break;
		case R.id.main_addsence_editaction_down:
			// Mirrors the up case. Example: in a list of three rows, row 1 moves to position 2 and
			// its flag moves with it, while a checked row 2, the last one, stays put.
			indexs.clear();
			for (int k = 0; k < editlistItem.size(); k++) {
				boolean ischeck = settings.getBoolean("isActionSel" + k, false);
				if (ischeck) {
					indexs.add(k);
				}
			}
			if (indexs.size() > 1) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.main_en_justondown),
						1).show();
			} else if (indexs.size() == 0) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.main_en_ondown), 1)
						.show();
			} else if (indexs.size() == 1) {
				int row = indexs.get(0);
				if (row < editlistItem.size() - 1) {
					Map<String, Object> map2 = editlistItem.get(row);
					editlistItem.remove(row);
					editlistItem.add(row + 1, map2);
					editor.putBoolean("isActionSel" + row, false);
					editor.putBoolean("isActionSel" + (row + 1), true);
					editor.commit();
					contactsDeleteAdapter.notifyDataSetChanged();
					Main_Addsence_Action action = mSenceButton
							.getSenceActions().get(row);
					mSenceButton.getSenceActions().remove(row);
					mSenceButton.getSenceActions().add(row + 1, action);
					HashMap<String, Object> map = actionListItem.get(row);
					actionListItem.remove(row);
					actionListItem.add(row + 1, map);
					if (mActionAdapter != null) {
						mActionAdapter.notifyDataSetChanged();
					}
					initActionData();
				}
			}
			break;
		case R.id.main_addsence_editaction_delet:
			// Any number of checked rows can be deleted at once. With none checked, only the flag
			// reset and the refresh below run.
			indexs.clear();
			for (int k = 0; k < editlistItem.size(); k++) {
				boolean ischeck = settings.getBoolean("isActionSel" + k, false);
				if (ischeck) {
					indexs.add(k);
				}
			}
			// 从后往前删除，避免下标移位
			for (int j = indexs.size() - 1; j >= 0; j--) {
				// Example: with indexs {0, 2}, position 2 is removed first and then position 0, so
				// each stored position still points at the intended entry. The same position is
				// removed from editlistItem, actionListItem and the scene's actions.
				int index = indexs.get(j);
				editor.putBoolean("isActionSel" + index, false);
				editlistItem.remove(index);
				actionListItem.remove(index);
				mSenceButton.getSenceActions().remove(index);
			}
			// Flags are reset for the deleted positions above and for those that remain.
			for (int p = 0; p < editlistItem.size(); p++) {
				editor.putBoolean("isActionSel" + p, false);
			}
			// All the flag changes made above are written in one commit.
			editor.commit();
			initActionData();
			contactsDeleteAdapter.notifyDataSetChanged();
			if (mActionAdapter != null) {
				mActionAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 of the linked-scene list is the arming row and position 1 is the disarming
		// row. The position is passed on as the senceData index that the popup edits.
		switch (arg0.getId()) {
		case R.id.main_ser_security_aboutsence_lv:
			switch (arg2) {
			case 0:
				//布防后联动的场景
				showWindow(inflaterView_aboutAction(arg2));
				break;
			case 1:
				//撤防后联动的场景
				showWindow(inflaterView_aboutAction(arg2));
				break;
			default:
				break;
			}
			break;
		case R.id.main_ser_security_addaction_lv:
			// The add-action screen opens only when a type-14 device was found; otherwise a toast
			// is shown.
			if(isHaveSensor){
			Intent intent = new Intent();
			intent.setClass(Main_Ser_Security.this, Main_Addsence_AddAction.class);
			startActivity(intent);
			}else{
				Toast.makeText(this, getResources().getString(
						R.string.main_en_security_nodevice), 1).show();
			}
			break;
		case R.id.main_ser_security_action_lv:
			actionLVOnitemClick(arg2);
			break;
		default:
			break;
		}
	}
	/**
	 * 功能：根据动作类型打开对应的编辑界面
	 * @param arg2 已添加动作的下标
	 */

	private void actionLVOnitemClick(int arg2) {	
		// arg2 is used directly as an index into senceActions, whose order initActionData keeps
		// the same as the rows of the action list.
		Main_Addsence_Action addSenceAction = senceActions.get(arg2);
		if (!addSenceAction.getActionName().equals(
				getResources().getString(R.string.main_en_nonentity))) {
			int actionType = addSenceAction.getActionType();
			ButtonObj buttonObj = getBtn(addSenceAction.getActionID());
			if (buttonObj != null) {
				int id = addSenceAction.getActionID();
				String title = addSenceAction.getActionName();
				switch (actionType) {
				case 0x01:
					Intent intent1 = new Intent();
					intent1.setClass(Main_Ser_Security.this,
							Main_Addsence_Light.class);
					intent1.putExtra("title", title);
					intent1.putExtra("id", id);
					intent1.putExtra("isadd", false);
					intent1.putExtra("index", arg2);
					startActivity(intent1);
					break;
				case 0x03:
					Intent intent3 = new Intent();
					intent3.setClass(Main_Ser_Security.this,
							Main_Addsence_Socket.class);
					intent3.putExtra("title", title);
					intent3.putExtra("id", id);
					intent3.putExtra("isadd", false);
					intent3.putExtra("index", arg2);
					startActivity(intent3);
					break;
				case 0x05:
					Intent intent5 = new Intent();
					intent5.setClass(Main_Ser_Security.this,
							Main_Addsence_HT100.class);
					intent5.putExtra("title", title);
					intent5.putExtra("id", id);
					intent5.putExtra("isadd", false);
					intent5.putExtra("index", arg2);
					startActivity(intent5);
					break;
				case 0x0b:// 窗帘
					Intent intentCur = new Intent();
					intentCur.setClass(Main_Ser_Security.this,
							Main_Addsence_Curtain.class);
					intentCur.putExtra("title", title);
					intentCur.putExtra("id", id);
					intentCur.putExtra("isadd", false);
					intentCur.putExtra("index", arg2);
					startActivity(intentCur);
					break;
				case 0x0c:
					// 地灯0x0c
					Intent intentDownLight = new Intent();
					intentDownLight.setClass(Main_Ser_Security.this,
							Main_Addsence_DownLight.class);
					intentDownLight.putExtra("title", title);
					intentDownLight.putExtra("id", id);
					intentDownLight.putExtra("isadd", false);
					intentDownLight.putExtra("index", arg2);
					startActivity(intentDownLight);
					break;
				case 0x10:
					Intent intentWallSwitch = new Intent();
					intentWallSwitch.setClass(Main_Ser_Security.this,
							Main_Addsence_WallSwitch.class);
					intentWallSwitch.putExtra("title", title);
					intentWallSwitch.putExtra("id", id);
					intentWallSwitch.putExtra("isadd", false);
					intentWallSwitch.putExtra("index", arg2);
					startActivity(intentWallSwitch);
					break;
				case 101:
					// 空调
					Intent intent = new Intent();
					intent.setClass(Main_Ser_Security.this,
							Main_Addsence_AC.class);
					intent.putExtra("title", title);
					intent.putExtra("id", id);
					intent.putExtra("isadd", false);
					intent.putExtra("index", arg2);
					startActivity(intent);
					break;
				case 102:
					// 电视
					Intent intentTV = new Intent();
					intentTV.setClass(Main_Ser_Security.this,
							Main_Addsence_TV.class);
					intentTV.putExtra("title", title);
					intentTV.putExtra("id", id);
					intentTV.putExtra("isadd", false);
					intentTV.putExtra("model", buttonObj.getModel());
					intentTV.putExtra("brand", buttonObj.getBrand());
					intentTV.putExtra("index", arg2);
					startActivity(intentTV);
					break;
				case 103:
					// DVD
					Intent intentDVD = new Intent();
					intentDVD.setClass(Main_Ser_Security.this,
							Main_Addsence_DVD.class);
					intentDVD.putExtra("title", title);
					intentDVD.putExtra("id", id);
					intentDVD.putExtra("isadd", false);
					intentDVD.putExtra("model", buttonObj.getModel());
					intentDVD.putExtra("brand", buttonObj.getBrand());
					intentDVD.putExtra("index", arg2);
					startActivity(intentDVD);
					break;
				case 104:
					// 蓝光
					Intent intentBD = new Intent();
					intentBD.setClass(Main_Ser_Security.this,
							Main_Addsence_BD.class);
					intentBD.putExtra("title", title);
					intentBD.putExtra("id", id);
					intentBD.putExtra("isadd", false);
					intentBD.putExtra("model", buttonObj.getModel());
					intentBD.putExtra("brand", buttonObj.getBrand());
					intentBD.putExtra("index", arg2);
					startActivity(intentBD);
					break;
				case 105:
					// 高清机顶盒
					Intent intentHDMP = new Intent();
					intentHDMP.setClass(Main_Ser_Security.this,
							Main_Addsence_HDMP.class);
					intentHDMP.putExtra("title", title);
					intentHDMP.putExtra("id", id);
					intentHDMP.putExtra("isadd", false);
					intentHDMP.putExtra("model", buttonObj.getModel());
					intentHDMP.putExtra("brand", buttonObj.getBrand());
					intentHDMP.putExtra("index", arg2);
					startActivity(intentHDMP);
					break;
				case 106:
					// 卫星机顶盒
					Intent intentSat = new Intent();
					intentSat.setClass(Main_Ser_Security.this,
							Main_Addsence_Sat.class);
					intentSat.putExtra("title", title);
					intentSat.putExtra("id", id);
					intentSat.putExtra("isadd", false);
					intentSat.putExtra("model", buttonObj.getModel());
					intentSat.putExtra("brand", buttonObj.getBrand());
					intentSat.putExtra("index", arg2);
					startActivity(intentSat);
					break;
				case 107:
					// //有线电视机顶盒
					Intent intentMod = new Intent();
					// Model 0 opens one editor class and any other model opens the other, matching
					// how getBtnDataText picks its text tables for this type.
					if (buttonObj.getModel() == 0) {
						intentMod.setClass(Main_Ser_Security.this,
								Main_Addsence_Mod.class);
					} else {
						intentMod.setClass(Main_Ser_Security.this,
								Main_Addsence_CATV.class);
					}
					intentMod.putExtra("title", title);
					intentMod.putExtra("id", id);
					intentMod.putExtra("isadd", false);
					intentMod.putExtra("model", buttonObj.getModel());
					intentMod.putExtra("brand", buttonObj.getBrand());
					intentMod.putExtra("index", arg2);
					startActivity(intentMod);
					break;
				case 108:
					// 小米盒子
					Intent intentMibox = new Intent();
					if (buttonObj.getModel() == 0) {
						intentMibox.setClass(Main_Ser_Security.this,
								Main_Addsence_Mibox.class);
					} else {
						intentMibox.setClass(Main_Ser_Security.this,
								Main_Addsence_AppleTV.class);
					}
					intentMibox.putExtra("title", title);
					intentMibox.putExtra("id", id);
					intentMibox.putExtra("isadd", false);
					intentMibox.putExtra("model", buttonObj.getModel());
					intentMibox.putExtra("brand", buttonObj.getBrand());
					intentMibox.putExtra("index", arg2);
					startActivity(intentMibox);
					break;
				case 109:
					// CD
					Intent intentCD = new Intent();
					intentCD.setClass(Main_Ser_Security.this,
							Main_Addsence_CD.class);
					intentCD.putExtra("title", title);
					intentCD.putExtra("id", id);
					intentCD.putExtra("isadd", false);
					intentCD.putExtra("model", buttonObj.getModel());
					intentCD.putExtra("brand", buttonObj.getBrand());
					intentCD.putExtra("index", arg2);
					startActivity(intentCD);
					break;
				case 110:
					// 磁带机
					Intent intentTape = new Intent();
					intentTape.setClass(Main_Ser_Security.this,
							Main_Addsence_TAPE.class);
					intentTape.putExtra("title", title);
					intentTape.putExtra("id", id);
					intentTape.putExtra("isadd", false);
					intentTape.putExtra("model", buttonObj.getModel());
					intentTape.putExtra("brand", buttonObj.getBrand());
					intentTape.putExtra("index", arg2);
					startActivity(intentTape);
					break;
				case 111:
					// 录像机
					Intent intentVCR = new Intent();
					intentVCR.setClass(Main_Ser_Security.this,
							Main_Addsence_VCR.class);
					intentVCR.putExtra("title", title);
					intentVCR.putExtra("id", id);
					intentVCR.putExtra("isadd", false);
					intentVCR.putExtra("model", buttonObj.getModel());
					intentVCR.putExtra("brand", buttonObj.getBrand());
					intentVCR.putExtra("index", arg2);
					startActivity(intentVCR);
					break;
				case 112:
					// 投影
					Intent intentPro = new Intent();
					intentPro.setClass(Main_Ser_Security.this,
							Main_Addsence_Pro.class);
					intentPro.putExtra("title", title);
					intentPro.putExtra("id", id);
					intentPro.putExtra("isadd", false);
					intentPro.putExtra("model", buttonObj.getModel());
					intentPro.putExtra("brand", buttonObj.getBrand());
					intentPro.putExtra("index", arg2);
					startActivity(intentPro);
					break;
				case 113:
					// 一体机
					Intent intentFCMD = new Intent();
					intentFCMD.setClass(Main_Ser_Security.this,
							Main_Addsence_FCMD.class);
					intentFCMD.putExtra("title", title);
					intentFCMD.putExtra("id", id);
					intentFCMD.putExtra("isadd", false);
					intentFCMD.putExtra("model", buttonObj.getModel());
					intentFCMD.putExtra("brand", buttonObj.getBrand());
					intentFCMD.putExtra("index", arg2);
					startActivity(intentFCMD);
					break;
				case 114:
					// 功放
					Intent intentAV = new Intent();
					intentAV.setClass(Main_Ser_Security.this,
							Main_Addsence_AV.class);
					intentAV.putExtra("title", title);
					intentAV.putExtra("id", id);
					intentAV.putExtra("isadd", false);
					intentAV.putExtra("model", buttonObj.getModel());
					intentAV.putExtra("brand", buttonObj.getBrand());
					intentAV.putExtra("index", arg2);
					startActivity(intentAV);
					break;
				case 115:
					// 录音机
					Intent intentCreator = new Intent();
					intentCreator.setClass(Main_Ser_Security.this,
							Main_Addsence_Creator.class);
					intentCreator.putExtra("title", title);
					intentCreator.putExtra("id", id);
					intentCreator.putExtra("isadd", false);
					intentCreator.putExtra("model", buttonObj.getModel());
					intentCreator.putExtra("brand", buttonObj.getBrand());
					intentCreator.putExtra("index", arg2);
					startActivity(intentCreator);
					break;
				case 116:
					// 电扇	
					Intent intentFan = new Intent();
					intentFan.setClass(Main_Ser_Security.this,
							Main_Addsence_Fan.class);
					intentFan.putExtra("title", title);
					intentFan.putExtra("id", id);
					intentFan.putExtra("isadd", false);
					intentFan.putExtra("model", buttonObj.getModel());
					intentFan.putExtra("brand", buttonObj.getBrand());
					intentFan.putExtra("index", arg2);
					startActivity(intentFan);
					break;
				case 117:
					// 中央电视盒子
					Intent intentBusTV = new Intent();
					intentBusTV.setClass(Main_Ser_Security.this,
							Main_Addsence_BusTV.class);
					intentBusTV.putExtra("title", title);
					intentBusTV.putExtra("id", id);
					intentBusTV.putExtra("isadd", false);
					intentBusTV.putExtra("model", buttonObj.getModel());
					intentBusTV.putExtra("brand", buttonObj.getBrand());
					intentBusTV.putExtra("index", arg2);
					startActivity(intentBusTV);
					break;
				default:
					break;
				}
 
			}
		}

	}

	/**
	 * Builds the scene-picker popup for senceData[index]. Position 0 of the list means no link and
	 * position p means scene p-1. Example: with senceText {"A","B"}, clicking position 2 stores 1,
	 * which the main row then shows as "B". The delay wheel is given the range 1 to 30, but its
	 * layout is set to GONE.
	 */
	private View inflaterView_aboutAction(final int index) {
		mAbout_view = layoutInflater
				.inflate(R.layout.main_ser_sensor_about, null);
		mAbout_title = (TextView) mAbout_view
				.findViewById(R.id.main_sensor_about_title);
		mAbout_back = (Button) mAbout_view
				.findViewById(R.id.main_sensor_about_back);
		mAbout_delay = (TextView) mAbout_view
				.findViewById(R.id.main_sensor_about_delay);
		mAbout_layout = (LinearLayout) mAbout_view
				.findViewById(R.id.main_sensor_about_delay_layout);
		mAbout_wheelview = (WheelView) mAbout_view
				.findViewById(R.id.main_sensor_about_delay_wheelview);
		mAbout_title.setTextSize(getTextSize(5));
		mAbout_delay.setTextSize(getTextSize(4));
		mAbout_back.setOnClickListener(this);

		mAbout_wheelview.setMainActivity(this);
		mAbout_wheelview.setAdapter(new NumericWheelAdapter(1, 30));
		mAbout_wheelview.setLabel(getResources()
				.getString(R.string.main_sensor_min));
		mAbout_layout.setVisibility(View.GONE);
		mAbout_lv = (CornerListView) mAbout_view
				.findViewById(R.id.main_sensor_about_lv);
		// A stored scene index v puts the check mark on list position v+1. A 0xff value, or an
		// index past the end of senceText, checks position 0.
		if (senceData[index] != (byte) 0xff) {
			int value = senceData[index];
			if (value < senceText.length) {
				initList(value + 1);
			} else {
				initList(0);
			}
		} else {
			initList(0);
		}

		mAdapter = new AdapterModel3(getApplicationContext(), mListItem);
		mAbout_lv.setAdapter(mAdapter);
		mAbout_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {
					// Position 0 stores 0xff, the value initAboutSenceListItem shows as no link;
					// other positions store position minus one.
					senceData[index] = (byte) 0xff;
					System.out.println("arg2 == 0   " + index);
				} else {
					senceData[index] = (byte) (arg2 - 1);
					System.out.println("arg2 != 0   " + index);
				}
				initList(arg2);
				mAdapter.notifyDataSetChanged();
				// The whole senceData array goes out only when connected. The main rows are
				// refreshed either way.
				if (Main_HomePage.isConnect == true) {
					SendMessage.securityAboutSence(buttonObj.getID(), senceData);
				}
				initAboutSenceListItem();
				mSecurityAdapter.notifyDataSetChanged();
			}
		});
		return mAbout_view;
	}

	/**
	 * Fills mListItem in place with senceText.length+1 rows: the no-link text first, then every
	 * scene name. Only the row at index gets the check image. An index outside the range, such as
	 * -1, checks no row.
	 */
	private void initList(int index) {
		mListItem.clear();
		String[] currentText = new String[senceText.length + 1];
		currentText[0] = getResources().getString(R.string.main_sensor_noabout);
		System.arraycopy(senceText, 0, currentText, 1, senceText.length);
		for (int i = 0; i < currentText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", currentText[i]);
			if (i == index) {
				map.put("image", R.drawable.eq_check);
			} else {
				map.put("image", null);
			}
			mListItem.add(map);
		}
	}
 
	/**
	 * Builds the edit popup from btnText and btnDataText. The "issel" value is stored in each row,
	 * but getView reads the checkbox state from settings instead.
	 */
	private View inflaterView_addSence_EditAction() {
		view = layoutInflater
				.inflate(R.layout.main_addsence_editaction, null);
		mEdit_title = (TextView) view
				.findViewById(R.id.main_addsence_editaction_title);
		mEdit_back = (Button) view
				.findViewById(R.id.main_addsence_editaction_back);
		mEdit_title.setTextSize(getTextSize(5));
		mEdit_back.setTextSize(getTextSize(5));
		mEdit_up = (Button) view.findViewById(R.id.main_addsence_editaction_up);
		mEdit_down = (Button) view
				.findViewById(R.id.main_addsence_editaction_down);
		mEdit_delet = (Button) view
				.findViewById(R.id.main_addsence_editaction_delet);
		mEdit_lv = (CornerListView) view
				.findViewById(R.id.main_addsence_editaction_lv);
		editlistItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < btnText.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", btnText.get(i));
			map.put("message", btnDataText.get(i));
			map.put("issel", settings.getBoolean("isActionSel" + i, false));
			editlistItem.add(map);
		}
		contactsDeleteAdapter = new ContactsDeleteAdapter(Main_Ser_Security.this,
				editlistItem);
		mEdit_lv.setAdapter(contactsDeleteAdapter);
		mEdit_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each click flips the row's checkbox and its "isActionSel"+position flag
				// together. The up, down and delete buttons read only these flags.
				ContactsDeleteListItemViews views = (ContactsDeleteListItemViews) arg1.getTag();
				if (views.delCheckBox.isChecked()) {
					views.delCheckBox.setChecked(false);
					editor.putBoolean("isActionSel" + arg2, false);
				} else {
					views.delCheckBox.setChecked(true);
					editor.putBoolean("isActionSel" + arg2, true);
				}
				editor.commit();
			}

		});
		mEdit_back.setOnClickListener(this);
		mEdit_up.setOnClickListener(this);
		mEdit_down.setOnClickListener(this);
		mEdit_delet.setOnClickListener(this);
		return view;
	}

	/**
	 * 关闭popupWindow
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

	/**
	 * 根据布局文件，显示全屏的popupwindow
	 * 
	 * @param layout
	 *            需要显示的布局文件
	 */
	private void showWindow(View layout) {
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		if (popupWindows[0] == null) {
			popupWindows[0] = popupWindow;
		} else if (popupWindows[0] != null && popupWindows[1] == null) {
			popupWindows[1] = popupWindow;
		} else if (popupWindows[1] != null && popupWindows[2] == null) {
			popupWindows[2] = popupWindow;
		}
		// 设置popupwindow 消失或者出现的动画是哪一个
		popupWindow.setAnimationStyle(R.style.popuStyle);
		// 设置popupwindow 相对于当前activity获取焦点
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background drawable lets touches outside the popup and the back key dismiss it on
		// platform versions that need one for that.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(mBack, Gravity.TOP, 0, 0);
		// The local copy is needed because the field popupWindow is replaced by later calls. This
		// way the listener clears only the slot that holds this window.
		final PopupWindow shown = popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				for (int i = 0; i < popupWindows.length; i++) {
					if (popupWindows[i] == shown) {
						popupWindows[i] = null;
					}
				}
			}

		});
	}

	/**
	 * Returns the delay label, a space, then the text for the action type. For every known type
	 * the text starts with data bytes 0, 1 and 2 joined by colons; for example {0,1,30} gives
	 * "0:1:30". The bytes are signed, so values above 127 print as negatives. An unknown type
	 * returns only the label and the space.
	 */
	private String getBtnDataText(int type, byte[] data) {
		String message = getResources().getString(R.string.main_en_delay) + " ";
		String title = "";
		switch (type) {
		case 0x01:// 灯
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			if (data[3] == 0x00) {
				title += getResources().getString(R.string.main_en_off);
			} else {
				title += getResources().getString(R.string.main_en_on);
			}
			// For this type, byte 9 equal to 1 picks the flicker text and any other value picks
			// the shadow text.
			if (data[9] == 1) {
				title += getResources().getString(R.string.main_flicker);
			} else {
				title += getResources().getString(R.string.main_shadow);
			}
			message += title;
			break;
		case 0x03:// 插座，智能床头插座
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			if (data[3] == 0x00) {
				title += getResources().getString(R.string.main_en_off1);
			} else {
				title += getResources().getString(R.string.main_en_on1);
			}
			message += title;
			break;
		case 0x05:
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			if (data[3] == 0x00) {
				title += getResources().getString(R.string.main_en_off);
			} else {
				title += getResources().getString(R.string.main_en_on);
			}
			String title1 = "";
			// An input byte of 0xff shows the first entry of senceHTText; any other value is used
			// directly as an index into that array.
			if ((data[4] & 0xff) == 0xff) {
				title1 = getResources().getString(
						R.string.main_addsence_ht_input)
						+ resources.getString(MyData.senceHTText[0]) + ",";
			} else {
				title1 = getResources().getString(
						R.string.main_addsence_ht_input)
						+ resources.getString(MyData.senceHTText[data[4]]) + ",";
			}
			String title2 = "";
			// A volume byte of 0xff shows the ignore-volume text; otherwise the signed byte value
			// is printed.
			if ((data[5] & 0xff) == 0xff) {
				title2 = getResources().getString(R.string.main_en_ignorevol);
			} else {
				title2 = data[5] + "";
			}
			title += title1 + title2;
			message += title;
			break;
		case 0x0b:// 窗帘
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			if (data[3] == 0x00) {
				title += getResources().getString(R.string.main_en_off1);
			} else {
				title += getResources().getString(R.string.main_en_on1);
			}
			message += title;
			break;
		case 0x10:// 墙壁开关
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			String title6="";
			if (data[3] == 0x00) {
				title6 = getResources().getString(R.string.main_ser_left);
			} else {
				title6 = getResources().getString(R.string.main_ser_right);
			}
			// For this type, byte 3 picks the left or right label and byte 4 picks off or on; they
			// are joined with a hyphen.
			if (data[4] == 0x00) {
				title += title6+"-"+getResources().getString(R.string.main_en_off1);
			} else {
				title += title6+"-"+getResources().getString(R.string.main_en_on1);
			}
			message += title;
			break;
		case 0x0c:// 地灯
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute)
					+ getResources().getString(R.string.main_synccontrol);
			if (data[3] == 0x00) {
				title += getResources().getString(R.string.main_en_off1);
			} else {
				title += getResources().getString(R.string.main_en_on1);
			}
			message += title;
			break;
		case 0x65:// 空调
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			// Only bit 0 of byte 19 decides off or on. The number shown is byte 9 plus 16; for
			// example 10 gives "26°,". Byte 8 indexes senceACText directly.
			if ((data[19] & 0x01) == 0) {
				title += getResources().getString(R.string.main_en_off);
			} else {
				title += getResources().getString(R.string.main_en_on1);
			}
			String t1 = (data[9] + 16) + "°,";
			String t2 = resources.getString(MyData.senceACText[data[8]]);
			title += t1 + t2;
			message += title;
			break;
		case 0x66:// 电视
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			// Byte 8, taken as unsigned, is looked up in the type's index array, and the position
			// found picks the text. getIndex falls back to position 0.
			int i6 = getIndex(data[8] & 0xff, MyData.senceTVIndex);
			title += resources.getString(MyData.senceTVText[i6]);
			message += title;
			break;
		case 0x67:// DVD
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i7 = getIndex(data[8] & 0xff, MyData.senceDVDIndex);
			title += resources.getString(MyData.senceDVDText[i7]);
			message += title;
			break;
		case 0x68:// 蓝光
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i8 = getIndex(data[8] & 0xff, MyData.senceBDIndex);
			title += resources.getString(MyData.senceBDText[i8]);
			message += title;
			break;
		case 0x69:// 高清机顶盒
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i9 = getIndex(data[8] & 0xff, MyData.senceHDMPIndex);
			title += resources.getString(MyData.senceHDMPText[i9]);
			message += title;
			break;
		case 0x6a:// 卫星机顶盒
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i10 = getIndex(data[8] & 0xff, MyData.senceSatIndex);
			title += resources.getString(MyData.senceSatText[i10]);
			message += title;
			break;
		case 0x6b:// 有线电视机顶盒
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			// Bytes 6 and 7 are combined as high*256+low; for example 0 and 1 give 1. A result of
			// 0 uses the Mod tables and anything else uses the Catv tables.
			int model = data[6] * 256 + data[7];
			if (model == 0) {
				int i11 = getIndex(data[8] & 0xff, MyData.senceModIndex);
				title += resources.getString(MyData.senceModText[i11]);
			} else {
				int i11 = getIndex(data[8] & 0xff, MyData.senceCatvIndex);
				title += resources.getString(MyData.senceCatvText[i11]);
			}
			message += title;
			break;
		case 0x6c:// 小米盒子
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			// As in the previous type, a model of 0 uses the Mibox tables; any other value falls
			// back to the Catv tables.
			int model1 = data[6] * 256 + data[7];
			if (model1 == 0) {
				int i11 = getIndex(data[8] & 0xff, MyData.senceMinboxIndex);
				title += resources.getString(MyData.senceMiboxText[i11]);
			} else {
				int i11 = getIndex(data[8] & 0xff, MyData.senceCatvIndex);
				title += resources.getString(MyData.senceCatvText[i11]);
			}
			message += title;
			break;
		case 0x6d:// CD
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i12 = getIndex(data[8] & 0xff, MyData.senceCDIndex);
			title += resources.getString(MyData.senceCDText[i12]);
			message += title;
			break;
		case 0x6e:// 磁带机
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i13 = getIndex(data[8] & 0xff, MyData.senceTapeIndex);
			title += resources.getString(MyData.senceTapeText[i13]);
			message += title;
			break;
		case 0x6f:// 录像机
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i14 = getIndex(data[8] & 0xff, MyData.senceVcrIndex);
			title += resources.getString(MyData.senceVcrText[i14]);
			message += title;
			break;
		case 0x70:// 投影
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i15 = getIndex(data[8] & 0xff, MyData.senceProIndex);
			title += resources.getString(MyData.senceProText[i15]);
			message += title;
			break;
		case 0x71:// 一体机
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i16 = getIndex(data[8] & 0xff, MyData.senceFcmdIndex);
			title += resources.getString(MyData.senceFcmdText[i16]);
			message += title;
			break;
		case 0x72:// 功放
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i17 = getIndex(data[8] & 0xff, MyData.senceAVIndex);
			title += resources.getString(MyData.senceAVText[i17]);
			message += title;
			break;
		case 0x73:// 录音机
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i18 = getIndex(data[8] & 0xff, MyData.senceCreatorIndex);
			title += resources.getString(MyData.senceCreatorText[i18]);
			message += title;
			break;
		case 0x74:// 电扇
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i19 = getIndex(data[8] & 0xff, MyData.senceFanIndex);
			title += resources.getString(MyData.senceFanText[i19]);
			message += title;
			break;
		case 0x75:// 中央机顶盒
			title = data[0] + ":" + data[1] + ":" + data[2]
					+ getResources().getString(R.string.main_en_execute);
			int i20 = getIndex(data[8] & 0xff, MyData.senceBustvIndex);
			title += resources.getString(MyData.senceBustvText[i20]);
			message += title;
			break;
		default:
			break;
		}
		return message;
	}

	/**
	 * Returns the position of the first array entry equal to value, or 0 when none matches. So an
	 * unknown code shows the first text of its table; for example value 9 in {3, 9} returns 1.
	 */
	private int getIndex(int value, int[] array) {
		for (int i = 0; i < array.length; i++) {
			if (value == array[i]) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * Asks for a password in a dialog. On OK it sets Main_HomePage.checkIndex to 2 and passes the
	 * text to Main_HomePage.checkDockPwdCmd; Cancel only closes the dialog.
	 */
	private void checkDialog(final Dock dock,String title){			
			View v=layoutInflater.inflate(R.layout.main_modification, null);			
	    	final EditText edit = (EditText)v.findViewById(R.id.main_changename_edit);// 输入框
	    	edit.setHint(getResources().getString(R.string.main_en_nopwd));
	    	 // A view can have only one parent, so any existing parent is removed before the view
	    	 // is handed to setView.
	    	 if (v.getParent() != null) { 
	    		  ViewGroup vg = (ViewGroup) v.getParent(); 
	    		  vg.removeView(v); 
	    		} 
	    	 new AlertDialog.Builder(this).setTitle(title).setView(v)
		 		.setPositiveButton(getResources().getString(R.string.main_set_enter),
		 				new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int whichButton) {			            	
		            	 String pwd=edit.getText().toString();
		            	 Main_HomePage.checkIndex=2; 
		            	 Main_HomePage.checkDockPwdCmd(pwd);
		             }
		         })
		         .setNegativeButton(getResources().getString(R.string.main_cancel), null)
		         .show(); 
}
	private void securityON(byte[] data) {
	    // Byte 9 is read as unsigned. A value of 2 shows success and records security state 2, 3
	    // shows failure, and any other value is ignored.
	    int state=data[9]&0xff;
		if (state==2) {
			Toast.makeText(this,
					getResources().getString(R.string.main_en_deployment_succeed), 1).show();
			((DataApplication) getApplication()).setSecurityState(2);// 设置当前安防状态为布防状态
		} else if (state==3) {
			Toast.makeText(this,
					getResources().getString(R.string.main_en_deployment_failure), 1).show();
		}
		
	}
	private void securityOFF(byte[] data) {
		// Same byte and codes as securityON, except that success records security state 3.
		int state=data[9]&0xff;
		if (state==2) {
			Toast.makeText(this,
					getResources().getString(R.string.main_en_disarming_succeed), 1).show();
			((DataApplication) getApplication()).setSecurityState(3);// 设置当前安防状态为撤防状态			
		} else if (state==3) {
			Toast.makeText(this,
					getResources().getString(R.string.main_en_disarming_failure), 1).show();
		}
	}
	/**
	 * Plays the platform's default notification sound; the handler calls it when an arm or disarm
	 * reply arrives.
	 */
	private void playSound(){ 
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); 
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification); 
        r.play(); 
}

	/**
	 * 底层与交互信息的handler 
	 */
	public class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {		
			switch (msg.what) {
			case 0:
				Main_Ser_Security.this.finish();
				break;
			case 1:
				// 重新从界面情景界面获取情景数据并显示		
				 
				mSenceButton = ((DataApplication) getApplication()).getSenceBtn();
				
				initActionData();
				if (actionListItem != null) {
					actionListItem.clear();
					for (int i = 0; i < btnText.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("image", R.drawable.easyicon_cn_32);
						map.put("text", btnText.get(i));
						map.put("message", btnDataText.get(i));
						actionListItem.add(map);
					}
					mActionAdapter.notifyDataSetChanged();
				} else {
					actionListItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < btnText.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("image", R.drawable.easyicon_cn_32);
						map.put("text", btnText.get(i));
						map.put("message", btnDataText.get(i));
						actionListItem.add(map);
					}
					mActionAdapter = new AdapterModel5(getApplicationContext(),
							actionListItem);
					mActionLv.setAdapter(mActionAdapter);
				}
				break;
			case 2:// 布防指令	
				if (Main_HomePage.isConnect == true) {
					SendMessage.ArmingData();
					if (dialog != null) {
						dialog.setMessage(getResources().getString(
								R.string.main_ser_security_oning));
						dialog.show();
						// The spinner closes by itself after 3000 ms if no arm reply has dismissed
						// it first.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						}, 3 * 1000);
					}					 
				}
				break;
			case 3:// 布防回复
				if (dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}				 
				playSound();
				// msg.obj must be the reply bytes with at least 10 entries, because securityON
				// reads byte 9.
				securityON((byte[])msg.obj);				
				break;

			case 4:// 检查密码回复
				checkDialog(currentDock, getResources().getString(R. string.main_en_inputpwd1));				
				break;
				
			case 5:// 撤防回复
				if (dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}				
				playSound();
				securityOFF((byte[])msg.obj);
				break;
			case 6:// 撤防指令
				if (Main_HomePage.isConnect == true) {
					SendMessage.DisarmingData();
					// This spinner has no timer and cannot be cancelled. It closes when a disarm
					// reply, message 5, dismisses it.
					if (dialog != null) {
						dialog.setMessage(getResources().getString(
								R.string.main_ser_security_offing));
						dialog.show();
					}					 
				}
				break;
			case 7:// 检查密码失败			
				checkDialog(currentDock, getResources().getString(R. string.main_en_check_failure));
				break;	
			case 8:
				// 重新获取联动场景数据并刷新列表
				senceData = ((DataApplication) getApplication())
						.getSecuritySenceData();
				initAboutSenceListItem();
				if (mSecurityAdapter!=null) {
					mSecurityAdapter.notifyDataSetChanged();
				}else{
					mSecurityAdapter = new AdapterModel7(Main_Ser_Security.this, mSecurityItem);
					mSenceLv.setAdapter(mSecurityAdapter);
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Holds the three views of one edit-popup row; it is stored as the row view's tag so a reused
	 * row need not search for them again.
	 */
	private final class ContactsDeleteListItemViews {
        TextView titleView;
        TextView messageView;
        CheckBox delCheckBox;
    }

    /**
     * Adapter for the edit popup, backed by editlistItem. Each row's checkbox state is read from
     * the "isActionSel"+position flag in settings, so rows drawn again after a reorder or delete
     * show the current flags.
     */
    class ContactsDeleteAdapter extends BaseAdapter {
        private ArrayList<Map<String, Object>> listItem;
        private LayoutInflater layoutInflater;
        public ContactsDeleteAdapter(Context context,
                ArrayList<Map<String, Object>> listItem) {
            this.layoutInflater = LayoutInflater.from(context);
            this.listItem = listItem;
        }

        @Override
        public int getCount() {
            return listItem.size();
        }
        

        @SuppressLint("HandlerLeak")
		public Object getItem(int position) {
            return listItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @SuppressLint("InflateParams")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated only when no recycled row is given. A recycled row keeps its
            // holder in the tag, and the text and check state are always set again below.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.main_addsence_editaction_listitem , null);
                holderViews = new ContactsDeleteListItemViews();
                holderViews.titleView = (TextView) convertView
                        .findViewById(R.id.main_addsence_action_lv_title);
                holderViews.messageView = (TextView) convertView
                        .findViewById(R.id.main_addsence_action_lv_message);
                holderViews.delCheckBox = (CheckBox) convertView
                        .findViewById(R.id.main_addsence_action_lv_check);
                convertView.setTag(holderViews);
            }

            ContactsDeleteListItemViews views = (ContactsDeleteListItemViews) convertView.getTag();
            views.titleView.setText(listItem.get(position).get("title")
                    .toString());
            views.messageView.setText(listItem.get(position)
                    .get("message").toString());
            views.delCheckBox.setChecked(settings.getBoolean(
                    "isActionSel" + position, false));
            views.titleView.setTextSize(getTextSize(5));
            views.messageView.setTextSize(getTextSize(4));
            return convertView;
        }
    }
    /**
	 * 弹出框的基本设置
	 */
    private void initDialog(){
  		dialog=new ProgressDialog(this);
  		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式
  		dialog.setCancelable(false);// 不能取消
   	}
}
