/*
 * Lets the user create or edit one infrared-remote step of a scene: a delay on three wheels plus
 * one remote key on a fourth wheel, all stored in the byte buffer mData. onCreate reads the intent
 * extras and the shared SenceButton, then initView builds the key labels and their parallel codes.
 * It then fills mData either from a copy of the existing action or, when adding, from the brand
 * and model extras. Scroll endings write the delay and key code into mData. Save hands the buffer
 * to mAction, updates the scene's list and posts message 1 to the scene or security screen's
 * handler.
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

public class Main_Addsence_DVD extends Activity implements View.OnClickListener{
	private TextView mTitle=null;
	private Button mBack=null,mSave=null;
	
	private TextView delaytext=null;
	private TextView inputtext=null;
	private WheelView mHour,mMins,mSecond=null;
	/**
	 * True when creating; false when editing the action at index, which changes how mData is built
	 * and how Save stores mAction.
	 */
	private boolean isAdd;
	private CornerListView mListView=null;
	private AdapterModel1 mAdapter=null;
	private ArrayList<HashMap<String, Object>> mListItem=new ArrayList<HashMap<String,Object>>();
	
	private int mBtnID=0;
	private String mTitleText="";
	private SenceButton mSenceButton;
	private WheelView mBtns=null;
	private Main_Addsence_Action mAction=null;
	/**
	 * Bytes 0 to 2 hold hours, minutes and seconds, bytes 4 to 7 hold brand and model each split
	 * into high and low byte, and byte 8 holds the key code taken from indexs.
	 */
	private byte[] mData;
	private int index;
	/**
	 * Wheel labels; mytext[i] names the key whose code is indexs[i], so both arrays must keep the
	 * same length and order.
	 */
	private String[] mytext;
	private Resources resources;
	/**
	 * Only read from the extras when adding; when editing, brand and model are already inside the
	 * copied bytes.
	 */
	private int model,brand;
	private int[] indexs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the shared IR layout, whose widget ids all carry the der prefix.
		setContentView(R.layout.main_addsence_irder);
		resources=getResources();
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
		super.finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5)
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}
	/**
	 * The width cancels, so the scale is about 3.70 on any non-zero display: base 5 becomes 18 and
	 * base 4 becomes 14.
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
		mBack=(Button)findViewById(R.id.main_addsence_der_back);
		mSave=(Button)findViewById(R.id.main_addsence_der_save);
		mTitle=(TextView)findViewById(R.id.main_addsence_der_title);
		delaytext=(TextView)findViewById(R.id.main_addsence_der_delaytext);
		inputtext=(TextView)findViewById(R.id.main_addsence_der_inputtext);
		
		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		delaytext.setTextSize(getTextSize(4));
		inputtext.setTextSize(getTextSize(4));
		
		mTitle.setText(mTitleText);
		
		mHour=(WheelView)findViewById(R.id.main_addsence_der_hour);
		mMins=(WheelView)findViewById(R.id.main_addsence_der_mins);
		mSecond=(WheelView)findViewById(R.id.main_addsence_der_second);
		mBtns=(WheelView)findViewById(R.id.main_addsence_der_input);
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mBtns.setMainActivity(this);
		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));
		// The 36 labels line up one to one with the 36 codes in indexs below, e.g. item 0 maps to
		// code 24, item 26 to 11 and item 27 to 1; no code appears twice.
		mytext=new String[]{resources.getString(R.string.main_addsence_btn_power),
				resources.getString(R.string.main_addsence_btn_rew),
				resources.getString(R.string.main_addsence_btn_speed),
				resources.getString(R.string.main_addsence_btn_play),
				resources.getString(R.string.main_addsence_btn_pause),
				resources.getString(R.string.main_addsence_btn_stop),
				resources.getString(R.string.main_addsence_btn_previous),
				resources.getString(R.string.main_addsence_btn_next),
				resources.getString(R.string.main_addsence_btn_vola),
				resources.getString(R.string.main_addsence_btn_vols),
				resources.getString(R.string.main_addsence_btn_a_channel),
				resources.getString(R.string.main_addsence_btn_next_channel),
				resources.getString(R.string.main_addsence_btn_menu),
				resources.getString(R.string.main_addsence_btn_across),
				resources.getString(R.string.main_addsence_btn_main),
				resources.getString(R.string.main_addsence_btn_info),
				resources.getString(R.string.main_addsence_btn_trk),
				resources.getString(R.string.main_addsence_btn_title),
				resources.getString(R.string.main_addsence_btn_mute),
				resources.getString(R.string.main_addsence_btn_set),
				resources.getString(R.string.main_addsence_btn_back),
				resources.getString(R.string.main_addsence_btn_enter),
				resources.getString(R.string.main_addsence_btn_up),
				resources.getString(R.string.main_addsence_btn_down),
				resources.getString(R.string.main_addsence_btn_left),
				resources.getString(R.string.main_addsence_btn_right),
				resources.getString(R.string.main_addsence_btn_zero),
				resources.getString(R.string.main_addsence_btn_one),
				resources.getString(R.string.main_addsence_btn_two),
				resources.getString(R.string.main_addsence_btn_three),
				resources.getString(R.string.main_addsence_btn_four),
				resources.getString(R.string.main_addsence_btn_five),
				resources.getString(R.string.main_addsence_btn_six),
				resources.getString(R.string.main_addsence_btn_seven),
				resources.getString(R.string.main_addsence_btn_eight),
				resources.getString(R.string.main_addsence_btn_nine),
		};
		//数据位9
		indexs=new int[]{24,30,31,26,27,25,
				28,29,
				22,23,
				20,21,
				12,10,13,14,15,16,17,18,19,
				85,
				81,82,83,84,
				11,
				1,2,3,4,5,6,7,8,9};
		// Hours run 0 to 6 and minutes and seconds 0 to 59, all within a signed byte.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		// The key wheel has exactly mytext.length items, so every index it reports is valid for
		// indexs.
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		if(!isAdd){
			mAction=mSenceButton.getSenceActions().get(index);
			byte[] data=mAction.getActionData();
			mData=new byte[data.length];
			// Copying keeps the stored action unchanged until Save.
			System.arraycopy(data, 0, mData, 0, mData.length);
			
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			
			// Finds the label whose code equals byte 8; all codes are below 128, so the signed
			// byte compares correctly, and if none matches the key wheel keeps its initial item.
			for(int i=0;i<indexs.length;i++){
				if(mData[8+0]==indexs[i]){
					mBtns.setCurrentItem(i);
				}
			}
		}else{
			// "model" and "brand" extras are needed only on this add path.
			model=this.getIntent().getExtras().getInt("model");
			brand=this.getIntent().getExtras().getInt("brand");
			mData=new byte[33];
			// Splits each value into high and low byte, e.g. brand 300 gives 300/256 = 1 and
			// 300%256 = 44; a low byte above 127 is stored negative, and anything from 65536 up
			// loses its top bits.
			mData[0+4]=(byte)(brand/256);
			mData[1+4]=(byte)(brand%256);
			mData[2+4]=(byte)(model/256);
			mData[3+4]=(byte)(model%256);
			// Byte 8 starts at the first label's code so Save without touching the key wheel
			// stores the first key's code.
			mData[0+8]=(byte)indexs[0];
			
			mAction=new Main_Addsence_Action(this);
			// New actions get type 103 and the button id passed in "id".
			mAction.setActionType(103);
			mAction.setActionID(mBtnID);
		}
		
		mListView=(CornerListView)findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text",getResources().getString(R.string.main_addsence_executeon));
		String suffix=getResources().getString(R.string.main_addsence_executeon1);
		// The row text is the condition count followed by the executeon1 suffix.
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
				// mAction was just stored in DataApplication, so the condition screen started here
				// works with this same object.
				Intent intent=new Intent();
				intent.setClass(Main_Addsence_DVD.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if (Integer.valueOf(android.os.Build.VERSION.SDK)> 5)
					Main_Addsence_DVD.this.overridePendingTransition(
							R.anim.in_from_right, R.anim.main_zoom_out);
			}
		});
		// A scene ID of 254 or a DataApplication flag of 2 each hide the condition list on their
		// own.
		int flag=((DataApplication)getApplication()).getSenceOrSecurity();
		//2安防
		if(flag==2){
			mListView.setVisibility(android.view.View.GONE);;
		}
		OnWheelChangedListener listener=new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each wheel, the key wheel included, is moved to its reported new item; mData is
				// left unchanged here.
				if(wheel.getId()==R.id.main_addsence_der_hour){
					mHour.setCurrentItem(newValue);
				}
				else if(wheel.getId()==R.id.main_addsence_der_mins){
					mMins.setCurrentItem(newValue);
				}else if(wheel.getId()==R.id.main_addsence_der_second){
					mSecond.setCurrentItem(newValue);
				}else if(wheel.getId()==R.id.main_addsence_der_input){
					mBtns.setCurrentItem(newValue);
				}
			}
		}			;
		mHour.addChangingListener(listener);
		mMins.addChangingListener(listener);
		mSecond.addChangingListener(listener);
		mBtns.addChangingListener(listener);
		
		OnWheelScrollListener listener1 = new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				if(wheel.getId()==R.id.main_addsence_der_hour){
					mData[0]=(byte) wheel.getCurrentItem();
				}else if(wheel.getId()==R.id.main_addsence_der_mins){
					mData[1]=(byte) wheel.getCurrentItem();
				}
				else if(wheel.getId()==R.id.main_addsence_der_second){
					mData[2]=(byte) wheel.getCurrentItem();
				}else if(wheel.getId()==R.id.main_addsence_der_input){
					// The key wheel's index is turned into a remote code through indexs, so byte 8
					// holds the code, not the label position.
					mData[8]=(byte) indexs[wheel.getCurrentItem()];
				}
				
				
			}
		};
		mHour.addScrollingListener(listener1);
		mMins.addScrollingListener(listener1);
		mSecond.addScrollingListener(listener1);
		mBtns.addScrollingListener(listener1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The count is recomputed on each resume so edits made to mAction's conditions elsewhere
		// show on return.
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
		case R.id.main_addsence_der_back:
			finish();
			break;
		case R.id.main_addsence_der_save:
			// mAction takes mData itself rather than a copy.
			mAction.setActionData(mData);
			if(isAdd){
				mSenceButton.getSenceActions().add(mAction);
			}
			else {
				// Inserting at index shifts the old action to index+1, which the next line
				// removes, leaving the list length unchanged.
				mSenceButton.getSenceActions().add(index,mAction);
				mSenceButton.getSenceActions().remove(index+1);
			}
			((DataApplication)getApplication()).setSenceBtn(mSenceButton);
			// Scene ID 254 notifies Main_Ser_Security, any other ID notifies Main_AddSence, and
			// only when that static handler is non-null.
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
		default:
			break;
		}
	}
}
