/*
 * Screen for adding one custom button. The list offers a single entry, and tapping it fills the
 * pending type, name and model fields that the Add button later turns into a ButtonObj. On Add,
 * the ID comes from whichever device list Main_HomePage.isConnect selects. When connected, the
 * button is appended to the application's device list, sent over TCP by sendMessage, and
 * MainActivity's handler gets message 1; otherwise it goes to the mode device list and the handler
 * gets message 0. Both paths end in destroyView, and Add only proceeds after a row has been
 * tapped.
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

public class Main_Appliance_BD extends Activity implements View.OnClickListener{

	private Button mBackBtn;
	private Button mAddBtn;
	private TextView mTitle;
	private RelativeLayout mReLayout;
	private CornerListView mListView;
	/**
	 * Row data for the adapter: each map holds the label under "text" and, under "image", either
	 * the check drawable (tapped row only) or null.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private AdapterModel3 adapter = null;
	
	private String[] mText;
	
	/**
	 * Pending button values: the row tap sets type 104, the custom name and model 0, and Add sets
	 * the ID; the confirm dialog and sendMessage read them back.
	 */
	private int btnID = 0;
	private int btnType = 0;
	private String btnName = "";
	private int btnModel = 0;
	/**
	 * Stays false until a row is tapped; while false, Add only shows the select-a-model prompt.
	 */
	private boolean isSel = false;
	
	/**
	 * Rebuilt on each connected Add press and used only to count existing device IDs in the
	 * 10000–49999 range.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>(); 
	
	/**
	 * Comes from the starting intent; it is stored on the new button and written to offsets 57–58
	 * of the TCP frame.
	 */
	private int zigbeeID = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		
		((DataApplication)getApplication()).getActivityList().add(this);
		
		// The starting intent must carry extras with "zigbeeid". getExtras returns null when there
		// are none, and the next line would then throw.
		Bundle bd = this.getIntent().getExtras();
		zigbeeID = bd.getInt("zigbeeid");
		
		initView();
	}
	
	/**
	 * Builds a fresh row list and a new adapter, checking only the row at index. Passing -1 checks
	 * none, because no row index equals it.
	 */
	private void initListView(int index){
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mText[i]);
			if (i == index)
				map.put("image", R.drawable.eq_check);
			else
				map.put("image", null);
			listItem.add(map);
		}
		adapter = new AdapterModel3(getApplicationContext(), listItem);
		mListView.setAdapter(adapter);
	}
	
	
	@Override
	public void finish() {
		super.finish();
		// The transition is applied only when the SDK level string parses above 5.
		if(Integer.valueOf(Build.VERSION.SDK) > 5)
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}
	
	/**
	 * The screen dimension cancels out: max_size/(max_size*0.27) is about 3.7037, so complexity 5
	 * gives 18.5, truncated to 18, on any screen with a nonzero width.
	 */
	private int getTextSize(int complexity) {
		int max_size = MainActivity.mDisplayWidth;
		int min_size = MainActivity.mDisplayHeight;
		if(max_size<=min_size)
			max_size = MainActivity.mDisplayHeight;
	    int size = (int) (complexity * (float)(max_size / ( max_size*0.27 )));
	    return size;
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
		// This layout section is hidden from the start and never shown again in this class.
		mReLayout.setVisibility(View.GONE);
		
		// There is only one entry, so a row tap can only report index 0.
		mText = new String[]{
							getResources().getString(R.string.main_custom)
		};
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
		initListView(-1);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// The existing list object is refilled in place and the adapter is told to
						// redraw. A new adapter is built only when no list exists yet.
						if (listItem != null) {
							if (arg2 < listItem.size()) {
								listItem.clear();
								for (int i = 0; i < mText.length; i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("text", mText[i]);
									if (i == arg2)
										map.put("image", R.drawable.eq_check);
									else
										map.put("image", null);
									listItem.add(map);
								}
								
							}
							adapter.notifyDataSetChanged();
						} else {
							initListView(arg2);
						}
						// Every row leads to the same pending values: type 104, the custom name
						// and model 0.
						isSel = true;
						btnType = 104;
						btnName = getResources().getString(R.string.main_en_bd_diy);
						btnModel = 0;
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
	 	 case R.id.main_appliance_catv_back:
    	 		((DataApplication)getApplication()).getActivityList().remove(this);
    	 		finish();
    	 		break;
    	 	 
    	  case R.id.main_appliance_catv_add:
	    		 
		    	// The ID is taken on every press, before any check, and the dialog reads this
		    	// field when the user confirms.
		    	btnID = getID();
			    	    	    	
		    	if(Main_HomePage.isConnect){
		    		// Cleared first so that repeated presses do not double-count IDs.
		    		idList.clear();
		    		ArrayList<ButtonObj> btnList = ((DataApplication)getApplication()).getDevices();
		    		for(int i = 0; i < btnList.size(); i++){
		    				int id = btnList.get(i).getID();
				    		if(id>=10000 && id<50000)
				    			idList.add(id);		    				
		    		}
		    		
		    		// The limit is 16 or more counted IDs: with 15 existing, one more can still be
		    		// added.
		    		if(idList.size()>15){
		    			new AlertDialog.Builder(Main_Appliance_BD.this)
						.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
						.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
						.show();
		    		}else{			    		
			    		if(isSel){
					    	new AlertDialog.Builder(Main_Appliance_BD.this)
							.setMessage(getResources().getString(R.string.main_en_bd_ifadd))
							.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
							.setPositiveButton(getResources().getString(R.string.main_set_enter), 
									new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									ButtonObj button = new ButtonObj(Main_Appliance_BD.this);
									button.setType(btnType);
									button.setID(btnID);
									button.setText(btnName);
									button.setModel(btnModel);
									button.setIsDIY(true);
									button.setZigbeeID(zigbeeID);
									
									((DataApplication)getApplication()).getDevices().add(button);
									
									// The button is added to the local device list first, and then
									// its ID, name, model and type are framed and sent.
									sendMessage(btnID, btnName, btnModel, btnType);
									
									if(MainActivity.myhandler!=null){
										Message msg = new Message();
										msg.what = 1;
										// A 20-byte payload with only bytes 6 and 9 set, handed to
										// MainActivity's handler as message 1.
										byte[] b = new byte[20];
										b[6] = 0x06;
										b[9] = 0x03;
										msg.obj = b;
										MainActivity.myhandler.sendMessage(msg);
									}
									
									// Both confirm paths end here, so the exit is scheduled only
									// after the button has been stored.
									destroyView();
								}
							}).show();
					    	
				    	}else{
				    		new AlertDialog.Builder(Main_Appliance_BD.this)
							.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
							.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
							.show();
				    	}
		    		}
		    		
		    	}else{
		    		if(isSel){
				    	new AlertDialog.Builder(Main_Appliance_BD.this)
						.setMessage(getResources().getString(R.string.main_en_bd_ifadd))
						.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
						.setPositiveButton(getResources().getString(R.string.main_set_enter), 
								new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								ButtonObj button = new ButtonObj(Main_Appliance_BD.this);
								button.setType(btnType);
								button.setID(btnID);
								button.setText(btnName);
								button.setModel(btnModel);
								button.setIsDIY(true);
								button.setZigbeeID(zigbeeID);
								
								((DataApplication)getApplication()).getModeDevices().add(button);

								// The offline path sends the bare message 0 with no payload, and
								// nothing goes over TCP.
								Message msg = new Message();
								msg.what = 0;
								if(MainActivity.myhandler!=null){
									MainActivity.myhandler.sendMessage(msg);
								}
								
								destroyView();
							}
						}).show();
				    	
			    	}else{
			    		new AlertDialog.Builder(Main_Appliance_BD.this)
						.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
						.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
						.show();
			    	}
		    	}
		    	 break;
	    	 	
		}	
	}
	
	 /**
	  * Builds a fixed 60-byte frame with a constant header in bytes 0–9, then the ID, name, model,
	  * type and zigbee ID at fixed offsets, and a checksum in byte 59. The frame is passed as a
	  * one-element list to the TCP client.
	  */
	 private void sendMessage(int btnID, String btnName, int btnModel, int btnType) {
			byte[] message = new byte[60];
			message[0] = (byte) 0xEE;
			message[1] = 0x44;
			message[5] = 0x35;
			message[6] = 0x01;
			message[7] = 0x06;
			message[8] = 0x01;
			message[9] = 0x01;

			// 16-bit values are stored high byte first; for example, ID 10001 gives 39 (10001/256)
			// and 17 (10001%256).
			message[14] = (byte) (btnID / 256);
			message[15] = (byte) (btnID % 256);

			byte[] va = new byte[32];
			
			try {
				// If the encoding lookup fails, va keeps the empty 32-byte array, which then fills
				// offsets 16–47 with zeros.
				va = btnName.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The name bytes start at offset 16, leaving 38 bytes before the model field at 54.
			System.arraycopy(va, 0, message, 16, va.length);

			message[54] = (byte) (btnModel / 256);
			message[55] = (byte) (btnModel % 256);
			message[56] = (byte) btnType;
			message[57] = (byte) (zigbeeID / 256);
			message[58] = (byte) (zigbeeID % 256);

			// checksum over bytes 2..58
			for(int i=2;i<message.length-1;i++){
				// Byte addition wraps, so byte 59 holds the low 8 bits of the sum; bytes summing
				// to 300 leave 44.
				message[59]+=message[i];
			}
		
			ArrayList<byte[]> list = new ArrayList<byte[]>();
			list.add(message);
			
			// isResend is cleared just before this frame is handed to the TCP client.
			Main_HomePage.isResend = false;
			Main_HomePage.TcpCilent.send(list);
		}
	
	 
	 private void destroyView(){
	 	// Handler() binds to the calling thread's looper, here the UI thread, and the exit runs
	 	// 500 ms later.
	 	Handler handler = new Handler();
	 	handler.postDelayed(new Runnable() {
	 		
	 		@Override
	 		public void run() {
	 			((DataApplication)getApplication()).exit();
	 		}
	 	}, 500);
	 }
	 
	 /**
	  * Picks the device list when connected and the mode device list otherwise, so IDs are
	  * assigned from the list the new button will join.
	  */
	 private int getID(){
	    	ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();	 
			if(Main_HomePage.isConnect){
				btnList = ((DataApplication)getApplication()).getDevices();
			}else{
				btnList = ((DataApplication)getApplication()).getModeDevices();
			}
			
			int id = Main_HomePage.getBtnID(btnList);
			
			return id;
		}
	 
}
