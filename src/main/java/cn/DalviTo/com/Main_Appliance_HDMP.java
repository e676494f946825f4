/*
 * Adds a custom HDMP button for the zigbee ID supplied in the launching intent. A one-row list
 * must be tapped first; the tap sets isSel plus the type, name and model that the add handler
 * later packs into a ButtonObj. When Main_HomePage.isConnect is true, the add first checks how
 * many IDs in the 10000–49999 range already exist, then appends the button to the device list and
 * sends a 60-byte frame; when offline it appends to the mode-device list. Both confirm paths post
 * to MainActivity.myhandler and then call destroyView.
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

public class Main_Appliance_HDMP extends Activity implements View.OnClickListener{
	private Button mBackBtn,mAddBtn;
	private TextView mTitle;
	private RelativeLayout mReLayout;
	private CornerListView mListView;
	private String[] mText;
	private AdapterModel3 adapter = null;
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * The list click fills type, name and model; btnID is filled at each add press and read later
	 * by the confirm listener.
	 */
	private int btnID = 0,btnType = 0,btnModel = 0;
	private String btnName = "";
	/**
	 * Stays false until a row is tapped; while false, add only shows the select-model dialog.
	 */
	private boolean isSel = false;
	/**
	 * Cleared at the start of every connected add press before recounting.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	private int zigbeeID = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		((DataApplication)getApplication()).getActivityList().add(this);
		Bundle bundle = getIntent().getExtras();
        // Copied onto each created button and into the last two data bytes of the frame.
        zigbeeID = bundle.getInt("zigbeeid");
		initView();
	}
	/**
	 * Rebuilds rows and the adapter, checking only index selPos; -1 means no row is checked.
	 */
	private void initListView(int selPos){
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mText[i]);
			if(i == selPos){
				map.put("image", R.drawable.eq_check);
			}else{
				map.put("image",null);
			}
			listItem.add(map);
		}
		adapter = new AdapterModel3(getApplicationContext(), listItem);
		mListView.setAdapter(adapter);
	}

	@Override
	public void finish() {
		super.finish();
		// The SDK string is parsed to an int, and the transition applies only above level 5.
		if(Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	// Scales the text size by the larger screen dimension
	private int getTextSize(int textSize){
		int temp = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth : MainActivity.mDisplayHeight;
		// The factor temp / (temp * 0.27) does not depend on the screen size when that size is
		// nonzero: about 3.704, so 5 becomes 18 after the int cast.
		return (int) ((float) textSize * (float) (temp / (temp * 0.27)));
	}
	
	private void initView(){
		mBackBtn = (Button) findViewById(R.id.main_appliance_catv_back);
		mAddBtn = (Button) findViewById(R.id.main_appliance_catv_add);
		mTitle = (TextView) findViewById(R.id.main_appliance_catv_title);
		mBackBtn.setTextSize(getTextSize(5));
		mAddBtn.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mReLayout = (RelativeLayout) findViewById(R.id.main_appliance_catv_relayout);
		mListView = (CornerListView) findViewById(R.id.main_appliance_catv_listview);
		mReLayout.setVisibility(View.GONE);
		// A single entry, so every valid tap lands on position 0.
		mText = new String[]{getResources().getString(R.string.main_custom)};
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
		initListView(-1);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(listItem != null){
					// Refills the existing list in place and notifies the adapter, moving the
					// check drawable to the tapped position.
					if(position < listItem.size()){
						listItem.clear();
						for (int i = 0; i < mText.length; i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("text", mText[i]);
							if(i == position){
								map.put("image", R.drawable.eq_check);
							}else{
								map.put("image",null);
							}
							listItem.add(map);
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					// Used only if no list was built; creates it with the tapped row checked.
					initListView(position);
				}
				isSel = true;
				// Any selection fixes type 105 and model 0, and joins the custom and HDMP strings
				// as the name.
				btnType = 105;
				btnName = getResources().getString(R.string.main_custom) + getResources().getString(R.string.main_hdmp);
				btnModel = 0;
			}
		});
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_appliance_catv_back:
			((DataApplication)getApplication()).getActivityList().remove(this);
			finish();
			break;
		case R.id.main_appliance_catv_add:
			if(isSel){
				// Computed now, so the dialog's listener uses this press's ID.
				btnID = getID();
				if(Main_HomePage.isConnect){
					ArrayList<ButtonObj> list = ((DataApplication)getApplication()).getDevices();
					idList.clear();
					// Group entries contribute their items' IDs, other entries their own; only IDs
					// from 10000 to 49999 count, and 16 or more stops the add.
					for(int i = 0; i < list.size();i++){
						ButtonObj btn = list.get(i);
						if(btn.getIsGroup()){
							ArrayList<ButtonObj> list1 = btn.getItemList();
							for(int j = 0; j < list1.size();j++){
								int id = list1.get(j).getID();
								if(id >= 10000 && id < 50000){
									idList.add(id);
								}
							}
						}else{
							int id = list.get(i).getID();
							if(id >= 10000 && id < 50000){
								idList.add(id);
							}
						}
					}
					if(idList.size() > 15){
						new AlertDialog.Builder(Main_Appliance_HDMP.this)
						.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
						.setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
						// Exits the switch, so no confirm dialog appears.
						break;
					}
					String text = getResources().getString(R.string.main_en_ifadd) + getResources().getString(R.string.main_hdmp) + "?";
					new AlertDialog.Builder(Main_Appliance_HDMP.this)
					.setMessage(text)
					.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
					.setPositiveButton(getResources().getString(R.string.main_set_enter),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Connected path: the new button is added to the device list,
									// then framed and sent.
									ButtonObj button = getButton(btnType, btnID, btnName, btnModel);
									((DataApplication)getApplication()).getDevices().add(button);
									sendMessage(btnID, btnName, btnModel, btnType);
									if(MainActivity.myhandler != null){
										// what 1 with a 20-byte buffer, set only at index 6 and 9.
										Message msg = new Message();
										msg.what = 1;
										byte[] buff = new byte[20];
										buff[6] = 6;
										buff[9] = 3;
										msg.obj = buff;
										MainActivity.myhandler.sendMessage(msg);
									}
									// Scheduled after the handler message is posted.
									destroyView();
								}
							}).show();
				}else{
					String text = getResources().getString(R.string.main_en_ifadd) + getResources().getString(R.string.main_hdmp) + "?";
					new AlertDialog.Builder(Main_Appliance_HDMP.this)
					.setMessage(text)
					.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
					.setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Offline path: the button goes to the mode-device list, with no TCP
							// frame, and the handler receives what 0.
							ButtonObj button = getButton(btnType, btnID, btnName, btnModel);
							((DataApplication)getApplication()).getModeDevices().add(button);
							Message msg = new Message();
							msg.what = 0;
							if(MainActivity.myhandler != null){
								MainActivity.myhandler.sendMessage(msg);
							}
							destroyView();
						}
					}).show();
				}
			}else{
				new AlertDialog.Builder(Main_Appliance_HDMP.this)
				.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
				.setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
			}	
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the device list when connected and the mode-device list otherwise, the same choice
	 * onClick makes when appending.
	 */
	private int getID(){
		ArrayList<ButtonObj> list = new ArrayList<ButtonObj>();
		if(Main_HomePage.isConnect){
			list = ((DataApplication)getApplication()).getDevices();
		}else{
			list = ((DataApplication)getApplication()).getModeDevices();
		}
		int id = Main_HomePage.getBtnID(list);
		return id;
	}
	
	private void sendMessage(int ID,String name,int model,int type){
		// Sixty bytes: header at 0–9, two-byte ID, the name from index 16, model, type and zigbee
		// ID at 54–58, and the checksum at 59.
		byte[] send = new byte[60];
		send[0] = (byte)0xEE;
		send[1] = 68;
		send[5] = 0x35;
		send[6] = 0x01;
		send[7] = 0x06;
		send[8] = 0x01;
		send[9] = 0x01;
		// e.g. ID 12345 gives 48 and 57, since 48 * 256 + 57 = 12345.
		send[14] = (byte) (ID / 256);
		send[15] = (byte) (ID % 256);
		
		byte[] temp = new byte[32];
		try {
			temp = name.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The full encoded name is copied; over 44 bytes it overruns the array and arraycopy
		// throws.
		System.arraycopy(temp, 0, send,16, temp.length);
		
		send[54] = (byte) (model / 256);
		send[55] = (byte) (model % 256);
		send[56] = (byte) type;
		send[57] = (byte) (zigbeeID / 256);
		send[58] = (byte) (zigbeeID % 256);
		
		// Checksum over bytes 2..58
		for(int i = 2; i < 59;i++){
			// Each addition wraps in byte arithmetic, leaving the sum of indexes 2–58 modulo 256.
			send[59] += send[i];
		}
		
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(send);
		// Resend is switched off before the single frame goes to the TCP client.
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	private void destroyView(){
		// Posted on the current thread's looper; the application's exit() runs after 500 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			public void run(){
				((DataApplication)getApplication()).exit();
			}
		}, 500);
	}
	
	private ButtonObj getButton(int type,int id,String text,int model){
		ButtonObj button = new ButtonObj(Main_Appliance_HDMP.this);
		button.setType(type);
		button.setID(id);
		button.setText(text);
		// Marks the button DIY and stamps it with this screen's zigbee ID.
		button.setIsDIY(true);
		button.setModel(model);
		button.setZigbeeID(zigbeeID);
		return button;
	}
}
