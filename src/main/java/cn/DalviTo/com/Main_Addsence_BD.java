/*
 * Lets the user add or edit one timed action for a scene button, with a delay (0–6 hours, minutes,
 * seconds) and one of 33 disc-player keys. It shares its layout and flow with the other key-picker
 * screens. Add mode creates a 33-byte block holding brand and model, while edit mode loads and
 * copies the data of an existing action from the shared SenceButton. Wheel scrolling fills the
 * block, with the key wheel translated to a device code through a parallel array. Save writes the
 * block to the action, places the action in the button's list, publishes the button through
 * DataApplication and posts what = 1 to the security or scene handler, chosen by button ID.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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
import cn.DalviTo.Tool.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Addsence_BD extends Activity implements View.OnClickListener {
	private int mBtnID = 0;
	private String mTitleText = "";
	private TextView inputtext, delaytext;
	private String[] mytext;
	private WheelView mHour, mMins, mSecond, mBtns;
	/**
	 * Data block under edit: bytes 0–2 hold the delay, 4–7 the brand and model as high/low byte
	 * pairs, and byte 8 the key code from indexs.
	 */
	private byte[] mData;
	private Button mBack;
	private Button mSave;
	/**
	 * Only meaningful in edit mode, where it is the list position being replaced on Save.
	 */
	private int index;
	private TextView mTitle;
	private boolean isAdd;

	private int brand, model;

	private Main_Addsence_Action mAction = null;
	private CornerListView mListView;
	private AdapterModel1 mAdapter;
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private SenceButton mSenceButton;
	private Resources resources;

	/**
	 * Key codes parallel to mytext, so both arrays must keep the same length and order; adding a
	 * key means adding an entry to each.
	 */
	private int[] indexs;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);
		resources = getResources();
		// getExtras() is assumed non-null; id, title and isadd are always read, and index only
		// when editing.
		mBtnID = getIntent().getExtras().getInt("id");
		mTitleText = getIntent().getExtras().getString("title");
		isAdd = getIntent().getExtras().getBoolean("isadd");

		// Taken before initView because edit mode reads the existing action from this object.
		mSenceButton = ((DataApplication) getApplication()).getSenceBtn();
		if (isAdd != true) {
			index = getIntent().getExtras().getInt("index");
		}

		initView();

	}

	@Override
	public void finish() {
		super.finish();
		// The API level string is parsed, and the slide-out animation is applied only above level
		// 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	private int getTextSize(int i) {
		int width = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		// width cancels out of width / (width * 0.27), leaving about 3.70 times i; 5 becomes 18
		// and 4 becomes 14 after truncation.
		int temp = (int) ((float) i * (float) (width / (width * 0.27)));
		return temp;
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.main_addsence_der_back);
		mSave = (Button) findViewById(R.id.main_addsence_der_save);
		mTitle = (TextView) findViewById(R.id.main_addsence_der_title);
		delaytext = (TextView) findViewById(R.id.main_addsence_der_delaytext);
		inputtext = (TextView) findViewById(R.id.main_addsence_der_inputtext);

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

		mytext = new String[] { resources.getString(R.string.main_addsence_btn_power),
								resources.getString(R.string.main_addsence_btn_rew),
								resources.getString(R.string.main_addsence_btn_speed),
								resources.getString(R.string.main_addsence_btn_play),
								resources.getString(R.string.main_addsence_btn_pause),
								resources.getString(R.string.main_addsence_btn_stop),
								resources.getString(R.string.main_addsence_btn_previous),
								resources.getString(R.string.main_addsence_btn_next),
								resources.getString(R.string.main_addsence_btn_vola),
								resources.getString(R.string.main_addsence_btn_vols),
								resources.getString(R.string.main_addsence_btn_menu),
								resources.getString(R.string.main_addsence_btn_across),
								resources.getString(R.string.main_addsence_btn_change_title),
								resources.getString(R.string.main_addsence_btn_change_sound),
								resources.getString(R.string.main_addsence_btn_mute),
								resources.getString(R.string.main_addsence_btn_option),
								resources.getString(R.string.main_addsence_btn_input),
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
								resources.getString(R.string.main_addsence_btn_nine)};

		 // Position i maps to code indexs[i]: power at 0 stores 20, zero at 23 stores 11, and one
		 // to nine at 24–32 store 1 to 9.
		 indexs = new int[] { 20,26,27,22,23,21,24,25,
				18,19,12,10,14,15,16,13,17,85,86,81,82,83,84,11,
				1,2,3,4,5,6,7,8,9};

		// Ranges start at 0, so hour, minute and second positions are written to bytes 0–2
		// unchanged.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		if (isAdd != true) {
			mAction = mSenceButton.getSenceActions().get(index);

			// A private copy keeps wheel edits off the stored action until Save calls
			// setActionData.
			byte[] temp = mAction.getActionData();
			mData = new byte[temp.length];
			System.arraycopy(temp, 0, mData, 0, mData.length);

			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);

			// Scans every code so a stored byte 11 selects position 23 (zero); an unknown code
			// leaves the wheel at its default.
			for (int i = 0; i < indexs.length; i++) {
				if (mData[8] == indexs[i]) {
					mBtns.setCurrentItem(i);
				}
			}
		} else {
			model = getIntent().getExtras().getInt("model");
			brand = getIntent().getExtras().getInt("brand");
			// New blocks start all zero, so the delay is 0:00:00 until a wheel is scrolled.
			mData = new byte[33];

			// Each value is split into its high and low byte: model 513 gives 2 and 1.
			mData[4] = (byte) (brand / 256);
			mData[5] = (byte) (brand % 256);
			mData[6] = (byte) (model / 256);
			mData[7] = (byte) (model % 256);
			// The first code, 20, matches the wheel's starting position 0.
			mData[8] = (byte) indexs[0];
			mAction = new Main_Addsence_Action(this);
			// Type and button id are assigned only here; edited actions keep theirs.
			mAction.setActionType(104);
			mAction.setActionID(mBtnID);
		}

		mListView = (CornerListView) findViewById(R.id.main_addsence_der_condition);

		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("text",
				getResources().getString(R.string.main_addsence_executeon));
		// Shows how many conditions the action has, followed by a localized suffix.
		item.put(
				"text1",
				mAction.getConditions().size()
						+ getResources().getString(
								R.string.main_addsence_executeon1));
		mListItem.add(item);
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);

		// The condition row is hidden for button ID 254, the same ID Save uses to pick the
		// security handler.
		if (mSenceButton.getID() == 254) {
			mListView.setVisibility(View.GONE);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				((DataApplication) getApplication()).setAction(mAction);

				// The shared action was set on DataApplication just before this, so the condition
				// screen modifies the same object this screen saves.
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_BD.this,
						Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if (Integer.valueOf(Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
			}
		});
		int flag = ((DataApplication) getApplication()).getSenceOrSecurity();
		// DataApplication's flag value 2 hides the condition row as well.
		if (flag == 2) {
			mListView.setVisibility(View.GONE);
		}

		OnWheelChangedListener changedListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps each wheel on the position it reports; mData is left alone until the
				// scroll listener fires.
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
		mHour.addChangingListener(changedListener);
		mMins.addChangingListener(changedListener);
		mSecond.addChangingListener(changedListener);
		mBtns.addChangingListener(changedListener);

		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				// Scrolling end is the only point where mData is written, which is why edit mode
				// sets the wheels from values already in mData.
				if (wheel.getId() == R.id.main_addsence_der_hour) {
					mData[0] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_mins) {
					mData[1] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_second) {
					mData[2] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_input) {
					// The key wheel position is translated to its code, e.g. position 19 (up)
					// stores 81.
					mData[8] = (byte) indexs[wheel.getCurrentItem()];
				}
			}
		};
		mHour.addScrollingListener(scrolledListener);
		mMins.addScrollingListener(scrolledListener);
		mSecond.addScrollingListener(scrolledListener);
		mBtns.addScrollingListener(scrolledListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate; on return from the condition screen it picks up any
		// changed condition count.
		mListItem
				.get(0)
				.put("text1",
						mAction.getConditions().size()
								+ getResources()
										.getString(
												R.string.main_addsence_executeon1));
		// Without this call the list would keep showing the old count.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_addsence_der_back: {
			this.finish();
		}
			break;
		case R.id.main_addsence_der_save: {
			// The edited block becomes the action's data only when Save is pressed; Back discards
			// it.
			mAction.setActionData(mData);

			if (isAdd) {
				mSenceButton.getSenceActions().add(mAction);
			} else {
				// Putting the action at index shifts the old entry to index + 1, and removing that
				// entry replaces it in place.
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index + 1);
			}
			((DataApplication) getApplication()).setSenceBtn(mSenceButton);
			/**
			 * 查看当前是进入安防还是场景
			 */
			if (mSenceButton.getID() == 254) {
				// Each parent exposes a static handler that may be null; the message is skipped in
				// that case.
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

			// Closing also applies the slide-out animation from finish().
			this.finish();
		}
			break;
		default:
			break;
		}
	}
}
