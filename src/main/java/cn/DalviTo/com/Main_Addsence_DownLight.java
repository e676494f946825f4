/*
 * Edits one scene action for a three-channel light (A, B, C) and stores every setting in the byte
 * array mData. Three wheels set a delay (hours 0–6, minutes and seconds 0–59) and go into bytes
 * 0–2. Byte 3 is the sync flag. Light A's power, flicker and level go into bytes 4–6 when synced
 * and bytes 7–9 otherwise. Lights B and C use bytes 10–12 and 13–15. On save the array is written
 * into the action, the action is put into the scene button's list, and the screen that listed it
 * is sent message 1.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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

public class Main_Addsence_DownLight extends Activity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private Button mBack, mSave;
	/**
	 * Mirrors mData[3]. Light A's switch and seek-bar handlers read it to choose between the
	 * shared slots 4–6 and light A's own slots 7–9.
	 */
	private boolean isSync = false;
	private TextView mLayoutText, mTitle, delaytext;
	private WheelView mHour, mMins, mSecond;
	private SeekBar mBar1, mBar2, mBar3;
	private SwitchView mCheck, mPower1, mPower2, mPower3, mFlick1, mFlick2,
			mFlick3;
	/**
	 * Working copy of the action bytes. Every listener edits it directly, and it reaches the
	 * action only when Save is pressed.
	 */
	private byte[] mData;
	private LinearLayout mLayout1, mLayout2;
	/**
	 * Position of the edited action in the scene button's action list. It is read only when isadd
	 * is false.
	 */
	private int index;
	private int mBtnID = 0;
	private String mTitleText = "";
	private boolean isAdd;
	/**
	 * Either the existing action taken from the list or a new one. The condition row and onResume
	 * both rely on it being set before initView builds the list row.
	 */
	private Main_Addsence_Action mAction = null;
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private CornerListView mListView;
	private AdapterModel1 mAdapter;
	private SenceButton mSenceButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_downlight);
		// The id, title and isadd extras must be present, since getExtras() is dereferenced
		// directly.
		mBtnID = this.getIntent().getExtras().getInt("id");
		mTitleText = this.getIntent().getExtras().getString("title");
		isAdd = getIntent().getExtras().getBoolean("isadd");
		mSenceButton = ((DataApplication) getApplication()).getSenceBtn();
		if (!isAdd)
			index = getIntent().getExtras().getInt("index");

		initView();
	}

	/**
	 * Runs super.finish() first, then overrides the exit animation only when the SDK string parses
	 * to a level above 5.
	 */
	public void finish() {
		super.finish();
		if ((Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5))
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}

	/*
	 * 功能描述：根据分辨率得出相应的字体大小 输入参数：textsize：原始大小 返 回 值：int
	 */
	private int getTextSize(int textsize) {
		int displayWidth = MainActivity.mDisplayWidth;
		int displayHeight = MainActivity.mDisplayHeight;
		int width = 0;
		if (displayWidth > displayHeight)
			width = displayWidth;
		else
			width = displayHeight;

		// The ratio is width / (width * 0.27), so it is about 3.7 for any nonzero width. With
		// textsize 5 this gives 18.5, cast to 18; with 4 it gives 14.8, cast to 14. A width of 0
		// produces NaN, which the int cast turns into 0.
		float scale = (float) (width / (width * 0.27));
		int realSize = (int) (textsize * scale);
		return realSize;
	}

	/*
	 * 功能描述：界面控件加载和监听事件初始化 输入参数：无 返 回 值：void
	 */
	private void initView() {
		mBack = (Button) findViewById(R.id.main_addsence_downlight_back);
		mSave = (Button) findViewById(R.id.main_addsence_downlight_save);
		mTitle = (TextView) findViewById(R.id.main_addsence_downlight_title);
		delaytext = (TextView) findViewById(R.id.main_addsence_downlight_delaytext);
		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		delaytext.setTextSize(getTextSize(4));

		mTitle.setText(mTitleText);
		mLayoutText = (TextView) findViewById(R.id.main_addsence_downlight_text1);
		mHour = (WheelView) findViewById(R.id.main_addsence_downlight_hour);
		mMins = (WheelView) findViewById(R.id.main_addsence_downlight_mins);
		mSecond = (WheelView) findViewById(R.id.main_addsence_downlight_second);
		mBar1 = (SeekBar) findViewById(R.id.main_addsence_downlight_bar1);
		mBar2 = (SeekBar) findViewById(R.id.main_addsence_downlight_bar2);
		mBar3 = (SeekBar) findViewById(R.id.main_addsence_downlight_bar3);
		mBar1.setOnSeekBarChangeListener(this);
		mBar2.setOnSeekBarChangeListener(this);
		mBar3.setOnSeekBarChangeListener(this);

		mCheck = (SwitchView) findViewById(R.id.main_addsence_downlight_check);
		mLayout1 = (LinearLayout) findViewById(R.id.main_addsence_downlight_controllayout1);
		mLayout2 = (LinearLayout) findViewById(R.id.main_addsence_downlight_controllayout2);
		mPower1 = (SwitchView) findViewById(R.id.main_addsence_downlight_power1);
		mPower2 = (SwitchView) findViewById(R.id.main_addsence_downlight_power2);
		mPower3 = (SwitchView) findViewById(R.id.main_addsence_downlight_power3);
		mFlick1 = (SwitchView) findViewById(R.id.main_addsence_downlight_flick1);
		mFlick2 = (SwitchView) findViewById(R.id.main_addsence_downlight_flick2);
		mFlick3 = (SwitchView) findViewById(R.id.main_addsence_downlight_flick3);

		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mCheck.setOnClickListener(this);
		mPower1.setOnClickListener(this);
		mPower2.setOnClickListener(this);
		mPower3.setOnClickListener(this);
		mFlick1.setOnClickListener(this);
		mFlick2.setOnClickListener(this);
		mFlick3.setOnClickListener(this);

		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));
		// The hour wheel stops at 6, so the delay can be at most 6:59:59.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));

		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));

		if (!isAdd) {
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] action = mAction.getActionData();
			// Copies the action bytes so that edits do not touch the stored action unless Save is
			// pressed.
			mData = new byte[action.length];
			System.arraycopy(action, 0, mData, 0, mData.length);
			// The delay bytes are used directly as wheel positions. Values 0–59 fit in a signed
			// byte without masking.
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			isSync = (mData[3] & 0xFF) == 1;

			// Loading a synced action sets light A from the shared slots 4-6, and lights B and C
			// from their own slots.
			if (isSync) {
				mCheck.setState(true);
				mLayoutText.setText(getResources().getString(R.string.main_en_abc));
				mLayout1.setVisibility(View.INVISIBLE);
				mLayout2.setVisibility(View.INVISIBLE);
				mPower1.setState((mData[4] & 0xFF) == 1);
				mFlick1.setState((mData[5] & 0xFF) == 1);
				mPower2.setState((mData[10] & 0xFF) == 1);
				mFlick2.setState((mData[11] & 0xFF) == 1);
				mPower3.setState((mData[13] & 0xFF) == 1);
				mFlick3.setState((mData[14] & 0xFF) == 1);
				mBar1.setProgress(mData[6] & 0xFF);
				mBar2.setProgress(mData[12] & 0xFF);
				mBar3.setProgress(mData[15] & 0xFF);
			} else {
				// This branch runs only when byte 3 is exactly 0. Any value other than 0 or 1
				// leaves the switches and bars at their layout defaults.
				if (mData[3] == 0) {
					mCheck.setState(false);
					mLayoutText.setText("A");
					mLayout1.setVisibility(View.VISIBLE);
					mLayout2.setVisibility(View.VISIBLE);
					mPower1.setState((mData[7] & 0xFF) == 1);
					mFlick1.setState((mData[8] & 0xFF) == 1);
					mBar1.setProgress(mData[9] & 0xFF);
					mPower2.setState((mData[10] & 0xFF) == 1);
					mFlick2.setState((mData[11] & 0xFF) == 1);
					mBar2.setProgress(mData[12] & 0xFF);
					mPower3.setState((mData[13] & 0xFF) == 1);
					mFlick3.setState((mData[14] & 0xFF) == 1);
					mBar3.setProgress(mData[15] & 0xFF);
				}
			}
		} else {
			// Only bytes 0–15 are read or written here. The array starts with sync off and a zero
			// delay.
			mData = new byte[33];
			// Bytes 7, 10 and 13 are the power slots of lights A, B and C, so a new action starts
			// with all three lights on.
			mData[7] = 1; // 电源默认开
			mData[10] = 1;
			mData[13] = 1;
			mAction = new Main_Addsence_Action(this);
			// A new action is tagged with type 12 and the button id passed in the intent.
			mAction.setActionType(12);
			mAction.setActionID(mBtnID);
		}

		mListView = (CornerListView) findViewById(R.id.main_addsence_downlight_condition);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		// The row shows the action's current condition count. onResume rewrites the same row,
		// index 0, when the user comes back.
		map.put("text1", mAction.getConditions().size()
				+ getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(map);
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		
		// Button id 254 also sends the save notification to Main_Ser_Security rather than
		// Main_AddSence. For that id the condition list is hidden.
		if (mSenceButton.getID() == 254) {
			mListView.setVisibility(View.GONE);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((DataApplication) getApplication()).setAction(mAction);
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_DownLight.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);

					if ((Integer.valueOf(android.os.Build.VERSION.SDK)
							.intValue() > 5))
						overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
		});
		
		if (((DataApplication) getApplication()).getSenceOrSecurity() == 2) {
			mListView.setVisibility(View.GONE);
		}

		// Keeps each wheel's displayed item in step while it turns. The value is not stored in
		// mData until scrolling finishes.
		OnWheelChangedListener changeListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				if (wheel.getId() == R.id.main_addsence_downlight_hour) {
					mHour.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_downlight_mins) {
					mMins.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_downlight_second) {
					mSecond.setCurrentItem(newValue);
				}

			}
		};

		mHour.addChangingListener(changeListener);
		mMins.addChangingListener(changeListener);
		mSecond.addChangingListener(changeListener);

		OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {

			}
			// Delay bytes are written only when a scroll ends. A wheel that is changed without
			// scrolling does not update mData.
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getId() == R.id.main_addsence_downlight_hour) {
					mData[0] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_downlight_mins) {
					mData[1] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_downlight_second) {
					mData[2] = (byte) wheel.getCurrentItem();
				}
			}
		};

		mHour.addScrollingListener(onWheelScrollListener);
		mMins.addScrollingListener(onWheelScrollListener);
		mSecond.addScrollingListener(onWheelScrollListener);

		onChangeListenr();
	}

	/*
	 * 功能描述：切换按钮监听事件的监听 输入参数：无 返 回 值：void
	 */
	private void onChangeListenr() {

		// Switching sync on copies light A's own slots 7–9 into the shared slots 4–6, and
		// switching it off copies them back. The current settings therefore carry across modes.
		// For example, if A's power is off (mData[7] = 0) and sync is turned on, mData[4] becomes
		// 0.
		mCheck.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				mCheck.toggleSwitch(true);
				isSync = true;
				mData[3] = 1;
				mLayoutText.setText(getResources().getString(R.string.main_en_abc));
				mLayout1.setVisibility(View.GONE);
				mLayout2.setVisibility(View.GONE);
				mData[4] = mData[7];
				mData[5] = mData[8];
				mData[6] = mData[9];
			}

			@Override
			public void toggleToOff() {
				mCheck.toggleSwitch(false);
				isSync = false;
				mData[3] = 0;
				mData[7] = mData[4];
				mData[8] = mData[5];
				mData[9] = mData[6];
				mLayoutText.setText("A");
				mLayout1.setVisibility(View.VISIBLE);
				mLayout2.setVisibility(View.VISIBLE);
			}

		});

		// Writes to slot 4 or slot 7 depending on isSync, so the value lands in whichever set of
		// slots is currently active.
		mPower1.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				mPower1.toggleSwitch(true);
				if (isSync)
					mData[4] = 1;
				else
					mData[7] = 1;
			}

			@Override
			public void toggleToOff() {
				mPower1.toggleSwitch(false);
				if (isSync)
					mData[4] = 0;
				else
					mData[7] = 0;
			}

		});

		// Lights B and C have fixed slots that do not depend on sync: B's power is byte 10 and C's
		// power is byte 13.
		mPower2.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				mPower2.toggleSwitch(true);
				mData[10] = 1;
			}

			@Override
			public void toggleToOff() {
				mPower2.toggleSwitch(false);
				mData[10] = 0;
			}

		});

		mPower3.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				mPower3.toggleSwitch(true);
				mData[13] = 1;
			}

			@Override
			public void toggleToOff() {
				mPower3.toggleSwitch(false);
				mData[13] = 0;
			}

		});

		// Same split as the power switch: byte 5 when synced, byte 8 otherwise.
		mFlick1.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				mFlick1.toggleSwitch(true);
				if (isSync)
					mData[5] = 1;
				else
					mData[8] = 1;
			}

			@Override
			public void toggleToOff() {
				mFlick1.toggleSwitch(false);
				if (isSync)
					mData[5] = 0;
				else
					mData[8] = 0;
			}

		});

		// B's flicker is byte 11 and C's flicker is byte 14, whatever the sync state.
		mFlick2.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				mFlick2.toggleSwitch(true);
				mData[11] = 1;
			}

			@Override
			public void toggleToOff() {
				mFlick2.toggleSwitch(false);
				mData[11] = 0;
			}

		});

		mFlick3.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				mFlick3.toggleSwitch(true);
				mData[14] = 1;
			}

			@Override
			public void toggleToOff() {
				mFlick3.toggleSwitch(false);
				mData[14] = 0;
			}

		});
	}

	// 重写此方法，可以在做完修改后返回列表界面时，更新执行条件的条目数；
	@Override
	protected void onResume() {
		super.onResume();
		// Index 0 is the only row, added in initView. onCreate always runs before the first
		// onResume, so the row exists.
		mListItem.get(0).put("text1", mAction.getConditions().size()
				+ getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_addsence_downlight_back:
			finish();
			break;
		case R.id.main_addsence_downlight_save:
			// Stores the working array in the action only at this point, so pressing Back discards
			// all edits.
			mAction.setActionData(mData);
			if (isAdd) {
				mSenceButton.getSenceActions().add(mAction);
			}else {
				// Inserts the action at index, which shifts the old entry to index + 1, and then
				// removes that old entry. For example, [a, b, c, d] with index 2 becomes [a, b,
				// new, c, d] and then [a, b, new, d].
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index + 1);
			}
			((DataApplication) getApplication()).setSenceBtn(mSenceButton);

			// 0xFE is 254, the same id that hides the condition list. Each branch sends what = 1
			// only if that screen's handler is not null.
			if (mSenceButton.getID() == 0xFE) {
				if (Main_Ser_Security.myhandler != null) {
					Message message = new Message();
					message.what = 1;
					Main_Ser_Security.myhandler.sendMessage(message);
				}
			}else {
				if (Main_AddSence.myhandler != null) {
					Message message = new Message();
					message.what = 1;
					Main_AddSence.myhandler.sendMessage(message);
				}
			}
			finish();
			break;
		}
	}

	/**
	 * Light A's level goes to byte 6 or byte 9 depending on isSync. B's level goes to byte 12 and
	 * C's to byte 15. Progress is cast to byte and masked with 0xFF when loaded, so a progress of
	 * 200 is stored as −56 and reloads as 200.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.main_addsence_downlight_bar1:
			if (isSync)
				mData[6] = (byte) progress;
			else
				mData[9] = (byte) progress;
			break;
		case R.id.main_addsence_downlight_bar2:
			mData[12] = (byte) progress;
			break;
		case R.id.main_addsence_downlight_bar3:
			mData[15] = (byte) progress;
			break;
		}
	}

	/**
	 * No work is needed when dragging starts or stops, because onProgressChanged already writes
	 * each value as it changes.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
