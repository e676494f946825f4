/*
 * Shows a one-row selection list and, once the row is tapped and Add is confirmed, registers a DIY
 * ButtonObj tied to the zigbee id from the launching intent. A tap fills the pending type, name
 * and model and sets isSel, which onClick checks before asking for confirmation. When
 * Main_HomePage.isConnect is true, the button joins the application's device list, a 60-byte
 * packet goes out through Main_HomePage.TcpCilent and MainActivity.myhandler gets message 1.
 * Otherwise it joins the mode device list and the handler gets message 0. In both cases the
 * application's exit is called 500 ms later.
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
 * The Back and Add buttons both route to onClick, while row taps go to the anonymous listener set
 * up in initView.
 */
public class Main_Appliance_BusTV extends Activity implements View.OnClickListener{
	
	
	private TextView mTitle;
	private Button mBackBtn,mAddBtn;
	
	private CornerListView mListView;
	private AdapterModel3 adapter=null;
	private String mText[];
	private ArrayList<HashMap<String, Object>> listItem;
	private RelativeLayout mReLayout;
	/**
	 * btnID is set from getID only when Add is pressed with a selection. The next three fields
	 * change only on a row tap, so they keep their initial values until isSel becomes true.
	 */
	private int btnID=0;
	private int btnType=0;
	private String btnName="";
	private int btnModel=0;
	private boolean isSel=false;
	
	/**
	 * Rebuilt on every connected Add and used only for its size.
	 */
	private ArrayList<Integer> idList=new ArrayList<Integer>();
	
	/**
	 * Copied into every button built here and into bytes 57 and 58 of the sent packet.
	 */
	private int zigbeeID=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		((DataApplication) getApplication()).getActivityList().add(this);
		
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with extras. A missing "zigbeeid" key yields 0.
		Bundle b=getIntent().getExtras();
		zigbeeID=b.getInt("zigbeeid");
		
		initView();
	}

	/**
	 * Builds a fresh row list that shows the check image only at position (-1 checks none), then
	 * installs a new adapter. The click listener reuses this list afterwards, so this must run
	 * before any tap.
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
		// Build.VERSION.SDK is the API level as a string, and the transition is applied only above
		// level 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in,
					R.anim.out_to_right);
		}
	}

	private int getTextSize(int textSize){
		int mWidth=MainActivity.mDisplayWidth;
		int mHeight=MainActivity.mDisplayHeight;
		int standWidth=mWidth>mHeight?mWidth:mHeight;
		// standWidth/(standWidth*0.27) is about 3.7 whatever the screen size, so the result is
		// roughly textSize*3.7 truncated: 5 gives 18.52, which becomes 18. Only the larger display
		// dimension is used.
		int returnText=(int) ((float)textSize*(float)(standWidth/(standWidth*0.27)));
		return returnText;		
	}
	
	private void initView() {

		mBackBtn=(Button)findViewById(R.id.main_appliance_catv_back);
		mAddBtn=(Button)findViewById(R.id.main_appliance_catv_add);
		mTitle=(TextView)findViewById(R.id.main_appliance_catv_title);
		
		mBackBtn.setTextSize(getTextSize(5));
		mAddBtn.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		
		mReLayout=(RelativeLayout)findViewById(R.id.main_appliance_catv_relayout);

		mListView=(CornerListView)findViewById(R.id.main_appliance_catv_listview);

		
		mReLayout.setVisibility(View.GONE);
		
		// A single entry, so position 0 is the only row that can be checked.
		mText=new String[]{"\u8f66\u8f7d\u7535\u89c6-1"};
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		
		initListView(-1);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// Refills the existing list in place so that notifyDataSetChanged on the current
				// adapter redraws the check mark. A position past the end leaves the rows as they
				// are but still counts as a selection below.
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
				// Every tap sets the same type, name and model, whichever row it hit.
				btnType=0x75;
				btnName=getResources().getString(R.string.main_en_bus_diy);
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

			// Connected mode checks the button limit before the selection, while offline mode
			// never checks the limit.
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
							// Ids from 10000 to 49999 are counted both for plain buttons and for
							// members of groups. The add is refused only above 15 such ids, so
							// with exactly 15 it still proceeds.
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
					if(isSel){
						//get btnID
						btnID=getID();
						new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_bus_ifadd)).
						setNegativeButton(getResources().getString(R.string.main_set_cancel), null).
						setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								ButtonObj button=new ButtonObj(Main_Appliance_BusTV.this);
								button.setType(btnType);
								button.setID(btnID);
								button.setText(btnName);
								button.setModel(btnModel);
								button.setIsDIY(true);
								button.setZigbeeID(zigbeeID);
								((DataApplication) getApplication()).getDevices().add(button);
								// The button is stored locally before its packet is sent. The
								// 20-byte message to MainActivity has only bytes 6 and 9 set.
								sendMessage(btnID,btnName,btnModel,btnType);
								if(MainActivity.myhandler!=null){
									Message msg=new Message();
									msg.what=1;
									byte[] b=new byte[20];
									b[6]=(byte)0x06;
									b[9]=(byte)0x03;
									msg.obj=b;
									MainActivity.myhandler.sendMessage(msg);
								}
								destroyView();

							}
						}).show();
					}else{

						new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_ac_selectmodel)).
						setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
					}
				}			
			}else{
				// Offline, the button joins the mode device list, no packet is sent, and the
				// handler gets an empty message with what 0.
				if(isSel){
					//get btnID
					btnID=getID();
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_bus_ifadd)).
					setNegativeButton(getResources().getString(R.string.main_set_cancel), null).
					setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							ButtonObj button=new ButtonObj(Main_Appliance_BusTV.this);
							button.setType(btnType);
							button.setID(btnID);
							button.setText(btnName);
							button.setModel(btnModel);
							button.setIsDIY(true);
							button.setZigbeeID(zigbeeID);
							((DataApplication) getApplication()).getModeDevices().add(button);
							Message msg=new Message();
							msg.what=0;								
							if(MainActivity.myhandler!=null){
								MainActivity.myhandler.sendMessage(msg);	
							}
							destroyView();

						}
					}).show();
				}else{

					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_ac_selectmodel)).
					setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
				}
			}

			break;	
		}
		}
	}

	
	/**
	 * Picks the same list that onClick will add to and lets Main_HomePage.getBtnID choose the new
	 * id from it.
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
		// Fixed header bytes. Any byte not assigned stays 0 from array creation.
		message[0]=(byte)0xEE;
		message[1]=(byte)0x44;
		message[5]=(byte)0x35;
		message[6]=(byte)0x01;
		message[7]=(byte)0x06;	
		message[8]=(byte)0x01;
		message[9]=(byte)0x01;
		// Splits the id big-endian: 10005 gives 39 and 21. Values above 65535 lose their high
		// bits.
		message[14]=(byte)(btnID/256);
		message[15]=(byte)(btnID%256);
		byte[] va=new byte[32];
		try {
			// The 32-byte starting array is replaced by the name's UTF-8 bytes, a charset every
			// Java platform must support.
			va=btnName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The name starts at byte 16, so a name of up to 38 bytes fits before the model field at
		// 54.
		System.arraycopy(va, 0, message, 16, va.length);
		message[54]=(byte)(btnModel/256);
		message[55]=(byte)(btnModel%256);
		// Only the low eight bits of btnType are kept.
		message[56]=(byte)(btnType);	
		message[57]=(byte)(zigbeeID/256);
		message[58]=(byte)(zigbeeID%256);
		for(int i=2;i<59;i++){

			// Byte 59 is the sum of bytes 2 to 58, wrapping modulo 256. The header bytes alone
			// give 0x35+1+6+1+1 = 0x3E, and the id, name, model, type and zigbee bytes are added
			// on top.
			message[59]+=message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);		
		Main_HomePage.isResend=false;		
		Main_HomePage.TcpCilent.send(list);
	}
	
	private void destroyView(){
		// The Handler is bound to the UI thread's looper, so exit runs there 500 ms later, after
		// the dialog's click handling has returned.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				((DataApplication) getApplication()).exit();
			}
		}, 500);
	}
}
