/*
 * Adds a DIY button for a single custom rote entry using a one-row selection list. Tapping the row
 * checks it and records type 200 with the rote label. Pressing add takes a new id. When connected,
 * the add is refused if 16 or more devices already hold ids in 10000 to 49999, and only after that
 * check is a tapped row required before the confirm dialog. Confirming while connected stores the
 * button in the device list, sends a 60-byte frame over the TCP client and posts message 1 to
 * MainActivity's handler. Offline, it stores the button among the mode devices and posts message
 * 0. The application's exit() follows half a second later.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class Main_Appliance_Rote extends Activity implements View.OnClickListener {

	private RelativeLayout mReLayout = null;
	private CornerListView mListView = null;
	
	private Button mBackBtn = null;
	private Button mAddBtn = null;
	private TextView mTitle = null;
	/**
	 * Row labels; initView sets exactly one, so the list shows one row.
	 */
	private String[] mText;
	
	/**
	 * Adapter rows, each a map of "text" plus "image", which is the check drawable on the selected
	 * row and null elsewhere.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	private AdapterModel3 adapter = null;
	
	/**
	 * Pending button fields: type, name and model come from the row tap, the id from onClick, and
	 * the confirm dialogs read them.
	 */
	private int btnID = 0;
	private int btnType = 0;
	private String btnName = "";
	
	private int btnModel = 0;
	
	/**
	 * Set by the first row tap; add shows the select prompt while it is false.
	 */
	private boolean isSel = false;
	
	/**
	 * Cleared and refilled on each connected add with existing ids in 10000 to 49999, both
	 * top-level and inside groups.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();

	/**
	 * Read from the "zigbeeid" extra; an absent key gives 0 through Bundle.getInt.
	 */
	private int zigbeeID = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		// 更新activity列表
		((DataApplication) this.getApplication()).getActivityList().add(this);
		
		Intent intent = getIntent();
		zigbeeID = intent.getExtras().getInt("zigbeeid");
		
		initView();
		
	}
	/**
	 * Creates a new row list and adapter; -1 leaves every row unchecked, and a matching index gets
	 * the check drawable.
	 */
	private void initListView(int index) {
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text",mText[i]);

			if(i == index) {
				map.put("image",R.drawable.eq_check);
			} else {
				map.put("image",null);
			}
			listItem.add(map);
		}
		adapter = new AdapterModel3(this.getApplicationContext(),listItem);
		mListView.setAdapter(adapter);
	}
	/**
	 * 设置字体大小
	 * 
	 * @param size
	 */
	private int getTextSize(int size) {
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		int max = width > height ? width : height;
		// The rate cancels to roughly 3.70 whenever the larger screen side is nonzero, so 5
		// becomes 18 after truncation; a zero side yields NaN, cast to 0.
		float rate = (float) (max / (max * 0.27));
		return (int) (size * rate);
	}
	@Override
	public void finish() {
		super.finish();
		// The API level string is parsed, and the zoom-in and out-to-right transition is applied
		// only above level 5.
		if(Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in,R.anim.out_to_right);
		}
	}
	private void initView() {
		mBackBtn = (Button) findViewById(R.id.main_appliance_catv_back);
		mAddBtn = (Button) findViewById(R.id.main_appliance_catv_add);
		mTitle = (TextView) findViewById(R.id.main_appliance_catv_title);
		mBackBtn.setTextSize(getTextSize(5));
		mAddBtn.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		
		mReLayout = (RelativeLayout) findViewById(R.id.main_appliance_catv_relayout);
		mListView = (CornerListView) findViewById(R.id.main_appliance_catv_listview);
		
		// The relative layout from the shared catv layout stays hidden here.
		mReLayout.setVisibility(View.GONE);
		mText = new String[]{getResources().getString(R.string.main_custom)};
		
		// Initially no row is checked.
		initListView(-1);
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,  
                    long arg3) {  
                /* 
                 * 刷新选中标记，点击的item显示eq_check图标
                */
                if (listItem != null) {
                	// Refills the list instance passed to the adapter rather than building a new
                	// one, so notifyDataSetChanged shows the moved check mark.
                	if(arg2 < listItem.size()) {
                		listItem.clear();
                		for (int i = 0; i < mText.length; i++) {
                			HashMap<String, Object> map = new HashMap<String, Object>();
                			map.put("text",mText[i]);
                			if(i == arg2) {
                				map.put("image",R.drawable.eq_check);
                			} else {
                				map.put("image",null);
                			}
                			listItem.add(map);
                		}
                	}
                	adapter.notifyDataSetChanged();
                } else {
                	initListView(arg2);
                }
                // Any tap records the same button: type 200, the rote string as its label, and
                // model 0.
                isSel = true;
                btnType = 200;
                btnName = getResources().getString(R.string.main_rote);
                btnModel = 0;
            }  
        });
	}

	@Override
	public void onClick(View arg0) {
		
		switch(arg0.getId()) {
		case R.id.main_appliance_catv_back:
			((DataApplication) Main_Appliance_Rote.this.getApplication()).getActivityList().remove(this);
			Main_Appliance_Rote.this.finish();
			break;
		case R.id.main_appliance_catv_add:
			// The id is taken whether or not a row has been tapped, from the list matching the
			// connection state.
			btnID = getID();
			if(Main_HomePage.isConnect) {
				ArrayList<ButtonObj> btnList = ((DataApplication) getApplication()).getDevices();
				
				idList.clear();
				// Members of group buttons are checked individually, and only ids from 10000 to
				// 49999 are counted.
				for (int i = 0; i < btnList.size(); i++) {
					ButtonObj btn = btnList.get(i);
					if(btn.getIsGroup()) {
						ArrayList<ButtonObj> subList = btn.getItemList();
						for (int j = 0; j < subList.size(); j++) {
							int id = subList.get(j).getID();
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
				// With 16 or more counted ids the add fails, before selection is even checked.
				if(idList.size() > 15) {
					new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
					.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
					.show();
				} else {
					if(isSel) {
						String msg = getResources().getString(R.string.main_en_ifadd)
								+getResources().getString(R.string.main_en_rote)+"?";
						new AlertDialog.Builder(this)
						.setMessage(msg)
						.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
						.setPositiveButton(getResources().getString(R.string.main_set_enter),new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								// Connected confirm: build the button inline, store it, send its
								// frame, then post message 1 with a 20-byte array to
								// MainActivity's handler.
								ButtonObj button = new ButtonObj(Main_Appliance_Rote.this);
								button.setType(btnType);
								button.setID(btnID);
								button.setText(btnName);
								button.setModel(btnModel);
								button.setIsDIY(true);
								button.setZigbeeID(zigbeeID);
								
								((DataApplication) Main_Appliance_Rote.this.getApplication()).getDevices().add(button);
								
								sendMessage(btnID,btnName, btnModel,btnType);
								if(MainActivity.myhandler != null) {
									Message msg = new Message();
									msg.what = 1;
									
									byte[] b = new byte[20];
									b[6] = 6;
									b[9] = 3;
									msg.obj = b;
									MainActivity.myhandler.sendMessage(msg);
								}
								
								
								// The exit is only scheduled here and runs 500 ms later.
								destroyView();
							}
						}).show();
					} else {
						new AlertDialog.Builder(this)
						.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
						.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
						.show();
					}
				}
			} else {
				if(isSel) {
					String msg = getResources().getString(R.string.main_en_ifadd)
							+getResources().getString(R.string.main_en_rote)+"?";
					new AlertDialog.Builder(this)
					.setMessage(msg)
					.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
					.setPositiveButton(getResources().getString(R.string.main_set_enter),new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							// Offline confirm: the button goes to the mode devices and only
							// message 0 reaches the handler; nothing is sent over TCP.
							ButtonObj button = new ButtonObj(Main_Appliance_Rote.this);
							button.setType(btnType);
							button.setID(btnID);
							button.setText(btnName);
							button.setModel(btnModel);
							button.setIsDIY(true);
							button.setZigbeeID(zigbeeID);
							
							((DataApplication) Main_Appliance_Rote.this.getApplication()).getModeDevices().add(button);
							
							Message msg = new Message();
							msg.what = 0;
							
							if(MainActivity.myhandler != null)
								
								MainActivity.myhandler.sendMessage(msg);
							
							destroyView();
						}
					}).show();
				} else {
					// Offline with no row tapped: prompt for a selection.
					new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
					.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
					.show();
				}
			}
			
			break;
			
		}
	}
	/**
	 * Builds one 60-byte add frame and sends it as a single-element list after clearing
	 * Main_HomePage.isResend.
	 */
	private void sendMessage(int id, String label, int model, int type) {

		
		byte[] message = new byte[60];
		message[0] = (byte) 0xEE;
		message[1] = (byte) 0x44;
		message[5] = (byte) 0x35;
		message[6] = (byte) 0x01;
		message[7] = (byte) 0x06;
		message[8] = (byte) 0x01;
		message[9] = (byte) 0x01;

		// Big-endian id in bytes 14 and 15; an id of 10001 becomes 39 then 17.
		message[8 + 6] = (byte) (id / 256);
		message[8 + 7] = (byte) (id % 256);
		byte[] va = new byte[32];
		try {
			// The UTF-8 label is placed from byte 16. Past 38 bytes it runs into byte 54, which
			// the model write then replaces, and past 44 bytes arraycopy throws
			// IndexOutOfBoundsException. On an encoding failure, 32 zero bytes are copied.
			va = label.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.arraycopy(va, 0, message, 8 + 8, va.length);
		// Model big-endian in bytes 54 and 55, the low byte of the type in 56, and the zigbee id
		// big-endian in 57 and 58.
		message[54] = (byte) (model / 256);
		message[55] = (byte) (model % 256);
		message[56] = (byte) (type);
		
		message[57] = (byte) (zigbeeID / 256);
		message[58] = (byte) (zigbeeID % 256);
		
		// Byte 59 accumulates bytes 2 to 58, wrapping modulo 256 since each sum is stored back
		// into a byte.
		for (int i = 2; i < 59; i++) {
			message[59] += message[i];
		}
		
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);

	}
	private void destroyView() {
		// Schedules the application's exit() 500 ms later on a handler tied to the current
		// thread's looper.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((DataApplication) getApplication()).exit();
			}
		}, 500);
	}
	/**
	 * Chooses the device list when connected and the mode device list otherwise, then lets
	 * Main_HomePage.getBtnID compute the next id from it.
	 */
	private int getID() {
		int num = 0;
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		if (Main_HomePage.isConnect) {
			btnList = ((DataApplication) getApplication()).getDevices();
		} else {
			btnList = ((DataApplication) getApplication()).getModeDevices();
		}
		num = Main_HomePage.getBtnID(btnList);
		return num;
	}
}
