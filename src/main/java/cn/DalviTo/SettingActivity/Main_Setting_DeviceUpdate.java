/*
 * Runs a firmware update screen for one device. It shows the current and the offered version,
 * downloads one or two image files over HTTP into app-private storage, then streams them to the
 * device in 256-byte frames through SendMessage. Each step is driven by reply frames that arrive
 * through the static mhandler: a list click and confirmation start downAppFile, which ends in
 * sendUpdateType, and the replies then step through startSendFile, sendUpdateFilData,
 * wirteInfoSuccess and checkInfo. The fields FrameNum, currentLen, datalen, reSend and fileData
 * carry the transfer position between these callbacks, and a final success refreshes cached
 * versions through initDervice.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Adapter.AdapterModel8;
import cn.DalviTo.Remote.Server_Communication;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.Dock;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.Main_Setting;
import cn.DalviTo.com.R;
import cn.DalviTo.com.SendMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Main_Setting_DeviceUpdate extends Activity implements View.OnClickListener{
	/**
	 * Runs on the UI thread: what 0x123 pushes progressStatus into pBar, and what 0x124 resets the
	 * frame position and shows the connection-check toast; worker and timer threads post here
	 * instead of touching the dialog.
	 */
	private Handler handler2;
	private ProgressDialog pBar;
	/**
	 * Read from the extra keyed "isupdata"; when true the screen lists the new version and allows
	 * starting an update.
	 */
	private boolean isupdate = false;
	private String name = "";
	private String oldver = "";
	private String newver = "";
	private int updateID = 0;
	private int updateDerID1 = 0;
	private int updateDerID2 = 0;
	private int updateType1 = 0;
	private int updateType2 = 0;
	/**
	 * Number of image files this update needs; checkInfo compares it with currentUpdateFileNumber
	 * to decide whether a second file follows.
	 */
	private int updateNumber = 0;
	private TextView updateItem_title;
	private Button updateItem_back;
	private Button updateItem_reset;
	private TextView updateItem_text1;
	private TextView updateItem_text2;
	private CornerListView updateItem_lv;
	private ArrayList<HashMap<String, Object>> mListItem;
	private AdapterModel8 adapter;
	private View line1;
	private View line2;
	
	/**
	 * Sequence number of the next frame sent by sendUpdateFilData; it advances only when
	 * wirteInfoSuccess sees an acknowledgement.
	 */
	private int FrameNum = 0;
	/**
	 * Byte offset in fileData of the next frame; frames start at offset 256, and it is reset to
	 * 256 after every file check and on a transfer failure.
	 */
	private int currentLen = 256;
	/**
	 * Length of the last frame sent, added to currentLen once that frame is acknowledged.
	 */
	private int datalen;
	/**
	 * Count of timer-driven resends of the current frame; an acknowledgement resets it to 0.
	 */
	private int reSend = 0;
	private Timer updateTimer;
	/**
	 * Whole content of the image file currently being sent, loaded by startSendFile.
	 */
	private byte[] fileData;
	/**
	 * Download URL prefix; the image name from initFileName is appended as the fileName query
	 * value.
	 */
	private String filepath = Server_Communication.SERVER_HTTP + "/vendor/app/version/isoDownload.jhtml?fileName=";
	private String file1name = null;
	private String file2name = null;
	
	int progressStatus = 0;
	/**
	 * Device type codes paired with file1name and file2name; replies carry one of them in byte 10,
	 * which startSendFile uses to pick the file.
	 */
	private int type1 = 0;
	private int type2 = 0;
	static final int MAX_PROGRESS = 100;
	private int currentDevType = 0;
	/**
	 * Which of the two files is being sent, 1 or 2.
	 */
	private int currentUpdateFileNumber = 0;
	private boolean isupdatesucceed = false;
	public static byte[] textData = null;
	public static byte[] textData1 = null;
	
	/**
	 * Static so code outside this activity can post received device frames here; it is replaced
	 * each time onCreate runs.
	 */
	public static myHandler mhandler = null;
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_update_item);
		name = getIntent().getExtras().getString("name");
		oldver = getIntent().getExtras().getString("text");
		updateID = getIntent().getExtras().getInt("updateID");
		updateDerID1 = getIntent().getExtras().getInt("updateDerID1");
		updateDerID2 = getIntent().getExtras().getInt("updateDerID2");
		updateType1 = getIntent().getExtras().getInt("updateType1");
		updateType2 = getIntent().getExtras().getInt("updateType2");
		isupdate = getIntent().getExtras().getBoolean("isupdata");
		// 注册Handler
		mhandler = new myHandler();
		// File names and updateNumber are set up only when a connection exists and an update is
		// offered; otherwise both names stay null and no download can start.
		if(Main_HomePage.isConnect){
			if(isupdate){
				initFileName(this.updateID);
				updateNumber = getIntent().getExtras().getInt("updatenumber");
			}
		}
		
		findView();
		
		handler2 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0x123) {
					pBar.setProgress(progressStatus);
				} else if (msg.what == 0x124) {
					FrameNum = 0;
					currentLen = 256;
					Toast.makeText(Main_Setting_DeviceUpdate.this, getResources().getString(R.string.main_en_deviceupdate_checkconnect), 1).show();
				}
			}
		};
	}
	
	/**
	 * Maps updateID to the image names and type codes. For the dock (1), each part is included
	 * only when its updateType flag is above 0, and the name depends on the current version, for
	 * example an M4 version of 120 selects "m4_100.bin" and 80 selects "m4.bin". Single-image
	 * devices clear file2name.
	 */
	private void initFileName(int updateid){
		switch (updateid) {
		case 1:
			Dock dock = ((DataApplication) getApplication())
					.getCurrentDock();
			if(this.updateType1>0){
				if (dock != null) {
					int m4ver = dock.getM4Version();
					if(m4ver < 100){
						this.file1name = "m4.bin";
					}else{
						this.file1name = "m4_100.bin";
					}
					
				}
				this.type1 = 1;
			}else{
				this.file1name = null;
				this.type1 = 0;
			}
			if(this.updateType2>0){
				this.type2 = 3;
				if (dock != null) {
					int dockzbver = dock.getZBVersion();
					if(dockzbver < 100){
						this.file2name = "dockzb.bin";
					}else{
						this.file2name = "dockzb_100.bin";
					}
					
				}
			}else{
				this.type2 = 0;
				this.file2name = null;
			}
			break;
		case 4:
			this.type1 = 4;
			this.type2 = 0;
			this.file1name = "SmartLight.bin";
			this.file2name = null;
			break;
		case 5:
			this.type1 = 5;
			this.type2 = 0;
			this.file1name = "SmartSocket.bin";
			this.file2name = null;
			break;
		case 7:
			if(this.updateType1>0){
				this.type1 = 7;
				this.file1name = "HT100MCU.bin";
			}else{
				this.type1 = 0;
				this.file1name = null;
			}
			if(this.updateType2>0){
				this.type2 = 8;
				this.file2name = "HT100DSP.ldr";
			}else{
				this.type2 = 0;
				this.file2name = null;
			}
			break;
		case 9:
			this.type1 = 9;
			this.type2 = 0;
			this.file1name = "ThSensor.bin";
			this.file2name = null;
			break;
		case 11:
			this.type1 = 11;
			this.type2 = 0;
			this.file1name = "curtain.bin";
			this.file2name = null;
		default:
			break;
		}
	}	
	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is the API level as a string; the custom transition is applied only
		// above level 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in,
					R.anim.out_to_right);
		}
	}
	
	/**
	 * The larger screen dimension cancels out, so the result is always textsize times 1/0.27,
	 * about 3.7: an input of 5 gives 18 and 4 gives 14.
	 */
	public static int getTextSize(int textsize) {
		int screenwidth = MainActivity.mDisplayWidth;
		int screenHidth = MainActivity.mDisplayHeight;
		if (screenwidth <= screenHidth) {
			screenwidth = screenHidth;
		}
		float width = (float) (screenwidth / (screenwidth * 0.27));
		int textsize1 = (int) (textsize * width);
		return textsize1;
	}
	
	private void findView() {
		updateItem_title = (TextView) findViewById(R.id.main_set_update_item_title);
		updateItem_text1 = (TextView) findViewById(R.id.main_set_update_item_version);
		updateItem_text2 = (TextView) findViewById(R.id.main_set_update_item_version_text);
		updateItem_back = (Button) findViewById(R.id.main_set_update_item_exit);
		updateItem_reset = (Button) findViewById(R.id.main_set_update_item_reset);
		updateItem_lv = (CornerListView) findViewById(R.id.main_set_update_item_lv);
		line1 = findViewById(R.id.main_set_update_item_line1);
		line2 = findViewById(R.id.main_set_update_item_line2);
		
		updateItem_title.setTextSize(getTextSize(5));
		updateItem_back.setTextSize(getTextSize(5));
		updateItem_reset.setTextSize(getTextSize(5));
		updateItem_text1.setTextSize(getTextSize(5));
		updateItem_text2.setTextSize(getTextSize(4));
		updateItem_text2.setText(oldver);
		updateItem_title.setText(name);
		
		// With an update offered, the list shows one row holding the new version from the extras,
		// and the divider lines are hidden until a successful update shows them again.
		if(isupdate){
			updateItem_lv.setVisibility(View.VISIBLE);
			mListItem = new ArrayList<HashMap<String, Object>>();
			newver = getIntent().getExtras().getString("newversion");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("text", getResources().getString(R.string.main_en_deviceupdate_newversion));
				map.put("text1", newver);
				mListItem.add(map);
			adapter = new AdapterModel8(Main_Setting_DeviceUpdate.this, mListItem);
			updateItem_lv.setAdapter(adapter);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}else{
			updateItem_lv.setVisibility(View.GONE);
		}
		
		updateItem_back.setOnClickListener(this);
		updateItem_reset.setOnClickListener(this);
		
		updateItem_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					showUpdateDialog();
					// Set after the dialog is shown, so the first file is counted as file 1
					// whether or not the user confirms.
					currentUpdateFileNumber = 1;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Only the positive button does anything: it starts the download through showProgressBar with
	 * mode 0, and cancel just closes the dialog.
	 */
	private void showUpdateDialog() throws PackageManager.NameNotFoundException{
		StringBuffer sb = new StringBuffer();
		sb.append(getResources().getString(R.string.main_en_deviceupdate_dontexit));
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.main_en_deviceupdate_update))
				.setMessage(sb.toString())
				.setPositiveButton(getResources().getString(R.string.main_set_enter),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showProgressBar(getResources().getString(R.string.main_en_deviceupdate_downloading), 0);
							}
						})
				.setNegativeButton(getResources().getString(R.string.main_set_cancel),null).create();
		dialog.show();
	}
	
	/*
	 *progressBar 
	 */
	protected void showProgressBar(String title, int downorsend) {
		pBar = new ProgressDialog(this);
		pBar.setMax(MAX_PROGRESS);
		pBar.setTitle(title);
		pBar.setMessage(getResources().getString(R.string.main_en_down_wait));
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if(downorsend == 0){
			if(file1name != null){
				this.downAppFile(filepath+file1name, 1,file1name);
			}else if(file2name != null){
				this.downAppFile(filepath+file2name, 2,file2name);
			}
		}else if(downorsend == 1){
			pBar.show();
		}
	}
	
	/**
	 * Runs the HTTP GET on a new thread and writes the body to getFilesDir()/filename. oneortwo 1
	 * means the first file, which then chains to the second file if there is one; after the last
	 * download the dialog closes and the device is told to expect the type of the first file
	 * present.
	 */
	protected void downAppFile(final String url,final int oneortwo,final String filename) {
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					if (is == null) {
						throw new RuntimeException("isStream is null");
					}
					File file = new File(Main_Setting_DeviceUpdate.this.getFilesDir(),
							filename);
					
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024 * 16];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						// Percent of the declared content length, for example 8192 of 32768 bytes
						// gives 25.
						progressStatus = (int) (count * 100 / length);
						handler2.sendEmptyMessage(0x123);
					}
					is.close();
					fileOutputStream.close();
					if(oneortwo == 1){
						if(file2name != null){
							// Chained from the worker thread, so the second download runs on yet
							// another thread and reuses pBar.
							downAppFile(filepath+file2name, 2, file2name);
						}else{
							pBar.dismiss();
							currentDevType = type1;
							sendUpdateType();
						}
					}else if(oneortwo == 2){
						pBar.dismiss();
						if(file1name != null ){
							currentDevType = type1;
							sendUpdateType();
						}else if(file2name != null){
							currentDevType = type2;
							sendUpdateType();
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Asks the device to prepare for an image of currentDevType; its reply reaches
	 * sendUpdateFileToDock and then startSendFile.
	 */
	private void sendUpdateType(){
		SendMessage.startSendUpdateFileData(this.currentDevType);
	}
	/**
	 * Byte 10 of the reply names the device type the device is ready for, and selects which
	 * downloaded file is loaded into fileData. Only the first 20 bytes of the file are sent here,
	 * through SendMessage.appInfo, and the frame stream starts when the device answers.
	 */
	private void startSendFile(byte[] bt){
		
		if(bt[10] == this.type1){
			if(file1name != null){
				File file = new File( getFilesDir(), this.file1name );
				this.currentUpdateFileNumber = 1;
				try {
					FileInputStream is = new FileInputStream(file);
					try {
						int len = is.available();
						fileData = new byte[len];
						is.read(fileData);
						byte[] data = new byte[20];
						System.arraycopy(fileData, 0, data, 0, data.length);
						SendMessage.appInfo(this.currentDevType, data);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			
		}else if(bt[10] == this.type2){
			if(file2name != null){
				File file = new File( getFilesDir(), this.file2name );
				this.currentUpdateFileNumber = 2;
				try {
					FileInputStream is = new FileInputStream(file);
					try {
						int len = is.available();
						fileData = new byte[len];
						is.read(fileData);
						byte[] data = new byte[20];
						System.arraycopy(fileData, 0, data, 0, data.length);
						SendMessage.appInfo(this.currentDevType, data);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()) {
		// The exit button reports a finished update to Main_Setting through updatehandler with
		// what 3 before closing.
		case R.id.main_set_update_item_exit:
			if(isupdatesucceed){
				if(Main_Setting.updatehandler != null){
					Message msg = Main_Setting.updatehandler.obtainMessage();
					msg.what = 3;
					Main_Setting.updatehandler.sendMessage(msg);
				}
			}
			Main_Setting_DeviceUpdate.this.finish();
			break;
		case R.id.main_set_update_item_reset:
			// Reset is sent only while connected: the dock uses dockReset, and light, socket,
			// sensor and curtain use the two device ID bytes; other IDs send nothing.
			if(Main_HomePage.isConnect){
				if(updateID == 1){
					SendMessage.dockReset();
				}else if(updateID == 4 || updateID == 5 || updateID == 9 || updateID == 11){
					SendMessage.derviceReset(updateDerID1, updateDerID2);
				}
			}
		break;
		}
	}
	
	/**
	 * Dispatches reply frames with byte 7 equal to 1 by the step in byte 8: 1 means ready for an
	 * image, 2 means ready for data, 3 acknowledges a frame and 5 reports the file check. Bytes 8
	 * and 9 are masked to unsigned values first.
	 */
	private void sendUpdateFileToDock(byte[] receive){
		int data8 = receive[8] & 0xff;
		int data9 = receive[9] & 0xff;
		switch (data8) {
			case 1:
				switch(data9){
					case 2:
						showProgressBar(getResources().getString(R.string.main_en_deviceupdate_sendfile),1);
						this.startSendFile(receive);
						break;
				}
				break;
			case 2:
				switch (data9) {
					case 2:
						sendUpdateFilData();
						break;
				}
				break;
			case 3:
				wirteInfoSuccess(receive);
				break;
			case 5:
				checkInfo(receive);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sends the frame at currentLen. For a 1000-byte file this gives frame 0 from offset 256 with
	 * 256 bytes, then frame 1 from 512 with 256 bytes, then frame 2 from 768 with 232 bytes, and
	 * at offset 1000 it asks the device to check the file.
	 */
	private void sendUpdateFilData(){
		if(fileData != null){
			int count = fileData.length -currentLen;
			if(count>=256){
				datalen = 256;
				byte[] data = new byte[datalen];
				System.arraycopy(fileData, currentLen, data, 0, datalen);
				SendMessage.sendFileData(currentDevType,FrameNum, datalen, data);
				// Each send arms a 3-second timer that resends the same frame if no
				// acknowledgement cancels it. The original send is followed by at most three
				// resends; on the fourth pass the last timer is cancelled, the dialog closes and
				// handler2 resets the position.
				if(reSend < 3){
					updateTimer = new Timer();
					updateTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							reSend++;
							sendUpdateFilData();
						}
					}, 3*1000);
				}else{
					if(updateTimer != null){
						updateTimer.cancel();
						updateTimer = null;
						if(pBar != null){
							pBar.dismiss();
							handler2.sendEmptyMessage(0x124);
						}
					}
				}
			}else if(count <256 && count > 0){
				datalen = count;
				byte[] data = new byte[datalen];
				System.arraycopy(fileData, currentLen, data, 0, datalen);
				SendMessage.sendFileData(currentDevType, FrameNum, datalen, data);
				if(reSend < 3){
					updateTimer = new Timer();
					updateTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							reSend++;
							sendUpdateFilData();
						}
					}, 3*1000);
				}else{
					if(updateTimer != null){
						updateTimer.cancel();
						updateTimer = null;
						if(pBar != null){
							pBar.dismiss();
							handler2.sendEmptyMessage(0x124);
						}
					}
				}
			}else if(count<=0){
				SendMessage.checkFileData(currentDevType);
			}
		}
	}
	
	/**
	 * Byte 9 equal to 2 confirms the frame: the retry timer stops, progress is reported from the
	 * offset before advancing, and the next frame is sent right away.
	 */
	private void wirteInfoSuccess(byte[] receive){
		if(receive[9] == 2){
			if(updateTimer != null){
				updateTimer.cancel();
				updateTimer = null;
			}
			progressStatus = currentLen * 100 / fileData.length; 
			handler2.sendEmptyMessage(0x123);
			FrameNum++;
			currentLen = currentLen+datalen;
			reSend = 0;
			sendUpdateFilData();
		}
	}
	
	/**
	 * Byte 9 equal to 2 means the device accepted the file. If fewer files have been sent than
	 * updateNumber, the second type is announced and the same sequence repeats; otherwise the
	 * device is told to apply the update. Byte 9 equal to 3 only resets the position.
	 */
	private void checkInfo(byte[] receive){
		if(receive[9] == 2){
			FrameNum = 0;
			currentLen = 256;
			pBar.dismiss();
			if(currentUpdateFileNumber < updateNumber){
				currentDevType = this.type2;
				sendUpdateType();
			}else{
				// Mode 2 only builds the dialog, so it is shown explicitly on the next line.
				showProgressBar(getResources().getString(R.string.main_en_deviceupdate_updateing), 2);
				pBar.show();
				SendMessage.startUpdate(this.updateID, this.updateDerID1,this.updateDerID2, this.updateType1,this.updateType2);
			}
		}else if(receive[9] == 3){
			FrameNum = 0;
			currentLen = 256;
		}
	}
	
	/**
	 * Searches the device list returned by Main_HomePage.getBtnList for the given ID; the last
	 * match wins and null is returned when none matches.
	 */
	private ButtonObj getBtn(int buttonID) {
		ButtonObj btn = null;
		ArrayList<ButtonObj> btnList = ((DataApplication) getApplication()).getDevices();
		ArrayList<ButtonObj> deviceList = Main_HomePage.getBtnList(btnList);
		int len = deviceList.size();
		for (int i = 0; i < len; i++) {
			if (deviceList.get(i).getID() == buttonID) {
				btn = deviceList.get(i);
			}
		}
		return btn;
	}
	
	/**
	 * After a successful update, copies the newest known version and beta numbers from
	 * DataApplication into the cached dock or device object so the screen data matches the new
	 * firmware. For the dock, the version table is picked by the same version-100 split used in
	 * initFileName.
	 */
	private void initDervice(int typeID){
		switch (typeID) {
		case 1://center
			Dock dock = ((DataApplication) getApplication())
					.getCurrentDock();
			if(updateType1 > 0){
				if (dock != null) {
					int m4ver = dock.getM4Version();
					int m4newver = 0;
					int m4newbeta = 0;
					if(m4ver >= 100){
						m4newver = ((DataApplication) getApplication())
								.getM4100_newversion();
						m4newbeta = ((DataApplication) getApplication())
								.getM4100_newbeta();
					}else{
						m4newver = ((DataApplication) getApplication())
								.getM4_newversion();
						m4newbeta = ((DataApplication) getApplication())
								.getM4_newbeta();
					}
					
					dock.setM4Version(m4newver);
					dock.setM4BetaVersion(m4newbeta);
				}
			}
			if(updateType2 > 0){
				if ((dock != null)) {
					int zbnewver = 0;
					int zbnewbeta = 0;
					int dockzbver = dock.getZBVersion();
					if(dockzbver >= 100){
						zbnewver = ((DataApplication) getApplication())
								.getDockzb100_newversion();
						zbnewbeta = ((DataApplication) getApplication())
								.getDockzb100_newbeta();
					}else{
						zbnewver = ((DataApplication) getApplication())
								.getDockzb_newversion();
						zbnewbeta = ((DataApplication) getApplication())
								.getDockzb_newbeta();
					}
					
					dock.setZBVersion(zbnewver);
					dock.setZBBetaVersion(zbnewbeta);
				}
			}
			break;
		case 4:// lamp
			// Device IDs combine two bytes, for example updateDerID1 2 and updateDerID2 5 give
			// 2*256+5 = 517.
			ButtonObj btnLamp = this.getBtn(this.updateDerID1*256+this.updateDerID2);
			if(btnLamp != null){
				int newLampVer = ((DataApplication) getApplication())
						.getLighting_newversion();
				int newLampBeta = ((DataApplication) getApplication())
						.getLighting_newbeta();
				btnLamp.setVersion(newLampVer);
				btnLamp.setBetaVersion(newLampBeta);
			}
			break;
		case 5://socket
			ButtonObj btnSocket = this.getBtn(this.updateDerID1*256+this.updateDerID2);
			if(btnSocket != null){
				int newSocketVer = ((DataApplication) getApplication())
						.getSocket_newversion();
				int newSocketBeta = ((DataApplication) getApplication())
						.getSocket_newbeta();
				btnSocket.setVersion(newSocketVer);
				btnSocket.setBetaVersion(newSocketBeta);
			}
			break;
		case 7:
			ButtonObj btnAC = this.getBtn(this.updateDerID1 * 256 + this.updateDerID2);
			if(this.updateType1 >0){
				if (btnAC != null) {
					int newmcuver = ((DataApplication) getApplication())
							.getHT100mcu_newversion();
					int newmcubeta = ((DataApplication) getApplication())
							.getHT100mcu_newbeta();
					btnAC.setMCUVer(newmcuver);
					btnAC.setMcuBeta(newmcubeta);
				}
			}
			if(this.updateType2 >0){
				if (btnAC != null) {
					int newzbver = ((DataApplication) getApplication())
							.getHT100dsp_newversion();
					int newzbbeta = ((DataApplication) getApplication())
							.getHT100dsp_newbeta();
					btnAC.setDSPVer(newzbver);
					btnAC.setDspBeta(newzbbeta);
				}
			}
			break;
		case 9:// sensor
			ButtonObj btnTH = this.getBtn(this.updateDerID1*256+this.updateDerID2);
			if(btnTH != null){
				int newsensorver = ((DataApplication) getApplication())
						.getTHsensor_newversion();
				int newsensorbeta = ((DataApplication) getApplication())
						.getTHsensor_newbeta();
				btnTH.setVersion(newsensorver);
				btnTH.setBetaVersion(newsensorbeta);
			}
			break;
		case 11:
			ButtonObj btnCurtain = this.getBtn(this.updateDerID1*256+this.updateDerID2);
			if(btnCurtain != null){
				int newversion = ((DataApplication) getApplication())
						.getCurtain_newversion();
				int newbeta = ((DataApplication) getApplication())
						.getCurtain_newbeta();
				btnCurtain.setVersion(newversion);
				btnCurtain.setBetaVersion(newbeta);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Receives raw device frames as byte[] in msg.obj and branches first on byte 6 and then on
	 * bytes 7 to 9.
	 */
	public class myHandler extends Handler {
		public myHandler() {

		}
		@Override
		public void handleMessage(Message msg) {
			byte[] bt = ((byte[]) msg.obj);
			int data6 = bt[6];
			int data8 = 0;
			switch (data6) {
				// Reset result from a device: step 16 with byte 9 equal to 2 or 3 shows the
				// success or failure toast.
				case 3:
					data8 = bt[8] & 0xff;
					switch (data8) {
					case 16:
						if(bt[9] == 2){
							Toast.makeText(Main_Setting_DeviceUpdate.this, getResources().getString(R.string.main_en_deviceupdate_reset_succeed), 1).show();
						}else if(bt[9] == 3){
							Toast.makeText(Main_Setting_DeviceUpdate.this, getResources().getString(R.string.main_en_deviceupdate_reset_failure), 1).show();
						}
						break;
					default:
						break;
					}
					break;
				case 2:
					// Dock reset result: byte 7 equal to 0 and byte 8 equal to 7 show the success
					// toast only when byte 9 is 2.
					switch (bt[7]) {
                    case 0:
                        switch (bt[8]) {
                            case 7:
                                if(bt[9] == 2){
                                    Toast.makeText(Main_Setting_DeviceUpdate.this, getResources().getString(R.string.main_en_deviceupdate_reset_succeed), 1).show();
                                }
                                break;
                        }
                        break;
                }
					break;
				// Byte 7 equal to 1 carries the transfer handshake; 2 carries the update outcome
				// in step 1 or the device-side progress percentage in byte 13 in step 7.
				case 5:
					switch (bt[7]) {
						case 1:
							sendUpdateFileToDock(bt);
							break;
						case 2:
							switch (bt[8]) {
								case 1:
									if (bt[9] == 2) {
										isupdatesucceed = true;
										// Success path: cached versions are refreshed, progress is
										// set to 100, the offer list is hidden and the shown
										// version becomes newver.
										initDervice(updateID);
										progressStatus = 100;
										handler2.sendEmptyMessage(0x123);
										pBar.dismiss();
										line1.setVisibility(View.VISIBLE);
										line2.setVisibility(View.VISIBLE);
										updateItem_lv.setVisibility(View.GONE);
										updateItem_text2.setText(newver);
										Toast.makeText(Main_Setting_DeviceUpdate.this, getResources().getString(R.string.main_en_deviceupdate_update_succeed), 1).show();
									}else if (bt[9] == 3) {
										pBar.dismiss();
										Toast.makeText(Main_Setting_DeviceUpdate.this, getResources().getString(R.string.main_en_deviceupdate_update_failure), 1).show();
									}
									break;
								case 7:
									progressStatus = bt[13] & 0xff;
									handler2.sendEmptyMessage(0x123);
									break;
							}
							break;
					}
					break;
			}
			super.handleMessage(msg);
		}
	}

}
