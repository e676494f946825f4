/*
 * Lets the user pick a delay in hours, minutes and seconds plus one of eight button entries, and
 * stores the choice as a byte payload on a scene action held by the scene button shared through
 * DataApplication. onCreate reads the intent extras and calls initView. initView either copies the
 * payload of an existing action (edit mode) or builds a new 33-byte payload and a new action of
 * type 0x6d (add mode). The wheels' scroll-finished listener writes each choice into mData. Save
 * attaches mData to the action, inserts or replaces it in the button's action list, and messages
 * whichever list screen's static handler is set.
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

public class Main_Addsence_CD extends Activity implements View.OnClickListener{

	private WheelView mHour;
	private WheelView mMins;
	private WheelView mSecond;
	private WheelView mBtns;

	private	CornerListView 	mListView;

	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private AdapterModel1 mAdapter;

	private Main_Addsence_Action mAction = null;

	/**
	 * Parallel arrays: wheel position i of mBtns shows mytext[i] and stores indexs[i] into
	 * mData[8], so both must keep the same length and order.
	 */
	private int[] indexs;
	private String[] mytext;

	/**
	 * Payload edited by the wheel listeners and handed to the action on Save: byte 0 is hours, 1
	 * minutes, 2 seconds, 4 to 7 brand and model, and 8 the selected code from indexs.
	 */
	private byte[] mData;
	private int 	mBtnID = 0;
	private int 	model;
	private int 	brand;
	private int 	index;
	private String 	mTitleText = "";
	/**
	 * True when the intent asks for a new action; false means editing the action at position index
	 * in the scene button's list.
	 */
	private boolean isAdd;

	private Button mBack;
	private Button mSave;
	private TextView mTitle;
	private TextView delaytext;
	private TextView inputtext;

	private SenceButton 	mSenceButton;
	private Resources resources;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);

		resources = getResources();

		// getExtras() must be non-null; id, title and isadd are read in both modes, index only
		// when editing, and model and brand only when adding.
		mBtnID = 		getIntent().getExtras().getInt("id");
		mTitleText = 	getIntent().getExtras().getString("title");
		isAdd 		= 	getIntent().getExtras().getBoolean("isadd");
		mSenceButton  	=	((DataApplication)getApplication()).getSenceBtn();
		if(!isAdd)	{
			index   = 	getIntent().getExtras().getInt("index");
		}

		initView();

	}

	/**
	 * The parent finish runs first, then the exit animation is swapped; Build.VERSION.SDK is a
	 * string, so it is parsed, and the transition is applied only above level 5.
	 */
	public void finish() {
		super.finish();

		if( Integer.valueOf(Build.VERSION.SDK)>5)
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}

	/**
	 * The ratio works out to 1/0.270, about 3.70, whatever the larger screen side is: order 5
	 * gives 18.52, truncated to 18, and order 4 gives 14.81, truncated to 14. If both sides were
	 * 0, the division would give NaN and the cast would return 0.
	 */
	private int getTextSize(int order) {
		int x=0;
		float mDisplayScale;

		// scale from the larger display dimension
		x = MainActivity.mDisplayWidth;
		if (x<=MainActivity.mDisplayHeight) x = MainActivity.mDisplayHeight;

		mDisplayScale = (float) (x / (x*0.270));
		x = (int) ((float)order * mDisplayScale);
		return x;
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

        mytext = new String[] {		
				resources.getString(R.string.main_addsence_btn_power),
				resources.getString(R.string.main_addsence_btn_play),
				resources.getString(R.string.main_addsence_btn_pause),
				resources.getString(R.string.main_addsence_btn_stop),
				resources.getString(R.string.main_addsence_btn_speed),
				resources.getString(R.string.main_addsence_btn_rew),
				resources.getString(R.string.main_addsence_btn_previous),
				resources.getString(R.string.main_addsence_btn_next)							
		};	

		// key codes matching the entries of mytext
		indexs = new int[] {
				0x33,0x41,0x42,0x40,0x3f,0x43,0x3e,0x44
		};
		
		// Hours span 0 to 6, and minutes and seconds span 0 to 59 with two-digit padding; every
		// range starts at 0, so a wheel position equals its value and the stored bytes can be used
		// directly as positions.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
        mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext,mytext.length));
        
		if(!isAdd){
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] tempbyte = mAction.getActionData();
			// Edits go into a copy, so scrolling changes mData and not the array returned by
			// getActionData until Save calls setActionData.
			mData = new byte[tempbyte.length];
			System.arraycopy(tempbyte, 0, mData, 0, mData.length);

			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Selects the position whose code equals byte 8; the byte is sign-extended before
			// comparing, which matches because every listed code is below 0x80. With no match the
			// input wheel keeps its position.
			for(int i = 0;i<indexs.length;i++)
			{
				if(mData[8]==indexs[i])
					mBtns.setCurrentItem(i);
			}
		}
		else{
			model = 		getIntent().getExtras().getInt("model");
			brand  = 		getIntent().getExtras().getInt("brand");

			// All bytes start at zero except the fields set below, so the stored delay is zero and
			// the code is the first entry of indexs. Brand and model are split into high and low
			// bytes, e.g. brand 300 gives byte 4 = 1 and byte 5 = 44.
			mData = new byte[33];

			mData[4] = (byte) (brand/256);
			mData[5] = (byte) (brand%256);
			mData[6] = (byte) (model/256);
			mData[7] = (byte) (model%256);
			mData[8] = (byte) indexs[0];

			// The new action joins the button's list only when Save is pressed.
			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(0x6d);
			mAction.setActionID(mBtnID);

		}


		mListView = 	(CornerListView) findViewById(R.id.main_addsence_der_condition);

		// A single row whose second text shows how many conditions mAction has; onResume rewrites
		// this same map.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", 			getResources().getString(R.string.main_addsence_executeon));
		map.put("text1", 			String.valueOf(mAction.getConditions().size())+getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(map);

		mAdapter = new AdapterModel1(getApplicationContext(),	mListItem);
		mListView.setAdapter(mAdapter);
		
		// The condition row is hidden for button ID 0xfe, and again below when getSenceOrSecurity
		// returns 2.
		if(mSenceButton.getID()==0xfe){
			mListView.setVisibility(View.GONE);
		}	
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Hands the same mAction object to the condition screen through
			// DataApplication.setAction, so conditions changed there are the ones counted in
			// onResume.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((DataApplication)getApplication()).setAction(mAction);
				Intent mIntent = new Intent();
				mIntent.setClass(Main_Addsence_CD.this,Main_Addsence_Action_Condition.class);
				Main_Addsence_CD.this.startActivity(mIntent);

				if( Integer.valueOf(Build.VERSION.SDK)>5)
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			}
		});

		int ismodify = (((DataApplication)getApplication()).getSenceOrSecurity());


		if(ismodify==2){
			mListView.setVisibility(View.GONE);
		}


		// Each change is written back onto the wheel that reported it, matched by view id; mData
		// is updated only when scrolling finishes.
		OnWheelChangedListener listeners = new OnWheelChangedListener() {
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

		mHour.addChangingListener(listeners);
		mMins.addChangingListener(listeners);
		mSecond.addChangingListener(listeners);
		mBtns.addChangingListener(listeners);

		OnWheelScrollListener scrolllistener= new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				
			}
			// Copies the final position of the wheel that stopped into mData; the input wheel's
			// position is mapped through indexs, so position 1 stores 0x41.
			public void onScrollingFinished(WheelView wheel) {
			
				if(wheel.getId()==R.id.main_addsence_der_hour){
					
					mData[0] = (byte)wheel.getCurrentItem();
					
				}
				else if(wheel.getId()==R.id.main_addsence_der_mins){
					
					mData[1] = (byte)wheel.getCurrentItem();
				}
				else if(wheel.getId()==R.id.main_addsence_der_second){
					
					mData[2] = (byte)wheel.getCurrentItem();
				}
				else if(wheel.getId()==R.id.main_addsence_der_input){
					mData[8] = (byte) indexs[wheel.getCurrentItem()];
				}
			}
		};

		mHour.addScrollingListener(scrolllistener);
		mMins.addScrollingListener(scrolllistener);
		mSecond.addScrollingListener(scrolllistener);
		mBtns.addScrollingListener(scrolllistener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on return from the condition screen, refreshing the count
		// in the list's only row; notifyDataSetChanged makes the row redraw.
		mListItem.get(0).put("text1", String.valueOf(mAction.getConditions().size())+getResources().getString(R.string.main_addsence_executeon1));
		
		mAdapter.notifyDataSetChanged();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_addsence_der_back:

			finish();

			break;
		case R.id.main_addsence_der_save:
			
			// Without Save none of the wheel choices reach the action or the list.
			mAction.setActionData(mData);
			if(isAdd)
				mSenceButton.getSenceActions().add(mAction);
			else{
				// Replaces by insert then remove: with [A, B, C] and index 1, adding N gives [A,
				// N, B, C], and removing position 2 leaves [A, N, C].
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index+1);
			}

			((DataApplication)getApplication()).setSenceBtn(mSenceButton);
			// Button ID 0xfe messages the Main_Ser_Security handler and any other ID the
			// Main_AddSence handler, both with what = 1; a null handler means nothing is sent.
			if(mSenceButton.getID()==0xfe)
			{
				if(Main_Ser_Security.myhandler!=null)
				{
					Message msg = new Message();
					msg.what = 1;
					Main_Ser_Security.myhandler.sendMessage(msg);
				}
			}else{
				if(Main_AddSence.myhandler!=null)
				{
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
