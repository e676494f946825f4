/*
 * Shows the song list of the current music source, USB or SD as chosen by the saved "ht_checkid"
 * value, and lets the user pick a song. onCreate opens the shared "smarthome_file" preferences,
 * then initView pulls the name and data lists from DataApplication, marks the last chosen index
 * and wires up the list and back button. A tap highlights the row and, when
 * Main_HomePage.isConnect is set, sends a play command built from that song's stored bytes. It
 * then saves the song name and index for the next visit.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.MyMusicAdapter;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.SideBar;

import java.util.ArrayList;

public class Main_HT100_USB_MyMusic extends Activity {
	
	private CornerListView mMusic_lsitView;
	private TextView mMusic_title;
	private Button mMusic_back;
	private SideBar mMusic_sidBar;
	
	private MyMusicAdapter myMusicAdapter;
	
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
	private ArrayList<String> mMusic_nameList;
	private ArrayList<byte[]> mMusic_dataList;
	/**
	 * Index of the highlighted song; it stays -1 when the source is neither 7 nor 8, so no row is
	 * marked.
	 */
	private int mMusic_count = -1;
	private int state = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ht100_usb_music);
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
        editor = settings.edit();
		initView();
	}
	
	//根据屏幕宽度，动态设置Textview的字体大小
    private int getTextSize(int fontSize) {
    	int displayWidth = MainActivity.mDisplayWidth;
    	int displayHeight= MainActivity.mDisplayHeight;
    	int width = displayWidth >= displayHeight ? displayWidth : displayHeight;
    	double wRate = 0.27;
    	// Width cancels out, so the result is fontSize divided by 0.27, truncated: fontSize 5
    	// gives 18.5, returned as 18.
    	float widthRate = (float)(width/(width*wRate));
    	float desity = fontSize * widthRate;
    	return (int)desity;
    }
    
	private void initView() {

		mMusic_back = (Button)findViewById(R.id.main_ht100_usb_music_back);
		mMusic_title= (TextView)findViewById(R.id.main_ht100_usb_music_title);
		
		//设置相应控件的字体大小
        mMusic_back.setTextSize(this.getTextSize(5));
        mMusic_title.setTextSize(this.getTextSize(5));
		
		mMusic_lsitView = (CornerListView)findViewById(R.id.main_ht100_usb_music_listview);
		mMusic_sidBar = (SideBar)findViewById(R.id.main_ht100_usb_music_sidebar);
		
		//读取保存的输入源，来判断当前是那个曲库
		state = settings.getInt("ht_checkid", 0);
		
		System.out.println("当前是那个输入源:"+state);
		
		//根据请求状态设置显示内容
		if(state == 7){
			// Only source values 7 and 8 load lists, and both read the same saved index
			// "mymusic_id"; any other value leaves both lists null.
			mMusic_count = settings.getInt("mymusic_id", 0);
			mMusic_nameList = ((DataApplication)getApplication()).getUsbFileName();
			mMusic_dataList = ((DataApplication)getApplication()).getUsbFileList();
		}else if(state == 8){
			mMusic_count = settings.getInt("mymusic_id", 0);
			mMusic_nameList = ((DataApplication)getApplication()).getSdFileName();
			mMusic_dataList = ((DataApplication)getApplication()).getSdFileList();
		}
		
		myMusicAdapter = new MyMusicAdapter(this, mMusic_nameList);
		myMusicAdapter.setCurrentID(mMusic_count);
		mMusic_lsitView.setAdapter(myMusicAdapter);
		mMusic_sidBar.setListView(mMusic_lsitView);
		
		//按钮监听事件-返回前一个页面
		mMusic_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		//条目监听事件
		mMusic_lsitView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				//刷新当前选中的歌曲
				if(position != mMusic_count){
					myMusicAdapter.setCurrentID(position);
					myMusicAdapter.notifyDataSetChanged();
				}
				mMusic_count = position;
				if(Main_HomePage.isConnect){
					//点击播放的时候，如果有连接网络时，则发送数据
					int[] id = ((DataApplication)getApplication()).getBtnID();
					// Bytes 24 to 31 of the song's record form the play payload, so each record
					// must be at least 32 bytes long or arraycopy throws.
					byte[] clickBytes = mMusic_dataList.get(position);
					byte[] byte3 = new byte[8];
					System.arraycopy(clickBytes, 24, byte3, 0, byte3.length);
					SendMessage.playMusicCMD(byte3, id);
				}
				// Saving runs whether or not a command was sent; any exception while writing is
				// dropped, which leaves the previously saved values.
				try {
					editor.putString("song_name", mMusic_nameList.get(position));
					editor.putInt("mymusic_id", mMusic_count);
					editor.commit();
				} catch (Exception e) {
				}
			}
		});
	}
}
