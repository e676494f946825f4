/*
 * Lets the user create one custom button for a satellite device, using the catv layout. The add
 * button does nothing useful until the single list row has been tapped, and that tap fixes the
 * button's type, name and model in fields. When add is confirmed, the code takes an ID from the
 * shared device list and then follows one of two paths. If Main_HomePage.isConnect is true, it
 * appends the button to the live device list, sends a 60-byte frame over the TCP client and posts
 * message 1 to MainActivity.myhandler. Otherwise it appends the button to the mode device list and
 * posts message 0. Both paths call DataApplication.exit() 500 ms later.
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

/**
 * 录放机
 * 
 */
public class Main_Appliance_TAPE extends Activity implements View.OnClickListener{

	private CornerListView mListView;
	private TextView mTitle;
	private Button mAddBtn;
	private Button mBackBtn;
	
	private RelativeLayout mReLayout;
	
	/**
	 * adapter renders listItem; the "image" key is non-null only for the checked row.
	 */
	private AdapterModel3 adapter = null;
	private ArrayList<HashMap<String, Object>> listItem;
	
	
	/**
	 * btnID is assigned on add through getID, and the other three fields are assigned by the row
	 * tap.
	 */
	private int btnID = 0;
	private int btnType = 0;
	private String btnName = "";
	private int btnModel = 0;
	
	//判断是否选择按钮，如果没选，自定义按钮不生成
	private boolean isSel = false;
	
	/**
	 * Rebuilt on each connected add and used only for the limit check.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	
	/**
	 * Read from the intent in onCreate and copied into both the button object and frame bytes
	 * 57–58.
	 */
	private int zigbeeID = 0;
	
	private String[] mText;
	
	/**
	 * Registers the activity in the application's list and requires the intent to have extras; a
	 * missing "zigbeeid" key yields 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		
		((DataApplication)getApplication()).getActivityList().add(this);
		
		Bundle bundle = this.getIntent().getExtras();
		zigbeeID = bundle.getInt("zigbeeid");
		
		initView();
	}
	
	/**
	 * Replaces both the row list and the adapter; passing -1, as initView does, checks no row.
	 */
	private void initListView(int selectItem){
		
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mText.length; i++) {
	          HashMap<String, Object> map = new HashMap<String, Object>();
	          map.put("text", mText[i]);
	          if (i==selectItem) {
				map.put("image", R.drawable.eq_check);
			}
	          else {
	        	  map.put("image", null);
			}
	          listItem.add(map);
	     }
		
		adapter = new AdapterModel3(getApplicationContext(),listItem);
		mListView.setAdapter(adapter);
		
	}
	
	/**
     * 页面关闭动画
     */
    public void finish(){
		
		super.finish();
		
		// The SDK string is parsed, and the zoom/slide transition runs only above level 5.
		int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		if(sdkVersion > 5){
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
		
	}
    
	/**
	 * Uses the larger display dimension, although the ratio cancels to about 3.7: base 5 gives
	 * 18.5, truncated to 18, and 0×0 dimensions give NaN, which casts to 0.
	 */
	private int getTextSize(int size){
		int h = 0;
		int w = MainActivity.mDisplayWidth;
		int screenWid = MainActivity.mDisplayHeight;
		if(w<=screenWid){
			h = screenWid;
		}else{
			h = w;
		}
		int fontsize = (int)((float)size * (float)(h / (h * 0.270)));
		return fontsize;
	}
	
	private void initView(){

		mBackBtn = (Button)findViewById(R.id.main_appliance_catv_back);
		mAddBtn = (Button)findViewById(R.id.main_appliance_catv_add);
		mTitle = (TextView)findViewById(R.id.main_appliance_catv_title);
		
		mBackBtn.setTextSize(getTextSize(5));
		mAddBtn.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		
		mReLayout = (RelativeLayout)findViewById(R.id.main_appliance_catv_relayout);
		mListView = (CornerListView)findViewById(R.id.main_appliance_catv_listview);
		// The relative-layout section is hidden on this screen.
		mReLayout.setVisibility(View.GONE);
		
		mText = new String[]{getResources().getString(R.string.main_custom)};
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
		initListView(-1);
		
		//为listview设置监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Refills the adapter's own list in place, so notifyDataSetChanged shows only the
			// tapped row checked. It then sets type 110 and a name joined from the custom and tape
			// strings, with model 0.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if(listItem != null){
					if(position<listItem.size()){
						listItem.clear();
						for (int i = 0; i < mText.length; i++) {
					          HashMap<String, Object> map = new HashMap<String, Object>();
					          map.put("text", mText[i]);
					          if (i==position) {
									map.put("image", R.drawable.eq_check);
								}
					          else {
					        	  map.put("image", null);
							}
					          listItem.add(map);
					     }
					}
					adapter.notifyDataSetChanged();
				}else{
					initListView(position);
				}
				
				isSel = true;
				
				btnType = 110;
				btnName = getResources().getString(R.string.main_custom) 
						+ getResources().getString(R.string.main_tape);
				
				btnModel = 0;
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.main_appliance_catv_back:
			
			((DataApplication)getApplication()).getActivityList().remove(this);
			finish();
			
			break;
			
		case R.id.main_appliance_catv_add:
			
			// getID runs before any dialog, so the same ID is used in the button and the frame.
			if(isSel){
				btnID = getID();
				
				if(Main_HomePage.isConnect){
					ArrayList<ButtonObj> btnList = ((DataApplication)this.getApplication()).getDevices();
					
					idList.clear();
					for (int i = 0; i < btnList.size(); i++) {
						ButtonObj btn = btnList.get(i);
						// Group entries contribute their items' IDs, while plain entries
						// contribute their own ID; only values from 10000 to 49999 are kept.
						if (btn.getIsGroup()) {
							ArrayList<ButtonObj> subList = btn.getItemList();
							for (int j = 0; j < subList.size(); j++) {
								
								int sub_id = subList.get(j).getID();
								if (sub_id >= 10000 && sub_id < 50000) {
									idList.add(sub_id);
								}
								
							}
						} else {
							int sub_id = btnList.get(i).getID();
							
							if (sub_id >= 10000 && sub_id < 50000) {
								idList.add(sub_id);
							}
						}
					}
					
					// The limit compares the current count, so a 16th matching ID can still be
					// added, but not a 17th.
					if (idList.size() > 15) {
						new  AlertDialog.Builder(this)
						.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
						.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
						.show();
					} else {
						String msg = getResources().getString(R.string.main_en_ifadd) 
								+ getResources().getString(R.string.main_tape)
								+ "?";
						
						new  AlertDialog.Builder(this)  
			            .setMessage(msg)  
			            .setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
			            .setPositiveButton(getResources().getString(R.string.main_set_enter),  
			             new  DialogInterface.OnClickListener() {  
			                 public  void  onClick(DialogInterface  dialog, int  which) {  
			                	 
			                	 // The button joins the live device list first, then its frame is
			                	 // sent, then a 20-byte notice with bytes 6 and 9 set is posted as
			                	 // message 1.
			                	 ButtonObj t = getButton(btnType,btnID,btnName,btnModel);   
				              	 ((DataApplication)getApplication()).getDevices().add(t);
			                	 sendMessage(btnID,btnName,btnModel,btnType);
			                	 
			                   	 if(MainActivity.myhandler != null){
				            		 Message msg = new Message();
				            		 msg.what = 1;
				            		 byte[] message = new byte[20];
				            		 message[6] = 6;
				            		 message[9] = 3;
				            		 msg.obj = message;
				            		 MainActivity.myhandler.sendMessage(msg);
				            	 }
			                	 
			                	 destroyView();
			                 }  
			             })  
			            .show();
					}
				} else {
					String msg = getResources().getString(R.string.main_en_ifadd) 
							+ getResources().getString(R.string.main_tape)
							+ "?";
					
					new  AlertDialog.Builder(this)  
		            .setMessage(msg)  
		            .setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
		            .setPositiveButton(getResources().getString(R.string.main_set_enter),  
		             new  DialogInterface.OnClickListener() {  
		                 public  void  onClick(DialogInterface  dialog, int  which) {  
		                	 
		                	 // On the offline path the button goes into the mode device list,
		                	 // nothing is sent, and an empty message 0 is posted when myhandler
		                	 // exists.
		                	 ButtonObj t = getButton(btnType,btnID,btnName,btnModel);   
			              	 ((DataApplication)getApplication()).getModeDevices().add(t);
			              	 
			              	Message msg = new Message();
			  			    msg.what = 0;
			  			    if(MainActivity.myhandler != null){
			  			    	MainActivity.myhandler.sendMessage(msg);
			  			    }
			              	 destroyView();
		                 }  
		             })  
		            .show();
				}
				
			}else{
				// Shown when add is pressed before any row has been tapped.
				new  AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
				.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
				.show();
			}
			
				
			
			break;
			
		}
		
	}

	/**
	 * 获取设备的ID号
	 * @return
	 */
	private int getID(){
		int btnID = 0;
		
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		if(Main_HomePage.isConnect){
			btnList = ((DataApplication)this.getApplication()).getDevices();
		}else{
			btnList = ((DataApplication)this.getApplication()).getModeDevices();
		}
		
		// The choice of list follows isConnect, in the same way as the add branches.
		btnID = Main_HomePage.getBtnID(btnList);
		
		return btnID;
	}
	
	/**
	 * 发送自定义按钮设备信息
	 */
	private void sendMessage(int btnID,String btnName,int btnModel,int btnType){
		
		// Bytes not written here stay 0. The name starts at 16, and the model, type and zigbee ID
		// fill 54–58 as high/low byte pairs, except the type, which is a single byte.
		byte[] message = new byte[60];
		message[0] = (byte) 0xEE;
		message[1] = 0x44;
		message[5] = 0x35;
		message[6] = 1;
		message[7] = 6;
		message[8] = 1;
		message[9] = 1;
		// Splits the ID into two bytes: 300 becomes 1 and 44.
		message[14] = (byte) (btnID/256);
		message[15] = (byte) (btnID%256);
		byte[] va = new byte[32];
		try {
			// Uses the name's full UTF-8 encoding; the 32-byte buffer is discarded.
			va = btnName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		System.arraycopy(va, 0, message, 16, va.length);
		message[54] = (byte) (btnModel/256);
		message[55] = (byte) (btnModel%256);
		message[56] = (byte) btnType;
		message[57] = (byte) (zigbeeID/256);
		message[58] = (byte) (zigbeeID%256);
		
		// Sums bytes 2 to 58 into the last byte, with overflow wrapping within the byte.
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		
		// Resets isResend before the single-frame list is passed to TcpCilent.
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
		
	}
	
	/**
	 * 延时关闭页面
	 */
	private void destroyView(){

		// A Handler created on the UI thread posts exit to run there after 500 ms, so the confirm
		// dialog returns first.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				((DataApplication)getApplication()).exit();
			}
		}, 500);
		
	}
	
	/**
	 * Produces the DIY button object that the add paths store.
	 */
	private ButtonObj getButton(int btnType,int btnID,String btnName,int btnModel){   
	  	ButtonObj t=new  ButtonObj(this);   
		t.setType(btnType);   
		t.setID(btnID);   
		t.setText(btnName);   
		t.setIsDIY(true);   
		t.setModel(btnModel);   
		t.setZigbeeID(zigbeeID);   
	  	return  t;   
	}
}
