/*
 * Lets the user build a new scene or edit an existing one: a name, a background index and an
 * ordered list of device actions, each shown as a row with a readable summary decoded from its
 * byte data. The scene object comes from the application object and goes back to it; in edit mode
 * each action is matched by id against the current device list to get its name. Tapping a row
 * opens an editor activity chosen by the action's type. Two full-screen popups let the user
 * reorder or delete actions, with check marks kept in shared preferences by row position, and pick
 * the background. On leaving, a confirm dialog saves the scene into the application and, when
 * connected, sends a start message, one data message per action and an end message, while the
 * static handler lets other code close this screen (what 0) or reload its rows (what 1).
 */
package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Adapter.AdapterModel5;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The handler subclass is an inner class and so holds this activity; it is reachable through the
 * static myhandler field only until onDestroy sets that field back to null.
 */
@SuppressLint("HandlerLeak") 
public class Main_AddSence extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static Handler mainHandler;

	/**
	 * Rows of the main action list, with keys "image", "text" and "message"; row i must describe
	 * senceActions entry i, because row clicks and the up, down and delete buttons use the same
	 * index for both.
	 */
	ArrayList<HashMap<String, Object>> actionListItem;
	/**
	 * Rows of the background picker, one per entry in MyData.senceBtnBG2, each with a "text" label
	 * and, for the chosen row only, a check-mark drawable under "image".
	 */
	ArrayList<HashMap<String, Object>> imagelistItem;
	/**
	 * The scene being built or edited; it is also stored in the application object, which is where
	 * the handler's reload reads it back from.
	 */
	private SenceButton mSenceButton;

	private Button mAdd_back, mAdd_edit, mAdd_about, mAdd_image,
			mAdd_image_back, mAdd_image_btn, mEdit_back, mEdit_up, mEdit_down,
			mEdit_delet;

	private TextView mAdd_title, mEdit_title, mAdd_image_title,
			mAdd_image_modetext;

	private ListView mAdd_lv;
	private EditText mAdd_senceName;
	/**
	 * Index of the chosen background, used with MyData.senceBtnBG2 in the picker and with
	 * MyData.senceBtnBG on the saved button, so it must be a valid index into both; starts at 0
	 * and, in edit mode, takes the scene's stored value.
	 */
	private int mBGID = 0;
	/**
	 * Taken from the application in initView; decides both how the scene is obtained and which
	 * branch saveSence takes on confirm.
	 */
	private boolean isAdd;

	private CornerListView mEdit_lv, mAdd_image_lv;

	/**
	 * Display names of the actions, filled by initActionData in the same order as senceActions.
	 */
	private ArrayList<String> btnText = new ArrayList<String>();
	/**
	 * Summaries built by getBtnDataText, index-aligned with btnText.
	 */
	private ArrayList<String> btnDataText = new ArrayList<String>();
	/**
	 * Kept as a field so a row tap in the picker can refresh it.
	 */
	private AdapterModel3 imageAdapter;
	private AdapterModel5 mActionAdapter;

	/**
	 * Picker labels: the demo string followed by the row number, so row 2 shows that string with
	 * "2" appended.
	 */
	private String[] imageText;

	/**
	 * Starts empty, so a new scene shows no rows; initActionData replaces it with the scene's own
	 * action list.
	 */
	private ArrayList<Main_Addsence_Action> senceActions = new ArrayList<Main_Addsence_Action>();

	@Override
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence);
		// A second, unattached copy of the screen layout is inflated into view; what is shown on
		// screen comes from setContentView above.
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.main_addsence, null);
		resources = getResources();
		// Row selections of the edit popup are kept in this file under keys "isActionSel" followed
		// by the row position.
		settings = getSharedPreferences("smarthome_file",
				Context.MODE_PRIVATE);
		editor = settings.edit();
		((DataApplication) getApplication()).setSenceOrSecurity(1);
		// Created on the UI thread in onCreate, so its messages are handled on that thread's
		// looper and may touch views.
		myhandler = new myHandler();

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				// Returning false lets the touch continue to other handlers after focus has moved
				// to the view.
				return false;
			}
		});

		// initView reads resources, settings and the application's scene state, so it must run
		// after the fields above are set.
		initView();
	}
	/**
	 * Static so code outside this activity can post to the live instance; it is null after
	 * onDestroy, so senders must check it first.
	 */
	public static myHandler myhandler;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Later senders find null here instead of a handler bound to this destroyed activity.
		myhandler = null;
		// Case 2 dismisses the bottom popup and empties every slot, so the static array keeps no
		// window of this activity.
		dismissWindow(2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the save prompt, whose buttons close the screen; the key event is
		// consumed so the default handling does not finish it first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveSence();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 获得当前屏幕下字体的大小
	 */
	private int getTextSize(int type) {
		// The divisor c is 0.27 of the longer side, so h is 1/0.27 ≈ 3.70 on any nonzero display;
		// type 5 gives (int) 18.5 = 18 and type 4 gives 14. A zero-sized display makes 0/0.0 NaN,
		// which the int cast turns into 0.
		int width = MainActivity.mDisplayWidth, height = MainActivity.mDisplayHeight;
		int defWidth = (width > height) ? width : height;
		double c = defWidth * 0.27;
		float h = (float) (defWidth / c);
		return (int) (type * h);
	}

	@Override
	public void finish() {
		super.finish();
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		// The closing animation is applied only on API levels above 5.
		if (currentVersion > 5) {
			overridePendingTransition(R.anim.main_aplha_in, R.anim.main_zoom_out);
		}
	}

	/**
	 * 获得当前可编辑的动作集
	 */
	private void initActionData() {
		// Called at start-up in edit mode, after each reorder or delete, and on a what 1 reload;
		// btnText and btnDataText are rebuilt from scratch, so both are cleared first.
		senceActions = mSenceButton.getSenceActions();
		btnText.clear();
		btnDataText.clear();

		// buttonObjs is replaced by whatever Main_HomePage.getBtnList returns before any action is
		// matched against it.
		buttonObjs = Main_HomePage.getBtnList(buttonObjs);

		// First pass: each action takes the text of the first device whose id equals its action
		// id; with no match it gets the nonentity string, which the row click handler checks so
		// that taps on such rows are ignored.
		for (int i = 0; i < senceActions.size(); i++) {
			ButtonObj btn = null;
			for (int j = 0; j < buttonObjs.size(); j++) {
				if (buttonObjs.get(j).getID() == senceActions.get(i)
						.getActionID()) {
					btn = buttonObjs.get(j);
					break;
				}
			}
			if (btn != null) {
				senceActions.get(i).setActionName(btn.getText());
			} else {
				senceActions.get(i).setActionName(
						getResources().getString(R.string.main_en_nonentity));
			}
		}
		// Second pass, run after naming so btnText gets final names; three actions give three
		// entries in both btnText and btnDataText, in the same order.
		for (int i = 0; i < senceActions.size(); i++) {
			Main_Addsence_Action action = senceActions.get(i);
			btnText.add(action.getActionName());
			btnDataText.add(getBtnDataText(action.getActionType(),
					action.getActionData()));
		}
	}

	/**
	 * Devices that action ids are matched against, by initActionData and getBtn.
	 */
	ArrayList<ButtonObj> buttonObjs = null;

	private void initView() {
		// getDevices is used when Main_HomePage.isConnect is true, getModeDevices otherwise.
		if (Main_HomePage.isConnect) {
			buttonObjs = ((DataApplication) getApplication()).getDevices();
		} else {
			buttonObjs = ((DataApplication) getApplication()).getModeDevices();
		}

		mAdd_title = (TextView) findViewById(R.id.main_addsence_title);
		mAdd_back = (Button) findViewById(R.id.main_addsence_back);
		mAdd_edit = (Button) findViewById(R.id.main_addsence_edit);
		mAdd_about = (Button) findViewById(R.id.main_addsence_about);
		mAdd_image = (Button) findViewById(R.id.main_addsence_image);
		mAdd_senceName = (EditText) findViewById(R.id.main_addsence_sencename);
		// getTextSize(5) is 18 on any nonzero display.
		mAdd_title.setTextSize(getTextSize(5));
		mAdd_back.setTextSize(getTextSize(5));
		mAdd_edit.setTextSize(getTextSize(5));
		mAdd_about.setTextSize(getTextSize(5));
		mAdd_senceName.setTextSize(getTextSize(5));

		mAdd_lv = (ListView) findViewById(R.id.main_addsence_lv);
		isAdd = ((DataApplication) getApplication()).getIsAddSence();
		mAdd_image.setBackgroundDrawable(resources
				.getDrawable(R.drawable.main_sence_1_u));
		// A new scene takes whatever text the name field starts with and background 0, and is
		// stored in the application at once.
		if (isAdd) {
			mSenceButton = new SenceButton(this);
			mSenceButton.setText(mAdd_senceName.getText().toString());
			mSenceButton.setBGID(0);
			((DataApplication) getApplication()).setSenceBtn(mSenceButton);
		} else {
			// Edit mode: the stored scene supplies the background index and the name, and
			// initActionData builds the rows from its actions.
			mSenceButton = ((DataApplication) getApplication()).getSenceBtn();
			mBGID = mSenceButton.getBGID();
			mAdd_senceName.setText(mSenceButton.getText());
			initActionData();
		}

		// One row per action, all with the same icon, in btnText order.
		actionListItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < btnText.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", R.drawable.easyicon_cn_32);
			map.put("text", btnText.get(i));
			map.put("message", btnDataText.get(i));
			actionListItem.add(map);
		}
		mActionAdapter = new AdapterModel5(getApplicationContext(), actionListItem);

		// 添加并且显示
		mAdd_lv.setAdapter(mActionAdapter);

		// Seeds mEdit_text so that saving without typing keeps the name already in the field.
		mEdit_text = mAdd_senceName.getText().toString();

		mAdd_back.setOnClickListener(this);
		mAdd_edit.setOnClickListener(this);
		mAdd_about.setOnClickListener(this);
		mAdd_image.setOnClickListener(this);

		mAdd_senceName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps mEdit_text equal to the field after every change; saveSence reads this
				// copy, not the field.
				mEdit_text = mAdd_senceName.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mAdd_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// arg2 is the row position and indexes senceActions directly, which holds only
				// while rows and actions stay in the same order.
				Main_Addsence_Action action = senceActions.get(arg2);
				// Rows whose device was not found by initActionData carry the nonentity name and
				// open nothing.
				if (action.getActionName().equals(
						getResources()
								.getString(R.string.main_en_nonentity))) {
					return;
				}
				int type = action.getActionType();
				// A second lookup by id; if no device has this id, the tap is ignored as well.
				ButtonObj btn = getBtn(action.getActionID());
				if (btn == null) {
					return;
				}
				int id = action.getActionID();
				String title = action.getActionName();
				int currentVersion = android.os.Build.VERSION.SDK_INT;
				// Each listed action type opens its own editor activity. Every case passes the
				// title, the device id, isadd false and the row index, so the editor works on this
				// existing action; types 102 to 117 also pass the device's model and brand. Types
				// not listed do nothing.
				switch (type) {
				case 1:
					Intent intent1 = new Intent();
					intent1.setClass(Main_AddSence.this,
							Main_Addsence_Light.class);
					intent1.putExtra("title", title);
					intent1.putExtra("id", id);
					intent1.putExtra("isadd", false);
					intent1.putExtra("index", arg2);
					startActivity(intent1);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 12:
					Intent intent2 = new Intent();
					intent2.setClass(Main_AddSence.this,
							Main_Addsence_DownLight.class);
					intent2.putExtra("title", title);
					intent2.putExtra("id", id);
					intent2.putExtra("isadd", false);
					intent2.putExtra("index", arg2);
					startActivity(intent2);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 3:
					Intent intent3 = new Intent();
					intent3.setClass(Main_AddSence.this,
							Main_Addsence_Socket.class);
					intent3.putExtra("title", title);
					intent3.putExtra("id", id);
					intent3.putExtra("isadd", false);
					intent3.putExtra("index", arg2);
					startActivity(intent3);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 101:
					Intent intent6 = new Intent();
					intent6.setClass(Main_AddSence.this,
							Main_Addsence_AC.class);
					intent6.putExtra("title", title);
					intent6.putExtra("id", id);
					// For type 101 the array that the application's AC data holds for this device
					// id is passed under "data".
					int[] acdatas = ((DataApplication) getApplication())
							.getacData().get(btn.getID());
					intent6.putExtra("data", acdatas);
					intent6.putExtra("isadd", false);
					intent6.putExtra("index", arg2);
					startActivity(intent6);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 5:
					Intent intent7 = new Intent();
					intent7.setClass(Main_AddSence.this,
							Main_Addsence_HT100.class);
					intent7.putExtra("title", title);
					intent7.putExtra("id", id);
					intent7.putExtra("isadd", false);
					intent7.putExtra("index", arg2);
					startActivity(intent7);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 11:
					Intent intent8 = new Intent();
					intent8.setClass(Main_AddSence.this,
							Main_Addsence_Curtain.class);
					intent8.putExtra("title", title);
					intent8.putExtra("id", id);
					intent8.putExtra("isadd", false);
					intent8.putExtra("index", arg2);
					startActivity(intent8);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 16:
					Intent intent4 = new Intent();
					intent4.setClass(Main_AddSence.this,
							Main_Addsence_WallSwitch.class);
					intent4.putExtra("title", title);
					intent4.putExtra("id", id);
					intent4.putExtra("isadd", false);
					intent4.putExtra("index", arg2);
					startActivity(intent4);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 103:
					Intent intent9 = new Intent();
					intent9.setClass(Main_AddSence.this,
							Main_Addsence_DVD.class);
					intent9.putExtra("title", title);
					intent9.putExtra("id", id);
					intent9.putExtra("isadd", false);
					intent9.putExtra("model", btn.getModel());
					intent9.putExtra("brand", btn.getBrand());
					intent9.putExtra("index", arg2);
					startActivity(intent9);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 102:
					Intent intent10 = new Intent();
					intent10.setClass(Main_AddSence.this,
							Main_Addsence_TV.class);
					intent10.putExtra("title", title);
					intent10.putExtra("id", id);
					intent10.putExtra("isadd", false);
					intent10.putExtra("model", btn.getModel());
					intent10.putExtra("brand", btn.getBrand());
					intent10.putExtra("index", arg2);
					startActivity(intent10);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 104:
					Intent intent11 = new Intent();
					intent11.setClass(Main_AddSence.this, Main_Addsence_BD.class);
					intent11.putExtra("title", title);
					intent11.putExtra("id", id);
					intent11.putExtra("isadd", false);
					intent11.putExtra("model", btn.getModel());
					intent11.putExtra("brand", btn.getBrand());
					intent11.putExtra("index", arg2);
					startActivity(intent11);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 105:
					Intent intent12 = new Intent();
					intent12.setClass(Main_AddSence.this,
							Main_Addsence_HDMP.class);
					intent12.putExtra("title", title);
					intent12.putExtra("id", id);
					intent12.putExtra("isadd", false);
					intent12.putExtra("model", btn.getModel());
					intent12.putExtra("brand", btn.getBrand());
					intent12.putExtra("index", arg2);
					startActivity(intent12);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 106:
					Intent intent13 = new Intent();
					intent13.setClass(Main_AddSence.this, Main_Addsence_Sat.class);
					intent13.putExtra("title", title);
					intent13.putExtra("id", id);
					intent13.putExtra("isadd", false);
					intent13.putExtra("model", btn.getModel());
					intent13.putExtra("brand", btn.getBrand());
					intent13.putExtra("index", arg2);
					startActivity(intent13);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 107:
					Intent intent14 = new Intent();
					// Type 107 picks the editor by device model: model 0 opens Main_Addsence_Mod,
					// any other model opens Main_Addsence_CATV.
					if (btn.getModel() == 0) {
						intent14.setClass(Main_AddSence.this,
								Main_Addsence_Mod.class);
					} else {
						intent14.setClass(Main_AddSence.this,
								Main_Addsence_CATV.class);
					}
					intent14.putExtra("title", title);
					intent14.putExtra("id", id);
					intent14.putExtra("isadd", false);
					intent14.putExtra("model", btn.getModel());
					intent14.putExtra("brand", btn.getBrand());
					intent14.putExtra("index", arg2);
					startActivity(intent14);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 108:
					Intent intent15 = new Intent();
					// Type 108 does the same: model 0 opens Main_Addsence_Mibox, any other model
					// opens Main_Addsence_AppleTV.
					if (btn.getModel() == 0) {
						intent15.setClass(Main_AddSence.this,
								Main_Addsence_Mibox.class);
					} else {
						intent15.setClass(Main_AddSence.this,
								Main_Addsence_AppleTV.class);
					}
					intent15.putExtra("title", title);
					intent15.putExtra("id", id);
					intent15.putExtra("isadd", false);
					intent15.putExtra("model", btn.getModel());
					intent15.putExtra("brand", btn.getBrand());
					intent15.putExtra("index", arg2);
					startActivity(intent15);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 109:
					Intent intent16 = new Intent();
					intent16.setClass(Main_AddSence.this, Main_Addsence_CD.class);
					intent16.putExtra("title", title);
					intent16.putExtra("id", id);
					intent16.putExtra("isadd", false);
					intent16.putExtra("model", btn.getModel());
					intent16.putExtra("brand", btn.getBrand());
					intent16.putExtra("index", arg2);
					startActivity(intent16);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 110:
					Intent intent17 = new Intent();
					intent17.setClass(Main_AddSence.this,
							Main_Addsence_TAPE.class);
					intent17.putExtra("title", title);
					intent17.putExtra("id", id);
					intent17.putExtra("isadd", false);
					intent17.putExtra("model", btn.getModel());
					intent17.putExtra("brand", btn.getBrand());
					intent17.putExtra("index", arg2);
					startActivity(intent17);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 111:
					Intent intent18 = new Intent();
					intent18.setClass(Main_AddSence.this,
							Main_Addsence_VCR.class);
					intent18.putExtra("title", title);
					intent18.putExtra("id", id);
					intent18.putExtra("isadd", false);
					intent18.putExtra("model", btn.getModel());
					intent18.putExtra("brand", btn.getBrand());
					intent18.putExtra("index", arg2);
					startActivity(intent18);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 112:
					Intent intent19 = new Intent();
					intent19.setClass(Main_AddSence.this,
							Main_Addsence_Pro.class);
					intent19.putExtra("title", title);
					intent19.putExtra("id", id);
					intent19.putExtra("isadd", false);
					intent19.putExtra("model", btn.getModel());
					intent19.putExtra("brand", btn.getBrand());
					intent19.putExtra("index", arg2);
					startActivity(intent19);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 113:
					Intent intent20 = new Intent();
					intent20.setClass(Main_AddSence.this,
							Main_Addsence_FCMD.class);
					intent20.putExtra("title", title);
					intent20.putExtra("id", id);
					intent20.putExtra("isadd", false);
					intent20.putExtra("model", btn.getModel());
					intent20.putExtra("brand", btn.getBrand());
					intent20.putExtra("index", arg2);
					startActivity(intent20);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 114:
					Intent intent21 = new Intent();
					intent21.setClass(Main_AddSence.this,
							Main_Addsence_AV.class);
					intent21.putExtra("title", title);
					intent21.putExtra("id", id);
					intent21.putExtra("isadd", false);
					intent21.putExtra("model", btn.getModel());
					intent21.putExtra("brand", btn.getBrand());
					intent21.putExtra("index", arg2);
					startActivity(intent21);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 115:
					Intent intent22 = new Intent();
					intent22.setClass(Main_AddSence.this,
							Main_Addsence_Creator.class);
					intent22.putExtra("title", title);
					intent22.putExtra("id", id);
					intent22.putExtra("isadd", false);
					intent22.putExtra("model", btn.getModel());
					intent22.putExtra("brand", btn.getBrand());
					intent22.putExtra("index", arg2);
					startActivity(intent22);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 116:
					Intent intent23 = new Intent();
					intent23.setClass(Main_AddSence.this, Main_Addsence_Fan.class);
					intent23.putExtra("title", title);
					intent23.putExtra("id", id);
					intent23.putExtra("isadd", false);
					intent23.putExtra("model", btn.getModel());
					intent23.putExtra("brand", btn.getBrand());
					intent23.putExtra("index", arg2);
					startActivity(intent23);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 117:
					Intent intent24 = new Intent();
					intent24.setClass(Main_AddSence.this,
							Main_Addsence_BusTV.class);
					intent24.putExtra("title", title);
					intent24.putExtra("id", id);
					intent24.putExtra("isadd", false);
					intent24.putExtra("model", btn.getModel());
					intent24.putExtra("brand", btn.getBrand());
					intent24.putExtra("index", arg2);
					startActivity(intent24);
					if (currentVersion > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	private ButtonObj getBtn(int id) {
		// Linear search returning the first device whose id matches, or null when none does or the
		// list is empty.
		for (int i = 0; i < buttonObjs.size(); i++) {
			if (buttonObjs.get(i).getID() == id) {
				return buttonObjs.get(i);
			}
		}
		return null;
	}

	private String getBtnDataText(int type, byte[] value) {
		// Summary is the delay string, then value[0]:value[1]:value[2], then the execute string
		// and a part chosen by type. Bytes print as signed numbers; type 3 with a value starting
		// {0, 1, 30, 1} gives the delay text, "0:1:30", the execute text and the on text. An
		// unlisted type returns only the delay string, with no time.
		String text = getResources().getString(R.string.main_en_delay);
		switch (type) {
		// Type 1: value[3] of 0 shows off and anything else on; value[9] of exactly 1 adds the
		// flicker string, any other value the shadow string.
		case 1:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute)
					+ ((value[3] == 0) ? getResources().getString(
							R.string.main_en_off) : getResources().getString(
							R.string.main_en_on))
					+ ((value[9] == 1) ? getResources().getString(
							R.string.main_flicker) : getResources().getString(
							R.string.main_shadow));
			break;
		// Type 12 adds the sync-control string before the on or off state taken from value[3].
		case 12:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute)
					+ getResources().getString(R.string.main_synccontrol)
					+ ((value[3] == 0) ? getResources().getString(
							R.string.main_en_off) : getResources().getString(
							R.string.main_en_on));
			break;
		case 3:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute)
					+ ((value[3] == 0) ? getResources().getString(
							R.string.main_en_off) : getResources().getString(
							R.string.main_en_on));
			break;
		// Type 101: on or off comes from the low bit of value[19], so the array must hold at least
		// 20 bytes. The temperature is value[9] + 16, so 8 shows "24°,"; the mode indexes
		// MyData.senceACText by value[8], and a value at or past the table's end shows the unknown
		// string.
		case 101:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute)
					+ ((value[19] & 0x01) == 0 ? getResources().getString(
							R.string.main_en_off) : getResources().getString(
							R.string.main_en_on))
					+ (value[9] + 16)
					+ "°,"
					+ (value[8] >= MyData.senceACText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources
									.getString(MyData.senceACText[value[8]]));
			break;
		// Type 5: masking with 0xff compares the unsigned byte, since a stored 0xff reads as -1.
		// value[4] of 0xff shows input entry 0, a value at or past the table's end shows unknown,
		// and any other value shows that entry; value[5] of 0xff shows the ignore-volume string,
		// otherwise the number itself, e.g. 20.
		case 5:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute)
					+ ((value[3] == 0) ? getResources().getString(
							R.string.main_en_off) : getResources().getString(
							R.string.main_en_on))
					+ ((value[4] & 0xff) == 0xff ? getResources().getString(
							R.string.main_addsence_ht_input)
							+ resources
									.getString(MyData.senceHTText[0])
							+ ","
							: (value[4] >= MyData.senceHTText.length ? getResources()
									.getString(R.string.main_addsence_ht_input)
									+ resources
											.getString(R.string.main_addsence_ht_unknown)
									+ ","
									: getResources().getString(
											R.string.main_addsence_ht_input)
											+ resources
													.getString(MyData.senceHTText[value[4]])
											+ ","))
					+ ((value[5] & 0xff) == 0xff ? getResources().getString(
							R.string.main_en_ignorevol) : value[5]);
			break;
		case 11:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute)
					+ ((value[3] == 0) ? getResources().getString(
							R.string.main_en_off) : getResources().getString(
							R.string.main_en_on));
			break;
		// Type 16: value[3] of 0 selects left, anything else right, then "-", then value[4] of 0
		// gives off and anything else on.
		case 16:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute)
					+ ((value[3] == 0) ? getResources().getString(
							R.string.main_addsence_btn_left)
							: getResources().getString(
									R.string.main_addsence_btn_right))
					+ "-"
					+ ((value[4] == 0) ? getResources().getString(
							R.string.main_en_off1) : getResources().getString(
							R.string.main_en_on1));
			break;
		case 103:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			// Every remote-style type follows this pattern: value[8] is read unsigned (0 to 255)
			// and looked up in that type's index table. getIndex falls back to 0, so a code absent
			// from the table shows text entry 0; the unknown string appears only when the found
			// index lies past the end of the text table.
			int index21 = getIndex((value[8] & 0xff),
					MyData.senceDVDIndex);
			text = text
					+ (index21 >= MyData.senceDVDText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources
									.getString(MyData.senceDVDText[index21]));
			break;
		case 102:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index20 = getIndex((value[8] & 0xff),
					MyData.senceTVIndex);
			text = text
					+ (index20 >= MyData.senceTVText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources
									.getString(MyData.senceTVText[index20]));
			break;
		case 104:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index25 = getIndex((value[8] & 0xff),
					MyData.senceBDIndex);
			text = text
					+ (index25 >= MyData.senceBDText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources.getString(MyData.senceBDText[index25]));
			break;
		case 105:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index26 = getIndex((value[8] & 0xff),
					MyData.senceHDMPIndex);

			text = text
					+ (index26 >= MyData.senceHDMPText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources
									.getString(MyData.senceHDMPText[index26]));
			break;
		case 106:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index27 = getIndex((value[8] & 0xff),
					MyData.senceSatIndex);
			text = text
					+ (index27 >= MyData.senceSatText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources.getString(MyData.senceSatText[index27]));
			break;
		case 107:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			// value[6] * 256 + value[7] is 0 only when both bytes are 0, since value[7] stays
			// between -128 and 127 and so cannot cancel a nonzero multiple of 256; any nonzero
			// value[6] or value[7] selects the CATV tables.
			if (value[6] * 256 + value[7] == 0) {
				int index28 = getIndex((value[8] & 0xff),
						MyData.senceModIndex);
				text = text
						+ (index28 >= MyData.senceModText.length ? resources
								.getString(R.string.main_addsence_ht_unknown)
								: resources
										.getString(MyData.senceModText[index28]));
			} else {
				int index28 = getIndex((value[8] & 0xff),
						MyData.senceCatvIndex);
				text = text
						+ (index28 >= MyData.senceCatvText.length ? resources
								.getString(R.string.main_addsence_ht_unknown)
								: resources
										.getString(MyData.senceCatvText[index28]));
			}
			break;
		case 108:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			// Same test as type 107: zero selects the senceMinboxIndex and senceMiboxText tables,
			// anything else the CATV tables.
			if (value[6] * 256 + value[7] == 0) {
				int index29 = getIndex((value[8] & 0xff),
						MyData.senceMinboxIndex);
				text = text
						+ (index29 >= MyData.senceMiboxText.length ? resources
								.getString(R.string.main_addsence_ht_unknown)
								: resources
										.getString(MyData.senceMiboxText[index29]));
			} else {
				int index29 = getIndex((value[8] & 0xff),
						MyData.senceCatvIndex);
				text = text
						+ (index29 >= MyData.senceCatvText.length ? resources
								.getString(R.string.main_addsence_ht_unknown)
								: resources
										.getString(MyData.senceCatvText[index29]));
			}
			break;
		case 109:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index30 = getIndex((value[8] & 0xff),
					MyData.senceCDIndex);
			text = text
					+ (index30 >= MyData.senceCDText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources.getString(MyData.senceCDText[index30]));

			break;
		case 110:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index31 = getIndex((value[8] & 0xff),
					MyData.senceTapeIndex);
			text = text
					+ (index31 >= MyData.senceTapeText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources
									.getString(MyData.senceTapeText[index31]));

			break;
		case 111:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index32 = getIndex((value[8] & 0xff),
					MyData.senceVcrIndex);
			text = text
					+ (index32 >= MyData.senceVcrText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources.getString(MyData.senceVcrText[index32]));

			break;
		case 112:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index28 = getIndex((value[8] & 0xff),
					MyData.senceProIndex);
			text = text
					+ (index28 >= MyData.senceProText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources.getString(MyData.senceProText[index28]));

			break;
		case 113:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index33 = getIndex((value[8] & 0xff),
					MyData.senceFcmdIndex);
			text = text
					+ (index33 >= MyData.senceFcmdText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources
									.getString(MyData.senceFcmdText[index33]));

			break;
		case 114:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index34 = getIndex((value[8] & 0xff),
					MyData.senceAVIndex);
			text = text
					+ (index34 >= MyData.senceAVText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources.getString(MyData.senceAVText[index34]));

			break;
		case 115:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index35 = getIndex((value[8] & 0xff),
					MyData.senceCreatorIndex);
			text = text
					+ (index35 >= MyData.senceCreatorText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources
									.getString(MyData.senceCreatorText[index35]));

			break;
		case 116:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index36 = getIndex((value[8] & 0xff),
					MyData.senceFanIndex);
			text = text
					+ (index36 >= MyData.senceFanText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources.getString(MyData.senceFanText[index36]));

			break;
		case 117:
			text = text
					+ value[0]
					+ ":"
					+ value[1]
					+ ":"
					+ value[2]
					+ getResources().getString(R.string.main_en_execute);
			int index37 = getIndex((value[8] & 0xff),
					MyData.senceBustvIndex);
			text = text
					+ (index37 >= MyData.senceBustvText.length ? resources
							.getString(R.string.main_addsence_ht_unknown)
							: resources
									.getString(MyData.senceBustvText[index37]));

			break;
		default:
			break;
		}
		return text;
	}

	private int getIndex(int tvbtn, int[] btnArray) {
		// Returns the position of the first entry equal to tvbtn, so 0x15 in {0x10, 0x15} gives 1.
		// With no match it returns 0, which looks the same as a match at position 0.
		for (int i = 0; i < btnArray.length; i++) {
			if (tvbtn == btnArray[i]) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Latest text of the name field, written by the TextWatcher and used as the scene name when
	 * saving.
	 */
	private String mEdit_text;
	/**
	 * Rows of the edit popup with keys "title", "message" and "issel"; rebuilt each time the popup
	 * opens and kept index-aligned with actionListItem and the scene's actions.
	 */
	private ArrayList<Map<String, Object>> editlistItem;

	/**
	 * Kept as a field so the up, down and delete handlers can refresh the edit popup.
	 */
	ContactsDeleteAdapter contactsDeleteAdapter;

	@SuppressLint("InflateParams")
	private View inflaterView_addSence_EditAction() {
		// Reassigns the shared view field; each opening builds new popup content and a new
		// adapter.
		view = layoutInflater.inflate(R.layout.main_addsence_editaction, null);
		mEdit_title = (TextView) view
				.findViewById(R.id.main_addsence_editaction_title);
		mEdit_back = (Button) view.findViewById(R.id.main_addsence_editaction_back);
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
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", btnText.get(i));
			map.put("message", btnDataText.get(i));
			// "issel" copies the stored flag, but getView reads the checkbox state from
			// preferences by position.
			map.put("issel", settings.getBoolean("isActionSel" + i, false));
			editlistItem.add(map);
		}

		contactsDeleteAdapter = new ContactsDeleteAdapter(Main_AddSence.this,
				editlistItem);
		// 添加并且显示
		mEdit_lv.setAdapter(contactsDeleteAdapter);

		mEdit_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is the holder set in getView. Each tap flips the checkbox and stores the
				// new state under the row position; commit writes synchronously, so the next up,
				// down or delete reads the new state.
				ContactsDeleteListItemViews holderV = (ContactsDeleteListItemViews) view
						.getTag();
				if (holderV.delCheckBox.isChecked()) {
					holderV.delCheckBox.setChecked(false);
					editor.putBoolean("isActionSel" + position, false);
				} else {
					holderV.delCheckBox.setChecked(true);
					editor.putBoolean("isActionSel" + position, true);
				}
				editor.commit();
			}
		});
		// All four buttons go to the activity's onClick, which switches on the view id.
		mEdit_back.setOnClickListener(this);
		mEdit_up.setOnClickListener(this);
		mEdit_down.setOnClickListener(this);
		mEdit_delet.setOnClickListener(this);

		return view;
	}

	@SuppressLint("InflateParams")
	private View inflaterView_addSence_Image() {
		view = layoutInflater.inflate(R.layout.main_addsence_image, null);
		mAdd_image_title = (TextView) view
				.findViewById(R.id.main_addsence_image_title);
		mAdd_image_modetext = (TextView) view
				.findViewById(R.id.main_addsence_image_modetext);
		mAdd_image_back = (Button) view.findViewById(R.id.main_addsence_image_back);
		mAdd_image_title.setTextSize(getTextSize(5));
		mAdd_image_modetext.setTextSize(getTextSize(5));
		mAdd_image_back.setTextSize(getTextSize(5));

		mAdd_image_btn = (Button) view.findViewById(R.id.main_addsence_image_modebtn);

		mAdd_image_lv = (CornerListView) view
				.findViewById(R.id.main_addsence_image_lv);

		// One picker row per entry in MyData.senceBtnBG2.
		int counts = MyData.senceBtnBG2.length;
		imageText = new String[counts];
		for (int i = 0; i < counts; i++) {
			imageText[i] = getResources().getString(R.string.main_en_sencedemo)
					+ i;
		}

		// The preview shows the current background, so mBGID must index senceBtnBG2.
		mAdd_image_btn.setBackgroundDrawable(resources
				.getDrawable(MyData.senceBtnBG2[mBGID]));

		// 生成动态数组，加入数据
		imagelistItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < imageText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", imageText[i]);
			// Only the chosen row gets the check drawable; every other row gets a null image.
			if (i == mBGID) {
				map.put("image", R.drawable.eq_check);
			} else {
				map.put("image", null);
			}

			imagelistItem.add(map);
		}
		imageAdapter = new AdapterModel3(getApplicationContext(), imagelistItem);

		// 添加并且显示
		mAdd_image_lv.setAdapter(imageAdapter);

		mAdd_image_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// Choosing a row sets mBGID at once, but nothing is written to the scene until
				// saveSence. Every row is rebuilt, which moves the check: tapping row 3 after row
				// 0 clears row 0 and marks row 3.
				mBGID = arg2;
				mAdd_image_btn.setBackgroundDrawable(resources
						.getDrawable(MyData.senceBtnBG2[mBGID]));
				if (imagelistItem != null) {
					imagelistItem.clear();
					for (int i = 0; i < imageText.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("text", imageText[i]);
						if (i == mBGID) {
							map.put("image", R.drawable.eq_check);
						} else {
							map.put("image", null);
						}
						imagelistItem.add(map);
					}
					imageAdapter.notifyDataSetChanged();
				} else {
					imagelistItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < imageText.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("text", imageText[i]);
						if (i == mBGID) {
							map.put("image", R.drawable.eq_check);
						} else {
							map.put("image", null);
						}
						imagelistItem.add(map);
					}
					imageAdapter = new AdapterModel3(getApplicationContext(),
							imagelistItem);
					mAdd_image_lv.setAdapter(imageAdapter);
				}
			}
		});

		// Closing the picker goes through onClick, which also updates the main screen's image
		// button.
		mAdd_image_back.setOnClickListener(this);
		return view;
	}

	private void saveSence() {
		// The dialog does not block: saveSence returns at once and all the work happens in the
		// button callbacks.
		new AlertDialog.Builder(Main_AddSence.this)
				.setMessage(
						getResources().getString(R.string.main_en_ifsavesence))
				.setPositiveButton(
						getResources().getString(R.string.main_set_enter),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isAdd) {
									// At most 15 scenes are allowed. With 15 or more already
									// stored, the add is refused, and the screen stays open so
									// the message can be read.
									if (((DataApplication) getApplication())
											.getSenceBtns().size() > 14) {
										new AlertDialog.Builder(
												Main_AddSence.this)
												.setMessage(
														getResources()
																.getString(
																		R.string.main_en_addsencefailure))
												.setPositiveButton(
														getResources()
																.getString(
																		R.string.main_set_enter),
														null).show();
										return;
									} else {
										// The new id equals the current number of scenes, so three
										// stored scenes give id 3 and an empty list gives 0.
										int id = 0;
										int sencelist = ((DataApplication) getApplication())
												.getSenceBtns().size();
										if (sencelist > 0) {
											id = sencelist;
										}
										// Fields are set before the button is appended to the
										// application's scene list, and its name to the name list,
										// so both lists and the sent messages see final values;
										// the button uses MyData.senceBtnBG with the same index
										// the picker used on senceBtnBG2.
										mSenceButton.setBGID(mBGID);
										mSenceButton.setID(id);
										mSenceButton.setText(mEdit_text);
										mSenceButton
												.setBackgroundDrawable(getResources()
														.getDrawable(
																MyData.senceBtnBG[mBGID]));
										((DataApplication) getApplication())
												.getSenceBtns().add(
														mSenceButton);
										((DataApplication) getApplication())
												.getSencenames()
												.add(mSenceButton.getText()
														.toString());
										// Only when connected: a start message with id, name and
										// background, then the actions through sendActions.
										if (Main_HomePage.isConnect) {
											SendMessage.addSenceStart(id,
													mEdit_text, mBGID);
											sendActions(id);
										}
										// what 2 goes to MainActivity's handler only when one
										// exists; a fresh Message is built for the send.
										Message msg = new Message();
										msg.what = 2;
										if (MainActivity.myhandler != null) {
											MainActivity.myhandler
													.sendMessage(msg);
										}
										((DataApplication) getApplication())
												.setSenceBtn(mSenceButton);
									}
								} else {
									// Edit mode keeps the scene's existing id; background and name
									// are updated and, when connected, the whole scene including
									// every action is sent again.
									mSenceButton.setBGID(mBGID);
									mSenceButton.setText(mEdit_text);
									mSenceButton
											.setBackgroundDrawable(getResources()
													.getDrawable(
															MyData.senceBtnBG[mBGID]));
									((DataApplication) getApplication())
											.setSenceBtn(mSenceButton);
									if (Main_HomePage.isConnect) {
										SendMessage.addSenceStart(
												mSenceButton.getID(),
												mSenceButton.getText(),
												mSenceButton.getBGID());
										sendActions(mSenceButton.getID());
									}
								}
								// Reached after both add and edit; only the refused add returns
								// without closing.
								finish();
							}
						})
				.setNegativeButton(resources.getString(R.string.main_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Cancel closes the screen without touching the application's
								// scene lists or sending anything.
								finish();
							}
						}).show();
	}

	// After the header (addSenceStart): one addSenceData per action, then addSenceOver
	private void sendActions(int id) {
		// Actions go out in list order, so the order set with up and down is the order sent.
		for (Main_Addsence_Action action : mSenceButton.getSenceActions()) {
			SendMessage.addSenceData(id, action);
		}
		SendMessage.addSenceOver(id);
	}

	/**
	 * Holds the most recently inflated layout; each popup builder reassigns it.
	 */
	private View view;
	private Resources resources;
	private LayoutInflater layoutInflater;

	@Override
	public void onClick(View v) {
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		switch (v.getId()) {
		case R.id.main_addsence_edit:
			// Each tap builds a fresh popup, which showWindow puts in the first free slot.
			showWindow(inflaterView_addSence_EditAction());
			break;
		case R.id.main_addsence_back:
			saveSence();
			break;
		case R.id.main_addsence_image:
			showWindow(inflaterView_addSence_Image());
			break;
		case R.id.main_addsence_about:
			Intent intent = new Intent();
			intent.setClass(Main_AddSence.this,
					Main_Addsence_AddAction.class);
			startActivity(intent);
			if (currentVersion > 5) {
				overridePendingTransition(R.anim.in_from_right,
						R.anim.main_zoom_out);
			}
			break;
		case R.id.main_addsence_editaction_back:
			// Closing the edit popup clears every row's flag so the next opening starts unchecked,
			// then closes all popups.
			for (int i = 0; i < editlistItem.size(); i++) {
				editor.putBoolean("isActionSel" + i, false);
			}
			editor.commit();
			dismissWindow(2);
			break;
		case R.id.main_addsence_editaction_up:
			// Up needs exactly one checked row; more than one or none shows a toast and stops.
			indexs.clear();
			for (int i = 0; i < editlistItem.size(); i++) {
				boolean ischeck = settings.getBoolean("isActionSel" + i, false);
				if (ischeck) {
					indexs.add(i);
				}
			}
			if (indexs.size() > 1) {
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.main_en_justonup),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (indexs.size() == 0) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.main_en_onup),
						Toast.LENGTH_LONG).show();
				return;
			}
			int index = indexs.get(0);
			// Row 0 cannot move up, so nothing happens. Otherwise the row moves in all three
			// parallel lists and its flag moves with it: rows A, B, C with B checked become B, A,
			// C with row 0 checked.
			if (index > 0) {
				Map<String, Object> map_up = editlistItem.get(index);
				editlistItem.remove(index);
				editlistItem.add(index - 1, map_up);

				editor.putBoolean("isActionSel" + index, false);
				editor.putBoolean("isActionSel" + (index - 1), true);
				editor.commit();
				contactsDeleteAdapter.notifyDataSetChanged();

				Main_Addsence_Action action = mSenceButton.getSenceActions()
						.get(index);
				mSenceButton.getSenceActions().remove(index);
				mSenceButton.getSenceActions().add(index - 1, action);

				HashMap<String, Object> action_up = actionListItem.get(index);
				actionListItem.remove(index);
				actionListItem.add(index - 1, action_up);
				mActionAdapter.notifyDataSetChanged();
				// Rebuilds btnText and btnDataText from the reordered actions.
				initActionData();
			}
			break;
		case R.id.main_addsence_editaction_down:
			// Down has the same one-row rule as up.
			indexs.clear();
			for (int i = 0; i < editlistItem.size(); i++) {
				boolean ischeck = settings.getBoolean("isActionSel" + i, false);
				if (ischeck) {
					indexs.add(i);
				}
			}
			if (indexs.size() > 1) {
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.main_en_justondown),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (indexs.size() == 0) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.main_en_ondown),
						Toast.LENGTH_LONG).show();
				return;
			}
			int index_down = indexs.get(0);
			// The last row cannot move down. Otherwise rows A, B, C with A checked become B, A, C
			// with row 1 checked.
			if (index_down < editlistItem.size() - 1) {
				Map<String, Object> map_down = editlistItem.get(index_down);
				editlistItem.remove(index_down);
				editlistItem.add(index_down + 1, map_down);

				editor.putBoolean("isActionSel" + index_down, false);
				editor.putBoolean("isActionSel" + (index_down + 1), true);
				editor.commit();
				contactsDeleteAdapter.notifyDataSetChanged();

				Main_Addsence_Action action = mSenceButton.getSenceActions()
						.get(index_down);
				mSenceButton.getSenceActions().remove(index_down);
				mSenceButton.getSenceActions().add(index_down + 1, action);

				HashMap<String, Object> action_down = actionListItem
						.get(index_down);
				actionListItem.remove(index_down);
				actionListItem.add(index_down + 1, action_down);
				mActionAdapter.notifyDataSetChanged();
				initActionData();
			}
			break;
		case R.id.main_addsence_editaction_delet:
			// Any number of checked rows may be deleted; with none checked nothing is removed.
			indexs.clear();
			for (int i = 0; i < editlistItem.size(); i++) {
				boolean ischeck = settings.getBoolean("isActionSel" + i, false);
				if (ischeck) {
					indexs.add(i);
				}
			}
			// 从后往前删除，避免前面的删除使后面的下标错位
			for (int i = indexs.size() - 1; i >= 0; i--) {
				int index_delete = indexs.get(i);
				editor.putBoolean("isActionSel" + index_delete, false);
				editlistItem.remove(index_delete);
				actionListItem.remove(index_delete);
				mSenceButton.getSenceActions().remove(index_delete);
			}
			// Positions shift after removal, so every remaining row's flag is cleared: four rows
			// with rows 1 and 3 checked leave two rows, both unchecked.
			for (int i = 0; i < editlistItem.size(); i++) {
				editor.putBoolean("isActionSel" + i, false);
			}
			editor.commit();
			// initActionData rebuilds the name and summary lists from the shortened action list
			// before both adapters are refreshed.
			initActionData();
			contactsDeleteAdapter.notifyDataSetChanged();
			mActionAdapter.notifyDataSetChanged();

			break;
		case R.id.main_addsence_image_back:
			// Closing the picker shows the chosen background on the main screen's image button.
			dismissWindow(2);
			mAdd_image.setBackgroundDrawable(resources
					.getDrawable(MyData.senceBtnBG2[mBGID]));
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter of the edit popup; its list is editlistItem itself, so changes made there show after
	 * notifyDataSetChanged.
	 */
	class ContactsDeleteAdapter extends BaseAdapter {

		public ContactsDeleteAdapter(Context context,
				ArrayList<Map<String, Object>> list) {
			layoutInflater = LayoutInflater.from(context);
			listItem = list;
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		@SuppressLint("HandlerLeak")
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated and looked up only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.main_addsence_editaction_listitem, null);
				holderViews = new ContactsDeleteListItemViews();
				holderViews.titleView = (TextView) convertView
						.findViewById(R.id.main_addsence_action_lv_title);
				holderViews.messageView = (TextView) convertView
						.findViewById(R.id.main_addsence_action_lv_message);
				holderViews.delCheckBox = (CheckBox) convertView
						.findViewById(R.id.main_addsence_action_lv_check);
				convertView.setTag(holderViews);
			}
			ContactsDeleteListItemViews holderViews = (ContactsDeleteListItemViews) convertView
					.getTag();
			holderViews.titleView
					.setText(listItem.get(position).get("title").toString());
			holderViews.messageView
					.setText(listItem.get(position).get("message").toString());
			// The checkbox state comes from preferences by position, so it follows any flag moved
			// by up or down.
			holderViews.delCheckBox.setChecked(settings.getBoolean(
					"isActionSel" + position, false));
			holderViews.titleView.setTextSize(getTextSize(5));
			// On a nonzero display these are 18 and 14.
			holderViews.messageView.setTextSize(getTextSize(4));
			return convertView;
		}

		private LayoutInflater layoutInflater;
		private ArrayList<Map<String, Object>> listItem;
	}

	/**
	 * Row holder, stored as the row view's tag and read back by getView and by the row click
	 * handler.
	 */
	private final class ContactsDeleteListItemViews {
		CheckBox delCheckBox;
		TextView titleView;
		TextView messageView;
	}

	/**
	 * Scratch list of checked positions in ascending order, refilled by the up, down and delete
	 * handlers.
	 */
	ArrayList<Integer> indexs = new ArrayList<Integer>();
	private ContactsDeleteListItemViews holderViews;
	private PopupWindow popupWindow;
	/**
	 * Static slots for up to three stacked popups, filled in the order 0, 1, 2.
	 */
	private static PopupWindow[] popupWindows = new PopupWindow[3];
	private SharedPreferences.Editor editor;
	SharedPreferences settings;

	public static void dismissWindow(int i) {
		// Case 0 closes slot 2; case 1 closes the window in slot 1 and empties slots 1 and 2; case
		// 2 closes slot 0 and empties all three. Other values do nothing.
		switch (i) {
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

	private void showWindow(View inflate) {
		// The popup fills the screen and is placed at the top, relative to the back button's
		// window.
		popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// When all three slots are taken the window is still shown but is kept in no slot.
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
		popupWindow.showAtLocation(mAdd_back, Gravity.TOP, 0, 0);
		// The listener captures this exact window, since popupWindow is overwritten by the next
		// call; on dismiss it empties whichever slot still holds it, so slot 0 is free again after
		// the user closes a popup.
		final PopupWindow shown = popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				for (int k = 0; k < popupWindows.length; k++) {
					if (popupWindows[k] == shown) {
						popupWindows[k] = null;
					}
				}
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener ontouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The activity's own item listener only reads the view id; the main list sets a separate
		// listener in initView.
		view.getId();
	}

	public class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// what 0 closes this screen.
				finish();
				break;
			case 1:
				// what 1 reloads the scene from the application and rebuilds the row data; the
				// rows are refilled in place so the existing adapter only needs notifying.
				mSenceButton = ((DataApplication) getApplication())
						.getSenceBtn();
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
					mActionAdapter = new AdapterModel5(
							getApplicationContext(), actionListItem);
					mAdd_lv.setAdapter(mActionAdapter);
				}
				break;

			default:
				break;
			}
			// Other values reach the default handling unchanged.
			super.handleMessage(msg);
		}
	}
}
