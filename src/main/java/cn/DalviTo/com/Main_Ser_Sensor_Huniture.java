/*
 * Shows four alarm rows for the current sensor button: under and over temperature, then under and
 * over humidity. Each row has a threshold and a linked scene. onCreate gets the button from the
 * application, findview reads its byte array and the scene names, and initListItem turns the array
 * into rows. Tapping a row opens a full-screen popup listing a no-scene entry plus each scene.
 * Picking an entry rewrites that rule's scene byte in the shared array and, when connected, sends
 * the whole array. Dismissing the popup rebuilds the main list from the same array.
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

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Adapter.SensorAdapter;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.SenceButton;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Ser_Sensor_Huniture extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView mTitle;

	private Button mBack;

	private CornerListView mLv;

	private String[] title;
	private String[] senceText;
	/**
	 * Static, so it is shared by every instance of this activity; dismissWindow nulls it, so a
	 * second dismiss does nothing.
	 */
	private static PopupWindow popupWindow;
	private Activity mainActivity;
	private LayoutInflater layoutInflater;

	private ButtonObj buttonObj = null;
	private SensorAdapter mAdapter;
	/**
	 * Main list rows, each keyed "title", "count" (threshold byte) and "message" (scene name or
	 * placeholder text); initListItem clears and refills it in place.
	 */
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Shared by the main list and the popup: the popup writes scene bytes here and the main list
	 * reads them back when rebuilt.
	 */
	private byte[] data = null;

	ArrayList<SenceButton> senceList = new ArrayList<SenceButton>();

	private View mAbout_view;

	private TextView mAbout_title;

	private CornerListView mAbout_lv;

	private AdapterModel3 mAdapter1;

	private LinearLayout mAbout_layout;

	private Button mAbout_back;

	/**
	 * Popup rows keyed "text" and "image" (check drawable or null); row 0 is the no-scene entry,
	 * so row r stands for scene r-1.
	 */
	private ArrayList<HashMap<String, Object>> mListItem1 = new ArrayList<HashMap<String, Object>>();

	private String[] message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ser_sensor_humiture);
		// The application must already hold a current button, since findview dereferences
		// buttonObj straight away.
		buttonObj = ((DataApplication) getApplication()).getCurrentBtn();
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainActivity = this;
		findview();
	}

	private int getTextSize(int textSize) {
		int mDisplayWidth = MainActivity.mDisplayWidth;
		int mDisplayHeight = MainActivity.mDisplayHeight;
		int chosen = mDisplayWidth > mDisplayHeight ? mDisplayWidth
				: mDisplayHeight;
		// The display size cancels out, so f is always 1/0.27, about 3.70, for a nonzero size;
		// getTextSize(5) gives (int) 18.5 = 18.
		float f = (float) (chosen / (chosen * 0.27));
		int size = (int) ((float) textSize * f);
		return size;
	}

	private void findview() {
		mBack = (Button) findViewById(R.id.main_ser_sensor_huniture_back);
		mTitle = (TextView) findViewById(R.id.main_ser_sensor_huniture_title);
		mLv = (CornerListView) findViewById(R.id.main_ser_sensor_huniture_lv);

		mTitle.setTextSize(getTextSize(5));
		mTitle.setText(buttonObj.getText());
		mBack.setOnClickListener(this);

		data = buttonObj.getSensorTempData();
		// Offline, every scene byte is set to -1, so each row shows the no-scene text; the writes
		// go into the array obtained from buttonObj.
		if (!Main_HomePage.isConnect) {
			data[3] = -1;
			data[5] = -1;
			data[7] = -1;
			data[9] = -1;
		}
		senceList = ((DataApplication) getApplication()).getSenceBtns();
		// Position i in senceText is scene number i, the value the scene bytes store.
		senceText = new String[senceList.size()];
		for (int i = 0; i < senceText.length; i++) {
			senceText[i] = senceList.get(i).getText();
		}

		title = new String[] {
				getResources().getString(R.string.main_sensor_under_temp),
				getResources().getString(R.string.main_sensor_exceed_temp),
				getResources().getString(R.string.main_sensor_under_hum),
				getResources().getString(R.string.main_sensor_exceed_hum) };

		initListItem();
		mAdapter = new SensorAdapter(getApplicationContext(), mainActivity,
				mListItem);
		mLv.setAdapter(mAdapter);
		mLv.setOnItemClickListener(this);
	}

	private void initListItem() {
		mListItem.clear();
		// data holds (threshold, scene index) pairs starting at offset 2
		int n = 2;
		int m = 3;
		for (int i = 0; i < title.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("title", title[i]);
			map.put("count", data[n]);
			n = n + 2;

			// Example with three scenes: a scene byte of 2 shows senceText[2], while 7 shows the
			// nonentity text.
			if (data[m] != -1) {
				int num = (int) data[m];
				if (num < senceText.length) {
					map.put("message", senceText[num]);
				} else {
					map.put("message", getResources().getString(
							R.string.main_sensor_nonentity));
				}
			} else {
				map.put("message",
						getResources()
								.getString(R.string.main_sensor_noabout));
			}
			m = m + 2;
			mListItem.add(map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing the popup with its back button rebuilds the main list in onDismiss, so the rows
		// pick up the scene bytes changed in data.
		case R.id.main_sensor_about_back:
			dismissWindow();
			break;
		case R.id.main_ser_sensor_huniture_back:
			Main_Ser_Sensor_Huniture.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.main_ser_sensor_huniture_lv:
			int m = 0;
			// Maps list row p to scene byte 3 + 2p, the same offsets initListItem reads.
			switch (position) {
			case 0:
				m = 3;
				break;
			case 1:
				m = 5;
				break;
			case 2:
				m = 7;
				break;
			case 3:
				m = 9;
				break;
			default:
				break;
			}
			View v = inflaterView_aboutAction(m);
			showWindow(v);

			System.out.println("wheel值是：" + data[position + 2] + "   "
					+ "场景值是:" + data[position + 3]);
			break;

		default:
			break;
		}
	}

	private View inflaterView_aboutAction(final int index) {
		mAbout_view = layoutInflater.inflate(R.layout.main_ser_sensor_about,
				null);
		mAbout_title = (TextView) mAbout_view
				.findViewById(R.id.main_sensor_about_title);
		mAbout_back = (Button) mAbout_view
				.findViewById(R.id.main_sensor_about_back);
		mAbout_layout = (LinearLayout) mAbout_view
				.findViewById(R.id.main_sensor_about_delay_layout);

		mAbout_title.setTextSize(getTextSize(5));
		mAbout_layout.setVisibility(View.GONE);

		mAbout_lv = (CornerListView) mAbout_view
				.findViewById(R.id.main_sensor_about_lv);

		// Popup rows are scene index plus one because row 0 is the no-scene entry. A stored 2
		// checks row 3, -1 checks row 0, and an out-of-range index passes -1, which checks no row.
		if (data[index] != -1) {
			if (data[index] < senceText.length) {
				initList(data[index] + 1);
			} else {
				initList(-1);
			}
		} else {
			initList(0);
		}

		mAdapter1 = new AdapterModel3(getApplicationContext(), mListItem1);
		mAbout_lv.setAdapter(mAdapter1);
		mAbout_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Inverse of the plus-one mapping: row 0 stores -1 and row p stores p-1 as a byte.
				if (position == 0) {
					data[index] = -1;
					System.out.println("arg2 == 0   " + index);
				} else {
					data[index] = (byte) (position - 1);
					System.out.println("arg2 != 0   " + index);
				}
				initList(position);
				mAdapter1.notifyDataSetChanged();
				// The whole array goes out with the button ID only when connected; offline the
				// change stays local.
				if (Main_HomePage.isConnect) {
					SendMessage.HunSensorAboutSence(buttonObj.getID(), data);
				}
			}
		});

		mAbout_back.setOnClickListener(this);
		return mAbout_view;
	}

	private void initList(int position) {
		mListItem1.clear();

		// One slot longer than senceText: the placeholder goes first and the scene names are
		// shifted up by one.
		String[] currentText = new String[senceText.length + 1];
		currentText[0] = getResources().getString(R.string.main_sensor_noabout);

		System.arraycopy(senceText, 0, currentText, 1, senceText.length);

		for (int j = 0; j < currentText.length; j++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", currentText[j]);
			// A position of -1 or beyond the last row leaves every row unchecked.
			if (j == position) {
				map.put("image", R.drawable.eq_check);
			} else {
				map.put("image", null);
			}
			mListItem1.add(map);
		}
	}

	/**
	 * 关闭弹出时窗口
	 */
	private void dismissWindow() {
		if (popupWindow != null) {
			// dismiss fires the listener set in showWindow, which rebuilds the main list.
			popupWindow.dismiss();
			popupWindow = null;
		}

	}

	/**
	 * 弹出PopupWindow
	 */
	private void showWindow(View parent) {
		popupWindow = new PopupWindow(parent, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Any dismissal, including an outside touch or the device back key, rebuilds the main
		// list in onDismiss.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// mBack only provides the window to attach to; the popup fills the screen from the top.
		popupWindow.showAtLocation(mBack, Gravity.TOP, 0, 0);

		// Registering after showAtLocation still catches every later dismissal, since none can
		// happen before this line runs.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				initListItem();
				// A fresh adapter over the refilled mListItem makes the list redraw with the new
				// scene texts.
				mAdapter = new SensorAdapter(getApplicationContext(),
						mainActivity, mListItem);
				mLv.setAdapter(mAdapter);
			}
		});
	}
}
