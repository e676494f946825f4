/*
 * Edits one scene action made of a delay (hours, minutes, seconds) and a button code, both picked
 * on scroll wheels and kept in the byte buffer mData. onCreate reads the intent extras and then
 * calls initView, which fills mData from an existing action or builds a fresh one, and wires the
 * wheel listeners that write into mData when a scroll ends. The condition row opens
 * Main_Addsence_Action_Condition on the same mAction through DataApplication, and onResume
 * refreshes its count. Save writes mData into the action, stores it in the shared SenceButton and
 * posts message 1 to whichever static handler matches the button ID.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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
import cn.DalviTo.Tool.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Addsence_FCMD extends Activity implements View.OnClickListener {

	private Button mBack;
	private Button mSave;
	private TextView mTitle;

	private WheelView mHour;
	private WheelView mMins;
	private WheelView mSecond;
	private TextView delaytext;
	private TextView inputtext;

	private int mBtnID = 0;
	private String mTitleText = "";
	private int model;
	private int brand;
	private Main_Addsence_Action mAction = null;
	/**
	 * Layout used here: bytes 0 to 2 hold the hour, minute and second of the delay, 4 to 7 hold
	 * brand and model, each split into a high and a low byte, and 8 holds the button code taken
	 * from indexs.
	 */
	private byte[] mData;
	private boolean isAdd;
	/**
	 * Position of the edited action in the scene's action list; read only when isAdd is false.
	 */
	private int index;

	// 场景按键
	private SenceButton mSenceButton;

	// 执行条件
	private CornerListView mListView;
	private AdapterModel1 mAdapter;
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private WheelView mBtns;
	private String[] mytext;
	/**
	 * Parallel to mytext: wheel position i shows mytext[i] and stores indexs[i] in mData[8], so
	 * both arrays must keep the same length and order.
	 */
	private int[] indexs;
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);
		this.resources = this.getResources();
		// getExtras() must not be null: the caller has to supply at least id, title and isadd.
		mBtnID = this.getIntent().getExtras().getInt("id");
		mTitleText = this.getIntent().getExtras().getString("title");

		isAdd = this.getIntent().getExtras().getBoolean("isadd");

		mSenceButton = ((DataApplication) this.getApplication()).getSenceBtn();

		if (!isAdd) {
			index = this.getIntent().getExtras().getInt("index");
		}

		this.initView();
	}

	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a string, so it is parsed before the comparison; the transition is
		// applied after super.finish().
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			this.overridePendingTransition(R.anim.main_zoom_in,
					R.anim.out_to_right);
		}
	}

	// get text_size
	private int getTextSize(int size) {
		// The larger screen dimension cancels out of max / (max * 0.27), leaving a factor of about
		// 3.7037. So 5 becomes (int) 18.5 = 18, and 4 becomes (int) 14.8 = 14. If both dimensions
		// are 0, the double division gives NaN and the cast yields 0.
		int max = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		size = (int) ((float) size * (float) (max / (max * 0.27)));
		return size;
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.main_addsence_der_back);
		mSave = (Button) findViewById(R.id.main_addsence_der_save);
		mTitle = (TextView) findViewById(R.id.main_addsence_der_title);
		delaytext = (TextView) this
				.findViewById(R.id.main_addsence_der_delaytext);
		inputtext = (TextView) this.findViewById(R.id.main_addsence_der_inputtext);

		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		delaytext.setTextSize(getTextSize(4));
		inputtext.setTextSize(getTextSize(4));

		mTitle.setText(mTitleText);

		mHour = (WheelView) findViewById(R.id.main_addsence_der_hour);
		mMins = (WheelView) findViewById(R.id.main_addsence_der_mins);
		mSecond = (WheelView) findViewById(R.id.main_addsence_der_second);
		mBtns = (WheelView) findViewById(R.id.main_addsence_der_input);

		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);

		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mBtns.setMainActivity(this);

		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));

		mytext = new String[] {
				resources.getString(R.string.main_addsence_btn_power),
				resources.getString(R.string.main_addsence_btn_dvdktv),
				resources.getString(R.string.main_addsence_btn_replace),
				resources.getString(R.string.main_addsence_btn_play),
				resources.getString(R.string.main_addsence_btn_spots),
				resources.getString(R.string.main_addsence_btn_music_vola),
				resources.getString(R.string.main_addsence_btn_music_vols),
				resources.getString(R.string.main_addsence_btn_mic_vola),
				resources.getString(R.string.main_addsence_btn_mic_vols),
				resources.getString(R.string.main_addsence_btn_input),
				resources.getString(R.string.main_addsence_btn_modify),
				resources.getString(R.string.main_addsence_btn_popup1),
				resources.getString(R.string.main_addsence_btn_pageup),
				resources.getString(R.string.main_addsence_btn_pagedown),
				resources.getString(R.string.main_addsence_btn_key_old),
				resources.getString(R.string.main_addsence_btn_lead),
				resources.getString(R.string.main_addsence_btn_key_up),
				resources.getString(R.string.main_addsence_btn_key_down),
				resources.getString(R.string.main_addsence_btn_key_man),
				resources.getString(R.string.main_addsence_btn_key_woman),
				resources.getString(R.string.main_addsence_btn_icon),
				resources.getString(R.string.main_addsence_btn_query),
				resources.getString(R.string.main_addsence_btn_again),
				resources.getString(R.string.main_addsence_btn_suspend),
				resources.getString(R.string.main_addsence_btn_pause),
				resources.getString(R.string.main_addsence_btn_clear),
				resources.getString(R.string.main_addsence_btn_loop),
				resources.getString(R.string.main_addsence_btn_melody),
				resources.getString(R.string.main_addsence_btn_setting),
				resources.getString(R.string.main_addsence_btn_catalogue),
				resources.getString(R.string.main_addsence_btn_softwaremenu),
				resources.getString(R.string.main_addsence_btn_enter),
				resources.getString(R.string.main_addsence_btn_back),
				resources.getString(R.string.main_addsence_btn_up),
				resources.getString(R.string.main_addsence_btn_down),
				resources.getString(R.string.main_addsence_btn_left),
				resources.getString(R.string.main_addsence_btn_right),
				resources.getString(R.string.main_addsence_btn_zero),
				resources.getString(R.string.main_addsence_btn_one),
				resources.getString(R.string.main_addsence_btn_two),
				resources.getString(R.string.main_addsence_btn_three),
				resources.getString(R.string.main_addsence_btn_four),
				resources.getString(R.string.main_addsence_btn_five),
				resources.getString(R.string.main_addsence_btn_six),
				resources.getString(R.string.main_addsence_btn_seven),
				resources.getString(R.string.main_addsence_btn_eight),
				resources.getString(R.string.main_addsence_btn_nine) };
		indexs = new int[] { 34, 35, 36, 37, 38, 39, 40, 41, 42, 12, 10, 13,
				14, 15, 16, 17, 18, 21, 19, 20, 22, 23, 24, 25, 26, 27, 28, 29,
				30, 31, 32, 85, 86, 81, 82, 83, 84, 11, 1, 2, 3, 4, 5, 6, 7, 8,
				9 };

		// The hour wheel allows 0 to 6, so mData[0] only ever receives small values, while minutes
		// and seconds run 0 to 59 as two digits.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));

		if (!isAdd) {
			mAction = mSenceButton.getSenceActions().get(index);
			// The stored data is copied so that wheel scrolling changes only mData, and the action
			// keeps its old bytes until Save calls setActionData.
			byte[] temp = mAction.getActionData();
			mData = new byte[temp.length];
			System.arraycopy(temp, 0, mData, 0, mData.length);

			// Byte values are used directly as wheel positions, which works because the hour,
			// minute and second adapters all start at 0.
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);

			// Looks for the position whose code equals mData[8]; indexs holds no duplicates, so at
			// most one position matches. With no match, the wheel keeps its default position.
			for (int i = 0; i < indexs.length; i++) {
				if (mData[8] == indexs[i]) {
					mBtns.setCurrentItem(i);
				}
			}
		} else {
			model = this.getIntent().getExtras().getInt("model");
			brand = this.getIntent().getExtras().getInt("brand");
			// Unset bytes, including 3 and 9 onward, stay 0. The brand is split by 256, so brand
			// 300 is stored as 1 and 44.
			mData = new byte[33];
			mData[4] = (byte) (brand / 256);
			mData[5] = (byte) (brand % 256);
			mData[6] = (byte) (model / 256);
			mData[7] = (byte) (model % 256);

			// Matches the input wheel's starting position 0, so saving without scrolling stores
			// the first code.
			mData[8] = (byte) indexs[0];

			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(0x71);
			mAction.setActionID(mBtnID);
		}

		// 执行条件
		mListView = (CornerListView) findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> map;
		map = new HashMap<String, Object>();
		map.put("text", getResources().getString(
				R.string.main_addsence_executeon));
		// The row text is the number of conditions followed by a suffix string, for example "2"
		// plus the executeon1 text.
		map.put("text1", mAction.getConditions().size()
				+ getResources().getString(
						R.string.main_addsence_executeon1));
		mListItem.add(map);

		mAdapter = new AdapterModel1(this.getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// For button ID 254 the condition row is hidden, and Save notifies Main_Ser_Security
		// instead of Main_AddSence.
		if (mSenceButton.getID() == 254) {
			mListView.setVisibility(View.GONE);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 执行条件
				((DataApplication) getApplication()).setAction(mAction);
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_FCMD.this,
						Main_Addsence_Action_Condition.class);
				Main_Addsence_FCMD.this.startActivity(intent);
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
			}
		});

		// A sence-or-security value of 2 also hides the condition row, independent of the ID check
		// above.
		int mS = ((DataApplication) getApplication()).getSenceOrSecurity();
		if (mS == 2) {
			mListView.setVisibility(View.GONE);
		}

		OnWheelChangedListener wheel = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each wheel only echoes the new value back onto itself; mData is not touched
				// until scrolling finishes.
				if (wheel.getId() == R.id.main_addsence_der_hour) {
					mHour.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_der_mins) {
					mMins.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_der_second) {
					mSecond.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_der_input) {
					mBtns.setCurrentItem(newValue);
				}
			}
		};
		mHour.addChangingListener(wheel);
		mMins.addChangingListener(wheel);
		mSecond.addChangingListener(wheel);
		mBtns.addChangingListener(wheel);

		OnWheelScrollListener scrolllistener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getId() == R.id.main_addsence_der_hour) {
					// This is the only place wheel choices reach mData, so a value counts only
					// once a scroll has finished.
					mData[0] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_mins) {
					mData[1] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_second) {
					mData[2] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_input) {
					// Stores the code, not the wheel position; for example, position 0 stores 34
					// and position 9 stores 12.
					mData[8] = (byte) indexs[wheel.getCurrentItem()];
				}
			}
		};
		mHour.addScrollingListener(scrolllistener);
		mMins.addScrollingListener(scrolllistener);
		mSecond.addScrollingListener(scrolllistener);
		mBtns.addScrollingListener(scrolllistener);
	}

	protected void onResume() {
		super.onResume();
		// 处理执行条件
		mListItem.get(0).put("text1", mAction.getConditions().size()
				+ getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_addsence_der_back:
			this.finish();
			break;
		case R.id.main_addsence_der_save:
			// The live mData array is handed to the action, and no copy is made here.
			mAction.setActionData(mData);

			if (isAdd) {
				mSenceButton.getSenceActions().add(mAction);
			} else {
				// Inserting at index pushes the old action to index + 1, which the next line
				// removes, so the net effect is an in-place replacement.
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index + 1);
			}

			((DataApplication) getApplication()).setSenceBtn(mSenceButton);
			if (mSenceButton.getID() == 254) {
				// Each handler is static and may be null when its screen is not alive; then no
				// message is sent and the list is not refreshed from here.
				if (Main_Ser_Security.myhandler != null) {
					Message msg = new Message();
					msg.what = 1;
					Main_Ser_Security.myhandler.sendMessage(msg);
				}
			} else {
				if (Main_AddSence.myhandler != null) {
					Message msg = new Message();
					msg.what = 1;
					Main_AddSence.myhandler.sendMessage(msg);
				}
			}
			this.finish();
			break;
		}
	}

}
