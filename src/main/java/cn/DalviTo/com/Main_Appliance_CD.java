/*
 * Offers a single custom CD entry and, once it is tapped and Add is confirmed, creates a DIY
 * ButtonObj through getButton, tied to the zigbee id from the intent. A tap sets isSel and the
 * pending type, name and model. Add then fixes btnID from getID. When Main_HomePage.isConnect is
 * true, the add is refused above 15 counted ids; otherwise the button joins the device list, a
 * 60-byte packet is sent over TCP, and MainActivity.myhandler gets message 1. Offline, the button
 * joins the mode device list and the handler gets message 0. Both paths schedule the application's
 * exit after 500 ms.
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
 * Back and Add share onClick, while row taps are handled by the listener set in initView.
 */
public class Main_Appliance_CD extends Activity implements View.OnClickListener{
	
	
	
	private TextView mTitle;
	private Button mBackBtn,mAddBtn;
	
	private CornerListView mListView;
	private AdapterModel3 adapter=null;
	private String mText[];
	private ArrayList<HashMap<String, Object>> listItem;
	private RelativeLayout mReLayout;
	/**
	 * btnID is assigned when Add is pressed with a selection. The type, name and model change only
	 * on a row tap.
	 */
	private int btnID=0;
	private int btnType=0;
	private String btnName="";
	private int btnModel=0;
	private boolean isSel=false;
	
	private ArrayList<Integer> idList=new ArrayList<Integer>();
	
	/**
	 * Put into each button built by getButton and into bytes 57 and 58 of the packet.
	 */
	private int zigbeeID=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		((DataApplication) getApplication()).getActivityList().add(this);
		
		// The activity must be started with extras, since getExtras returns null otherwise. A
		// missing "zigbeeid" reads as 0.
		Bundle b=getIntent().getExtras();
		zigbeeID=b.getInt("zigbeeid");
		
		initView();
	}

	/**
	 * Creates the row list and a new adapter, checking only the row equal to position. -1 checks
	 * none.
	 */
	private void initListView(int position){
		
		listItem=new ArrayList<HashMap<String,Object>>();
		
		for (int i = 0; i < mText.length; i++) {
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("text",mText[i]);
			if(i==position){
				map.put("image",R.drawable.eq_check);
			}else{
				map.put("image",null);
			}					
			listItem.add(map);
		}
		adapter=new AdapterModel3(getApplicationContext(),listItem);
		mListView.setAdapter(adapter);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The API level string is parsed, and the exit transition is used only above level 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in,
					R.anim.out_to_right);
		}
	}

	private int getTextSize(int textSize,int mWidth,int mHeight){
		int standWidth=mWidth>mHeight?mWidth:mHeight;
		// Scales linearly against 480 on the longer side: on an 800x480 display, 5 gives 5*800/480
		// = 8.33, truncated to 8, and with 480 as the longer side it stays 5.
		int returnText=(int) ((float)textSize*standWidth/480.0F);
		return returnText;		
	}
	
	private void initView() {

		mBackBtn=(Button)findViewById(R.id.main_appliance_catv_back);
		mAddBtn=(Button)findViewById(R.id.main_appliance_catv_add);
		mTitle=(TextView)findViewById(R.id.main_appliance_catv_title);
		
		mBackBtn.setTextSize(getTextSize(5,MainActivity.mDisplayWidth,MainActivity.mDisplayHeight));
		mAddBtn.setTextSize(getTextSize(5,MainActivity.mDisplayWidth,MainActivity.mDisplayHeight));
		mTitle.setTextSize(getTextSize(5,MainActivity.mDisplayWidth,MainActivity.mDisplayHeight));
		
		mReLayout=(RelativeLayout)findViewById(R.id.main_appliance_catv_relayout);

		mListView=(CornerListView)findViewById(R.id.main_appliance_catv_listview);

		
		mReLayout.setVisibility(View.GONE);
		
		// One row, titled with the main_custom string, so only position 0 exists.
		mText=new String[]{getResources().getString(R.string.main_custom)};
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
		// -1 matches no index, so the row starts unchecked.
		initListView(-1);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// Refills the current list so the existing adapter redraws the check. A position
				// past the end changes no rows but still marks a selection.
				if (listItem != null) {
					if(position<listItem.size()){
						listItem.clear();
						for (int i = 0; i < mText.length; i++) {
							HashMap<String, Object> map = new HashMap<String,Object>();
							map.put("text",mText[i]);
							if(i==position){
								map.put("image",R.drawable.eq_check);
							}else{
								map.put("image",null);
							}					
							listItem.add(map);
						}						
					}
					adapter.notifyDataSetChanged();
				} else {
					initListView(position);
				}
				//add item
				
				isSel=true;
				btnType=0x6d;
				// The stored name is the custom string with "CD" appended, and this is also the
				// name written into the packet.
				btnName=getResources().getString(R.string.main_custom)+"CD";
				btnModel=0;
			}
		});
		
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_appliance_catv_back:{
			((DataApplication) getApplication()).getActivityList().remove(this);
			finish();
			break;
		}
		case R.id.main_appliance_catv_add:{

			// The selection is checked first, and the id is taken before the limit check, so a
			// refused add still computes an id.
			if(isSel){
				//get btnID
				btnID=getID();
				
				if(Main_HomePage.isConnect){
					//判断是否超过15个子按钮
					idList.clear();
					ArrayList<ButtonObj> btnList=((DataApplication) getApplication()).getDevices();
					for(int i=0;i<btnList.size();i++){
						ButtonObj btn=btnList.get(i);
						if(btn.getIsGroup()){
							ArrayList<ButtonObj> subList=btn.getItemList();
							for(int j=0;j<subList.size();j++){
								int id=subList.get(j).getID();
								// Top-level buttons and group members both count when their id
								// lies in 10000 to 49999. Sixteen or more such ids block the add.
								if(id>=10000&&id<50000){
									idList.add(id);
								}
							}
						}else{	
							int id=btnList.get(i).getID();
							if(id>=10000&&id<50000){
								idList.add(id);
							}
						}
					}
					if(idList.size()>15){
						new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_ac_addfailure)).
						setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
					}else{
						// The prompt is the main_en_ifadd string followed by "CD?".
						String cdtext=getResources().getString(R.string.main_en_ifadd)+"CD?";
						new AlertDialog.Builder(this).setMessage(cdtext).
						setNegativeButton(getResources().getString(R.string.main_set_cancel), null).
						setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
										// btnID was fixed when Add was pressed, not when the
										// dialog is confirmed.
										ButtonObj button=getButton(btnType,btnID,btnName,btnModel);
										((DataApplication) getApplication()).getDevices().add(button);
										sendMessage(btnID,btnName,btnModel,btnType);
										if(MainActivity.myhandler!=null){
											Message msg=new Message();
											msg.what=1;
											byte[] b=new byte[20];
											// Only bytes 6 and 9 of this 20-byte array are set.
											b[6]=(byte)0x06;
											b[9]=(byte)0x03;
											msg.obj=b;
											MainActivity.myhandler.sendMessage(msg);
										}
								destroyView();
							}
						}).show();
					}
				}else{
					String cdtext=getResources().getString(R.string.main_en_ifadd)+"CD?";
					new AlertDialog.Builder(this).setMessage(cdtext).
					setNegativeButton(getResources().getString(R.string.main_set_cancel), null).
					setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
									// Offline, no packet is sent, and the handler receives an
									// empty message with what 0.
									ButtonObj button=getButton(btnType,btnID,btnName,btnModel);
									((DataApplication) getApplication()).getModeDevices().add(button);
									Message msg=new Message();
									msg.what=0;								
									if(MainActivity.myhandler!=null){
										MainActivity.myhandler.sendMessage(msg);	
									}

							destroyView();
						}
					}).show();
				}	
			}else{

				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_ac_selectmodel)).
				setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
			}
			break;	
		}
		}
	}


	/**
	 * Uses the same list that the confirmed button will join and lets Main_HomePage.getBtnID pick
	 * the id from it.
	 */
	private int getID(){
		ArrayList<ButtonObj> btnList=new ArrayList<ButtonObj>();
		if(Main_HomePage.isConnect){
			btnList=((DataApplication) getApplication()).getDevices();
		}else{
			btnList=((DataApplication) getApplication()).getModeDevices();
		}	
		return Main_HomePage.getBtnID(btnList);
	}

	private void sendMessage(int btnID,String btnName,int btnModel,int btnType){
		byte[] message=new byte[60];
		message[0]=(byte)0xEE;
		message[1]=(byte)0x44;
		message[5]=(byte)0x35;
		message[6]=(byte)0x01;
		message[7]=(byte)0x06;	
		message[8]=(byte)0x01;
		message[9]=(byte)0x01;
		// High byte then low byte: 10005 becomes 39 and 21. Ids above 65535 lose their upper bits.
		message[14]=(byte)(btnID/256);
		message[15]=(byte)(btnID%256);
		byte[] va=new byte[32];
		try {
			// Replaces the 32-byte starting array with the name's UTF-8 bytes. UTF-8 is always
			// supported in Java.
			va=btnName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A name of up to 38 bytes fits between offset 16 and the model field at 54.
		System.arraycopy(va, 0, message, 16, va.length);
		message[54]=(byte)(btnModel/256);
		message[55]=(byte)(btnModel%256);
		message[56]=(byte)(btnType);	
		message[57]=(byte)(zigbeeID/256);
		message[58]=(byte)(zigbeeID%256);
		for(int i=2;i<59;i++){

			// Byte 59 accumulates bytes 2 to 58 with byte wraparound, so only the sum modulo 256
			// remains: for example, a running total of 0x3E plus 0xC8 stores 0x06.
			message[59]+=message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);		
		Main_HomePage.isResend=false;		
		Main_HomePage.TcpCilent.send(list);
	}
	
	private void destroyView(){
		Handler handler=new Handler();
		// Runs exit on the UI thread 500 ms later, once the confirming dialog's handler has
		// returned.
		handler.postDelayed(new Runnable() {
			public void run() {
				((DataApplication) getApplication()).exit();
			}
		}, 500);
	}
	
	/**
	 * Copies the given values into a new DIY button bound to this activity and its zigbeeID. The
	 * caller chooses which device list it joins.
	 */
	private ButtonObj getButton(int btnType,int btnID,String btnName,int btnModel){
		ButtonObj button=new ButtonObj(this);
		button.setType(btnType);
		button.setID(btnID);
		button.setText(btnName);
		button.setIsDIY(true);
		button.setModel(btnModel);
		button.setZigbeeID(zigbeeID);
		return button;
	}
}
