/*
 * Shows a one-wheel picker for a type-2 condition of the shared Main_Addsence_Action held by
 * DataApplication, either creating a new condition or editing an existing one. onCreate fills a
 * six-byte record (type, split button ID, wheel choice) and then calls findview, which binds the
 * wheel so each finished scroll writes its position into byte 3. On Done, a new record is appended
 * to the action's three parallel lists; an edited record needs no copy because it is the list's
 * own array.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.ArrayWheelAdapter;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.WheelView;

public class Main_Addsence_Action_Condition_Light extends Activity implements View.OnClickListener{
	
	private Button mBack,mDone;
	private TextView mTitle,mMessage;
	private Main_Addsence_Action mAction;
	// 区分是修改还是添加
	private boolean isAdd = false;
	private int index = 0;
	/**
	 * Six-byte condition record; in add mode it starts all zero, and in edit mode the field is
	 * replaced by the array stored in the action's list.
	 */
	private byte mData[] = new byte[6];
	private int btnID = 0;
	private String mTitleText;
	
	private WheelView mWheelView;
	private String mText[];


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_action_condition_body);
		((DataApplication)getApplication()).getActivityList().add(this); // 添加Activity
		mAction = ((DataApplication)getApplication()).getAction();
		// 得到动作的布尔类型
		isAdd = getIntent().getExtras().getBoolean("isadd");
		// Edit mode aliases the stored array rather than copying it, so every wheel change lands
		// in the saved condition immediately, even if the user later presses Back.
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
			mData[0] = 2;
			// The button ID is split into a high and a low byte, e.g. btnID 300 gives 300 / 256 =
			// 1 in mData[1] and 300 % 256 = 44 in mData[2].
			mData[1] = (byte) (btnID / 0x100);
			mData[2] = (byte) (btnID % 0x100);
		}
		// Array order fixes the meaning of the stored index: position 0 is the first string and
		// position 1 the second, and that index is what mData[3] holds.
		mText = new String[]
		{getResources().getString(R.string.main_condition_dark),
				
		 getResources().getString(R.string.main_condition_ling)};
		findview();
	}
	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a string and must parse as a number; the exit animation is applied
		// only when the level is above 5.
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
		// The larger display side is chosen, but it cancels out in width / (width * 0.27), so the
		// factor is about 3.70: size 5 gives 18 and size 4 gives 14, while a zero side yields NaN
		// and casts to 0.
		return (int) (size * (float) (width / (width * 0.27)));
	}
	private void findview()
	{
		// 返回按钮
		mBack = (Button) findViewById(R.id.main_addsence_action_condition_body_back);
		// 完成按钮
		mDone = (Button) findViewById(R.id.main_addsence_action_condition_body_done);
		// 大标题
		mTitle = (TextView) findViewById(R.id.main_addsence_action_condition_body_title);
		// 信息系列
		mMessage = (TextView) findViewById(R.id.main_addsence_action_condition_body_message);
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
		mWheelView = (WheelView) findViewById(R.id.main_addsence_action_condition_body_wheelview);
		// 设置内容
		mWheelView.setAdapter(new ArrayWheelAdapter<String>(mText));
		// 设置默认位置
		mWheelView.setCurrentItem(mData[3]);
		// 设置滑动监听
		OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the final position after a scroll is recorded, so intermediate positions
				// never reach the record.
				mData[3] = (byte) wheel.getCurrentItem();
			}
		};
		mWheelView.addScrollingListener(onWheelScrollListener);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.main_addsence_action_condition_body_back:
			((DataApplication)getApplication()).getActivityList().remove(this); // 结束Activity
			finish();
			break;
			
		case R.id.main_addsence_action_condition_body_done:
			if(isAdd)
			{
				// The record, ID and name are appended together so the three lists keep the same
				// index for one condition, which the edit path relies on when it reads all three
				// at one index.
				mAction.getConditions().add(mData);		// 添加List数据
				mAction.getConditionIDs().add(btnID);	// 添加ID
				mAction.getConditionNames().add(mTitleText);// 添加名称
				((DataApplication)getApplication()).exit();
			}else {
				// Nothing to store here, since the edits were already written into the shared
				// array.
				finish();
			}
			break;
			
		default:
			break;
		}
	}
}
