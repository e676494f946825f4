/*
 * Lets the user choose a delay of hours, minutes and seconds together with one of fifteen button
 * entries, and saves them as a byte payload on a scene action of the scene button shared through
 * DataApplication. onCreate reads the intent extras, then initView binds the wheels. When editing,
 * initView copies the stored payload; when adding, it creates a 33-byte payload and a new action
 * of type 0x73. Finished scrolls write into mData, and onResume refreshes the condition count.
 * Save puts the action into the button's list and notifies the matching list screen through its
 * static handler.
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

public class Main_Addsence_Creator extends Activity implements View.OnClickListener{

	private WheelView mHour;
	private WheelView mMins;
	private WheelView mSecond;
	private WheelView mBtns;

	private	CornerListView 	mListView;

	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private AdapterModel1 mAdapter;

	private Main_Addsence_Action mAction = null;

	/**
	 * Wheel position i shows mytext[i] and stores indexs[i]; the codes are not in ascending order,
	 * so the position must be mapped through this array, never used as the code itself.
	 */
	private int[] indexs;
	private String[] mytext;

	/**
	 * Byte 0 holds hours, 1 minutes, 2 seconds, 4 and 5 the brand, 6 and 7 the model, and 8 the
	 * code chosen on the input wheel.
	 */
	private byte[] mData;
	private int 	mBtnID = 0;
	private int 	model;
	private int 	brand;
	private int 	index;
	private String 	mTitleText = "";
	/**
	 * Chooses between appending a new action and replacing the one at index.
	 */
	private boolean isAdd;

	private Button mBack;
	private Button mSave;
	private TextView mTitle;
	private TextView delaytext;
	private TextView inputtext;

	/**
	 * Shared scene button from DataApplication; its action list is where Save adds or replaces
	 * mAction.
	 */
	private SenceButton 	mSenceButton;
	private Resources resources;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);

		resources = getResources();

		// getExtras() must not be null; id, title and isadd are always read, index only in edit
		// mode, and model and brand only in add mode.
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
	 * The exit animation is only set when the parsed SDK level exceeds 5.
	 */
	public void finish() {
		super.finish();

		if( Integer.valueOf(Build.VERSION.SDK)>5)
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}

	/**
	 * Uses the larger of the two display sides, but x cancels out: the scale is always about 3.70,
	 * so order 5 becomes 18 and order 4 becomes 14 after truncation. With both sides 0 the result
	 * would be 0.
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
				resources.getString(R.string.main_addsence_btn_lift_up),
				resources.getString(R.string.main_addsence_btn_lift_stop),
				resources.getString(R.string.main_addsence_btn_lift_down),
				resources.getString(R.string.main_addsence_btn_screen_up),
				resources.getString(R.string.main_addsence_btn_screen_stop),
				resources.getString(R.string.main_addsence_btn_screen_down),
				resources.getString(R.string.main_addsence_btn_power_on),
				resources.getString(R.string.main_addsence_btn_power_off),
				resources.getString(R.string.main_addsence_btn_lamp1_on),
				resources.getString(R.string.main_addsence_btn_lamp1_off),
				resources.getString(R.string.main_addsence_btn_lamp2_on),
				resources.getString(R.string.main_addsence_btn_lamp2_off),
				resources.getString(R.string.main_addsence_btn_lamp3_on),
				resources.getString(R.string.main_addsence_btn_lamp3_off),								
				resources.getString(R.string.main_addsence_btn_safety_on)					
		};	

		// key codes matching the entries of mytext
		indexs = new int[] {
				0x01,0x08,0x0f,
				0x02,0x09,0x10,
				0x03,0x0a,
				0x04,0x0b,
				0x05,0x0c,
				0x06,0x0d,
				0x07
		};
		
		// Every range starts at 0, so positions equal values: a stored minute byte of 30 selects
		// position 30.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
        mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext,mytext.length));
        
		if(!isAdd){
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] tempbyte = mAction.getActionData();
			// A separate copy keeps scrolling from touching the array returned by getActionData
			// before Save.
			mData = new byte[tempbyte.length];
			System.arraycopy(tempbyte, 0, mData, 0, mData.length);

			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Finds the position for the stored code, e.g. byte 8 = 0x0a selects position 7. If no
			// code matches, the wheel keeps its position.
			for(int i = 0;i<indexs.length;i++)
			{
				if(mData[8]==indexs[i])
					mBtns.setCurrentItem(i);
			}
		}
		else{
			model = 		getIntent().getExtras().getInt("model");
			brand  = 		getIntent().getExtras().getInt("brand");

			// Unset bytes stay zero. High and low bytes come from division and remainder by 256,
			// e.g. model 513 stores byte 6 = 2 and byte 7 = 1.
			mData = new byte[33];

			mData[4] = (byte) (brand/256);
			mData[5] = (byte) (brand%256);
			mData[6] = (byte) (model/256);
			mData[7] = (byte) (model%256);
			mData[8] = (byte) indexs[0];

			// The action is tagged with type 0x73 and the intent's id, and enters the list only
			// when Save is pressed.
			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(0x73);
			mAction.setActionID(mBtnID);

		}


		mListView = 	(CornerListView) findViewById(R.id.main_addsence_der_condition);

		// The one row's second text is the condition count followed by a resource string; onResume
		// updates the same entry.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", 			getResources().getString(R.string.main_addsence_executeon));
		map.put("text1", 			String.valueOf(mAction.getConditions().size())+getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(map);

		mAdapter = new AdapterModel1(getApplicationContext(),	mListItem);
		mListView.setAdapter(mAdapter);
		
		// No condition row for button ID 0xfe, nor when getSenceOrSecurity returns 2.
		if(mSenceButton.getID()==0xfe){
			mListView.setVisibility(View.GONE);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The condition screen receives this same action object through DataApplication, so
			// changes it makes show up in the count on return.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((DataApplication)getApplication()).setAction(mAction);
				Intent mIntent = new Intent();
				mIntent.setClass(Main_Addsence_Creator.this,Main_Addsence_Action_Condition.class);
				Main_Addsence_Creator.this.startActivity(mIntent);

				if( Integer.valueOf(Build.VERSION.SDK)>5)
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			}
		});

		int ismodify = (((DataApplication)getApplication()).getSenceOrSecurity());


		if(ismodify==2){
			mListView.setVisibility(View.GONE);
		}


		// Dispatches by view id and sets the reporting wheel to its new value; the payload waits
		// for the scroll listener.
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
			// Stores the wheel's position when scrolling stops; for hours, minutes and seconds the
			// byte is the value itself.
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
					// The input wheel maps through indexs, so position 3 stores 0x02 and position
					// 14 stores 0x07.
					mData[8] = (byte) indexs[wheel.getCurrentItem()];
				}
			}
		};

		mHour.addScrollingListener(scrolllistener);
		mMins.addScrollingListener(scrolllistener);
		mSecond.addScrollingListener(scrolllistener);
		mBtns.addScrollingListener(scrolllistener);
	}
	
	/**
	 * The count in the row can change while the condition screen is open, so it is rebuilt here
	 * and the adapter is notified.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mListItem.get(0).put("text1", String.valueOf(mAction.getConditions().size())+getResources().getString(R.string.main_addsence_executeon1));
		
		mAdapter.notifyDataSetChanged();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_addsence_der_back:

			finish();

			break;
		case R.id.main_addsence_der_save:
			
			// mData is attached only here, so Back leaves the action's data as it was.
			mAction.setActionData(mData);
			if(isAdd)
				mSenceButton.getSenceActions().add(mAction);
			else{
				// Inserting at index and removing index + 1 replaces the old entry: [A, B, C] with
				// index 0 becomes [N, A, B, C], then [N, B, C].
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index+1);
			}

			((DataApplication)getApplication()).setSenceBtn(mSenceButton);
			// Button ID 0xfe goes to the Main_Ser_Security handler, any other ID to the
			// Main_AddSence handler, each with what = 1 and only if that handler is set.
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
