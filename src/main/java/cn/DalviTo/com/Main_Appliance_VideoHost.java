/*
 * Lets the user pick one of three video-conferencing host brands and add it as a new button. If
 * connected, it goes on the live device list and a 60-byte frame is sent over TCP; if not, it goes
 * on the offline mode list. Row taps fill isSel, btnType, btnName and btnBrand, and the Add button
 * then runs addButton, which reads them and takes a new ID. Adding needs the password once; after
 * a correct entry sets the stored VideoHostPw flag, only a confirmation is shown.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.com.Data.MyData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class Main_Appliance_VideoHost extends Activity implements View.OnClickListener{
	private Button mBackBtn;
	private Button mAddBtn;
	private TextView mTitle;
	
	private RelativeLayout mReLayout;
	private CornerListView mListView;
	
	private LayoutInflater layoutInflater;
	/**
	 * Brand labels in row order; the tapped row index reads from this array and becomes btnBrand.
	 */
	private String[] mText;
	/**
	 * Row maps with "text" and "image" keys; only the selected row holds the check drawable, the
	 * others hold null.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private AdapterModel3 adapter = null;
	
	private int btnID = 0;
	private int btnType = 0;
	private String btnName = "";
	private int btnModel = 0;
	private int btnBrand = -1;
	/**
	 * Selection state filled by the row click listener and read by addButton; while isSel is
	 * false, addButton shows the select-model prompt instead of adding.
	 */
	private boolean isSel = false;
	
	/**
	 * Reused list, cleared on each connected add, of existing IDs from 10000 to 49999 that are
	 * counted against the 15-entry limit.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	
	private ButtonObj button = null;
	
	private myHandler mHandler;
	
	/**
	 * Inflated once and shared by every password dialog, so it must be detached from an earlier
	 * dialog before reuse.
	 */
	private View view;
	private EditText passwordEdit;
	
	private final String DEFAULT_PASSWARD = "DEFAULT_PASSWORD_PLACEHOLDER";  //默认密码 
	/**
	 * Loaded from the VideoHostPw preference; once true, adding asks only for a yes/no
	 * confirmation.
	 */
	private boolean isHasPw = false;
	
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	
	/**
	 * Taken from the launching intent's "zigbeeid" extra and stored in every added button and in
	 * bytes 57-58 of the frame.
	 */
	private int zigbeeID = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		((DataApplication)getApplication()).getActivityList().add(Main_Appliance_VideoHost.this);	
		
		// Requires the launching intent to carry extras.
		zigbeeID = this.getIntent().getExtras().getInt("zigbeeid");	
		
		layoutInflater = LayoutInflater.from(Main_Appliance_VideoHost.this);
		mHandler = new myHandler();
		
		settings = this.getSharedPreferences("smarthome_file", MODE_PRIVATE);
		editor = settings.edit();		
		isHasPw = settings.getBoolean("VideoHostPw", false);

		initView();
	}

	/**
	 * Rebuilds the rows with the check mark on index flag and installs a new adapter; flag -1
	 * matches no row, so the first display shows nothing checked.
	 */
	private void initListView(int flag){
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mText[i]);
			if (i == flag) {
				map.put("image", R.drawable.eq_check);
			}else{
				map.put("image", null);
			}
			listItem.add(map);
		}
		adapter = new AdapterModel3(getApplicationContext(),listItem);
		mListView.setAdapter(adapter);
	}
	
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a string, so it is parsed before comparing; the custom transition
		// is applied only above level 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	
	/**
	 * The display dimension cancels out, so the base size is scaled by 1/0.27, about 3.7: 5 gives
	 * 18 and 4 gives 14 after truncation. If both dimensions are 0 the ratio is NaN and the result
	 * is 0.
	 */
	private int getTextSize(int size){	
		int mID = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth : MainActivity.mDisplayHeight;
		double rate = mID / (mID * 0.27);
		int mSize = (int) (size * (float) rate);
		return mSize;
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
		// The relative layout starts hidden and is not made visible anywhere in this class.
		mReLayout.setVisibility(View.GONE);
		
		mText = new String[]{
				getResources().getString(R.string.main_cisco),
				getResources().getString(R.string.main_polycom),
				getResources().getString(R.string.main_lifesize)
		};
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
		view = layoutInflater.inflate(R.layout.main_editdialog, null);
		passwordEdit = (EditText) view.findViewById(R.id.main_dialog_edit);
		
		initListView(-1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override          
            public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) { 
            		// When rows exist, the same list object is refilled in place and the adapter
            		// is told to redraw; otherwise initListView builds it fresh.
            		if (listItem != null) {
						if (arg2 < listItem.size()){
							listItem.clear();
							for (int i = 0; i < mText.length; i++) {
								 HashMap<String, Object> map = new HashMap<String, Object>();
								 map.put("text", mText[i]);
								 if (i == arg2) {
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
            	// btnBrand is the row index in mText order (0 to 2). It is later sent in the brand
            	// and model fields of the frame.
            	isSel = true;
            	btnType = 118;
            	btnName = mText[arg2] + getResources().getString(R.string.main_videohost);
            	btnBrand = arg2;
           } 
       }); 		
	}

	private void destroyView() {
		// exit() runs 500 ms later on this thread's looper, after the dialog callback that called
		// this has returned.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((DataApplication)getApplication()).exit();
			}
		}, 500);
	}
	
	/**
	 * Builds a 60-byte frame: ID at bytes 14-15, name from 16, brand at 52-53, model at 54-55, type at 56,
	 * zigbeeID at 57-58, checksum at 59. Two-byte fields are high byte first.
	 */
	private void sendMessage(int btnID,String btnName,int btnModel,int btnType) {
		// Bytes that are not set stay 0, including 2-4, 10-13 and whatever follows the name up to
		// byte 51.
		byte[] message = new byte[60];
		message[0] = (byte) 0xEE;
		message[1] = 0x44;
		message[5] = 0x35;
		message[6] = 0x01;
		message[7] = 0x06;
		message[8] = 0x01;
		message[9] = 0x01;
		//按键ID
		message[14] = (byte) (btnID / 256);
		message[15] = (byte) (btnID % 256);		
		//按钮名字
		byte[] va = new byte[32];
		try {
			va = btnName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		// Only bytes 16..51 keep the name, because 52 onward is overwritten afterwards. A UTF-8
		// name longer than 44 bytes makes arraycopy throw.
		System.arraycopy(va, 0, message, 16, va.length);
		//按键品牌
		message[52] = (byte) (btnBrand / 256);
		message[53] = (byte) (btnBrand % 256);
		//按键型号
		message[54] = (byte) (btnModel / 256);
		message[55] = (byte) (btnModel % 256);	
		//按键类型
		message[56] = (byte) btnType;
		//zigbeeID
		message[57] = (byte) (zigbeeID / 256);
		message[58] = (byte) (zigbeeID % 256);
		//校验
		for(int i = 2; i < 59; i++){
			message[59] += message[i];		
		}
		
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);			
		// Clears the shared resend flag before handing the one-frame list to the shared TCP
		// client.
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	private int getID(){		
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		// Picks the live or offline device list by connection state, the same list addButton
		// appends to, and lets Main_HomePage.getBtnID choose the ID from it.
		if (Main_HomePage.isConnect) {
			btnList = ((DataApplication)getApplication()).getDevices();   
		}else {
			btnList = ((DataApplication)getApplication()).getModeDevices();
		}
		int id = Main_HomePage.getBtnID(btnList);
		
		return id;
	}
	
	/**
	 * isconnect is the Main_HomePage.isConnect value at the moment Add was pressed.
	 */
	private void addButton(boolean isconnect){
		if (isSel) {
			button = new ButtonObj(Main_Appliance_VideoHost.this);			
			button.setType(btnType);
			button.setText(btnName);
			// The ID is taken before any dialog opens, so it reflects the device list as it was
			// when Add was pressed.
			btnID = getID();  
			button.setBrand(btnBrand);
			
			if (isconnect) {				
				ArrayList<ButtonObj> btnList = ((DataApplication)getApplication()).getDevices(); 
				idList.clear();
				for (int i = 0; i < btnList.size(); i++) {
					ButtonObj btn = btnList.get(i);
					// A group contributes its members' IDs, not its own; a single button
					// contributes its own ID.
					if (btn.getIsGroup()) {
						ArrayList<ButtonObj> subList = btn.getItemList();
						for (int j = 0; j < subList.size(); j++) {
							int id = subList.get(j).getID();
							if (id >= 10000 && id < 50000) {
								idList.add(id);
							}
						}						
					}else{
						int id = btnList.get(i).getID();
						if (id >= 10000 && id < 50000) {
							idList.add(id);
						}
					}
				}
				
				// Adding proceeds while at most 15 counted IDs exist, so the sixteenth is the last
				// one allowed.
				if (idList.size() <= 15) {						
					if (isHasPw) {
						String text = getResources().getString(R.string.main_en_ifadd) + 
								getResources().getString(R.string.main_en_host) + "?";
						new AlertDialog.Builder(this)
						.setMessage(text)
						.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
						.setPositiveButton(getResources().getString(R.string.main_set_enter), 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										button.setID(btnID);
										button.setZigbeeID(zigbeeID);
										((DataApplication)getApplication()).getDevices().add(button);
										sendMessage(btnID,btnName,btnBrand,btnType);
										if (MainActivity.myhandler != null) {
											Message msg = new Message();
											msg.what = 1;
											// A 20-byte array with only positions 6 and 9 set is
											// posted as what 1 to MainActivity's handler.
											byte[] b = new byte[20];
											b[6] = 6;
											b[9] = 3;
											msg.obj = b;
											MainActivity.myhandler.sendMessage(msg);
										}
										
										destroyView();
									}
								}).show();
					}else{
						// A view can have only one parent, so the shared password view is removed
						// from the previous dialog before setView attaches it again.
						ViewParent parent = view.getParent(); 
						if (parent != null){
							((ViewGroup) view.getParent()).removeView(view);
						}
						
						new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_inputpwd)).setView(view)
						.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
						.setPositiveButton(getResources().getString(R.string.main_set_enter),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Any other text goes to the else branch, and the dialog
										// closes without adding anything.
										if (passwordEdit.getText().toString().equals(DEFAULT_PASSWARD)) {
											button.setID(btnID);
											button.setZigbeeID(zigbeeID);
											((DataApplication)getApplication()).getDevices().add(button);
											sendMessage(btnID,btnName,btnBrand,btnType);
											if (MainActivity.myhandler != null) {
												Message msg = new Message();
												msg.what = 1;
												byte[] b = new byte[20];
												b[6] = 6;
												b[9] = 3;
												msg.obj = b;
												MainActivity.myhandler.sendMessage(msg);
											}
											
											// The flag is written only after a correct password
											// and a completed add; commit() stores it
											// synchronously.
											editor.putBoolean("VideoHostPw", true);
											editor.commit();
											destroyView();
										}else{
											Message msg = new Message();
											msg.what = 0;
											// mHandler plays the error sound and shows the
											// wrong-password toast.
											if (mHandler != null) {
												mHandler.sendMessage(msg);
											}	
										}		
									}
								}).show();
					}						
				}else{
					// More than 15 counted IDs: the add is refused, and nothing is stored or sent.
					new AlertDialog.Builder(Main_Appliance_VideoHost.this)
					.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
					.setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
				}	
			}else{	
				// Offline, the button goes to the mode-device list, no frame is sent, and
				// MainActivity's handler gets what 0 instead of 1.
				if (isHasPw) {
					String text = getResources().getString(R.string.main_en_ifadd) + 
							getResources().getString(R.string.main_en_host) + "?";
					new AlertDialog.Builder(this)
					.setMessage(text)
					.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
					.setPositiveButton(getResources().getString(R.string.main_set_enter), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									button.setID(btnID);
									button.setZigbeeID(zigbeeID);
									((DataApplication)getApplication()).getModeDevices().add(button);
									Message msg = new Message();
									msg.what = 0;
									if (MainActivity.myhandler != null) {
										MainActivity.myhandler.sendMessage(msg);
									}
									
									destroyView();
								}
							}).show();
				}else{
					ViewParent parent = view.getParent(); 
					if (parent != null){
						((ViewGroup) view.getParent()).removeView(view);
					}
					
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_inputpwd)).setView(view)
					.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
					.setPositiveButton(getResources().getString(R.string.main_set_enter),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (passwordEdit.getText().toString().equals(DEFAULT_PASSWARD)) {
										button.setID(btnID);
										button.setZigbeeID(zigbeeID);
										((DataApplication)getApplication()).getModeDevices().add(button);
										Message msg = new Message();
										msg.what = 0;
										if (MainActivity.myhandler != null) {
											MainActivity.myhandler.sendMessage(msg);
										}
										
										editor.putBoolean("VideoHostPw", true);
										editor.commit();
										destroyView();
									}else{
										Message msg = new Message();
										msg.what = 0;
										if (mHandler != null) {
											mHandler.sendMessage(msg);
										}	
									}		
								}
							}).show();
				}
			}
		}else{
			// No row has been tapped yet.
			new AlertDialog.Builder(Main_Appliance_VideoHost.this)
			.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
			.setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
		}
	}
	
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.main_appliance_catv_back:
			((DataApplication)getApplication()).getActivityList().remove(Main_Appliance_VideoHost.this);
			finish();
			break;
		case R.id.main_appliance_catv_add:
			addButton(Main_HomePage.isConnect);
			break;
		}
	}	
	
	//自定义Handler	
	public class myHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {			
			super.handleMessage(msg);		
			switch (msg.what) {
			case 0:
				// A new SoundPool is created for each wrong entry, and it plays the second entry
				// of MyData.btnSound at full volume.
				SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
				int btnMusic = sp.load(getApplicationContext(),MyData.btnSound[1], 5);
				sp.play(btnMusic, 1, 1, 0, 0, 1);	
				
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.main_en_pwderror), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}		
	}
}
