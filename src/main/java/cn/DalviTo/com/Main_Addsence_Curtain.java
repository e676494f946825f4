/*
 * Lets the user create or edit one curtain step of a scene. The step is a delay picked on three
 * wheels plus a mode picked from the on, off and stop radio buttons, and both are kept in the byte
 * buffer mData. onCreate reads the intent extras and the shared SenceButton from DataApplication,
 * then initView fills the widgets either from a copy of an existing action or from a fresh buffer.
 * Scroll endings and radio clicks write into mData. Save hands mData to mAction, places the action
 * in the scene's list and posts message 1 to the scene or security screen's handler.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel1;
import cn.DalviTo.Adapter.NumericWheelAdapter;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.OnWheelChangedListener;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Addsence_Curtain extends Activity implements View.OnClickListener{
	/**
	 * True when creating a new action; false when editing the action at position index, which
	 * decides both how initView fills mData and how Save stores mAction.
	 */
	private boolean isAdd;
	private TextView mTitle=null;
	private Button mBack=null,mSave=null;
	private TextView delaytext=null;
	private TextView powertext=null;
	
	private WheelView mHour,mMins,mSecond=null;
	private RadioGroup mGroup=null;
	private RadioButton mOn,mOff,mStop;
	
	private CornerListView mListView=null;
	private AdapterModel1 mAdapter=null;
	private ArrayList<HashMap<String, Object>> mListItem=new ArrayList<HashMap<String,Object>>();
	
	private int mBtnID;
	private String mTitleText;
	private SenceButton mSenceButton;
	private Main_Addsence_Action mAction=null;
	/**
	 * Working bytes of the action: 0 hours, 1 minutes, 2 seconds, 3 mode (0 stop, 1 on, 2 off);
	 * mAction only receives them on Save, so leaving with Back drops the edits.
	 */
	private byte[] mData;
	private int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_curtain);
		
		// Extras "id", "title" and "isadd" are read on every start; "index" is read only when
		// editing.
		mBtnID=this.getIntent().getExtras().getInt("id");
		mTitleText=this.getIntent().getExtras().getString("title");
		isAdd=this.getIntent().getExtras().getBoolean("isadd");
		mSenceButton=((DataApplication)getApplication()).getSenceBtn();
		if(!isAdd){
			index=this.getIntent().getExtras().getInt("index");
		}
		initView();
	}
	@Override
	public void finish() {
		// The closing transition runs after super.finish(), and only when the SDK level parsed
		// from Build.VERSION.SDK is above 5.
		super.finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5)
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}
	/**
	 * Scales a base size by width/(width*0.27); the width cancels, so the factor is about 3.70 on
	 * any non-zero display, e.g. 5 gives (int)18.5 = 18 and 4 gives (int)14.8 = 14.
	 */
	private int getTextSize(int size){
		int width=MainActivity.mDisplayWidth;
		int height=MainActivity.mDisplayHeight;
		if(width<=height){
			width=height;
		}
		float mTextScale= (float) (width/(width * 0.27));
		return (int)(size*mTextScale);
	}
	private void initView(){
		mBack=(Button)findViewById(R.id.main_addsence_curtain_back);
		mSave=(Button)findViewById(R.id.main_addsence_curtain_save);
		mTitle=(TextView)findViewById(R.id.main_addsence_curtain_title);
		delaytext=(TextView)findViewById(R.id.main_addsence_curtain_delaytext);
		powertext=(TextView)findViewById(R.id.main_addsence_curtain_modetext);
		
		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		delaytext.setTextSize(getTextSize(4));
		powertext.setTextSize(getTextSize(4));
		
		mTitle.setText(mTitleText);
		
		mGroup=(RadioGroup)findViewById(R.id.main_addsence_curtain_group);
		mOn=(RadioButton)findViewById(R.id.main_addsence_curtain_on);
		mOff=(RadioButton)findViewById(R.id.main_addsence_curtain_off);
		mStop=(RadioButton)findViewById(R.id.main_addsence_curtain_stop);
		
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mOn.setOnClickListener(this);
		mOff.setOnClickListener(this);
		mStop.setOnClickListener(this);
		
		mHour=(WheelView)findViewById(R.id.main_addsence_curtain_hour);
		mMins=(WheelView)findViewById(R.id.main_addsence_curtain_mins);
		mSecond=(WheelView)findViewById(R.id.main_addsence_curtain_second);
		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));
		// The hour wheel offers 0 to 6 and the minute and second wheels 0 to 59 shown with two
		// digits, so every value stored in mData[0..2] fits in a signed byte.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		
		if(!isAdd){
			mAction=mSenceButton.getSenceActions().get(index);
			byte[] data=mAction.getActionData();
			// The edit works on a copy of the stored bytes, so the action in the scene list stays
			// unchanged until Save calls setActionData.
			mData=new byte[data.length];
			System.arraycopy(data, 0, mData, 0, mData.length);
			
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// The mode byte picks the radio button to check; any value other than 0, 1 or 2 leaves
			// the group unchecked.
			if(mData[3]==0){
				mGroup.check(R.id.main_addsence_curtain_stop);
			}
			else if(mData[3]==1){
				mGroup.check(R.id.main_addsence_curtain_on);
			}
			else if(mData[3]==2){
				mGroup.check(R.id.main_addsence_curtain_off);
			}
			
		}else{
			// A new buffer starts as 33 zero bytes, i.e. a 0:00:00 delay and mode 0, the same code
			// the stop button writes.
			mData=new byte[33];
			mAction=new Main_Addsence_Action(this);
			mAction.setActionType(11);
			mAction.setActionID(mBtnID);
		}
		mListView=(CornerListView)findViewById(R.id.main_addsence_curtain_condition);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text",getResources().getString(R.string.main_addsence_executeon));
		String suffix=getResources().getString(R.string.main_addsence_executeon1);
		// The list's single row shows the condition count followed by the executeon1 string, e.g.
		// 2 conditions give "2" plus that suffix.
		int count=mAction.getConditions().size();
		String text=count+suffix;
		map.put("text1",text );
		mListItem.add(map);
		mAdapter=new AdapterModel1(this.getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		//如果是安防
		if(mSenceButton.getID()==254){
			mListView.setVisibility(android.view.View.GONE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((DataApplication)(getApplication())).setAction(mAction);
				// mAction has just been placed in DataApplication, so the condition screen started
				// here can reach this same object.
				Intent intent=new Intent();
				intent.setClass(Main_Addsence_Curtain.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if (Integer.valueOf(android.os.Build.VERSION.SDK)> 5)
					Main_Addsence_Curtain.this.overridePendingTransition(
							R.anim.in_from_right, R.anim.main_zoom_out);
			}
		});
		int flag=((DataApplication)getApplication()).getSenceOrSecurity();
		//2安防
		if(flag==2){
			mListView.setVisibility(android.view.View.GONE);;
		}
		OnWheelChangedListener listener=new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each wheel is set to the item it reports as its new value; mData is not touched
				// here.
				if(wheel.getId()==R.id.main_addsence_curtain_hour){
					mHour.setCurrentItem(newValue);
				}
				else if(wheel.getId()==R.id.main_addsence_curtain_mins){
					mMins.setCurrentItem(newValue);
				}else if(wheel.getId()==R.id.main_addsence_curtain_second){
					mSecond.setCurrentItem(newValue);
				}
			}
		}			;
		mHour.addChangingListener(listener);
		mMins.addChangingListener(listener);
		mSecond.addChangingListener(listener);
		
		OnWheelScrollListener listener1 = new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// mData changes only when scrolling finishes, with the wheel's item index cast to
				// a byte at the slot for that wheel.
				if(wheel.getId()==R.id.main_addsence_curtain_hour){
					mData[0]=(byte) wheel.getCurrentItem();
				}else if(wheel.getId()==R.id.main_addsence_curtain_mins){
					mData[1]=(byte) wheel.getCurrentItem();
				}
				else if(wheel.getId()==R.id.main_addsence_curtain_second){
					mData[2]=(byte) wheel.getCurrentItem();
				}
				
				
			}
		};
		mHour.addScrollingListener(listener1);
		mMins.addScrollingListener(listener1);
		mSecond.addScrollingListener(listener1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the count on every resume so that conditions added or removed on mAction
		// while away show on return.
		HashMap<String, Object> map = mListItem.get(0);
		String suffix=getResources().getString(R.string.main_addsence_executeon1);
		int count=mAction.getConditions().size();
		String text=count+suffix;
		map.put("text1",text );
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_addsence_curtain_back:
			finish();
			break;
		case R.id.main_addsence_curtain_save:
			// mAction now holds mData itself rather than a copy, so the buffer goes into the
			// scene's list as it is.
			mAction.setActionData(mData);
			if(isAdd){
				mSenceButton.getSenceActions().add(mAction);
			}
			else {
				// Replaces in place: with actions [A,B,C] and index 1, add gives [A,new,B,C] and
				// remove(2) drops B, leaving [A,new,C].
				mSenceButton.getSenceActions().add(index,mAction);
				mSenceButton.getSenceActions().remove(index+1);
			}
			((DataApplication)getApplication()).setSenceBtn(mSenceButton);
			// Scene ID 254 notifies Main_Ser_Security's handler, any other ID notifies
			// Main_AddSence's; nothing is sent when that handler is null.
			if (mSenceButton.getID()==254) {
				if(Main_Ser_Security.myhandler!=null){
					Message msg = new Message();
					msg.what = 1;
					Main_Ser_Security.myhandler.sendMessage(msg);
				}
			}
			else {
				if(Main_AddSence.myhandler!=null){
					Message msg = new Message();
					msg.what = 1;
					Main_AddSence.myhandler.sendMessage(msg);
				}
			}
			finish();
			break;
		case R.id.main_addsence_curtain_on:
			// The radio clicks write the same mode codes that initView reads back when checking a
			// button.
			mData[3]=1;
			break;
		case R.id.main_addsence_curtain_off:
			mData[3]=2;
			break;
		case R.id.main_addsence_curtain_stop:
			mData[3]=0;
			break;
		default:
			break;
		}
	}
}
