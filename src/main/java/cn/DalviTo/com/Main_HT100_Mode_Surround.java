/*
 * Lets the user view and change a connected device's surround settings: three on/off switches
 * (elac, surround, bass), one of four modes and a low-pass value set by a seek bar. On create,
 * when Main_HomePage.isConnect is set, the widgets are filled from the cached byte array returned
 * by getHostMode. After that, each user change builds a fixed-layout packet and hands it to
 * Main_HomePage.TcpCilent, and replies posted to the static mHandler update the same fields and
 * widgets. The elac, surround and bass fields are shared by the switch listeners and the handler,
 * so each switch packet carries all three current states.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.DalviTo.Tool.SwitchView;
import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;

public class Main_HT100_Mode_Surround extends Activity implements View.OnClickListener{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists;
	 * messages posted to it must carry a byte array in obj.
	 */
	public static myHandler mHandler = null;
	private TextView mTitle;
	private Button mBack, mFinish;
	private TextView elactext,surroundtext,basstext,lpftext;
	private SwitchView melacBox, msurroundBox, mbassBox;
	private RadioGroup mMode_group;
	private RadioButton[] mBtns = new RadioButton[4];
	private SeekBar mLPF_SeekBar;
	private TextView mLPF_TextView;
	private String mVolue;
	private RelativeLayout mLPFLayout;
	/**
	 * Two values from getBtnID, copied into bytes 14 and 15 of every outgoing packet.
	 */
	private int[] id = new int[2];
	/**
	 * Each holds 0 or 1; inputs outside that range are stored as 0.
	 */
	private int elac,surround,bass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ht100_mode_setsurround);
		id = ((DataApplication)getApplication()).getBtnID();
		mHandler = new myHandler();
		findview();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
	}	
	
	/**
	 * The factor num/(num*0.27) is always 1/0.27, about 3.70, whatever the display size: after
	 * truncation, 4 gives 14, 5 gives 18 and 6 gives 22. If both display sizes are 0, the division
	 * is 0/0.0, which is NaN, and the result is 0.
	 */
	private int getTextSize(int size){
		int num = MainActivity.mDisplayWidth>MainActivity.mDisplayHeight?
				MainActivity.mDisplayWidth:MainActivity.mDisplayHeight;
		float a = (float)(num/(num*0.27));
		int s = (int)((float)size*a);
		return s;
	} 
	
	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a string and is parsed here; the custom transition is applied only
		// above 5.
		if(Integer.valueOf(Build.VERSION.SDK)>5){
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}	
	}

	private void findview() {
		mTitle = (TextView)findViewById(R.id.main_ht100_mode_setsurround_title);
		mBack = (Button)findViewById(R.id.main_ht100_mode_setsurround_back);
		mFinish = (Button)findViewById(R.id.main_ht100_mode_setsurround_finish);
		elactext = (TextView)findViewById(R.id.main_mode_elac);
		surroundtext = (TextView)findViewById(R.id.main_mode_surround);
		basstext = (TextView)findViewById(R.id.main_mode_bass);
		lpftext = (TextView)findViewById(R.id.main_mode_lpf);
		mLPF_TextView = (TextView)findViewById(R.id.main_mode_lpfvalue);
		int textsize1 = getTextSize(4);
		int textsize2 = getTextSize(5);
		int textsize3 = getTextSize(6);
		System.out.println("textsize是:"+textsize1+" "+textsize2+" "+textsize3+"   "+MainActivity.mDisplayHeight);
		mTitle.setTextSize(getTextSize(5));
		mFinish.setTextSize(getTextSize(5));
		elactext.setTextSize(getTextSize(4));
		surroundtext.setTextSize(getTextSize(4));
		basstext.setTextSize(getTextSize(4));
		lpftext.setTextSize(getTextSize(4));
		mLPF_TextView.setTextSize(getTextSize(4));
		
		
		
		mLPF_SeekBar = (SeekBar)findViewById(R.id.main_mode_lpfseekbar);
		mLPFLayout = (RelativeLayout)findViewById(R.id.main_mode_lpflayout);
		melacBox = (SwitchView)findViewById(R.id.main_mode_elaccheck);
		msurroundBox = (SwitchView)findViewById(R.id.main_mode_surroundcheck);
		mbassBox = (SwitchView)findViewById(R.id.main_mode_basscheck);
		mMode_group = (RadioGroup)findViewById(R.id.main_mode_modegroup);
		for(int i=0;i<mBtns.length;i++){
			// Button i is looked up by MyData.modeGroup[i], so the array index matches the mode
			// number 0..3 used by onClick and the handler.
			mBtns[i] = (RadioButton)findViewById(MyData.modeGroup[i]);
			mBtns[i].setOnClickListener(this);
			mBtns[i].setTextSize(getTextSize(4));
		}
		// Without a connection nothing is read and all three flags start at 0; the switches, radio
		// group and seek bar keep their layout defaults.
		if(Main_HomePage.isConnect){
			byte[] b = ((DataApplication)getApplication()).getHostMode();
			// b[1] to b[3] hold the three switch flags; any value other than 0 or 1 becomes 0,
			// which is off.
			if(b[1]<=1&&b[1]>=0){
				elac = b[1];
			}else{
				elac = 0;
			}
			melacBox.setState(elac==0?false:true);
			
			if(b[2]<=1&&b[2]>=0){
				surround = b[2];
			}else{
				surround = 0;
			}
			msurroundBox.setState(surround==0?false:true);
			
			if(b[3]<=1&&b[3]>=0){
				bass = b[3];
			}else{
				bass = 0;
			}
			mbassBox.setState(bass==0?false:true);
			
			// Mode values outside 0..3 fall back to the first mode entry.
			if(b[4]>3||b[4]<0){
				mMode_group.check(MyData.modeGroup[0]);
			}else{
				mMode_group.check(MyData.modeGroup[b[4]]);
			}
			
			// The mask reads the byte as 0..255 instead of signed; the seek bar is offset by 40,
			// so a stored 120 becomes progress 80.
			mLPF_TextView.setText(String.valueOf(b[5]&0xff));
			mLPF_SeekBar.setProgress((b[5]&0xff)-40);
			
			// Hiding happens only here in the connected branch, and only when the stored bass flag
			// is 0.
			if(bass==0){
				mLPFLayout.setVisibility(View.GONE);
			}
		}else{
			bass = 0;
			surround = 0;
			elac = 0;
		}
		mBack.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		
		// The listeners are attached after the stored values are applied above, so restoring the
		// initial progress sends nothing.
		mLPF_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// the seek bar starts at an LPF value of 40
				int volue = progress+40;
				mVolue = String.valueOf(volue);
				mLPF_TextView.setText(mVolue);
				if(Main_HomePage.isConnect){
					sendLPF(volue);
				}
			}
		});
		
		// Each switch listener moves its switch with toggleSwitch, updates its own flag and sends
		// all three flags, so the other two fields must already hold the current state.
		melacBox.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			
			@Override
			public void toggleToOn() {
				melacBox.toggleSwitch(true);
				elac = 1;
				if(Main_HomePage.isConnect){
					sendarroundData(elac,surround,bass);
				}
			}
			
			@Override
			public void toggleToOff() {
				melacBox.toggleSwitch(false);
				elac = 0;
				if(Main_HomePage.isConnect){
					sendarroundData(elac,surround,bass);
				}
			}
		});
		
		msurroundBox.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			
			@Override
			public void toggleToOn() {
				msurroundBox.toggleSwitch(true);
				surround = 1;
				if(Main_HomePage.isConnect){
					sendarroundData(elac,surround,bass);
				}
			}
			
			@Override
			public void toggleToOff() {
				msurroundBox.toggleSwitch(false);
				surround = 0;
				if(Main_HomePage.isConnect){
					sendarroundData(elac,surround,bass);
				}
			}
		});
		
		mbassBox.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			
			public void toggleToOn() {
				mbassBox.toggleSwitch(true);
				bass = 1;
				if(Main_HomePage.isConnect){
					sendarroundData(elac,surround,bass);
				}
				// The low-pass row follows the bass flag whether or not a packet was sent.
				mLPFLayout.setVisibility(View.VISIBLE);
			}
			
			public void toggleToOff() {
				mbassBox.toggleSwitch(false);
				bass = 0;
				if(Main_HomePage.isConnect){
					sendarroundData(elac,surround,bass);
				}
				mLPFLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The four mode buttons map to mode values 0 to 3; a value is sent only when connected.
		switch(v.getId()){
		case R.id.main_mode_direct:
			if(Main_HomePage.isConnect){
				sendModeData(0);
			}
			break;
		case R.id.main_mode_downmix:
			if(Main_HomePage.isConnect){
				sendModeData(1);
			}
			break;
		case R.id.main_mode_music:
			if(Main_HomePage.isConnect){
				sendModeData(2);
			}
			break;
		case R.id.main_mode_cinema:
			if(Main_HomePage.isConnect){
				sendModeData(3);
			}
			break;
		case R.id.main_ht100_mode_setsurround_finish:
		{
			// Unlike back, finish also posts a message with what 0 to Main_HT100_Mode.handler when
			// that handler exists; finish() is called before the message is sent.
			Message msg = new Message();
			msg.what = 0;
			finish();
			if(Main_HT100_Mode.handler!=null){
				Main_HT100_Mode.handler.sendMessage(msg);
			}
		}
			break;
		case R.id.main_ht100_mode_setsurround_back:
			finish();
			break;
		default:	
			break;
		}
	}
	
	
	/**
	 * Dispatches on the reply type in b[22] and checks the length before reading from index 24:
	 * 0x12 carries the three flags in b[24..26], 0x14 the mode in b[24] and 0x16 the low-pass
	 * value in b[24]. Out-of-range flags and modes fall back to 0, as in findview.
	 */
	public class myHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			byte[] b = (byte[])msg.obj;
			switch(b[22]){
			case 0x12:
				if(b.length>=27){
					if(b[24]<=1&&b[24]>=0){
						elac = b[24];
					}else{
						elac = 0;
					}
					melacBox.setState(elac==0?false:true);
					
					if(b[25]<=1&&b[25]>=0){
						surround = b[25];
					}else{
						surround = 0;
					}
					msurroundBox.setState(surround==0?false:true);
					
					if(b[26]<=1&&b[26]>=0){
						bass = b[26];
					}else{
						bass = 0;
					}
					mbassBox.setState(bass==0?false:true);
					
					// This only hides the row; a bass flag of 1 leaves the row's visibility as it
					// was.
					if(bass==0){
						mLPFLayout.setVisibility(View.GONE);
					}
				}
				break;
			case 0x14:
				if(b.length>=25){
					if(b[24]>3||b[24]<0){
						mMode_group.check(MyData.modeGroup[0]);
					}else{
						mMode_group.check(MyData.modeGroup[b[24]]);
					}
				}
				break;
			case 0x16:
				if(b.length>=25){
					// Uses the same unsigned read and 40 offset as findview.
					mLPF_SeekBar.setProgress((b[24]&0xff)-40);
					mLPF_TextView.setText(String.valueOf(b[24]&0xff));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	/**
	 * Builds a 26-byte packet: a fixed header, the id bytes at 14 and 15, the mode at 23, 0x0b
	 * plus the mode at 24 and the sum at 25. For mode 2, byte 23 is 2 and byte 24 is 0x0d.
	 */
	private void sendModeData(int i){
		byte[] mode = new byte[26];
		mode[0] = (byte) 0xee;
		mode[1] = (byte) 0x44;
		mode[2] = (byte) 0x00;
		mode[3] = (byte) 0x00;
		mode[4] = (byte) 0x00;
		mode[5] = (byte) 0x13;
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
		mode[19] = (byte) 0x04;
		mode[20] = (byte) 0x01;
		mode[21] = (byte) 0x03;
		mode[22] = (byte) 0x03;
		mode[23] = (byte) i;
		mode[24] = (byte) (0x0b+i);
		// checksum over bytes 2..24
		for(int j=2;j<25;j++){
			// The array starts zeroed, and += on a byte narrows each step, so the result is the
			// total modulo 256.
			mode[25] += mode[j];
		}
		ArrayList<byte[]> arrayList = new ArrayList<byte[]>();
		arrayList.add(mode);
		// isResend is cleared before each send; TcpCilent.send receives a list holding just this
		// one packet.
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(arrayList);
	}
	
	/**
	 * A 28-byte variant that carries the three flags at 23 to 25 and 0x0c plus their sum at 26;
	 * with elac 1, surround 0 and bass 1, byte 26 is 0x0e. Bytes 5, 19 and 22 differ from
	 * sendModeData.
	 */
	private void sendarroundData(int e,int s,int b){
		byte[] mode = new byte[28];
		mode[0] = (byte) 0xee;
		mode[1] = (byte) 0x44;
		mode[2] = (byte) 0x00;
		mode[3] = (byte) 0x00;
		mode[4] = (byte) 0x00;
		mode[5] = (byte) 0x15;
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
		mode[19] = (byte) 0x06;
		mode[20] = (byte) 0x01;
		mode[21] = (byte) 0x03;
		mode[22] = (byte) 0x02;
		mode[23] = (byte) e;
		mode[24] = (byte) s;
		mode[25] = (byte) b;
		mode[26] = (byte) (0x0c+e+s+b);
		// checksum over bytes 2..26
		for(int j=2;j<27;j++){
			mode[27] += mode[j];
		}
		ArrayList<byte[]> arrayList = new ArrayList<byte[]>();
		arrayList.add(mode);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(arrayList);
	}
	
	/**
	 * Uses the same 26-byte layout as sendModeData, with 0x04 at 22, the value at 23 and 0x0c plus
	 * the value at 24. Each cast keeps only the low 8 bits, so v of 250 makes byte 24 equal 6.
	 */
	private void sendLPF(int v){
		byte[] mode = new byte[26];
		mode[0] = (byte) 0xee;
		mode[1] = (byte) 0x44;
		mode[2] = (byte) 0x00;
		mode[3] = (byte) 0x00;
		mode[4] = (byte) 0x00;
		mode[5] = (byte) 0x13;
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
		mode[19] = (byte) 0x04;
		mode[20] = (byte) 0x01;
		mode[21] = (byte) 0x03;
		mode[22] = (byte) 0x04;
		mode[23] = (byte) v;
		mode[24] = (byte) (0x0c+v);
		// checksum over bytes 2..24
		for(int j=2;j<25;j++){
			mode[25] += mode[j];
		}
		ArrayList<byte[]> arrayList = new ArrayList<byte[]>();
		arrayList.add(mode);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(arrayList);
	}

}
