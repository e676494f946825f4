/*
 * Edits one timed fan command inside a scene: three wheels pick a delay of hours, minutes and
 * seconds, and a fourth wheel picks a fan button. Selections are written into the byte buffer
 * mData when a wheel stops scrolling. On save, mData becomes the action's data, and the action is
 * added to or replaced in the shared scene button. A message with what=1 then goes to the security
 * or scene screen, whichever is open, so it can refresh. The condition row opens the condition
 * editor on the same action object, and onResume refreshes the condition count when the user comes
 * back.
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

/**
 * 风扇
 */
public class Main_Addsence_Fan extends Activity implements View.OnClickListener{
	private Button mBack,mSave;
	private WheelView mHour,mMins,mSecond,mBtns;
	private SenceButton mSenceButton;
	/**
	 * When true, a new action is built from the intent's model and brand; when false, the existing
	 * action at index is loaded and replaced on save.
	 */
	private boolean isAdd;//是否添加还是修改
	private int mBtnID=0;
	private String mTitleText="";
	/**
	 * Layout as used here: bytes 0, 1 and 2 hold the hour, minute and second wheel positions,
	 * bytes 4-5 the brand and 6-7 the model (high byte first), and byte 8 the button code taken
	 * from indexs.
	 */
	private byte[]mData;//全局数据
	private CornerListView mListView;
	private Main_Addsence_Action mAction=null;
	private ArrayList<HashMap<String, Object>>mListItem=new ArrayList<HashMap<String,Object>>();
	private AdapterModel1 mAdapter;
	private TextView mTitle,delaytext,inputtext;
	private String[]mytext;
	/**
	 * index is read only in edit mode; model and brand only in add mode.
	 */
	private int index,model,brand;//修改标记
	private Resources resources;
	/**
	 * Parallel to mytext: wheel position i shows mytext[i] and stores indexs[i] in mData[8].
	 */
	private int[]indexs;//按钮对应的序号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);
		resources=getResources();
		// The launching intent must carry these extras; "index" is also needed when "isadd" is
		// false.
		mBtnID=getIntent().getExtras().getInt("id");
		mTitleText=getIntent().getExtras().getString("title");
		isAdd=getIntent().getExtras().getBoolean("isadd");
		// The scene button is shared through the application object, so changes to its action list
		// are visible to the screen that opened this one.
		mSenceButton=((DataApplication) getApplication()).getSenceBtn();//获取场景按钮
		if(!isAdd)index=getIntent().getExtras().getInt("index");
		initView();
	}
	
	@Override
	public void finish() {
		super.finish();
		// VERSION.SDK is a string, so it is parsed before the level check; the exit animation
		// plays only above level 5.
		if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
			super.overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	
	//获取字体的大小
	private int getTextSize(int mTextSize) {
		int screenWidth=MainActivity.mDisplayWidth;//获取屏幕的大小
		int screenHeight=MainActivity.mDisplayHeight;
		 int mScreenWidth = (screenWidth>screenHeight?screenWidth:screenHeight);//获取屏幕最大的一个值
		 // The screen size cancels out of the ratio, leaving mTextSize/0.27 truncated: 5 gives 18
		 // and 4 gives 14.
		 int finction=(int) (mTextSize*(float)(mScreenWidth/(mScreenWidth*0.27)));
      return finction;
	}

	/**初始化界面控件*/
	private void initView() {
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
		mytext=new String[]{resources.getString(R.string.main_addsence_btn_power),
				resources.getString(R.string.main_addsence_btn_speeds),resources.getString(R.string.main_addsence_btn_speeda),
				resources.getString(R.string.main_addsence_btn_rookv),resources.getString(R.string.main_addsence_btn_rookh),
				resources.getString(R.string.main_addsence_btn_winds),resources.getString(R.string.main_addsence_btn_windm),
				resources.getString(R.string.main_addsence_btn_humidify),resources.getString(R.string.main_addsence_btn_timer)};
		indexs=new int[]{0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09};
		// Hours run 0-6; minutes and seconds run 0-59, shown with two digits.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		if(!isAdd){
			mAction=mSenceButton.getSenceActions().get(index);
			byte[]mmData=mAction.getActionData();
			// Works on a copy, so scrolling does not touch the stored action's data until Save
			// calls setActionData.
			mData=new byte[mmData.length];
			System.arraycopy(mmData, 0, mData, 0, mData.length);//将数据进行保存
			// The stored bytes are used directly as wheel positions, which holds because each of
			// them lies between 0 and 59.
			mHour.setCurrentItem(mData[0]);//设置初始按钮
			mMins.setCurrentItem(mData[1]);//设置初始按钮
			mSecond.setCurrentItem(mData[2]);//设置初始按钮
			// Reverse lookup from the stored button code to its wheel position; if no code
			// matches, the button wheel keeps its default position.
			for(int i=0;i<indexs.length;i++){
				if(mData[8]==indexs[i])mBtns.setCurrentItem(i);//设置初始按钮
			}
		}else{
			model=getIntent().getExtras().getInt("model");
			brand=getIntent().getExtras().getInt("brand");
			// The new buffer starts as zeros, so the delay is 0:00:00, matching the wheels'
			// initial positions.
			mData=new byte[33];
			// Splits each value into a high and a low byte, e.g. brand 300 gives 1 and 44.
			mData[4]=(byte) (brand/256);
			mData[5]=(byte) (brand%256);
			mData[6]=(byte) (model/256);
			mData[7]=(byte) (model%256);
			// Matches wheel position 0, so Save without scrolling stores the first button.
			mData[8]=(byte) indexs[0];
			mAction=new Main_Addsence_Action(this);//获取action
			mAction.setActionType(0x74);
			mAction.setActionID(mBtnID);
		}
		
		mListView=(CornerListView)findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object>temp;
		temp=new HashMap<String, Object>();
		temp.put("text", getResources().getString(R.string.main_addsence_executeon));
		// The row's text is the current condition count followed by a fixed string.
		temp.put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(temp);//增加第一项为是否执行
		mAdapter=new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		if(mSenceButton.getID()==0xFE){//防盗设置，需要屏蔽这些
			mListView.setVisibility(View.GONE);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((DataApplication)getApplication()).setAction(mAction);//保存当前的action
				Intent mIntent=new Intent();
				mIntent.setClass(Main_Addsence_Fan.this, Main_Addsence_Action_Condition.class);
				startActivity(mIntent);
				if(Integer.valueOf(android.os.Build.VERSION.SDK)>5)
					overridePendingTransition(R.anim.in_from_right,R.anim.main_zoom_out);
			}
		});
		
		//设置一键布防为空设置条件
		int mType=((DataApplication)getApplication()).getSenceOrSecurity();//1表示场景，2表示一键布防
		if(mType==2)mListView.setVisibility(View.GONE);
		
		     OnWheelChangedListener listener = new OnWheelChangedListener() {         //添加滚轮滚动事件
		   @Override         public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Echoes the new position back to the wheel that raised the event.
				if(wheel.getId()==R.id.main_addsence_der_hour)mHour.setCurrentItem(newValue);
				else if(wheel.getId()==R.id.main_addsence_der_mins)mMins.setCurrentItem(newValue);
				else if(wheel.getId()==R.id.main_addsence_der_second)mSecond.setCurrentItem(newValue);
				else if(wheel.getId()==R.id.main_addsence_der_input)mBtns.setCurrentItem(newValue);
		        }      };
		        mHour.addChangingListener(listener);
		        mMins.addChangingListener(listener);
		        mSecond.addChangingListener(listener);
		        mBtns.addChangingListener( listener ); 
		        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {                 //添加滑动事件
		         @Override           public void onScrollingStarted(WheelView wheel) 
				         {            }                 
		         @Override               public void onScrollingFinished(WheelView wheel) {
					// mData changes only when scrolling finishes; the button wheel stores the
					// mapped code, not the position.
					if(wheel.getId()==R.id.main_addsence_der_hour)mData[0]=(byte) wheel.getCurrentItem();
					else if(wheel.getId()==R.id.main_addsence_der_mins)mData[1]=(byte) wheel.getCurrentItem();
					else if(wheel.getId()==R.id.main_addsence_der_second)mData[2]=(byte) wheel.getCurrentItem();
					else if(wheel.getId()==R.id.main_addsence_der_input)mData[8]=(byte) indexs[wheel.getCurrentItem()];
					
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
		//设置数据
		HashMap<String, Object>temp;
		temp=mListItem.get(0);
		// Runs again after the condition editor closes, so the count reflects conditions added
		// there.
		temp.put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();//更新数据
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		 case R.id.main_addsence_der_back:
			 finish();
			 break;
		 case R.id.main_addsence_der_save:
			 mAction.setActionData(mData);
			 if(isAdd)mSenceButton.getSenceActions().add(mAction);
			 else{
				 // Inserting at index shifts the old action to index+1, which the next line
				 // removes, so the edit keeps its place in the list.
				 mSenceButton.getSenceActions().add(index, mAction);
				 mSenceButton.getSenceActions().remove(index+1);
			 }
			 ((DataApplication) getApplication()).setSenceBtn(mSenceButton);
			 //回传
				//如果是设置页面过来的，则还需要传递过去更新另一个界面
				if(mSenceButton.getID()==0xFE){//防盗设置界面
					 //更新数据
					 if(Main_Ser_Security.myhandler==null);
					 else{
						 Message message=new Message();
						 message.what=1;
						 // what=1 asks the open list screen to reload; when its handler is null,
						 // no message is sent.
						 Main_Ser_Security.myhandler.sendMessage(message);
					 }
				}else{//否则是场景设置
					 //更新数据
					 if(Main_AddSence.myhandler==null);
					 else{
						 Message message=new Message();
						 message.what=1;
						 Main_AddSence.myhandler.sendMessage(message);
					 }
				}
				finish();//完成后就退出该页面
			 break;
		 default:break;
		}
	}

}
