/*
 * Lists network entries received through the static mHandler and adds them when the user confirms.
 * onCreate publishes the handler and then calls SendMessage.getVNetData(). Each what 1 message
 * carries a frame with an ID in bytes 14-15 and a name in bytes 16-45; each new ID appends its
 * name to the adapter's list. Add calls SendMessage.addVNetData() only when an entry exists, then
 * the application's exit() after 500 ms; onDestroy clears the handler.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel4;
import cn.DalviTo.Tool.CornerListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class Main_Appliance_Vnet extends Activity implements View.OnClickListener{
	private Button mBack;
	private Button mAdd;
	private TextView mTitle;
	private TextView mCheckText;
	
	private CornerListView listView;	
	private ArrayList<String> listItem = new ArrayList<String>();
	private List<Integer> idList = new ArrayList<Integer>();
	private AdapterModel4 adapter;
	
	/**
	 * Public and static so that code outside this activity can post replies; it is null after
	 * onDestroy, so senders must check it.
	 */
	public static myHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_vnet);
		((DataApplication)getApplication()).getActivityList().add(Main_Appliance_Vnet.this);
		
		mHandler = new myHandler();
		// The handler is assigned before the request, so a reply can find it.
		SendMessage.getVNetData();		
		initView();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
	}
	
	public void finish() {
		super.finish();
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	
	/**
	 * Same scaling as the video host screen: 5 gives 18 and 4 gives 14.
	 */
	private int getTextSize(int size){	
		int mID = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth : MainActivity.mDisplayHeight;
		double rate = mID / (mID * 0.27);
		int mSize = (int) (size * (float) rate);
		return mSize;
	}
	
	private void initView(){
		mBack = (Button) findViewById(R.id.main_appliance_vnet_back);  
		mAdd = (Button) findViewById(R.id.main_appliance_vnet_add);	
		mTitle = (TextView) findViewById(R.id.main_appliance_vnet_title);
		mCheckText = (TextView) findViewById(R.id.main_appliance_vnet_text);
		
		mBack.setTextSize(getTextSize(5));   
		mAdd.setTextSize(getTextSize(5));  
		mTitle.setTextSize(getTextSize(5));  
		mCheckText.setTextSize(getTextSize(4));  
		
		listView = (CornerListView) findViewById(R.id.main_appliance_vnet_listview);
		adapter = new AdapterModel4(getApplicationContext(),listItem);
		listView.setAdapter(adapter);
		
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_appliance_vnet_back:
			((DataApplication)getApplication()).getActivityList().remove(Main_Appliance_Vnet.this);
			finish();
			break;
		case R.id.main_appliance_vnet_add:
			// Nothing has been received yet, so the not-found dialog is shown instead of sending.
			if (listItem.size() > 0) {
				SendMessage.addVNetData();
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						((DataApplication)getApplication()).exit();
					}
				}, 500);
			}else{
				new AlertDialog.Builder(Main_Appliance_Vnet.this)
				.setMessage(getResources().getString(R.string.main_en_nofind))
				.setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
			}	
			break;
		}
	}
	
	/**
	 * Linear scan; comparing the Integer element with the int id unboxes it, so values are
	 * compared, not references.
	 */
	private boolean ISExist(int id){
		int size = idList.size();
		for (int i = 0; i < size; i++) {
			if (idList.get(i) == id) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Cuts the bytes at the first zero: 'A','B',0 gives two bytes, a leading zero gives an empty
	 * name, and with no zero all bytes are kept. UTF-8 is tried first, and GB18030 is used when
	 * Main_HomePage.isMessyCode flags the result.
	 */
	private String getSerName(byte[] dockname) throws UnsupportedEncodingException{
		int i;
		boolean isfirst = true;
		int index = -1;
		for (i = 0; i < dockname.length; i++) {
			if (dockname[i] == 0 && isfirst) {
				index = i;		
				isfirst = false;
			}
		}
		byte[] namebyte;
		if (index != -1) {
			namebyte = new byte[index];
			System.arraycopy(dockname, 0, namebyte, 0, index);
		}else{
			namebyte = dockname;
		}	
		
		String name = new String(namebyte, "UTF-8");
		if (Main_HomePage.isMessyCode(name)) {
			name = new String(namebyte, "GB18030");
		}
		
		return name;
	}
	
	public class myHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			int key = msg.what;
			
			switch (key) {
			case 1:
				byte[] buffer = (byte[]) msg.obj;
				byte[] nameData = new byte[30];
				System.arraycopy(buffer, 16, nameData, 0, nameData.length);
				String name = null;
				try {
					name = getSerName(nameData);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Masking with 0xff keeps the bytes unsigned: 0x27 and 0x91 give 39*256+145 =
				// 10129.
				int id = ((int)buffer[14] & 0xff) * 256 + ((int)buffer[15] & 0xff);
				if (name != null) {
					// A repeated ID is ignored, so a duplicate reply adds no second row, and
					// idList and listItem grow in step.
					if (idList.size() > 0) {
						if (!ISExist(id)) {
							idList.add(id);
							listItem.add(name);
						}
					}else{
						idList.add(id);
						listItem.add(name);
					}					
					adapter.notifyDataSetChanged();
				}
				
				break;
			}	
			super.handleMessage(msg);
		}		
	}
}
