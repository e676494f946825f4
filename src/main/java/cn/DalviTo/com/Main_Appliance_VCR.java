/*
 * Screen for adding one custom VCR button: a single-row list must be tapped first, then the add
 * button confirms and stores a new ButtonObj. onCreate reads the "zigbeeid" extra, which later
 * goes into each built button and into the TCP frame. A row tap sets isSel and fixes the button's
 * type, name and model, and the add handler refuses to go on until isSel is true. When connected,
 * it counts existing IDs from 10000 to 49999 and blocks the add above 15; otherwise, or when
 * offline, a confirm dialog stores the button, signals MainActivity.myhandler and schedules
 * DataApplication.exit after 500 ms.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/***************************************************************************************************************************
 *
 * 录像机
 *
 **************************************************************************************************************************/
public class Main_Appliance_VCR extends Activity implements View.OnClickListener {
	
	private Button                        mBackBtn;           // 返回
	private Button                        mAddBtn;            // 完成
	private TextView                      mTitle;             // 标题
	private RelativeLayout                mReLayout;          // 布局
	private CornerListView                mListView;          // ListView列表
	private String[]                      mText;              // 按钮文字说明	
	private AdapterModel3                 adapter = null;     // 适配器
	private ArrayList<HashMap<String, Object>> listItem;      // 数据集
	/**
	 * btnType, btnName and btnModel are set by the row tap; btnID is filled by getID when the add
	 * button is pressed, before any dialog shows.
	 */
	private int                           btnID = 0;          // 按钮ID
	private int                           btnType = 0;        // 按钮类型
	private String                        btnName = "";       // 按钮名字
	private int                           btnModel = 0;       // 按钮模式
	/**
	 * Stays false until a list row is tapped; while false, the add button only shows the
	 * select-model dialog.
	 */
	private boolean                       isSel = false;      // 是否选中模式
	/**
	 * Reused for every add click and cleared before each count, so only the current device list
	 * counts.
	 */
	private ArrayList<Integer>            idList = new ArrayList<Integer>();  // ID数据集
	private int                           zigbeeID = 0;       // zigbee号
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		// The CATV layout is reused, so every view ID looked up in initView comes from it.
		setContentView(R.layout.main_appliance_catv);   		
		((DataApplication) getApplication()).getActivityList().add(this);			
		// If the extras lack this key, getInt returns 0 and zigbeeID stays 0.
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");
		// 初始化组件
		initView();		
	}
	
	/**
	 * 初始化列表
	 * @param select
	 */
	private void initListView(int select)
	{
		// A fresh list and adapter are made on each call; only the row whose index equals select
		// gets the check drawable, so -1 checks none.
		listItem = new ArrayList<HashMap<String, Object>>();
		
		// 数组转换ArrayList
		for(int i = 0; i < mText.length; i++) {			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mText[i]);
			if(i == select) {
				map.put("image", R.drawable.eq_check);
			} else {
				map.put("image", null);
			}			
			listItem.add(map);
		}		
		adapter = new AdapterModel3(this.getApplicationContext(), listItem);
		mListView.setAdapter(adapter);		
	}
	
	/**
	 * 获取结合指定屏幕分辨率的字号
	 * @param textSize
	 * @return
	 */
	private int getTextSize(int textSize){
		int newTextSize = 0;
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		if(width <= height){
			width = height;
		}		
		// The ratio width/(width*0.27) is computed in double and is about 3.7037 whatever the
		// width, so getTextSize(5) gives 18 after truncation; a width of 0 makes it NaN, which
		// casts to 0.
		newTextSize = (int)((float)textSize * ((float)(width/(width * 0.27))));
		return newTextSize;
	}
	
	@Override
	public void finish() {
		super.finish();
		// The SDK string is parsed as an integer, and the custom transition runs only when that
		// level is above 5.
		if(Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}	
	
	/**
	 * 初始化组件
	 */
	private void initView()
	{
		mBackBtn = (Button) findViewById(R.id.main_appliance_catv_back);
		mAddBtn = (Button) findViewById(R.id.main_appliance_catv_add);		
		mTitle = (TextView) findViewById(R.id.main_appliance_catv_title);			
		mBackBtn.setTextSize(getTextSize(5));
		mAddBtn.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));		
		// 布局及ListView
		mReLayout = (RelativeLayout) findViewById(R.id.main_appliance_catv_relayout);
		mListView = (CornerListView) findViewById(R.id.main_appliance_catv_listview);		
		mReLayout.setVisibility(View.GONE);
		// With one entry, the list shows exactly one row.
		mText = new String[] {getResources().getString(R.string.main_custom)};
		// Passing -1 leaves the single row unchecked at start.
		initListView(-1);		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 如果已经初始化过listItem
				if(listItem != null) {		
					// Rows are rebuilt in the same listItem the adapter holds, so
					// notifyDataSetChanged shows the new check mark; a position past the end
					// leaves the rows unchanged but still counts as a selection below.
					if(arg2 < listItem.size()) {
						listItem.clear();
						for(int i = 0; i < mText.length; i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("text", mText[i]);
							if(i == arg2) {
								map.put("image", R.drawable.eq_check);
							} else {
								map.put("image", null);
							}
							listItem.add(map);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					initListView(arg2);
				}
				// Whichever row is tapped, the selection is fixed to type 111, model 0 and the
				// custom-plus-VCR name.
				isSel = true;
				btnType = 111;
				btnName = getResources().getString(R.string.main_custom) + getResources().getString(R.string.main_vcr);
				btnModel = 0;
			}
		});
	}
	
	@Override
	public void onClick(View arg0) 
	{
		switch(arg0.getId()) 
		{
		    // 返回
		    case R.id.main_appliance_catv_back:
		    	((DataApplication) getApplication()).getActivityList().remove(this);
	    		finish();	    		
		    	break;
		    // 添加
		    case R.id.main_appliance_catv_add:
		    	if(isSel) {
		    		// 获取ID
			    	btnID = getID();
			    	// 如果设备连接
			    	if(Main_HomePage.isConnect) {
			    		// 是否超过上限
				    	ArrayList<ButtonObj> btnList = ((DataApplication) getApplication()).getDevices();
				    	idList.clear();
				    	for(int i = 0; i < btnList.size(); i++)
				    	{
				    		ButtonObj btn = btnList.get(i);
				    		if(btn.getIsGroup()) {
				    			ArrayList<ButtonObj> subList = btn.getItemList();
				    			for(int j = 0; j < subList.size(); j++) {
				    				int id = subList.get(j).getID();
				    				// Only IDs in [10000, 50000) are counted; a group adds its
				    				// sub-items' IDs, not its own.
				    				if(id >= 10000 && id < 50000) {
				        				idList.add(id);
				        			}
				    			}
				    		} else {
				    			int id = btnList.get(i).getID();
				    			if(id >= 10000 && id < 50000) {
				    				idList.add(id);
				    			}
				    		}
				    	}
				    	// Up to 15 counted IDs the add goes ahead; at 16 or more the failure
				    	// dialog shows instead.
				    	if(idList.size() > 15) {
				    		new AlertDialog.Builder(Main_Appliance_VCR.this)
					    	.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
					    	.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
					    	.show();
				    	} else {
					    	String text = getResources().getString(R.string.main_en_ifadd) +
					    			getResources().getString(R.string.main_vcr) + "?";
					    	new AlertDialog.Builder(Main_Appliance_VCR.this)
					    	.setMessage(text)
					    	.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
					    	.setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() 
					    	{
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// The button joins getDevices before the TCP frame is sent,
									// and both use the btnID taken when add was pressed.
									ButtonObj button = getButton(btnType, btnID, btnName, btnModel);
									((DataApplication) getApplication()).getDevices().add(button);
									// 像服务器发送总控增加消息
									sendMessage(btnID, btnName, btnModel, btnType);
									// 像智控设备发送消息
									if(MainActivity.myhandler != null) 
							    	{
							    		// The what=1 message carries a 20-byte array in which only
							    		// bytes 6 and 9 are non-zero.
							    		Message msg = new Message();
							    		msg.what = 1;							    		
							    		byte[] b = new byte[20];
							    		b[6] = 0x06;
							    		b[9] = 0x03;
							    		msg.obj = b;
							    		MainActivity.myhandler.sendMessage(msg);
							    	}	
							    	//　销毁界面
									destroyView();
								}			    		
					    	})
					    	.show();
				    	}
			    	} else {
			    		// 未连接
			    		String text = getResources().getString(R.string.main_en_ifadd) + 
			    				getResources().getString(R.string.main_vcr) + "?";
				    	new AlertDialog.Builder(Main_Appliance_VCR.this)
				    	.setMessage(text)
				    	.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
				    	.setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() 
				    	{
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// 插入模式集合
								ButtonObj button = getButton(btnType, btnID, btnName, btnModel);
								((DataApplication) getApplication()).getModeDevices().add(button);
								// The offline path stores the button in the mode-device list and
								// sends an empty what=0 message instead of any TCP frame.
								Message msg = new Message();
					    		msg.what = 0;
					    		// 按钮处理
					    		if(MainActivity.myhandler != null) {						    			
					    			MainActivity.myhandler.sendMessage(msg);
					    		}
					    		//　销毁界面
					    		destroyView();
							}			    		
				    	})
				    	.show();
			    	}
		    	} else {
		    		new AlertDialog.Builder(Main_Appliance_VCR.this)
			    	.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
			    	.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
			    	.show();
		    	}		    	
		    	break;
		}
	}
	
	/**
	 * 获取当前最小ID
	 * @return
	 */
	private int getID()
	{
		// The connection state picks the list that Main_HomePage.getBtnID uses to compute the new
		// ID, so online and offline IDs come from different lists.
		int id = 0;
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		if(Main_HomePage.isConnect) {
			btnList = ((DataApplication) getApplication()).getDevices();
		} else {
			btnList = ((DataApplication) getApplication()).getModeDevices();
		}		
		id = Main_HomePage.getBtnID(btnList);
		return id;
	}
	
	/**
	 * 通过Tcp发送信息
	 * @param id
	 * @param name
	 * @param model
	 * @param type
	 */
	private void sendMessage(int id, String name, int model, int type)
	{
		// EE 44 00 00 00 35 01 06 01 01 00 00 00 00 ID1 ID2 名字(32个字节) 00 00 00 00 00 00 MOD1 MOD2 TYPE ZIGBEEID1 ZIGBEEID2 校验和
		// 入参的长度需要长于可能用到最长的发送字节数组
		byte[] message = new byte[60];
		// 包头
		message[0] = (byte) 0xEE;
		// Header bytes 0–1 are EE 44, byte 5 holds the length 0x35 (53), and bytes 2–4 stay zero.
		message[1] = 0x44;
		// 长度
		message[5] = 0x35;
		// 命令
		message[6] = 0x01;
		// Bytes 6–9 form the command 01 06 01 01; bytes 10–13 stay zero.
		message[7] = 0x06;
		message[8] = 0x01;
		message[9] = 0x01;
		// 按钮ID
		message[14] = (byte) (id / 256);
		// The ID is written high byte first: 10001 gives 0x27 (39) then 0x11 (17).
		message[15] = (byte) (id % 256);
		// 名字
		byte[] va = new byte[32];
		try {
			// The UTF-8 bytes replace the 32-byte buffer; if the encoding call throws, the zeroed
			// buffer is copied instead.
			va = name.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Name bytes start at offset 16, and va.length sets how far the copy runs.
		System.arraycopy(va, 0, message, 16, va.length);
		// 模式
		message[54] = (byte) (model / 256);
		// The model is written high byte first; with model 0 both bytes are zero.
		message[55] = (byte) (model % 256);
		// 按钮类型
		message[56] = (byte) type;
		// zigbeeID
		message[57] = (byte) (zigbeeID / 256);
		// zigbeeID from the intent is written high byte first into bytes 57–58.
		message[58] = (byte) (zigbeeID % 256);
		// 校验和
		for(int j = 2; j < 59; j++) {
			// Bytes 2 to 58 are summed with byte wrap-around into byte 59, leaving the EE 44
			// header out; for example, bytes summing to 300 store 44.
			message[59] += message[j];
		}
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		// isResend is cleared before the frame is queued on the shared client.
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 销毁View
	 */
	private void destroyView()
	{
		// The handler posts to the current thread's looper, so exit runs 500 ms later, after the
		// dialog's click handler has returned.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() {
				((DataApplication) getApplication()).exit();
			}
			// 延迟指定时间销毁应用
		}, 500);
	}
	
	/**
	 * 获取GridView Item的Button对象
	 * @return
	 */
	private ButtonObj getButton(int type, int id, String text, int model)
	{
		// 默认启动DIY面板
		ButtonObj button = new ButtonObj(Main_Appliance_VCR.this);
		// Each new button is marked DIY and tagged with this screen's zigbeeID.
		button.setType(type);
		button.setID(id);
		button.setText(text);
		button.setIsDIY(true);
		button.setModel(model);
		button.setZigbeeID(zigbeeID);
		return button;
	}
}
