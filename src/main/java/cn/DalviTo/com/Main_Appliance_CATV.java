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
 * 有线电视机顶盒 (type 107). Row 0 adds a self-learned (DIY) set-top box, opened by
 * Main_Ser_CATV; row 1 adds the Mod box, brand 4, opened by Main_Ser_Mod. Both have model 0.
 */
public class Main_Appliance_CATV extends Activity implements View.OnClickListener{

	private CornerListView mListView;
	private TextView mTitle;
	private Button mAddBtn;
	private Button mBackBtn;
	
	private RelativeLayout mReLayout;
	
	private AdapterModel3 adapter = null;
	private ArrayList<HashMap<String, Object>> listItem;
	
	private int btnID = 0;
	private int btnType = 0;
	private String btnName = "";
	private int btnModel = 0;
	private int btnBrand = 0;
	private boolean isDIY = false;
	
	/**
	 * Set only by a list click; until then Add shows a prompt and nothing is created.
	 */
	private boolean isSel = false;
	
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	
	//用于接收button的zigBeeID
	private int zigbeeID = 0;
	
	private String[] mText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		
		((DataApplication)getApplication()).getActivityList().add(this);
		
		Bundle bundle = this.getIntent().getExtras();
		zigbeeID = bundle.getInt("zigbeeid");
		
		initView();
	}
	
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
		
		int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		if(sdkVersion > 5){
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
		
	}
    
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

		mTitle = (TextView)findViewById(R.id.main_appliance_catv_title);
		mBackBtn = (Button)findViewById(R.id.main_appliance_catv_back);
		mAddBtn = (Button)findViewById(R.id.main_appliance_catv_add);
		
		mBackBtn.setTextSize(getTextSize(5));
		mAddBtn.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		
		mReLayout = (RelativeLayout)findViewById(R.id.main_appliance_catv_relayout);
		mListView = (CornerListView)findViewById(R.id.main_appliance_catv_listview);
		mReLayout.setVisibility(View.GONE);
		
		mText = new String[]{getResources().getString(R.string.main_custom),
				getResources().getString(R.string.main_mod)};
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
		initListView(-1);
		
		//为listview设置监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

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
				btnType = 107;
				btnModel = 0;
				// MainActivity and the icon tell the Mod box from the other set-top boxes by
				// brand 4.
				switch (position) {
				case 0:
					btnName = getResources().getString(R.string.main_custom) 
							+ getResources().getString(R.string.main_catv);
					btnBrand = 0;
					isDIY = true;
					break;
				case 1:
					btnName = getResources().getString(R.string.main_mod);
					btnBrand = 4;
					isDIY = false;
					break;
				}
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
			
			if(isSel){
				btnID = getID();
				
				if(Main_HomePage.isConnect){
					ArrayList<ButtonObj> btnList = ((DataApplication)this.getApplication()).getDevices();
					
					idList.clear();
					for (int i = 0; i < btnList.size(); i++) {
						ButtonObj btn = btnList.get(i);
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
					
					if (idList.size() > 15) {
						new  AlertDialog.Builder(this)
						.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
						.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
						.show();
					} else {
						String msg = getResources().getString(R.string.main_en_ifadd) 
								+ getResources().getString(R.string.main_catv)
								+ "?";
						
						new  AlertDialog.Builder(this)  
			            .setMessage(msg)  
			            .setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
			            .setPositiveButton(getResources().getString(R.string.main_set_enter),  
			             new  DialogInterface.OnClickListener() {  
			                 public  void  onClick(DialogInterface  dialog, int  which) {  
			                	 
			                	 ButtonObj t = getButton(btnType,btnID,btnName,btnModel,btnBrand,isDIY);   
				              	 ((DataApplication)getApplication()).getDevices().add(t);
			                	 sendMessage(btnID,btnName,btnModel,btnType,btnBrand);
			                	 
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
							+ getResources().getString(R.string.main_catv)
							+ "?";
					
					new  AlertDialog.Builder(this)  
		            .setMessage(msg)  
		            .setNegativeButton(getResources().getString(R.string.main_set_cancel), null)
		            .setPositiveButton(getResources().getString(R.string.main_set_enter),  
		             new  DialogInterface.OnClickListener() {  
		                 public  void  onClick(DialogInterface  dialog, int  which) {  
		                	 
		                	 ButtonObj t = getButton(btnType,btnID,btnName,btnModel,btnBrand,isDIY);   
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
	 */
	private int getID(){
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		if(Main_HomePage.isConnect){
			btnList = ((DataApplication)this.getApplication()).getDevices();
		}else{
			btnList = ((DataApplication)this.getApplication()).getModeDevices();
		}
		
		return Main_HomePage.getBtnID(btnList);
	}
	
	/**
	 * 发送添加设备的指令: ID at 14-15, UTF-8 name from 16, brand at 52-53, model at 54-55, type at
	 * 56, zigbeeID at 57-58, checksum at 59.
	 */
	private void sendMessage(int btnID,String btnName,int btnModel,int btnType,int btnBrand){
		
		byte[] message = new byte[60];
		message[0] = (byte) 0xEE;
		message[1] = 0x44;
		message[5] = 0x35;
		message[6] = 1;
		message[7] = 6;
		message[8] = 1;
		message[9] = 1;
		message[14] = (byte) (btnID/256);
		message[15] = (byte) (btnID%256);
		byte[] va = new byte[32];
		try {
			va = btnName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		System.arraycopy(va, 0, message, 16, va.length);
		message[52] = (byte) (btnBrand/256);
		message[53] = (byte) (btnBrand%256);
		message[54] = (byte) (btnModel/256);
		message[55] = (byte) (btnModel%256);
		message[56] = (byte) btnType;
		message[57] = (byte) (zigbeeID/256);
		message[58] = (byte) (zigbeeID%256);
		
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
		
	}
	
	/**
	 * 延时关闭页面
	 */
	private void destroyView(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				((DataApplication)getApplication()).exit();
			}
		}, 500);
		
	}
	
	private ButtonObj getButton(int btnType,int btnID,String btnName,int btnModel,int btnBrand,boolean isDIY){   
	  	ButtonObj t=new  ButtonObj(this);   
		t.setType(btnType);   
		t.setID(btnID);   
		t.setText(btnName);   
		t.setIsDIY(isDIY);   
		t.setModel(btnModel);   
		t.setBrand(btnBrand);   
		t.setZigbeeID(zigbeeID);   
	  	return  t;   
	}
}
