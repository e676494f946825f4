/*
 * Lets the user set up a light and infrared sensor: an on/off switch, one scene for each of four
 * sensor events, one scene for the button row, and a delay for the leave event. findview loads a
 * six-byte table, taken from the current button object when connected or a default otherwise, and
 * initListItem turns that table into rows for three lists. Tapping a row opens a full-screen popup
 * built by inflaterView_aboutAction. Picking a scene there writes one slot of the table and, when
 * connected, passes slots 1 to 5 to SendMessage. Closing the popup rebuilds the rows, while the
 * switch and the delay wheel are sent on their own.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel1;
import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Adapter.AdapterModel6;
import cn.DalviTo.Adapter.NumericWheelAdapter;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.NoScrollBarListView;
import cn.DalviTo.Tool.OnWheelChangedListener;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.SwitchView;
import cn.DalviTo.Tool.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Ser_Sensor_Light extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Button mBack;
	private TextView mTitle;
	private TextView mLight, mInfrared, mBtnText, mSwitchtext, mSwitchtext1;
	private SwitchView mBox;
	private NoScrollBarListView mInfraed_lv, mLight_lv, mBtn_lv;
	private AdapterModel1 mInfraredAdapter, mLightAdapter;
	private AdapterModel6 mStartAdapter;
	private AdapterModel3 mAdapter;
	private String[] mInfraredText, mLightText, senceText;
	private ArrayList<HashMap<String, Object>> mInfraredItem = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> mLightItem = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> mStartItem = new ArrayList<HashMap<String, Object>>();
	ArrayList<SenceButton> senceList = new ArrayList<SenceButton>();
	private ButtonObj buttonObj = null;
	/**
	 * Six-byte sensor table. Byte 0 is the switch (0 on, 1 off). Bytes 1 to 4 hold the scene
	 * indexes for near, leave, bright and dark, and byte 5 holds the scene for the button row.
	 * 0xff in a scene slot means no scene is bound.
	 */
	private byte[] data = null;
	/**
	 * Set in onItemClick before the popup is built, so inflaterView_aboutAction shows the delay
	 * wheel only for the infrared leave row.
	 */
	private boolean isLeave = false;
	private LayoutInflater layoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ser_light_sensor);
		// Must run before findview, which reads the title and the sensor table from this object.
		buttonObj = ((DataApplication) getApplication()).getCurrentBtn();
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findview();
	}

	private int getTextSize(int type) {
		int x = MainActivity.mDisplayWidth;
		int y = MainActivity.mDisplayHeight;
		// use the longer screen side
		if (x <= y)
			x = y;
		// x cancels out, so the factor is 1/0.27, about 3.7; after truncation type 5 gives 18 and
		// type 4 gives 14.
		float scalration = (float) (x / (x * 0.27));
		return (int) ((float) type * scalration);
	}

	private void findview() {
		mBack = (Button) findViewById(R.id.main_ser_light_sensor_back);
		mTitle = (TextView) findViewById(R.id.main_ser_light_sensor_title);
		mLight = (TextView) findViewById(R.id.main_ser_light_sensor_light_text);
		mInfrared = (TextView) findViewById(R.id.main_ser_light_sensor_infrared_text);
		mBtnText = (TextView) findViewById(R.id.main_ser_light_sensor_btn_text);
		mSwitchtext = (TextView) findViewById(R.id.main_ser_light_sensor_switch_text);
		mSwitchtext1 = (TextView) findViewById(R.id.main_ser_light_sensor_switch_text1);
		mBox = (SwitchView) findViewById(R.id.main_ser_light_sensor_switch);
		mTitle.setTextSize(getTextSize(5));
		mLight.setTextSize(getTextSize(4));
		mInfrared.setTextSize(getTextSize(4));
		mBtnText.setTextSize(getTextSize(4));
		mSwitchtext.setTextSize(getTextSize(5));
		mSwitchtext1.setTextSize(getTextSize(4));
		if (buttonObj != null)
			mTitle.setText(buttonObj.getText());
		mInfraed_lv = (NoScrollBarListView) findViewById(R.id.main_ser_light_sensor_infrared_lv);
		mLight_lv = (NoScrollBarListView) findViewById(R.id.main_ser_light_sensor_light_lv);
		mBtn_lv = (NoScrollBarListView) findViewById(R.id.main_ser_light_sensor_btn_lv);
		mBack.setOnClickListener(this);
		mBox.setOnClickListener(this);

		if (Main_HomePage.isConnect) {
			if (buttonObj != null)
				data = buttonObj.getSensorLightData();
		} else {
			// Without a connection a default table is used: switch off (1) and every scene slot
			// unbound (0xff).
			data = new byte[6];
			data[0] = 1;
			for (int i = 0; i < data.length; i++) {
				if (i > 0)
					data[i] = (byte) 0xff;
			}
		}

		// A byte 0 of 0 shows the switch on; any other value shows it off.
		if (data[0] == 0) {
			mBox.setState(true);
		} else {
			mBox.setState(false);
		}

		senceList = ((DataApplication) getApplication()).getSenceBtns();

		// Scene names are copied in list order, so a stored scene index is a position in
		// senceText.
		int size = senceList.size();
		senceText = new String[size];
		for (int i = 0; i < size; i++) {
			senceText[i] = senceList.get(i).getText();
		}
		mInfraredText = new String[] {
				getResources().getString(R.string.main_sensor_leave),
				getResources().getString(R.string.main_sensor_near) };
		mLightText = new String[] {
				getResources().getString(R.string.main_sensor_bright),
				getResources().getString(R.string.main_sensor_dark) };
		initListItem();
		mInfraredAdapter = new AdapterModel1(Main_Ser_Sensor_Light.this,
				mInfraredItem);
		mInfraed_lv.setAdapter(mInfraredAdapter);
		mInfraed_lv.setOnItemClickListener(this);

		mLightAdapter = new AdapterModel1(Main_Ser_Sensor_Light.this, mLightItem);
		mLight_lv.setAdapter(mLightAdapter);
		mLight_lv.setOnItemClickListener(this);

		mStartAdapter = new AdapterModel6(Main_Ser_Sensor_Light.this,
				mStartItem);
		// Passes slot 5 to the button-row adapter so it knows which scene that row holds.
		mStartAdapter.setSenceID(data[5]);
		mBtn_lv.setAdapter(mStartAdapter);
		mBtn_lv.setOnItemClickListener(this);

		mBox.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				mBox.toggleSwitch(true);
				// Only the switch byte is sent here; the scene slots are sent from the picker
				// popup.
				data[0] = 0;
				buttonObj.setSensorLightData(data);
				if (Main_HomePage.isConnect)
					SendMessage.lightSensorSwitch(buttonObj.getID(), data[0]);
			}

			@Override
			public void toggleToOff() {
				mBox.toggleSwitch(false);
				data[0] = 1;
				buttonObj.setSensorLightData(data);
				if (Main_HomePage.isConnect)
					SendMessage.lightSensorSwitch(buttonObj.getID(), data[0]);
			}
		});
	}

	private void initListItem() {
		// Called again on every popup dismiss, so the lists are emptied first or the rows would
		// pile up.
		mInfraredItem.clear();
		mLightItem.clear();
		mStartItem.clear();
		for (int i = 0; i < mInfraredText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mInfraredText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			// Row 0 (leave) reads slot 2 and row 1 (near) reads slot 1, the same slots onItemClick
			// hands to the picker.
			if (i == 0) {
				if (data[i + 2] != (byte) 0xff && senceText != null) {
					int index = data[i + 2];
					// An index past the current scene list, such as 5 with three scenes, shows the
					// nonentity text instead of reading out of bounds.
					if (senceText.length > index)
						map.put("text1", senceText[index]);
					else {
						map.put("text1", getResources().getString(
								R.string.main_sensor_nonentity));
					}
				} else {
					map.put("text1", getResources().getString(
							R.string.main_sensor_noabout));
				}
			} else if (i == 1) {
				if (data[i] != (byte) 0xff && senceText != null) {
					int index = data[i];
					if (senceText.length > index)
						map.put("text1", senceText[index]);
					else {
						map.put("text1", getResources().getString(
								R.string.main_sensor_nonentity));
					}

				} else {
					map.put("text1", getResources().getString(
							R.string.main_sensor_noabout));
				}
			}
			mInfraredItem.add(map);
		}
		for (int i = 0; i < mLightText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mLightText[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			// Row 0 (bright) reads slot 3 and row 1 (dark) reads slot 4.
			if (data[i + 3] != (byte) 0xff && senceText != null) {
				int index = data[i + 3];
				if (senceText.length > index)
					map.put("text1", senceText[index]);
				else {
					map.put("text1", getResources().getString(
							R.string.main_sensor_nonentity));
				}

			} else {
				map.put("text1", getResources().getString(
						R.string.main_sensor_noabout));
			}
			mLightItem.add(map);
		}
		// The button list has a single row with no "text" key, showing the scene in slot 5.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("image", R.drawable.easyicon_cn_32);
		if (data[5] != (byte) 0xff) {
			int index = data[5];
			if (senceText.length > index)
				map.put("text1", senceText[index]);
			else {
				map.put("text1", getResources().getString(
						R.string.main_sensor_nonentity));
			}

		} else {
			map.put("text1",
					getResources().getString(R.string.main_sensor_noabout));
		}
		mStartItem.add(map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_ser_light_sensor_back:
			Main_Ser_Sensor_Light.this.finish();
			break;
		// When the picker closes, onDismiss rebuilds the rows from data so they show any slot
		// changed inside the popup, and gives the button object the updated table.
		case R.id.main_sensor_about_back:
			dismissWindow();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// isLeave must be set before inflaterView_aboutAction runs, because that method decides
		// from it whether the delay layout is shown.
		if (arg0.getId() == R.id.main_ser_light_sensor_infrared_lv && arg2 == 0)
			isLeave = true;
		else
			isLeave = false;
		// Each row maps to the table slot the picker edits: button row 5, infrared leave 2 and
		// near 1, light bright 3 and dark 4.
		switch (arg0.getId()) {
		case R.id.main_ser_light_sensor_btn_lv:
			showWindow(inflaterView_aboutAction(5));
			break;
		case R.id.main_ser_light_sensor_infrared_lv:
			switch (arg2) {
			case 0:
				showWindow(inflaterView_aboutAction(2));
				break;
			case 1:
				showWindow(inflaterView_aboutAction(1));
				break;
			}
			break;
		case R.id.main_ser_light_sensor_light_lv:
			switch (arg2) {
			case 0:
				showWindow(inflaterView_aboutAction(3));
				break;
			case 1:
				showWindow(inflaterView_aboutAction(4));
				break;
			}
			break;
		}
	}

	private TextView mAbout_title, mAbout_delay;
	private LinearLayout mAbout_layout;
	private Button mAbout_back;
	private CornerListView mAbout_lv;
	private WheelView mAbout_wheelview;
	private View mAbout_view;

	/**
	 * Inflates a new popup view on each call and rebinds the shared mAbout_ fields to it, so they
	 * always point at the most recently opened picker.
	 */
	private View inflaterView_aboutAction(final int index) {
		mAbout_view = layoutInflater.inflate(R.layout.main_ser_sensor_about,
				null);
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
		mAbout_wheelview.setMainActivity(Main_Ser_Sensor_Light.this);
		// Wheel items 0 to 29 stand for 1 to 30 minutes, so the delay is the item plus one; a
		// stored delay of 5 selects item 4.
		mAbout_wheelview.setAdapter(new NumericWheelAdapter(1, 30));
		mAbout_wheelview.setLabel(getResources().getString(
				R.string.main_sensor_min));
		if (isLeave) {
			mAbout_layout.setVisibility(View.VISIBLE);
			mAbout_wheelview.setCurrentItem(buttonObj.getSensorLightDelay() - 1);
		} else {
			mAbout_layout.setVisibility(View.GONE);
		}
		mAbout_lv = (CornerListView) mAbout_view
				.findViewById(R.id.main_sensor_about_lv);
		// Picker row 0 is the no-scene entry and scene i sits at row i+1. The checked row is
		// therefore 0 for 0xff, i+1 for a known scene, and -1 (nothing checked) when the index is
		// past the scene list.
		if (data[index] != (byte) 0xff) {
			int i = data[index];
			if (i < senceText.length)
				initList(i + 1);
			else
				initList(-1);
		} else
			initList(0);
		mAdapter = new AdapterModel3(getApplicationContext(), mListItem);
		mAbout_lv.setAdapter(mAdapter);
		mAbout_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int arg2, long id) {
						// Row 0 unbinds the slot; any other row r binds scene r-1.
						if (arg2 == 0) {
							data[index] = (byte) 0xff;
							System.out.println("arg2 == 0   " + index);
						} else {
							data[index] = (byte) (arg2 - 1);
							System.out.println("arg2 != 0   " + index);
						}
						// Moves the check mark to the tapped row before the list is refreshed.
						initList(arg2);
						mAdapter.notifyDataSetChanged();
						if (Main_HomePage.isConnect) {
							// Bytes 1 to 5 are sent and the switch byte is left out; for example
							// {0,2,ff,ff,ff,0} sends {2,ff,ff,ff,0}.
							byte[] newdata = new byte[5];
							System.arraycopy(data, 1, newdata, 0,
									newdata.length);
							SendMessage.lightSensorAboutSence(
									buttonObj.getID(), newdata);
						}
					}
				});
		mAbout_back.setOnClickListener(this);
		OnWheelChangedListener Listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mAbout_wheelview.setCurrentItem(newValue);
			}
		};
		mAbout_wheelview.addChangingListener(Listener);
		OnWheelScrollListener ScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The delay is stored and sent only when scrolling stops, so positions passed
				// mid-scroll are never sent.
				int i = wheel.getCurrentItem();
				buttonObj.setSensorLightDelay(i + 1);
				if (Main_HomePage.isConnect)
					SendMessage.lightSensorDelay(buttonObj.getID(), i + 1);
			}
		};
		mAbout_wheelview.addScrollingListener(ScrollListener);
		return mAbout_view;
	}

	/**
	 * Rows for the scene picker. initList refills this list in place, and it is the same list
	 * handed to AdapterModel3 before notifyDataSetChanged is called.
	 */
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();

	private void initList(int p) {
		mListItem.clear();
		// The scene names shifted down by one, with the no-scene text at position 0.
		String[] currentText = new String[senceText.length + 1];
		currentText[0] = getResources().getString(R.string.main_sensor_noabout);
		System.arraycopy(senceText, 0, currentText, 1, senceText.length);
		for (int i = 0; i < currentText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", currentText[i]);
			if (i == p) {
				map.put("image", R.drawable.eq_check);
			} else
				map.put("image", null);
			mListItem.add(map);
		}
	}

	/**
	 * Static, so it outlives this activity instance. It is nulled on dismiss so that a second back
	 * press does nothing.
	 */
	private static PopupWindow popupWindow;

	private void dismissWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private void showWindow(View view) {
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// mBack only supplies the window to attach to; the popup fills the screen from the top.
		popupWindow.showAtLocation(mBack, Gravity.TOP, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Also cleared here, so a dismissal by an outside touch or the back key leaves no
				// stale reference either.
				popupWindow = null;
				initListItem();
				mInfraredAdapter.notifyDataSetChanged();
				mLightAdapter.notifyDataSetChanged();
				mStartAdapter.notifyDataSetChanged();
				mStartAdapter.setSenceID(data[5]);
				buttonObj.setSensorLightData(data);
			}
		});
	}
}
