/*
 * Screen for adding or editing one timed key action in a scene. Three wheels pick a delay of 0–6
 * hours, 0–59 minutes and 0–59 seconds, and a fourth picks one of eight keys; the choices are kept
 * in the byte buffer mData. onCreate reads the launch extras and the shared SenceButton, then
 * initView either loads an existing action's bytes by index or starts a new buffer holding brand
 * and model, and wires the listeners. Wheel edits reach mData only when scrolling ends. Save
 * stores mData in the action, puts the action in the button's action list, returns the button to
 * the application and signals the parent screen before closing.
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
 * Implements OnClickListener so the Back and Save buttons share the one switch in onClick.
 */
public class Main_Addsence_TAPE extends Activity implements View.OnClickListener{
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
	 * Byte layout used here: 0–2 hold hours, minutes and seconds from the wheels, 4–7 hold brand
	 * and model, each split into high byte then low byte, and 8 holds the chosen key code from
	 * indexs.
	 */
	private byte[] mData;
	
	private Resources resources;
	private String[] mytext;
	/**
	 * Position of the edited action in the button's action list; it is read from the extras only
	 * when isAdd is false, so it stays 0 when adding.
	 */
	private int index;
	/**
	 * Key codes parallel to mytext: item i on the key wheel stores indexs[i] in mData[8].
	 */
	private int[] indexs;
	/**
	 * True when creating a new action and false when editing the one at index; it decides how
	 * initView fills mData and how Save stores the action.
	 */
	private boolean isAdd;
	private int brand, model;
	private TextView delaytext;
	private TextView inputtext;
	
	/* 场景相关变量 */
	private Main_Addsence_Action mAction = null;	// 场景动作
	private CornerListView mListView;
	private SenceButton mSenceButton;    // 选定按钮的所有内容
	/**
	 * Holds a single row for the condition list; onResume rewrites that row's "text1" entry at
	 * position 0.
	 */
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private AdapterModel1 mAdapter; // 执行对象Adapter
	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main_addsence_irder);
        resources = getResources();
        
        // getExtras() is dereferenced directly, so the launching Intent must carry id, title and
        // isadd, plus index or brand and model depending on isadd.
        mBtnID = getIntent().getExtras().getInt("id");
        mTitleText = getIntent().getExtras().getString("title");
        isAdd = getIntent().getExtras().getBoolean("isadd");
        mSenceButton =  ((DataApplication)getApplication()).getSenceBtn();
        if(!isAdd)
        	index = getIntent().getExtras().getInt("index");
        // initView runs after index is read because edit mode uses index to look up the action.
        initView();
    }
	
	/**
	 * Back and Save both close through this method, so the exit animation is applied on either
	 * path; it is skipped at SDK level 5 or below.
	 */
	public void finish(){
		super.finish();
		if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5)
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);	
	}
	
	/**
	 * Takes the larger of display width and height, but that value cancels out of
	 * maxWH/(maxWH*0.27), so the result is rate/0.27 truncated: 5 gives 18 and 4 gives 14.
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
				resources.getString(R.string.main_addsence_btn_play),
				resources.getString(R.string.main_addsence_btn_pause),
				resources.getString(R.string.main_addsence_btn_stop),
				resources.getString(R.string.main_addsence_btn_speed),
				resources.getString(R.string.main_addsence_btn_rew),
				resources.getString(R.string.main_addsence_btn_previous),
				resources.getString(R.string.main_addsence_btn_next)};
		// The byte casts widen back to int; every value is below 0x80, so each stays positive and
		// equals the byte stored in mData[8].
		indexs = new int[]{(byte)0x33,(byte)0x41,(byte)0x42,
							(byte)0x40,(byte)0x3F,(byte)0x43,
							(byte)0x3E,(byte)0x44};   //key value 
		
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		if(!isAdd){
			mAction = mSenceButton.getSenceActions().get(index);
			// Copying keeps wheel edits in this activity's buffer until Save passes the buffer to
			// setActionData.
			byte[] temp = mAction.getActionData();
			mData = new byte[temp.length];
			System.arraycopy(temp, 0, mData, 0, mData.length);
			// Wheel item positions equal the stored values, because each numeric wheel starts at
			// 0.
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Reverse lookup of the stored key code; if nothing matches, this code does not
			// reposition the key wheel.
			for(int i = 0; i < indexs.length; i++){
				if(mData[8] == indexs[i]){
					mBtns.setCurrentItem(i);
				}
			}
		}else{
			model = getIntent().getExtras().getInt("model");
			brand = getIntent().getExtras().getInt("brand");
			// Every byte not set below stays zero, including the three delay bytes.
			mData = new byte[33];
			// Brand 300 gives high byte 1 and low byte 44.
			mData[4] = (byte)(brand/256);
			mData[5] = (byte)(brand%256);
			mData[6] = (byte)(model/256);
			mData[7] = (byte)(model%256);
			mData[8] = (byte)indexs[0];
			mAction = new Main_Addsence_Action(this);	        
	        // The new action gets type 0x6e and the button id from the extras; it joins the action
	        // list only on Save.
	        mAction.setActionType(0x6e);
	        mAction.setActionID(mBtnID);
		}
		
		// 执行对象Adapter
		mListView = (CornerListView)findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> map = new HashMap<String, Object>(); // 公共设置项初始化
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		// The row shows the action's current condition count followed by a suffix string.
		map.put("text1", mAction.getConditions().size()  + getResources().getString(R.string.main_addsence_executeon1)  );
		mListItem.add( map);		
		/* 初始化Adapter */
		mAdapter = new AdapterModel1(this.getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		if(mSenceButton.getID() == 254){
			mListView.setVisibility(View.GONE);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((DataApplication)getApplication()).setAction(mAction);
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_TAPE.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5)
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);	
			}
		});
		
		int index_id = ((DataApplication)getApplication()).getSenceOrSecurity();// 为 2 时隐藏执行条件列表
		if(index_id == 2){
			mListView.setVisibility(View.GONE);
		}
		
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
			// Each wheel's settled item is written into mData only when its scroll finishes, at
			// the byte position given by the layout above.
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getId() == R.id.main_addsence_der_hour){
					mData[0] = (byte)wheel.getCurrentItem();
				}else if (wheel.getId() == R.id.main_addsence_der_mins){
					mData[1] = (byte)wheel.getCurrentItem();
				}else if (wheel.getId() == R.id.main_addsence_der_second){
					mData[2] = (byte)wheel.getCurrentItem();
				}else if (wheel.getId() == R.id.main_addsence_der_input){
					// Key wheel items map through indexs; for example, item 1 stores 0x41.
					mData[8] = (byte)indexs[wheel.getCurrentItem()];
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
		// Runs on every return to this screen, including after the condition screen, so the count
		// includes conditions added there.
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
			// The whole buffer is written into the action before the action is placed in the list.
			mAction.setActionData(mData);
			if(isAdd)
				mSenceButton.getSenceActions().add(mAction);
			else{
				// Inserting at index shifts the old action to index+1, where it is removed; the
				// list length is unchanged and the edited action takes the old one's place.
				mSenceButton.getSenceActions().add(index,mAction);
				mSenceButton.getSenceActions().remove(index+1);
			}
			((DataApplication)getApplication()).setSenceBtn(mSenceButton);
			
			// 254 表示安防
			if(mSenceButton.getID() == 254){
				// The parent screen is signalled with what=1 through its static handler; if that
				// handler is null, no signal is sent.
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
			
			// Closes through the overridden finish, so the exit animation plays.
			finish();
			break;
		}
		
	}
	
	
}
