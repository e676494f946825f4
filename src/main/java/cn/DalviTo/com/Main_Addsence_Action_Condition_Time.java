/*
 * Shows four wheels for a time-window condition: start hour, start minute, end hour and end
 * minute. onCreate loads the record from the shared action only when editing and then calls
 * findview, which labels the wheels, sets their ranges, restores positions from bytes 1 to 4 and
 * binds one scroll listener that writes each wheel back to its byte. On Done, add mode appends the
 * record, the button ID field and the title taken from the layout to the action's lists; edit mode
 * just closes, since the wheels wrote straight into the stored array.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.NumericWheelAdapter;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.WheelView;

public class Main_Addsence_Action_Condition_Time extends Activity implements View.OnClickListener{
	private Button mBack,mDone;
	private WheelView mStartHour,mStartMin,mOverHour,mOverMin;
	private Main_Addsence_Action mAction;
	private TextView mTitle,mMessage;
	
	// 区分是修改还是添加
	private boolean isAdd = false;
	private int index = 0;
	/**
	 * Record layout here: [1] start hour, [2] start minute, [3] end hour, [4] end minute; unlike
	 * the light and temperature screens, byte 0 is not set, so in add mode it stays 0.
	 */
	private byte mData[] = new byte[6];
	/**
	 * Never assigned in this class, so add mode appends 0 as the condition ID.
	 */
	private int btnID = 0;
	private String mTitleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_action_condition_time);
		((DataApplication)getApplication()).getActivityList().add(this); // 添加Activity
		mAction = ((DataApplication)getApplication()).getAction();
		// 得到动作的布尔类型
		isAdd = getIntent().getExtras().getBoolean("isadd");
		// Only the record is read when editing; the ID and name stay as they are, because only the
		// add path uses them.
		if(!isAdd)
		{
			// 得到List中的位置
			index = getIntent().getExtras().getInt("index");
			// 得到List中的数据信息
			mData = mAction.getConditions().get(index);	
		}
		// Must run after mData is settled, because findview reads bytes 1 to 4 to place the
		// wheels.
		findview();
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
		// The ratio width / (width * 0.27) is about 3.70 for any non-zero side, so size 5 gives 18
		// and size 4 gives 14.
		return (int) (size * (float) (width / (width * 0.27)));
	}
	@Override
	public void finish() {
		super.finish();
		// The SDK level string is converted to a number; only levels above 5 get the zoom/slide
		// exit animation.
		int i = Integer.valueOf(Build.VERSION.SDK).intValue();
		if(i > 5)
		{
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	private void findview()
	{
		// 返回按钮
		mBack = (Button) findViewById(R.id.main_addsence_action_condition_time_back);
		// 完成按钮
		mDone = (Button) findViewById(R.id.main_addsence_action_condition_time_done);
		// 大标题
		mTitle = (TextView) findViewById(R.id.main_addsence_action_condition_time_title);
		// 信息系列
		mMessage = (TextView) findViewById(R.id.main_addsence_action_condition_time_message);
		// 设置标题的文字长度
		mTitle.setTextSize(getTextSize(5));
		// 设置完成的文字长度
		mDone.setTextSize(getTextSize(5));
		// 设置信息的文字长度
		mMessage.setTextSize(getTextSize(4));
		// The title comes from the layout's own text rather than the intent, so the stored name is
		// whatever that TextView shows at this point.
		mTitleText = mTitle.getText().toString();
		
		// 添加点击事件
		mBack.setOnClickListener(this);
		mDone.setOnClickListener(this);
		// 得到滑动控件的对象
		mStartHour = (WheelView) findViewById(R.id.main_addsence_action_condition_time_starthour);
		mStartMin = (WheelView) findViewById(R.id.main_addsence_action_condition_time_startmins);
		mOverHour = (WheelView) findViewById(R.id.main_addsence_action_condition_time_overhour);
		mOverMin = (WheelView) findViewById(R.id.main_addsence_action_condition_time_overmins);
		// 设置显示时间单位（时 分）
		mStartHour.setLabel(getResources().getString(R.string.main_en_hour));
		mStartMin.setLabel(getResources().getString(R.string.main_en_min));
		mOverHour.setLabel(getResources().getString(R.string.main_en_hour));
		mOverMin.setLabel(getResources().getString(R.string.main_en_min));
		// 设置开始小时 0 - 23
		mStartHour.setAdapter(new NumericWheelAdapter(0, 23));
		// 设置开始分钟
		mStartMin.setAdapter(new NumericWheelAdapter(0, 59));
		// 设置结束小时
		mOverHour.setAdapter(new NumericWheelAdapter(0, 23));
		// 设置结束分钟
		mOverMin.setAdapter(new NumericWheelAdapter(0, 59));
		// 设置默认显示位置
		mStartHour.setCurrentItem(mData[1]);
		mStartMin.setCurrentItem(mData[2]);
		mOverHour.setCurrentItem(mData[3]);
		mOverMin.setCurrentItem(mData[4]);
		// 设置滑动完成监听事件
		OnWheelScrollListener onWheelScrollListener = new  OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// One listener serves all four wheels; the view ID picks the byte, so a wheel's ID
				// and its byte slot must stay paired here.
				switch (wheel.getId()) 
				{
				case R.id.main_addsence_action_condition_time_starthour:
					mData[1] = (byte) wheel.getCurrentItem();
					break;
				case R.id.main_addsence_action_condition_time_startmins:
					mData[2] = (byte) wheel.getCurrentItem();
					break;
				case R.id.main_addsence_action_condition_time_overhour:
					mData[3] = (byte) wheel.getCurrentItem();
					break;
				case R.id.main_addsence_action_condition_time_overmins:
					mData[4] = (byte) wheel.getCurrentItem();
					break;
				default:
					break;
				}
			}
		};
		mStartHour.addScrollingListener(onWheelScrollListener);
		mStartMin.addScrollingListener(onWheelScrollListener);
		mOverHour.addScrollingListener(onWheelScrollListener);
		// A wheel left unregistered would still scroll, but its new value would never be saved.
		mOverMin.addScrollingListener(onWheelScrollListener);
		
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.main_addsence_action_condition_time_back:
			((DataApplication)getApplication()).getActivityList().remove(this); // 结束Activity
			finish();
			break;
			
		case R.id.main_addsence_action_condition_time_done:
			if(isAdd)
			{
				// Appending all three items together keeps the conditions, IDs and names lists
				// index-aligned for later edits.
				mAction.getConditions().add(mData);		// 添加List数据
				mAction.getConditionIDs().add(btnID);	// 添加ID
				mAction.getConditionNames().add(mTitleText);// 添加名称
				((DataApplication)getApplication()).exit();
			}else {
				// The edited array is already the stored one, so closing is enough.
				finish();
			}
			break;
			
		default:
			break;
		}
	}
}
