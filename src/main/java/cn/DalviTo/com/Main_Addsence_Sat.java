/*
 * Edits one scene action that sends a key code chosen from a wheel of labelled buttons after a
 * delay set on hour, minute and second wheels, holding every choice in the byte array mData.
 * onCreate reads the intent extras and the shared SenceButton from DataApplication, then initView
 * either copies an existing action's bytes (edit) or builds a fresh 33-byte record carrying brand
 * and model (add). Wheel scroll-finished events write values into mData; the condition row hands
 * the same action to a condition screen through DataApplication, and onResume refreshes its count.
 * Save writes mData into the action, stores it in the scene's action list and sends message 1 to
 * the parent screen's handler.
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

public class Main_Addsence_Sat extends Activity implements View.OnClickListener
{

	private Button mBack = null;
	private Button mSave = null;
	private TextView mTitle = null;
	private TextView delaytext = null;
	private TextView inputtext = null;
	private WheelView mHour = null;
	private WheelView mMins = null;
	private WheelView mSecond = null;
	private CornerListView mListView = null;
	private SenceButton mSenceButton = null;
	private AdapterModel1 mAdapter = null;
	/**
	 * Action ID given to a newly created action, read from the "id" extra.
	 */
	private int mBtnID = 0;
	private boolean isAdd = false;
	/**
	 * Position of the edited action in the scene's action list; only read from the intent when
	 * editing.
	 */
	private int index = 0;
	private String mTitleText = "";
	private Main_Addsence_Action mAction = null;
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	
	private WheelView mBtns = null;
	/**
	 * Working bytes of the action: 0 to 2 are delay hour, minute and second, 4 and 5 brand, 6 and
	 * 7 model, 8 the key code; the action only receives them on Save.
	 */
	private byte mData[] = null;
	/**
	 * Filled in initView in step with mytext; maps a wheel position to the stored key byte and
	 * back.
	 */
	private int[] indexs = null;
	private int model = 0,brand=0;
	private String[] mytext = null;
	
	private Resources resources=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);
		resources=getResources();
		// getExtras() must not be null, so the caller has to start this screen with extras.
		mBtnID = this.getIntent().getExtras().getInt("id");
		mTitleText = this.getIntent().getExtras().getString("title");
		isAdd = this.getIntent().getExtras().getBoolean("isadd");
		mSenceButton = ((DataApplication) getApplication()).getSenceBtn();
		if (!isAdd)
		{
			index = this.getIntent().getExtras().getInt("index");
		}
		initView();
	}

	public void finish()
	{
		super.finish();
		// Build.VERSION.SDK is the API level as a string; the custom exit animation is only
		// applied above level 5.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
			this.overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}
	/**
	 * The display dimension cancels out, so the result is number divided by 0.27, truncated: 5
	 * gives 18 and 4 gives 14.
	 */
	private int getTextSize(int number){
		int width=MainActivity.mDisplayWidth;
		int height=MainActivity.mDisplayHeight;
		int size=(width>height?width:height);
		return (int)((float)number*(float)((float)size/(size*0.27)));
	}
	private void initView()
	{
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
		
		
		mytext = new String[] {resources.getString(R.string.main_addsence_btn_power),
				resources.getString(R.string.main_addsence_btn_a_channel),
				resources.getString(R.string.main_addsence_btn_next_channel),
				resources.getString(R.string.main_addsence_btn_vola),
				resources.getString(R.string.main_addsence_btn_vols),
				resources.getString(R.string.main_addsence_btn_play),
				resources.getString(R.string.main_addsence_btn_pause),
				resources.getString(R.string.main_addsence_btn_stop),
				resources.getString(R.string.main_addsence_btn_previous),
				resources.getString(R.string.main_addsence_btn_next),
				resources.getString(R.string.main_addsence_btn_speed),
				resources.getString(R.string.main_addsence_btn_rew),
				resources.getString(R.string.main_addsence_btn_menu),
				resources.getString(R.string.main_addsence_btn_across),
				resources.getString(R.string.main_addsence_btn_lookback),
				resources.getString(R.string.main_addsence_btn_bilingual),
				resources.getString(R.string.main_addsence_btn_guide),
				resources.getString(R.string.main_addsence_btn_enter),
				resources.getString(R.string.main_addsence_btn_back),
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
				resources.getString(R.string.main_addsence_btn_nine)
		};
		// key codes matching the entries of mytext, position by position
		indexs = new int[] {20,17,16,18,19,22,23,21,24,25,27,26,12,10,13,14,15,85,86,81,82,83,84,11,1,2,3,4,5,6,7,8,9};
		
		// Hours run 0 to 6, minutes and seconds 0 to 59 shown with two digits, so each wheel
		// position equals the value stored in mData.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));  
        mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext,mytext.length));
		if (!isAdd)
		{
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] data = mAction.getActionData();
			// Scrolls write to this copy rather than the array returned by getActionData, and Back
			// finishes without handing it to the action.
			mData = new byte[data.length];
			System.arraycopy(data, 0, mData, 0, mData.length);
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Finds the wheel position whose key code equals byte 8; the codes are distinct, so at
			// most one matches, and if none does setCurrentItem is never called for the key wheel.
			for(int i=0;i<indexs.length;i++)
				if(mData[8]==indexs[i]){
					mBtns.setCurrentItem(i);
				}
		}
		else
		{
			model=this.getIntent().getExtras().getInt("model");
			brand=this.getIntent().getExtras().getInt("brand");
			mData = new byte[33];
			// Brand and model are split into high and low bytes, e.g. brand 300 gives 1 and 44;
			// values above 65535 lose their upper bits.
			mData[4]=(byte) (brand / 256);
			mData[5]=(byte) (brand % 256);
			mData[6]=(byte) (model / 256);
			mData[7]=(byte) (model % 256);
			// Defaults to the first listed key, so saving without scrolling the key wheel stores
			// its code.
			mData[8]=(byte) indexs[0];
			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(106);//发送码流
			mAction.setActionID(mBtnID);
		}
		mListView = (CornerListView) findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		// Row text shows how many conditions the action holds; onResume rewrites it.
		map.put("text1", mAction.getConditions().size() + (getResources().getString(R.string.main_addsence_executeon1)));
		mListItem.add(map);
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// A scene button ID of 254 hides the condition row (visibility 8 is View.GONE); Save also
		// uses that ID to pick which screen to notify.
		if (mSenceButton.getID() == 254)
		{
			mListView.setVisibility(8);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			// Passes the action through DataApplication, not the intent; onResume rereads its
			// condition count when this screen comes back.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				((DataApplication) getApplication()).setAction(mAction);
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_Sat.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
					Main_Addsence_Sat.this.overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			}
		});
		int senceOrSecurity = ((DataApplication) getApplication()).getSenceOrSecurity();
		// Sence-or-security mode 2 also hides the condition row.
		if (senceOrSecurity == 2)
		{
			mListView.setVisibility(8);
		}
		
		OnWheelChangedListener changedListener=new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// Only moves the wheel to its new position; mData is written when scrolling
				// finishes, in the listener below.
				if(wheel.getId()==R.id.main_addsence_der_hour){
					mHour.setCurrentItem(newValue);
				}else if(wheel.getId()==R.id.main_addsence_der_mins){
					mMins.setCurrentItem(newValue);
				}else if(wheel.getId()==R.id.main_addsence_der_second){
					mSecond.setCurrentItem(newValue);
				}else if(wheel.getId()==R.id.main_addsence_der_input){
					mBtns.setCurrentItem(newValue);
				}
			}
			
		};

		mHour.addChangingListener(changedListener);
		mMins.addChangingListener(changedListener);
		mSecond.addChangingListener(changedListener);
		mBtns.addChangingListener(changedListener);
		
		OnWheelScrollListener scrollListener=new OnWheelScrollListener()
		{
			
			@Override
			public void onScrollingStarted(WheelView wheel)
			{
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// Records the final position once scrolling stops; the key wheel's position is
				// translated through indexs, e.g. position 0 stores 20.
				if(wheel.getId()==R.id.main_addsence_der_hour){
					mData[0]=(byte) wheel.getCurrentItem();
				}else if(wheel.getId()==R.id.main_addsence_der_mins){
					mData[1]=(byte) wheel.getCurrentItem();
				}else if(wheel.getId()==R.id.main_addsence_der_second){
					mData[2]=(byte) wheel.getCurrentItem();
				}else if(wheel.getId()==R.id.main_addsence_der_input){
					mData[8]=(byte) indexs[wheel.getCurrentItem()];
				}
			}
		};
		
		mHour.addScrollingListener(scrollListener);
		mMins.addScrollingListener(scrollListener);
		mSecond.addScrollingListener(scrollListener);
		mBtns.addScrollingListener(scrollListener);
		
	}

	/**
	 * Runs on every resume, including the first, rebuilding the count text from mAction and
	 * redrawing the list.
	 */
	protected void onResume()
	{
		super.onResume();
		mListItem.get(0).put("text1", mAction.getConditions().size() + (getResources().getString(R.string.main_addsence_executeon1)));
		mAdapter.notifyDataSetChanged();
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_addsence_der_back:
			finish();
			break;
		case R.id.main_addsence_der_save:
			// The action keeps a reference to mData, so it must be set before the action goes into
			// the list.
			mAction.setActionData(mData);
			if (isAdd)
			{
				mSenceButton.getSenceActions().add(mAction);
			}
			else
			{
				// Inserting at index pushes the old element to index + 1, which is then removed,
				// so the edited action takes its slot; index must lie within the list.
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index + 1);
			}
			((DataApplication) getApplication()).setSenceBtn(mSenceButton);
			// The parent screen's static handler gets message 1 only if it is set.
			if (mSenceButton.getID() == 254)
			{
				if (Main_Ser_Security.myhandler != null)
				{
					Message msg = new Message();
					msg.what = 1;
					Main_Ser_Security.myhandler.sendMessage(msg);
				}
			}
			else
			{
				if (Main_AddSence.myhandler != null)
				{
					Message msg = new Message();
					msg.what = 1;
					Main_AddSence.myhandler.sendMessage(msg);
				}
			}
			finish();
			break;
		}

	}
}
