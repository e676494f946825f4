/*
 * Shows a one-entry list ("WMR") for creating a DIY device on the Zigbee node whose ID arrives in
 * the "zigbeeid" extra, and adds that device after the user confirms. Tapping the entry checks it
 * and fixes the type 115, name "WMRCreator" and model 0 that the add button later uses. With
 * Main_HomePage.isConnect set, adding is refused once more than 15 existing IDs fall in
 * 10000–49999. Otherwise a ButtonObj joins the live device list, a 60-byte frame goes out through
 * Main_HomePage.TcpCilent, and MainActivity is notified. Offline, the button only joins the mode
 * list before the notice. Either way DataApplication.exit() runs 500 ms later.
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

public class Main_Appliance_Creator extends Activity implements View.OnClickListener{

	private ArrayList<HashMap<String, Object>> listItem;
	private AdapterModel3 adapter = null;
	private CornerListView mListView;
	private RelativeLayout mReLayout;
	private TextView mTitle;
	private Button mBackBtn ,mAddBtn;
	private String[] mText;
	private int btnID = 0;
	private int btnType = 0;
	private String btnName = "";
	private int btnModel = 0;
	/**
	 * Gates the add button; it becomes true on the first list tap and nothing here sets it back.
	 */
	private boolean isSel = false;
	/**
	 * Rebuilt on each connected add tap to count IDs against the limit.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	/**
	 * Written into frame bytes 57–58 and into the ButtonObj.
	 */
	private int zigbeeID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		((DataApplication) getApplication()).getActivityList().add(this);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, or getInt is called on null.
		zigbeeID = bundle.getInt("zigbeeid");
		initView();
	}
	
	/**
	 * Builds one map per mText entry, with the check drawable at position index and null
	 * elsewhere; -1 leaves every row unchecked.
	 */
	private void initListView(int index){
		listItem = new ArrayList<HashMap<String, Object>>();
		for(int i = 0 ;i < mText.length ;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mText[i]);
			if(i == index){
				map.put("image", R.drawable.eq_check);
			}else{
				map.put("image", null);
			}			
			listItem.add(map);
		}
		adapter = new AdapterModel3(getApplicationContext(), listItem);//创建适配器
		mListView.setAdapter(adapter);
	}

	@Override
	public void finish() {
		super.finish();
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	/**
	 * Multiplies by about 3.70 (1 / 0.27) whatever the display size, so 5 becomes 18.
	 */
	private int getTextSize(int value) {
		int textSize = value;
		int totalWidth = (MainActivity.mDisplayWidth > MainActivity.mDisplayHeight) ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		float rate = (float) (totalWidth / (totalWidth * 0.27));
		textSize = (int) (textSize * rate);
		return textSize;
	}
	
	private void initView(){
		mBackBtn = (Button) this.findViewById(R.id.main_appliance_catv_back);
		mAddBtn = (Button) this.findViewById(R.id.main_appliance_catv_add);
		mTitle = (TextView) this.findViewById(R.id.main_appliance_catv_title);
		
		mBackBtn.setTextSize(getTextSize(5));
		mAddBtn.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		
		mReLayout = (RelativeLayout) this.findViewById(R.id.main_appliance_catv_relayout);
		mListView = (CornerListView) this.findViewById(R.id.main_appliance_catv_listview);
		
		mReLayout.setVisibility(View.GONE);
		
		mText = new String[]{"WMR"};

		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
		initListView(-1);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(listItem != null){
					// Rows are rebuilt in the same list so the existing adapter only needs
					// notifyDataSetChanged; tapping position 0 checks "WMR".
					if(arg2 < listItem.size()){
						listItem.clear();
						for(int i = 0 ;i < mText.length ;i++){
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("text", mText[i]);
							if(i == arg2){
								map.put("image", R.drawable.eq_check);
							}else{
								map.put("image", null);
							}			
							listItem.add(map);
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					initListView(arg2);
				}	
				// With a single entry, every tap sets the same parameters for the add path.
				isSel = true;
				btnType = 115;
				btnName = "WMRCreator";
				btnModel = 0;
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_appliance_catv_back:
			((DataApplication) getApplication()).getActivityList().remove(this); 
			finish();
			break;
		case R.id.main_appliance_catv_add:	
			if(isSel){
				// The ID is derived afresh on each add tap, from the list that matches the current
				// connection state.
				btnID = getID();
				if (Main_HomePage.isConnect) {
					ArrayList<ButtonObj> btnList = ((DataApplication) getApplication()).getDevices();
					idList.clear();
					// Group buttons contribute their children's IDs, other buttons their own. Only
					// IDs from 10000 to 49999 count.
					for(int i=0;i<btnList.size();i++){
						ButtonObj btn = btnList.get(i);
						if(btn.getIsGroup()){
							ArrayList<ButtonObj> subList = btn.getItemList();
							for(int j=0;j<subList.size();j++){
								int id = subList.get(j).getID();
								if(id>=10000&&id<50000){
									idList.add(id);
								}
							}
						}else{
							int id = btnList.get(i).getID();
							if(id>=10000&&id<50000){
								idList.add(id);
							}
						}
					}
					// Sixteen or more counted IDs refuse the add, and the break leaves onClick
					// before any confirmation dialog.
					if(idList.size()>15){
						String failure = getResources().getString(R.string.main_en_ac_addfailure);
						new AlertDialog.Builder(Main_Appliance_Creator.this)
						.setMessage(failure).setPositiveButton(
								getResources().getString(R.string.main_set_enter), null)
								.show();
						break;
					}
					String text = getResources().getString(R.string.main_en_ifadd)+"Creator";
					new AlertDialog.Builder(Main_Appliance_Creator.this).setMessage(text)
					.setNegativeButton(
							getResources().getString(R.string.main_set_cancel), null)
					.setPositiveButton(
							getResources().getString(R.string.main_set_enter),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
										// The device is listed before its frame is sent;
										// MainActivity then receives what 1 with a 20-byte array.
										ButtonObj button = getButton(btnType,btnID,btnName,btnModel);
										((DataApplication) getApplication()).getDevices().add(button);
										sendMessage(btnID,btnName,btnModel,btnType);
										if(MainActivity.myhandler != null){
											Message msg = new Message();
											msg.what = 1;
											byte[] b = new byte[20];
											b[6] = (byte) 0x06;
											b[9] = (byte) 0x03;
											msg.obj = b;
											MainActivity.myhandler.sendMessage(msg);
										}
										destroyView();
								}
							}).show();
				} else {
					String text = getResources().getString(R.string.main_en_ifadd)+"Creator";
					new AlertDialog.Builder(Main_Appliance_Creator.this).setMessage(text)
							.setNegativeButton(
									getResources().getString(R.string.main_set_cancel), null)
							.setPositiveButton(
									getResources().getString(R.string.main_set_enter),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
												// Offline, the device goes only into the mode list,
												// and no frame is sent.
												ButtonObj button = getButton(btnType,btnID,btnName,btnModel);
												((DataApplication) getApplication()).getModeDevices().add(button);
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
				String warning = getResources().getString(R.string.main_en_ac_selectmodel);
				new AlertDialog.Builder(Main_Appliance_Creator.this)
				.setMessage(warning).setPositiveButton(
						getResources().getString(R.string.main_set_enter), null)
						.show();
			}					
			break;
		}
	}
	
	private int getID(){
		int ID = 0;
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		if(Main_HomePage.isConnect){
			btnList = ((DataApplication) getApplication()).getDevices();
		}else{
			btnList = ((DataApplication) getApplication()).getModeDevices();
		}
		ID = Main_HomePage.getBtnID(btnList);
		return ID;
	}
	
	/**
	 * Packs the new device into a fixed 60-byte frame and sends it as a one-element list over
	 * Main_HomePage.TcpCilent.
	 */
	private void sendMessage(int btnID, String btnName, int btnModel, int btnType) {
		byte[] message = new byte[60];
		message[0] = (byte) 0xEE;
		message[1] = (byte) 0x44;
		message[5] = (byte) 0x35;
		message[6] = (byte) 0x01;
		message[7] = (byte) 0x06;
		message[8] = (byte) 0x01;
		message[9] = (byte) 0x01;
		// ID is stored high byte first: 10001 gives 39 (0x27) and 17 (0x11).
		message[14] = (byte)(btnID/256);
		message[15] = (byte)(btnID%256);
		byte[] va = new byte[32];
		try {
			// UTF-8 is always supported, so the catch path that would leave va as 32 zero bytes
			// does not run.
			va = btnName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The name starts at byte 16 and the model at 54, so up to 38 name bytes fit; "WMRCreator"
		// fills bytes 16–25.
		System.arraycopy(va, 0, message, 16, va.length);
		
		message[54] = (byte)(btnModel/256);
		message[55] = (byte)(btnModel%256);
		// Type takes a single byte; 115 fits.
		message[56] = (byte)btnType;
		message[57] = (byte)(zigbeeID/256);
		message[58] = (byte)(zigbeeID%256);
		
		// 校验和
		for (int i = 2; i < 59; i++) {
			message[59] += message[i];
		}
		
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend = false;
        Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * Calls DataApplication.exit() on the main thread 500 ms later, after the dialog's click
	 * handler has returned.
	 */
	private void destroyView() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				((DataApplication) getApplication()).exit();			
			}
		}, 500);
	}
	
	/**
	 * Every button made here is marked DIY and tied to this screen's zigbeeID.
	 */
	private ButtonObj getButton(int btnType, int btnID, String btnName, int btnModel){
		ButtonObj button = new ButtonObj(Main_Appliance_Creator.this);
		button.setType(btnType);
		button.setID(btnID);
		button.setText(btnName);
		button.setIsDIY(true);
		button.setModel(btnModel);
		button.setZigbeeID(zigbeeID);
		return button;
	}


}
