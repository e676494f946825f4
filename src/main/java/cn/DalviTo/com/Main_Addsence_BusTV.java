/*
 * Lets the user build or edit one scene action: a delay set on hour, minute and second wheels,
 * plus one button picked from a twelve-entry wheel, all packed into the byte array mData. onCreate
 * reads the intent extras and the shared SenceButton from DataApplication. initView then fills the
 * wheels either from a copy of the existing action's bytes (edit) or from a fresh 33-byte array
 * seeded with brand and model (add). Scroll-finished callbacks write each wheel's choice into
 * mData. Save hands mData to the action, puts the action into the button's list, returns the
 * button to DataApplication, notifies one of two static handlers and closes.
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

public class Main_Addsence_BusTV extends Activity implements View.OnClickListener{
	private Button mBack;
	private Button mSave;
	private TextView mTitle;
	private TextView delaytext;
	private TextView inputtext;
	private CornerListView mListView;
	private AdapterModel1 mAdapter;
	/**
	 * Backing rows for the condition list; initView adds exactly one row and onResume rewrites its
	 * "text1" entry in place.
	 */
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * 重写finish方法，添加退出动画
	 */
	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a string, so it is parsed before comparing; the exit animation runs
		// only above API level 5.
		if(Integer.valueOf(Build.VERSION.SDK) > 5){
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	private WheelView mHour;
	private WheelView mMins;
	private WheelView mSecond;
	private WheelView mBtns;
	/**
	 * Button code stored in mData[8] for each wheel position; it must match mytext in length and
	 * order, since position i shows mytext[i] and stores indexs[i].
	 */
	private int[] indexs;
	/**
	 * Action payload: bytes 0-2 hold hours, minutes and seconds, bytes 4-5 and 6-7 hold brand and
	 * model as high and low byte, and byte 8 holds the button code.
	 */
	private byte[] mData;
	private int mBtnID = 0;
	private String mTitleText = "";
	private Resources resources;
	private String[] mytext;
	private int model ;
	private int brand ;
	private Main_Addsence_Action mAction = null;
	private boolean isAdd;
	private int index;
	private SenceButton mSenceButton;
	/**
	 * 基于不同的屏幕分辨来自适应字体的大小
	 * @param SizeNumber  传入基数
	 * @return 返回适应想要的字体大小
	 */
	private int getTextSize(int SizeNumber){
		int mWidth = MainActivity.mDisplayWidth;
		int mHeight = MainActivity.mDisplayHeight;
		int max = 0;
		max = mWidth>mHeight?mWidth:mHeight;
		// max is an int but max*0.27 is a double, so the factor is about 3.70 for any nonzero
		// display; a base of 5 gives 18 and 4 gives 14 after truncation.
		return (int)((float)SizeNumber*((float)(max/(max*0.27))));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);
		resources = getResources();
		// Extras must be present; "id", "title" and "isadd" are always read, "index" only for
		// edits, and "model" and "brand" only for additions.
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
		mytext = new String[]{resources.getString(R.string.main_addsence_btn_power),resources.getString(R.string.main_addsence_btn_homepage),
				resources.getString(R.string.main_addsence_btn_menu),resources.getString(R.string.main_addsence_btn_playpause),resources.getString(R.string.main_addsence_btn_ok),
				resources.getString(R.string.main_addsence_btn_back),resources.getString(R.string.main_addsence_btn_vols),
				resources.getString(R.string.main_addsence_btn_vola),
				resources.getString(R.string.main_addsence_btn_up),
				resources.getString(R.string.main_addsence_btn_down),
				resources.getString(R.string.main_addsence_btn_left),
				resources.getString(R.string.main_addsence_btn_right)
				
		};
		indexs = new int[]{
				1,2,3,4,5,6,7,8,9,10,11,12
		};
		// Hours span 0 to 6, minutes and seconds 0 to 59 in two digits; a wheel position equals
		// the value stored in mData.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		if(!isAdd){//编辑
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] data = mAction.getActionData();
			mData = new byte[data.length];
			// Edits go to a copy, so the stored action changes only when Save calls setActionData
			// and Back discards them; brand and model bytes 4-7 come along unchanged.
			System.arraycopy(data, 0, mData, 0, mData.length);
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Maps the stored button code back to a wheel position, e.g. code 5 selects position
			// 4; a code not in indexs leaves the wheel where the adapter started.
			for(int i=0;i<indexs.length;i++){
				if(mData[8]==indexs[i]){
					mBtns.setCurrentItem(i);
				}
			}
		}
		else{//增加
			model = this.getIntent().getExtras().getInt("model");
			brand = this.getIntent().getExtras().getInt("brand");
			// Fresh payload: the wheels start at position 0, so the delay bytes stay zero and byte
			// 8 gets the first button's code to match.
			mData = new byte[24+9];
			// Brand and model are split into high and low bytes, e.g. brand 300 becomes 1 and 44.
			mData[4] = (byte)(brand/256);
			mData[5] = (byte)(brand%256);
			mData[6] = (byte)(model/256);
			mData[7] = (byte)(model%256);
			mData[8] = (byte)indexs[0];
			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(117);
			mAction.setActionID(mBtnID);
		}
		mListView = (CornerListView)findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> mHashMap;
		mHashMap = new HashMap<String, Object>();
		mHashMap.put("text", getResources().getString(R.string.main_addsence_executeon));
		mHashMap.put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(mHashMap);
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// The condition row is hidden when the button ID is 254 or, below, when senceOrSecurity is
		// 2.
		if(mSenceButton.getID() == 254){
			mListView.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Passes mAction to the condition screen through DataApplication rather than intent
			// extras, then opens it with a slide-in animation above API level 5.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				((DataApplication) getApplication()).setAction(mAction);
				Intent mIntent = new Intent();
				mIntent.setClass(Main_Addsence_BusTV.this, Main_Addsence_Action_Condition.class);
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
		// Re-applies each wheel's new position; mData is untouched here and is written only when
		// scrolling finishes.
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
			// Copies the settled position into mData; the button wheel stores the code from
			// indexs, not the position, e.g. position 0 stores 1.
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
		// Recounts conditions every time the screen resumes, including on return from the
		// condition screen, and redraws the single row.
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
			//保存动作
			mAction.setActionData(mData);
			if(isAdd){
				mSenceButton.getSenceActions().add(mAction);
			}else{
				// Inserting at index pushes the old action to index+1, so removing it there
				// replaces the action in place and keeps the list length.
				mSenceButton.getSenceActions().add(index, mAction);//插入动作
				mSenceButton.getSenceActions().remove(index+1);//删除索引为index+1处的原动作
			}
			
			((DataApplication)(this.getApplication())).setSenceBtn(mSenceButton);
			// Message 1 goes to Main_Ser_Security's handler when the button ID is 254 and to
			// Main_AddSence's otherwise; a null handler means no message is sent, and the screen
			// closes either way.
			if (mSenceButton.getID()==254){//判断是情景还是安防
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
