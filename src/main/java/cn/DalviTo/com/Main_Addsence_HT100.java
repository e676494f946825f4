/*
 * Lets the user create or edit one timed action of a scene button, held as a byte array with fixed
 * slots: hour, minute, second, power flag, input source, volume and EQ. onCreate reads the intent
 * extras and calls initView, which either copies an existing action's bytes from the shared scene
 * button or starts a blank array. The wheels, switches and seek bar then write straight into that
 * array while the user edits. Save stores the bytes on the action, puts the action into the scene
 * button's list and messages the parent screen's handler before closing.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel1;
import cn.DalviTo.Adapter.ArrayWheelAdapter;
import cn.DalviTo.Adapter.NumericWheelAdapter;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.OnWheelChangedListener;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.SwitchView;
import cn.DalviTo.Tool.WheelView;
import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expects intent extras "id", "title" and "isadd", plus "index" when editing, and a scene button
 * already set on the application object.
 */
public class Main_Addsence_HT100 extends Activity implements View.OnClickListener{

	private Button mBack,mSave;
	private CornerListView mListView;
	private int mBtnID;
	private String mTitleText;
	private TextView mTitle;
	private SenceButton mSenceButton;
	private int index;
	private boolean isAdd;
	private WheelView mHour,mMins,mSecond,mInput,mEq;
	private Main_Addsence_Action mAction = null;
	private AdapterModel1 mAdapter;
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Working copy of the action bytes: [0] hour, [1] minute, [2] second, [3] power 0/1, [4]
	 * input, [5] volume, [6] EQ; 0xFF in 4, 5 or 6 means "leave unchanged".
	 */
	private byte[] mData;
	private SwitchView mPower,mNeedVol;
	private RelativeLayout mVolLayout;
	private SeekBar mVolBar;
	private TextView mVolTextView;
	private TextView powertext,voltext1,delaytext,inputtext;
	private String [] mytext;
	private String [] eqText;
	private Resources resources;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_addsence_ht100);
		resources = getResources();
		mBtnID = this.getIntent().getExtras().getInt("id");
		mTitleText = this.getIntent().getExtras().getString("title");
		isAdd = this.getIntent().getExtras().getBoolean("isadd");
		mSenceButton = ((DataApplication) this.getApplication()).getSenceBtn();
		if(!isAdd){
			index = this.getIntent().getExtras().getInt("index");
		}
		initView(isAdd);
	}
	@Override
	public void finish() {
		super.finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {  
	        overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right); 
		}
	}
	/**
	 * The screen size cancels out of the ratio, so the result is i times about 3.70, cut to an
	 * int: 5 gives 18 and 4 gives 14.
	 */
	private int getTextSize(int i) {
		int dialogwidth = MainActivity.mDisplayWidth;
		if (dialogwidth <= MainActivity.mDisplayHeight){
			dialogwidth = MainActivity.mDisplayHeight;
		}
		return (int) (i * (float) (dialogwidth / (dialogwidth * 0.27)));
	}
	private void initView(boolean isadd) {
		mBack = (Button) findViewById(R.id.main_addsence_ht_back);
		mSave = (Button) findViewById(R.id.main_addsence_ht_save);
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.main_addsence_ht_title);
		mTitle.setText(mTitleText);
		mPower = (SwitchView) findViewById(R.id.main_addsence_ht_power);
		mNeedVol = (SwitchView) findViewById(R.id.main_addsence_ht_needvol);
		mVolLayout = (RelativeLayout) findViewById(R.id.main_addsence_ht_vollayout);
		mVolBar = (SeekBar) findViewById(R.id.main_addsence_ht_vol);
		mVolTextView = (TextView) findViewById(R.id.main_addsence_ht_voltext);
		
		powertext = (TextView)findViewById(R.id.main_addsence_ht_powertext);
		voltext1 = (TextView)findViewById(R.id.main_addsence_ht_voltext1);
		delaytext = (TextView)findViewById(R.id.main_addsence_ht_delaytext);
		inputtext = (TextView)findViewById(R.id.main_addsence_ht_inputtext);
		
		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mVolTextView.setTextSize(getTextSize(4));
		powertext.setTextSize(getTextSize(4));
		voltext1.setTextSize(getTextSize(4));
		delaytext.setTextSize(getTextSize(4));
		inputtext.setTextSize(getTextSize(4));
		mVolBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					// Any progress change, including setProgress while loading, goes straight into
					// the volume slot.
					mData[5] = (byte) progress;
					mVolTextView.setText(progress + "");
			}
		});
		mHour = (WheelView) findViewById(R.id.main_addsence_ht_hour);
		mMins = (WheelView) findViewById(R.id.main_addsence_ht_mins);
		mSecond = (WheelView) findViewById(R.id.main_addsence_ht_second);
		mInput = (WheelView) findViewById(R.id.main_addsence_ht_input);
		mEq = (WheelView) findViewById(R.id.main_addsence_ht_eq);
		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mInput.setMainActivity(this);
		mEq.setMainActivity(this);
		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));
		// Input wheel labels come from the string resource ids in MyData.senceHTText, in the same
		// order, so wheel index and stored input byte match.
		mytext = new String[MyData.senceHTText.length];
		 for (int i = 0; i < mytext.length; i++) {
			mytext[i] = resources.getString(MyData.senceHTText[i]);
		}
		 // Item 0 stands for "ignore" and item 1 for "off", so each EQ byte is shown one wheel
		 // item higher than its value.
		 eqText = new String[] { resources.getString(R.string.main_addsence_ht_ignore), 
					resources.getString(R.string.main_mode_close),
		 			resources.getString(R.string.main_eq_Music1),
					resources.getString(R.string.main_eq_Music2),
					resources.getString(R.string.main_eq_Music3),
					resources.getString(R.string.main_eq_Music4),
					resources.getString(R.string.main_eq_Music5),
					resources.getString(R.string.main_eq_Music6),
					resources.getString(R.string.main_eq_Music7),
					resources.getString(R.string.main_eq_Music8),
					resources.getString(R.string.main_eq_Music9),
					resources.getString(R.string.main_eq_Music10),
					resources.getString(R.string.main_eq_Music11),
					resources.getString(R.string.main_eq_Music12),
					resources.getString(R.string.main_eq_Music13),
					resources.getString(R.string.main_eq_Music14)
                    };
		// The hour wheel covers 0 to 6, while minutes and seconds use two-digit 00 to 59.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mInput.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		mEq.setAdapter(new ArrayWheelAdapter<String>(eqText, eqText.length));
		if(!isAdd){
			mAction = mSenceButton.getSenceActions().get(index);
			byte []data =mAction.getActionData();
			// The stored bytes are copied so that edits reach the action only when Save calls
			// setActionData; Back leaves them as they were.
			mData = new byte[data.length];
			System.arraycopy(data, 0, mData, 0, mData.length);
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Byte 0xFF (ignore) maps to wheel item 0; any other input byte is used directly as
			// the wheel index.
			if((mData[4]&0xff) == 0xFF){
				mInput.setCurrentItem(0);//在这里当输入源为255时设置当前为0
			}else{
				mInput.setCurrentItem(mData[4]);
			}
			if((mData[6]&0xff) == 0xff){
				mEq.setCurrentItem(0);//在这里当EQ为255时设置当前为0
			}else{
				// EQ byte 2 shows wheel item 3; the scroll listener undoes this by subtracting
				// one.
				mEq.setCurrentItem(mData[6]+1);
			}
			// A volume byte of 0xFF turns the volume switch off and hides the slider; any other
			// value is loaded into the slider and its label.
			if((mData[5]&0xff) == 0xFF){
				mNeedVol.setState(false);
				mVolLayout.setVisibility(View.INVISIBLE);
			}else{
				mNeedVol.setState(true);
				mVolLayout.setVisibility(View.VISIBLE);
				mVolBar.setProgress(mData[5]);
				mVolTextView.setText(mData[5]+"");
			}
			// The power switch is set only for 0 or 1; any other byte leaves it in its layout
			// default.
			if(mData[3] == (byte) 0){
				mPower.setState(false);
			}else if(mData[3] == (byte) 1){
				mPower.setState(true);
			}
		}else{
			// A new action starts with the input and EQ bytes at 0xFF ("ignore"), matching wheel
			// item 0, and the volume byte at 0xFF, matching the volume switch's off state.
			mData = new byte[33];
			// The remaining slots stay 0, so a new action starts at 0:00:00 with power off.
			mData[4] = (byte) 255;
			mData[5] = (byte) 255;
			mData[6] = (byte) 255;
			mAction = new Main_Addsence_Action(this);
			// New actions get type 5 and carry the id of the button that opened this screen.
			mAction.setActionType(5);
			mAction.setActionID(mBtnID);
		}
		// 执行条件列表
		mListView = (CornerListView) findViewById(R.id.main_addsence_ht_condition);
		// A single row shows how many conditions the action has; onResume keeps that count
		// current.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		map.put("text1", mAction.getConditions().size()
				+ getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(map);
		mAdapter = new AdapterModel1(this.getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// The condition row is hidden for button id 254 and when the application reports mode 2.
		if(mSenceButton.getID() == 254){
			mListView.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((DataApplication) getApplication()).setAction(mAction);
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_HT100.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {  
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out); 
				}
			}
		});
		if(((DataApplication) this.getApplication()).getSenceOrSecurity() == 2){
			mListView.setVisibility(View.GONE);
		}
		//监听 
		OnWheelChangedListener mWheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each wheel is matched by its view id and set to the value it reports; the byte
				// array is not touched until scrolling ends.
				if (wheel.getId() == R.id.main_addsence_ht_hour) {
					mHour.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_ht_mins) {
					mMins.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_ht_second) {
					mSecond.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_ht_input) {
					mInput.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_ht_eq) {
					mEq.setCurrentItem(newValue);
				}
			}
		};	
		mHour.addChangingListener(mWheelListener);
		mMins.addChangingListener(mWheelListener);
		mSecond.addChangingListener(mWheelListener);
		mInput.addChangingListener(mWheelListener);
		mEq.addChangingListener(mWheelListener);
		
		OnWheelScrollListener scrollListener = new OnWheelScrollListener(){
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The array is written only when a scroll stops, so any value a wheel shows is
				// recorded only after it comes to rest.
				if (wheel.getId() == R.id.main_addsence_ht_hour) {
					mData[0] =(byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_ht_mins) {
					mData[1] =(byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_ht_second) {
					mData[2] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_ht_input) {
					// Input item 0 is "ignore" and becomes 0xFF; other items are stored as their
					// index.
					if(wheel.getCurrentItem() == 0){
						mData[4] = (byte) 0xff;
					}else{
						mData[4] = (byte) wheel.getCurrentItem();					
					}
				} else if (wheel.getId() == R.id.main_addsence_ht_eq) {
					if(wheel.getCurrentItem() == 0){
						mData[6] = (byte) 0xff;
					}else{
						// EQ item 1 ("off") stores 0, item 2 stores 1, and so on.
						mData[6] = (byte) (wheel.getCurrentItem()-1);
					}
				}
			}
		};
		mHour.addScrollingListener(scrollListener);
		mMins.addScrollingListener(scrollListener);
		mSecond.addScrollingListener(scrollListener);
		mInput.addScrollingListener(scrollListener);
		mEq.addScrollingListener(scrollListener);
		
		mPower.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				mPower.toggleSwitch(true);
				mData[3] = (byte) 1;
			}
			@Override
			public void toggleToOff() {
				mPower.toggleSwitch(false);
				mData[3] = (byte) 0;
			}
		});
		mNeedVol.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				mNeedVol.toggleSwitch(true);
				// Turning volume on takes the slider's current position; turning it off writes
				// 0xFF so the volume is not changed.
				mData[5] = (byte) mVolBar.getProgress();
				mVolLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void toggleToOff() {
				mNeedVol.toggleSwitch(false);
				mData[5] = (byte) 0xff;
				mVolLayout.setVisibility(View.INVISIBLE);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate and after returning from the condition screen, so the
		// count reflects conditions added or removed there.
		mListItem.get(0).put("text1", mAction.getConditions().size()
				+ getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_addsence_ht_back:
			finish();
			break;
		case R.id.main_addsence_ht_save:
			// The action gets the edited bytes before it goes into the list, so the parent screen
			// sees the new data.
			mAction.setActionData(mData);
			if (isAdd)
				mSenceButton.getSenceActions().add(mAction);
			else{
				// Inserting at index and then removing the item pushed to index + 1 puts the
				// edited action in place of the old one.
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index + 1);
			}
			((DataApplication) this.getApplication()).setSenceBtn(mSenceButton);
			// Button id 254 belongs to the security screen; any other id notifies the scene
			// screen, each with message code 1, and only if that screen's handler exists.
			if(mSenceButton.getID()== 254){
				if(Main_Ser_Security.myhandler != null){
					Message msg = new Message();
					msg.what = 1;
					Main_Ser_Security.myhandler.sendMessage(msg);
				}
			}else{
				if(Main_AddSence.myhandler != null){
					Message msg = new Message();
					msg.what = 1;
					Main_AddSence.myhandler.sendMessage(msg);
				}
			}
			finish();
		default:
			break;
		}
		
	}
}
