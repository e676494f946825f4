/*
 * Shows the docks that DataApplication knows, plus a footer row for demo mode, and starts a
 * connection to the row the user taps. A local dock is made current and Main_HomePage is asked to
 * connect. A remote dock first goes through the server with Server_Communication, which answers
 * through the static myHandler. connectDock marks a connection under way: the 20-second timeout,
 * the server's answers and the list updates all check it, and whichever comes first clears it, so
 * later answers for the same attempt are ignored.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Adapter.DockAdapter;
import cn.DalviTo.Remote.Server_Communication;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.Dock;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.Main_Setting;
import cn.DalviTo.com.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * 网关选择：列出本地找到的网关和帐号下的远程网关，连接所选网关，或进入演示模式。
 * 本地网关：设为当前网关后由 Main_HomePage 连接（myHandler what 5）。
 * 远程网关：先经服务器（Server_Communication，UDP）通知网关，网关回复后同样由 Main_HomePage 连接。
 */
public class Main_Setting_Dock extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Set in onCreate, null after onDestroy. what 1 = dock list changed, 2 = binding button of the
	 * current dock's row, 3 = server did not answer, 4 = remote dock answered, 5 = remote dock did
	 * not answer.
	 */
	public static MyHandler myHandler = null;

	/** Shared by every instance: it keeps the one UDP socket on port 8834. */
	private static Server_Communication serverCommunication = null;

	/**
	 * The 20 seconds are counted again from each connect() call, so a remote dock that answers
	 * restarts the wait.
	 */
	private static final int CONNECT_TIMEOUT = 20 * 1000;

	private Button main_set_docks_back;
	private TextView main_set_docks_title;
	private CornerListView main_set_docks_lv;
	private View modeView;// 演示模式那一行
	private TextView main_dock_modelistitem_text;
	private ImageView main_dock_modelistitem_image;
	private ArrayList<HashMap<String, Object>> listItem;
	private DockAdapter dockAdapter;
	/** The docks in row order, as they were when the rows were built. */
	private ArrayList<Dock> docks = new ArrayList<Dock>();
	/** The dock being connected; null when no connection is under way. */
	private Dock connectDock = null;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_docks);
		// In this class the editor only writes "setting_dockname", in setMode.
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
		editor = settings.edit();
		// Other classes reach this screen only through this static field, so it must be set before
		// they post to it.
		myHandler = new MyHandler();
		findView();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The pending timeout is removed before the field is cleared, so connectTimeout never runs
		// for a closed screen.
		myHandler.removeCallbacks(connectTimeout);
		myHandler = null;
		// The server thread is stopped, but the static object is kept for the next instance to
		// reuse.
		if (serverCommunication != null)
			serverCommunication.stopServerThread();
	}

	@Override
	public void finish()
	{
		super.finish();
		if (Integer.valueOf(Build.VERSION.SDK) > 5)
		{
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	private int getTextSize(int size)
	{
		int max = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		// This uses the same scaling as AdapterModel3: max / (max * 0.27) is about 3.70, so size 5
		// gives 18.
		return (int) (size * (float) (max / (max * 0.27)));
	}

	private void findView()
	{
		main_set_docks_back = (Button) findViewById(R.id.main_set_docks_back);
		main_set_docks_title = (TextView) findViewById(R.id.main_set_docks_title);
		main_set_docks_lv = (CornerListView) findViewById(R.id.main_set_docks_listview);
		main_set_docks_back.setTextSize(getTextSize(5));
		main_set_docks_title.setTextSize(getTextSize(5));
		main_set_docks_title.setText(getResources().getString(R.string.main_set_nativedock));

		// 演示模式放在网关列表的最后一行
		modeView = getLayoutInflater().inflate(R.layout.main_dock_modelistitem, null);
		main_dock_modelistitem_text = (TextView) modeView.findViewById(R.id.main_dock_modelistitem_text);
		main_dock_modelistitem_image = (ImageView) modeView.findViewById(R.id.main_dock_modelistitem_image);
		main_dock_modelistitem_text.setTextSize(getTextSize(5));
		main_dock_modelistitem_text.setText(getResources().getString(R.string.main_set_docks_mode));
		// The footer comes after all dock rows, so its position equals docks.size(), which
		// onItemClick relies on.
		main_set_docks_lv.addFooterView(modeView);

		listItem = new ArrayList<HashMap<String, Object>>();
		// The adapter shares listItem, so updateList refills that same list and then only
		// notifies.
		dockAdapter = new DockAdapter(this, listItem);
		main_set_docks_lv.setAdapter(dockAdapter);
		updateList();

		main_set_docks_lv.setOnItemClickListener(this);
		main_set_docks_back.setOnClickListener(this);
	}

	/**
	 * Rebuilds the rows from DataApplication's dock list: grey when offline, a check mark and the
	 * binding button on the dock that is connected now, the progress bar on the dock being
	 * connected.
	 */
	private void updateList()
	{
		ArrayList<Dock> dockList = ((DataApplication) getApplication()).getDockList();
		Dock current = ((DataApplication) getApplication()).getCurrentDock();
		// The list is copied so that row positions keep matching docks even if DataApplication's
		// list changes before the next rebuild.
		docks = new ArrayList<Dock>(dockList);
		listItem.clear();
		int connectIndex = -1;
		for (int i = 0; i < docks.size(); i++)
		{
			Dock dock = docks.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", dock.getDockName());
			// "is" holds 1 when the dock is online and 0 when it is offline.
			map.put("is", dock.getIsOnline() ? 1 : 0);
			// Docks are compared by MAC throughout this class, so a different Dock object for the
			// same dock still matches.
			if (Main_HomePage.isConnect && current != null && current.getMac().equals(dock.getMac()))
				map.put("image", R.drawable.eq_check);
			if (connectDock != null && connectDock.getMac().equals(dock.getMac()))
				connectIndex = i;
			listItem.add(map);
		}
		// connectIndex stays -1 when no dock is being connected, or when the dock being connected
		// is no longer in the list.
		dockAdapter.setConnecting(connectIndex);
		dockAdapter.notifyDataSetChanged();
		if (((DataApplication) getApplication()).getIsMode())
			main_dock_modelistitem_image.setBackgroundResource(R.drawable.eq_check);
		else
			main_dock_modelistitem_image.setBackgroundResource(R.drawable.eq_check_q);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_set_docks_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The footer row (after the docks) is the demo mode.
		if (position >= docks.size())
		{
			setMode();
			return;
		}
		Dock dock = docks.get(position);
		Dock current = ((DataApplication) getApplication()).getCurrentDock();
		if (Main_HomePage.isConnect && current != null && current.getMac().equals(dock.getMac()))
			return;// 已经连接的网关
		if (dock.getIsNative())
		{
			// connectDock is set before connect() so that the what 1 reply can be matched against
			// it.
			connectDock = dock;
			selectDock(dock);
			connect();
		}
		else
		{
			// A remote dock needs the internet; when isIntentConnect is false, only the no-network
			// toast is shown and nothing changes.
			if (!Main_HomePage.isIntentConnect)
			{
				Toast.makeText(this, getResources().getString(R.string.main_en_nonetwork), Toast.LENGTH_LONG).show();
				return;
			}
			connectDock = dock;
			// Server_Communication only polls the dock while no dock is connected.
			if (Main_HomePage.isConnect)
			{
				dropConnect();
				if (MainActivity.myhandler != null)
				{
					Message msg = MainActivity.myhandler.obtainMessage();
					msg.what = 105;
					MainActivity.myhandler.sendMessage(msg);
				}
			}
			selectDock(dock);
			connectRemote(dock);
			// Removing the old callback first keeps a single timeout running when the user taps
			// several docks.
			myHandler.removeCallbacks(connectTimeout);
			myHandler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
		}
		// The list is redrawn at once so the progress bar appears on the tapped row.
		updateList();
	}

	/**
	 * The chosen dock becomes the current one and demo mode ends.
	 */
	private void selectDock(Dock dock)
	{
		((DataApplication) getApplication()).setIsMode(false);
		((DataApplication) getApplication()).setCurrentDock(dock);
	}

	/**
	 * Asks Main_HomePage to connect to the current dock; the list is told with what 1.
	 */
	private void connect()
	{
		if (Main_HomePage.myHandler != null)
		{
			Message message = Main_HomePage.myHandler.obtainMessage();
			message.what = 5;
			Main_HomePage.myHandler.sendMessage(message);
		}
		// Removing the old callback first means only the 20 seconds from the last call count.
		myHandler.removeCallbacks(connectTimeout);
		myHandler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
	}

	/**
	 * Asks the server to wake the remote dock. Server_Communication resends the request, then polls
	 * the dock, and reports back with what 3, 4 or 5.
	 */
	private void connectRemote(Dock dock)
	{
		// The object is created once and kept in the static field, so later instances reuse it.
		if (serverCommunication == null)
			serverCommunication = new Server_Communication(this);
		serverCommunication.setDock(dock);
		serverCommunication.startServerThread();
		byte[] cmdid = Main_HomePage.getCmdid();
		byte[] data = getConnectData(dock.getMac(), cmdid);
		// The command id, read as UTF-8 text, is the key under which the resend timer is stored in
		// the map.
		String key = "";
		try
		{
			key = new String(cmdid, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// The timer is in the map before the request leaves, so the ack always finds it.
		Timer timer = new Timer();
		// The task resends the same request every 2 seconds, starting 2 seconds after the first
		// send below.
		timer.schedule(serverCommunication.getTask(key, data, Server_Communication.SERVER_IP,
				Server_Communication.SERVER_PORT), 2000, 2000);
		serverCommunication.getMap().put(key, timer);
		serverCommunication.startClientThread(data, Server_Communication.SERVER_IP,
				Server_Communication.SERVER_PORT);
	}

	/**
	 * Request to the server: 0xEE 0x44, length (bytes 4-5), 0x10 0 0, 0x05 (connect to a dock), the
	 * dock's MAC as text, the 5-byte command id, checksum (sum of bytes 2..n-2).
	 */
	private byte[] getConnectData(String mac, byte[] cmdid)
	{
		byte[] macByte = new byte[0];
		try
		{
			macByte = mac.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// The request holds 10 header bytes, the MAC text, the command id and one checksum byte; a
		// 17-byte MAC text and a 5-byte id give 33 bytes.
		byte[] data = new byte[10 + macByte.length + cmdid.length + 1];
		data[0] = (byte) 0xEE;
		data[1] = 0x44;
		// Bytes 4-5 hold the length minus 7, high byte first: 33 bytes give 26, stored as 0 and
		// 26. Bytes 2 and 3 stay 0.
		data[4] = (byte) ((data.length - 7) / 256);
		data[5] = (byte) ((data.length - 7) % 256);
		data[6] = 0x10;
		data[7] = 0x00;
		data[8] = 0x00;
		data[9] = 0x05;
		System.arraycopy(macByte, 0, data, 10, macByte.length);
		System.arraycopy(cmdid, 0, data, 10 + macByte.length, cmdid.length);
		// Summing signed bytes gives the same low 8 bits as summing them unsigned, and only those
		// 8 bits are kept.
		int crc = 0;
		for (int i = 2; i < data.length - 1; i++)
		{
			crc += data[i];
		}
		data[data.length - 1] = (byte) crc;
		return data;
	}

	/**
	 * Leaves the dock that is connected now, as Main_Setting does when the remote dock is dropped.
	 */
	private void dropConnect()
	{
		// Only the flag and the device and scene lists are cleared here; the current dock is then
		// replaced by selectDock, or left as it is for demo mode.
		Main_HomePage.isConnect = false;
		((DataApplication) getApplication()).getDevices().clear();
		((DataApplication) getApplication()).getSenceBtns().clear();
	}

	/**
	 * 演示模式：不连接网关，主页显示演示设备。
	 */
	private void setMode()
	{
		// connectDock is cleared first, so a late answer from an earlier remote attempt, which
		// MyHandler checks against connectDock, is ignored.
		connectDock = null;
		myHandler.removeCallbacks(connectTimeout);
		((DataApplication) getApplication()).setIsMode(true);
		if (Main_HomePage.isConnect)
			dropConnect();
		// The demo-mode name is stored under the same key as a dock name.
		editor.putString("setting_dockname", getResources().getString(R.string.main_set_docks_mode));
		editor.commit();
		if (MainActivity.myhandler != null)
		{
			// what 0 shows the demo devices
			Main_HomePage.addModeDevices();
			// The demo devices are added before what 0 is sent, so they are in place when the
			// message is handled.
			Message msg = MainActivity.myhandler.obtainMessage();
			msg.what = 0;
			MainActivity.myhandler.sendMessage(msg);
		}
		if (Main_HomePage.myHandler != null)
		{
			Message message = Main_HomePage.myHandler.obtainMessage();
			// Main_HomePage gets what 5, the same message connect() sends, but now with demo mode
			// set.
			message.what = 5;
			Main_HomePage.myHandler.sendMessage(message);
		}
		if (Main_Setting.updatehandler != null)
		{
			Message msg = Main_Setting.updatehandler.obtainMessage();
			// Main_Setting gets what 2, as it does when MyHandler sees a connection succeed.
			msg.what = 2;
			Main_Setting.updatehandler.sendMessage(msg);
		}
		updateList();
	}

	/**
	 * The connection did not come up in time.
	 */
	private Runnable connectTimeout = new Runnable()
	{
		@Override
		public void run()
		{
			// A null connectDock means the attempt already ended (connected, failed, or replaced
			// by demo mode), so nothing is shown.
			if (connectDock != null)
			{
				connectDock = null;
				Toast.makeText(Main_Setting_Dock.this, getResources().getString(R.string.main_set_connect1), Toast.LENGTH_LONG).show();
				updateList();
			}
		}
	};

	public class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:// 网关列表或连接状态有变化
				Dock current = ((DataApplication) getApplication()).getCurrentDock();
				// The attempt counts as finished only when Main_HomePage reports a connection and
				// the current dock has connectDock's MAC; any other change only redraws the list.
				if (connectDock != null && Main_HomePage.isConnect && current != null
						&& current.getMac().equals(connectDock.getMac()))
				{
					connectDock = null;
					removeCallbacks(connectTimeout);
					if (Main_Setting.updatehandler != null)
					{
						Message message = Main_Setting.updatehandler.obtainMessage();
						message.what = 2;
						Main_Setting.updatehandler.sendMessage(message);
					}
				}
				updateList();
				break;
			case 2:// 当前网关的绑定
				Intent intent = new Intent();
				intent.setClass(Main_Setting_Dock.this, Main_Setting_Dock_Binding.class);
				startActivity(intent);
				if (Integer.valueOf(Build.VERSION.SDK) > 5)
				{
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			case 3:// 服务器没有回复
				// Answers that arrive after the attempt has ended are dropped.
				if (connectDock != null)
				{
					connectDock = null;
					removeCallbacks(connectTimeout);
					Toast.makeText(Main_Setting_Dock.this, getResources().getString(R.string.main_set_connect1), Toast.LENGTH_LONG).show();
					updateList();
				}
				break;
			case 4:// 远程网关回复了，连接它
				if (connectDock != null)
				{
					// The server thread is no longer needed once the dock has answered; connect()
					// then hands over to Main_HomePage and restarts the 20-second timeout.
					serverCommunication.stopServerThread();
					connect();
				}
				break;
			case 5:// 远程网关没有回复
				if (connectDock != null)
				{
					connectDock = null;
					removeCallbacks(connectTimeout);
					Toast.makeText(Main_Setting_Dock.this, getResources().getString(R.string.main_set_connect2), Toast.LENGTH_LONG).show();
					updateList();
				}
				break;
			default:
				break;
			}
		}
	}
}
