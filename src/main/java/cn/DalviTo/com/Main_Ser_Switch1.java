/*
 * Shows a nine-key panel for the current device button. Each key can be bound to a scene or to one
 * of seven home-theater actions, and then fired. The bindings live in the nine-byte map data,
 * which comes from the button when Main_HomePage.isConnect is set and is all 0xFF (unbound)
 * otherwise. Tapping a key's label opens a full-screen popup that edits one byte, and the whole
 * map goes out through SendMessage when the popup closes or a binding is cleared. Tapping a key
 * runs its binding: when connected, initData sends a command, and offline only the scene's view is
 * marked started.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as the click listener for every key, label and popup control; onClick dispatches on the
 * view id.
 */
public class Main_Ser_Switch1 extends Activity implements OnClickListener{
	private TextView mAbout_Message;
	private TextView mTitle;
	private Button mBack;
	private Button mBtn1;
	private Button mBtn2;
	private Button mBtn3;
	private Button mBtn4;
	private Button mBtn5;
	private Button mBtn6;
	private Button mBtn7;
	private Button mBtn8;
	private Button mBtn9;
	private Button mBtn1_about;
	private Button mBtn2_about;
	private Button mBtn3_about;
	private Button mBtn4_about;
	private Button mBtn5_about;
	private Button mBtn6_about;
	private Button mBtn7_about;
	private Button mBtn8_about;
	private Button mBtn9_about;
	private TextView mAbout_title;
	private RadioButton mSence;
	private RadioButton mHT;
	private Button mAbout_back;
	private Button mAbout_cancel;
	private CornerListView mAbout_lv;
	private AdapterModel3 mAdapter;
	private LayoutInflater layoutInflater;
	private View view;      //浮动窗口视图View对象
	/**
	 * Being static, this one slot is shared by every instance; dismissWindow nulls it after
	 * closing.
	 */
	private static PopupWindow popupWindow=null; //浮动窗口对象
	/**
	 * Sound id returned by sp.load; it only means something when sp was created.
	 */
	private int btnMusic;
	private Resources resources;
	/**
	 * The nine label buttons in data order, so btnList.get(i) shows the binding stored in data[i].
	 */
	private ArrayList<Button> btnList=new ArrayList<Button>();
	/**
	 * Device of type 5 found in initView, or the group that holds one. While it is null,
	 * home-theater actions are unavailable and sendHTData sends nothing.
	 */
	private ButtonObj mHTButton=null;
	/**
	 * Rows for the popup list, each a map with "text" and "image" keys. mAdapter reads this same
	 * list, so initList rebuilds it in place and callers then call notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private ButtonObj buttonObj=null;
	/**
	 * Nine bytes, one per key: 0x00 to 0x64 is a scene index, 0x65 and up is home-theater action
	 * value minus 0x65, and 0xFF means unbound.
	 */
	private byte[] data=null;
	/**
	 * True while the popup shows home-theater actions; it decides how onItemClick encodes a pick.
	 */
	private boolean isHT=false;
	/**
	 * Key index, 0 to 8, that the open popup edits.
	 */
	private int currentIndex=0;
	private String[] senceText;
	private String[] htText;
	/**
	 * Host resource code; values 8, 9 and 10 choose the codes passed to usbOrsdCmd.
	 */
	private int htRes=0;
	/**
	 * Points at senceText or htText, whichever list the popup shows.
	 */
	private String[] currentText;
	/**
	 * Created only when the sound1 preference is above zero, so every use checks it for null.
	 */
	private SoundPool sp;
	SharedPreferences settings;
	ArrayList<SenceButton> senceList=new ArrayList<SenceButton>();
	private View contentview=null;
	/**
	 * Touch y positions used by the swipe check in onCreate.
	 */
	private int downY = 0;
	private int upY = 0;
	
	/**
	 * Sets the layout and reads the current button and host code. It then builds the panel, loads
	 * the click sound if enabled, and attaches an up-swipe listener that closes the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_switch1);
		layoutInflater = (LayoutInflater) Main_Ser_Switch1.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		contentview = layoutInflater.inflate(R.layout.main_switch1,null);
		resources=getResources();
		// The edited button and the host code are read before initView, which needs both.
		buttonObj=((DataApplication)Main_Ser_Switch1.this.getApplication()).getCurrentBtn();
		htRes=((DataApplication)Main_Ser_Switch1.this.getApplication()).getHostRES();
		initView();
		settings = getSharedPreferences("smarthome_file", 0);
		// sound1 is one-based: 0 means silent, and 1 loads MyData.btnSound[0].
		int musicIndex=settings.getInt("sound1", 0);
		if(musicIndex>0){
			sp= new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic=sp.load(Main_Ser_Switch1.this, MyData.btnSound[musicIndex-1], 5);
		}
		// 添加视图的触屏事件  
		contentview.setOnTouchListener(new OnTouchListener() {  

            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                int action=event.getAction();  
                switch (action) {  
                case MotionEvent.ACTION_DOWN:  
                    downY=(int) event.getY();  // 点击位置相对视图顶端的y坐标
                    System.out.println("view down:"+downY);  
                    break;  
                case MotionEvent.ACTION_UP:  
                    upY=(int) event.getY();  
                    System.out.println("view up:"+upY);  
                    // The finger must lift more than 100 px above where it went down. For example,
                    // down at 400 and up at 250 gives 150, which finishes the activity.
                    if(downY-upY>100){//判断是否是“上滑”手势  
                        System.out.println("view up:"+upY);  
                        finish();
                    }  
                // ACTION_UP falls through into default, which only breaks.
                default:  
                    break;  
                }  
                // Returning true consumes every event, which keeps the up event coming after the
                // down.
                return true;  
            }  
        });  
	}
	/**
	 * Scales a base size by mDisplayW / (mDisplayW * 0.27), which is 1 / 0.27 (about 3.70) for any
	 * non-zero larger display side. After truncation, 4 gives 14, 5 gives 18 and 6 gives 22.
	 */
	private int getTextSize(int size){
    	int mDisplayW=MainActivity.mDisplayWidth>MainActivity.mDisplayHeight?MainActivity.mDisplayWidth:MainActivity.mDisplayHeight;
		float scale=(float) (mDisplayW/(mDisplayW*0.27));
		int textSize=(int)(size*scale);
    	return textSize;
    }
	/**
	 * Binds the nine keys and their labels and sizes their text. It loads the binding map and the
	 * home-theater device, builds senceText and htText for onClick and the popup, and writes each
	 * label from the map.
	 */
	private void initView(){
		mBack=(Button)findViewById(R.id.main_switch1_back);
		mBtn1=(Button)findViewById(R.id.main_switch1_one);
		mBtn1_about=(Button)findViewById(R.id.main_switch1_onetext);
		mBtn2=(Button)findViewById(R.id.main_switch1_two);
		mBtn2_about=(Button)findViewById(R.id.main_switch1_twotext);
		mBtn3=(Button)findViewById(R.id.main_switch1_three);
		mBtn3_about=(Button)findViewById(R.id.main_switch1_threetext);
		mBtn4=(Button)findViewById(R.id.main_switch1_four);
		mBtn4_about=(Button)findViewById(R.id.main_switch1_fourtext);
		mBtn5=(Button)findViewById(R.id.main_switch1_five);
		mBtn5_about=(Button)findViewById(R.id.main_switch1_fivetext);
		mBtn6=(Button)findViewById(R.id.main_switch1_six);
		mBtn6_about=(Button)findViewById(R.id.main_switch1_sixtext);
		mBtn7=(Button)findViewById(R.id.main_switch1_vol_sub);
		mBtn7_about=(Button)findViewById(R.id.main_switch1_vol_subtext);
		mBtn8=(Button)findViewById(R.id.main_switch1_mute);
		mBtn8_about=(Button)findViewById(R.id.main_switch1_mutetext);
		mBtn9=(Button)findViewById(R.id.main_switch1_vol_add);
		mBtn9_about=(Button)findViewById(R.id.main_switch1_vol_addtext);
		// This order fixes the key index: labels one to six, then vol_sub, mute and vol_add as 6,
		// 7 and 8.
		btnList.clear();
		btnList.add(mBtn1_about);
		btnList.add(mBtn2_about);
		btnList.add(mBtn3_about);
		btnList.add(mBtn4_about);
		btnList.add(mBtn5_about);
		btnList.add(mBtn6_about);
		btnList.add(mBtn7_about);
		btnList.add(mBtn8_about);
		btnList.add(mBtn9_about);
		mTitle=(TextView)findViewById(R.id.main_swicth1_title);
		mTitle.setTextSize(getTextSize(4));
		mBtn1.setTextSize(getTextSize(6));
		mBtn1_about.setTextSize(getTextSize(4));
		mBtn2.setTextSize(getTextSize(6));
		mBtn2_about.setTextSize(getTextSize(4));
		mBtn3.setTextSize(getTextSize(6));
		mBtn3_about.setTextSize(getTextSize(4));
		mBtn4.setTextSize(getTextSize(6));
		mBtn4_about.setTextSize(getTextSize(4));
		mBtn5.setTextSize(getTextSize(6));
		mBtn5_about.setTextSize(getTextSize(4));
		mBtn6.setTextSize(getTextSize(6));
		mBtn6_about.setTextSize(getTextSize(4));
		// Keys seven to nine keep their layout text size; only their labels are scaled here.
		mBtn7_about.setTextSize(getTextSize(4));
		mBtn8_about.setTextSize(getTextSize(4));
		mBtn9_about.setTextSize(getTextSize(4));
		if(buttonObj!=null){
			// The title shows the edited button's text when a button is set.
			mTitle.setText(buttonObj.getText());
		}
		mBack.setOnClickListener(this);
		mBtn1.setOnClickListener(this);
		mBtn1_about.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn2_about.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
		mBtn3_about.setOnClickListener(this);
		mBtn4.setOnClickListener(this);
		mBtn4_about.setOnClickListener(this);
		mBtn5.setOnClickListener(this);
		mBtn5_about.setOnClickListener(this);
		mBtn6.setOnClickListener(this);
		mBtn6_about.setOnClickListener(this);
		mBtn7.setOnClickListener(this);
		mBtn7_about.setOnClickListener(this);
		mBtn8.setOnClickListener(this);
		mBtn8_about.setOnClickListener(this);
		mBtn9.setOnClickListener(this);
		mBtn9_about.setOnClickListener(this);
		ArrayList<ButtonObj> btns=new ArrayList<ButtonObj>();
		// Connected, the map comes from the button and the devices from getDevices. Offline, the
		// map is a fresh nine bytes of 0xFF, so every key starts unbound, and the devices come
		// from getModeDevices.
		if(Main_HomePage.isConnect){
			if(buttonObj!=null){
				data=buttonObj.getSwitch1Data();
			}
			btns=((DataApplication)Main_Ser_Switch1.this.getApplication()).getDevices();
		}else{
			data=new byte[9];
			for(int i=0;i<data.length;i++){
				data[i]=(byte)0xFF;
			}
			btns=((DataApplication)Main_Ser_Switch1.this.getApplication()).getModeDevices();
		}
		// Scans every device for type 5. In a group, any type-5 member makes the group itself the
		// stored device, and a later match overwrites an earlier one.
		for(int i=0;i<btns.size();i++){
			ButtonObj btn=btns.get(i);
			if(btn.getIsGroup()){
				ArrayList<ButtonObj> sublist=btn.getItemList();
				for(int j=0;j<sublist.size();j++){
					ButtonObj subbtn=sublist.get(j);
					if(subbtn.getType()==5){
						mHTButton=btns.get(i);
					}
				}
			}else{
				if(btn.getType()==5){
					mHTButton=btns.get(i);
				}
			}
		}
		// Scene names come from the application's scene views, in the same order as the scene
		// codes stored in data.
		senceList=((DataApplication)Main_Ser_Switch1.this.getApplication()).getSenceBtns();
		int size=senceList.size();
		senceText=new String[size];
		for(int i=0;i<size;i++){
			senceText[i]=senceList.get(i).getText();
		}
		// Seven actions, matching codes 0x65 to 0x6B in initData.
		htText=new String[]{resources.getString(R.string.main_switch1_ht_vola),resources.getString(R.string.main_switch1_ht_vols),
				resources.getString(R.string.main_switch1_ht_mute),resources.getString(R.string.main_switch1_ht_play),
				resources.getString(R.string.main_switch1_ht_pause),resources.getString(R.string.main_switch1_ht_previous),resources.getString(R.string.main_switch1_ht_next)};
		currentText=senceText;
		// Labels each key from its byte. For example, 0x02 shows senceText[2], 0x67 shows
		// htText[2] and 0xFF shows the unbound text; a code with no matching entry leaves the
		// label as laid out.
		for(int i=0;i<data.length;i++){
			int value=data[i]&0xFF;
			if(value>=0x00&&value<0x65){
				if(value<senceText.length){
					btnList.get(i).setText(senceText[value]);
				}
			}else if(value>0x64&&value<0xFF){
				if((value-0x65)<htText.length){
					btnList.get(i).setText(htText[value-0x65]);
				}
			}else if(value==0xFF){
				btnList.get(i).setText(resources.getString(R.string.main_aboutaction));
			}
		}
	}
	/**
	 * Applies the exit animation as the activity pauses.
	 */
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0,R.anim.popup_anim_out);
	}
	/**
	 * Runs the binding of one key while connected. A scene code is sent through
	 * SendMessage.startSence even when it exceeds senceList, but only an existing scene is marked
	 * started and badged. Codes 0x65 to 0x67 go through sendHTData, and 0x68 to 0x6B through
	 * usbOrsdCmd. 0xFF does nothing.
	 */
	private void initData(int index){
		int value=data[index]&0xFF;
		if(value>=0x00&&value<0x65){
			SendMessage.startSence(value);
			if(value<senceList.size()){
				senceList.get(value).setSenceIsStart(true);
				// The start badge is created once per scene view; on later starts it is reused and
				// made visible again.
				if(senceList.get(value).getStartBtn()==null){
					int paramsWidth=senceList.get(value).getLayoutParams().width;
					Button startBtn=new Button(this);
					// The badge is square with the scene view's width over 2.25 (for example, 180
					// px gives 80 px), pinned to the top right.
					LayoutParams params1=new LayoutParams((int)(paramsWidth/2.25),(int)(paramsWidth/2.25));
					params1.setMargins(0, 0, 0, 0);
					params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					startBtn.setBackgroundResource(R.drawable.main_sence_start);
					startBtn.setLayoutParams(params1);
					senceList.get(value).addView(startBtn);
					senceList.get(value).setSrartBtn(startBtn);
				}else{
					Button startBtn=senceList.get(value).getStartBtn();
					startBtn.setVisibility(View.VISIBLE);
				}
			}
		}else if(value>0x64&&value<0xFF){
			switch(value){
			  case 0x65:
				  sendHTData(0x01,0x02);
				  break;
			  case 0x66:
				  sendHTData(0x01,0x03);
				  break;
			  case 0x67:
				  sendHTData(0x0A,0x01);
				  break;
			  case 0x68:
				  // usbOrsdCmd has no null check of its own, so this device test must stay before
				  // each call.
				  if(mHTButton!=null){
					  if(htRes==8||htRes==9) usbOrsdCmd(0x05,0x01);
					  else if(htRes==10) usbOrsdCmd(0x04,0x01);
				  }
				  break;
			  case 0x69:
				  if(mHTButton!=null){
					  // Here host 10 sends count 0x03 while hosts 8 and 9 send 0x02; in the other
					  // cases the counts agree. Hosts other than 8, 9 and 10 send nothing.
					  if(htRes==8||htRes==9) usbOrsdCmd(0x05,0x02);
					  else if(htRes==10) usbOrsdCmd(0x04,0x03);
				  }
				  break;
			  case 0x6A:
				  if(mHTButton!=null){
					  if(htRes==8||htRes==9) usbOrsdCmd(0x05,0x04);
					  else if(htRes==10) usbOrsdCmd(0x04,0x04);
				  }
				  break;
			  case 0x6B:
				  if(mHTButton!=null){
					  if(htRes==8||htRes==9) usbOrsdCmd(0x05,0x05);
					  else if(htRes==10) usbOrsdCmd(0x04,0x05);
				  }
				  break;
			}
		}
	}
	/**
	 * The nine keys run their bindings and the nine labels open the popup for their index. The
	 * popup's back, cancel and tab controls edit data[currentIndex].
	 */
	@Override
	public void onClick(View v) {
		// The click sound plays for every view except back, including the popup controls.
		if(sp!=null&&v.getId()!=R.id.main_switch1_back)
		sp.play(btnMusic, 1.0f, 1.0f, 0, 0, 1.0f);
		switch(v.getId()){
		  case R.id.main_switch1_back:
			  // Stores the edited map on the button before leaving, so the edits stay with that
			  // object.
			  buttonObj.setSwitch1Data(data);
			  finish();
			  break;
		  case R.id.main_switch1_one:
			  if(Main_HomePage.isConnect){
				  initData(0);
			  }else{
				  // Offline, a key only marks its scene as started in the UI; home-theater codes
				  // and 0xFF do nothing.
				  int value=data[0]&0xFF;
				  if(value>=0x00&&value<0x65){
					  if(value<senceList.size()){
						  int actionTime=0;
						  ArrayList<byte[]> list=senceList.get(value).getItemData();
						  for(int i=0;i<list.size();i++){
							  // The first three bytes of each item are hours, minutes and seconds.
							  // For example, items {0,1,30} and {0,0,15} total 90 + 15 = 105
							  // seconds; a total of zero leaves the scene untouched.
							  int hms=(list.get(i)[0]&0xFF)*60*60+(list.get(i)[1]&0xFF)*60;
							  actionTime=actionTime+(list.get(i)[2]&0xFF)+hms;
						  }
						  if(actionTime>0){
							  Calendar ca = Calendar.getInstance();
							  // DAY_OF_WEEK minus 1 gives 0 for Sunday through 6 for Saturday.
							  // HOUR_OF_DAY is the 24-hour field, 0 to 23.
							  int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
							  int currenthour=ca.get(Calendar.HOUR_OF_DAY);
							  int currentmin=ca.get(Calendar.MINUTE);
							  int currentsecond=ca.get(Calendar.SECOND);
							  // The start stamp holds day, hour, minute and second in that order.
							  int[] startTime=new int[4];
							  startTime[0]=currentday;
							  startTime[1]=currenthour;
							  startTime[2]=currentmin;
							  startTime[3]=currentsecond;
							  senceList.get(value).setSenceStartTime(startTime);
							  senceList.get(value).setSenceIsStart(true);
							  // This key adds or reshows the start badge, as initData does.
							  if(senceList.get(value).getStartBtn()==null){
								  int paramsWidth=senceList.get(value).getLayoutParams().width;
								  Button startBtn=new Button(this);
								  LayoutParams params1=new LayoutParams((int)(paramsWidth/2.25),(int)(paramsWidth/2.25));
								  params1.setMargins(0, 0, 0, 0);
								  params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								  params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								  startBtn.setBackgroundResource(R.drawable.main_sence_start);
								  startBtn.setLayoutParams(params1);
								  senceList.get(value).addView(startBtn);
								  senceList.get(value).setSrartBtn(startBtn);
							  }else{
								  Button startBtn=senceList.get(value).getStartBtn();
								  startBtn.setVisibility(View.VISIBLE);
							  }
						  }
					  }
				  }
			  }
			  break;
		  case R.id.main_switch1_onetext:
			  showWindow(inflaterView_aboutAction(0));
			  break;
		  case R.id.main_switch1_two:
			  if(Main_HomePage.isConnect){
				  initData(1);
			  }else{
				  int value=data[1]&0xFF;
				  if(value>=0x00&&value<0x65){
					  if(value<senceList.size()){
						  int actionTime=0;
						  ArrayList<byte[]> list=senceList.get(value).getItemData();
						  for(int i=0;i<list.size();i++){
							  int hms=(list.get(i)[0]&0xFF)*60*60+(list.get(i)[1]&0xFF)*60;
							  actionTime=actionTime+(list.get(i)[2]&0xFF)+hms;
						  }
						  if(actionTime>0){
							  Calendar ca = Calendar.getInstance();
							  int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
							  int currenthour=ca.get(Calendar.HOUR_OF_DAY);
							  int currentmin=ca.get(Calendar.MINUTE);
							  int currentsecond=ca.get(Calendar.SECOND);
							  int[] startTime=new int[4];
							  startTime[0]=currentday;
							  startTime[1]=currenthour;
							  startTime[2]=currentmin;
							  startTime[3]=currentsecond;
							  senceList.get(value).setSenceStartTime(startTime);
							  senceList.get(value).setSenceIsStart(true);
							  // This key, like the later ones, only redraws the scene view and
							  // adds no badge.
							  senceList.get(value).invalidate();
						  }
					  }
				  }
			  }
			  break;
		  case R.id.main_switch1_twotext:
			  showWindow(inflaterView_aboutAction(1));
			  break;
		  case R.id.main_switch1_three:
			  if(Main_HomePage.isConnect){
				  initData(2);
			  }else{
				  int value=data[2]&0xFF;
				  if(value>=0x00&&value<0x65){
					  if(value<senceList.size()){
						  int actionTime=0;
						  ArrayList<byte[]> list=senceList.get(value).getItemData();
						  for(int i=0;i<list.size();i++){
							  int hms=(list.get(i)[0]&0xFF)*60*60+(list.get(i)[1]&0xFF)*60;
							  actionTime=actionTime+(list.get(i)[2]&0xFF)+hms;
						  }
						  if(actionTime>0){
							  Calendar ca = Calendar.getInstance();
							  int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
							  int currenthour=ca.get(Calendar.HOUR_OF_DAY);
							  int currentmin=ca.get(Calendar.MINUTE);
							  int currentsecond=ca.get(Calendar.SECOND);
							  int[] startTime=new int[4];
							  startTime[0]=currentday;
							  startTime[1]=currenthour;
							  startTime[2]=currentmin;
							  startTime[3]=currentsecond;
							  senceList.get(value).setSenceStartTime(startTime);
							  senceList.get(value).setSenceIsStart(true);
							  senceList.get(value).invalidate();
						  }
					  }
				  }
			  }
			  break;
		  case R.id.main_switch1_threetext:
			  showWindow(inflaterView_aboutAction(2));
			  break;
		  case R.id.main_switch1_four:
			  if(Main_HomePage.isConnect){
				  initData(3);
			  }else{
				  int value=data[3]&0xFF;
				  if(value>=0x00&&value<0x65){
					  if(value<senceList.size()){
						  int actionTime=0;
						  ArrayList<byte[]> list=senceList.get(value).getItemData();
						  for(int i=0;i<list.size();i++){
							  int hms=(list.get(i)[0]&0xFF)*60*60+(list.get(i)[1]&0xFF)*60;
							  actionTime=actionTime+(list.get(i)[2]&0xFF)+hms;
						  }
						  if(actionTime>0){
							  Calendar ca = Calendar.getInstance();
							  int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
							  int currenthour=ca.get(Calendar.HOUR_OF_DAY);
							  int currentmin=ca.get(Calendar.MINUTE);
							  int currentsecond=ca.get(Calendar.SECOND);
							  int[] startTime=new int[4];
							  startTime[0]=currentday;
							  startTime[1]=currenthour;
							  startTime[2]=currentmin;
							  startTime[3]=currentsecond;
							  senceList.get(value).setSenceStartTime(startTime);
							  senceList.get(value).setSenceIsStart(true);
							  senceList.get(value).invalidate();
						  }
					  }
				  }
			  }
			  break;
		  case R.id.main_switch1_fourtext:
			  showWindow(inflaterView_aboutAction(3));
			  break;
		  case R.id.main_switch1_five:
			  if(Main_HomePage.isConnect){
				  initData(4);
			  }else{
				  int value=data[4]&0xFF;
				  if(value>=0x00&&value<0x65){
					  if(value<senceList.size()){
						  int actionTime=0;
						  ArrayList<byte[]> list=senceList.get(value).getItemData();
						  for(int i=0;i<list.size();i++){
							  int hms=(list.get(i)[0]&0xFF)*60*60+(list.get(i)[1]&0xFF)*60;
							  actionTime=actionTime+(list.get(i)[2]&0xFF)+hms;
						  }
						  if(actionTime>0){
							  Calendar ca = Calendar.getInstance();
							  int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
							  int currenthour=ca.get(Calendar.HOUR_OF_DAY);
							  int currentmin=ca.get(Calendar.MINUTE);
							  int currentsecond=ca.get(Calendar.SECOND);
							  int[] startTime=new int[4];
							  startTime[0]=currentday;
							  startTime[1]=currenthour;
							  startTime[2]=currentmin;
							  startTime[3]=currentsecond;
							  senceList.get(value).setSenceStartTime(startTime);
							  senceList.get(value).setSenceIsStart(true);
							  senceList.get(value).invalidate();
						  }
					  }
				  }
			  }
			  break;
		  case R.id.main_switch1_fivetext:
			  showWindow(inflaterView_aboutAction(4));
			  break;
		  case R.id.main_switch1_six:
			  if(Main_HomePage.isConnect){
				  initData(5);
			  }else{
				  int value=data[5]&0xFF;
				  if(value>=0x00&&value<0x65){
					  if(value<senceList.size()){
						  int actionTime=0;
						  ArrayList<byte[]> list=senceList.get(value).getItemData();
						  for(int i=0;i<list.size();i++){
							  int hms=(list.get(i)[0]&0xFF)*60*60+(list.get(i)[1]&0xFF)*60;
							  actionTime=actionTime+(list.get(i)[2]&0xFF)+hms;
						  }
						  if(actionTime>0){
							  Calendar ca = Calendar.getInstance();
							  int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
							  int currenthour=ca.get(Calendar.HOUR_OF_DAY);
							  int currentmin=ca.get(Calendar.MINUTE);
							  int currentsecond=ca.get(Calendar.SECOND);
							  int[] startTime=new int[4];
							  startTime[0]=currentday;
							  startTime[1]=currenthour;
							  startTime[2]=currentmin;
							  startTime[3]=currentsecond;
							  senceList.get(value).setSenceStartTime(startTime);
							  senceList.get(value).setSenceIsStart(true);
							  senceList.get(value).invalidate();
						  }
					  }
				  }
			  }
			  break;
		  case R.id.main_switch1_sixtext:
			  showWindow(inflaterView_aboutAction(5));
			  break;
		  case R.id.main_switch1_vol_sub:
			  if(Main_HomePage.isConnect){
				  initData(6);
			  }else{
				  int value=data[6]&0xFF;
				  if(value>=0x00&&value<0x65){
					  if(value<senceList.size()){
						  int actionTime=0;
						  ArrayList<byte[]> list=senceList.get(value).getItemData();
						  for(int i=0;i<list.size();i++){
							  int hms=(list.get(i)[0]&0xFF)*60*60+(list.get(i)[1]&0xFF)*60;
							  actionTime=actionTime+(list.get(i)[2]&0xFF)+hms;
						  }
						  if(actionTime>0){
							  Calendar ca = Calendar.getInstance();
							  int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
							  int currenthour=ca.get(Calendar.HOUR_OF_DAY);
							  int currentmin=ca.get(Calendar.MINUTE);
							  int currentsecond=ca.get(Calendar.SECOND);
							  int[] startTime=new int[4];
							  startTime[0]=currentday;
							  startTime[1]=currenthour;
							  startTime[2]=currentmin;
							  startTime[3]=currentsecond;
							  senceList.get(value).setSenceStartTime(startTime);
							  senceList.get(value).setSenceIsStart(true);
							  senceList.get(value).invalidate();
						  }
					  }
				  }
			  }
			  break;
		  case R.id.main_switch1_vol_subtext:
			  showWindow(inflaterView_aboutAction(6));
			  break;
		  case R.id.main_switch1_mute:
			  if(Main_HomePage.isConnect){
				  initData(7);
			  }else{
				  int value=data[7]&0xFF;
				  if(value>=0x00&&value<0x65){
					  if(value<senceList.size()){
						  int actionTime=0;
						  ArrayList<byte[]> list=senceList.get(value).getItemData();
						  for(int i=0;i<list.size();i++){
							  int hms=(list.get(i)[0]&0xFF)*60*60+(list.get(i)[1]&0xFF)*60;
							  actionTime=actionTime+(list.get(i)[2]&0xFF)+hms;
						  }
						  if(actionTime>0){
							  Calendar ca = Calendar.getInstance();
							  int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
							  int currenthour=ca.get(Calendar.HOUR_OF_DAY);
							  int currentmin=ca.get(Calendar.MINUTE);
							  int currentsecond=ca.get(Calendar.SECOND);
							  int[] startTime=new int[4];
							  startTime[0]=currentday;
							  startTime[1]=currenthour;
							  startTime[2]=currentmin;
							  startTime[3]=currentsecond;
							  senceList.get(value).setSenceStartTime(startTime);
							  senceList.get(value).setSenceIsStart(true);
							  senceList.get(value).invalidate();
						  }
					  }
				  }
			  }
			  break;
		  case R.id.main_switch1_mutetext:
			  showWindow(inflaterView_aboutAction(7));
			  break;
		  case R.id.main_switch1_vol_add:
			  if(Main_HomePage.isConnect){
				  initData(8);
			  }else{
				  int value=data[8]&0xFF;
				  if(value>=0x00&&value<0x65){
					  if(value<senceList.size()){
						  int actionTime=0;
						  ArrayList<byte[]> list=senceList.get(value).getItemData();
						  for(int i=0;i<list.size();i++){
							  int hms=(list.get(i)[0]&0xFF)*60*60+(list.get(i)[1]&0xFF)*60;
							  actionTime=actionTime+(list.get(i)[2]&0xFF)+hms;
						  }
						  if(actionTime>0){
							  Calendar ca = Calendar.getInstance();
							  int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
							  int currenthour=ca.get(Calendar.HOUR_OF_DAY);
							  int currentmin=ca.get(Calendar.MINUTE);
							  int currentsecond=ca.get(Calendar.SECOND);
							  int[] startTime=new int[4];
							  startTime[0]=currentday;
							  startTime[1]=currenthour;
							  startTime[2]=currentmin;
							  startTime[3]=currentsecond;
							  senceList.get(value).setSenceStartTime(startTime);
							  senceList.get(value).setSenceIsStart(true);
							  senceList.get(value).invalidate();
						  }
					  }
				  }
			  }
			  break;
		  case R.id.main_switch1_vol_addtext:
			  showWindow(inflaterView_aboutAction(8));
			  break;
		  // The popup's onDismiss sends the map and resets the mode.
		  case R.id.main_switch1_about_back:
			  dismissWindow();
			  break;
		  case R.id.main_switch1_about_cancel:
			  // Clearing writes 0xFF, resets the label and removes the check. When connected it
			  // sends the map at once, without waiting for the popup to close.
			  btnList.get(currentIndex).setText(resources.getString(R.string.main_aboutaction));
			  data[currentIndex]=(byte)0xFF;
			  initList(-1);
			  mAdapter.notifyDataSetChanged();
			  if(Main_HomePage.isConnect){
				  SendMessage.switch1AboutData(data,buttonObj.getID());
			  }
			  break;
		  case R.id.main_switch1_about_sence:
			  isHT=false;
			  currentText=senceText;
			  mAbout_lv.setVisibility(View.VISIBLE);
			  mAbout_Message.setVisibility(View.INVISIBLE);
			  // A scene byte checks its row, while 0xFF (255) matches no row and so checks
			  // nothing. A home-theater byte shows no check in this tab.
			  int value1=data[currentIndex]&0xFF;
			  if(value1>0x64&&value1<0xFF){
				  initList(-1);
			  }else{
				  initList(value1);
			  }
			  mAdapter.notifyDataSetChanged();
			  break;
		  case R.id.main_switch1_about_ht:
			  isHT=true;
			  currentText=htText;
			  // Without a home-theater device the list is hidden and a message is shown instead.
			  // isHT is still set, but nothing can be picked from the hidden list.
			  if(mHTButton==null){
				  mAbout_lv.setVisibility(View.INVISIBLE);
				  mAbout_Message.setVisibility(View.VISIBLE);
				  mAbout_Message.setText(resources.getString(R.string.main_switch1_ht_str1));
			  }else{
				  mAbout_lv.setVisibility(View.VISIBLE);
				  mAbout_Message.setVisibility(View.INVISIBLE);
				  int value=data[currentIndex]&0xFF;
				  if(value>0x64&&value<0xFF){
					  // A home-theater byte checks its row; for example, 0x67 checks row 2.
					  initList(value-0x65);
				  }else{
					  initList(-1);
				  }
				  mAdapter.notifyDataSetChanged();
			  }
			  break;
		}
	}
	/**
	 * Rebuilds mListItem from currentText, putting the check drawable on row index and null on the
	 * others. -1 or any index past the list leaves every row unchecked.
	 */
	private void initList(int index){
		mListItem.clear();
		for(int i=0;i<currentText.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();  
			map.put("text", currentText[i]);
			if(i==index){
				map.put("image", R.drawable.eq_check);
			}else{
				map.put("image", null);
			}
			mListItem.add(map);
		}
	}
	/**
	 * Inflates a fresh popup for one key, rebinds all popup fields to it and records currentIndex.
	 * It prepares the list in the mode currentText holds and returns the view for showWindow; the
	 * new adapter wraps the shared mListItem.
	 */
	private View inflaterView_aboutAction(int index) {
		view = layoutInflater.inflate(R.layout.main_switch1_about, null);
		mAbout_title=(TextView)view.findViewById(R.id.main_switch1_about_title);
		mSence=(RadioButton)view.findViewById(R.id.main_switch1_about_sence);
		mHT=(RadioButton)view.findViewById(R.id.main_switch1_about_ht);
		mAbout_back=(Button)view.findViewById(R.id.main_switch1_about_back);
		mAbout_cancel=(Button)view.findViewById(R.id.main_switch1_about_cancel);
		mAbout_title.setTextSize(getTextSize(5));
		mSence.setTextSize(getTextSize(4));
		mHT.setTextSize(getTextSize(4));
		mAbout_back.setTextSize(getTextSize(5));
		mAbout_cancel.setTextSize(getTextSize(5));
		mAbout_lv=(CornerListView)view.findViewById(R.id.main_switch1_about_lv);
		mAbout_Message=(TextView)view.findViewById(R.id.main_switch1_about_message);
		mAbout_Message.setTextSize(getTextSize(5));
		currentIndex=index;
		int value=data[currentIndex]&0xFF;
		// A scene byte inside senceText checks its row; any other code gets an unchecked list.
		if(value>=0x00&&value<0x65){
			if(value<senceText.length){
				initList(value);
			}
		}else{
			initList(-1);
		}
		mAdapter = new AdapterModel3(getApplicationContext(),mListItem);
		mAbout_lv.setAdapter(mAdapter);
		mAbout_lv.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
					long arg3) {
				// A pick only changes data and the label; the map is sent when the popup closes.
				// Home-theater row 2 stores 0x67, and scene row 3 stores 0x03.
				if(isHT){
					data[currentIndex]=(byte)(0x65+position);
					btnList.get(currentIndex).setText(htText[position]);
				}else{
					data[currentIndex]=(byte)position;
					btnList.get(currentIndex).setText(senceText[position]);
				}
				initList(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		// The popup's controls share onClick with the main keys.
		mAbout_back.setOnClickListener(this);
		mSence.setOnClickListener(this);
		mHT.setOnClickListener(this);
		mAbout_cancel.setOnClickListener(this);
		return view;
	}
    /**
     * Closing runs the onDismiss handler set in showWindow; the null check makes a second call do
     * nothing.
     */
    private void dismissWindow(){
		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow=null;
		}
	}
	/**
	 * Shows the layout full screen, since -1 is MATCH_PARENT for both sides. It anchors at the top
	 * of mBack's window and replaces the static popupWindow reference.
	 */
	private void showWindow(View layout){
 		// 创建PopupWindow对象
 		    popupWindow = new PopupWindow(layout, -1, -1);
 		// 设置PopupWindow的动画、焦点和背景
 		    popupWindow.setAnimationStyle(R.style.popuStyle);
 			// Being focusable, outside-touchable and backed by a drawable, the popup takes the
 			// back key and outside taps and closes through onDismiss.
 			popupWindow.setFocusable(true);
 			popupWindow.setOutsideTouchable(true);
 			popupWindow.setBackgroundDrawable(new BitmapDrawable());
 			popupWindow.showAtLocation(mBack,Gravity.TOP,0,0);
 			popupWindow.setOnDismissListener(new OnDismissListener(){
				@Override
				public void onDismiss() {
					// The back button, the back key and an outside touch all close here. The whole
					// nine-byte map goes in one message, not just the edited key, and the mode goes
					// back to scenes so the next popup opens on them.
					if(Main_HomePage.isConnect){
						SendMessage.switch1AboutData(data,buttonObj.getID());
					}
					isHT=false;
					currentText=senceText;
				}
 			});
 	}
	  /**
	   * Builds one 26-byte frame carrying mode and param for the home-theater device and hands it
	   * to the shared TcpCilent. It returns without sending when no such device exists.
	   */
	  private void sendHTData(int mode,int param){
	    	if(mHTButton==null) return;
	    	int id=mHTButton.getID();
			byte[] message=new byte[26];
			message[0]=(byte)0xEE;
			message[1]=(byte)0x44;
			message[2]=(byte)0x00;
			message[3]=(byte)0x00;
			message[4]=(byte)0x00;
			message[5]=(byte)0x13;
			message[6]=(byte)0x02;
			message[7]=(byte)0x05;
			message[8]=(byte)0x02;
			message[9]=(byte)0x01;
			message[10]=(byte)0x00;
			message[11]=(byte)0x00;
			message[12]=(byte)0x00;
			message[13]=(byte)0x00;
			// Device id as high byte then low byte; for example, 258 gives 0x01, 0x02.
			message[14]=(byte)(id/256);
			message[15]=(byte)(id%256);
			message[16]=(byte)0xFF;
			message[17]=(byte)0x55;
			message[18]=(byte)0x00;
			message[19]=(byte)0x04;
			message[20]=(byte)0x01;
			message[21]=(byte)0x03;
			message[22]=(byte)mode;
			message[23]=(byte)param;
			// Byte 24 sums bytes 19 to 23 modulo 256, starting from the zeroed array. For mode
			// 0x01 and param 0x02 that is 0x04+0x01+0x03+0x01+0x02 = 0x0B.
			for(int i=19;i<24;i++){
				message[24]=(byte)(message[24]+message[i]);
			}
			// Byte 25 sums bytes 2 to 24 modulo 256, so byte 24 must be set first. With id 258 and
			// the values above, the sum is 394, and 394 - 256 = 138, which is 0x8A.
			for(int i=2;i<25;i++){
			    message[25]=(byte)(message[25]+message[i]);
			}
			ArrayList<byte[]> list=new ArrayList<byte[]>();
			list.add(message);
			// Clears Main_HomePage.isResend before sending this one-frame list.
			Main_HomePage.isResend=false;
			Main_HomePage.TcpCilent.send(list);
	    }
	    /**
	     * Builds a 25-byte frame with resType and btnCount for the home-theater device and sends
	     * it the way sendHTData does. It reads mHTButton unchecked, so it must not be null when
	     * this is called.
	     */
	    private void usbOrsdCmd(int resType,int btnCount){
		    int id=mHTButton.getID();
			byte[] message=new byte[25];
			message[0]=(byte)0xEE;
			message[1]=(byte)0x44;
			message[2]=(byte)0x00;
			message[3]=(byte)0x00;
			message[4]=(byte)0x00;
			message[5]=(byte)0x12;
			message[6]=(byte)0x02;
			message[7]=(byte)0x05;
			message[8]=(byte)0x02;
			message[9]=(byte)0x01;
			message[10]=(byte)0x00;
			message[11]=(byte)0x00;
			message[12]=(byte)0x00;
			message[13]=(byte)0x00;
			message[14]=(byte)(id/256);
			message[15]=(byte)(id%256);
			message[16]=(byte)0xFF;
			message[17]=(byte)0x55;
			message[18]=(byte)0x00;
			message[19]=(byte)0x03;
			message[20]=(byte)0x01;
			message[21]=(byte)resType;
			message[22]=(byte)btnCount;
			// Byte 23 sums bytes 19 to 22. For example, resType 0x05 and btnCount 0x02 give
			// 0x03+0x01+0x05+0x02 = 0x0B; byte 24 then sums bytes 2 to 23.
			message[23]=(byte)(message[19]+message[20]+message[21]+message[22]);
			for(int i=2;i<24;i++){
			    message[24]=(byte)(message[24]+message[i]);
			}
			ArrayList<byte[]> list=new ArrayList<byte[]>();
			list.add(message);
			Main_HomePage.isResend=false;
			Main_HomePage.TcpCilent.send(list);
		}
}
