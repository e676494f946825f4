/*
 * Screen for adding a custom DVD entry. It shows a one-row list, and tapping that row stores the
 * pending button fields. Add then asks for confirmation and builds a ButtonObj from those fields.
 * When Main_HomePage.isConnect is true, the button goes into the devices list, a 60-byte
 * registration frame is sent over TCP, and MainActivity's handler is notified; otherwise it goes
 * into the mode-devices list. Both confirmed paths then schedule DataApplication.exit().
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

public class Main_Appliance_DVD extends Activity implements View.OnClickListener
{
	private CornerListView mListView;
	private AdapterModel3 adapter=null;
	private RelativeLayout mReLayout;
	private Button mBackBtn,mAddBtn;
	private TextView mTitle;
	/**
	 * Rows handed to AdapterModel3; each map holds "text" and "image" (the check drawable or
	 * null). The row-click handler refills this same list in place so the adapter created in
	 * initListView sees the change.
	 */
	private ArrayList<HashMap<String,Object>> listItem;
	private String[] mText;
	/**
	 * btnID comes from getID when Add is pressed; btnType, btnName and btnModel are set only by a
	 * row click.
	 */
	private int btnID=0,btnType=0;
	private String btnName="";
	private int btnModel=0;
	/**
	 * Stays false until a row is clicked; while false, Add shows only the select-model prompt.
	 */
	private boolean isSel=false;
	private ArrayList<Integer> idList=new ArrayList<Integer>();
	/**
	 * Read from the "zigbeeid" extra in onCreate and written into each new ButtonObj and into
	 * bytes 57–58 of the frame.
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
		// getExtras() must be non-null here or this throws; a missing key gives 0.
		zigbeeID=b.getInt("zigbeeid");
		initView();
	}
	
	/**
	 * Builds a fresh list and adapter with one row per mText entry, checking only the row at
	 * index; -1 checks none.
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
	 * maxPix/(maxPix*0.27) cancels to about 3.7, so screen size drops out: size 5 gives 18.5, cast
	 * to 18. If both display sizes are 0 the division is 0/0.0, which is NaN, and the cast yields
	 * 0.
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
	     // Build.VERSION.SDK is the API level as a string; the custom transition runs only from
	     // level 6 upward.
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
		
		// The list has this single entry, so a row click gives position 0.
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
						// Refills the list the adapter already holds rather than replacing it, so
						// notifyDataSetChanged redraws it; a position past the end skips the
						// refill but still notifies.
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
				// Any row click selects the same entry: type 103, model 0, name is the custom
				// string plus "DVD".
				btnType=103;
				btnName=getResources().getString(R.string.main_custom)+"DVD";
				btnModel=0;
			}});
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.main_appliance_catv_back:
			((DataApplication)getApplication()).getActivityList().remove(Main_Appliance_DVD.this);
			// The activity is removed from the shared activity list before finish() plays the exit
			// transition.
			finish();
			break;
		
		case R.id.main_appliance_catv_add:
			if(isSel)
			{
				// The id is fixed now, from the list matching the connection state, and reused
				// when the dialog is confirmed.
				btnID=getID();
				if(Main_HomePage.isConnect)
				{
					ArrayList<ButtonObj> btnList=((DataApplication)getApplication()).getDevices();
					// count existing devices in the 10000..49999 id range
					idList.clear();
					// Scans top-level devices and one level of group children. The new button is
					// not in the list yet, so 15 matching ids still pass and 16 are refused.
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

					if(idList.size()>15)
					{
						new AlertDialog.Builder(Main_Appliance_DVD.this)
						.setMessage(getResources().getString(R.string.main_en_ac_addfailure))
						.setPositiveButton(getResources().getString(R.string.main_set_enter),null)
						.show();
		        		return;
					}
					
					String info=getResources().getString(R.string.main_en_ifadd)+"DVD";
					
					new AlertDialog.Builder(Main_Appliance_DVD.this)
					.setMessage(info)
					.setNegativeButton(getResources().getString(R.string.main_set_cancel),null)
					.setPositiveButton(getResources().getString(R.string.main_set_enter),new DialogInterface.OnClickListener(){

		    			@Override
		    			public void onClick(DialogInterface dialog, int which)
		    			{
		    				// Connected path: the button joins the devices list, the frame is
		    				// sent, and MainActivity's handler gets message 1 carrying a 20-byte
		    				// array with bytes 6 and 9 set.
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
							"DVD";
		        	
		        	new AlertDialog.Builder(Main_Appliance_DVD.this)
		    		.setMessage(info)
		    		.setNegativeButton(getResources().getString(R.string.main_set_cancel),null)
		    		.setPositiveButton(getResources().getString(R.string.main_set_enter),
		    				new DialogInterface.OnClickListener()
		    		{
	
		    			@Override
		    			public void onClick(DialogInterface dialog, int which)
		    			{
		    				// Offline path: the button joins only the mode-devices list, no frame
		    				// is sent, and the handler gets an empty message 0.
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
				new AlertDialog.Builder(Main_Appliance_DVD.this)
					.setMessage(getResources().getString(R.string.main_en_ac_selectmodel))
					.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
					.show();
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Numbering is delegated to Main_HomePage.getBtnID over the devices list when connected, else
	 * over the mode-devices list.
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
	 * Fills one 60-byte frame: header 0xEE 0x44, fixed bytes 5–9, id big-endian at 14–15, UTF-8
	 * name from 16, model at 54–55, type at 56. For example, id 10001 gives 0x27 then 0x11.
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
		// A name of up to 38 bytes ends before the model field; bytes it writes at 54–59 are
		// overwritten afterwards, and more than 44 bytes makes arraycopy throw. If encoding fails,
		// va keeps its 32 zero bytes.
		System.arraycopy(va,0,content,16,va.length);
		
		content[54]=(byte)(model/256);
		content[55]=(byte)(model%256);
		content[56]=(byte)type;
		
		// zigbeeID is split high then low like the id; the loop below adds bytes 2–58 into
		// content[59], which starts at 0 and wraps modulo 256.
		content[57]=(byte)(zigbeeID/256);
		content[58]=(byte)(zigbeeID%256);
		
		// checksum over bytes 2..58
		for(int i=2;i<59;i++)
			content[59]+=content[i];
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(content);
		
		// isResend is cleared before the one-frame list goes to TcpCilent.send.
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * Posts DataApplication.exit() on a Handler bound to the calling thread's looper, 500 ms after
	 * the confirm click instead of at once.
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
	 * Copies the pending fields into a new ButtonObj that is always flagged DIY and tagged with
	 * this screen's zigbeeID.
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
