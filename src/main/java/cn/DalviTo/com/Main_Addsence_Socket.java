/*
 * Edits one scene action that switches a power state on or off after a delay, keeping hour,
 * minute, second and on/off in the byte array mData at positions 0, 1, 2 and 3. onCreate reads the
 * intent extras and the shared SenceButton, then initView either copies an existing action's bytes
 * (edit) or makes a new 33-byte record with action type 3 (add). The wheels write mData when
 * scrolling finishes and the switch writes byte 3 on each toggle. Save hands mData to the action,
 * puts it into the scene's action list and sends message 1 to the parent screen's handler.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel1;
import cn.DalviTo.Adapter.NumericWheelAdapter;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.OnWheelChangedListener;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.SwitchView;
import cn.DalviTo.Tool.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Addsence_Socket extends Activity implements View.OnClickListener
{

	private Button mBack = null;
	private Button mSave = null;
	private TextView mTitle = null;
	private TextView powertext = null;
	private TextView delaytext = null;
	private WheelView mHour = null;
	private WheelView mMins = null;
	private WheelView mSecond = null;
	private CornerListView mListView = null;
	private SwitchView mPower = null;
	private SenceButton mSenceButton = null;
	private AdapterModel1 mAdapter = null;
	private int mBtnID = 0;
	private boolean isAdd = false;
	/**
	 * Position of the edited action in the scene's action list; only set when editing.
	 */
	private int index = 0;
	private String mTitleText = "";
	private Main_Addsence_Action mAction = null;
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Working bytes of the action; only handed to the action on Save, so Back leaves it unapplied.
	 */
	private byte mData[] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_socket);
		// getExtras() must not be null; the caller has to pass these extras.
		mBtnID = this.getIntent().getExtras().getInt("id");
		mTitleText = this.getIntent().getExtras().getString("title");
		isAdd = this.getIntent().getExtras().getBoolean("isadd");
		mSenceButton = ((DataApplication) getApplication()).getSenceBtn();
		if (!isAdd)
		{
			index = this.getIntent().getExtras().getInt("index");
		}
		initView(isAdd);
	}

	public void finish()
	{
		super.finish();
		if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
			this.overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}

	/**
	 * The display dimension cancels out: number divided by 0.27, truncated, e.g. 5 gives 18.
	 */
	private int getTextSize(int number)
	{
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		int size = (width > height ? width : height);
		return (int) ((float) number * (float) ((float) size / (size * 0.27)));
	}

	private void initView(boolean isadd)
	{
		mBack = (Button) findViewById(R.id.main_addsence_socket_back);
		mSave = (Button) findViewById(R.id.main_addsence_socket_save);
		mTitle = (TextView) findViewById(R.id.main_addsence_socket_title);
		powertext = (TextView) findViewById(R.id.main_addsence_socket_powertext);
		delaytext = (TextView) findViewById(R.id.main_addsence_socket_delaytext);
		
		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		powertext.setTextSize(getTextSize(4));
		delaytext.setTextSize(getTextSize(4));
		
		mTitle.setText(mTitleText);
		mPower = (SwitchView) findViewById(R.id.main_addsence_socket_power);

		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mHour = (WheelView) findViewById(R.id.main_addsence_socket_hour);
		mMins = (WheelView) findViewById(R.id.main_addsence_socket_mins);
		mSecond = (WheelView) findViewById(R.id.main_addsence_socket_second);
		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));

		// Wheel positions equal the stored values: hours 0 to 6, minutes and seconds 0 to 59.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));

		if (!isAdd)
		{
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] data = mAction.getActionData();
			mData = new byte[data.length];
			// Scrolls and toggles change this copy, not the array returned by getActionData.
			System.arraycopy(data, 0, mData, 0, mData.length);
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Only a stored 1 shows the switch as on; any other byte shows it off.
			mPower.toggleSwitch(mData[3] == 1);
		}
		else
		{
			// All bytes start at 0, so a save without touching the wheels or switch stores a zero
			// delay and 0 in the power byte.
			mData = new byte[33];
			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(3);
			mAction.setActionID(mBtnID);
		}

		mListView = (CornerListView) findViewById(R.id.main_addsence_socket_condition);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		map.put("text1", mAction.getConditions().size() + (getResources().getString(R.string.main_addsence_executeon1)));
		mListItem.add(map);
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// A scene button ID of 254 hides the condition row (8 is View.GONE) and makes Save notify
		// Main_Ser_Security instead.
		if (mSenceButton.getID() == 254)
		{
			mListView.setVisibility(8);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			// Passes the action through DataApplication; onResume rereads its condition count on
			// return.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				((DataApplication) getApplication()).setAction(mAction);
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_Socket.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
					Main_Addsence_Socket.this.overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			}
		});
		int senceOrSecurity = ((DataApplication) getApplication()).getSenceOrSecurity();
		if (senceOrSecurity == 2)
		{
			mListView.setVisibility(8);
		}

		OnWheelChangedListener changedListener = new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// Only repositions the wheel; mData is written by the scroll listener below.
				if (wheel.getId() == R.id.main_addsence_socket_hour)
				{
					mHour.setCurrentItem(newValue);
				}
				else if (wheel.getId() == R.id.main_addsence_socket_mins)
				{
					mMins.setCurrentItem(newValue);
				}
				else if (wheel.getId() == R.id.main_addsence_socket_second)
				{
					mSecond.setCurrentItem(newValue);
				}
			}

		};

		mHour.addChangingListener(changedListener);
		mMins.addChangingListener(changedListener);
		mSecond.addChangingListener(changedListener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// Records each wheel's final position into its byte once scrolling stops.
				if (wheel.getId() == R.id.main_addsence_socket_hour)
				{
					mData[0] = (byte) wheel.getCurrentItem();
				}
				else if (wheel.getId() == R.id.main_addsence_socket_mins)
				{
					mData[1] = (byte) wheel.getCurrentItem();
				}
				else if (wheel.getId() == R.id.main_addsence_socket_second)
				{
					mData[2] = (byte) wheel.getCurrentItem();
				}
			}
		};

		mHour.addScrollingListener(scrollListener);
		mMins.addScrollingListener(scrollListener);
		mSecond.addScrollingListener(scrollListener);
		// Each toggle updates the switch view and records 1 for on, 0 for off in byte 3 straight
		// away.
		mPower.setOnStateChangedListener(new SwitchView.OnStateChangedListener()
		{
			@Override
			public void toggleToOn()
			{
				mPower.toggleSwitch(true);
				mData[3] = 1;
			}

			@Override
			public void toggleToOff()
			{
				mPower.toggleSwitch(false);
				mData[3] = 0;
			}
		});

	}

	/**
	 * Runs on every resume, including the first, refreshing the condition count text.
	 */
	protected void onResume()
	{
		super.onResume();
		mListItem.get(0).put("text1", mAction.getConditions().size() + (getResources().getString(R.string.main_addsence_executeon1)));
		mAdapter.notifyDataSetChanged();
	};

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.main_addsence_socket_back:
			finish();
			break;
		case R.id.main_addsence_socket_save:
			// The action keeps a reference to mData, so it is set before the action enters the
			// list.
			mAction.setActionData(mData);
			if (isAdd)
			{
				mSenceButton.getSenceActions().add(mAction);
			}
			else
			{
				// Insert then remove at index + 1 puts the edited action into the old slot; index
				// must lie within the list.
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index + 1);
			}
			((DataApplication) getApplication()).setSenceBtn(mSenceButton);
			// The chosen parent handler receives message 1 only if it is not null.
			if (mSenceButton.getID() == 254)
			{
				if (Main_Ser_Security.myhandler != null)
				{
					Message msg = new Message();
					msg.what = 1;
					Main_Ser_Security.myhandler.sendMessage(msg);
				}
			}
			else
			{
				if (Main_AddSence.myhandler != null)
				{
					Message msg = new Message();
					msg.what = 1;
					Main_AddSence.myhandler.sendMessage(msg);
				}
			}
			finish();
			break;
		}
	}
}
