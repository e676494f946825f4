/*
 * Lets the user pick the single custom entry in a one-row list and, after a confirmation dialog,
 * add it as a new ButtonObj bound to the ZigBee id passed in the intent. Tapping the row sets the
 * fields that the add button later copies into that object. When Main_HomePage reports a
 * connection, the button joins the device list, a 60-byte frame describing it is sent over TCP and
 * MainActivity's handler receives message 1. Otherwise the button joins the mode list and the
 * handler receives message 0. In both cases the application's exit routine runs 500 ms later.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class Main_Appliance_AV extends Activity implements View.OnClickListener {

	private Button mBackBtn;
	private Button mAddBtn;
	private TextView mTitle;
	private RelativeLayout mReLayout;
	private CornerListView mListView;

	// ---------listView----------
	private String[] mText;
	private ArrayList<HashMap<String, Object>> listItem;
	private AdapterModel3 adapter = null;
	// ---------------------------

	private int btnID = 0; // 设备ID
	private int btnType = 0; // 设备类型
	private String btnName = ""; // 设备名称
	/**
	 * Model and brand stay 0 for the custom entry; the model ends up in bytes 54–55 of the frame
	 * built by sendMessage.
	 */
	private int btnModel = 0;
	private int btnBrand = 0;

	/**
	 * Set by any row tap and never reset here; the add button goes past the selection prompt only
	 * once this is true.
	 */
	private boolean isSel = false;

	/**
	 * Rebuilt on each add attempt from the device list; it holds the ids in the 10000–49999 range
	 * that count toward the 15-device cap.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	private int zigbeeID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance_catv);

		((DataApplication) getApplication()).getActivityList().add(this);
		// getExtras returns null for an intent without extras, so this screen must be started with
		// a zigbeeid extra.
		zigbeeID = getIntent().getExtras().getInt("zigbeeid"); // 获取子ZigbeeID

		initView();
	}

	// ---------------------------------------------------------
	private void initListView(int i) {
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int j = 0; j < mText.length; j++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mText[j]);
			// Passing -1 leaves every row unchecked, since j is never negative.
			if (j == i)
				map.put("image", R.drawable.eq_check);
			else
				map.put("image", null);
			listItem.add(map);
		}

		adapter = new AdapterModel3(getApplicationContext(), listItem);
		mListView.setAdapter(adapter);
	}

	// ---------------------------------------------------------
	@Override
	public void finish() {
		super.finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	private int getTextSize(int size) {
		int width = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth : MainActivity.mDisplayHeight;
		double scare = width / (width * 0.27);
		return (int) (size * (float) scare);
	}

	private void initView() {
		mBackBtn = (Button) findViewById(R.id.main_appliance_catv_back);
		mAddBtn = (Button) findViewById(R.id.main_appliance_catv_add);
		mTitle = (TextView) findViewById(R.id.main_appliance_catv_title);

		mBackBtn.setTextSize(getTextSize(5));
		mAddBtn.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));

		mReLayout = (RelativeLayout) findViewById(R.id.main_appliance_catv_relayout);
		mListView = (CornerListView) findViewById(R.id.main_appliance_catv_listview);

		mReLayout.setVisibility(View.GONE);

		mText = new String[] { getResources().getString(R.string.main_custom) };
		// No row is checked until the user taps one.
		initListView(-1);

		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clears and refills the list that was handed to the adapter, then notifies it so
				// the tapped row shows the check mark; if the list is null, a fresh adapter is
				// built instead.
				if (listItem != null) {
					if (arg2 < listItem.size()) {
						listItem.clear();
						for (int j = 0; j < mText.length; j++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("text", mText[j]);
							if (j == arg2)
								map.put("image", R.drawable.eq_check);
							else
								map.put("image", null);
							listItem.add(map);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					initListView(arg2);
				}

				// Any tap selects the one custom entry: type 114, with model and brand 0.
				isSel = true;
				btnType = 114;
				btnName = getResources().getString(R.string.main_en_av_diy);
				btnModel = 0;
				btnBrand = 0;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_appliance_catv_back:
			((DataApplication) getApplication()).getActivityList().remove(this);
			finish();
			break;

		case R.id.main_appliance_catv_add:
			// The id is taken before the branch, from the same list the new button will join (see
			// getID).
			btnID = getID();

			if (Main_HomePage.isConnect) {
				ArrayList<ButtonObj> btnList = ((DataApplication) getApplication()).getDevices();

				idList.clear();
				for (int i = 0; i < btnList.size(); i++) {
					int id = btnList.get(i).getID();
					// With 15 such ids already present the add still proceeds; from 16 on, the
					// failure dialog is shown.
					if (id >= 10000 && id < 50000) {
						idList.add(id);
					}
				}

				if (idList.size() > 15) { // 超过15个
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_ac_addfailure)).setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
					// This break leaves the switch, so no confirmation dialog appears.
					break;
				}

				if (isSel) {
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_av_ifadd)).setNegativeButton(getResources().getString(R.string.main_set_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ButtonObj button = new ButtonObj(Main_Appliance_AV.this);
							button.setType(btnType);
							button.setID(btnID);
							button.setText(btnName);
							button.setBrand(btnBrand);
							button.setModel(btnModel);
							button.setZigbeeID(zigbeeID);
							button.setIsDIY(true);
							((DataApplication) getApplication()).getDevices().add(button);

							// The button joins the device list before the frame is sent. Model is
							// passed as devtype and type as devcla, so the frame carries the model
							// in bytes 54–55 and type 114 in byte 56.
							sendMessage(btnID, btnName, btnModel, btnType);
							if (MainActivity.myhandler != null) {
								Message msg = new Message();
								msg.what = 1;
								// A 20-byte payload in which only bytes 6 and 9 are set travels
								// with message 1.
								byte[] b = new byte[20];
								b[6] = 6;
								b[9] = 3;
								msg.obj = b;
								MainActivity.myhandler.sendMessage(msg);
							}
							// The application exit is deferred, so this confirmation handler
							// returns first.
							destroyView();
						}
					}).show();
				} else {
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_ac_selectmodel)).setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
				}
			} else {
				if (isSel) {
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_av_ifadd)).setNegativeButton(getResources().getString(R.string.main_set_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ButtonObj button = new ButtonObj(Main_Appliance_AV.this);
							button.setType(btnType);
							button.setID(btnID);
							button.setText(btnName);
							button.setBrand(btnBrand);
							button.setModel(btnModel);
							button.setZigbeeID(zigbeeID);
							button.setIsDIY(true);
							((DataApplication) getApplication()).getModeDevices().add(button);
							// When offline, the button goes to the mode list and MainActivity's
							// handler receives message 0 with no payload.
							Message msg = new Message();
							msg.what = 0;
							if (MainActivity.myhandler != null) {
								MainActivity.myhandler.sendMessage(msg);
							}
							destroyView();
						}
					}).show();

				} else {
					new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_en_ac_selectmodel)).setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
				}
			}
			break;
		}
	}

	private void sendMessage(int id, String devname, int devtype, int devcla) {
		byte[] txbuffer = new byte[60];
		txbuffer[0] = (byte) 0xEE;
		txbuffer[1] = (byte) 0x44;

		txbuffer[5] = (byte) 0x35;

		txbuffer[6] = (byte) 0x01;
		txbuffer[7] = (byte) 0x06;
		txbuffer[8] = (byte) 0x01;
		txbuffer[9] = (byte) 0x01;

		// High and low bytes of the id: 10001 becomes 39 and 17, and values above 65535 lose their
		// upper bits.
		txbuffer[14] = (byte) (id / 256);
		txbuffer[15] = (byte) (id % 256);

		byte[] va = new byte[32];
		try {
			// If encoding fails, va keeps its 32 zero bytes.
			va = devname.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The name fills bytes from 16 onward. A 38-byte name reaches byte 53, a longer one runs
		// into the fields written next, and more than 44 bytes makes arraycopy throw.
		System.arraycopy(va, 0, txbuffer, 16, va.length);

		txbuffer[54] = (byte) (devtype / 256);
		txbuffer[55] = (byte) (devtype % 256);
		txbuffer[56] = (byte) devcla;
		txbuffer[57] = (byte) (zigbeeID / 256);
		txbuffer[58] = (byte) (zigbeeID % 256);

		// checksum over bytes 2..58 stored in the last byte
		for (int i = 2; i < txbuffer.length - 1; i++) {
			// Byte additions wrap around, so byte 59 ends up as the sum of bytes 2–58 modulo 256;
			// it starts at 0 because the array is new.
			txbuffer[txbuffer.length - 1] += txbuffer[i];
		}
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(txbuffer);

		// The flag on Main_HomePage is cleared before the one-frame list is handed to its TCP
		// client.
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

	private void destroyView() {
		Handler mHandler = new Handler();
		// The handler is bound to the calling thread's looper, here the UI thread, so the exit
		// runs there 500 ms later.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				((DataApplication) getApplication()).exit();
			}
		}, 500);
	}

	private int getID() {
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		// The same isConnect flag picks the list here and in onClick, so the id is computed over
		// the list the new button joins.
		if (Main_HomePage.isConnect) {
			btnList = ((DataApplication) getApplication()).getDevices();
		} else {
			btnList = ((DataApplication) getApplication()).getModeDevices();
		}
		return Main_HomePage.getBtnID(btnList);
	}
}
