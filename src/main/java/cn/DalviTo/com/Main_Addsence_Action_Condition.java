/*
 * Lists the conditions of the action shared through DataApplication, one row per condition, with a
 * type label and a summary decoded from its bytes. Byte 0 of each condition is its type: 0 time, 1
 * body, 2 brightness, 3 temperature and 4 humidity. Tapping a row opens that type's editor with
 * isadd false and the row position as index. The Add button opens the add screen. A
 * slide-to-delete gesture removes the condition together with its ID and name at the same
 * position. onResume rebuilds the rows from the action, so changes made on the other screens
 * appear on return.
 */
package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel1;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.SlideCutListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description :预设场景条件界面
 */
@SuppressLint("DefaultLocale")
public class Main_Addsence_Action_Condition extends Activity  implements SlideCutListView.RemoveListener,View.OnClickListener{
	
	private Button mBack;
	private Button mAdd;
	private TextView mTitle;
	private TextView mDelText;
	
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String,Object>>(); 
	private SlideCutListView mListView ; 
	private AdapterModel1 mAdapter; 
	private Main_Addsence_Action mAction ; 
	
	/**
	 * Row labels indexed by condition type 0–4.
	 */
	private String[] condition;
	/**
	 * Two-entry label pairs chosen by byte 3 of body, brightness, temperature and humidity
	 * conditions.
	 */
	private String[] body,brig,under;
	/**
	 * Type byte of each row, rebuilt with the rows, so that a click at position p opens the editor
	 * for condition p.
	 */
	private byte[] mConditionType;
	
	private Resources resources;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_addsence_action_condition);
		// The opener must set the action in DataApplication before starting this screen, as
		// Main_Addsence_AV does.
		mAction = ((DataApplication) Main_Addsence_Action_Condition.this
				.getApplication()).getAction();
		resources = getResources();
		condition = new String[]{resources.getString(R.string.main_condition_time),resources.getString(R.string.main_condition_body),resources.getString(R.string.main_condition_brightness),resources.getString(R.string.main_condition_temp),resources.getString(R.string.main_condition_humidity)};
		body = new String[]{resources.getString(R.string.main_condition_nobody),resources.getString(R.string.main_condition_somebody)};
		brig = new String[]{resources.getString(R.string.main_condition_dark),resources.getString(R.string.main_condition_ling)};
		under = new String[]{resources.getString(R.string.main_condition_under),resources.getString(R.string.main_condition_above)};
		
		findView();
	}
	
	@Override
	public void finish() {
		super.finish();
		//默认启动动画
		if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5){ 
			overridePendingTransition(R.anim.main_zoom_in,R.anim.out_to_right);
		}
	}
	
/**
 * Same scaling as in Main_Addsence_AV: about 3.7 times mSize, so 5 gives 18 and 4 gives 14.
 */
private int getTextSize(int mSize){
		
		int mDis = MainActivity.mDisplayWidth>MainActivity.mDisplayHeight?MainActivity.mDisplayWidth:MainActivity.mDisplayHeight;
		return (int)(mSize*(float)(mDis/(mDis*0.27)));
	}
	
	private void findView(){
		mBack = (Button) findViewById(R.id.main_addsence_action_condition_back);
		mAdd = (Button) findViewById(R.id.main_addsence_action_condition_add);
		mTitle = (TextView) findViewById(R.id.main_addsence_action_condition_title);
		mDelText = (TextView) findViewById(R.id.main_addsence_action_condition_deltext);
		mTitle.setTextSize(getTextSize(5));
		mDelText.setTextSize(getTextSize(4));
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		
		mListView = (SlideCutListView) findViewById(R.id.main_addsence_action_condition_listview);
		// Rows are filled before the adapter is built. initListItem later clears and refills this
		// same list object, so notifyDataSetChanged is enough to refresh.
		initListItem();
		  
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem); 
		mListView.setAdapter(mAdapter);   
												
		mListView.setRemoveListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				System.out.println("itemclick...............");
				int version = Integer.valueOf(android.os.Build.VERSION.SDK);
				Intent intent = null;
				// The row position equals the condition index because rows are built one per
				// condition in order; an unknown type byte opens nothing.
				switch (mConditionType[arg2]) {
				case 0x00:
					intent = new Intent();
					intent.setClass(Main_Addsence_Action_Condition.this, Main_Addsence_Action_Condition_Time.class);
					intent.putExtra("isadd", false);
					intent.putExtra("index", arg2);
					startActivity(intent);
					if(version > 5){ 
						overridePendingTransition(R.anim.in_from_right,R.anim.main_zoom_out);
					}
					break;
				case 0x01:
					intent = new Intent();
					intent.setClass(Main_Addsence_Action_Condition.this, Main_Addsence_Action_Condition_Body.class);
					intent.putExtra("isadd", false);
					intent.putExtra("index", arg2);
					startActivity(intent);
					if(version > 5){ 
						overridePendingTransition(R.anim.in_from_right,R.anim.main_zoom_out);
					}
					break;
				case 0x02:
					intent = new Intent();
					intent.setClass(Main_Addsence_Action_Condition.this, Main_Addsence_Action_Condition_Light.class);
					intent.putExtra("isadd", false);
					intent.putExtra("index", arg2);
					startActivity(intent);
					if(version > 5){ 
						overridePendingTransition(R.anim.in_from_right,R.anim.main_zoom_out);
					}
					break;
				case 0x03:
					intent = new Intent();
					intent.setClass(Main_Addsence_Action_Condition.this, Main_Addsence_Action_Condition_Temp.class);
					intent.putExtra("isadd", false);
					intent.putExtra("index", arg2);
					startActivity(intent);
					if(version > 5){ 
						overridePendingTransition(R.anim.in_from_right,R.anim.main_zoom_out);
					}
					break;
					
				case 0x04:
					intent = new Intent();
					intent.setClass(Main_Addsence_Action_Condition.this, Main_Addsence_Action_Condition_Humidity.class);
					intent.putExtra("isadd", false);
					intent.putExtra("index", arg2);
					startActivity(intent);
					if(version > 5){ 
						overridePendingTransition(R.anim.in_from_right,R.anim.main_zoom_out);
					}
					break;

				default:
					break;
				}
			}
		});
	}
	
	private void initListItem(){
		ArrayList<byte[]> dataList = mAction.getConditions();	
		// Clears before refilling because this runs from onCreate, onResume and removeItem, and it
		// would otherwise duplicate rows.
		mListItem.clear();
		mConditionType = new byte[dataList.size()];
		for(int i=0;i<dataList.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();  
			byte[] data = dataList.get(i);	
			mConditionType[i] = data[0];
			String text = "";
			String text1 = "";
			switch (data[0]) {
			// Bytes 1–4 are read unsigned (a negative byte plus 256, so -56 becomes 200) and
			// formatted in two digits: 7, 30, 22, 5 gives "07:30~22:05".
			case 0x00:
				int startH = data[0+1];
				if(startH<0){
					startH += 256;
				}
				String startHour = String.format("%02d", startH);
				int startM = data[2];
				if(startM<0){
					startM += 256;
				}
				String startMin = String.format("%02d", startM);
				String startTime = startHour+":"+startMin;
				int overH = data[3];
				if(overH<0){
					overH += 256;
				}
				String overHour = String.format("%02d", overH);
				int overM = data[4];
				if(overM<0){
					overM += 256;
				}
				String overMin =  String.format("%02d", overM);
				String overTime = overHour+":"+overMin;
				text = condition[0];
				text1 = startTime + "~" + overTime;
				map.put("text", text);
				map.put("text1", text1); 
				break;
			// Byte 3 selects the body label; a value outside the array falls back to the first
			// label rather than throwing.
			case 0x01:
				int value = data[3];
				if(value<0){
					value += 256;
				}
				text = condition[1];
				if(value<body.length){
					text1 = body[value];
				}
				else{
					text1 = body[0];
				}
				map.put("text", text);
				map.put("text1", text1);
				break;
			case 0x02:
				int va = data[3];
				if(va<0){
					va += 256;
				}
				text = condition[2];
				if(va<brig.length){
					text1 = brig[va];
				}
				else{
					text1 = brig[0];
				}
				map.put("text", text);
				map.put("text1", text1);
				break;
			case 0x03:
				int un = data[3];
				if(un<0){
					un += 256;
				}
				int te = data[4];
				if(te<0){
					te += 256;
				}
				// Temperature is stored with an offset of 30: a stored 55 shows as 25°C and a
				// stored 0 as -30°C.
				te = te-30;
				if(un<under.length){
					text1 = under[un] + te + "\u00b0C";
				}
				else{
					text1 = under[0] + te + "\u00b0C";
				}
				text = condition[3];
				map.put("text", text);
				map.put("text1", text1);
				break;
			case 0x04:
				int und = data[3];
				if(und<0){
					und += 256;
				}
				int hu = data[4];
				if(hu<0){
					hu += 256;
				}
				// Byte 4 is the humidity wheel index, so the value is (index + 1) * 5; byte 3
				// picks the under/above label.
				hu = (hu + 1) * 5;
				if(und<under.length){
					text1 = under[und] + hu + "%";
				}
				else{
					text1 = under[0] + hu + "%";
				}
				text = condition[4];
				map.put("text", text);
				map.put("text1", text1);
				break;
			// An unknown type still adds an empty row, which keeps rows aligned with
			// mConditionType and the condition list.
			default:
				break;
			}
			mListItem.add(map);
		}
	}

	/**
	 * Removes the row and the condition, its ID and its name at the same position, keeping the lists aligned.
	 */
	public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
		mListView.setFocusable(false);		
		mAction.getConditions().remove(position);
		mAction.getConditionIDs().remove(position);
		mAction.getConditionNames().remove(position);
		// Rebuilds rows and mConditionType from the shortened list so that positions again match
		// condition indexes for later clicks.
		initListItem();
		mAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_addsence_action_condition_back:
			finish();
			break;
			
		// A condition added there appears when onResume rebuilds the rows.
		case R.id.main_addsence_action_condition_add:
			Intent intent = new Intent();        	
			intent.setClass(this, Main_Addsence_Action_Condition_Add.class);
			startActivity(intent);
			if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5){ 
				overridePendingTransition(R.anim.in_from_right,R.anim.main_zoom_out);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first display builds the rows twice; the clear in
		// initListItem keeps them single.
		initListItem();
		mAdapter.notifyDataSetChanged();
	}
}
