/*
 * Screen for adding a button chosen from two listed entries. Tapping a row sets type 108, uses the
 * row index as the model and the row label as the name. Add goes through addButton, which assigns
 * the ID and builds the ButtonObj at once, then asks for confirmation. On confirm the dialog sets
 * the ID and zigbee ID and stores the button: in the device list when connected, with a TCP frame
 * and handler message 1, or otherwise in the mode device list with handler message 0. destroyView
 * then schedules the application's exit after 500 ms.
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

public class Main_Appliance_Box extends Activity implements View.OnClickListener{

	private Button mBackBtn;
	private Button mAddBtn;
	private TextView mTitle;
	private RelativeLayout mReLayout;
	private CornerListView mListView;
	/**
	 * Each map holds the label under "text" and, under "image", either the check drawable (tapped
	 * row only) or null.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private AdapterModel3 adapter = null;
	
	private String[] mText;
	/**
	 * Pending values written by the row tap (name, type, model) and by addButton (ID); the confirm
	 * dialogs and sendMessage read them back.
	 */
	private int btnID = 0;
	private int btnType = 0;
	private String btnName = "";
	private int btnModel = 0;
	/**
	 * False until a row is tapped; addButton shows the select prompt instead of building a button
	 * while it stays false.
	 */
	private boolean isSel = false;
	
	/**
	 * Recomputed on each connected add to count device IDs in the 10000–49999 range, including
	 * members of groups.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	
	/**
	 * Built in addButton before the dialog opens and finished inside the confirm listener, which
	 * reaches it through this field.
	 */
	private ButtonObj button = null;
	
	/**
	 * Read from the starting intent; it is stored on the button and written to frame offsets
	 * 57–58.
	 */
	private int zigbeeID = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		
		((DataApplication)getApplication()).getActivityList().add(this);
		
		// The intent must carry extras with "zigbeeid", because getExtras returns null when there
		// are none.
		Bundle bd = this.getIntent().getExtras();
		zigbeeID = bd.getInt("zigbeeid");
		
		initView();
	}
	
	/**
	 * Creates a new list and adapter with only the row at index checked; -1 leaves every row
	 * unchecked.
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
	
	/**
	 * Width and height cancel out: 5 × (1/0.27) ≈ 18.5, cast to 18, whatever the nonzero screen
	 * size.
	 */
	private int getTextSize(int complexity) {
		int max_size = MainActivity.mDisplayWidth;
		int min_size = MainActivity.mDisplayHeight;
		if(max_size<=min_size)
			max_size = MainActivity.mDisplayHeight;
	    int size = (int) (complexity * (float)(max_size / ( max_size*0.27 )));
	    return size;
	}
	
	@Override
	public void finish() {
		super.finish();
		// The exit animation runs only when the SDK level string parses above 5.
		if(Integer.valueOf(Build.VERSION.SDK) > 5)
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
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
		
		// The two entries map to row indexes 0 and 1, and the row index becomes the model value.
		mText = new String[]{
								getResources().getString(R.string.main_mibox),
								getResources().getString(R.string.main_appletv)
		};
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
		// Nothing is checked at start, so isSel stays false until the first tap.
		initListView(-1);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// The current list is rebuilt in place with only the tapped row checked,
						// then the adapter is told to redraw.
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
						// Both rows share type 108 and differ only in name and model (row 0 gives
						// model 0, row 1 gives model 1).
						isSel = true;
						btnType = 108;
						switch (arg2) {
						case 0:
							btnName = mText[arg2];
							btnModel = 0;
							break;
						case 1:
							btnName = mText[arg2];
							btnModel = 1;
							break;
						}
					}
				});
	}

	
	/**
	 * Uses the device list when connected and the mode device list otherwise, and lets
	 * Main_HomePage.getBtnID choose the next ID from it.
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
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
	 	 case R.id.main_appliance_catv_back:
    	 		((DataApplication)getApplication()).getActivityList().remove(this);
    	 		finish();
    	 		break;
    	 	 
    	  case R.id.main_appliance_catv_add:
    	   		// The connection state is read at press time and decides both the limit check and
    	   		// which list receives the button.
    	   		addButton(Main_HomePage.isConnect);
		    	break;
	    	 	
		}	
	}
	
	 /**
	  * Lays out a fixed 60-byte frame: a constant header in bytes 0–9, ID at 14–15, UTF-8 name
	  * from 16, model at 54–55, type at 56, zigbee ID at 57–58 and the checksum at 59.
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

			// High byte first; for example, ID 10001 becomes 39 and 17.
			message[14] = (byte) (btnID / 256);
			message[15] = (byte) (btnID % 256);

			byte[] va = new byte[32];
			
			try {
				va = btnName.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The name must fit in the 38 bytes between offsets 16 and 54, or it overlaps the
			// model field written next.
			System.arraycopy(va, 0, message, 16, va.length);

			message[54] = (byte) (btnModel / 256);
			message[55] = (byte) (btnModel % 256);
			message[56] = (byte) btnType;
			message[57] = (byte) (zigbeeID / 256);
			message[58] = (byte) (zigbeeID % 256);

			// checksum over bytes 2..58
			for(int i=2;i<message.length-1;i++){
				// The byte sum wraps modulo 256; for example, a total of 300 stores 44.
				message[59]+=message[i];
			}
		
			ArrayList<byte[]> list = new ArrayList<byte[]>();
			list.add(message);
			
			// isResend is reset just before the frame is queued on the TCP client.
			Main_HomePage.isResend = false;
			Main_HomePage.TcpCilent.send(list);
		}
	 
	 private void addButton(boolean isconnect){
		 
		    	// Without a selected row there is nothing to build, so only the select-a-model
		    	// prompt is shown.
		    	if(isSel){
		    		
		    		// The ID is fixed here, before the dialog, against the list that the
		    		// connection state picks.
		    		btnID = getID();
			    	
			    	// Type, name, brand and model are known now, while the ID and zigbee ID are
			    	// set only when the user confirms.
			    	button = new ButtonObj(Main_Appliance_Box.this);
					button.setType(btnType);
					button.setText(btnName);
					// The row index is the button's brand and model, and is sent as the model
					// field at offsets 54-55.
					button.setBrand(btnModel);
					button.setModel(btnModel);
		    		
			    	// The connected path checks the ID limit and sends a TCP frame; the offline
			    	// path does neither.
			    	if(isconnect){
			    		
			    		// Cleared first so that repeated presses do not count the same IDs twice.
			    		idList.clear();
			    		ArrayList<ButtonObj> btnList = ((DataApplication)getApplication()).getDevices();
			    		for(int i = 0; i < btnList.size(); i++){
			    			
			    			ButtonObj btn = btnList.get(i);
			    			// For a group, the IDs of its members are counted, and the group's own
			    			// ID is not.
			    			if(btn.getIsGroup()){
			    				ArrayList<ButtonObj> subList = btn.getItemList();
			    				for(int j = 0; j < subList.size(); j++){
						    		int id = subList.get(j).getID();
						    		if(id>=10000 && id<50000)
						    			idList.add(id);		    				
			    				}
			    			}else{
			    				int id = btnList.get(i).getID();
					    		if(id>=10000 && id<50000)
					    			idList.add(id);		    				
			    			}
			    				
			    		}
			    		
			    		// Adding is refused at 16 or more counted IDs; with exactly 15, one more
			    		// may be added.
			    		if(idList.size()>15){
			    			new AlertDialog.Builder(Main_Appliance_Box.this)
							.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
							.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
							.show();
			    		}else{
			    			
					    	new AlertDialog.Builder(Main_Appliance_Box.this)
							.setMessage(getResources().getString(R.string.main_en_box_ifadd))
							.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
							.setPositiveButton(getResources().getString(R.string.main_set_enter), 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											
											// The ID was computed when Add was pressed, so a list
											// change made while the dialog is open is not
											// reflected in it.
											button.setID(btnID);
											button.setZigbeeID(zigbeeID);
											
											((DataApplication)getApplication()).getDevices().add(button);
											
											// Sent after the button is stored locally, using the
											// pending field values.
											sendMessage(btnID, btnName, btnModel, btnType);
											
											// Tells MainActivity through its handler with message
											// 1, carrying a 20-byte array in which only bytes 6
											// and 9 are set.
											if(MainActivity.myhandler!=null){
												Message msg = new Message();
												msg.what = 1;
												byte[] b = new byte[20];
												b[6] = 0x06;
												b[9] = 0x03;
												msg.obj = b;
												MainActivity.myhandler.sendMessage(msg);
											}
											
											// The exit is scheduled only after the button has been
											// stored and announced.
											destroyView();
										}
									}).show();
			    			
			    		}
	
			    	}else{

				    	new AlertDialog.Builder(Main_Appliance_Box.this)
						.setMessage(getResources().getString(R.string.main_en_box_ifadd))
						.setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
						.setPositiveButton(getResources().getString(R.string.main_set_enter), 
								new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								// The offline confirm stores the button in the mode device list
								// and sends no TCP frame.
								button.setID(btnID);
								button.setZigbeeID(zigbeeID);
								
								((DataApplication)getApplication()).getModeDevices().add(button);	
								
								// A bare message 0 with no payload, sent only when MainActivity's
								// handler exists.
								Message msg = new Message();
								msg.what = 0;
								
								if(MainActivity.myhandler!=null){
									MainActivity.myhandler.sendMessage(msg);
								}
								
								destroyView();
							}
						}).show();
			    	
			    	}
		    	}else{
		    		// Shown when Add is pressed before any row has been tapped.
		    		new AlertDialog.Builder(Main_Appliance_Box.this)
					.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
					.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
					.show();
		    	}
		 	}

	 
	 private void destroyView(){
		 // Bound to the calling (UI) thread's looper; the application's exit runs 500 ms after
		 // confirmation.
		 Handler handler = new Handler();
	     	handler.postDelayed(new Runnable() {
	     		
	     		@Override
	     		public void run() {
	     			((DataApplication)getApplication()).exit();
	     		}
	     	}, 500);
	 }
}
