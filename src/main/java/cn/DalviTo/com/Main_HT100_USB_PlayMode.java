/*
 * Lets the user choose one of six playback modes for the USB source and sends the choice to the
 * remote device. onCreate loads the labels and builds a list with a check image on the mode saved
 * as "ht_usb_repeat_id", then reads the button IDs from DataApplication into id. Tapping a row
 * saves the index and its label, refills the rows with the check moved, and sends a 26-byte frame
 * carrying the mode through Main_HomePage.TcpCilent. initLvItem must run after mModeText is
 * filled, since it reads that array.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_HT100_USB_PlayMode extends Activity implements View.OnClickListener{
	
	private CornerListView mMode_listview; 
	private AdapterModel3 adapter;
	private Button mMode_back;
	private TextView mMode_title;
	private Resources resources;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Source device ID pair copied into each frame; it is filled after initView returns, but is
	 * only read when a row is tapped.
	 */
	private int[] id;
	/**
	 * Mode labels in list order; a row's position is the mode value that is saved and sent, so the
	 * order must stay as listed.
	 */
	private String[] mModeText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_ht100_usb_playmode);
		resources = getResources();
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
        editor = settings.edit();
        
		initView();
		
		id = ((DataApplication)this.getApplication()).getBtnID();
	}
	
	//根据屏幕宽度，动态设置Textview的字体大小
    private int getTextSize(int fontSize) {
    	int displayWidth = MainActivity.mDisplayWidth;
    	int displayHeight= MainActivity.mDisplayHeight;
    	int width = displayWidth >= displayHeight ? displayWidth : displayHeight;
    	double wRate = 0.27;
    	float widthRate = (float)(width/(width*wRate));
    	float desity = fontSize * widthRate;
    	return (int)desity;
    }

	private void initView() {

		mMode_listview = (CornerListView)findViewById(R.id.main_ht100_usb_playmode_listview);
		mMode_back = (Button)findViewById(R.id.main_ht100_usb_palymode_back);
		mMode_title= (TextView)findViewById(R.id.main_ht100_usb_playmode_title);
		
		//设置相应控件的字体大小
        mMode_back.setTextSize(this.getTextSize(5));
        mMode_title.setTextSize(this.getTextSize(5));
		
		//listview中的数据数组
		mModeText = new String[]{
				resources.getString(R.string.main_usb_normal),			//normal--0
				resources.getString(R.string.main_usb_random_file),     //随机播放文件--1
				resources.getString(R.string.main_usb_random_all),      //随机播放曲库--2
				resources.getString(R.string.main_usb_repeat_one),      //重复播放一首--3
				resources.getString(R.string.main_usb_repeat_file),     //重复播放文件--4
				resources.getString(R.string.main_usb_repeat_all)       //重复播放曲库--5
		};
		
		//按钮点击事件
		mMode_back.setOnClickListener(this);
		
		settings.getInt("ht_checkid", 0);
		//获取当前的播放模式
		int state = settings.getInt("ht_usb_repeat_id", 0);
		// A saved index outside 0 to 5 leaves every row without a check.
		initLvItem(state);
		mMode_listview.setAdapter(adapter);
		mMode_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				editor.putInt("ht_usb_repeat_id", position);
				editor.putString("ht_usb_repeat_text", mModeText[position]);
				editor.commit();
				// listItem is the list passed to the adapter, so it is cleared and refilled in
				// place and then notifyDataSetChanged is called.
				if(listItem != null){
					listItem.clear();
					for(int i = 0; i<mModeText.length; i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("text", mModeText[i]);
						if(i == position)
							map.put("image", R.drawable.eq_check);
						else
							map.put("image", null);
						listItem.add(map);
					}
					adapter.notifyDataSetChanged();
				}
				
		        /*************发送设置播放模式的命令****************/
				byte[] byte3 = new byte[26];
				byte3[0] = (byte)0xEE;//包头
				byte3[1] = (byte)0x44;//命令
				byte3[2] = (byte)0x00;//协议，暂设为0
				byte3[3] = (byte)0x00;
				byte3[4] = (byte)0x00;
				byte3[5] = (byte)0x13;// 19个字节长度
				byte3[6] = (byte)0x02;// 目的设备类型
				byte3[7] = (byte)0x05;
				byte3[8] = (byte)0x02;// 源设备类型
				byte3[9] = (byte)0x01;
				byte3[10] = (byte)0x00;// 目的设备ID
				byte3[11] = (byte)0x00;
				byte3[12] = (byte)0x00;
				byte3[13] = (byte)0x00;
				byte3[14] = (byte)id[0];// 源设备ID
				byte3[15] = (byte)id[1];
				byte3[16] = (byte)0xFF;// 操作类型
				byte3[17] = (byte)0x55;
				byte3[18] = (byte)0x00;// 数据区[HT100 MYSTYLE数据格式]==>数据长度
				byte3[19] = (byte)0x04;
				byte3[20] = (byte)0x01;
				byte3[21] = (byte)0x05;
				byte3[22] = (byte)0x08;
				byte3[23] = (byte)position;  //播放模式
				// Byte 24 is the mode plus 0x12: mode 3 gives 0x15.
				byte3[24] = (byte)(position + 0x12);
				byte3[25] = (byte)0x00;// 校验和
				// The checksum adds bytes 2 through 24 into byte 25; byte addition wraps, so it
				// keeps the sum modulo 256, e.g. bytes totalling 0x1A3 store 0xA3.
				for(int i=2;i<25;i++){
					byte3[25] += byte3[i];
				}
				ArrayList<byte[]> list = new ArrayList<byte[]>();
				list.add(byte3);
				Main_HomePage.isResend = false;
				Main_HomePage.TcpCilent.send(list);
			}
			
		});
	}
	
    //按钮点击事件的监听
	@Override
	public void onClick(View v) {
		// Only the back button is routed here, and it closes the screen.
		switch (v.getId()) {
		case R.id.main_ht100_usb_palymode_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	//初始化listview的数据
	private void initLvItem(int mCurrentID){
		listItem = new ArrayList<HashMap<String, Object>>();
		for(int i = 0; i<mModeText.length; i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mModeText[i]);
			if(i == mCurrentID){
				map.put("image", R.drawable.eq_check);
			}
			else{
				map.put("image", null);
			}
			listItem.add(map);
		}
		adapter = new AdapterModel3(getApplicationContext(),listItem);
	}
	
}
