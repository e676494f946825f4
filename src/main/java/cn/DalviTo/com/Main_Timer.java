/*
 * Shows the timers kept in the application's timer store as 52-byte frames, and lets the user add
 * or edit one through stacked full-screen popups. Tapping add or a list row opens the edit layer
 * built by inflaterView_addTimer: hour and minute wheels plus three rows for repeat, label and
 * scene, each of which opens a second layer. Layers pass their choices through the
 * "smarthome_file" preferences, and updateAdapterContent reads them back when a second layer
 * closes. Saving builds a frame, sends it through Main_HomePage.TcpCilent and updates the store
 * when connected. One second later the list is rebuilt and the popups close.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel1;
import cn.DalviTo.Adapter.NumericWheelAdapter;
import cn.DalviTo.Adapter.TimerAdapter;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.OnWheelChangedListener;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.WheelView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class Main_Timer extends ActivityGroup implements AdapterView.OnItemClickListener,View.OnClickListener { //定时器主界面
	private PopupWindow popupWindow;  
	/**
	 * Static slots for open popup layers: slot 0 holds the edit layer and slot 1 a repeat, label
	 * or scene layer. The slots are shared by every instance of this class.
	 */
	private static  PopupWindow[] popupWindows = new PopupWindow[3];
	private TextView mTitle ;                 //标题
	private Button mTimer_back ;
	private Button mTimer_add;
	public static Activity mainActivity;
	private View view;
	private LayoutInflater layoutInflater;
	private CornerListView mTimer_lv;
	private TimerAdapter mTimerAdapter;
	private CornerListView mAddTimer_lv;
	private Button mAddTimer_back;
	private Button mAddTimer_save;
	private TextView mAddTimer_Title;              //标题
	private AdapterModel1 mAddTimerAdapter;
	ArrayList<HashMap<String,Object>> listItem;     //数据
	ArrayList<HashMap<String,Object>> mTimerListItem;
	private String [] mytext;
	private String timer_repeat = "";    //存放重复的文字描述,如:每天
	private String timer_sence = "";     //存放情景模式的文字描述,如:回家了
	private String timer_label = "";//存放标签的文字描述，如:定时器
	
	private WheelView mAddTimer_openH,mAddTimer_openM;
	
	private Button mAddtimer_repeat_back;//重复界面的返回按钮
	private TextView mAddtimer_repeat_title;//重复界面的标题
	private LinearLayout timerRepeatView=null;
	private Button mAddtimer_sence_back;//情景界面的返回按钮
	private TextView mAddtimer_sence_title;//情景界面的标题
	private LinearLayout timerSenceView = null;
	
	private Button mAddtimer_label_back;//定时器界面的返回按钮
	private TextView mAddtimer_label_title;//定时器界面的标题
	private EditText mAddTimer_label_edit;//定时器的编辑栏

	private Resources resources;
	/**
	 * Chooses both how inflaterView_addTimer fills its fields and whether the save button calls
	 * editTimerData or addTimerData.
	 */
	private boolean isTimerChange = false; //定时器的编辑/新增 false:新增 true:编辑
	/**
	 * Index of the tapped row in the timer store. It doubles as the timer ID written into an
	 * edited frame.
	 */
	private int currentTimerID = 0;  //当前点击定时器的ID
	
	/**
	 * Kept in step with the wheels by both wheel listeners, and read when a frame is built.
	 */
	private int mint_H = 0,mint_M = 0;  //小时，分
	SharedPreferences settings;
	private SharedPreferences.Editor editor ;
	private int mSenceCount = 0;          //情景代号
	/**
	 * After decoding, slot i holds bit 7-i of the stored repeat byte, so slot 7 is bit 0 (the
	 * first day in mytext).
	 */
	private byte[] mRepeatData = new byte[8]; //重复代号
	private String [] mSenceText;   //情景描述
	private String mStr_Label;       //标签描述
	private String mStr_Repeat ="";     //重复描述
	private String mStr_Sence;      //情景描述
	private String mStr_H;          //小时时间描述
	private String mStr_M;          //分钟时间描述
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static myHandler mHandler;
	//更新UI的handler
	public class myHandler extends Handler {
		public void handleMessage(Message msg) {
			// Only what 0 does anything here: it rebuilds the timer list from the store. Every
			// other value passes straight to the base handler.
			switch (msg.what) {
			case 0:
				//设置MyListView的Adapter
				setTimerAdater();
				break;
			}
			super.handleMessage(msg);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_timer);
		 mHandler=new myHandler();
		resources = this.getResources();
		mainActivity = this;
		layoutInflater=(LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);

		initView();//初始化组件
	}
	
	protected void onPause() {
        super.onPause();
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 mHandler = null;
	}
	@Override
	public void  finish() {
		super.finish();
		 // 设置切换动画
		int currentapiVersion = Integer.valueOf(Build.VERSION.SDK) ; 
		if (currentapiVersion  > 5) 
		overridePendingTransition(R.anim.main_aplha_in, R.anim.main_zoom_out);
	}
	
	/**
	 * The factor maxDpi/(maxDpi*0.27) always reduces to 1/0.27, about 3.7, whatever the screen
	 * size. For example, 5 gives 18 and 4 gives 14 after truncation. If both display sizes are 0,
	 * the division gives NaN and the cast yields 0.
	 */
	private int getTextSize(int textSize) {
		int textSizeDef=0;
		int maxDpi = (MainActivity.mDisplayWidth>MainActivity.mDisplayHeight)?MainActivity.mDisplayWidth:MainActivity.mDisplayHeight;
		float width = (float) (maxDpi/(maxDpi*0.27));
		textSizeDef=(int)(textSize*width);
		return textSizeDef;	
	}
	
	//初始化组件
	private void initView(){
		  
		   mTitle = (TextView)findViewById(R.id.main_timer_title);
		   mTimer_back = (Button)findViewById(R.id.main_timer_exit);
		   mTitle.setTextSize(getTextSize(5));
		   mTimer_back.setTextSize(getTextSize(5));
		   mTimer_add = (Button)findViewById(R.id.main_timer_add);
		   mTimer_lv = (CornerListView)findViewById(R.id.main_timer_listview);
		   // The preference file is the channel between the popup layers. It holds
		   // timer_repeat0..6, timer_sence_id and timer_label.
		   settings = this.getSharedPreferences("smarthome_file", 0);
		   editor = settings.edit();
		   mTimerListItem = new ArrayList<HashMap<String, Object>>();
		   // Day names indexed 0..6. Index i matches bit i of a frame's repeat byte and the
		   // preference key timer_repeat+i.
		   mytext = new String[] {resources.getString(R.string.main_sun),resources.getString(R.string.main_mon),
								   resources.getString(R.string.main_tue),resources.getString(R.string.main_wed),
								   resources.getString(R.string.main_thu),resources.getString(R.string.main_fri),
								   resources.getString(R.string.main_satu)};
		   setTimerAdater();
		   mTimer_lv.setOnItemClickListener(this);
		   mTimer_back.setOnClickListener(this);
		   mTimer_add.setOnClickListener(this);
	}
	
	/**
	 * The argument counts from the top layer down. 0 closes slot 2. 1 dismisses slot 1 and clears
	 * the references in slots 1 and 2. 2 dismisses slot 0 and clears all three. The dismiss
	 * listener set in showWindow also nulls the slot of each window that closes.
	 */
	public static void dismissWindow(int PopuWindowCount){
		switch (PopuWindowCount) {
		case 0:
			if( popupWindows[2]!=null){
				popupWindows[2].dismiss();
				popupWindows[2]=null;
			}
			break;
		case 1:
			if(popupWindows[1]!=null){
				popupWindows[1].dismiss();
				popupWindows[2]=null;
				popupWindows[1]=null;
			}
			break;
		case 2:
			if(popupWindows[0]!=null){
				popupWindows[0].dismiss();
				popupWindows[0]=null;
				popupWindows[1]=null;
				popupWindows[2]=null;
			
			}
			break;
		default:
			break;
	    }
	}
	
	private void showWindow(View view) {
 		// A new popup is created on every call; the field keeps only the latest one.
 		popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
	             // The popup goes into the first free slot in order 0, 1, 2. When all three are
	             // taken it is shown but not recorded.
	             if (popupWindows[0]==null) {
				popupWindows[0]=popupWindow;
			}else if(popupWindows[0]!=null&&popupWindows[1]==null){
				popupWindows[1]=popupWindow;
			}else if(popupWindows[1]!=null&&popupWindows[2]==null){
				popupWindows[2]=popupWindow;	
			}
	             popupWindow.setAnimationStyle(R.style.appliancepopuStyle);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				// A background drawable is set so that outside touches and the back key can
				// dismiss the popup.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAtLocation(view, Gravity.RIGHT| Gravity.TOP, 0, 0);
				final PopupWindow shown=popupWindow;
				// When the popup closes by any route, its slot is freed by identity. This lets the
				// next showWindow reuse that depth.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						for(int i=0;i<popupWindows.length;i++){
							if(popupWindows[i]==shown){
								popupWindows[i]=null;
							}
						}
					}
				});
	}
	
	 //新增定时器界面
		private View inflaterView_addTimer(){
			//定时器新增界面
			view = layoutInflater.inflate(R.layout.main_timer_addtimer, null);
			   // Every call inflates a fresh layout and rebinds every edit-layer field, so
			   // listeners and wheel positions start anew.
			   mAddTimer_lv = (CornerListView)view.findViewById(R.id.main_timer_addtimer_listview);
			   mAddTimer_back = (Button)view.findViewById(R.id.main_timer_addtimer_exit);
			   mAddTimer_save = (Button)view.findViewById(R.id.main_timer_addtimer_add);
			   mAddTimer_Title = (TextView)view.findViewById(R.id.main_timer_addtimer_title);
			   mAddTimer_back.setTextSize(getTextSize(5));
			   mAddTimer_save.setTextSize(getTextSize(5));
			   mAddTimer_Title.setTextSize(getTextSize(5));
			   mAddTimer_openH = (WheelView)view.findViewById(R.id.main_timer_addtimer_danwei_openh);
			   mAddTimer_openM = (WheelView)view.findViewById(R.id.main_timer_addtimer_danwei_openm);
			   mAddTimer_openH.setMainActivity(mainActivity);
			   mAddTimer_openM.setMainActivity(mainActivity);
			   NumericWheelAdapter numericWheelAdapterH = new NumericWheelAdapter(0, 23);
			   mAddTimer_openH.setAdapter(numericWheelAdapterH);
			   // The minute wheel shows 00..59 and the hour wheel 0..23, so a wheel position
			   // equals the hour or minute value.
			   NumericWheelAdapter numericWheelAdapterM = new NumericWheelAdapter(0, 59,"%02d");
			   mAddTimer_openM.setAdapter(numericWheelAdapterM);
			   // Scene names are snapshotted here. A scene number is valid only if it is below
			   // mSenceText.length.
			   ArrayList<SenceButton> namelist = ((DataApplication)getApplication()).getSenceBtns();  
			   mSenceText = new String[namelist.size()];
	  			   for (int i = 0; i < mSenceText.length; i++) {
	  				   mSenceText[i] = namelist.get(i).getText().toString();
				}
	  			   if (isTimerChange) {  //编辑状态
	  				   mAddTimer_Title.setText(resources.getString(R.string.main_timer));
					// Frame layout used throughout: byte 11 is the scene number, 12 the repeat
					// mask, 13 the hour, 14 the minute, and 15..44 the 30-byte label.
					byte[] TimerData = ((DataApplication)getApplication()).getTimerData().get(currentTimerID);
					mint_H =  TimerData[13];
					mint_M = TimerData[14];
					mSenceCount = TimerData[11];
					if (mSenceCount<mSenceText.length) {  //防止数组越界
						timer_sence = mSenceText[mSenceCount];
					}else{
						timer_sence = "";
					}
					byte[] name = new byte[30];
					// All 30 bytes are decoded, so a shorter label keeps its trailing zero bytes
					// in the string.
					System.arraycopy(TimerData, 15, name, 0, name.length);
					try {
						timer_label = new String(name, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					byte[] repeat = new byte[8];
					int repeatData = TimerData[12]&0xff;
					
					// Peels bits from the most significant end. For example, 131 gives 128 at i=0
					// (slot 0 = 1, remainder 3), then 2 at i=6 and 1 at i=7. Because the remainder
					// is always subtracted, each quotient is 0 or 1.
					for (int i = 0; i < repeat.length; i++) {
						int va = repeatData/(1<<(7-i));
						if (va==1) {
							mRepeatData[i] = 1;
							repeatData -= (1<<(7-i));
						}else if(va==0){
							mRepeatData[i] = 0;
						}
					}
					timer_repeat = "";
					// mRepeatData[7-i] is bit i, so for 131 only days 0 and 1 are selected and bit
					// 7 is never shown. Each day's flag is also copied to timer_repeat+i, where
					// the repeat layer and the save code read it.
					for (int i = 0; i < 7; i++) {
						if (1==mRepeatData[7-i]) {
							editor.putBoolean("timer_repeat"+i, true);
							timer_repeat += mytext[i];
						}else{
							editor.putBoolean("timer_repeat"+i, false);
						}
					}
					
					// No day gives the "never" text. A concatenation equal to the main_days string
					// is replaced by the "everyday" text.
					if(timer_repeat==""){
						timer_repeat = resources.getString(R.string.main_never);
					} else if (timer_repeat.equals(resources.getString(R.string.main_days))) {
					  timer_repeat = resources.getString(R.string.main_everyday);
					}
				}else{
					mAddTimer_Title.setText(resources.getString(R.string.main_addtimer));
					mint_H = 0;
					mint_M = 0;
					// A new timer starts at 00:00 with the default label, no repeat days and scene
					// 0. With no scenes at all, the scene text is empty.
					timer_label = resources.getString(R.string.main_timer);
					timer_repeat = resources.getString(R.string.main_never);
					 for (int i = 0; i < 7; i++) {
						 editor.putBoolean("timer_repeat"+i, false);
				      }
					mSenceCount = 0;
					if(mSenceText.length>0){
						timer_sence = mSenceText[mSenceCount];
					}else{
						timer_sence = "";
					}
				}
	  			mAddTimer_openH.setCurrentItem(mint_H);
	  			mAddTimer_openM.setCurrentItem(mint_M);
	  			// Committing the loaded scene and label means later updateAdapterContent calls,
	  			// and the label layer's hint, start from this timer's values rather than an older
	  			// one's.
	  			editor.putInt("timer_sence_id", mSenceCount);
	  			editor.putString("timer_label", timer_label);
				editor.commit();
	  			//定时器设置数据初始化
	  			listItem = new ArrayList<HashMap<String, Object>>();
				// Row order is fixed: position 0 is repeat, 1 is label, 2 is scene. onItemClick
				// and updateAdapterContent both rely on these positions.
				for (int i = 0; i < 3; i++){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("image", R.drawable.easyicon_cn_32);
					if (i == 0) {
						map.put("text",resources.getString(R.string.main_repeat));
						map.put("text1", timer_repeat);
					} else if (i == 1) {
						map.put("text", resources.getString(R.string.main_label));
						map.put("text1", timer_label);
					} else if (i == 2) {
						map.put("text", resources.getString(R.string.main_sence));
						map.put("text1", timer_sence);
					}
					listItem.add(map);
				}
				mAddTimerAdapter = new AdapterModel1(getApplicationContext(), listItem);
				mAddTimer_lv.setAdapter(mAddTimerAdapter);
				
				mAddTimer_lv.setOnItemClickListener(this);
				mAddTimer_back.setOnClickListener(this);
				mAddTimer_save.setOnClickListener(this);
				//小时和分钟的滚轮选择控件监听
				OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						// One listener serves both wheels and tells them apart by view ID.
						if (wheel.getId()==R.id.main_timer_addtimer_danwei_openh) {
							mAddTimer_openH.setCurrentItem(newValue);
							mint_H =newValue;
						}else if (wheel.getId()==R.id.main_timer_addtimer_danwei_openm) {
							mAddTimer_openM.setCurrentItem(newValue);
							mint_M =newValue;
						}
					}
				};
				mAddTimer_openH.addChangingListener(wheelListener);
				mAddTimer_openM.addChangingListener(wheelListener);
				
				OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(WheelView wheel) {
					
					}
					@Override
					public void onScrollingFinished(WheelView wheel) {
						// The scroll-finished handler re-reads the settled position, so the field
						// holds the final value even if no change event carried it.
						if (wheel.getId()==R.id.main_timer_addtimer_danwei_openh) {
							int value = wheel.getCurrentItem();
							mint_H = value;
						} else if (wheel.getId()==R.id.main_timer_addtimer_danwei_openm) {
							int value = wheel.getCurrentItem();
							mint_M = value;
						}
					}
				};
				mAddTimer_openH.addScrollingListener(scrollListener);
				mAddTimer_openM.addScrollingListener(scrollListener);
			return view;
		}
		
		private void addTimerData(){
			// Builds a 52-byte frame for a new timer. The first ten bytes are fixed, and the
			// existing comments name the header bytes and the length byte.
			byte[] data = new byte[52];
			data[0] = (byte)0xee; //帧头标志
			data[1] = (byte)0x44; 
			data[2] = 0x00;
			data[3] = 0x00;
			data[4] = 0x00;
			data[5] = 0x2D; //指令长度
			data[6] = 0x07;
			data[7] = 0x02;
			data[8] = 0x01;
			data[9] = 0x01;
			// The ID is the store size before the append at the end, so the new timer's ID equals
			// its index in the store.
			data[10] = (byte) ((DataApplication)getApplication()).getTimerData().size();//定时器ID
			data[11] = (byte) mSenceCount;//情景模式编号
			
			// Sets bit i for each selected day i. For example, Sunday and Monday give 3.
			for (int i = 0; i < 7; i++) {
				boolean isSelect = settings.getBoolean("timer_repeat"+i, false);//如果定时器重复选中
				if (isSelect) {
					data[12] += (1<<i);
				}
			}
			// The mask is at most 127, so subtracting 128 wraps within the byte to the same bits
			// plus bit 7. For example, 3 becomes -125, which reads as 131 unsigned.
			data[12] -= 128;
			data[13] = (byte) mint_H; // 触发时间（时）
			data[14] = (byte) mint_M;// 触发时间（分）
			byte[] name = null;
			try {
				name = timer_label.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if (name==null) { //为空
				name = new byte[30];
			}
			// The label is cut to 30 bytes. A shorter label leaves the rest of bytes 15..44 as
			// zeros.
			int len = name.length>30?30:name.length;
			System.arraycopy(name, 0, data, 15, len); //定时器标签
			for (int i = 0; i < 4; i++) { //IP地址
				// The address is written low byte first into bytes 45..48.
				data[45+i] = (byte) ((Main_HomePage.IPADDRESS>>(i*8))&0xff);
			}
			// The port is written high byte first: for example, 8080 gives 31 and 144.
			data[49] = (byte) (Main_HomePage.NATIVEPORT/256);
			data[50] = (byte) (Main_HomePage.NATIVEPORT%256);
			// Byte 51 is the sum of bytes 2 through 50, wrapping modulo 256 in the byte.
			for (int i = 2; i < data.length-1; i++) {
				data[51] += data[i];
			}
			ArrayList<byte[]> list = new ArrayList<byte[]>();
			list.add(data);
			// Sending comes before the store append, which is why byte 10 could be taken from the
			// pre-append size.
			Main_HomePage.isResend = false;
			Main_HomePage.TcpCilent.send(list);
			((DataApplication)getApplication()).getTimerData().add(data);
		}
		
		
		
		/**
		 * Same frame as addTimerData except that byte 8 differs, byte 10 is the tapped index, and
		 * bit 7 of the mask is copied from the stored frame instead of always being set.
		 */
		private void editTimerData(){
			System.out.println("修改定时器");
			byte[] data = new byte[52];
			data[0] = (byte)0xee; //帧头标志
			data[1] = (byte)0x44; 
			data[2] = 0x00;
			data[3] = 0x00;
			data[4] = 0x00;
			data[5] = 0x2D; //指令长度
			data[6] = 0x07;
			data[7] = 0x02;
			data[8] = 0x02;
			data[9] = 0x01;
			data[10] = (byte) (currentTimerID); //定时器ID
			data[11] = (byte) mSenceCount;//情景ID
			for (int i = 0; i < 7; i++) {
				boolean isSelect = settings.getBoolean("timer_repeat"+i, false);//如果定时器重复选中
				if (isSelect) {
					data[12] += (1<<i);
				}
			}
			
			byte[] TimerData = ((DataApplication)getApplication()).getTimerData().get(currentTimerID);
			// Bit 7 is set again only when the stored repeat byte had it, tested as the unsigned
			// value 128 or more.
			if ((TimerData[12]&0xff)>=128) {
				data[12] -= 128;
			}
			
			data[13] = (byte) mint_H; // 触发时间（时）
			data[14] = (byte) mint_M;// 触发时间（分）
			byte[] name = null;
			try {
				name = timer_label.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			int len = name.length>30?30:name.length;
			System.arraycopy(name, 0, data, 15, len); //定时器标签
			
			for (int i = 0; i < 4; i++) { //IP地址
				data[45+i] = (byte) ((Main_HomePage.IPADDRESS>>(i*8))&0xff);
			}
			data[49] = (byte) (Main_HomePage.NATIVEPORT/256);
			data[50] = (byte) (Main_HomePage.NATIVEPORT%256);
	
			for (int i = 2; i < data.length-1; i++) {
				data[51] += data[i];
			}
			ArrayList<byte[]> list = new ArrayList<byte[]>();
			list.add(data);
			
			Main_HomePage.isResend = false;
			Main_HomePage.TcpCilent.send(list);
			((DataApplication)getApplication()).getTimerData().remove(currentTimerID);
			((DataApplication)getApplication()).getTimerData().add(currentTimerID,data);  //修改定时器信息
		}
		
		
		 /**
		  * Rebuilds the three row descriptions from the preferences after a second layer closes,
		  * using the same never/everyday rules as the edit layer. It writes them into the existing
		  * row maps and then notifies the adapter.
		  */
		 private void updateAdapterContent(){
				timer_repeat = "";
				for (int i = 0; i < mytext.length; i++) {
						if (settings.getBoolean("timer_repeat"+i, false)) {
							timer_repeat += mytext[i];
						}
				}
				if (timer_repeat=="") {
					timer_repeat = getResources().getString(R.string.main_never);
				}else if (timer_repeat.equals(getResources().getString(R.string.main_days))) {
						timer_repeat = getResources().getString(R.string.main_everyday);
				}
				// An out-of-range scene number, for example after scenes were removed, shows an
				// empty scene text instead of failing.
				mSenceCount = settings.getInt("timer_sence_id", 0);
				if (mSenceCount<mSenceText.length) {
					timer_sence = mSenceText[mSenceCount];
				}else{
					timer_sence = "";
				}
				timer_label = settings.getString("timer_label","");
				// An empty label, for example one cleared in the label layer, falls back to the
				// default timer name.
				if (timer_label.equals("")) {
					timer_label = resources.getString(R.string.main_timer);
				}
				for (int i = 0; i < listItem.size(); i++) {
					switch (i) {
					case 0:
						listItem.get(i).put("text1",timer_repeat);
						break;
					case 1:
						listItem.get(i).put("text1",timer_label);
						break;
					case 2:
						listItem.get(i).put("text1", timer_sence);
						break;
					default:
						break;
					}
				}
				mAddTimerAdapter.notifyDataSetChanged();
		 }
		
		private View inflaterView_Timer_repeat(){
			view = layoutInflater.inflate(R.layout.main_timer_addtimer_repeat, null);
			mAddtimer_repeat_back = (Button)view.findViewById(R.id.main_timer_addtimer_repeat_back);
			mAddtimer_repeat_title = (TextView)view.findViewById(R.id.main_timer_addtimer_repeat_title);
			mAddtimer_repeat_title.setTextSize(getTextSize(5));
			mAddtimer_repeat_back.setTextSize(getTextSize(5));
			timerRepeatView = (LinearLayout)view.findViewById(R.id.main_timer_addtimer_repeat_layout);
			mAddtimer_repeat_back.setOnClickListener(this);
			return view;	
		}
		private View inflaterView_Timer_Label(){
			view = layoutInflater.inflate(R.layout.main_timer_addtimer_label, null);
			mAddtimer_label_back = (Button)view.findViewById(R.id.main_timer_addtimer_label_back);
			mAddtimer_label_title = (TextView)view.findViewById(R.id.main_timer_addtimer_label_title);
			mAddTimer_label_edit = (EditText)view.findViewById(R.id.main_timer_addtimer_label_edit);
			mAddtimer_label_title.setTextSize(getTextSize(5));
			mAddtimer_label_back.setTextSize(getTextSize(5));
			mAddTimer_label_edit.setTextSize(getTextSize(4));
			// The hint shows the label saved when the edit layer opened, or any label already
			// typed in this session.
			mAddTimer_label_edit.setHint(settings.getString("timer_label", ""));
			mAddTimer_label_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}
				@Override
				public void afterTextChanged(Editable arg0) {
					// Each keystroke is committed at once, so the back button's
					// updateAdapterContent already sees the latest text.
					editor.putString("timer_label", arg0.toString());
					editor.commit();
				}
			});
			mAddtimer_label_back.setOnClickListener(this);
			return view;	
		}
		private View inflaterView_Timer_sence(){
			view = layoutInflater.inflate(R.layout.main_timer_addtimer_sence, null);
			mAddtimer_sence_back = (Button)view.findViewById(R.id.main_timer_addtimer_sence_back);
			mAddtimer_sence_title = (TextView)view.findViewById(R.id.main_timer_addtimer_sence_title);
			mAddtimer_sence_title.setTextSize(getTextSize(5));
			mAddtimer_sence_back.setTextSize(getTextSize(5));
			// Left empty here; onItemClick fills it with the scene activity's window.
			timerSenceView = (LinearLayout)view.findViewById(R.id.main_timer_addtimer_sence_layout);
			
			mAddtimer_sence_back.setOnClickListener(this);
			return view;	
		}
		


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_timer_exit:
			finish();
			break;
		case R.id.main_timer_add://新增
			isTimerChange = false;
			// Only the slot references are cleared, so the new edit layer lands in slot 0.
			for (int i = 0; i < popupWindows.length; i++) {
				popupWindows[i] = null;
			}
			editor.putInt("timer_sence_id", 0);  //情景模式编号
			for (int i = 0; i < 7; i++) {
				// Clears the repeat0..6 keys written by initTimerData. The edit layer itself
				// resets the timer_repeat keys.
				editor.putBoolean("repeat"+i, false);
			}
			editor.commit();
			showWindow(inflaterView_addTimer());
			break;
		case R.id.main_timer_addtimer_exit:
			dismissWindow(2);
			break;
		case R.id.main_timer_addtimer_add:
			// Without a connection nothing is sent or stored, but the delayed refresh and close
			// below still run.
			if (Main_HomePage.isConnect) {
				if(isTimerChange){
					editTimerData();
				}else{
					addTimerData();
				}
			}
			// After 1000 ms the list is rebuilt from the store and every layer is closed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setTimerAdater();
		 			dismissWindow(2);
				}
			},1000);
			break;
		case R.id.main_timer_addtimer_label_back:
			// Closes only the second layer, then refreshes the edit layer's rows from the
			// preferences.
			dismissWindow(1);
			updateAdapterContent();
			break;
		case R.id.main_timer_addtimer_repeat_back:
			dismissWindow(1);
			updateAdapterContent();
			break;
		case R.id.main_timer_addtimer_sence_back:
			dismissWindow(1);
			updateAdapterContent();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 switch (parent.getId()) {
		case R.id.main_timer_listview:
			// Taps past the end of the store are ignored, so currentTimerID is always a valid
			// store index.
			if (((DataApplication)getApplication()).getTimerData().size() <= position)
				break;
			isTimerChange = true;
			currentTimerID = position;
			for (int i = 0; i < popupWindows.length; i++) {
				popupWindows[i] = null;
			}
			showWindow(inflaterView_addTimer());
			break;
		case R.id.main_timer_addtimer_listview:
			 switch (position) {
			case 0:
				showWindow(inflaterView_Timer_repeat());
				timerRepeatView.removeAllViews();
				// Hosts the repeat activity under the ID "Repeat" inside the popup. The activity's
				// window is placed in the cleared container, so reopening does not stack views.
				timerRepeatView.addView(getLocalActivityManager().startActivity("Repeat",new Intent(this, Main_Timer_Repeat.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				break;
			case 1:
				showWindow(inflaterView_Timer_Label());
				break;
			case 2:
				showWindow(inflaterView_Timer_sence());
				timerSenceView.removeAllViews();
				// The scene layer works the same way, with the activity ID "Sence".
				timerSenceView.addView(getLocalActivityManager().startActivity("Sence",new Intent(this, Main_Timer_Sence.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				break;
			default:
				break;
			}
			 break;
		default:
			break;
		}
		
	}
	
	
	//设置定时器列表的Adapter
	public void setTimerAdater(){
		// Each stored frame becomes one row. A frame whose label fails to decode adds a null row.
		ArrayList<byte[]> list = ((DataApplication)getApplication()).getTimerData();
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = null;
			try {
				map = initTimerData(list.get(i));
			} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			listItem.add(map);	
		}
		mTimerAdapter = new TimerAdapter(getApplicationContext(),mainActivity,listItem,R.layout.main_timer_listitem, 
				 new String[] {"timer_time", "timer_property"},new int[] { R.id.main_timer_listitem_time, R.id.main_timer_listitem_property });
		mTimer_lv.setAdapter(mTimerAdapter);
	}
	
	/**
	 * Turns one frame into a row with "timer_time" as HH:MM (for example 7 and 5 give 07:05) and
	 * "timer_property" as label, repeat and optional scene, comma-joined.
	 */
	private HashMap<String, Object> initTimerData(byte[] data) throws UnsupportedEncodingException{
		String [] mytext = this.mytext;
		HashMap<String, Object> map;
		int flag =  data[7];
		int openHour = data[13]&0xff;
		String oph = String.format("%02d", openHour);
		int openMin = data[14]&0xff;
		String opm = String.format("%02d", openMin);
		String timer_time = oph+":"+opm;
		byte[] repeat = new byte[8];
		int repeatData = data[12]&0xff;

		// Same bit-peeling decode as the edit layer. Bit 7 lands in slot 0 and is not shown.
		for (int i = 0; i < repeat.length; i++) {
			int va = repeatData/(1<<(7-i));
			if (va==1) {
				repeat[i] = 1;
				repeatData -= (1<<(7-i));
			}else if(va==0){
				repeat[i] = 0;
			}
		}
		String timer_repeat = "";
		for (int i = 0; i < 7; i++) {
			if (1==repeat[7-i]) {
				// These keys are overwritten for every row, so after a full rebuild they hold the
				// last frame's days.
				editor.putBoolean("repeat"+i, true);
				timer_repeat += mytext[i];
			}else{
				editor.putBoolean("repeat"+i, false);
			}
		}
		if(timer_repeat==""){
			timer_repeat = resources.getString(R.string.main_never);
		} else if (timer_repeat.equals(resources.getString(R.string.main_days))) {
		  timer_repeat = resources.getString(R.string.main_everyday);
		}
		byte[] name = new byte[30];
		System.arraycopy(data, 15, name, 0, name.length);
		String timer_label = new String(name, "UTF-8");
		// The scene number is read unsigned, and a name appears only if it is below the current
		// scene count.
		int index = data[11]&0xff;
		ArrayList<SenceButton> list = ((DataApplication)getApplication()).getSenceBtns();
		String timer_sencename = "";
		if (index<list.size()) {
			timer_sencename = list.get(index).getText().toString();	
		}
		String timer_property="";
		// With no scene name the property has two parts, for example label,never; otherwise the
		// scene name is appended as a third part.
		if (timer_sencename.equals("")) {
			timer_property = timer_label+","+timer_repeat;
		}else{
			timer_property = timer_label+","+timer_repeat+","+timer_sencename;
		}
		map = new HashMap<String, Object>();  
		map.put("timer_time", timer_time);  
		map.put("timer_property", timer_property);
		editor.commit();
		return map;		
	}
	 
	
	

}
