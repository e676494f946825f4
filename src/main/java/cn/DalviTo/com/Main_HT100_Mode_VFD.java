/*
 * Lets the user pick one of four options, from the string resources main_mode_close,
 * main_mode_low, main_mode_mid and main_mode_hight, and marks the chosen row with a check image.
 * The initial choice comes from byte 0 of getHostMode when connected and is otherwise 0. Each row
 * tap rebuilds listItem, refreshes the adapter and, when connected, sends the row index through
 * Main_HomePage.TcpCilent. Replies of type 0x0a posted to the static mHandler set the choice the
 * same way, so mVFD and listItem are shared by the click listener and the handler.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * HT100机型前显设置
 */
public class Main_HT100_Mode_VFD extends Activity implements View.OnClickListener{
	private Button mBack, mFinish;
	private TextView mTitle;
	private CornerListView mLv;
	private AdapterModel3 adapter = null;
	/**
	 * Holds one map per option, with keys "text" and "image"; the adapter holds this same list, so
	 * it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private String[] myText;
	private int[] id = new int[2];
	/**
	 * Index 0..3 of the checked row, which is also the value that gets sent.
	 */
	private int mVFD = 0;
	private Resources resources;
	/**
	 * Non-null only between onCreate and onDestroy.
	 */
	public static myHandler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ht100_mode_setvfd);
		mHandler = new myHandler();
		resources = getResources();
		id = ((DataApplication)getApplication()).getBtnID();
		findview();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
	}
	
	@Override
	public void finish() {
		super.finish();
		if(Integer.valueOf(Build.VERSION.SDK)>5){
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}	
	}
	
	/**
	 * Uses the same scaling as the surround screen: about 3.70 times size after truncation, so 5
	 * gives 18.
	 */
	private int getTextSize(int size){
		int num = MainActivity.mDisplayWidth>MainActivity.mDisplayHeight?
				MainActivity.mDisplayWidth:MainActivity.mDisplayHeight;
		float a = (float)(num/(num*0.27));
		int s = (int)((float)size*a);
		return s;
	}
	
	private void findview(){
		mTitle = (TextView)findViewById(R.id.main_ht100_mode_setvfd_title);
		mBack = (Button)findViewById(R.id.main_ht100_mode_setvfd_back);
		mFinish = (Button)findViewById(R.id.main_ht100_mode_setvfd_finish);
		
		mTitle.setTextSize(getTextSize(5));
		mFinish.setTextSize(getTextSize(5));
		
		mBack.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		
		mLv = (CornerListView)findViewById(R.id.main_ht100_mode_vfd_lv);
		myText = new String[]{resources.getString(R.string.main_mode_close),
				resources.getString(R.string.main_mode_low),
				resources.getString(R.string.main_mode_mid),
				resources.getString(R.string.main_mode_hight)};
		if(Main_HomePage.isConnect){
			byte[] b = ((DataApplication)getApplication()).getHostMode();
			// Values outside 0..3 become 0, the first option.
			if(b[0]<=3&&b[0]>=0){
				mVFD = b[0]&0xff;
			}else{
				mVFD = 0;
			}
		}
		for (int i = 0; i < myText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", myText[i]);
			// Only the row matching mVFD gets the check drawable; the other rows store null.
			if (i == mVFD) {
				map.put("image", R.drawable.eq_check);
			} else {
				map.put("image", null);
			}
			listItem.add(map);
		}
		adapter = new AdapterModel3(getApplicationContext(), listItem);
		mLv.setAdapter(adapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// The row position is used directly as the value, so the row order decides what is
				// sent.
				mVFD = position;
				if (listItem != null) {
					listItem.clear();
					for (int i = 0; i < myText.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("text", myText[i]);
						if (i == mVFD) {
							map.put("image", R.drawable.eq_check);
						} else {
							map.put("image", null);
						}
						listItem.add(map);
					}
					adapter.notifyDataSetChanged();
				}
				if(Main_HomePage.isConnect){
					sendVFDData(position);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_ht100_mode_setvfd_back:
			finish();
			break;
		case R.id.main_ht100_mode_setvfd_finish:
		{
			Message msg = new Message();
			msg.what = 0;
			finish();
			// Unlike back, finish also notifies Main_HT100_Mode.handler with what 0 when that
			// handler exists.
			if(Main_HT100_Mode.handler!=null){
				Main_HT100_Mode.handler.sendMessage(msg);
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a 25-byte packet: a fixed header, the id bytes at 14 and 15, the choice at 22, the
	 * choice plus 0x0b at 23 and the byte-wrapped sum of bytes 2..23 at 24. Choosing row 3 puts
	 * 0x0e at byte 23.
	 */
	private void sendVFDData(int i){
		byte[] mode = new byte[25];
		mode[0] = (byte) 0xee;
		mode[1] = (byte) 0x44;
		mode[2] = (byte) 0x00;
		mode[3] = (byte) 0x00;
		mode[4] = (byte) 0x00;
		mode[5] = (byte) 0x12;
		mode[6] = (byte) 0x02;
		mode[7] = (byte) 0x05;
		mode[8] = (byte) 0x02;
		mode[9] = (byte) 0x01;
		mode[10] = (byte) 0x00;
		mode[11] = (byte) 0x00;
		mode[12] = (byte) 0x00;
		mode[13] = (byte) 0x00;
		mode[14] = (byte) id[0];
		mode[15] = (byte) id[1];
		mode[16] = (byte) 0xff;
		mode[17] = (byte) 0x55;
		mode[18] = (byte) 0x00;
		mode[19] = (byte) 0x03;
		mode[20] = (byte) 0x01;
		mode[21] = (byte) 0x07;
		mode[22] = (byte) i;
		mode[23] = (byte) (i+0x0b);
		// checksum over bytes 2..23
		for(int j=2;j<24;j++){
			mode[24] += mode[j];
		}
		ArrayList<byte[]> arrayList = new ArrayList<byte[]>();
		arrayList.add(mode);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(arrayList);
	}
	
	public class myHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			byte[] b = (byte[])msg.obj;
			// Only type 0x0a is handled, and only when the reply is long enough to hold b[24]; the
			// list is rebuilt exactly as on a row tap, but nothing is sent.
			switch(b[22]){
			case 0x0a:
				if(b.length>=25){
					if(b[24]>=0&&b[24]<=3){
						mVFD = b[24];
					}else{
						mVFD = 0;
					}
					if (listItem != null) {
						listItem.clear();
						for (int i = 0; i < myText.length; i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("text", myText[i]);
							if (i == mVFD) {
								map.put("image", R.drawable.eq_check);
							} else {
								map.put("image", null);
							}
							listItem.add(map);
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}
}
