/*
 * Lets the user pick a device to which a scene action will be added, then opens that device's
 * editing screen. initView takes the device list from DataApplication (getDevices when
 * Main_HomePage.isConnect is set, otherwise getModeDevices), flattens groups one level and sorts
 * devices by type into mVnetDer and mIRDer. Parallel text and type arrays are built from each
 * list, and one of them is shown in the CornerListView. The two radio buttons swap which list
 * backs the rows. A tap on a row goes to activityStart, which picks the target activity from the
 * row's type and passes title, id, isadd=true, plus model and brand for the types from 101 up.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel2;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Addsence_AddAction extends Activity implements View.OnClickListener{
	private Button mBack;
	private TextView mTitle;
	private RadioButton mVnet;
	private RadioButton mIR;
	private CornerListView mLv;
	/**
	 * Replaced in initView by the application's device list, so the empty list created here is
	 * only a placeholder until then.
	 */
	private ArrayList<ButtonObj> mBtnList = new ArrayList<ButtonObj>();
	/**
	 * The list currently on screen; mDers, mytext and mTypes always refer to the same group and
	 * are indexed by list row position.
	 */
	private ArrayList<ButtonObj> mDers;
	private ArrayList<ButtonObj> mVnetDer;
	private ArrayList<ButtonObj> mIRDer;
	/**
	 * vnetText/vnetType and irText/irType are arrays parallel to mVnetDer and mIRDer, filled once
	 * in initView, so index i in each describes the same device.
	 */
	private String[] vnetText;
	private int[] vnetType;
	private String[] irText;
	private int[] irType;
	private AdapterModel2 adapter;
	/**
	 * Row data handed to AdapterModel2; each map holds an "image" drawable id and a "text" label.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();
	private String[] mytext;
	private int[] mTypes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_about);
		initView();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a string, so it is parsed to an int; the custom exit animation is
		// used only when the value is above 5.
		if(Integer.valueOf(Build.VERSION.SDK) > 5)
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}
	
	/**
	 * Scales a base text size by a fixed factor. Because cal is on both sides of the division, the
	 * screen size cancels: any nonzero cal gives a factor of about 3.7037, so a size of 5 becomes
	 * 18.518 and truncates to 18.
	 */
	private int getTextSize(int size){
		int w_screen = MainActivity.mDisplayWidth;
		int h_screen = MainActivity.mDisplayHeight;
		// Uses the longer screen side, so portrait and landscape give the same cal.
		int cal = w_screen>h_screen?w_screen:h_screen;
		int pix = (int) ((float)size * (float)(cal / (cal*0.27)));
		return pix;
	}
	
	/**
	 * Binds views and listeners, builds both device groups from the application data, and fills
	 * the list with the first group. Called once from onCreate after setContentView, because every
	 * findViewById here depends on that layout.
	 */
	private void initView(){
		mBack = (Button) findViewById(R.id.main_addsence_about_back);
		mTitle = (TextView) findViewById(R.id.main_addsence_about_title);
		mBack.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mVnet = (RadioButton) findViewById(R.id.main_addsence_about_vnet);
		mIR = (RadioButton) findViewById(R.id.main_addsence_about_ir);
		mBack.setOnClickListener(this);
		mVnet.setOnClickListener(this);
		mIR.setOnClickListener(this);
		
		mDers = new ArrayList<ButtonObj>();
		mVnetDer = new ArrayList<ButtonObj>();
		mIRDer = new ArrayList<ButtonObj>();
		
		// Chooses between the live device list and the mode device list from the static connection
		// flag, read once at creation; a later change to the flag does not rebuild the lists.
		if(Main_HomePage.isConnect)
			mBtnList = ((DataApplication)this.getApplication()).getDevices();
		else mBtnList = ((DataApplication)this.getApplication()).getModeDevices();
		
		// Groups are expanded one level only: each item of a group is sorted by its own type, and
		// a group's sub-items are not searched again. Devices matching neither rule are left out
		// of both lists.
		for(int i = 0;i < mBtnList.size();i++){
			ButtonObj btn = mBtnList.get(i);
			if(btn.getIsGroup()){
				ArrayList<ButtonObj> subList = btn.getItemList();
				for(int j = 0;j < subList.size();j++){
					ButtonObj buttonObj = subList.get(j);
					// Types 1, 3, 5, 11, 12 and 16 go to mVnetDer; these are exactly the
					// low-numbered cases that activityStart handles.
					if(buttonObj.getType() == 1 || buttonObj.getType() == 3 || buttonObj.getType() == 5 ||
						buttonObj.getType() == 11 || buttonObj.getType() == 12 || buttonObj.getType() == 16){
						mVnetDer.add(buttonObj);
					}else if(buttonObj.getType() > 100 && buttonObj.getType() < 201 && buttonObj.getType() != 118){
						mIRDer.add(buttonObj);
					}
				}
			}else{
				if(btn.getType() == 1 || btn.getType() == 3 || btn.getType() == 5 ||
						btn.getType() == 11 || btn.getType() == 12 || btn.getType() == 16){
					mVnetDer.add(btn);
				}else if(btn.getType() > 100 && btn.getType() < 201 && btn.getType() != 118){
					mIRDer.add(btn);
				}
			}
		}
		// Arrays are sized from the finished lists so that index i matches the list position i
		// used later by activityStart.
		vnetText = new String[mVnetDer.size()];
		vnetType = new int[mVnetDer.size()];
		for(int i = 0; i < mVnetDer.size();i++){
			vnetText[i] = mVnetDer.get(i).getText();
			vnetType[i] = mVnetDer.get(i).getType();
		}
		irText = new String[mIRDer.size()];
		irType = new int[mIRDer.size()];
		for(int i = 0; i < mIRDer.size();i++){
			irText[i] = mIRDer.get(i).getText();
			irType[i] = mIRDer.get(i).getType();
		}
		
		mLv = (CornerListView) findViewById(R.id.main_addsence_about_lv);
		//获得要绑定的数据
		mDers = mVnetDer;
		mytext = vnetText;
		mTypes = vnetType;
		for(int i = 0;i<mytext.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", R.drawable.easyicon_cn_32);
			map.put("text", mytext[i]);
			listItem.add(map);
		}
		// onClick later clears and refills this same listItem instance and calls
		// notifyDataSetChanged on this adapter, so neither is ever replaced.
		adapter = new AdapterModel2(this.getApplicationContext(), listItem);
		mLv.setAdapter(adapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				activityStart(position);
			}
		});
	}
	
	/**
	 * Looks up the tapped row in mDers, mTypes and mytext with one position, which relies on all
	 * three having been switched together. The type comes from the cached array, which matches
	 * button.getType() as read in initView. A type with no case falls to default and nothing
	 * opens; this covers IR types 119 to 200.
	 */
	private void activityStart(int position){
		ButtonObj button = mDers.get(position);
		int type = mTypes[position];
		String text = mytext[position];
		Intent intent;
		int id = button.getID();
		// The SDK string is parsed once here and reused by each case to decide whether to apply
		// the entry animation.
		int version = Integer.valueOf(Build.VERSION.SDK);
		switch (type) {
		// Types 1, 3, 5, 16, 12 and 11 send only title, id and isadd.
		case 1:// light
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_Light.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
		case 3:// 插座
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_Socket.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 5:// 温控器100
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_HT100.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 16:// 墙壁开关灯
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_WallSwitch.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 12:// DownLight
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_DownLight.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break; 
			
		case 11:// 窗帘
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_Curtain.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break; 
			
		// Type 101 is the only type from 101 up that sends no model or brand.
		case 101:// AC
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_AC.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break; 
			
		// Types 102 to 117 add the device's model and brand to the same three extras.
		case 102:// TV
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_TV.class);
			// Writes the row label to standard output before starting the TV screen.
			System.out.println("text："+text);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 103:// DVD
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_DVD.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 104:// BD
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_BD.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 105:// HDMP
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_HDMP.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 106:// Sat
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_Sat.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		// Model 0 opens Main_Addsence_Mod; any other model value opens Main_Addsence_CATV.
		case 107:// Mod / CATV
			intent = new Intent();
			if(button.getModel() == 0) intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_Mod.class);
			else intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_CATV.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		// Model 0 opens Main_Addsence_Mibox; any other model value opens Main_Addsence_AppleTV.
		case 108:// Mibox / AppleTV
			intent = new Intent();
			if(button.getModel() == 0) intent.setClass(Main_Addsence_AddAction.this,Main_Addsence_Mibox.class);
			else intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_AppleTV.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 109:// CD
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_CD.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 110:// Tape
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_TAPE.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 111:// VCR
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_VCR.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 112:// Proj
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_Pro.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 113:// FCMD
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_FCMD.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 114:// AV
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_AV.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 115:// Creator
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_Creator.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 116:// Fan
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_Fan.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		case 117:// BusTV
			intent = new Intent();
			intent.setClass(Main_Addsence_AddAction.this, Main_Addsence_BusTV.class);
			intent.putExtra("title", text);
			intent.putExtra("id", id);
			intent.putExtra("isadd", true);
			intent.putExtra("model", button.getModel());
			intent.putExtra("brand", button.getBrand());
			startActivity(intent);
			if(version > 5)
				overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			break;
			
		default:
			break;
		}
	}

	/**
	 * The back button closes the activity. Each radio button points the three current-selection
	 * fields at one group and rebuilds the row maps to match it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_addsence_about_back:
			finish();
			break;
			
		case R.id.main_addsence_about_vnet:
			// These three assignments must stay together; if one group's text were shown with
			// another group's list, activityStart would open the wrong device or index past the
			// end of a shorter list.
			mDers = mVnetDer;
			mytext = vnetText;
			mTypes = vnetType;
			if(listItem != null){
				// Clearing before refilling keeps the row count equal to mytext.length; without
				// it, rows from the previous group would stay in the list with no matching device.
				listItem.clear();
				for(int i = 0;i<mytext.length;i++){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("image", R.drawable.easyicon_cn_32);
					map.put("text", mytext[i]);
					listItem.add(map);
				}
				// Tells the adapter that the shared listItem contents have changed so the visible
				// rows are redrawn.
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.main_addsence_about_ir:
			// Same rebuild as the other radio case, pointing at the group from mIRDer; an empty
			// group gives an empty list.
			mDers = mIRDer;
			mytext = irText;
			mTypes = irType;
			if(listItem != null){
				listItem.clear();
				for(int i = 0;i<mytext.length;i++){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("image", R.drawable.easyicon_cn_32);
					map.put("text", mytext[i]);
					listItem.add(map);
				}
				adapter.notifyDataSetChanged();
			}
			break;
			
		default:
			break;
		}
	}
}
