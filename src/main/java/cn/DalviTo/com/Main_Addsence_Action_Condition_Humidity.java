/*
 * Follows the same flow as the body condition screen, with type byte 0x04 and two wheels: one
 * picks between two comparison texts, the other a percentage from 5 to 95 in steps of 5. It reuses
 * the temperature condition layout and its view ids. New conditions are appended on Done with
 * their id and name, while edits write into the stored array.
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

public class Main_Addsence_Action_Condition_Humidity extends Activity
		implements View.OnClickListener {

	private Button mBack, mDone;
	private TextView mTitle, mMessage;
	private boolean isAdd = false;
	private int index = 0;
	private String mTitleText;
	/**
	 * Byte 0 is the type, bytes 1 and 2 the device id, byte 3 the comparison index and byte 4 the
	 * percentage index; byte 5 is not written here.
	 */
	private byte[] mData = new byte[6];
	private Main_Addsence_Action mAction;

	private WheelView mDataView, mConditonView;
	private String[] mText, mDataItems;

	private int btnID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_action_condition_temp);
		((DataApplication) getApplication()).getActivityList().add(this);

		mAction = ((DataApplication) getApplication()).getAction();

		isAdd = getIntent().getExtras().getBoolean("isadd");
		// Editing loads the entry at "index" from the three parallel lists; mData is then the
		// array the list returns, which later wheel changes write into.
		if (!isAdd) {
			index = getIntent().getExtras().getInt("index");
			mData = mAction.getConditions().get(index);
			btnID = mAction.getConditionIDs().get(index);
			mTitleText = mAction.getConditionNames().get(index);
		} else {
			btnID = getIntent().getExtras().getInt("btnid");
			mTitleText = getIntent().getExtras().getString("title");
			// condition type, then the device id as high and low byte
			mData[0] = 0x04;
			// Id split into high and low byte: 1000 gives 3 and 232, and 232 is stored as -24
			// after the byte cast.
			mData[1] = (byte) (btnID / 256);
			mData[2] = (byte) (btnID % 256);
		}
		mText = new String[] {
				getResources().getString(R.string.main_condition_under),
				getResources().getString(R.string.main_condition_above) };
		// Nineteen values; the stored byte is the position, not the percentage, so index 3 means
		// "20" and in general the value is (index + 1) * 5.
		mDataItems = new String[] { "5", "10", "15", "20", "25", "30", "35",
				"40", "45", "50", "55", "60", "65", "70", "75", "80", "85",
				"90", "95" };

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
		mBack = (Button) findViewById(R.id.main_addsence_action_condition_temp_back);
		mDone = (Button) findViewById(R.id.main_addsence_action_condition_temp_done);
		mTitle = (TextView) findViewById(R.id.main_addsence_action_condition_temp_title);
		mMessage = (TextView) findViewById(R.id.main_addsence_action_condition_temp_message);

		mTitle.setTextSize(getTextSize(5));
		mTitle.setText(mTitleText);
		mDone.setTextSize(getTextSize(5));
		mMessage.setTextSize(getTextSize(4));

		mBack.setOnClickListener(this);
		mDone.setOnClickListener(this);

		mConditonView = (WheelView) findViewById(R.id.main_addsence_action_condition_temp_condition);
		mDataView = (WheelView) findViewById(R.id.main_addsence_action_condition_temp_data);

		mDataView.setLabel("%");

		mConditonView.setAdapter(new ArrayWheelAdapter<String>(mText));
		mDataView.setAdapter(new ArrayWheelAdapter<String>(mDataItems));

		// Byte values serve as wheel positions; a new condition starts at 0, showing the first
		// text and 5.
		mConditonView.setCurrentItem(mData[3]);
		mDataView.setCurrentItem(mData[4]);

		OnWheelScrollListener mScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// One listener serves both wheels and routes the finished position by the wheel's
				// view id to byte 3 or byte 4.
				switch (wheel.getId()) {
				case R.id.main_addsence_action_condition_temp_condition:
					mData[3] = (byte) wheel.getCurrentItem();
					break;
				case R.id.main_addsence_action_condition_temp_data:
					mData[4] = (byte) wheel.getCurrentItem();
					break;

				default:
					break;
				}
			}
		};

		mConditonView.addScrollingListener(mScrollListener);
		mDataView.addScrollingListener(mScrollListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_addsence_action_condition_temp_back:
			((DataApplication) getApplication()).getActivityList().remove(this);
			finish();
			break;

		case R.id.main_addsence_action_condition_temp_done:
			if (isAdd) {
				// Appending data, id and name together keeps the three lists aligned by index.
				mAction.getConditions().add(mData);
				mAction.getConditionIDs().add(btnID);
				mAction.getConditionNames().add(mTitleText);
				((DataApplication) getApplication()).exit();
			} else {
				// The edited array was changed in place by the wheels, so finishing is enough.
				finish();
			}
			break;
		default:
			break;
		}
	}

}
