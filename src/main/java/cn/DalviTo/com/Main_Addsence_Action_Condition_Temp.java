/*
 * Shows a two-wheel picker for a type-3 condition: one wheel picks between two comparison strings
 * and the other picks a value from a numeric range labelled °C. onCreate loads or builds a
 * six-byte record and then calls findview, which binds both wheels to one scroll listener that
 * tells them apart by view ID. Byte 3 receives the comparison choice and byte 4 the value wheel's
 * current item. Done either appends the new record with its ID and name to the shared action's
 * lists, or just closes because an edited record is the list's own array.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.ArrayWheelAdapter;
import cn.DalviTo.Adapter.NumericWheelAdapter;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.WheelView;

public class Main_Addsence_Action_Condition_Temp extends Activity implements View.OnClickListener{
	private Button mBack,mDone;
	private TextView mTitle,mMessage;
	private WheelView mConditonView,mDataView;
	private String mText[];
	private Main_Addsence_Action mAction;
	// 区分是修改还是添加
	private boolean isAdd = false;
	private int index = 0;
	/**
	 * Record layout used here: [0] condition type, [1]-[2] button ID high and low byte, [3]
	 * comparison wheel item, [4] value wheel item; byte 5 is never touched by this screen.
	 */
	private byte mData[] = new byte[6];
	private int btnID = 0;
	private String mTitleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_action_condition_temp);
		((DataApplication)getApplication()).getActivityList().add(this); // 添加Activity
		mAction = ((DataApplication)getApplication()).getAction();
		// 得到动作的布尔类型
		isAdd = getIntent().getExtras().getBoolean("isadd");
		// When editing, mData becomes the list element itself, so scroll results change the stored
		// condition directly and Done has nothing to copy.
		if(!isAdd)
		{
			// 得到List中的位置
			index = getIntent().getExtras().getInt("index");
			// 得到List中的数据信息
			mData = mAction.getConditions().get(index);	
			// 得到ID
			btnID = mAction.getConditionIDs().get(index);	
			// 得到动作名称
			mTitleText = mAction.getConditionNames().get(index);
		}else {
			// 设备类型
			btnID = getIntent().getExtras().getInt("btnid");
			// 大标题名称
			mTitleText = getIntent().getExtras().getString("title");
			// 设置List的前三个数据
			mData[0] = 3;
			// Same high/low split as the other condition screens: btnID 513 stores 513 / 256 = 2
			// and 513 % 256 = 1.
			mData[1] = (byte) (btnID / 0x100);
			mData[2] = (byte) (btnID % 0x100);
		}
		// The two strings map to comparison positions 0 and 1 of the first wheel, stored in
		// mData[3].
		mText = new String[]
		{getResources().getString(R.string.main_condition_under),
				
		 getResources().getString(R.string.main_condition_above)};
		findview();
	}
	@Override
	public void finish() {
		super.finish();
		// The SDK string is parsed each time the screen closes; levels 5 and below skip the custom
		// exit animation.
		int i = Integer.valueOf(Build.VERSION.SDK).intValue();
		if(i > 5)
		{
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	// 得到文本的设置长度
	private int getTextSize(int size)
	{
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		if(width <= height)
		{
			width = height;
		}
		// Because width / (width * 0.27) reduces to about 3.70, the screen size has no effect
		// unless it is zero: 5 becomes 18 and 4 becomes 14.
		return (int) (size * (float) (width / (width * 0.27)));
	}
	private void findview()
	{
		// 返回按钮
		mBack = (Button) findViewById(R.id.main_addsence_action_condition_temp_back);
		// 完成按钮
		mDone = (Button) findViewById(R.id.main_addsence_action_condition_temp_done);
		// 大标题
		mTitle = (TextView) findViewById(R.id.main_addsence_action_condition_temp_title);
		// 信息系列
		mMessage = (TextView) findViewById(R.id.main_addsence_action_condition_temp_message);
		// 设置标题的文字长度
		mTitle.setTextSize(getTextSize(5));
		mTitle.setText(mTitleText);
		// 设置完成的文字长度
		mDone.setTextSize(getTextSize(5));
		// 设置信息的文字长度
		mMessage.setTextSize(getTextSize(4));
		// 添加点击事件
		mBack.setOnClickListener(this);
		mDone.setOnClickListener(this);
		// 滑动控件
		mConditonView = (WheelView) findViewById(R.id.main_addsence_action_condition_temp_condition);
		mDataView = (WheelView) findViewById(R.id.main_addsence_action_condition_temp_data);
		mDataView.setLabel("°C");
		// 设置内容
		mConditonView.setAdapter(new ArrayWheelAdapter<String>(mText));
		// The wheel's range is fixed here, and the byte stored below is whatever getCurrentItem
		// returns; the same value is handed back to setCurrentItem, so the record only round-trips
		// correctly while this range stays unchanged.
		mDataView.setAdapter(new  NumericWheelAdapter(-30, 45));
		// 设置默认位置
		mConditonView.setCurrentItem(mData[3]);
		mDataView.setCurrentItem(mData[4]);
		// 设置滑动监听
		OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// A single listener serves both wheels, so the wheel's view ID decides which byte
				// is written; a wheel with any other ID changes nothing.
				switch (wheel.getId()) 
				{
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
		mConditonView.addScrollingListener(onWheelScrollListener);
		// Both wheels must be registered with the listener, or that wheel's choice would never
		// reach mData.
		mDataView.addScrollingListener(onWheelScrollListener);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.main_addsence_action_condition_temp_back:
			((DataApplication)getApplication()).getActivityList().remove(this); // 结束Activity
			finish();
			break;
			
		case R.id.main_addsence_action_condition_temp_done:
			if(isAdd)
			{
				// The data, ID and name are added in one step so the parallel lists stay the same
				// length and index-aligned.
				mAction.getConditions().add(mData);		// 添加List数据
				mAction.getConditionIDs().add(btnID);	// 添加ID
				mAction.getConditionNames().add(mTitleText);// 添加名称
				((DataApplication)getApplication()).exit();
			}else {
				finish();
			}
			break;
			
		default:
			break;
		}
	}
}
