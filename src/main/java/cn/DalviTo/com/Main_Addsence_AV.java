/*
 * Edits one timed key action of a scene button. It reads id, title, index and isadd from the
 * intent extras and takes the shared SenceButton from DataApplication. When editing, it copies the
 * existing action's bytes into mData. When adding, it builds a fresh 33-byte record holding brand
 * and model. Four wheels (hour 0–6, minutes, seconds and key) write into mData when their
 * scrolling finishes. Save hands mData to the action, appends it or replaces it in the button's
 * action list, gives the button back to DataApplication and posts message 1 to another screen's
 * handler. The condition row shares the same action object with the condition screen through
 * DataApplication.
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
 * @Description :预设界面的设置页面
 */
public class Main_Addsence_AV extends Activity  implements View.OnClickListener{
	
//标题按钮
	private Button mBack,mSave;
	private TextView delaytext,inputtext;
	private TextView mTitle;
//当前按钮ID和标题
	private int mBtnID = 0;
	private String mTitleText = "";
	
	private SenceButton mSenceButton ;
	
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String,Object>>();  
	private CornerListView mListView ; 
	private AdapterModel1 mAdapter;
	private Main_Addsence_Action mAction = null; 
	
	private WheelView mHour;// 小时控件
	private WheelView mMins;// 分钟控件
	private WheelView mSecond;// 秒控件
	
	private WheelView mBtns;//红外按钮
	
	/**
	 * Position of the edited action in mSenceButton's action list; it is read in initView and on
	 * Save only when isAdd is false.
	 */
	private int index;
	
    /**
     * Chooses between building a new record and copying an existing one in initView, and between
     * appending and replacing on Save.
     */
    private boolean isAdd;
    private int model;
	private int brand;
	
	private Resources resources;
	private String[] mytext;
	private int[] indexs;
	
	/**
	 * Working record for the action: bytes 0–2 hold the delay hours, minutes and seconds, 4–5 the
	 * brand (high byte first), 6–7 the model and 8 the key code. It reaches the action only on
	 * Save, so Back leaves the stored action's data unchanged.
	 */
	private byte[] mData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_addsence_irder);
		resources = getResources();
		// Assumes the extras bundle exists; the caller must supply id, title, index and isadd.
		mBtnID = getIntent().getExtras().getInt("id");
		mTitleText = getIntent().getExtras().getString("title");
		index = getIntent().getExtras().getInt("index");
		isAdd = getIntent().getExtras().getBoolean("isadd");
		mSenceButton = ((DataApplication) Main_Addsence_AV.this
				.getApplication()).getSenceBtn();
		
		if(!isAdd){
			index = getIntent().getExtras().getInt("index");
		}
		
		initView();
	}

	
	@Override
	public void finish() {
		// The transition is overridden after super.finish() so the exit uses these animations;
		// Build.VERSION.SDK is parsed to get the API level.
		super.finish();
		//默认启动动画
		if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5){ 
			overridePendingTransition(R.anim.main_zoom_in,R.anim.out_to_right);
		}
	}
	
/**
 * The ratio mDis/(mDis*0.27) is about 3.7 for any nonzero screen size, so 5 gives (int)18.5 = 18
 * and 4 gives 14. If both display sizes are 0, the ratio is NaN and the result is 0.
 */
private int getTextSize(int mSize){
		
		int mDis = MainActivity.mDisplayWidth>MainActivity.mDisplayHeight?MainActivity.mDisplayWidth:MainActivity.mDisplayHeight;
		return (int)(mSize*(float)(mDis/(mDis*0.27)));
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
	//红外设置列表，和对应的值数组
		mytext = new String[]{resources.getString(R.string.main_addsence_btn_power),resources.getString(R.string.main_addsence_btn_standby),
				resources.getString(R.string.main_addsence_btn_mute),resources.getString(R.string.main_addsence_btn_menu_main),
				resources.getString(R.string.main_addsence_btn_topmenu),resources.getString(R.string.main_addsence_btn_menu),
				resources.getString(R.string.main_addsence_btn_vola),resources.getString(R.string.main_addsence_btn_vols),
				resources.getString(R.string.main_addsence_btn_add10),resources.getString(R.string.main_addsence_btn_clear),
				resources.getString(R.string.main_addsence_btn_movie),resources.getString(R.string.main_addsence_btn_music),
				resources.getString(R.string.main_addsence_btn_play1),resources.getString(R.string.main_addsence_btn_party),
				resources.getString(R.string.main_addsence_btn_stereo),resources.getString(R.string.main_addsence_btn_bd),
				resources.getString(R.string.main_addsence_btn_satcbl),resources.getString(R.string.main_addsence_btn_tv),
				resources.getString(R.string.main_addsence_btn_usb),resources.getString(R.string.main_addsence_btn_dvd),
				resources.getString(R.string.main_addsence_btn_vaux),resources.getString(R.string.main_addsence_btn_tuner),
				resources.getString(R.string.main_addsence_btn_dvr),resources.getString(R.string.main_addsence_btn_cd),
				resources.getString(R.string.main_addsence_btn_phiono),resources.getString(R.string.main_addsence_btn_dock),
				resources.getString(R.string.main_addsence_btn_enter),resources.getString(R.string.main_addsence_btn_back),
				resources.getString(R.string.main_addsence_btn_up),resources.getString(R.string.main_addsence_btn_down),resources.getString(R.string.main_addsence_btn_left),resources.getString(R.string.main_addsence_btn_right),
			    resources.getString(R.string.main_addsence_btn_zero),resources.getString(R.string.main_addsence_btn_one),resources.getString(R.string.main_addsence_btn_two),
			    resources.getString(R.string.main_addsence_btn_three),resources.getString(R.string.main_addsence_btn_four),resources.getString(R.string.main_addsence_btn_five),resources.getString(R.string.main_addsence_btn_six),resources.getString(R.string.main_addsence_btn_seven),resources.getString(R.string.main_addsence_btn_eight),resources.getString(R.string.main_addsence_btn_nine)};
		// Each entry here is the code stored in mData[8] for the wheel entry at the same position
		// in mytext, the code that the amplifier remote sends for that key (enter is its tap).
		// The loop in the edit branch and the scroll listener both map between them by position.
		indexs = new int[] { 30,31,32, 33,34, 35, 37,38,12, 10,13, 14, 15, 16, 17, 18, 19,20,21,22,23,24,26, 27, 28, 29, 85,
				36,81,82,83,84,11,1,2,3,4,5,6,7,8,9};
		//滚轮修饰效果
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		// Each wheel position equals the value it shows, so mData[0..2] store the numbers
		// directly: hour 3 is position 3 and byte 3.
		mMins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		// Key wheel position i stands for code indexs[i]; mytext and indexs both have 42 entries
		// in the same order.
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext,mytext.length));
	//有子项位置信息
		if(!isAdd){
			// In edit mode, mAction is the stored object, but its bytes are copied so that
			// scrolling the wheels changes only mData until Save.
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] data = mAction.getActionData();
			mData = new byte[data.length];
			System.arraycopy(data, 0, mData, 0, mData.length);
			
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Linear search for the stored key code among the 42 distinct codes; if none matches,
			// the key wheel is left where it was.
			for(int i = 0;i<indexs.length;i++){
				if(mData[8] == indexs[i]){
					mBtns.setCurrentItem(i);
				}
			}
		}
		
		else{
		//无子项信息
			model = getIntent().getExtras().getInt("model");
			brand = getIntent().getExtras().getInt("brand");
			// Brand and model are split into high and low bytes: brand 300 gives mData[4] = 1 and
			// mData[5] = 44. A low byte above 127 wraps negative in the cast but keeps its bits.
			// The key byte starts as the code of the first key wheel entry.
			mData = new byte[33];
			mData[4] = (byte) (brand / 256);
			mData[4 + 1] = (byte) (brand % 256);
			mData[6] = (byte) (model / 256);
			mData[6 + 1] = (byte) (model % 256);
			mData[8] = (byte) (indexs[0]);
			
			mAction = new Main_Addsence_Action(Main_Addsence_AV.this);
			mAction.setActionType(114);
			mAction.setActionID(mBtnID);
		}
		mListView = (CornerListView) findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> map = new HashMap<String, Object>();  
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		// The count is the size of the action's condition list plus a suffix string; onResume
		// rebuilds this same text when the screen returns.
		map.put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));   
		mListItem.add(map);  
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem); 
		mListView.setAdapter(mAdapter);    
		// A button with ID 0xfe hides the condition row; the same ID makes Save notify
		// Main_Ser_Security instead of Main_AddSence.
		if(mSenceButton.getID()==0xfe){
			mListView.setVisibility(View.GONE);
		} 
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				((DataApplication) Main_Addsence_AV.this.getApplication()).setAction(mAction);
				Intent intent = new Intent();        	
				intent.setClass(Main_Addsence_AV.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5){ 
					overridePendingTransition(R.anim.in_from_right,R.anim.main_zoom_out);
				}
			}
		});
		// A DataApplication mode value of 2 also hides the condition row.
		int mIndex = ((DataApplication) getApplication()).getSenceOrSecurity();
		if(mIndex == 2)
		{
			mListView.setVisibility(View.GONE);
		}
		// Only moves each wheel to its new position; mData is not touched here and is written only
		// when scrolling finishes.
		OnWheelChangedListener changedListener = new OnWheelChangedListener(){
			
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				if(wheel.getId()==R.id.main_addsence_der_hour){
					mHour.setCurrentItem(newValue);
				}
				else if(wheel.getId()==R.id.main_addsence_der_mins){
					mMins.setCurrentItem(newValue);
				}
				else if(wheel.getId()==R.id.main_addsence_der_second){
					mSecond.setCurrentItem(newValue);
				}
				else if(wheel.getId()==R.id.main_addsence_der_input){
					mBtns.setCurrentItem(newValue);
				}	
			}
		};
		
		mHour.addChangingListener(changedListener);
		mMins.addChangingListener(changedListener);
		mSecond.addChangingListener(changedListener);
		mBtns.addChangingListener(changedListener);
		
		OnWheelScrollListener scollListv = new OnWheelScrollListener() {
			
			public void onScrollingStarted(WheelView wheel) {}
			
			// Stores the final wheel position in mData. For the key wheel, the stored value is the
			// code rather than the position: position 0 stores 30, position 32 ("zero") stores 11
			// and position 33 ("one") stores 1.
			public void onScrollingFinished(WheelView wheel) {
					
				if(wheel.getId()==R.id.main_addsence_der_hour){
					mData[0]=( byte)(wheel.getCurrentItem());
				}
				else if(wheel.getId()==R.id.main_addsence_der_mins){
					mData[1]=( byte)(wheel.getCurrentItem());
				}
				else if(wheel.getId()==R.id.main_addsence_der_second){
					mData[2]=( byte)(wheel.getCurrentItem());
				}
				else if(wheel.getId()==R.id.main_addsence_der_input){
					mData[8] = (byte)(indexs[wheel.getCurrentItem()]);
				}
			}
		};
		
		mHour.addScrollingListener(scollListv);
		mMins.addScrollingListener(scollListv);
		mSecond.addScrollingListener(scollListv);
		mBtns.addScrollingListener(scollListv);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate and after the condition screen closes; mListItem holds
		// exactly one row, so index 0 is always that row.
		mListItem.get(0).put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}
	
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_addsence_der_back:
			finish();
			break;
			
		case R.id.main_addsence_der_save:
			// The working buffer is handed to the action, even in edit mode where mAction is
			// already in the list.
			mAction.setActionData(mData);
			if(isAdd){
				mSenceButton.getSenceActions().add(mAction);
			}
			else{
				// Replacement keeps the list order: with [A, B, C] and index 1, inserting gives
				// [A, B', B, C], and removing index+1 leaves [A, B', C].
				mSenceButton.getSenceActions().add(index,mAction);
				mSenceButton.getSenceActions().remove(index+1);
			}
			((DataApplication) Main_Addsence_AV.this.getApplication()).setSenceBtn(mSenceButton);
			// Each notification is skipped when the target screen's static handler field is null.
			if(mSenceButton.getID() == 0xfe)
			{
				if (Main_Ser_Security.myhandler != null) {
					 Message msg = new Message();  
			       	 msg.what = 1 ;
			       	 Main_Ser_Security.myhandler.sendMessage(msg); 
		        }
			}
			else
			{
				if (Main_AddSence.myhandler != null) {
					Message msg = new Message();  
					msg.what = 1 ;  
					Main_AddSence.myhandler.sendMessage(msg);
				}
			}
			finish();
			break;

		default:
			break;
		}
	}
}
