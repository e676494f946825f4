/*
 * Lets the user build or edit one scene action for a set-top box: a delay chosen on hour, minute
 * and second wheels, plus one of twenty-six buttons, all kept in the byte array mData. onCreate
 * reads the intent extras and the shared SenceButton from DataApplication. initView then seeds
 * mData either from a copy of the existing action's bytes (edit) or as a new 33-byte array holding
 * brand and model (add), tagging new actions with type 107. Wheel scroll callbacks keep mData in
 * step with the selection. Save writes mData into the action, places it in the button's list,
 * updates DataApplication and messages a static handler before closing.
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

public class Main_Addsence_CATV extends Activity implements View.OnClickListener{
	private Button mBack;
	private Button mSave;
	private TextView mTitle;
	private TextView delaytext;
	private TextView inputtext;
	private CornerListView mListView;
	private AdapterModel1 mAdapter;
	/**
	 * Holds the condition list's only row; onResume updates its "text1" value instead of adding
	 * rows.
	 */
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * 重写finish方法，添加退出动画
	 */
	@Override
	public void finish() {
		super.finish();
		// The SDK string is parsed to an int; the custom exit animation is used only above API
		// level 5.
		if(Integer.valueOf(Build.VERSION.SDK) > 5){
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	private WheelView mHour;
	private WheelView mMins;
	private WheelView mSecond;
	private WheelView mBtns;
	/**
	 * Button codes indexed by wheel position; it must stay as long as mytext and in the same
	 * order, or the stored code will not match the shown label.
	 */
	private int[] indexs;
	/**
	 * Payload layout: bytes 0-2 delay hours, minutes, seconds; 4-5 brand and 6-7 model as high
	 * then low byte; 8 the button code.
	 */
	private byte[] mData;
	private int mBtnID = 0;
	private String mTitleText = "";
	private Resources resources;
	private String[] mytext;
	private int model ;
	private int brand ;
	private Main_Addsence_Action mAction = null;
	/**
	 * When false, index gives the position of the action being replaced in mSenceButton's list.
	 */
	private boolean isAdd;
	private int index;
	private SenceButton mSenceButton;
	/**
	 * 字体大小自适应
	 * @param SizeNumber 传入初始字号
	 * @return 返回适应值
	 */
	private int getTextSize(int SizeNumber){
		int mWidth = MainActivity.mDisplayWidth;
		int mHeight = MainActivity.mDisplayHeight;
		int max = 0;
		max = mWidth>mHeight?mWidth:mHeight;
		// The int max divided by the double max*0.27 gives about 3.70 for any nonzero size, so
		// base 5 yields 18 and base 4 yields 14.
		return (int)((float)SizeNumber*((float)(max/(max*0.27))));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);
		resources = getResources();
		// getExtras() must not be null; "index" is needed only when editing and "model" and
		// "brand" only when adding.
		mBtnID = this.getIntent().getExtras().getInt("id");
		mTitleText = getIntent().getExtras().getString("title");
		isAdd = this.getIntent().getExtras().getBoolean("isadd");
		mSenceButton = ((DataApplication)this.getApplication()).getSenceBtn();
		if(!isAdd){
			index = this.getIntent().getExtras().getInt("index");
		}
		initView();
	}
	
	private void initView() {
		mBack = (Button)findViewById(R.id.main_addsence_der_back);
		mSave = (Button)findViewById(R.id.main_addsence_der_save);
		mTitle = (TextView)findViewById(R.id.main_addsence_der_title);
		delaytext = (TextView)findViewById(R.id.main_addsence_der_delaytext);
		inputtext = (TextView)findViewById(R.id.main_addsence_der_inputtext);
		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		delaytext.setTextSize(getTextSize(4));
		inputtext.setTextSize(getTextSize(4));
		mTitle.setText(mTitleText);
		
		mHour = (WheelView)findViewById(R.id.main_addsence_der_hour);
		mMins = (WheelView)findViewById(R.id.main_addsence_der_mins);
		mSecond = (WheelView)findViewById(R.id.main_addsence_der_second);
		mBtns = (WheelView)findViewById(R.id.main_addsence_der_input);
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mBtns.setMainActivity(this); 
		/**
		 * 设置时、分、秒滚轮的单位标签
		 */
		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));
		// Twenty-six labels, shown in this order on the button wheel.
		mytext = new String[]{resources.getString(R.string.main_addsence_btn_power),resources.getString(R.string.main_addsence_btn_mute),
				resources.getString(R.string.main_addsence_btn_menu),resources.getString(R.string.main_addsence_btn_input),resources.getString(R.string.main_addsence_btn_info),
				resources.getString(R.string.main_addsence_btn_across),resources.getString(R.string.main_addsence_btn_a_channel),resources.getString(R.string.main_addsence_btn_next_channel),
				resources.getString(R.string.main_addsence_btn_vola),resources.getString(R.string.main_addsence_btn_vols),resources.getString(R.string.main_addsence_btn_up),resources.getString(R.string.main_addsence_btn_down),
				resources.getString(R.string.main_addsence_btn_left),resources.getString(R.string.main_addsence_btn_right),resources.getString(R.string.main_addsence_btn_enter),resources.getString(R.string.main_addsence_btn_back),
				resources.getString(R.string.main_addsence_btn_zero),resources.getString(R.string.main_addsence_btn_one),
				resources.getString(R.string.main_addsence_btn_two),resources.getString(R.string.main_addsence_btn_three),resources.getString(R.string.main_addsence_btn_four),resources.getString(R.string.main_addsence_btn_five),
				resources.getString(R.string.main_addsence_btn_six),resources.getString(R.string.main_addsence_btn_seven),resources.getString(R.string.main_addsence_btn_eight),resources.getString(R.string.main_addsence_btn_nine)};
		// Codes do not follow label order: position 0 stores 2 and position 1 stores 1, so only
		// this table links a label to its code.
		indexs = new int[]{
				2,1,3,5,9,35,
				14,17,12,15,
				81,82,83,84,85,86,34,
				24,25,26,27,28,29,30,31,32
		};
		// Wheel positions equal stored values: hours 0 to 6, minutes and seconds 0 to 59 padded to
		// two digits.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		if(!isAdd){//编辑动作
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] data = mAction.getActionData();
			mData = new byte[data.length];
			// Copying keeps wheel edits out of the stored action until Save; brand and model in
			// bytes 4-7 carry over as stored.
			System.arraycopy(data, 0, mData, 0, mData.length);
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Finds the wheel position for the stored code, e.g. code 35 selects position 5; with
			// no match the button wheel keeps its default.
			for(int i=0;i<indexs.length;i++){
				if(mData[8]==indexs[i]){
					mBtns.setCurrentItem(i);
				}
			}
		}
		else{//增加动作
			model = this.getIntent().getExtras().getInt("model");
			brand = this.getIntent().getExtras().getInt("brand");
			// New payload starts all zero, matching the wheels at position 0; byte 8 is set to the
			// first label's code, 2.
			mData = new byte[24+9];
			// High and low bytes of brand and model, e.g. model 513 gives 2 and 1.
			mData[4] = (byte)(brand/256);
			mData[5] = (byte)(brand%256);
			mData[6] = (byte)(model/256);
			mData[7] = (byte)(model%256);
			mData[8] = (byte)indexs[0];
			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(107);
			mAction.setActionID(mBtnID);
		}	
		mListView = (CornerListView)findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> mHashMap;
		mHashMap = new HashMap<String, Object>();
		mHashMap.put("text", getResources().getString(R.string.main_addsence_executeon));
		// Shows the action's current condition count, 0 for a new action.
		mHashMap.put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(mHashMap);
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// The condition row is hidden for button ID 254 and, further down, when senceOrSecurity
		// equals 2.
		if(mSenceButton.getID() == 254){
			mListView.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The condition screen gets mAction through DataApplication, not the intent; the
			// slide-in animation applies only above API level 5.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				((DataApplication) getApplication()).setAction(mAction);
				Intent mIntent = new Intent();
				mIntent.setClass(Main_Addsence_CATV.this, Main_Addsence_Action_Condition.class);
				startActivity(mIntent);
				if(Integer.valueOf(Build.VERSION.SDK) > 5){
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				
			}
		});
		DataApplication mDataApplication = (DataApplication)getApplication();      
		int senceOrSecurity = mDataApplication.getSenceOrSecurity();
		if(senceOrSecurity==2){
			mListView.setVisibility(View.GONE);
		}
		// Sets the moved wheel to its new position; mData is updated only by the scroll listener
		// below.
		OnWheelChangedListener OnLis = new OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel.getId() == R.id.main_addsence_der_hour) {
					mHour.setCurrentItem(newValue);
				}else if(wheel.getId() == R.id.main_addsence_der_mins){
					mMins.setCurrentItem(newValue);
				}else if(wheel.getId() == R.id.main_addsence_der_second){
					mSecond.setCurrentItem(newValue);
				}else if(wheel.getId() == R.id.main_addsence_der_input){
					mBtns.setCurrentItem(newValue);	
				}	
			}
		};
		mHour.addChangingListener(OnLis);
		mMins.addChangingListener(OnLis);
		mSecond.addChangingListener(OnLis);
		mBtns.addChangingListener(OnLis);
		OnWheelScrollListener ONLisS = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			// Stores the settled selection in mData; for the button wheel the code is looked up,
			// e.g. position 1 stores 1 and position 5 stores 35.
			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getId() == R.id.main_addsence_der_hour) {
					mData[0] = (byte)wheel.getCurrentItem();
				}else if(wheel.getId() == R.id.main_addsence_der_mins){
					mData[1] = (byte)wheel.getCurrentItem();
				}else if(wheel.getId() == R.id.main_addsence_der_second){
					mData[2] = (byte)wheel.getCurrentItem();
				}else if(wheel.getId() == R.id.main_addsence_der_input){
					mData[8] = (byte)indexs[wheel.getCurrentItem()];
				}			
			}
		};
		mHour.addScrollingListener(ONLisS);
		mMins.addScrollingListener(ONLisS);
		mSecond.addScrollingListener(ONLisS);	
		mBtns.addScrollingListener(ONLisS);	
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the condition count on every resume, so a return from the condition screen
		// shows the current number.
		mListItem.get(0).put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_addsence_der_back:
			finish();
			break;
		case R.id.main_addsence_der_save:
			//保存设置的数据
			mAction.setActionData(mData);
			// New actions are appended at the end of the button's action list.
			if(isAdd){
				mSenceButton.getSenceActions().add(mAction);
			}else{
				// Adding at index shifts the original to index+1, so the following remove replaces
				// it without changing the list length or order.
				mSenceButton.getSenceActions().add(index, mAction);//插入动作
				mSenceButton.getSenceActions().remove(index+1);//删除索引为index+1的动作
			}
			((DataApplication)(this.getApplication())).setSenceBtn(mSenceButton);//更新保存情景数据（情景界面下的情景面板）
			// Sends message 1 to the matching static handler only if it is non-null; the screen
			// finishes regardless.
			if (mSenceButton.getID()==254){//区分情景还是安防设备动作，进行界面数据更新
				if(Main_Ser_Security.myhandler != null)	{
					Message mMessage = new Message();
					mMessage.what = 1;
					Main_Ser_Security.myhandler.sendMessage(mMessage);
				}	
			}else{
				if(Main_AddSence.myhandler != null)	{
					Message mMessage = new Message();
					mMessage.what = 1;
					Main_AddSence.myhandler.sendMessage(mMessage);
				}
			}
			finish();
			break;
		}
	}
}
