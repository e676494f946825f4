/*
 * Lets the user create or edit one timed key-press action in a scene button's action list.
 * onCreate reads the intent extras and takes the shared SenceButton from DataApplication, then
 * initView builds four wheels (hours, minutes, seconds, key) backed by the byte array mData.
 * Finished wheel scrolls write into mData. Tapping the condition row passes mAction to the
 * condition screen through DataApplication, and onResume refreshes the condition count. Save puts
 * mData into the action, adds it to or replaces it in the button's list, stores the button back
 * and signals the matching list screen's handler.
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

public class Main_Addsence_Pro extends Activity implements View.OnClickListener
{
	private Button mBack;
	
	private Button mSave;
	
	private TextView mTitle;
	
	/**
	 * Action ID read from the "id" extra; it is applied only to newly created actions.
	 */
	private int mBtnID = 0;
	
	private String mTitleText = "";
	
	/**
	 * True creates a new action appended on save; false edits the existing action at index.
	 */
	private boolean isAdd;
	
	/**
	 * Position of the edited action in getSenceActions(); read only when isAdd is false.
	 */
	private int index;
	
	private WheelView mHour;
	
	private WheelView mMins;
	
	private WheelView mSecond;
	
	private WheelView mBtns;
	
	private TextView delaytext;
	
	private TextView inputtext;
	
	private Resources resources;
	
	private Main_Addsence_Action mAction = null;
	
	private SenceButton mSenceButton;
	
	private int model;
	
	private int brand;
	
	private String[] mytext;
	
	/**
	 * Key codes parallel to mytext: wheel position i stands for indexs[i], and that code is what
	 * goes into mData[8].
	 */
	private int[] indexs;
	
	/**
	 * Byte layout used here: 0–2 hour, minute and second; 4–5 brand and 6–7 model, each high byte
	 * first; 8 key code.
	 */
	private byte[] mData;
	
	private AdapterModel1 mAdapter;
	
	private CornerListView mListView;
	
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);
		
		resources = getResources();
		
		// getExtras() is dereferenced without a check, so callers must always pass extras.
		mBtnID = getIntent().getExtras().getInt("id");
		
		mTitleText = getIntent().getExtras().getString("title");
		
		isAdd = getIntent().getExtras().getBoolean("isadd");
		
		mSenceButton = ((DataApplication)getApplication()).getSenceBtn();
		
		// The "index" extra is only expected when editing.
		if (!isAdd)
		{
			index = getIntent().getExtras().getInt("index");
		}
		
		initView();
	}
	
	@Override
    public void finish()
    {
    	super.finish();
    	
		//退出启用动画
		if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5)
		{
			// Build.VERSION.SDK is parsed as an integer, and the transition is overridden only
			// above level 5, after super.finish() has run.
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
    }
	
	//字体设置
	private int getTextSize(int base)
	{
		// dataW ends up as the larger screen side, but it cancels in dataW / (dataW * 0.27), so
		// the factor is about 3.70 on any screen: base 5 gives (int)18.5 = 18, base 4 gives 14.
		int dataW = MainActivity.mDisplayWidth;
		int dataH = MainActivity.mDisplayHeight;
		if (dataW <= dataH)
		{
			dataW = dataH;
		}
		int count = (int)((float)base * (float)(dataW / (dataW * 0.27)));
		return count;
	}
	
	private void initView()
	{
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
		
		mHour = (WheelView)findViewById(R.id.main_addsence_der_hour);
		mMins = (WheelView)findViewById(R.id.main_addsence_der_mins);
		mSecond = (WheelView)findViewById(R.id.main_addsence_der_second);
		mBtns = (WheelView)findViewById(R.id.main_addsence_der_input);
		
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
				resources.getString(R.string.main_addsence_btn_standby),
				resources.getString(R.string.main_addsence_btn_mute),
				resources.getString(R.string.main_addsence_btn_menu),
				resources.getString(R.string.main_addsence_btn_reset),
				resources.getString(R.string.main_addsence_btn_select),
				resources.getString(R.string.main_addsence_btn_vola),
				resources.getString(R.string.main_addsence_btn_vols),
				resources.getString(R.string.main_addsence_btn_zoonin),
				resources.getString(R.string.main_addsence_btn_focusa),
				resources.getString(R.string.main_addsence_btn_focuss),
				resources.getString(R.string.main_addsence_btn_freeze),
				resources.getString(R.string.main_addsence_btn_input),
				resources.getString(R.string.main_addsence_btn_adjust),
				resources.getString(R.string.main_addsence_btn_setting),
				resources.getString(R.string.main_addsence_btn_image),
				resources.getString(R.string.main_addsence_btn_angle),
				resources.getString(R.string.main_addsence_btn_computer),
				resources.getString(R.string.main_addsence_btn_audio),
				resources.getString(R.string.main_addsence_btn_usb),
				resources.getString(R.string.main_addsence_btn_enter),
				resources.getString(R.string.main_addsence_btn_back),
				resources.getString(R.string.main_addsence_btn_up),
				resources.getString(R.string.main_addsence_btn_down),
				resources.getString(R.string.main_addsence_btn_left),
				resources.getString(R.string.main_addsence_btn_right)};
		
		// key codes, one per entry of mytext
		indexs = new int[]{30, 31, 32, 35, 33, 34, 37, 38, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 85, 86, 81, 82, 83,
				84};
		
		// Each adapter starts at 0, so a wheel position equals its value, and
		// setCurrentItem(mData[0]) restores an hour directly.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext,mytext.length));
		
		if (!isAdd)
		{
			// The stored data is copied, so wheel scrolling leaves the saved action unchanged
			// until Save.
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] data = mAction.getActionData();
			mData = new byte[data.length];
			System.arraycopy(data, 0, mData, 0, mData.length);
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			
			// Finds the wheel position whose key code matches the stored one; the codes are
			// distinct, so at most one matches, and no match leaves the key wheel where it was.
			for(int i = 0; i < indexs.length; i++)
			{
				if(mData[8] == indexs[i])
				{
					mBtns.setCurrentItem(i);
				}
			}
		}
		else
		{
			model = getIntent().getExtras().getInt("model");
			brand = getIntent().getExtras().getInt("brand");
			// Brand and model are split into high and low bytes, e.g. brand 300 gives mData[4] = 1
			// and mData[5] = 44. mData[8] starts at the first key code, so a save without
			// scrolling the key wheel stores it.
			mData = new byte[33];//数据长度定死为33个字节
			mData[4] = (byte)(brand / 256);
			mData[5] = (byte)(brand % 256);
			
			mData[6] = (byte)(model / 256);
			mData[7] = (byte)(model % 256);
			mData[8] = (byte)indexs[0];
			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(112);
			mAction.setActionID(mBtnID);
		}
		
		mListView = (CornerListView) findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		map.put("text1", "" + mAction.getConditions().size() + getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(map);
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		
		//安防和一触控区别条件
		if(mSenceButton.getID() == 0X00FE)
		{
			// Buttons with ID 0x00FE hide the SenceButton view; Save uses the same ID to choose
			// which handler to signal.
			mSenceButton.setVisibility(View.GONE);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				((DataApplication)getApplication()).setAction(mAction);
				// The condition screen gets mAction from DataApplication, so conditions edited
				// there change this same object, which onResume then counts.
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_Pro.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				//进入启用动画
				if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5)
				{
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
			}
		});
		
		//一触控和安防区别条件
		int value = ((DataApplication)getApplication()).getSenceOrSecurity();
		// The condition row is hidden when getSenceOrSecurity() returns 2.
		if(value == 2)
		{
			mListView.setVisibility(View.GONE);
		}
		
		OnWheelChangedListener listener = new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// This listener only moves the wheel; mData is written in onScrollingFinished
				// below.
				if (wheel.getId() == R.id.main_addsence_der_hour)
				{
					mHour.setCurrentItem(newValue);
				}
				else if (wheel.getId() == R.id.main_addsence_der_mins)
				{
					mMins.setCurrentItem(newValue);
				}
				else if (wheel.getId() == R.id.main_addsence_der_second)
				{
					mSecond.setCurrentItem(newValue);
				}
				else if (wheel.getId() == R.id.main_addsence_der_input)
				{
					mBtns.setCurrentItem(newValue);
				}
			}
		};
		
		mHour.addChangingListener(listener);
		mMins.addChangingListener(listener);
		mSecond.addChangingListener(listener);
		mBtns.addChangingListener(listener);
		
		OnWheelScrollListener scrollListener = new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				if (wheel.getId() == R.id.main_addsence_der_hour)
				{
					mData[0] = (byte)wheel.getCurrentItem();
				}
				else if (wheel.getId() == R.id.main_addsence_der_mins)
				{
					mData[1] = (byte)wheel.getCurrentItem();
				}
				else if (wheel.getId() == R.id.main_addsence_der_second)
				{
					mData[2] = (byte)wheel.getCurrentItem();
				}
				else if (wheel.getId() == R.id.main_addsence_der_input)
				{
					// The wheel position is mapped through indexs, e.g. position 20 stores key
					// code 85.
					mData[8] = (byte)indexs[wheel.getCurrentItem()];
				}
			}
		};
		
		mHour.addScrollingListener(scrollListener);
		mMins.addScrollingListener(scrollListener);
		mSecond.addScrollingListener(scrollListener);
		mBtns.addScrollingListener(scrollListener);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on first show and again after returning from the condition screen, updating the
		// count in row 0.
		mListItem.get(0).put("text1", "" + mAction.getConditions().size() + getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}

	@Override  
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.main_addsence_der_back:
				finish();
				break;
			case R.id.main_addsence_der_save:
				
				// mData goes into the action only here, so Back discards wheel changes.
				mAction.setActionData(mData);
				if(isAdd)
				{
					mSenceButton.getSenceActions().add(mAction);
				}
				else
				{
					// Inserting at index shifts the old action to index + 1, which is then
					// removed, replacing the action in place, e.g. index 2 leaves the new action
					// at 2.
					mSenceButton.getSenceActions().add(index, mAction);
					mSenceButton.getSenceActions().remove(index + 1);
				}
				((DataApplication)getApplication()).setSenceBtn(mSenceButton);
				//更新说明 : 判断是安防更新,不是则一触控刷新
				if(mSenceButton.getID() == (short)0x00FE)
				{
					// The handlers are static fields; message what = 1 is sent only if that screen
					// has set its handler.
					if(Main_Ser_Security.myhandler != null)
					{
						Message msg=new Message();
						msg.what = 1;
						Main_Ser_Security.myhandler.sendMessage(msg);
					}
				}
				else
				{
					if(Main_AddSence.myhandler != null)
					{
						Message msg=new Message();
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
