/*
 * Edits one delayed key-press action of a scene button: three wheels pick a delay of hours,
 * minutes and seconds, a fourth picks a key, and the choices are kept in the byte buffer mData.
 * onCreate reads the intent extras and the shared SenceButton from the application, then initView
 * either copies an existing action's data or builds a fresh 33-byte buffer for a new action. The
 * wheels' scroll listener writes bytes into mData as each wheel stops. On save the buffer becomes
 * the action's data, the action is added to or replaced in the button's action list, and the
 * owning screen's handler gets a message with what set to 1.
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

public class Main_Addsence_Mibox extends Activity implements View.OnClickListener{

	private Button mBack,mSave;
	private WheelView mHour,mMins,mSecond,mBtns;
	private TextView mTitle,delaytext,inputtext;
	private int mBtnID = 0;
	private int index;
	private SenceButton mSenceButton;
	/**
	 * Byte layout used here: 0 hours, 1 minutes, 2 seconds, 4-5 brand high/low, 6-7 model
	 * high/low, 8 the key code taken from indexs.
	 */
	private byte[] mData;
	
	private String mTitleText = "";
	private int model,brand;
	private boolean isAdd;
	private Main_Addsence_Action mAction = null;
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private AdapterModel1 mAdapter;
	private CornerListView mListView;
	private String[] mytext;
	private Resources resources;
	/**
	 * Maps a key wheel position to the code stored in byte 8, so the wheel order differs from the
	 * code order; for example position 3 stores code 10 and position 5 stores code 4.
	 */
	private int[] indexs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_addsence_irder);
        
        resources = getResources();
        // Every screen that starts this one must supply extras; "id" is used only as the ID of a
        // newly created action.
        mBtnID = getIntent().getExtras().getInt("id");
        mTitleText = getIntent().getExtras().getString("title");
        isAdd = getIntent().getExtras().getBoolean("isadd");
        
        mSenceButton = ((DataApplication) getApplication()).getSenceBtn();
        if (!isAdd) {
        	// Only read when editing; it picks the action to load and the list slot that save
        	// overwrites.
        	index = getIntent().getExtras().getInt("index");
		}

		initView();
    }
    
    @Override
    public void finish() {
    	super.finish();
    	// The SDK string is parsed to an int, and the transition is only overridden when that
    	// level is above 5.
    	if(Integer.valueOf(Build.VERSION.SDK) > 5) {
    		overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
    	}
    }
    private int getTextSize(int size) {
        int MyDisplayWidth = MainActivity.mDisplayWidth;
        int MyDisplayHeight = MainActivity.mDisplayHeight;
        // Takes the larger of the two display dimensions.
        if (MyDisplayWidth <= MyDisplayHeight) {
            MyDisplayWidth = MyDisplayHeight;
        }
        // The ratio reduces to 1/0.27, about 3.70, for any nonzero width, so size 5 gives 18.5,
        // truncated to 18, and size 4 gives 14.
        int mTextSize = (int)((float)size * (float)(MyDisplayWidth / (MyDisplayWidth * 0.27)));
        return mTextSize;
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
		mMins= (WheelView) findViewById(R.id.main_addsence_der_mins);
		mSecond= (WheelView) findViewById(R.id.main_addsence_der_second);
		mBtns= (WheelView) findViewById(R.id.main_addsence_der_input);
		
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		
		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mBtns.setMainActivity(this);
		
		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));
		mytext= new String[] {
				resources.getString(R.string.main_addsence_btn_power),resources.getString(R.string.main_addsence_btn_home_e),
				resources.getString(R.string.main_addsence_btn_menu_e),resources.getString(R.string.main_addsence_btn_vola),
				resources.getString(R.string.main_addsence_btn_vols),resources.getString(R.string.main_addsence_btn_up),
				resources.getString(R.string.main_addsence_btn_down),resources.getString(R.string.main_addsence_btn_left),
				resources.getString(R.string.main_addsence_btn_right),resources.getString(R.string.main_addsence_btn_enter),
				resources.getString(R.string.main_addsence_btn_back)};
		indexs = new int[]{1,2,3,10,11,4,5,6,7,8,9};

		// Each numeric adapter starts at 0, so a wheel position equals the value it shows, and the
		// position can be stored straight into mData.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		
	    if (!isAdd) {
			mAction = mSenceButton.getSenceActions().get(index);

			byte[] data = mAction.getActionData();
			mData = new byte[data.length];
			// Working on a copy means scrolling the wheels leaves the action's stored array
			// untouched until save calls setActionData.
			System.arraycopy(data, 0,mData, 0, mData.length);
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Reverse lookup of the stored key code; if byte 8 matches no entry in indexs, the key
			// wheel keeps its initial position.
			for (int i = 0; i < indexs.length; i++) {
				if (mData[8] == indexs[i]) {
					mBtns.setCurrentItem(i);
				}
			}
		} else {
			model = getIntent().getExtras().getInt("model");
			brand = getIntent().getExtras().getInt("brand");
			mData = new byte[33];
			// Brand and model are split big-endian into two bytes each; for example brand 300
			// becomes 1 and 44.
			mData[4] = (byte)(brand/256);
			mData[5] = (byte)(brand%256);
			mData[6] = (byte)(model/256);
			mData[7] = (byte)(model%256);
			// The first key wheel entry, which stores code 1.
			mData[8] = (byte)indexs[0];
			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(0x6c);
			mAction.setActionID(mBtnID);
		}

		mListView = (CornerListView) findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		map.put("text1", mAction.getConditions().size() + getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(map);
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		
		// ID 254 is the security button, the same test that picks the security handler on save,
		// and its actions show no condition row.
		if (mSenceButton.getID() == 254)
		{
			mListView.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				((DataApplication) getApplication()).setAction(mAction);

				// Hands the current action to the condition screen through the application object;
				// onResume refreshes the condition count on return.
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_Mibox.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if(Integer.valueOf(Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);

				}
			}
		});
		int SenceOrSecurity = ((DataApplication) getApplication()).getSenceOrSecurity();
		// A SenceOrSecurity value of 2 also hides the condition row; other values leave it as set
		// above.
		switch (SenceOrSecurity) {
		case 2:
			mListView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
		// Only keeps the wheel's position in step while it moves; mData is written by the scroll
		// listener once the wheel stops.
		OnWheelChangedListener wheellisten = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldIndex, int index)
			{
				if (wheel.getId() == R.id.main_addsence_der_hour)
				{
					mHour.setCurrentItem(index);
				} else if (wheel.getId() == R.id.main_addsence_der_mins) {
					mMins.setCurrentItem(index);
				} else if (wheel.getId() == R.id.main_addsence_der_second) {
					mSecond.setCurrentItem(index);
				} else if (wheel.getId() == R.id.main_addsence_der_input) {
					mBtns.setCurrentItem(index);
				}
			}
		};
		mHour.addChangingListener(wheellisten);
		mMins.addChangingListener(wheellisten);
		mSecond.addChangingListener(wheellisten);
		mBtns.addChangingListener(wheellisten);
		
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			// Hour, minute and second positions are stored as they are, while the key position is
			// translated through indexs before going into byte 8.
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getId() == R.id.main_addsence_der_hour)
				{
					mData[0] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_mins) {
					mData[1] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_second) {
					mData[2] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_input) {
					mData[8] = (byte) indexs[wheel.getCurrentItem()];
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
		// Row 0 is the single condition row built in initView; onResume also runs right after
		// onCreate, when mAction is already set.
		mListItem.get(0).put( "text1", mAction.getConditions().size() + getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_addsence_der_back:
			finish();
			break;
		case R.id.main_addsence_der_save:
			// The whole buffer is stored, including bytes this screen never sets, which stay as
			// they were copied or as zero for a new action.
			mAction.setActionData(mData);
			if (isAdd) {
				mSenceButton.getSenceActions().add(mAction);
			} else {
				// Replaces in place: inserting at index shifts the old action to index + 1, which
				// is then removed; with index 2 the new action sits at 2 and the old one is
				// removed from 3.
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index + 1);
			}
			((DataApplication) getApplication()).setSenceBtn(mSenceButton);

			// The null check skips the notice when that screen's handler is not set; what = 1 is
			// the only message sent from here.
			if (mSenceButton.getID() == 254) // 安防编辑
			{
				if (Main_Ser_Security.myhandler != null)
				{
					Message nMessage = new Message();	
					nMessage.what = 1;
					Main_Ser_Security.myhandler.sendMessage(nMessage);
				}
			} else {
				if (Main_AddSence.myhandler != null) {
					Message nMessage = new Message();	
					nMessage.what = 1;
					Main_AddSence.myhandler.sendMessage(nMessage);
				}
			}
			finish();
			break;
		}
	}

}
