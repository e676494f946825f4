/*
 * Binds or unbinds the current dock to the account stored under "visctend_id", in two stages. The
 * button opens a password dialog; its OK stores the typed text in Dock_Pwd and, for a native dock,
 * asks Main_HomePage to check it with checkIndex set to 1. Results then arrive as message codes on
 * the static updatehandler: 0 saves the password and, when Main_HomePage.isIntentConnect is true,
 * starts a background POST to the bind or unbind URL, while 1 reopens the dialog. bindingDock
 * turns the server reply into codes 3 to 6, with 10 standing for any failure to get a usable
 * reply.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Remote.Server_Communication;
import cn.DalviTo.Tool.Dock;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Main_Setting_Dock_Binding extends Activity implements View.OnClickListener
{
	/**
	 * Base for both requests; the full URL is this plus binding_path or unbinding_path.
	 */
	private final String SERVER_PATH=Server_Communication.SERVER_HTTP + "/server";
	private final String binding_path="/app/member/bindingDock.jhtml";
	private final String unbinding_path="/app/member/unbindingDock.jhtml";
	private Button main_set_dock_binding_back,main_set_dock_binding_bd;
	private TextView main_set_dock_binding_title,main_set_dock_binding_text;
	private Dock currentDock;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private LayoutInflater layoutInflater;
	/**
	 * Holds the last password typed in the dialog until code 0 arrives and it is saved.
	 */
	private String Dock_Pwd="";
	/**
	 * Static so results can be posted from the worker thread and other classes; assigned in
	 * onCreate and never cleared here.
	 */
	public static updateHandler updatehandler;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_dock_binding);
		settings = getSharedPreferences("smarthome_file",
		MODE_PRIVATE);
		editor=settings.edit();
		updatehandler=new updateHandler();
		layoutInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		currentDock=((DataApplication)getApplication()).getCurrentDock();
		findView();
		
	}
	/**
	 * Same result as the larger side over 0.27 of itself, about 3.7037 per unit: myscale 5 gives
	 * 18. With both sizes 0 the NaN cast gives 0.
	 */
	private int getTextSize(int myscale)
	{
		int myresult;
		double temp;
		float myscale_temp;
		int old_x=MainActivity.mDisplayWidth;
		int old_y=MainActivity.mDisplayHeight;
		if (old_x>old_y)
		{
			temp=old_x*0.27;
			myscale_temp=(float)(old_x/temp);
			myresult=(int)(myscale*myscale_temp);
		} 
		else 
		{
			temp=old_y*0.27;
			myscale_temp=(float)(old_y/temp);
			myresult=(int)(myscale*myscale_temp);
		}
		return myresult;
	}
	private void findView()
	{
		main_set_dock_binding_back=(Button)findViewById(R.id.main_set_dock_binding_back);
		main_set_dock_binding_bd=(Button)findViewById(R.id.main_set_dock_binding_binding);
		main_set_dock_binding_title=(TextView)findViewById(R.id.main_set_dock_binding_title);
		main_set_dock_binding_text=(TextView)findViewById(R.id.main_set_dock_binding_text);
		main_set_dock_binding_title.setTextSize(getTextSize(5));
		main_set_dock_binding_bd.setTextSize(getTextSize(5));
		main_set_dock_binding_text.setTextSize(getTextSize(5));
		String name=currentDock.getDockName();
		// Empty string when no account has been saved, in which case the message simply omits the
		// user.
		String user=settings.getString("visctend_id", "");
		boolean isbinding=currentDock.getisBinding();
		main_set_dock_binding_title.setText(name);
		// The label and colour show the action the button will take: unbinding in red when already
		// bound, otherwise binding.
		if(isbinding)
		{
			main_set_dock_binding_text.setText(name+getResources().getString(R.string.main_set_dock_binding_msg3)+user);
			main_set_dock_binding_bd.setText(getResources().getString(R.string.main_set_dock_unbinding));
			main_set_dock_binding_bd.setTextColor(Color.rgb(255, 0, 0));
		}
		else
		{
			main_set_dock_binding_text.setText(name+getResources().getString(R.string.main_set_dock_binding_msg1)+user+getResources().getString(R.string.main_set_dock_binding_msg2));
			main_set_dock_binding_bd.setText(getResources().getString(R.string.main_set_dock_binding));
			main_set_dock_binding_bd.setTextColor(Color.rgb(59, 179, 194));
		}
		main_set_dock_binding_back.setOnClickListener(this);
		main_set_dock_binding_bd.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.main_set_dock_binding_back:
			finish();
			break;
		case R.id.main_set_dock_binding_binding:
			checkDialog(currentDock,getResources().getString(R.string.main_en_inputpwd1));
			break;
		default:break;
		}
	}
	/**
	 * A fresh view is inflated on every call, so a retry after code 1 starts with an empty field.
	 */
	private void checkDialog(final Dock dock,String title)
	{
		View view=layoutInflater.inflate(R.layout.main_modification, null);
		final EditText edit=(EditText)view.findViewById(R.id.main_changename_edit);
		edit.setHint(getResources().getString(R.string.main_en_nopwd));
		if(view.getParent()!=null)
		{
			ViewGroup vg=(ViewGroup)view.getParent();
			vg.removeView(view);//必须先将组件从其父控件中删除
		}
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setView(view)
		.setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				String pwd=edit.getText().toString();
				Dock_Pwd=pwd;
				// The check reads currentDock, not the dock argument; for a non-native dock OK
				// only records the text in Dock_Pwd and nothing further happens on this screen.
				if(currentDock.getIsNative())
				{
					Main_HomePage.checkIndex=1;
					Main_HomePage.checkDockPwdCmd(pwd);
				}
			}
		})
		.setNegativeButton(getResources().getString(R.string.main_cancel), null)
		.show();
	}
	/**
	 * Reads the binding and mac fields when the thread runs, so the handler must set them before
	 * starting it.
	 */
	Runnable bindingRunnable1 = new Runnable() 
	{ 
		@Override
		public void run() 
		{
			bindingDock(binding,mac);
		} 
	};  
	/**
	 * Holds the current bound state, not the requested action: true makes bindingDock call the
	 * unbind path.
	 */
	boolean binding=false;
	private String mac="";
	/**
	 * Runs on a worker thread because it blocks on the HTTP request. When updatehandler is set it
	 * ends by posting one message: the server result offset by 5 for unbinding or 3 for binding,
	 * or 10 if anything failed.
	 */
	private void bindingDock(boolean binding,String mac)
	{
		boolean sent=false;
		URI url=null;
		try 
		{
			if(binding)
			{
				url = new URI(SERVER_PATH+unbinding_path);
			}
			else
			{
				url = new URI(SERVER_PATH+binding_path);
			}
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String user=settings.getString("visctend_id", "");
			params.add(new BasicNameValuePair("account", user));
			params.add(new BasicNameValuePair("mac", mac));
			HttpEntity httpentity=null;
			try 
			{
				httpentity=new UrlEncodedFormEntity(params, "utf8");
			} 
			catch (UnsupportedEncodingException e1) 
			{
				e1.printStackTrace();
			}
			post.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			try 
			{
				httpResponse = httpclient.execute(post);
			} 
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			// A request that threw leaves httpResponse null; that and any status other than 200
			// both end in code 10.
			if(httpResponse!=null&&httpResponse.getStatusLine().getStatusCode()==200)
			{
    			HttpEntity entity=httpResponse.getEntity();
    			InputStream is = null;
    			try 
    			{
    			    is=entity.getContent();
    			    try 
    			    {
    					String json=Main_HomePage.readStream(is);
    					JSONObject jsonObject=new JSONObject(json);
    					String result_s=jsonObject.getString("result");
    					// The result field is parsed from a string; a non-numeric value throws, is
    					// caught below and leaves sent false.
    					int result=Integer.valueOf(result_s);
    					// The offsets keep the outcomes apart: binding with server result 0 gives
    					// 3 (failure) and 1 gives 4 (success); unbinding gives 5 and 6.
    					if(binding)
    					{
    						result=5+result;
    					}
    					else
    					{
    						result=3+result;
    					}
    					if(updatehandler!=null)
    					{
    						Message msg=new Message();
    						msg.what=result;
    						updatehandler.sendMessage(msg);
    						sent=true;
    					}
    				} 
    			    catch (Exception e) 
    			    {
    					e.printStackTrace();
    				}
    				
    			} 
    			catch (ParseException e) 
    			{
    				e.printStackTrace();
    			} 
    			catch (IOException e) 
    			{
    				e.printStackTrace();
    			} 
			}
		} 
		catch (URISyntaxException e) 
		{
			e.printStackTrace();
		} 
		// Covers every failure path above: a bad URI, a failed request, a non-200 status or a body
		// that cannot be parsed.
		if(!sent&&updatehandler!=null)
		{
			Message msg=new Message();
			msg.what=10;
			updatehandler.sendMessage(msg);
		}
	}
	public class updateHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int result=msg.what;
			// Server-stage codes, from 3 up to and including 10, play the notification sound; the
			// password-check codes 0 and 1 do not.
			if(result>=3)
			{
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
				r.play();
			}
			switch(result)
			{
			case 0:
				// Saves the checked password both in preferences, keyed by MAC plus "pwd", and on
				// the in-memory Dock.
				Dock dock=((DataApplication)getApplication()).getCurrentDock();
				editor.putString(dock.getMac()+"pwd", Dock_Pwd);
				editor.commit();
				dock.setDockPwd(Dock_Pwd);
				// binding and mac are copied into fields first because the runnable reads those
				// fields rather than parameters.
				if(Main_HomePage.isIntentConnect)
				{
					binding=currentDock.getisBinding();
					mac=currentDock.getMac();
					new Thread(bindingRunnable1).start();
				}
				else
				{
					// Without the connection flag no request is made, and the handler posts code
					// 10 to itself so the user sees the no-network toast.
					Message msg1 = new Message();
					msg1.what = 10;
					updatehandler.sendMessage(msg1);
				}
				break;
			case 1:
				checkDialog(currentDock, getResources().getString(R.string.main_en_check_failure));
				break;
			case 3:
				Toast.makeText(Main_Setting_Dock_Binding.this, getResources().getString(R.string.main_en_binding_failure), Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(Main_Setting_Dock_Binding.this, getResources().getString(R.string.main_en_binding_succeed), Toast.LENGTH_LONG).show();
				// Records the new state on the Dock object before the screen closes.
				currentDock.setisBinding(true);
				finish();
				break;
			case 5:
				Toast.makeText(Main_Setting_Dock_Binding.this, getResources().getString(R.string.main_en_unbind_failure), Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(Main_Setting_Dock_Binding.this, getResources().getString(R.string.main_en_unbind_succeed), Toast.LENGTH_LONG).show();
				currentDock.setisBinding(false);
				finish();
				break;
			case 10:
				Toast.makeText(Main_Setting_Dock_Binding.this, getResources().getString(R.string.main_en_nonetwork), Toast.LENGTH_LONG).show();
				break;
			default:break;
			}
		}
	}
}
