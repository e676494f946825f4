/*
 * Edits or creates one six-byte condition for a device, chosen with a two-entry wheel. In add mode
 * the bytes are built from the "btnid" and "title" extras and, on Done, appended with the id and
 * name to the action's three condition lists. In edit mode the entry at "index" is loaded and the
 * wheel writes into its array.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.ArrayWheelAdapter;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.WheelView;

public class Main_Addsence_Action_Condition_Body extends Activity implements
		View.OnClickListener {

	private Button mBack, mDone;
	private TextView mTitle, mMessage;
	private boolean isAdd = false;
	private int index = 0;
	private String mTitleText;
	/**
	 * Layout as used here: byte 0 is the condition type, bytes 1 and 2 the device id, byte 3 the
	 * wheel choice; bytes 4 and 5 are not written by this screen.
	 */
	private byte[] mData = new byte[6];

	private Main_Addsence_Action mAction;

	private WheelView mWheelView;
	private String[] mText;

	private int btnID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_action_condition_body);
		((DataApplication) getApplication()).getActivityList().add(this);

		mAction = ((DataApplication) getApplication()).getAction();

		isAdd = getIntent().getExtras().getBoolean("isadd");
		// In edit mode mData is the array the condition list returns, so wheel changes made here
		// land in that stored entry with no further save step.
		if (!isAdd) {
			index = getIntent().getExtras().getInt("index");
			mData = mAction.getConditions().get(index);
			btnID = mAction.getConditionIDs().get(index);
			mTitleText = mAction.getConditionNames().get(index);
		} else {
			btnID = getIntent().getExtras().getInt("btnid");
			mTitleText = getIntent().getExtras().getString("title");
			// condition type, then the device id as high and low byte
			mData[0] = 0x01;
			// High and low byte of the id: 300 gives 1 and 44; a part above 127 turns negative in
			// the byte cast, e.g. 200 becomes -56.
			mData[1] = (byte) (btnID / 256);
			mData[2] = (byte) (btnID % 256);
		}
		mText = new String[] {
				getResources().getString(R.string.main_condition_nobody),
				getResources().getString(R.string.main_condition_somebody) };

		findview();
	}

	@Override
	public void finish() {
		super.finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	// Scales the given size by a fixed factor based on the longer screen side
	private int getTextSize(int size) {
		int max = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		float num = (float) (max / (max * 0.27));
		return (int) (size * num);
	}

	private void findview() {
		mBack = (Button) findViewById(R.id.main_addsence_action_condition_body_back);
		mDone = (Button) findViewById(R.id.main_addsence_action_condition_body_done);
		mTitle = (TextView) findViewById(R.id.main_addsence_action_condition_body_title);
		mMessage = (TextView) findViewById(R.id.main_addsence_action_condition_body_message);

		mTitle.setTextSize(getTextSize(5));
		mTitle.setText(mTitleText);
		mDone.setTextSize(getTextSize(5));
		mMessage.setTextSize(getTextSize(4));

		mBack.setOnClickListener(this);
		mDone.setOnClickListener(this);

		mWheelView = (WheelView) findViewById(R.id.main_addsence_action_condition_body_wheelview);
		mWheelView.setAdapter(new ArrayWheelAdapter<String>(mText));
		// Byte 3 is the wheel index, 0 or 1 for the two texts; a new condition starts at 0.
		mWheelView.setCurrentItem(mData[3]);

		OnWheelScrollListener mScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the position where a scroll ends is stored; nothing is written while
				// scrolling.
				mData[3] = (byte) wheel.getCurrentItem();
			}
		};

		mWheelView.addScrollingListener(mScrollListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_addsence_action_condition_body_back:
			((DataApplication) getApplication()).getActivityList().remove(this);
			finish();
			break;

		case R.id.main_addsence_action_condition_body_done:
			if (isAdd) {
				// The three lists grow together so one index selects matching data, id and name.
				mAction.getConditions().add(mData);
				mAction.getConditionIDs().add(btnID);
				mAction.getConditionNames().add(mTitleText);
				((DataApplication) getApplication()).exit();
			} else {
				// Nothing is saved in edit mode, since the wheel already wrote into the stored
				// array.
				finish();
			}
			break;
		default:
			break;
		}
	}
}
