/*
 * Lets the user pick an air-conditioner brand from a list, then a model number from a popup list
 * whose range depends on that brand, and then add a device button for the choice. The fields
 * brand, model, state and modelName carry the choice from the two list click handlers to onClick,
 * and state must be true (a model row tapped since the last brand tap) before adding goes ahead.
 * While connected, each model tap sends a 36-byte frame through Main_HomePage.TcpCilent, and
 * confirming the add sends a 60-byte frame and stores the button in the application's device list.
 * Offline, the button goes to the mode device list instead. Popups are tracked in a static
 * three-slot array that showWindow fills and dismissWindow and each popup's dismiss listener
 * clear.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel2;
import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for the activity's back button and for the back and add buttons of
 * every model popup it inflates.
 */
public class Main_Appliance_ARC extends Activity implements View.OnClickListener{
	private Button mBack;
	private TextView mTltle;
	private CornerListView aclv;
	private Resources resources;
	private LayoutInflater layoutInflater;
	
	private Button mModel_back;
	private Button mModel_Add;
	private TextView mModel_title;
	private PopupWindow popupWindow;
	private String[] text;
	private View view;
	
	private CornerListView modelLV;
	private AdapterModel2 adapter;
	private AdapterModel3 modelAdapter;
	private String[] mModeText;
	private ArrayList<HashMap<String, Object>> listItem;
	private int[] mModelVal;
	/**
	 * Model number chosen from the popup; it is copied from mModelVal, so it lies inside the
	 * selected brand's range.
	 */
	private int model=0;
	/**
	 * Position of the tapped brand row, which is also the index into text.
	 */
	private int brand=0;
	/**
	 * Set to true by a model-row tap and reset to false by every brand tap; the add button only
	 * proceeds when it is true.
	 */
	private boolean state=false;
	private String modelName="";
	/**
	 * Static, so every instance of this activity shares the same three slots with dismissWindow.
	 */
	private static PopupWindow[] popupWindows=new PopupWindow[3];
	/**
	 * Settings written by sendData: indices 0, 5 and 8 to 12. The same array is stored in the
	 * application's AC data map when a device is added.
	 */
	private int[] data=new int[13];
	private ArrayList<Integer> idList=new ArrayList<Integer>();
	/**
	 * Filled by getID when add is pressed; sendData also writes it into its frame, so before the
	 * first add press it still holds its previous value (0 at start).
	 */
	private int btnID=0;
	private int zigbeeID = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_appliance_ac);
		((DataApplication)getApplication()).getActivityList().add(this);
		
		// getExtras() returns null when the launching intent has no extras, so the starting intent
		// must carry them, with an int under "zigbeeid".
		zigbeeID = this.getIntent().getExtras().getInt("zigbeeid");
		resources=this.getResources();
		layoutInflater=(LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		mBack=(Button)findViewById(R.id.main_appliance_ac_back);
		mTltle=(TextView)findViewById(R.id.main_appliance_ac_title);
		mBack.setTextSize(getTextSize(5));
		mTltle.setTextSize(getTextSize(5));
		
		aclv=(CornerListView)findViewById(R.id.main_appliance_ac_listview);
		
		text=new String[]{
				resources.getString(R.string.main_appliance_gree),
				resources.getString(R.string.main_appliance_midea),
				resources.getString(R.string.main_appliance_changhong),
				resources.getString(R.string.main_appliance_chigo),
				resources.getString(R.string.main_appliance_panasonic),
				resources.getString(R.string.main_appliance_hair),
				resources.getString(R.string.main_appliance_mhi),
				resources.getString(R.string.main_appliance_galanz),
				resources.getString(R.string.main_appliance_kelon),
				resources.getString(R.string.main_appliance_aux),
				
				resources.getString(R.string.main_appliance_sharp),
				resources.getString(R.string.main_appliance_daikin),
				resources.getString(R.string.main_appliance_hisense),
				resources.getString(R.string.main_appliance_fujitsu),
				resources.getString(R.string.main_appliance_hualing),
				resources.getString(R.string.main_appliance_lg),
				resources.getString(R.string.main_appliance_hitachi),
				resources.getString(R.string.main_appliance_tcl),
				resources.getString(R.string.main_appliance_sanyo),
				resources.getString(R.string.main_appliance_whirlpool),
				
				resources.getString(R.string.main_appliance_rowa),
				resources.getString(R.string.main_appliance_elx),
				resources.getString(R.string.main_appliance_york),
				resources.getString(R.string.main_appliance_aucma),
				resources.getString(R.string.main_appliance_chunlan),
				resources.getString(R.string.main_appliance_sinco),
				resources.getString(R.string.main_appliance_samsung),
				resources.getString(R.string.main_appliance_carrier),
				resources.getString(R.string.main_appliance_ravbo),
				resources.getString(R.string.main_appliance_frestec),
				
				resources.getString(R.string.main_apploance_mcquay),
				resources.getString(R.string.main_appliance_hsbc),
				resources.getString(R.string.main_appliance_south),
				resources.getString(R.string.main_appliance_daewoo),
				resources.getString(R.string.main_appliance_sast),
				resources.getString(R.string.main_appliance_shengfeng),
				resources.getString(R.string.main_appliance_yangzi),
				resources.getString(R.string.main_appliance_wanbao),
				resources.getString(R.string.main_appliance_polka),
				resources.getString(R.string.main_appliance_tengen),
				
				resources.getString(R.string.main_appliance_dongbao),
				resources.getString(R.string.main_appliance_feilu),
				resources.getString(R.string.main_appliance_xiaoya),
				resources.getString(R.string.main_appliance_shuanglu),
				resources.getString(R.string.main_appliance_liangyu),
				resources.getString(R.string.main_appliance_cygnet),
				resources.getString(R.string.main_appliance_shuhau),
				resources.getString(R.string.main_appliance_langge),
				resources.getString(R.string.main_appliance_crown),
				resources.getString(R.string.main_appliance_zhongli),
				
				resources.getString(R.string.main_appliance_talangdi),
				resources.getString(R.string.main_appliance_wufeng),
				resources.getString(R.string.main_appliance_other),
		};
		// Rows are built in the same order as text, so a row position equals a brand index.
		initLV();
		mBack.setOnClickListener(this);
	}
	
	/**
	 * Takes the longer screen side, but the ratio width/(width*0.27) reduces to about 3.7037
	 * whatever the width, so n=5 gives (int)18.52 = 18. A width of 0 makes the ratio NaN, and the
	 * cast then returns 0.
	 */
	private int getTextSize(int n){
		int width=MainActivity.mDisplayWidth;
		int height=MainActivity.mDisplayHeight;
		if (width<=height) {
			width=height;
		}
		double ratio=width/(width*0.27);
		return (int) (n * (float)ratio);
	}
	
	public void finish() {  
		super.finish();
		// Build.VERSION.SDK is a string, so it is parsed first; the zoom-in/out-to-right
		// transition is applied only above API level 5.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.main_zoom_in,R.anim.out_to_right);  
		}
	}

	/**
	 * The local listItem shadows the field of the same name, so the brand list never touches the
	 * model list data.
	 */
	private void initLV(){
		int size=text.length;
		ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<size;i++){
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("image", R.drawable.easyicon_cn_32);
			map.put("text", text[i]);
			listItem.add(map);
		}
		adapter=new AdapterModel2(getApplicationContext(), listItem);
		aclv.setAdapter(adapter);
		
		aclv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Example: tapping position 2 opens a popup for models 45 to 74, which is 30 rows.
				// text has 53 entries and the cases cover positions 0 to 52.
				modelName=text[position];
				state=false;
				brand=position;
				
				// each brand owns a fixed range of model numbers
				switch(brand){
				case 0:
					showWindow(inflaterView_model(0, 24));
					break;
				case 1:
					showWindow(inflaterView_model(25, 44));
					break;
				case 2:
					showWindow(inflaterView_model(45, 74));
					break;
				case 3:
					showWindow(inflaterView_model(75, 109));
					break;
				case 4:
					showWindow(inflaterView_model(110, 139));
					break;
				case 5:
					showWindow(inflaterView_model(140, 164));
					break;
				case 6:
					showWindow(inflaterView_model(165, 204));
					break;
				case 7:
					showWindow(inflaterView_model(205, 224));
					break;
				case 8:
					showWindow(inflaterView_model(225, 249));
					break;
				case 9:
					showWindow(inflaterView_model(250, 274));
					break;
				case 10:
					showWindow(inflaterView_model(275, 294));
					break;
				case 11:
					showWindow(inflaterView_model(295, 319));
					break;
				case 12:
					showWindow(inflaterView_model(320, 339));
					break;
				case 13:
					showWindow(inflaterView_model(340, 359));
					break;
				case 14:
					showWindow(inflaterView_model(360, 384));
					break;
				case 15:
					showWindow(inflaterView_model(385, 394));
					break;
				case 16:
					showWindow(inflaterView_model(395, 409));
					break;
				case 17:
					showWindow(inflaterView_model(410, 424));
					break;
				case 18:
					showWindow(inflaterView_model(425, 439));
					break;
				case 19:
					showWindow(inflaterView_model(440, 444));
					break;
				case 20:
					showWindow(inflaterView_model(445, 449));
					break;
				case 21:
					showWindow(inflaterView_model(450, 459));
					break;
				case 22:
					showWindow(inflaterView_model(460,469));
					break;
				case 23:
					showWindow(inflaterView_model(470, 474));
					break;
				case 24:
					showWindow(inflaterView_model(475, 479));
					break;
				case 25:
					showWindow(inflaterView_model(480, 484));
					break;
				case 26:
					showWindow(inflaterView_model(485, 489));
					break;
				case 27:
					showWindow(inflaterView_model(490, 494));
					break;
				case 28:
					showWindow(inflaterView_model(495, 499));
					break;
				case 29:
					showWindow(inflaterView_model(500,504));
					break;
				case 30:
					showWindow(inflaterView_model(505, 509));
					break;
				case 31:
					showWindow(inflaterView_model(510, 512));
					break;
				case 32:
					showWindow(inflaterView_model(513, 514));
					break;
				case 33:
					showWindow(inflaterView_model(515, 516));
					break;
				case 34:
					showWindow(inflaterView_model(517, 518));
					break;
				case 35:
					showWindow(inflaterView_model(519, 520));
					break;
				case 36:
					showWindow(inflaterView_model(521, 525));
					break;
				case 37:
					showWindow(inflaterView_model(526, 530));
					break;
				case 38:
					showWindow(inflaterView_model(531, 535));
					break;
				case 39:
					showWindow(inflaterView_model(536, 540));
					break;
				case 40:
					showWindow(inflaterView_model(541, 545));
					break;
				case 41:
					showWindow(inflaterView_model(546, 548));
					break;
				case 42:
					showWindow(inflaterView_model(549, 551));
					break;
				case 43:
					showWindow(inflaterView_model(552, 553));
					break;
				case 44:
					showWindow(inflaterView_model(554, 555));
					break;
				case 45:
					showWindow(inflaterView_model(556, 558));
					break;
				case 46:
					showWindow(inflaterView_model(559, 561));
					break;
				case 47:
					showWindow(inflaterView_model(562, 563));
					break;
				case 48:
					showWindow(inflaterView_model(564, 565));
					break;
				case 49:
					showWindow(inflaterView_model(566, 567));
					break;
				case 50:
					showWindow(inflaterView_model(568, 569));
					break;
				case 51://wufeng
					showWindow(inflaterView_model(570, 571));
					break;
				case 52://other
					showWindow(inflaterView_model(572, 610));
					break;
				}
			}
		});
		
	}
	
	/**
	 * Argument 0 dismisses the popup in slot 2 and clears that slot. Argument 1 dismisses slot 1
	 * and clears slots 1 and 2. Argument 2 dismisses slot 0 and clears all three. Any other value
	 * does nothing.
	 */
	public static void dismissWindow(int position){
		switch(position){
		case 0:
			if (popupWindows[2]!=null) {
				popupWindows[2].dismiss();
			}
			popupWindows[2]=null;
			break;
		case 1:
			if (popupWindows[1]!=null) {
				popupWindows[1].dismiss();
			}
			popupWindows[2]=null;
			popupWindows[1]=null;
			break;
		case 2:
			if (popupWindows[0]!=null) {
				popupWindows[0].dismiss();
			}
			popupWindows[0]=null;
			popupWindows[1]=null;
			popupWindows[2]=null;
			break;
		}
	}
	
	/**
	 * Creates a full-screen popup and records it in the first free slot, trying 0, then 1, then 2;
	 * when all three are taken it is shown but not recorded.
	 */
	private void showWindow(View view){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (popupWindows[0]==null) {
			popupWindows[0]=popupWindow;
		}else if(popupWindows[0]!=null && popupWindows[1]==null){
			popupWindows[1]=popupWindow;
		}else if(popupWindows[1]!=null && popupWindows[2]==null){
			popupWindows[2]=popupWindow;
		}
		popupWindow.setAnimationStyle(R.style.appliancepopuStyle);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, together with focusable and outside-touchable,
		// outside touches and the back key can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int xPos = wm.getDefaultDisplay().getWidth()/2 - popupWindow.getWidth()/2;
		popupWindow.showAtLocation(view, Gravity.TOP|Gravity.RIGHT, 0, 0);
		// The listener compares against this captured popup, so whichever way it is dismissed,
		// only the slot holding it is cleared.
		final PopupWindow shown=popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				for(int i=0;i<popupWindows.length;i++){
					if (popupWindows[i]==shown) {
						popupWindows[i]=null;
					}
				}
			}
		});
	}
	
	/**
	 * Rebuilds the field listItem with the check image on row index only, so -1 leaves every row
	 * unchecked. It then gives the list to a new AdapterModel3.
	 */
	private void initListView(int index){
		listItem=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<mModeText.length;i++){
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("text", mModeText[i]);
			if (i==index) {
				map.put("image", R.drawable.eq_check);
			}else{
				map.put("image", null);
			}
			listItem.add(map);
		}
		modelAdapter=new AdapterModel3(getApplicationContext(), listItem);
		modelLV.setAdapter(modelAdapter);
	}
	
	/**
	 * Each call inflates a fresh layout and overwrites view, modelLV and the popup button fields.
	 * The range is inclusive: start 45 and end 74 give 30 rows, labelled with the main_en_model
	 * string plus 45 through 74, and mModelVal[i] = 45 + i.
	 */
	private View inflaterView_model(int start,int end){
		view=layoutInflater.inflate(R.layout.main_appliance_ac_model, null);
		mModel_back=(Button)view.findViewById(R.id.main_appliance_ac_model_back);
		mModel_Add=(Button)view.findViewById(R.id.main_appliance_ac_model_add);
		mModel_title=(TextView)view.findViewById(R.id.main_appliance_ac_model_title);
		mModel_back.setTextSize(getTextSize(5));
		mModel_Add.setTextSize(getTextSize(5));
		mModel_title.setTextSize(getTextSize(5));
		
		modelLV=(CornerListView)view.findViewById(R.id.main_appliance_ac_model_listview);
		
		mModeText=new String[end-start+1];
		mModelVal=new int[end-start+1];
		for(int i=0;i<mModeText.length;i++){
			mModeText[i]=getResources().getString(R.string.main_en_model)+(start+i);
			mModelVal[i]=start+i;
		}
		
		// This leaves listItem non-null, so row taps normally update the existing list in place
		// rather than creating a new adapter.
		initListView(-1);
		
		modelLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The check mark is moved by refilling the same listItem that was handed to
				// modelAdapter and then notifying the adapter.
				state=true;
				if (listItem!=null) {
					listItem.clear();
					
					for(int i=0;i<mModeText.length;i++){
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("text", mModeText[i]);
						if (i==position) {
							map.put("image", R.drawable.eq_check);
						}else{
							map.put("image", null);
						}
						listItem.add(map);
					}
					modelAdapter.notifyDataSetChanged();
				}else{
					initListView(position);
				}
				// Example: with range 45 to 74, tapping position 3 sets model to 48.
				model=mModelVal[position];
				
				// Offline, a tap only records the choice and no frame is sent.
				if (Main_HomePage.isConnect) {
					sendData(model);
				}
			}
		});
		
		mModel_Add.setOnClickListener(this);
		mModel_back.setOnClickListener(this);
		return view;
	}
	
	/**
	 * Bit 0 comes from data[0]&1, data[1] is shifted into bit 1 and data[5] into bit 5. With
	 * data[0]=1, data[1]=0 and data[5]=1, fun is 1|32 = 33.
	 */
	private int getACFun(int[] data){
		int fun=0;
		
		fun|=data[0]&0x01;		//disp
		fun|=data[1]<<1;	//switch
		fun|=data[5]<<5;	//temperater
		
		return fun;
	}
	
	
	/**
	 * Builds one 36-byte frame for the given model from fixed settings and sends it as a
	 * one-element queue. btnID and zigbeeID are written high byte first, but the model is written
	 * low byte first in bytes 15 and 16: model 300 gives byte 15 = 44 and byte 16 = 1.
	 */
	private void sendData(int model){
		data[0]=1;//disp
		data[5]=1;//temperature
		data[8]=1;//windcool
		
		// Byte 18 carries this value minus 16, so the fixed 25 goes out as 9.
		data[9]=25;
		data[10]=0;
		data[11]=0;
		
		data[12]=model;
		
		int fun=getACFun(data);
		
		byte[] data_b=new byte[36];
		data_b[0]=(byte) 0xee;
		data_b[1]=0x44;
		data_b[5]=29;
		data_b[6]=0x01;
		data_b[7]=0x03;
		data_b[8]=0x01;
		data_b[9]=0x01;
		data_b[10]=(byte) (btnID/256);
		data_b[11]=(byte) (btnID%256);
		data_b[12]=0x16;
		data_b[13]=0x02;
		data_b[14]=0x10;
		data_b[15]=(byte) (model%256);
		data_b[16]=(byte) (model/256);
		data_b[17]=(byte) data[8];//wind
		data_b[18]=(byte) (data[9]-16);//temperature
		data_b[19]=(byte) data[10];//mode
		data_b[20]=(byte) data[11];//wind
		data_b[21]=0;//open
		data_b[22]=(byte) data[11];//hour
		data_b[26]=0;
		
		data_b[27]=(byte) fun;
		
		// Byte 31 is the byte-truncated sum of bytes 12 to 30.
		for(int i=12;i<31;i++){
			data_b[31]+=data_b[i];
		}
		data_b[32]=0x08;
		data_b[33]=(byte) (zigbeeID/256);
		data_b[34]=(byte) (zigbeeID%256);
		
		// This outer sum over bytes 2 to 34 includes byte 31, so the inner checksum must be filled
		// in first.
		for(int i=2;i<35;i++){
			data_b[35]+=data_b[i];
		}
		
		ArrayList<byte[]> queue = new ArrayList<>();
		queue.add(data_b);
		// The resend flag is cleared before the frame is queued.
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(queue);
	}
	
	/**
	 * Prints the first count bytes as unsigned decimals (0 to 255) after the prefix str; count
	 * must not exceed datas.length.
	 */
	private static void printData(byte[] datas,int count,String str){
		String s="";
		for(int i=0;i<count;i++){
			s+=(datas[i]&0xff)+" ";
		}
		s=str+s;
		System.out.println(s);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.main_appliance_ac_back:
			((DataApplication)getApplication()).getActivityList().remove(Main_Appliance_ARC.this);
			finish();
			break;
		case R.id.main_appliance_ac_model_back:
			// Argument 2 dismisses the first popup and clears all three slots.
			dismissWindow(2);
			break;
		case R.id.main_appliance_ac_model_add:
			// The id comes from the device list while connected and from the mode device list
			// otherwise; see getID.
			btnID=getID();
			if (Main_HomePage.isConnect) {
				// The IR devices already there (ids 10000..49999, group members too), as the other
				// add screens count them.
				idList.clear();
				for (ButtonObj b : Main_HomePage.getBtnList(((DataApplication)getApplication()).getDevices())) {
					if (b.getID() >= 10000 && b.getID() < 50000) {
						idList.add(b.getID());
					}
				}
				// The add is refused only when more than 15 such ids exist: with 15 it still goes
				// ahead, making a sixteenth.
				if (idList.size()>15) {
					new AlertDialog.Builder(Main_Appliance_ARC.this)
					.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
					.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
					.show();
				}else{
					// Without a model tap since the last brand choice, the user is only asked to
					// select a model.
					if (state)
						new AlertDialog.Builder(Main_Appliance_ARC.this)
								.setMessage(getResources().getString(R.string.main_en_ac_ifadd))
								.setNegativeButton(getResources().getString(R.string.main_set_cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface which, int d) {

									}
								})
								.setPositiveButton(getResources().getString(R.string.main_set_enter),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										String text=modelName+getResources().getString(R.string.main_ac);
										// If getBytes throws, the 32 zero bytes stay in place;
										// otherwise the array becomes the UTF-8 encoding of text,
										// whatever its length.
										byte[] name =new byte[32];
										try {
											name = text.getBytes("UTF-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}

										// The add frame places btnID at bytes 14 and 15, the name
										// from byte 16, brand at 52 and 53, and model at 54 and
										// 55. Unlike sendData, all of these are high byte first,
										// so model 300 gives 1 and 44. Byte 56 repeats the button
										// type 101, and byte 59 is the truncated sum of bytes 2 to
										// 58.
										byte[] data_b=new byte[60];
										data_b[0]=(byte) 0xee;
										data_b[1]=0x44;
										data_b[5]=53;
										data_b[6]=0x01;
										data_b[7]=0x06;
										data_b[8]=0x01;
										data_b[9]=0x01;
										data_b[14]=(byte) (btnID/256);
										data_b[15]=(byte) (btnID%256);
										System.arraycopy(name, 0, data_b, 16, name.length);
										data_b[52]=(byte) (brand/256);
										data_b[53]=(byte) (brand%256);

										data_b[54]=(byte) (model/256);
										data_b[55]=(byte) (model%256);
										data_b[56]=101;
										data_b[57]=(byte) (zigbeeID/256);
										data_b[58]=(byte) (zigbeeID%256);
										for(int i=2;i<59;i++){
											data_b[59]+=data_b[i];
										}

										ArrayList<byte[]> queue = new ArrayList<>();
										queue.add(data_b);
										Main_HomePage.TcpCilent.send(queue);

										((DataApplication)getApplication()).getacData().put(btnID, data);
										ButtonObj btn = new ButtonObj(Main_Appliance_ARC.this);
										btn.setType(101);
										btn.setID(btnID);
										btn.setText(text);
										btn.setModel(model);
										btn.setBrand(brand);
										btn.setZigbeeID(zigbeeID);
										((DataApplication)getApplication()).
												getDevices().add(btn);

										// The main handler is told with what = 1 and a 20-byte
										// array whose bytes 6 and 9 are set; nothing is sent if
										// the handler is null.
										if (MainActivity.myhandler != null) {
											Message msg = new Message();
											msg.what = 1;
											byte t[] = new byte[20];
											t[6] = 0x06;
											t[9] = 0x03;
											msg.obj = t;
											MainActivity.myhandler.sendMessage(msg);
										}

										// The application exit runs 500 ms later on this thread's
										// looper, after the frame has been queued and the message
										// posted.
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												((DataApplication)getApplication()).exit();
											}
										}, 500);
									}
								}).show();
					else
						new AlertDialog.Builder(Main_Appliance_ARC.this)
								.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
								.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
								.show();
				}
			}else{
				// The offline path sends no frame and skips the 15-device limit. It stores data
				// under the fixed key 10006, adds the button to the mode device list and sends the
				// main handler a what = 0 message.
				if (state)
					new AlertDialog.Builder(Main_Appliance_ARC.this)
							.setMessage(getResources().getString(R.string.main_en_ac_ifadd))
							.setNegativeButton(getResources().getString(R.string.main_set_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface which, int d) {

								}
							})
							.setPositiveButton(getResources().getString(R.string.main_set_enter),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									((DataApplication)getApplication()).getacData().put(10006, data);
									ButtonObj btn = new ButtonObj(Main_Appliance_ARC.this);
									btn.setType(101);
									btn.setID(btnID);
									String text=modelName+getResources().getString(R.string.main_ac);
									btn.setText(text);
									btn.setModel(model);
									btn.setBrand(brand);
									btn.setZigbeeID(zigbeeID);

									((DataApplication)getApplication()).
											getModeDevices().add(btn);

									Message msg = new Message();
									msg.what = 0;
									if (MainActivity.myhandler != null)
										MainActivity.myhandler.sendMessage(msg);

									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											((DataApplication)getApplication()).exit();
										}
									}, 500);
								}
							}).show();
				else
					new AlertDialog.Builder(Main_Appliance_ARC.this)
							.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
							.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
							.show();
			}
			break;
		}
	}
	
	/**
	 * The list is chosen from the connection state at the moment of the call, and
	 * Main_HomePage.getBtnID derives the id from it.
	 */
	private int getID(){
		ArrayList<ButtonObj> btn = new ArrayList<ButtonObj>();
		if (Main_HomePage.isConnect) {
			btn=((DataApplication)getApplication()).getDevices();
		}else{
			btn=((DataApplication)getApplication()).getModeDevices();
		}
		return Main_HomePage.getBtnID(btn);
	}
}
