/*
 * Drives a USB playback control screen. Its buttons build fixed 25-byte command frames that are
 * sent through Main_HomePage's TCP client, and a Handler registered with Main_HomePage reloads the
 * repeat-mode and song-name labels from shared preferences when matching frames arrive.
 * onActivityCreated sets up the views, preferences, optional click sound and handler, so onClick,
 * initText and the handler depend on it having run first. The labels are also reloaded on every
 * resume.
 */
package cn.DalviTo.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;

public class Main_Fragment_USB extends Fragment implements View.OnClickListener{
	
	private Button mPervious;
	private Button mPlay;
	private Button mNext;
	private Button mRepeat;
	private Button mMusic;
	private TextView mSongName;
	
	/**
	 * True means the next play press sends code 1 and shows the pause image; false means it sends
	 * code 2 and shows the play image.
	 */
	private boolean isPlay = true;
	
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private Resources resources;
	private SoundPool sp;
	private int btnMusic;
	/**
	 * Two values from DataApplication whose low bytes fill bytes 14 and 15 of every command frame.
	 */
	private int[] id;
	/** 接受Main_HomePage中网络连接线程数据处理的类 */
	private myHandler myhandler;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPervious = (Button) getView().findViewById(R.id.main_ht_usb_previous);
		mPlay = (Button) getView().findViewById(R.id.main_ht_usb_play);
		mNext = (Button) getView().findViewById(R.id.main_ht_usb_next);
		mRepeat = (Button) getView().findViewById(R.id.main_ht_usb_repeat);
		mMusic = (Button) getView().findViewById(R.id.main_ht_usb_song);
		mSongName = (TextView) getView().findViewById(R.id.main_ht_usb_songname);

        // Gives 18 for an argument of 5 (see getTextSize).
        mSongName.setTextSize(getTextSize(5));
        mRepeat.setTextSize(getTextSize(5));
        mMusic.setTextSize(getTextSize(5));

		DataApplication app = ((DataApplication) getActivity().getApplication());	
		id = app.getBtnID();		
		settings = getActivity().getSharedPreferences("smarthome_file", 0);
		editor = settings.edit();
		resources = getResources();
		
		mPervious.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mRepeat.setOnClickListener(this);
		mMusic.setOnClickListener(this);
		
		// A stored 0 means no click sound: sp stays null and onClick skips playback. A value n
		// above 0 selects MyData.btnSound[n-1].
		int index = settings.getInt("sound1", 0);
		if(index>0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(getActivity().getApplicationContext(), 
					MyData.btnSound[index-1], 5);
		}
		initText();
		
		myhandler=new myHandler();
		// Hands the handler to Main_HomePage so that incoming frames reach handleMessage on this
		// fragment.
		Main_HomePage.setUSBHandler(myhandler);
	}

    private int getTextSize(int textSize){
        int temp_width = MainActivity.mDisplayWidth;
        int temp_height = MainActivity.mDisplayHeight;
        if(temp_width<=temp_height){
            temp_width = temp_height;
        }
        // The display size cancels out (w / (w*0.27) is 1/0.27), so the result is textSize/0.27
        // truncated: 5 → 18.518… → 18.
        return (int) (textSize*(float)(temp_width/(temp_width*0.27)));
    }

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_ht100_usborsd, container, false);
	}
	
	/**
	 * 发送USB播放按键命令
	 * @param btncount 按键码
	 */
	private void sdBtnCmd(int btncount)
	{
		// A new array is all zeros, so unset bytes stay 0 and byte 24 starts at 0 before the sum
		// loop.
		byte[] message = new byte[25];
		//根据组成数据格式
		message[0]=(byte)0xEE;
		message[1]=(byte)0x44;
		message[2]=0;
		message[3]=0;
		message[4]=0;
		message[5]=0x12;
		message[6]=(byte)0x2;
		message[7]=(byte)0x5;
		message[8]=(byte)0x2;
		message[9]=(byte)0x1;
		message[10]=0;
		message[11]=0;
		message[12]=0;
		message[13]=0;
		message[14]=(byte)id[0];
		message[15]=(byte)id[1];
		message[16]=(byte)0xFF;
		message[17]=(byte)0x55;
		message[18]=(byte)0x0;
		message[19]=(byte)0x3;
		message[20]=(byte)0x1;
		message[21]=(byte)0x5;
		message[22]=(byte)btncount;
		// Sums bytes 19 to 22. For btncount 1 this is 3+1+5+1 = 10.
		message[23]=(byte)(message[19]+message[20]+message[21]+message[22]);
		
		// Adds bytes 2 through 23 into byte 24. The compound += narrows to byte, so the total
		// wraps modulo 256.
		for(int k=2;k<24;k++)
			message[24]+= message[k];

		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);

		//设定标识符
        Main_HomePage.isResend = false;
		// The frame is sent as a one-element list.
		Main_HomePage.TcpCilent.send(list);
	}
	
	@Override
	public void onClick(View view) {
		
		if(sp!=null) {
			sp.play(btnMusic, 1, 1, 0, 0, 1);
		}
		int viewID = view.getId();
		
		switch(viewID) {
		case R.id.main_ht_usb_previous:
			// Each command is sent only while Main_HomePage.isConnect is true. Previous sends code
			// 4 and next sends code 5.
			if(Main_HomePage.isConnect)
				sdBtnCmd(4);
			break;
		case R.id.main_ht_usb_play:
			// The image and isPlay toggle even when nothing is sent, so while offline they can
			// drift from the real player state.
			if(isPlay) {
				if(Main_HomePage.isConnect)
					sdBtnCmd(1);
				mPlay.setBackgroundDrawable(resources.getDrawable(R.drawable.info_main_pasue));
				isPlay = false;
			} else {
				if(Main_HomePage.isConnect)
					sdBtnCmd(2);
				mPlay.setBackgroundDrawable(resources.getDrawable(R.drawable.info_main_play));
				isPlay = true;
			}
			break;
		case R.id.main_ht_usb_next:
			if(Main_HomePage.isConnect)
				sdBtnCmd(5);
			break;
		case R.id.main_ht_usb_repeat:
			// Both screens use request code 0. onResume reloads the labels when this fragment
			// comes back to the front.
			Intent intent = new Intent(getActivity(), Main_HT100_USB_PlayMode.class);
        	startActivityForResult(intent, 0); 
			break;
		case R.id.main_ht_usb_song:
			Intent intent1 = new Intent(getActivity(), Main_HT100_USB_MyMusic.class);
        	startActivityForResult(intent1, 0); 
			break;
		default:
			break;
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		initText();
	}
	
	private void initText() {
		
		settings.getInt("ht_checkid", 0);
		/** 初始化控件 */
		String repeat = settings.getString("ht_usb_repeat_text", "");
		// An empty stored text falls back to the main_usb_normal string.
		if("".equals(repeat))
			repeat = resources.getString(R.string.main_usb_normal);
		mRepeat.setText(repeat);
		
		String musicName = settings.getString("song_name", "");
		mSongName.setText(musicName);
	}
	
	private void change_SDMode() {
		/** 初始化控件 */
		String text = settings.getString("ht_usb_repeat_text", "");
		// Unlike initText, this shows an empty stored text as is.
		mRepeat.setText(text);
	}
	
	private void change_music_name() {
		/** 初始化控件 */
		String musicName = settings.getString("song_name", "");
		mSongName.setText(musicName);
	}
	
	/** 网络连接成功后对收到的数据进行处理的类 */
	public class myHandler extends Handler{
		/** 构造函数 */
		public myHandler(){ }
		
		/** 对数据进行处理 */
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a byte array of at least 23 bytes, or the cast or indexing throws.
			byte[] buf=(byte[])msg.obj;
			// Only frames with byte 6 = 2 and byte 7 = 5, the same values placed in outgoing
			// commands, are examined further.
			switch(buf[6])
			{
			case 2:
				switch(buf[7])
				{
				case 5:
					// 0x31 reloads the song name and 0x27 reloads the repeat text. Any other value
					// changes nothing.
					switch(buf[22]) {
					case 0x31:
						change_music_name();
						break;
					case 0x27:
						change_SDMode();
						break;
					}
					super.handleMessage(msg);
					break;
				
				default:
					super.handleMessage(msg);
					break;
				}
				break;
			
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
}
