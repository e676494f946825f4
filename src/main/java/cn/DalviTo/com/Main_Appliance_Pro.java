/*
 * Lets the user pick the one custom projector entry and add it as a DIY device button. Tapping the
 * list row marks it checked and fills the pending button fields. The add button then shows a
 * confirm dialog, and confirming builds a ButtonObj carrying the zigbee id from the launching
 * intent. When Main_HomePage.isConnect is true, the button joins the application's device list, a
 * 60-byte frame goes out over the TCP client and MainActivity's handler is notified. Otherwise the
 * button joins the mode device list. Either way the application's exit() runs half a second later.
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

/***************************************
 * 功能说明：DIY投影仪
 ***************************************/
public class Main_Appliance_Pro extends Activity implements View.OnClickListener {

	private RelativeLayout mReLayout = null;
	private CornerListView mListView = null;
	
	private Button mBackBtn = null;
	private Button mAddBtn = null;
	private TextView mTitle = null;
	/**
	 * Row labels; initView fills this with one string, so the list always has a single row.
	 */
	private String[] mText;
	
	/**
	 * Row data for the adapter: each map holds "text" and "image", where image is the check
	 * drawable for the selected row and null for the rest.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	private AdapterModel3 adapter = null;
	
	/**
	 * Pending button fields: the item click sets type, name and model, onClick sets the id, and
	 * the confirm dialog reads them all.
	 */
	private int btnID = 0;
	private int btnType = 0;
	private String btnName = "";
	
	private int btnModel = 0;
	
	/**
	 * Becomes true after any row tap; until then the add button only shows the select prompt.
	 */
	private boolean isSel = false;
	
	/**
	 * Scratch list, refilled on each connected add, holding the existing device ids that fall in
	 * 10000 to 49999.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();

	/**
	 * Taken from the "zigbeeid" intent extra; Bundle.getInt yields 0 when the key is absent.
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
	 * Builds a new row list and a new adapter; index -1 checks no row, and an index matching a row
	 * shows the check image on that row.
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
	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is the API level as a string; the custom exit animation plays only
		// above level 5.
		if(Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in,R.anim.out_to_right);
		}
	}
	/**
	 * 设置字体大小
	 * 
	 * @param size
	 */
	private int getTextSize(int size) {
		// The rate reduces to about 3.70 for any nonzero screen size, so size 5 becomes 18 after
		// truncation; a zero size gives NaN, which casts to 0.
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		int max = width > height ? width : height;
		float rate = (float) (max / (max * 0.27));
		return (int) (size * rate);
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
		
		// The relative layout from the shared catv layout is hidden on this screen.
		mReLayout.setVisibility(View.GONE);
		mText = new String[]{getResources().getString(R.string.main_custom)};
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
        // Start with no row checked.
        initListView(-1);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,  
                    long arg3) {  
                /* 
                 * 刷新选中标记，点击的item显示eq_check图标
                */
                if (listItem != null) {
                	// Refills the list object that was passed to the adapter instead of replacing
                	// it, so notifyDataSetChanged redraws the rows with the new check mark.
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
                // The recorded button does not depend on which row was tapped: type 112, custom
                // plus projector as the label, and model 0.
                isSel = true;
                btnType = 112;
                btnName = getResources().getString(R.string.main_custom)+getResources().getString(R.string.main_projector);
                btnModel = 0;
            }  
        });
	}

	@Override
	public void onClick(View arg0) {
		
		switch(arg0.getId()) {
		case R.id.main_appliance_catv_back:
			((DataApplication) Main_Appliance_Pro.this.getApplication()).getActivityList().remove(this);
			Main_Appliance_Pro.this.finish();
			break;
		case R.id.main_appliance_catv_add:
			if(isSel) {
				// The id is chosen before any dialog appears, from the list that matches the
				// connection state.
				btnID = getID();
				if(Main_HomePage.isConnect) {
					ArrayList<ButtonObj> btnList = ((DataApplication) getApplication()).getDevices();
					
					idList.clear();
					// Group buttons contribute their members' ids and other buttons their own;
					// only ids from 10000 to 49999 are counted.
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
					// With 16 or more such ids the add is refused with a failure dialog.
					if(idList.size() > 15) {
						new AlertDialog.Builder(this)
						.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
						.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
						.show();
					} else {
						String msg = getResources().getString(R.string.main_en_ifadd)+
								getResources().getString(R.string.main_projector)+"?";
						new AlertDialog.Builder(this)
						.setMessage(msg)
						.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
						.setPositiveButton(getResources().getString(R.string.main_set_enter),new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								// Connected confirm: store the button, send its frame, then post
								// message 1 with a 20-byte array to MainActivity's handler.
								ButtonObj button = getButton(btnType,btnID,btnName,btnModel);
								
								((DataApplication) Main_Appliance_Pro.this.getApplication()).getDevices().add(button);
								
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
								
								
								// destroyView does not exit here; it schedules the exit 500 ms
								// later.
								destroyView();
							}
						}).show();
					}
				} else {
					String msg = getResources().getString(R.string.main_en_ifadd)+
							getResources().getString(R.string.main_projector)+"?";
					new AlertDialog.Builder(this)
					.setMessage(msg)
					.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
					.setPositiveButton(getResources().getString(R.string.main_set_enter),new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							// Offline confirm: the button goes to the mode device list, and the
							// handler gets only message 0; no frame is sent.
							ButtonObj button = getButton(btnType,btnID,btnName,btnModel);
							
							((DataApplication) Main_Appliance_Pro.this.getApplication()).getModeDevices().add(button);
							
							Message msg = new Message();
							msg.what = 0;
							
							if(MainActivity.myhandler != null)
								
								MainActivity.myhandler.sendMessage(msg);
							
							destroyView();
						}
					}).show();
				}
			} else {
				// Add was pressed before any row was tapped, so the user is asked to select one.
				new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
				.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
				.show();
			}
			
			break;
			
		}
	}
	/**
	 * Uses the device list when connected and the mode device list otherwise, and lets
	 * Main_HomePage.getBtnID derive the new id from that list.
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
	/**
	 * Packs one 60-byte add-button frame and hands it to the TCP client as a one-element list,
	 * clearing Main_HomePage.isResend first.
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

		// The id goes big-endian into bytes 14 and 15; for example, 10001 gives 39 and 17.
		message[8 + 6] = (byte) (id / 256);
		message[8 + 7] = (byte) (id % 256);
		byte[] va = new byte[32];
		try {
			// The UTF-8 label is copied from byte 16. A label over 38 bytes reaches byte 54, where
			// the model bytes written next replace it, and a label over 44 bytes makes arraycopy
			// throw IndexOutOfBoundsException. If the encoding is missing, va stays 32 zero bytes.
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
		
		// Byte 59 ends up as the sum of bytes 2 to 58, wrapping modulo 256 because each addition
		// is stored back into a byte.
		for (int i = 2; i < 59; i++) {
			message[59] += message[i];
		}
		
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);

	}
	private void destroyView() {
		// Posts the application's exit() 500 ms later on a handler bound to the calling thread's
		// looper.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((DataApplication) getApplication()).exit();
			}
		}, 500);
	}
	/**
	 * Builds the DIY button from the given fields plus this screen's zigbee id.
	 */
	private ButtonObj getButton(int type, int id, String label, int model) {

		ButtonObj button = new ButtonObj(Main_Appliance_Pro.this);

		button.setType(type);
		button.setID(id);
		button.setText(label);
		button.setIsDIY(true);
		button.setModel(model);
		button.setZigbeeID(zigbeeID);
		
		return button;

	}
}
