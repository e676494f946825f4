/*
 * Screen for adding or editing one timed key action in a scene. The delay wheels work as in the
 * sibling screen, and a 26-entry key wheel replaces the eight-entry one. The byte buffer mData
 * carries the delay, brand, model and key, plus a second block that repeats the model and key and
 * ends in a checksum. onCreate reads the extras and the shared SenceButton, and initView loads or
 * builds the buffer and wires the listeners. Scroll-end events update the buffer, and when the key
 * changes they recompute the checksum. Save stores the buffer, replaces or appends the action in
 * the button's list, returns the button to the application, signals the parent screen and closes.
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

/**
 * Implements OnClickListener so one switch in onClick handles both Back and Save.
 */
public class Main_Addsence_TV extends Activity implements View.OnClickListener{
	private Button mBack;
	private Button mSave;
	private int mBtnID = 0;  // 按钮ID
	private String mTitleText = ""; // 按钮的标题文字
	private TextView mTitle;
	private WheelView mHour;
	private WheelView mMins;
	private WheelView mSecond;
	private WheelView mBtns;
	/**
	 * Besides the delay at 0–2, brand and model at 4–7 and key at 8, bytes 9–17 hold fixed values,
	 * the model low byte then high byte, the key again at 15, a checksum at 16 and a fixed byte at
	 * 17.
	 */
	private byte[] mData;
	
	private Resources resources;
	private String[] mytext;
	/**
	 * Read from the extras only in edit mode; it names the action to load in initView and the list
	 * slot replaced on Save.
	 */
	private int index;
	/**
	 * Key codes in the same order as the labels in mytext; key wheel item i stores indexs[i].
	 */
	private int[] indexs;
	/**
	 * Chooses between building a fresh buffer with an appended action and loading an existing one
	 * that is replaced in place.
	 */
	private boolean isAdd;
	private int brand, model;
	private TextView delaytext;
	private TextView inputtext;
	
	/* 场景相关变量 */
	private Main_Addsence_Action mAction = null;	// 场景动作
	private CornerListView mListView;
	private SenceButton mSenceButton;    // 选定按钮的所有内容
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private AdapterModel1 mAdapter; // 执行对象Adapter
	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main_addsence_irder);
        resources = getResources();
        // The extras are dereferenced without a null check, so the launching Intent must supply
        // them.
        mBtnID = getIntent().getExtras().getInt("id");
        mTitleText = getIntent().getExtras().getString("title");
        isAdd = getIntent().getExtras().getBoolean("isadd");
        mSenceButton =  ((DataApplication)getApplication()).getSenceBtn();
        if(!isAdd)
        	index = getIntent().getExtras().getInt("index");
        initView();
    }
	
	/**
	 * Every close path goes through here, so the exit animation is added on SDK levels above 5.
	 */
	public void finish(){
		super.finish();
		if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5)
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);	
	}
	
	/**
	 * The larger display side cancels out of the ratio, leaving rate/0.27 truncated: 5 gives 18
	 * and 4 gives 14.
	 */
	private int getTextSize(int rate){
		int maxWH = MainActivity.mDisplayWidth;
		int minWH = MainActivity.mDisplayHeight;
		if(maxWH <= minWH){
			maxWH = minWH;
		}
		rate = (int)( rate * (float)(maxWH/(maxWH*0.27)));
		return rate;
	}
	
	// 初始化界面设置
	private void initView(){
		mBack = (Button)findViewById(R.id.main_addsence_der_back);
		mSave = (Button)findViewById(R.id.main_addsence_der_save);
		mTitle = (TextView)findViewById(R.id.main_addsence_der_title);
		delaytext = (TextView)findViewById(R.id.main_addsence_der_delaytext);
		inputtext = (TextView)findViewById(R.id.main_addsence_der_inputtext);
		// 动态修改字体大小		
		mBack.setTextSize(this.getTextSize(5)); 
		mSave.setTextSize(this.getTextSize(5)); 
		mTitle.setTextSize(this.getTextSize(5)); 	
		delaytext.setTextSize(this.getTextSize(4)); 
		inputtext.setTextSize(this.getTextSize(4)); 
		
		mTitle.setText(mTitleText);  // 设置标题
		
		mHour = (WheelView) this.findViewById(R.id.main_addsence_der_hour);
		mMins = (WheelView) this.findViewById(R.id.main_addsence_der_mins);
		mSecond = (WheelView) this.findViewById(R.id.main_addsence_der_second);
		mBtns = (WheelView) this.findViewById(R.id.main_addsence_der_input);
		
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		
		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mBtns.setMainActivity(this);
		
		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));

		mytext = new String[]{resources.getString(R.string.main_addsence_btn_power),
				resources.getString(R.string.main_addsence_btn_mute),
				resources.getString(R.string.main_addsence_btn_menu),
				resources.getString(R.string.main_addsence_btn_input),
				resources.getString(R.string.main_addsence_btn_info),
				resources.getString(R.string.main_addsence_btn_across),
				resources.getString(R.string.main_addsence_btn_a_channel),
				resources.getString(R.string.main_addsence_btn_next_channel),
				resources.getString(R.string.main_addsence_btn_vola),
				resources.getString(R.string.main_addsence_btn_vols),
				resources.getString(R.string.main_addsence_btn_up),
				resources.getString(R.string.main_addsence_btn_down),
				resources.getString(R.string.main_addsence_btn_left),
				resources.getString(R.string.main_addsence_btn_right),
				resources.getString(R.string.main_addsence_btn_enter),
				resources.getString(R.string.main_addsence_btn_back),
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
		// Holds 26 codes for the 26 labels; all are below 0x80, so the byte casts keep them
		// positive and the equality test against mData[8] can match.
		indexs = new int[]{(byte)0x02,(byte)0x01,(byte)0x03,
							(byte)0x05,(byte)0x09,(byte)0x23,
							(byte)0x0E,(byte)0x11,(byte)0x0C,
							(byte)0x0F,(byte)0x51,(byte)0x52,
							(byte)0x53,(byte)0x54,(byte)0x55,
							(byte)0x56,(byte)0x22,(byte)0x18,
							(byte)0x19,(byte)0x1A,(byte)0x1B,
							(byte)0x1C,(byte)0x1D,(byte)0x1E,
							(byte)0x1F,(byte)0x20,
							};   //key value 
		
		// The hour wheel spans 0 to 6; the minute and second wheels span 0 to 59, shown with two
		// digits.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		if(!isAdd){
			mAction = mSenceButton.getSenceActions().get(index);
			// Works directly on the array returned by getActionData, with no copy; bytes 9–17 keep
			// their stored values until the key wheel is scrolled.
			mData = mAction.getActionData();
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Finds the wheel item whose code equals the stored key; if nothing matches, the key
			// wheel is left where it is.
			for(int i = 0; i < indexs.length; i++){
				if(mData[8] == indexs[i]){
					mBtns.setCurrentItem(i);
				}
			}
		}else{
			model = getIntent().getExtras().getInt("model");
			brand = getIntent().getExtras().getInt("brand");
			// Bytes not assigned below, including the delay and byte 3, stay zero.
			mData = new byte[33];
			// Brand and model are split by division and remainder by 256; model 300 gives 1 and
			// 44.
			mData[4] = (byte)(brand/256);
			mData[5] = (byte)(brand%256);
			mData[6] = (byte)(model/256);
			mData[7] = (byte)(model%256);
			mData[8] = (byte)indexs[0];
			mData[9] = (byte)0x16;
			mData[10] = (byte)0x01;
			mData[11] = (byte)0x04;
			mData[12] = (byte)0x03;
			// The second block stores the model low byte first, the reverse of bytes 6 and 7;
			// model 300 gives 44 then 1.
			mData[13] = (byte)(model%256);
			mData[14] = (byte)(model/256);
			// The key code is repeated here so it falls inside the checksummed span.
			mData[15] = (byte)indexs[0];
			// 校验和: 第 9 到 15 字节之和
			for(int i = 9; i < 16; i++){
				// Each += narrows back to byte, so the total wraps modulo 256; with model 0 and
				// key 0x02, bytes 9–15 are 0x16, 0x01, 0x04, 0x03, 0, 0, 0x02 and sum to 0x20.
				mData[16] += mData[i];
			}
			// Set after the checksum loop and outside its range, so this byte is not counted.
			mData[17] = (byte)0x08;
			mAction = new Main_Addsence_Action(this);
	        // New actions get type 0x66 and the button id; the action joins the list only on Save.
	        mAction.setActionType(0x66);
	        mAction.setActionID(mBtnID);
		}
		
		// 执行对象Adapter
		mListView = (CornerListView)findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> map = new HashMap<String, Object>(); // 公共设置项初始化
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		// The row text is the current condition count followed by a suffix string; onResume
		// rewrites it.
		map.put("text1", mAction.getConditions().size()  + getResources().getString(R.string.main_addsence_executeon1)  );
		mListItem.add( map);		
		/* 初始化Adapter */
		mAdapter = new AdapterModel1(this.getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// The same 254 test that onClick uses to pick a handler; here it hides the condition row.
		if(mSenceButton.getID() == 254){
			mListView.setVisibility(View.GONE);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((DataApplication)getApplication()).setAction(mAction);
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_TV.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5)
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);	
			}
		});
		
		int index_id = ((DataApplication)getApplication()).getSenceOrSecurity();// 为 2 时隐藏执行条件列表
		if(index_id == 2){
			mListView.setVisibility(View.GONE);
		}
		
		// Uses the view id to choose which wheel to set to the new value; all four wheels share
		// this one listener.
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel.getId() == R.id.main_addsence_der_hour){
					mHour.setCurrentItem(newValue);
				}else if (wheel.getId() == R.id.main_addsence_der_mins){
					mMins.setCurrentItem(newValue);
				}else if (wheel.getId() == R.id.main_addsence_der_second){
					mSecond.setCurrentItem(newValue);
				}else if (wheel.getId() == R.id.main_addsence_der_input){
					mBtns.setCurrentItem(newValue);
				}
			}
		};
		mHour.addChangingListener(changedListener);
		mMins.addChangingListener(changedListener);
		mSecond.addChangingListener(changedListener);
		mBtns.addChangingListener(changedListener);
		
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			// Writes the settled item into mData only when a scroll finishes; intermediate
			// positions are ignored.
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getId() == R.id.main_addsence_der_hour){
					mData[0] = (byte)wheel.getCurrentItem();
				}else if (wheel.getId() == R.id.main_addsence_der_mins){
					mData[1] = (byte)wheel.getCurrentItem();
				}else if (wheel.getId() == R.id.main_addsence_der_second){
					mData[2] = (byte)wheel.getCurrentItem();
				}else if (wheel.getId() == R.id.main_addsence_der_input){
					// Updates both key copies, bytes 8 and 15; because 15 lies in the checksummed
					// span, byte 16 is recomputed next.
					mData[8] = mData[15] = (byte)indexs[wheel.getCurrentItem()];
					// Resets the checksum before summing, since the loop adds into byte 16 and
					// would otherwise fold the old checksum into the new one.
					mData[16] = 0;
					for(int i = 9; i < 16; i++){
						mData[16] += mData[i];
					}
				}
			}
		};
		mHour.addScrollingListener(scrollListener);
		mMins.addScrollingListener(scrollListener);
		mSecond.addScrollingListener(scrollListener);
		mBtns.addScrollingListener(scrollListener);
	}
	
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen, so the count reflects conditions changed on the
		// condition screen.
		mListItem.get(0).put("text1",mAction.getConditions().size()  + getResources().getString(R.string.main_addsence_executeon1)  );
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		case R.id.main_addsence_der_back:
			finish();
			break;
		case R.id.main_addsence_der_save:
			// Stores the buffer, including the current checksum, into the action before the list
			// is updated.
			mAction.setActionData(mData);
			if(isAdd)
				mSenceButton.getSenceActions().add(mAction);
			else{
				// Adding at index pushes the old action to index+1, and the removal drops it, so
				// the slot is replaced and the list length is kept.
				mSenceButton.getSenceActions().add(index,mAction);
				mSenceButton.getSenceActions().remove(index+1);
			}
			((DataApplication)getApplication()).setSenceBtn(mSenceButton);
			// 254 表示安防
			if(mSenceButton.getID() == 254){
				// Signals the parent screen with what=1 only if its static handler exists.
				if(Main_Ser_Security.myhandler != null) {
					Message msg = new Message();
					msg.what = 1;
					Main_Ser_Security.myhandler.sendMessage(msg);
				}
			}else{
				if(Main_AddSence.myhandler != null) {
					Message msg = new Message();
					msg.what = 1;
					Main_AddSence.myhandler.sendMessage(msg);
				}
			}
			
			// Uses the overridden finish, so the exit animation also plays after Save.
			finish();
			break;
		}
		
	}
	
	
}
