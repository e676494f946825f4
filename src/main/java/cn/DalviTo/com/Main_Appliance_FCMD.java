/*
 * Screen for adding a custom song-machine entry, built the same way as the DVD screen but with
 * type 113. Tapping the single row records the pending type, name and model, and Add opens a
 * confirmation. When Main_HomePage.isConnect is true, confirming stores the ButtonObj in the
 * devices list, sends a 60-byte frame through Main_HomePage.TcpCilent and posts message 1 to
 * MainActivity's handler. Offline, it stores the button in the mode-devices list and posts message
 * 0. Either confirmed path ends by scheduling DataApplication.exit().
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class Main_Appliance_FCMD extends Activity implements View.OnClickListener
{
	private CornerListView mListView;
	private AdapterModel3 adapter=null;
	private RelativeLayout mReLayout;
	private Button mBackBtn,mAddBtn;
	private TextView mTitle;
	/**
	 * Rows for AdapterModel3, each a map with "text" and "image" (check drawable or null); the
	 * click handler mutates this instance so the adapter sees the change.
	 */
	private ArrayList<HashMap<String,Object>> listItem;
	private String[] mText;
	/**
	 * btnID is assigned on Add via getID; btnType is set only when the row is clicked.
	 */
	private int btnID=0,btnType=0;
	private String btnName="";
	private int btnModel=0;
	/**
	 * Add shows only the select-model prompt until a row click sets this.
	 */
	private boolean isSel=false;
	/**
	 * Refilled on each connected Add; only its size is read.
	 */
	private ArrayList<Integer> idList=new ArrayList<Integer>();
	/**
	 * Taken from the "zigbeeid" extra and copied into each ButtonObj and bytes 57–58 of the frame.
	 */
	private int zigbeeID=0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);
		((DataApplication)getApplication()).getActivityList().add(this);
		Intent intent=getIntent();
		Bundle b=intent.getExtras();
		// Throws if the intent has no extras; a missing key gives 0.
		zigbeeID=b.getInt("zigbeeid");
		initView();
	}
	
	/**
	 * Replaces listItem and the adapter, putting the check image only on the row at index; -1
	 * leaves every row unchecked.
	 */
	private void initListView(int index)
	{
		listItem=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<mText.length;i++)
		{
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("text",mText[i]);
			if(i==index)
				map.put("image", R.drawable.eq_check);
			else
				map.put("image",null);
			listItem.add(map);
		}
		adapter=new AdapterModel3(getApplicationContext(),listItem);
		mListView.setAdapter(adapter);
	}
		
	/**
	 * The display size cancels out of the ratio, leaving about 3.7: size 5 becomes 18.5, truncated
	 * to 18. With both sizes 0 the ratio is NaN and the result is 0.
	 */
	private int getTextSize(int size)
	{
		int width=MainActivity.mDisplayWidth;
		int height=MainActivity.mDisplayHeight;
		int maxPix=(width>height?width:height);
		float scale=(float) (maxPix / (maxPix * 0.27));

		return (int)(scale * size);
	}
	
	@Override
	public void finish()
	{
		 super.finish();
	     // The SDK string is parsed as an int; the transition override applies from API level 6.
	     if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5)
	     {   
	         overridePendingTransition(R.anim.main_zoom_in,R.anim.out_to_right);
	     }
	}
	
	private void initView()
	{
		mBackBtn=(Button)findViewById(R.id.main_appliance_catv_back);
		mAddBtn=(Button)findViewById(R.id.main_appliance_catv_add);
		mTitle=(TextView)findViewById(R.id.main_appliance_catv_title);
		mBackBtn.setTextSize(getTextSize(5));
		mAddBtn.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		
		mReLayout=(RelativeLayout)findViewById(R.id.main_appliance_catv_relayout);
		mListView=(CornerListView)findViewById(R.id.main_appliance_catv_listview);
		mReLayout.setVisibility(View.GONE);
		
		// One entry only, so clicks arrive with position 0.
		mText=new String[]{getResources().getString(R.string.main_custom)};
		
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		initListView(-1);
		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, 
					int position, long arg3) 
			{
				if(listItem!=null)
				{
					if(position<listItem.size())
					{
						// In-place refill keeps the adapter's list reference valid for
						// notifyDataSetChanged; an out-of-range position only triggers the notify.
						listItem.clear();
						for(int i=0;i<mText.length;i++)
						{
							HashMap<String,Object> map=new HashMap<String,Object>();
							map.put("text",mText[i]);
							if(i==position)
								map.put("image", R.drawable.eq_check);
							else
								map.put("image",null);
							listItem.add(map);
						}
					}
					adapter.notifyDataSetChanged();
				}
				else
					initListView(position);
				
				isSel=true;
				// Type 113 with model 0; the name joins the custom and song-machine strings.
				btnType=113;
				btnName=getResources().getString(R.string.main_custom)+
						getResources().getString(R.string.main_songmachine);
				btnModel=0x00;
			}});
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.main_appliance_catv_back:
			((DataApplication)getApplication()).getActivityList().remove(Main_Appliance_FCMD.this);
			// Removing this activity from the shared list comes before finish(), which also runs
			// the custom transition.
			finish();
			break;
		
		case R.id.main_appliance_catv_add:
			if(isSel)
			{
				// The id is computed before the dialog opens and reused by whichever confirm
				// handler runs.
				btnID=getID();
				if(Main_HomePage.isConnect)
				{
					ArrayList<ButtonObj> btnList=((DataApplication)getApplication()).getDevices();
					// count existing devices in the 10000..49999 id range
					idList.clear();
					// Counts ids in the 10000–49999 range among top-level devices and their direct
					// group children, excluding the button being added.
					for(int i=0;i<btnList.size();i++)
					{
						ButtonObj btn=btnList.get(i);
						if(btn.getIsGroup())
						{
							ArrayList<ButtonObj> subList=btn.getItemList();
							for(int j=0;j<subList.size();j++)
							{
								int id=subList.get(j).getID();
								
								if(id>=10000&&id<50000)
									idList.add(id);
							}
						}
						else
						{
							int id=btnList.get(i).getID();
							
							if(id>=10000&&id<50000)
								idList.add(id);
						}
					}

					// More than 15 means 16 or more existing ids; the refusal alert labels its
					// button with R.string.main_fan and returns without adding.
					if(idList.size()>15)
					{
						new AlertDialog.Builder(Main_Appliance_FCMD.this)
						.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
						.setPositiveButton(getResources().getString(R.string.main_fan),null)
						.show();
		        		return;
					}
					
					String info=getResources().getString(R.string.main_en_ifadd)+
							getResources().getString(R.string.main_songmachine)+"?";
					
					new AlertDialog.Builder(Main_Appliance_FCMD.this)
					.setMessage(info)
					.setNegativeButton(getResources().getString(R.string.main_set_cancel),null)
					.setPositiveButton(getResources().getString(R.string.main_set_enter),new DialogInterface.OnClickListener(){

		    			@Override
		    			public void onClick(DialogInterface dialog, int which)
		    			{
		    				// Connected confirm: add to devices, send the frame, then post message
		    				// 1 with a 20-byte array (bytes 6 and 9 set) if the handler exists.
		    				ButtonObj button=getButton(btnType,btnID,btnName,btnModel);
		    				
		    				((DataApplication)getApplication()).getDevices().add(button);
		    				sendMessage(btnID,btnName,btnModel,btnType);
		    				
		    				if(MainActivity.myhandler!=null)
	    					{
		    					Message msg=new Message();
	    						msg.what=1;
	    						byte[] b=new byte[20];
	    						b[6]=0x06;
	    						b[9]=0x03;
	    						msg.obj=b;
	    						MainActivity.myhandler.sendMessage(msg);
	    					}
		    				
		    				destroyView();
		    			}}).show();
				}
				else
				{
					String info=getResources().getString(R.string.main_en_ifadd)+
							getResources().getString(R.string.main_songmachine)+"?";
		        	
		        	new AlertDialog.Builder(Main_Appliance_FCMD.this)
		    		.setMessage(info)
		    		.setNegativeButton(getResources().getString(R.string.main_set_cancel),null)
		    		.setPositiveButton(getResources().getString(R.string.main_set_enter),
		    				new DialogInterface.OnClickListener()
		    		{
	
		    			@Override
		    			public void onClick(DialogInterface dialog, int which)
		    			{
		    				// Offline confirm: add to mode devices only and post an empty message
		    				// 0; nothing goes over TCP.
		    				ButtonObj button=getButton(btnType,btnID,btnName,btnModel);
		    				((DataApplication)getApplication()).getModeDevices().add(button);
		    				
		    				Message msg=new Message();
		    				msg.what=0;
		    				
    						if(MainActivity.myhandler!=null)
    							MainActivity.myhandler.sendMessage(msg);
		    				
		    				destroyView();
		    			}}).show();
				}
			}
			else
				new AlertDialog.Builder(Main_Appliance_FCMD.this)
					.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
					.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
					.show();
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * The list passed to Main_HomePage.getBtnID follows isConnect, matching the list the button
	 * later joins.
	 */
	private int getID()
	{
		ArrayList<ButtonObj> btnList=new ArrayList<ButtonObj>();
		
		if(Main_HomePage.isConnect)
			btnList=((DataApplication)getApplication()).getDevices();
		else
			btnList=((DataApplication)getApplication()).getModeDevices();
		
		int id=Main_HomePage.getBtnID(btnList);
		return id;	
	}
	
	/**
	 * Frame layout: 0xEE 0x44 header, fixed bytes 5–9, id high and low at 14–15, name from 16,
	 * model at 54–55, type at 56. With type 113, byte 56 is 0x71.
	 */
	private void sendMessage(int id,String name,int model,int type)
	{
		byte[] content=new byte[60];
		content[0]=(byte)0xEE;
		content[1]=0x44;
		content[5]=0x35;
		content[6]=0x01;
		content[7]=0x06;
		content[8]=0x01;
		content[9]=0x01;
		
		content[14]=(byte)(id/256);
		content[15]=(byte)(id%256);
		
		byte[] va=new byte[32];
		
		try
		{
			va=name.getBytes("UTF-8"); 
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Names longer than 38 bytes reach bytes that later writes overwrite, and more than 44
		// bytes throws; on an encoding failure va stays 32 zero bytes.
		System.arraycopy(va,0,content,16,va.length);
		
		content[54]=(byte)(model/256);
		content[55]=(byte)(model%256);
		content[56]=(byte)type;
		
		// After zigbeeID, bytes 2–58 are summed into content[59], which starts at 0 and wraps
		// modulo 256.
		content[57]=(byte)(zigbeeID/256);
		content[58]=(byte)(zigbeeID%256);
		
		// checksum over bytes 2..58
		for(int i=2;i<59;i++)
			content[59]+=content[i];
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(content);
		
		// The resend flag is cleared, then the frame is sent as a one-element list.
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * DataApplication.exit() runs 500 ms later on the looper of the thread that calls this, which
	 * is the dialog's click thread.
	 */
	private void destroyView()
	{
		Handler handler=new Handler();
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run() 
			{
				((DataApplication)getApplication()).exit();
			}}, 500);
	}
	
	/**
	 * Every button built here is DIY and carries the zigbeeID taken from the intent.
	 */
	private ButtonObj getButton(int type,int id,String name,int model)
	{
		ButtonObj button=new ButtonObj(this);
		button.setType(type);
		button.setID(id);
		button.setText(name);
		button.setIsDIY(true);
		button.setModel(model);
		button.setZigbeeID(zigbeeID);
		
		return button;
	}
}
