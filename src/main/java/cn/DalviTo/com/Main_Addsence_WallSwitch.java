/*
 * Lets the user build or edit one timed wall-switch action for a scene button: three wheels set a
 * delay in hours, minutes and seconds, one picks a direction and one picks on or off. onCreate
 * reads the intent extras and the shared SenceButton from DataApplication, then initView loads the
 * wheels from an existing action's data or starts a blank 33-byte buffer for a new action.
 * Scroll-finished events write wheel positions into mData. Save sets that buffer on the action,
 * stores the action in the button's list, returns the button to DataApplication and signals a
 * waiting handler before finishing.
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

public class Main_Addsence_WallSwitch extends Activity implements View.OnClickListener{
	private TextView mTitle;
	private Button mBack;
	private Button mSave;
	private WheelView mHour;
	private WheelView mMins;
	private WheelView mSecond;
	private WheelView mDirection;
	private WheelView mAction1;
	private int mBtnID=0;
	private String mTitleText="";
	private SenceButton mSenceButton;
	private boolean isAdd;
	private int index;
	private TextView delaytext;
	private TextView inputtext;
	private Resources resources;
	private String[] mytext;
	private String[] mytext1;
	/**
	 * Payload layout here: bytes 0-2 are the delay, 3 is the direction position and 4 is the
	 * on/off position; the rest stay zero or as loaded.
	 */
	private byte[] mData;
	private Main_Addsence_Action mAction=null;
	private AdapterModel1 mAdapter;
	private CornerListView mListView;
	private ArrayList<HashMap<String, Object>> mListItem= new ArrayList<HashMap<String, Object>>();
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_wallswitch);
		resources=getResources();
		// These reads throw if the intent was started without extras, since getExtras() then
		// returns null.
		mBtnID=this.getIntent().getExtras().getInt("id");
		mTitleText=this.getIntent().getExtras().getString("title");
		isAdd=this.getIntent().getExtras().getBoolean("isadd");
		mSenceButton=((DataApplication)getApplication()).getSenceBtn();
		// index is read only when editing; in add mode it stays 0, and no add-mode path uses it.
		if(!isAdd)
		{
			index=this.getIntent().getExtras().getInt("index");
		}
		initView();
		
	}
	@Override
	public void finish() {
		super.finish();
		// The slide-out animation is applied only on SDK levels above 5, directly after
		// super.finish() so it overrides the default one.
		if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	private int getTextSize(int textID )
	{
		// The ratio reduces to 1/0.27, about 3.7, whatever the screen size, so size 5 becomes 18
		// and size 4 becomes 14.
		int Width=MainActivity.mDisplayWidth>MainActivity.mDisplayHeight?MainActivity.mDisplayWidth:MainActivity.mDisplayHeight;
		return (int)(textID*(Width/(Width*0.27)));
	}
	private void initView()
	{
		mBack=(Button)findViewById(R.id.main_addsence_wallswitch_back);
		mSave=(Button)findViewById(R.id.main_addsence_wallswitch_save);
		mTitle=(TextView)findViewById(R.id.main_addsence_wallswitch_title);
		delaytext=(TextView)findViewById(R.id.main_addsence_wallswitch_delaytext);
		inputtext=(TextView)findViewById(R.id.main_addsence_wallswitch_actiontext);
		
		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		delaytext.setTextSize(getTextSize(4));
		inputtext.setTextSize(getTextSize(4));
		mTitle.setText(mTitleText);
		mHour=(WheelView)findViewById(R.id.main_addsence_wallswitch_hour);
		mMins=(WheelView)findViewById(R.id.main_addsence_wallswitch_mins);
		mSecond=(WheelView)findViewById(R.id.main_addsence_wallswitch_second);
		mDirection=(WheelView)findViewById(R.id.main_addsence_wallswitch_direction);
		mAction1=(WheelView)findViewById(R.id.main_addsence_wallswitch_action);
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mDirection.setMainActivity(this);
		mAction1.setMainActivity(this);
		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));
		mytext=new String[]{
				resources.getString(R.string.main_addsence_btn_left),
				resources.getString(R.string.main_addsence_btn_right)
		};
		// Position 0 is the first label and position 1 the second; that position, not a code, is
		// what lands in byte 4.
		mytext1=new String[]{
				resources.getString(R.string.main_mode_on),
				resources.getString(R.string.main_mode_off)
		};
		// Hour positions 0-6 and minute and second positions 0-59 all fit in a byte when written
		// to mData.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mDirection.setAdapter(new ArrayWheelAdapter<String>(mytext,mytext.length));
		mAction1.setAdapter(new ArrayWheelAdapter<String>(mytext1,mytext1.length));
		if(!isAdd)
		{
			// Editing requires index inside the action list and action data of at least 5 bytes.
			mAction=mSenceButton.getSenceActions().get(index);
			// mData is the array getActionData returns; wheel edits go into it, and Save hands it
			// back through setActionData.
			mData=mAction.getActionData();
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// The direction and on/off bytes index two-item wheels, so only 0 and 1 match a shown
			// item.
			mDirection.setCurrentItem(mData[3]);
			mAction1.setCurrentItem(mData[4]);
		}else{
			// A new action starts with every byte zero: no delay and the first item on both choice
			// wheels.
			mData=new byte[33];
			mAction=new Main_Addsence_Action(Main_Addsence_WallSwitch.this);
			mAction.setActionType(0x10);
			mAction.setActionID(mBtnID);
		}
		mListView=(CornerListView)findViewById(R.id.main_addsence_der_condition);
	    HashMap<String, Object> map;
		map= new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		// The row text carries the action's condition count, which onResume keeps current.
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
				// The action reaches the condition screen through DataApplication.setAction above,
				// not through extras.
				Intent mIntent=new Intent();
				mIntent.setClass(Main_Addsence_WallSwitch.this, Main_Addsence_Action_Condition.class);
				startActivity(mIntent);
				if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				
			}});
		final int state= ((DataApplication)getApplication()).getSenceOrSecurity();
		// Either this state check or the earlier 0xfe id check is enough to keep the condition row
		// hidden.
		if(state==2)
		{
			mListView.setVisibility(View.GONE);
		}
		OnWheelChangedListener listener;
		listener = new OnWheelChangedListener(){
			// Each branch sets the wheel whose view id matches to the value it reports while
			// turning.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(wheel.getId()==R.id.main_addsence_wallswitch_hour)
				{
					mHour.setCurrentItem(newValue);
				}else
				if(wheel.getId()==R.id.main_addsence_wallswitch_mins)
				{
					mMins.setCurrentItem(newValue);
				}else
				if(wheel.getId()==R.id.main_addsence_wallswitch_second)
				{
					mSecond.setCurrentItem(newValue);
				}else
				if(wheel.getId()==R.id.main_addsence_wallswitch_direction)
				{
					mDirection.setCurrentItem(newValue);
				}else
				if(wheel.getId()==R.id.main_addsence_wallswitch_action)
				{
					mAction1.setCurrentItem(newValue);
				}
			}
		 };
		mHour.addChangingListener(listener);
		mMins.addChangingListener(listener);
		mSecond.addChangingListener(listener);
		mDirection.addChangingListener(listener);
		mAction1.addChangingListener(listener);
		OnWheelScrollListener scrollListener = new OnWheelScrollListener(){
			public void onScrollingStarted(WheelView wheel) {
				
			}
			// Positions reach mData only when a scroll settles, so a wheel never scrolled keeps
			// its loaded or zero byte.
			public void onScrollingFinished(WheelView wheel) {
				if(wheel.getId()==R.id.main_addsence_wallswitch_hour)
				{
					mData[0]=(byte)wheel.getCurrentItem();
				}else
				if(wheel.getId()==R.id.main_addsence_wallswitch_mins)
				{
					mData[1]=(byte)wheel.getCurrentItem();
				}else
				if(wheel.getId()==R.id.main_addsence_wallswitch_second)
				{
					mData[2]=(byte)wheel.getCurrentItem();
				}else
				if(wheel.getId()==R.id.main_addsence_wallswitch_direction)
				{
					mData[3]=(byte)wheel.getCurrentItem();
				}else
				if(wheel.getId()==R.id.main_addsence_wallswitch_action)
				{
					mData[4]=(byte)wheel.getCurrentItem();
				}
			}
			};
		mHour.addScrollingListener(scrollListener);
		mMins.addScrollingListener(scrollListener);
		mSecond.addScrollingListener(scrollListener);
		mDirection.addScrollingListener(scrollListener);
		mAction1.addScrollingListener(scrollListener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the condition count after returning from the condition screen, which edits this
		// same mAction.
		mListItem.get(0).put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}
	public void onClick(View arg0) {
		switch(arg0.getId())
		{
			case R.id.main_addsence_wallswitch_back:
				finish();
					break;
			case R.id.main_addsence_wallswitch_save:
				// The action takes the buffer before it is stored, so the list entry carries the
				// final wheel values.
				mAction.setActionData(mData);
				if(isAdd)
				{
					mSenceButton.getSenceActions().add(mAction);
				}else{
					
					// Adding at index shifts the previous entry to index+1 and removing it there
					// leaves the new action in place with the list size unchanged.
					mSenceButton.getSenceActions().add(index, mAction);
					mSenceButton.getSenceActions().remove(index+1);
				}
				((DataApplication)getApplication()).setSenceBtn(mSenceButton);
				// Sends message 1 to the handler of the screen matching the button id, only if
				// that static handler is set.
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
