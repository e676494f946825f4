/*
 * Shows the lists a user picks from when adding a condition to an action: one fixed time row, two
 * lists built from devices of type 0x0e and two from devices of type 0x0f. onCreate calls
 * findView, which calls initListItem, which in turn calls initSensor. initSensor fills mBodyList
 * and mTempList, initListItem turns them into row maps, and findView binds those maps to adapters.
 * onItemClick reads mBodyList and mTempList by row position and opens the matching detail screen
 * with that device's id and text, so the row order and these two lists must stay in step.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel2;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.NoScrollBarListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Addsence_Action_Condition_Add extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Row data for the five lists; each row is a map with a single "text" key handed to
	 * AdapterModel2. The body and light lists hold the same map objects, as do the temperature and
	 * humidity lists.
	 */
	private ArrayList<HashMap<String, Object>> mTimeListItem = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> mBodyListItem = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> mLingListItem = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> mTempListItem = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> mHumListItem = new ArrayList<HashMap<String, Object>>();

	private NoScrollBarListView mTimeLV, mBodyLV, mLingLV, mTempLV, mHumLV;
	private AdapterModel2 mTimeAdapter, mBodyAdapter, mLingAdapter,
			mTempAdapter, mHumAdapter;
	private TextView mTitle, mTimeText, mBodyText, mLingText, mTempText,
			mHumText;

	private Button mBack;

	/**
	 * Devices behind the rows, in the same order as mBodyListItem and mTempListItem; onItemClick
	 * indexes them with the clicked position.
	 */
	private ArrayList<ButtonObj> mBodyList = new ArrayList<ButtonObj>();
	private ArrayList<ButtonObj> mTempList = new ArrayList<ButtonObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_action_condition_add);
		((DataApplication) getApplication()).getActivityList().clear();
		((DataApplication) getApplication()).getActivityList().add(this);

		findView();
	}

	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is the API level as a string; the custom exit animation runs only when
		// it parses above 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	// Scales the given size by a fixed factor based on the longer screen side
	private int getTextSize(int size) {
		// The factor max / (max * 0.27) cancels to about 3.70 for any nonzero side, so size 5
		// gives 18 and size 4 gives 14; if both sides are 0 the division yields NaN and the result
		// is 0.
		int max = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		float num = (float) (max / (max * 0.27));
		return (int) (size * num);
	}

	private void findView() {
		mBack = (Button) findViewById(R.id.main_addsence_action_condition_add_back);
		mTitle = (TextView) findViewById(R.id.main_addsence_action_condition_add_title);
		mTimeText = (TextView) findViewById(R.id.main_addsence_action_condition_add_timetext);
		mBodyText = (TextView) findViewById(R.id.main_addsence_action_condition_add_bodytext);
		mLingText = (TextView) findViewById(R.id.main_addsence_action_condition_add_lingtext);
		mTempText = (TextView) findViewById(R.id.main_addsence_action_condition_add_temptext);
		mHumText = (TextView) findViewById(R.id.main_addsence_action_condition_add_humtext);

		mTitle.setTextSize(getTextSize(5));
		mTimeText.setTextSize(getTextSize(4));
		mBodyText.setTextSize(getTextSize(4));
		mLingText.setTextSize(getTextSize(4));
		mTempText.setTextSize(getTextSize(4));
		mHumText.setTextSize(getTextSize(4));

		mBack.setOnClickListener(this);

		mTimeLV = (NoScrollBarListView) findViewById(R.id.main_addsence_action_condition_add_timelv);
		mBodyLV = (NoScrollBarListView) findViewById(R.id.main_addsence_action_condition_add_bodylv);
		mLingLV = (NoScrollBarListView) findViewById(R.id.main_addsence_action_condition_add_linglv);
		mTempLV = (NoScrollBarListView) findViewById(R.id.main_addsence_action_condition_add_templv);
		mHumLV = (NoScrollBarListView) findViewById(R.id.main_addsence_action_condition_add_hunlv);

		// Row data must exist before the adapters below are created from these lists.
		initListItem();

		mTimeAdapter = new AdapterModel2(getApplicationContext(), mTimeListItem);
		mTimeLV.setAdapter(mTimeAdapter);
		mBodyAdapter = new AdapterModel2(getApplicationContext(), mBodyListItem);
		mBodyLV.setAdapter(mBodyAdapter);
		mLingAdapter = new AdapterModel2(getApplicationContext(), mLingListItem);
		mLingLV.setAdapter(mLingAdapter);
		mTempAdapter = new AdapterModel2(getApplicationContext(), mTempListItem);
		mTempLV.setAdapter(mTempAdapter);
		mHumAdapter = new AdapterModel2(getApplicationContext(), mHumListItem);
		mHumLV.setAdapter(mHumAdapter);

		// One listener serves all five lists; onItemClick tells them apart by the list's view id.
		mTimeLV.setOnItemClickListener(this);
		mBodyLV.setOnItemClickListener(this);
		mLingLV.setOnItemClickListener(this);
		mTempLV.setOnItemClickListener(this);
		mHumLV.setOnItemClickListener(this);
	}

	/**
	 * Fills mBodyList and mTempList from the device list, taken from getDevices when
	 * Main_HomePage.isConnect is set and from getModeDevices otherwise. Both lists are cleared
	 * first, so repeated calls do not duplicate entries.
	 */
	private void initSensor() {
		mBodyList.clear();
		mTempList.clear();

		ArrayList<ButtonObj> mList;
		if (Main_HomePage.isConnect) {
			mList = ((DataApplication) getApplication()).getDevices();
		} else {
			mList = ((DataApplication) getApplication()).getModeDevices();
		}

		ArrayList<ButtonObj> mItemList = new ArrayList<ButtonObj>();
		for (int i = 0; i < mList.size(); i++) {
			ButtonObj mButtonObj = mList.get(i);
			// A group is expanded one level: its items are matched by type alone, without checking
			// whether an item is itself a group. Devices of any other type are skipped.
			if (mButtonObj.getIsGroup()) {
				mItemList = mButtonObj.getItemList();
				for (int j = 0; j < mItemList.size(); j++) {
					ButtonObj tempButtonObj = mItemList.get(j);
					if (tempButtonObj.getType() == 0x0e) {
						mBodyList.add(tempButtonObj);
					} else if (tempButtonObj.getType() == 0x0f) {
						mTempList.add(tempButtonObj);
					}
				}
			} else {
				if (mButtonObj.getType() == 0x0e) {
					mBodyList.add(mButtonObj);
				} else if (mButtonObj.getType() == 0x0f) {
					mTempList.add(mButtonObj);
				}
			}
		}
	}

	private void initListItem() {

		// initSensor must run first, because the row lists below are built from its results.
		initSensor();

		mTimeListItem.clear();
		mBodyListItem.clear();
		mLingListItem.clear();
		mTempListItem.clear();
		mHumListItem.clear();

		// The time list always has exactly one row, whatever devices exist.
		HashMap<String, Object> mMap = new HashMap<String, Object>();
		mMap.put("text", getResources().getString(R.string.main_time1));
		mTimeListItem.add(mMap);

		// One new map per device, shared by the body and light lists, so row i in both stands for
		// mBodyList.get(i).
		if (mBodyList.size() > 0) {
			for (int i = 0; i < mBodyList.size(); i++) {
				mMap = new HashMap<String, Object>();
				mMap.put("text", mBodyList.get(i).getText());
				mBodyListItem.add(mMap);
				mLingListItem.add(mMap);
			}
		} else {
			// With no matching device a single placeholder row is shown; onItemClick ignores taps
			// on it because it checks the device list size first.
			mMap = new HashMap<String, Object>();
			mMap.put("text", getResources()
					.getString(R.string.main_condition_body_no));
			mBodyListItem.add(mMap);
			mLingListItem.add(mMap);
		}

		// Same scheme for type 0x0f devices, feeding the temperature and humidity lists.
		if (mTempList.size() > 0) {
			for (int i = 0; i < mTempList.size(); i++) {
				mMap = new HashMap<String, Object>();
				mMap.put("text", mTempList.get(i).getText());
				mTempListItem.add(mMap);
				mHumListItem.add(mMap);
			}
		} else {
			mMap = new HashMap<String, Object>();
			mMap.put("text", getResources().getString(
					R.string.main_condition_temp_no));
			mTempListItem.add(mMap);
			mHumListItem.add(mMap);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Parsed once for the transition checks in every branch below.
		int sysVersion = Integer.valueOf(android.os.Build.VERSION.SDK);

		switch (parent.getId()) {
		case R.id.main_addsence_action_condition_add_timelv:
			Intent mIntent = new Intent();
			mIntent.setClass(Main_Addsence_Action_Condition_Add.this,
					Main_Addsence_Action_Condition_Time.class);
			// The time screen gets only the add flag; the device screens also receive the device
			// id as "btnid" and its text as "title", from which they build the condition.
			mIntent.putExtra("isadd", true);
			startActivity(mIntent);
			if (sysVersion > 5) {
				overridePendingTransition(R.anim.in_from_right,
						R.anim.main_zoom_out);
			}
			break;
		case R.id.main_addsence_action_condition_add_bodylv:
			// Guards the placeholder row: with an empty mBodyList the only row is the placeholder,
			// and position 0 would have no device to read.
			if (mBodyList.size() > 0) {
				mIntent = new Intent();
				mIntent.setClass(Main_Addsence_Action_Condition_Add.this,
						Main_Addsence_Action_Condition_Body.class);
				mIntent.putExtra("isadd", true);
				mIntent.putExtra("btnid", mBodyList.get(position).getID());
				mIntent.putExtra("title", mBodyList.get(position).getText());
				startActivity(mIntent);
				if (sysVersion > 5) {
					overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
			}
			break;
		// The light list opens its own screen but reads mBodyList, since its rows mirror the body
		// list.
		case R.id.main_addsence_action_condition_add_linglv:
			if (mBodyList.size() > 0) {
				mIntent = new Intent();
				mIntent.setClass(Main_Addsence_Action_Condition_Add.this,
						Main_Addsence_Action_Condition_Light.class);
				mIntent.putExtra("isadd", true);
				mIntent.putExtra("btnid", mBodyList.get(position).getID());
				mIntent.putExtra("title", mBodyList.get(position).getText());
				startActivity(mIntent);
				if (sysVersion > 5) {
					overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
			}
			break;
		case R.id.main_addsence_action_condition_add_templv:
			if (mTempList.size() > 0) {
				mIntent = new Intent();
				mIntent.setClass(Main_Addsence_Action_Condition_Add.this,
						Main_Addsence_Action_Condition_Temp.class);
				mIntent.putExtra("isadd", true);
				mIntent.putExtra("btnid", mTempList.get(position).getID());
				mIntent.putExtra("title", mTempList.get(position).getText());
				startActivity(mIntent);
				if (sysVersion > 5) {
					overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
			}
			break;
		// Humidity rows mirror the temperature list, so the device again comes from mTempList.
		case R.id.main_addsence_action_condition_add_hunlv:
			if (mTempList.size() > 0) {
				mIntent = new Intent();
				mIntent.setClass(Main_Addsence_Action_Condition_Add.this,
						Main_Addsence_Action_Condition_Humidity.class);
				mIntent.putExtra("isadd", true);
				mIntent.putExtra("btnid", mTempList.get(position).getID());
				mIntent.putExtra("title", mTempList.get(position).getText());
				startActivity(mIntent);
				if (sysVersion > 5) {
					overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_addsence_action_condition_add_back:
			((DataApplication) getApplication()).getActivityList().remove(this);
			finish();
			break;
		default:
			break;
		}
	}
}
