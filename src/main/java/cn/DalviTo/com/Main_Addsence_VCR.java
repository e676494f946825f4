/*
 * Lets the user build or edit one timed action for a scene button: three wheels set a delay in
 * hours, minutes and seconds, and a fourth picks one of eight player commands. onCreate reads the
 * intent extras and the shared SenceButton from DataApplication, then initView fills the wheels.
 * In edit mode they load from an existing action's data; in add mode they start from a fresh
 * 33-byte buffer seeded with brand and model. Scroll-finished events write the picks into mData,
 * and Save stores mData on the action, puts the action in the button's list, hands the button back
 * and signals a waiting handler before closing. A one-row list opens the condition screen for the
 * same action.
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

public class Main_Addsence_VCR extends Activity implements View.OnClickListener{
	private TextView mTitle;
	private Button mBack;
	private Button mSave;
	private WheelView mHour;
	private WheelView mMins;
	private WheelView mSecond;
	private WheelView mBtns;
	private int mBtnID=0;
	private String mTitleText="";
	private SenceButton mSenceButton;
	private boolean isAdd;
	private int index;
	private TextView delaytext;
	private TextView inputtext;
	private Resources resources;
	private String[] mytext;
	/**
	 * Action payload: bytes 0-2 hold the delay wheels, 4-7 hold brand and model as high/low byte
	 * pairs, and 8 holds the command code; other bytes stay as loaded or zero.
	 */
	private byte[] mData;
	private Main_Addsence_Action mAction=null;
	private int model;
	private int brand;
	private int[] indexs;
	private AdapterModel1 mAdapter;
	private CornerListView mListView;
	private ArrayList<HashMap<String, Object>> mListItem= new ArrayList<HashMap<String, Object>>();
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_addsence_irder);
		
		resources=getResources();
		// The starting intent must carry extras; getExtras() returns null otherwise and these
		// reads would throw.
		mBtnID=this.getIntent().getExtras().getInt("id");
		mTitleText=this.getIntent().getExtras().getString("title");
		index=this.getIntent().getExtras().getInt("index");
		isAdd=this.getIntent().getExtras().getBoolean("isadd");
		// The button is shared through DataApplication; its edited action list is pushed back with
		// setSenceBtn on Save.
		mSenceButton=((DataApplication)getApplication()).getSenceBtn();
		if(!isAdd)
		{
			index=this.getIntent().getExtras().getInt("index");
		}
		initView();
		
	}
	@Override
	public void finish() {
		super.finish();
		// The custom exit animation is used only when the SDK level string parses above 5, and it
		// is called right after super.finish() so it replaces the default transition.
		if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	private int getTextSize(int textID )
	{
		// The longer screen side cancels out of Width/(Width*0.27), leaving a factor of about 3.7,
		// so getTextSize(5) gives (int)18.5 = 18 and getTextSize(4) gives 14.
		int Width=MainActivity.mDisplayWidth>MainActivity.mDisplayHeight?MainActivity.mDisplayWidth:MainActivity.mDisplayHeight;
		return (int)(textID*(Width/(Width*0.27)));
	}
	private void initView()
	{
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
		mytext=new String[]{
				resources.getString(R.string.main_addsence_btn_power),
				resources.getString(R.string.main_addsence_btn_play),
				resources.getString(R.string.main_addsence_btn_pause),
				resources.getString(R.string.main_addsence_btn_stop),
				resources.getString(R.string.main_addsence_btn_speed),
				resources.getString(R.string.main_addsence_btn_rew),
				resources.getString(R.string.main_addsence_btn_previous),
				resources.getString(R.string.main_addsence_btn_next)
		};
		// Parallel to mytext: wheel position i is stored as code indexs[i] in byte 8, so the third
		// label (position 2) is saved as 66.
		indexs=new int[]{
				51,65,66,64,63,67,62,68
		};
		// Hours run 0-6 and minutes and seconds 0-59, shown with two digits, so every position
		// fits in a signed byte when stored.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext,mytext.length));
		if(!isAdd)
		{
			// Edit mode needs index to be a valid position in the button's action list.
			mAction=mSenceButton.getSenceActions().get(index);
			byte[] bytes = mAction.getActionData();
			// Wheel moves write into this separate array, so the action only receives them when
			// Save passes mData to setActionData.
			mData=new byte[bytes.length];
			System.arraycopy(bytes, 0, mData, 0, mData.length);	
			// Stored bytes are used directly as wheel positions, and the data must have at least 9
			// bytes for the byte 8 lookup below.
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Maps the stored code back to its wheel position; if no code matches, the command
			// wheel keeps its default item.
			for(int i=0;i<indexs.length;i++)
			{
				if(mData[8]==indexs[i])
				{
					mBtns.setCurrentItem(i);
				}
			}
		}else{
			model = getIntent().getExtras().getInt("model");
			brand = getIntent().getExtras().getInt("brand");
			// A fresh payload starts all zero, so the delay is 0:00:00 until a wheel is scrolled.
			mData=new byte[33];
			// Each value is split into a high byte then a low byte; for example, brand 300 gives
			// 300/256 = 1 and 300%256 = 44.
			mData[4] = (byte)(brand/256);
			mData[5]= (byte)(brand%256);		    		
			mData[6] = (byte)(model/256);
			mData[7]= (byte)(model%256);	
			// Seeds the first command's code so an unscrolled command wheel matches the first item
			// it shows.
			mData[8]= (byte)indexs[0];	
			mAction=new Main_Addsence_Action(Main_Addsence_VCR.this);
			mAction.setActionType(111);
			mAction.setActionID(mBtnID);
		}
		mListView=(CornerListView)findViewById(R.id.main_addsence_der_condition);
	    HashMap<String, Object> map;
		map= new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		// The row shows the action's current condition count, and onResume rewrites this same
		// entry.
		map.put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(map);
		mAdapter=new AdapterModel1(getApplicationContext(),mListItem);
		mListView.setAdapter(mAdapter);
		if(mSenceButton.getID()==0xfe)//安防
		{
			mListView.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((DataApplication)getApplication()).setAction(mAction);
				// The condition screen receives the action through DataApplication.setAction, not
				// through intent extras.
				Intent mIntent=new Intent();
				mIntent.setClass(Main_Addsence_VCR.this, Main_Addsence_Action_Condition.class);
				startActivity(mIntent);
				if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}				
			}});
		final int state= ((DataApplication)getApplication()).getSenceOrSecurity();
		// The list is hidden if either this state check or the earlier button id check applies.
		if(state==2)
		{
			mListView.setVisibility(View.GONE);
		}
		OnWheelChangedListener listener;
		listener = new OnWheelChangedListener(){
			// Keeps each wheel's current item in step with the value it reports while moving; the
			// wheel is picked by its view id.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(wheel.getId()==R.id.main_addsence_der_hour)
				{
					mHour.setCurrentItem(newValue);
				}else
				if(wheel.getId()==R.id.main_addsence_der_mins)
				{
					mMins.setCurrentItem(newValue);
				}else
				if(wheel.getId()==R.id.main_addsence_der_second)
				{
					mSecond.setCurrentItem(newValue);
				}else
				if(wheel.getId()==R.id.main_addsence_der_input)
				{
					mBtns.setCurrentItem(newValue);
				}
			}
		 };
		mHour.addChangingListener(listener);
		mMins.addChangingListener(listener);
		mSecond.addChangingListener(listener);
		mBtns.addChangingListener(listener);
		OnWheelScrollListener scrollListener = new OnWheelScrollListener(){
			public void onScrollingStarted(WheelView wheel) {
				
			}
			// Bytes are written only once a scroll ends, so mData holds settled positions; a wheel
			// never scrolled leaves its byte as loaded or seeded.
			public void onScrollingFinished(WheelView wheel) {
				if(wheel.getId()==R.id.main_addsence_der_hour)
				{
					mData[0]=(byte)wheel.getCurrentItem();
				}else
				if(wheel.getId()==R.id.main_addsence_der_mins)
				{
					mData[1]=(byte)wheel.getCurrentItem();
				}else
				if(wheel.getId()==R.id.main_addsence_der_second)
				{
					mData[2]=(byte)wheel.getCurrentItem();
				}else
				if(wheel.getId()==R.id.main_addsence_der_input)
				{
					// Stores the command code from indexs rather than the wheel position.
					mData[8]=(byte)indexs[wheel.getCurrentItem()];
				}
			}
			};
		mHour.addScrollingListener(scrollListener);
		mMins.addScrollingListener(scrollListener);
		mSecond.addScrollingListener(scrollListener);
		mBtns.addScrollingListener(scrollListener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the count on return from the condition screen, which worked on this same
		// mAction object.
		mListItem.get(0).put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}
	public void onClick(View arg0) {
		switch(arg0.getId())
		{
		case R.id.main_addsence_der_back:
			finish();
				break;
		case R.id.main_addsence_der_save:
			// The buffer becomes the action's data before the action is placed in the list.
			mAction.setActionData(mData);
			if(isAdd)
			{

				mSenceButton.getSenceActions().add(mAction);
			}else{
				
				// Inserting at index pushes the old entry to index+1, which is then removed, so
				// the list length stays the same and the action sits at index.
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index+1);
			}
			((DataApplication)getApplication()).setSenceBtn(mSenceButton);
			// Notifies the screen that matches the button id with message 1, and skips it when
			// that screen's static handler is null.
			if(mSenceButton.getID()==0xfe)
			{
				if(cn.DalviTo.com.Main_Ser_Security.myhandler!=null)
				{
					Message msg=new Message();
		    		msg.what=1;
		    		cn.DalviTo.com.Main_Ser_Security.myhandler.sendMessage(msg);
				}
			}else
			{
				if(cn.DalviTo.com.Main_AddSence.myhandler!=null)
				{
					Message msg=new Message();
		    		msg.what=1;
					cn.DalviTo.com.Main_AddSence.myhandler.sendMessage(msg);
				}
			}
			finish();
				break;
		}
	}
}
