/*
 * Edits one timed HDMP command inside a scene, following the same flow as the other action
 * editors. Hour, minute and second wheels set a delay, and a button wheel picks one of 36 remote
 * keys. Each choice is written into the byte buffer mData when its wheel stops scrolling. Save
 * copies mData into the action, adds it to the shared scene button or replaces it in place, and
 * sends what=1 to the security or scene screen's handler before closing. Tapping the condition row
 * hands the same action to the condition editor, and onResume refreshes the condition count on
 * return.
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
 * HDMP
 */
public class Main_Addsence_HDMP extends Activity implements View.OnClickListener{
	private Button mBack,mSave;
	private WheelView mHour,mMins,mSecond,mBtns;
	private SenceButton mSenceButton;
	/**
	 * Chooses between building a new action of type 0x69 and loading the action at index for
	 * replacement.
	 */
	private boolean isAdd;//是否添加还是修改
	private int mBtnID=0;
	private String mTitleText="";
	/**
	 * Byte layout as written here: 0-2 are the delay wheel positions, 4-7 are brand and model as
	 * high/low byte pairs, and 8 is the selected key code.
	 */
	private byte[]mData;//全局数据
	private CornerListView mListView;
	private Main_Addsence_Action mAction=null;
	private ArrayList<HashMap<String, Object>>mListItem=new ArrayList<HashMap<String,Object>>();
	private AdapterModel1 mAdapter;
	private TextView mTitle,delaytext,inputtext;
	private String[]mytext;
	/**
	 * index comes from the intent only when editing; model and brand only when adding.
	 */
	private int index,model,brand;//修改标记
	private Resources resources;
	/**
	 * Same length and order as mytext; the wheel position selects both the label and the code.
	 */
	private int[]indexs;//按钮对应的序号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);
		resources=getResources();
		// Extras are read from the launching intent; editing also needs "index".
		mBtnID=getIntent().getExtras().getInt("id");
		mTitleText=getIntent().getExtras().getString("title");
		isAdd=getIntent().getExtras().getBoolean("isadd");
		// The scene button held by the application object is edited in place and written back on
		// Save.
		mSenceButton=((DataApplication) getApplication()).getSenceBtn();//获取场景按钮
		if(!isAdd)index=getIntent().getExtras().getInt("index");
		initView();
	}
	
	@Override
	public void finish() {
		super.finish();
		// The SDK string is parsed to an int; the slide-out animation is applied only above level
		// 5.
		if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
			super.overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	
	//获取字体的大小
	private int getTextSize(int mTextSize) {
		int screenWidth=MainActivity.mDisplayWidth;//获取屏幕的大小
		int screenHeight=MainActivity.mDisplayHeight;
		 int mScreenWidth = (screenWidth>screenHeight?screenWidth:screenHeight);//获取屏幕最大的一个值
		 // Independent of screen size apart from the ratio 1/0.27 (about 3.7): size 5 becomes 18
		 // and size 4 becomes 14 after truncation.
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
		mytext=new String[]{resources.getString(R.string.main_addsence_btn_power),resources.getString(R.string.main_addsence_btn_rew),
				resources.getString(R.string.main_addsence_btn_speed),resources.getString(R.string.main_addsence_btn_play),
				resources.getString(R.string.main_addsence_btn_pause),resources.getString(R.string.main_addsence_btn_stop),
				resources.getString(R.string.main_addsence_btn_previous),resources.getString(R.string.main_addsence_btn_next),
				resources.getString(R.string.main_addsence_btn_vola),resources.getString(R.string.main_addsence_btn_vols),
				resources.getString(R.string.main_addsence_btn_a_channel),resources.getString(R.string.main_addsence_btn_next_channel),
				resources.getString(R.string.main_addsence_btn_menu),resources.getString(R.string.main_addsence_btn_across),
				resources.getString(R.string.main_addsence_btn_main),resources.getString(R.string.main_addsence_btn_info),
				resources.getString(R.string.main_addsence_btn_trk),resources.getString(R.string.main_addsence_btn_title),
				resources.getString(R.string.main_addsence_btn_mute),resources.getString(R.string.main_addsence_btn_set),
				resources.getString(R.string.main_addsence_btn_back),resources.getString(R.string.main_addsence_btn_enter),
				resources.getString(R.string.main_addsence_btn_up),resources.getString(R.string.main_addsence_btn_down),
				resources.getString(R.string.main_addsence_btn_left),resources.getString(R.string.main_addsence_btn_right),
				resources.getString(R.string.main_addsence_btn_zero),resources.getString(R.string.main_addsence_btn_one),
				resources.getString(R.string.main_addsence_btn_two),resources.getString(R.string.main_addsence_btn_three),
				resources.getString(R.string.main_addsence_btn_four),resources.getString(R.string.main_addsence_btn_five),
				resources.getString(R.string.main_addsence_btn_six),resources.getString(R.string.main_addsence_btn_seven),
				resources.getString(R.string.main_addsence_btn_eight),resources.getString(R.string.main_addsence_btn_nine)};//添加所有按钮
		// Key codes are not in label order: position 0 (the first label) stores 0x18, and the last
		// ten positions store 0x0B and then 0x01 through 0x09.
		indexs=new int[]{0x18,0x1E,0x1F,0x1A,0x1B,0x19,0x1C,0x1D,0x16,0x17,0x14,0x15,0x0C,0x0A,0x0D,0x0E,0x0F,0x10,0x11,0x12,
				0x13,0x55,0x51,0x52,0x53,0x54,0x0B,0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09};//按钮对应的序号
		// The delay wheels allow up to 6 hours, 59 minutes and 59 seconds.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		// The label count sets how many positions the button wheel shows.
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		if(!isAdd){
			mAction=mSenceButton.getSenceActions().get(index);
			byte[]mmData=mAction.getActionData();
			mData=new byte[mmData.length];
			// A private copy, so unsaved wheel changes never reach the stored action; Back simply
			// discards them.
			System.arraycopy(mmData, 0, mData, 0, mData.length);//将数据进行保存
			// Stored delay bytes are taken directly as wheel positions.
			mHour.setCurrentItem(mData[0]);//设置初始按钮
			mMins.setCurrentItem(mData[1]);//设置初始按钮
			mSecond.setCurrentItem(mData[2]);//设置初始按钮
			// Finds the wheel position whose code equals the saved byte 8; with no match the wheel
			// keeps its default position.
			for(int i=0;i<indexs.length;i++){
				if(mData[8]==indexs[i])mBtns.setCurrentItem(i);//设置初始按钮
			}
		}else{
			model=getIntent().getExtras().getInt("model");
			brand=getIntent().getExtras().getInt("brand");
			// New buffers are 33 zero bytes, so the delay starts at 0:00:00 like the wheels.
			mData=new byte[33];
			//将数据放入
			mData[4]=(byte) (brand/256);
			// Example: model 513 stores 2 and 1 at bytes 6 and 7.
			mData[5]=(byte) (brand%256);
			mData[6]=(byte) (model/256);
			mData[7]=(byte) (model%256);
			// Defaults to the code of wheel position 0 so that an unscrolled Save still names a
			// key.
			mData[8]=(byte) indexs[0];
			mAction=new Main_Addsence_Action(this);//获取action
			// The type and the id passed in by the caller tag the new action.
			mAction.setActionType(0x69);//添加HDMP的类型
			mAction.setActionID(mBtnID);
		}
		
		mListView=(CornerListView)findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object>temp;
		temp=new HashMap<String, Object>();
		temp.put("text", getResources().getString(R.string.main_addsence_executeon));
		// Shows how many conditions the action has.
		temp.put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(temp);//增加第一项为是否执行
		mAdapter=new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// An ID of 0xFE marks the security setup, where the condition row is hidden.
		if(mSenceButton.getID()==0xFE){//防盗设置，需要屏蔽这些
			mListView.setVisibility(View.GONE);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((DataApplication)getApplication()).setAction(mAction);//保存当前的action
				Intent mIntent=new Intent();
				mIntent.setClass(Main_Addsence_HDMP.this, Main_Addsence_Action_Condition.class);
				startActivity(mIntent);
				if(Integer.valueOf(android.os.Build.VERSION.SDK)>5)
					overridePendingTransition(R.anim.in_from_right,R.anim.main_zoom_out);
			}
		});
		
		//设置一键布防为空设置条件
		int mType=((DataApplication)getApplication()).getSenceOrSecurity();//1表示场景，2表示一键布防
		// Mode 2 (one-key arming) also hides the condition row.
		if(mType==2)mListView.setVisibility(View.GONE);
		
		     OnWheelChangedListener listener = new OnWheelChangedListener() {         //添加滚轮滚动事件
		   @Override         public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each wheel's change is echoed back onto itself; nothing is written to mData
				// here.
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
					// Writes the final position once scrolling stops; the key wheel position is
					// converted through indexs before storing.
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
		// Refreshes the count after the condition editor returns, since it may have changed
		// mAction's conditions.
		temp.put("text1", mAction.getConditions().size()+getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();//更新数据
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		 case R.id.main_addsence_der_back:
			 finish();
			 break;
		 case R.id.main_addsence_der_save:
			 // The buffer is attached only at Save, so the action's data keeps its old bytes until
			 // this point.
			 mAction.setActionData(mData);
			 if(isAdd)mSenceButton.getSenceActions().add(mAction);
			 else{
				 // Insert-then-remove swaps the edited action into its original slot without
				 // changing list order.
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
						 // A handler that is set means that screen is alive; what=1 tells it to
						 // reload from the application object.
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
				// Closes after saving, with the exit animation from the overridden finish.
				finish();//完成后就退出该页面
			 break;
		 default:break;
		}
	}

}
