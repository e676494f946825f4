/*
 * Lets the user create or edit one air-conditioner action inside a scene and stores it as a
 * 33-byte data array. onCreate either builds a fresh array with fixed header bytes (add mode) or
 * copies the bytes of an existing action (edit mode). initView then loads that array into wheels
 * and a power switch. Wheel scrolls and switch toggles write back into the same array. Save
 * recomputes byte 22, stores the array on the action, puts the action into the shared scene button
 * and signals the scene or security screen through its static handler.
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
import cn.DalviTo.Adapter.ArrayWheelAdapter;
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

public class Main_Addsence_AC extends Activity implements View.OnClickListener {

	/**
	 * Buttons for leaving the screen and for saving the edited action.
	 */
	private Button mBack, mSave;
	private TextView mTitle, powertext, delaytext, temptext, modetext, speedtext, dirtext;
	/**
	 * Seven wheels, each bound to one byte of mData: hour 0, minutes 1, seconds 2, temperature 9,
	 * mode 8, speed 10, direction 11.
	 */
	private WheelView mHour, mMins, mSecond, mTemp, mMode, mSpeed, mDir;
	private String[] mModeText, mSpeedText, mDirText;
	private SwitchView mPower;
	private SenceButton mSenceButton;
	/**
	 * Always set by onCreate: a new action in add mode, or the scene button's existing action at
	 * index in edit mode.
	 */
	private Main_Addsence_Action mAction = null;
	private String mTitleText;
	private int mBtnID;
	/**
	 * Chosen from the "isadd" extra; decides whether save appends a new action or replaces the one
	 * at index.
	 */
	private boolean isAdd;
	/**
	 * Position of the edited action in the scene button's action list; only read in edit mode.
	 */
	private int index;
	/**
	 * Working copy of the action bytes; nothing reaches the action until save calls setActionData.
	 */
	private byte[] mData;
	private CornerListView mListView;
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private AdapterModel1 mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_ac);

		// The launching intent must carry extras; "id" is read in both modes but is only used in
		// add mode, as the action ID and the key into the AC data map.
		mBtnID = getIntent().getExtras().getInt("id");
		mTitleText = getIntent().getExtras().getString("title");
		isAdd = getIntent().getExtras().getBoolean("isadd");
		mSenceButton = ((DataApplication) getApplication()).getSenceBtn();
		if (isAdd) {
			int[] data = ((DataApplication) getApplication())
					.getacData().get(mBtnID);
			// Unset bytes start at zero, so hour, minutes, seconds, mode, speed, direction and
			// power all begin at index 0.
			mData = new byte[33];
			mData[3] = 0x16;
			mData[4] = 0x02;
			mData[5] = 0x10;
			if (data != null) {
				// Splits data[12] into low then high byte; for example 300 gives 44 in byte 6 and
				// 1 in byte 7. With no entry for mBtnID both bytes stay 0.
				mData[6] = (byte) (data[12] % 256);
				mData[7] = (byte) (data[12] / 256);
			}		
			// A temperature wheel index of 9 is shown as 25°C, since that wheel starts at 16.
			mData[9] = 0x09;
			// Initial byte 22 is the byte-wrapped sum of bytes 3 to 21; save recomputes it from
			// zero.
			for (int i = 3; i < 22; i++)
				mData[22] += mData[i];
			mData[23] = 8;

			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(101);
			mAction.setActionID(mBtnID);

		} else {
			index = getIntent().getExtras().getInt("index");

			mAction = mSenceButton.getSenceActions()
					.get(index);
			// Copies the stored bytes so that leaving with back discards the wheel edits.
			byte[] data = mAction.getActionData();
			mData = new byte[data.length];
			System.arraycopy(data, 0, mData, 0, mData.length);
		}
		initView();
	}

	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a numeric string; the custom transition is only applied above API
		// level 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	// 获取缩放后的文字大小
	private int getTextSize(int size) {
		int screenW = MainActivity.mDisplayWidth;
		int screenH = MainActivity.mDisplayHeight;
		int biggerSize = screenW > screenH ? screenW : screenH;
		// The ratio biggerSize / (biggerSize * 0.27) is about 3.7 for any nonzero screen size, so
		// size 5 gives 18 and size 4 gives 14. A zero dimension yields NaN, which the int cast
		// turns into 0.
		return (int) ((float) size * (float) (biggerSize / (biggerSize * 0.27)));
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.main_addsence_ac_back);
		mSave = (Button) findViewById(R.id.main_addsence_ac_save);
		mTitle = (TextView) findViewById(R.id.main_addsence_ac_title);
		powertext = (TextView) findViewById(R.id.main_addsence_ac_powertext);
		delaytext = (TextView) findViewById(R.id.main_addsence_ac_delaytext);
		temptext = (TextView) findViewById(R.id.main_addsence_ac_temptext);
		modetext = (TextView) findViewById(R.id.main_addsence_ac_modetext);
		speedtext = (TextView) findViewById(R.id.main_addsence_ac_speedtext);
		dirtext = (TextView) findViewById(R.id.main_addsence_ac_dirtext);

		// 增加前提条件
		mListView = (CornerListView) findViewById(R.id.main_addsence_ac_listview);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text",
				getResources().getString(R.string.main_addsence_executeon));
		// Shows the current condition count; onResume rewrites this same entry after the condition
		// screen returns.
		map1.put("text1",
				mAction.getConditions().size()
						+ getResources().getString(
								R.string.main_addsence_executeon1));
		mListItem.add(map1);
		mAdapter = new AdapterModel1(this.getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// Scene button ID 0xFE is also the case that save routes to the security screen's handler.
		if (mSenceButton.getID() == 0xFE)
			mListView.setVisibility(View.GONE);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((DataApplication) getApplication()).setAction(mAction);
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_AC.this,
						Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
					overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
			}
		});
		// 类型为2时隐藏前提条件列表
		int type = ((DataApplication) getApplication()).getSenceOrSecurity();
		if (type == 2) 
			mListView.setVisibility(View.GONE);

		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		powertext.setTextSize(getTextSize(4));
		delaytext.setTextSize(getTextSize(4));
		temptext.setTextSize(getTextSize(4));
		modetext.setTextSize(getTextSize(4));
		speedtext.setTextSize(getTextSize(4));
		dirtext.setTextSize(getTextSize(4));
		mTitle.setText(mTitleText);
		mPower = (SwitchView) findViewById(R.id.main_addsence_ac_power);
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);

		mHour = (WheelView) findViewById(R.id.main_addsence_ac_hour);
		mMins = (WheelView) findViewById(R.id.main_addsence_ac_mins);
		mSecond = (WheelView) findViewById(R.id.main_addsence_ac_second);
		mTemp = (WheelView) findViewById(R.id.main_addsence_ac_tem);
		mMode = (WheelView) findViewById(R.id.main_addsence_ac_mode);
		mSpeed = (WheelView) findViewById(R.id.main_addsence_ac_speed);
		mDir = (WheelView) findViewById(R.id.main_addsence_ac_dir);

		mModeText = new String[] {
				getResources().getString(R.string.main_addsence_ac_auto),
				getResources().getString(R.string.main_addsence_ac_cool),
				getResources().getString(R.string.main_addsence_ac_xeransis),
				getResources().getString(R.string.main_addsence_ac_blast),
				getResources().getString(R.string.main_addsence_ac_hot) };
		mSpeedText = new String[] {
				getResources().getString(R.string.main_addsence_ac_auto),
				getResources().getString(R.string.main_addsence_ac_low),
				getResources().getString(R.string.main_addsence_ac_mid),
				getResources().getString(R.string.main_addsence_ac_hight) };
		mDirText = new String[] {
				getResources().getString(R.string.main_addsence_ac_auto),
				getResources().getString(R.string.main_addsence_ac_updown),
				getResources().getString(R.string.main_addsence_ac_leftright) };

		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));
		mTemp.setLabel("°C");

		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		// 17 items for 16 to 32 °C, so a stored byte equals the temperature minus 16.
		mTemp.setAdapter(new NumericWheelAdapter(16, 32));
		mMode.setAdapter(new ArrayWheelAdapter<String>(mModeText));
		mSpeed.setAdapter(new ArrayWheelAdapter<String>(mSpeedText));
		mDir.setAdapter(new ArrayWheelAdapter<String>(mDirText));

		// Applied in both modes; in add mode byte 9 was just set to 9.
		mTemp.setCurrentItem(mData[9]);
		if (!isAdd) {
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// An odd byte 19 means on and even means off. A negative byte gives a remainder of -1
			// in Java, so neither branch runs and the switch keeps its default state.
			if (mData[19] % 2 == 0)
				mPower.setState(false);
			else if (mData[19] % 2 == 1)
				mPower.setState(true);
			mMode.setCurrentItem(mData[8]);
			mSpeed.setCurrentItem(mData[10]);
			mDir.setCurrentItem(mData[11]);
		}

		// ////////////////////添加滚轮监听///////////////
		OnWheelChangedListener mWheelListener = new OnWheelChangedListener() {
			// Only moves the wheel that fired to the new value; the byte is written later, when
			// scrolling finishes.
			public void onChanged(WheelView wheel, int oldValue, int value) {
				if (wheel.getId() == R.id.main_addsence_ac_hour) {
					mHour.setCurrentItem(value);
				} else if (wheel.getId() == R.id.main_addsence_ac_mins) {
					mMins.setCurrentItem(value);
				} else if (wheel.getId() == R.id.main_addsence_ac_second) {
					mSecond.setCurrentItem(value);
				} else if (wheel.getId() == R.id.main_addsence_ac_tem) {
					mTemp.setCurrentItem(value);
				} else if (wheel.getId() == R.id.main_addsence_ac_mode) {
					mMode.setCurrentItem(value);
				} else if (wheel.getId() == R.id.main_addsence_ac_speed) {
					mSpeed.setCurrentItem(value);
				} else if (wheel.getId() == R.id.main_addsence_ac_dir) {
					mDir.setCurrentItem(value);
				}
			}
		};

		mHour.addChangingListener(mWheelListener);
		mMins.addChangingListener(mWheelListener);
		mSecond.addChangingListener(mWheelListener);
		mTemp.addChangingListener(mWheelListener);
		mMode.addChangingListener(mWheelListener);
		mSpeed.addChangingListener(mWheelListener);
		mDir.addChangingListener(mWheelListener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			// Stores the wheel's index, not its shown text, so the hour byte holds 0–6 and the
			// temperature byte holds 0–16.
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getId() == R.id.main_addsence_ac_hour) {
					mData[0] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_ac_mins) {
					mData[1] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_ac_second) {
					mData[2] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_ac_tem) {
					mData[9] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_ac_mode) {
					mData[8] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_ac_speed) {
					mData[10] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_ac_dir) {
					mData[11] = (byte) wheel.getCurrentItem();
					// Direction is written both to byte 11, which is read back on edit, and to
					// byte 13.
					mData[13] = (byte) wheel.getCurrentItem();
				}
			}

		};
		mHour.addScrollingListener(scrollListener);
		mMins.addScrollingListener(scrollListener);
		mSecond.addScrollingListener(scrollListener);
		mTemp.addScrollingListener(scrollListener);
		mMode.addScrollingListener(scrollListener);
		mSpeed.addScrollingListener(scrollListener);
		mDir.addScrollingListener(scrollListener);

		mPower.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			public void toggleToOn() {
				mPower.toggleSwitch(true);
				int ret = 0;
				ret |= 0x01;
				// Bits 0 and 5 give 0x21 (33), an odd value, which initView reads back as on.
				ret |= 0x01<<5;
				mData[19] = (byte) ret;
			}

			public void toggleToOff() {
				mPower.toggleSwitch(false);
				int ret = 0;
				ret |= 0x00;
				ret |= 0x00<<5;
				// Clears the whole byte to 0, which reads back as off.
				mData[19] = (byte) ret;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Row 0 is the only row added in initView; refreshing here picks up conditions changed in
		// the condition screen.
		mListItem.get(0).put(
				"text1",
				mAction.getConditions().size()
						+ getResources().getString(
								R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_addsence_ac_back:
			finish();
			break;
		case R.id.main_addsence_ac_save:
			// Byte 22 becomes the sum of bytes 3 to 21 (wrapping byte arithmetic), after all wheel
			// and switch edits; reset first, or the sum adds onto the old checksum.
			mData[22] = 0;
			for (int i = 3; i < 22; i++)
				mData[22] += mData[i];
			mAction.setActionData(mData);
			if (isAdd == true) {
				// In add mode the same action object is appended on each save, because mAction is
				// created only once in onCreate.
				mSenceButton.getSenceActions().add(mAction);
			} else {
				// Inserting at index pushes the old action to index + 1, which the next line
				// removes. The list keeps its length and order with the edited action in place.
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index + 1);
			}
			((DataApplication) getApplication()).setSenceBtn(mSenceButton);
			// ID 0xFE selects the security screen's handler and any other ID selects the scene
			// editor's. Each is null-checked, and if it is missing no message is sent, although
			// the action is still saved.
			if (mSenceButton.getID() == 0xFE) {
				if (Main_Ser_Security.myhandler != null) {
					Message m = new Message();
					m.what = 0x01;
					Main_Ser_Security.myhandler.sendMessage(m);
				}
			} else {
				if (Main_AddSence.myhandler != null) {
					Message m = new Message();
					m.what = 0x01;
					Main_AddSence.myhandler.sendMessage(m);
				}
			}
			finish();
			break;
		}
	}
}
