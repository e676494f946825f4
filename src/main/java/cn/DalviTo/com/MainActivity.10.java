package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.com.Data.MyData;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 子页面主要类
 * 
 * @category 类_主页 Class_MainPage
 */
@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements View.OnTouchListener,
		View.OnClickListener {

	private LayoutInflater layoutInflater;
	private View view;
	private Resources resources;

	private ButtonObj currentBtn;
	private int mBtnID;

	/**
	 * This is static so the timer task can post to it without a reference to the activity.
	 */
	public static myHandler myhandler;

 
	/**
	 * 空调控制
	 */
	private int[] mAC_Data;// 空调页面传入数据信息manager
	private Button mAC_Close, mAC_dismiss, mAC_Winds;
	private Button mAC_Add, mAC_Sub;
	private TextView mAC_Title;
	private RadioGroup mAC_Group;
	private Button mAC_xeransis, mAC_blast, mAC_cool, mAC_hot, mAC_auto;
	private CheckBox mAC_light;
	private Button mAC_Horizortal, mAC_Vertical;
	private CheckBox mAC_NightMode;
	private ImageView mAC_TemperatureImage1, mAC_TemperatureImage2,
			mAC_celciusImage;
	private int mAC_Temperature;// 空调温度
	private boolean isACOpen;// 空调是否打开
	private boolean isLightOpen;
	private int mAC_WindsValue;// 空调风速
	private int mAC_h;// 水平扫风
	private int mAC_v;// 垂直扫风
	int senceCount1;
	int senceCount2;
	 

	/**
	 * 空调控制
	 * 
	 * @category 页面-空气调节 ActivityView-AirCondtion
	 * @return View
	 */
	private View inflaterView_ac() {
		view = layoutInflater.inflate(R.layout.main_ac, null);
		mAC_Close = (Button) view.findViewById(R.id.main_ac_open);
		mAC_dismiss = (Button) view.findViewById(R.id.main_ac_dismiss);
		mAC_Title = (TextView) view.findViewById(R.id.main_ac_title);
		mAC_Title.setTextSize(getTextSize(4));
		if (currentBtn != null) {
			mAC_Title.setText(currentBtn.getText());
		} else {
			mAC_Title.setText(resources.getString(R.string.main_ac));
		}
		mAC_Add = (Button) view.findViewById(R.id.main_ac_add);
		mAC_Sub = (Button) view.findViewById(R.id.main_ac_sub);
		mAC_Winds = (Button) view.findViewById(R.id.main_ac_windsbtn);
		mAC_Group = (RadioGroup) view.findViewById(R.id.main_ac_group);
		mAC_light = (CheckBox) view.findViewById(R.id.main_ac_light);
		mAC_Horizortal = (Button) view.findViewById(R.id.main_ac_horizortal);
		mAC_NightMode = (CheckBox) view.findViewById(R.id.main_ac_nightmode);
		mAC_Vertical = (Button) view.findViewById(R.id.main_ac_vertical);
		mAC_TemperatureImage1 = (ImageView) view.findViewById(R.id.main_ac_tens);
		mAC_TemperatureImage2 = (ImageView) view.findViewById(R.id.main_ac_digit);
		mAC_celciusImage = (ImageView) view.findViewById(R.id.main_ac_celcius);
		mAC_xeransis = (RadioButton) view.findViewById(MyData.acCheckID[0]);
		mAC_blast = (RadioButton) view.findViewById(MyData.acCheckID[1]);
		mAC_cool = (RadioButton) view.findViewById(MyData.acCheckID[2]);
		mAC_hot = (RadioButton) view.findViewById(MyData.acCheckID[3]);
		mAC_auto = (RadioButton) view.findViewById(MyData.acCheckID[4]);
		// These are the digit images 1 and 6, shown until initACView replaces them from stored
		// data.
		mAC_TemperatureImage1
				.setBackgroundDrawable(resources.getDrawable(MyData.numberImage[1]));
		mAC_TemperatureImage2
				.setBackgroundDrawable(resources.getDrawable(MyData.numberImage[6]));
		if (Main_HomePage.isConnect) {
			initACView();
		}		
		mAC_xeransis.setOnClickListener(this);
		mAC_blast.setOnClickListener(this);
		mAC_cool.setOnClickListener(this);
		mAC_hot.setOnClickListener(this);
		mAC_auto.setOnClickListener(this);
		mAC_Close.setOnClickListener(this);
		mAC_Add.setOnClickListener(this);
		mAC_Sub.setOnClickListener(this);
		mAC_Winds.setOnClickListener(this);
		mAC_dismiss.setOnClickListener(this);
		mAC_Horizortal.setOnClickListener(this);
		mAC_Vertical.setOnClickListener(this);
		mAC_light.setOnClickListener(this);
		mAC_NightMode.setOnClickListener(this);
		return view;
	}

	/**
	 * 初始化空调控制面板
	 * 
	 * @category 空气调节：初始化面板 AirCondtion:Init_Panel
	 */
	private void initACView() {
		// The stored state is keyed by mBtnID. When none exists, the panel keeps the layout
		// defaults and the digit images set above.
		mAC_Data = (int[]) ((DataApplication) getApplication()).getacData().get(
				mBtnID);
		if (mAC_Data != null) {
			// Element 0 is the power state. Zero hides every control except the title, the power
			// button and the dismiss button.
			if (mAC_Data[0] == 0) {// 开关
				isACOpen = false;
				mAC_Add.setVisibility(View.INVISIBLE);
				mAC_Sub.setVisibility(View.INVISIBLE);
				mAC_Winds.setVisibility(View.INVISIBLE);
				mAC_Group.setVisibility(View.INVISIBLE);
				mAC_light.setVisibility(View.INVISIBLE);
				mAC_Horizortal.setVisibility(View.INVISIBLE);
				mAC_NightMode.setVisibility(View.INVISIBLE);
				mAC_Vertical.setVisibility(View.INVISIBLE);
				mAC_TemperatureImage1.setVisibility(View.INVISIBLE);
				mAC_TemperatureImage2.setVisibility(View.INVISIBLE);
				mAC_celciusImage.setVisibility(View.INVISIBLE);
			} else {
				isACOpen = true;
				mAC_Add.setVisibility(View.VISIBLE);
				mAC_Sub.setVisibility(View.VISIBLE);
				mAC_Winds.setVisibility(View.VISIBLE);
				mAC_Group.setVisibility(View.VISIBLE);
				mAC_light.setVisibility(View.VISIBLE);
				mAC_Horizortal.setVisibility(View.VISIBLE);
				mAC_NightMode.setVisibility(View.VISIBLE);
				mAC_Vertical.setVisibility(View.VISIBLE);
				mAC_TemperatureImage1.setVisibility(View.VISIBLE);
				mAC_TemperatureImage2.setVisibility(View.VISIBLE);
				mAC_celciusImage.setVisibility(View.VISIBLE);
			}
			// Element 9 indexes the digit images by its tens and units, so it must be 0..99.
			mAC_Temperature = mAC_Data[9];
			System.out.println("当前扫风是:"+mAC_Data[11]);
			mAC_NightMode
					.setChecked(mAC_Data[1] != 0 ? true
							: false);
			mAC_light.setChecked(mAC_Data[5] != 0 ? true
					: false);
			// Mode values above 4 fall back to the last entry of acCheckID. Negative values are
			// not clamped.
			mAC_Group
					.check(MyData.acCheckID[mAC_Data[8] > 4 ? 4
							: mAC_Data[8]]);
			mAC_TemperatureImage1
					.setBackgroundDrawable(resources
							.getDrawable(MyData.numberImage[mAC_Data[9] / 10]));
			mAC_TemperatureImage2
					.setBackgroundDrawable(resources
							.getDrawable(MyData.numberImage[mAC_Data[9] % 10]));
			mAC_Winds
					.setBackgroundDrawable(resources
							.getDrawable(MyData.acWindsImage[mAC_Data[10] > 3 ? 3
									: mAC_Data[10]]));
			// Wind speed is clamped to 0..3 for both the image and the stored value.
			mAC_WindsValue = mAC_Data[10] > 3 ? 3
					: mAC_Data[10];
			// Element 11 drives both swing directions, clamped to 0..4.
			mAC_v = mAC_h = mAC_Data[11] > 4 ? 4
					: mAC_Data[11];
			mAC_Horizortal.setBackgroundDrawable(resources
					.getDrawable(MyData.acHImage[mAC_h]));
			mAC_Vertical.setBackgroundDrawable(resources
					.getDrawable(MyData.acVImage[mAC_v]));
		}
	}

	/**
	 * 设置分体空调灯的打开关闭状态
	 * 
	 * @category 分体空调：设置灯的打开关闭 SplitAC：SetLight_OpenClose
	 * 
	 * @param isOPN
	 *            灯是否打开
	 */
	private void setLisghtIsOpen(boolean isOPN) {
		this.isLightOpen = isOPN;
	}

	/**
	 * 获得分体空调灯的打开关闭状态
	 * 
	 * @category 分体空调：获得灯的打开关闭 SplitAC：GetLight_OpenClose
	 * @return boolean
	 */
	private boolean getLightIsOpen() {
		return this.isLightOpen;
	}

// 场景等待消息
	private Timer mStartSence_timer;
	private String mStartSence_text;// 场景启动控制
	private int mStartSence_remainingtime;// 场景启动的剩余时间
	private PopupWindow startSenceWindow;
	private Button mStartSence_restart, mStartSence_stop, mStartSence_cancel;
	private TextView mStartSence_message;

	/**
	 * 获得场景启动包括延时后的剩余的总时间
	 * 
	 * @category 场景：获得场景启动包括延时后的剩余的总时间 GetSence_WaitTime：
	 * @return 整型：场景启动包括延时后的剩余的总时间的秒数
	 */
	private int getSenceDelayTime() {
		SenceButton btn = ((DataApplication) getApplication()).getSenceBtn();
		// 获得当前时间，单位秒
		Calendar ca = Calendar.getInstance();
		int[] senceStartTime = btn.getSenceStartTime();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0 for Sunday through 6 for
		// Saturday. senceStartTime[0] is compared on that scale.
		int currentday = ca.get(Calendar.DAY_OF_WEEK) - 1;// 当前的周几
		int currenthour = ca.get(Calendar.HOUR_OF_DAY);// 当前的时
		int currentmin = ca.get(Calendar.MINUTE);// 当前的分
		int currentsecond = ca.get(Calendar.SECOND);// 当前的秒
		// Seconds since local midnight. For example, 01:02:05 gives 3600 + 120 + 5 = 3725.
		int currentTime = currenthour * 60 * 60 + currentmin * 60 + currentsecond;
		// 场景启动的时间
		int startTime = (senceStartTime[1] & 0xff) * 60 * 60
				+ (senceStartTime[2] & 0xff) * 60 + (senceStartTime[3] & 0xff);
		int delayTime = 0;
		// 两次相差时间
		if (senceStartTime[0] == currentday) {// 当前周几和场景启动周几相同
			delayTime = currentTime - startTime;
			delayTime = delayTime < 0 ? 0 : delayTime;
		} else if (senceStartTime[0] > currentday) {// 场景启动的周几>当期的周几
			delayTime = currentTime
					+ ((currentday + 7 - senceStartTime[0]) * 24 * 60 * 60 - startTime);
		} else {// senceStartTime[0]<currentday
			delayTime = currentTime + (24 * 60 * 60 - startTime);
		}
		int actionTime = 0;
		ArrayList<byte[]> list = btn.getItemData();
		// Each item is read as hour, minute and second bytes, and all items are summed. For
		// example, {0, 1, 30} and {0, 0, 45} give 90 + 45 = 135 seconds.
		for (int i = 0; i < list.size(); i++) {
			int i1 = (list.get(i)[0] & 0xff) * 60 * 60
					+ (list.get(i)[1] & 0xff) * 60;
			actionTime += i1 + (list.get(i)[2] & 0xff);
		}
		int remainingtime = 0;
		// With no action time the result is 0. Otherwise it is negative when the delay exceeds the
		// total, and the timer then ends on its first tick.
		if (actionTime > 0) {
			remainingtime = actionTime - delayTime;
		}
		return remainingtime;
	}

	/**
	 * 启动等待的对话框
	 * 
	 * @category 场景启动：对话框视图
	 */
	private void inflaterView_StartSence() {
		view = layoutInflater.inflate(R.layout.main_sence_startmessage, null);
		mStartSence_restart = (Button) view
				.findViewById(R.id.main_sence_start_restart);
		mStartSence_stop = (Button) view.findViewById(R.id.main_sence_start_stop);
		mStartSence_cancel = (Button) view
				.findViewById(R.id.main_sence_start_cancel);
		mStartSence_message = (TextView) view
				.findViewById(R.id.main_sence_start_message);
		SenceButton btn = ((DataApplication) getApplication()).getSenceBtn();
		mStartSence_text = "<" + btn.getText() + ">"
				+ getResources().getString(R.string.main_sence_start_message);
		mStartSence_remainingtime = getSenceDelayTime();// 设置场景启动等待的剩余时间
		// The remaining seconds are split as hh:mm:ss with no day rollover. For example, 3725
		// shows 01:02:05 and 90000 shows 25:00:00.
		String hour = String.format("%02d", mStartSence_remainingtime / 3600);
		String min = String.format("%02d", mStartSence_remainingtime % 3600 / 60);
		String second = String.format("%02d", (mStartSence_remainingtime % 3600)
				% 60);
		String text = mStartSence_text + hour + ":" + min + ":" + second;
		mStartSence_message.setText(text);
		// A timer is only created when none is running, so reopening the dialog never adds a
		// second ticking task.
		if (mStartSence_timer == null) {
			mStartSence_timer = new Timer();
			mStartSence_timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// This task runs on the Timer thread. It only reads the remaining time and
					// posts to myhandler, so the UI is changed on the handler's thread. It sends 5
					// for each tick and 6 when the time runs out.
					if (mStartSence_remainingtime > 0) {
						Message msg = new Message();
						msg.what = 5;// 倒计时刷新
						myhandler.sendMessage(msg);
					} else {
						// Nulling the field lets a later dialog start a fresh timer.
						mStartSence_timer.cancel();
						mStartSence_timer = null;
						Message msg = new Message();
						msg.what = 6;// 倒计时结束
						myhandler.sendMessage(msg);
					}
				}
			}, 0L, 1000L);
		}
		mStartSence_restart.setOnClickListener(this);
		mStartSence_stop.setOnClickListener(this);
		mStartSence_cancel.setOnClickListener(this);
		startSenceWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		startSenceWindow.setFocusable(true);
		startSenceWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it.
		startSenceWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow显示的位置
		startSenceWindow.showAtLocation(findViewById(R.id.main_parent),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * 切换开关的视图
	 * 
	 * @category 开关：视图切换(on/off)
	 */
	private TextView mSwitch_title;
	private Button mSwitch_back;
	private Button mSwitch_a, mSwitch_b, mSwitch_on, mSwitch_off,
			mSwitch_aboutSence_back, mSwitch_aboutSence_cancel;
	private TextView mSwitch_aboutsence_title;
	private CornerListView mSwitch_aboutSence_lv;
	private String[] senceText;

	private View inflaterView_Switch() {
		view = layoutInflater.inflate(R.layout.main_switch, null);
		mSwitch_title = (TextView) view.findViewById(R.id.main_switch_title);
		mSwitch_back = (Button) view.findViewById(R.id.main_switch_back);
		mSwitch_a = (Button) view.findViewById(R.id.main_switch_A_text);
		mSwitch_b = (Button) view.findViewById(R.id.main_switch_B_text);
		mSwitch_on = (Button) view.findViewById(R.id.main_switch_on);
		mSwitch_off = (Button) view.findViewById(R.id.main_switch_off);
		// 获得所有的场景按键
		ArrayList<SenceButton> list = ((DataApplication) getApplication())
				.getSenceBtns();
		int size = list.size();
		// With no scenes, senceText and the button labels are left as they were.
		if (size > 0) {
			senceText = new String[size];
			for (int i = 0; i < size; i++) {
				senceText[i] = list.get(i).getText();
			}		
			if (Main_HomePage.isConnect) {
				// The scene ids are read from currentBtn only when connected, which needs
				// currentBtn to be non-null. Otherwise the last values of senceCount1 and
				// senceCount2 are kept.
				int[] senceid=currentBtn.getSwitchSence();
				senceCount1 = senceid[0];
				senceCount2 = senceid[1];
			}		
			
			
			// Any index outside the list, including 0xff for "not linked", shows the generic
			// action label.
			if (senceCount1 < senceText.length) {
				mSwitch_a.setText(senceText[senceCount1]);
			} else {
				mSwitch_a.setText(getResources().getString(
						R.string.main_aboutaction));
			}
			if (senceCount2 < senceText.length) {
				mSwitch_b.setText(senceText[senceCount2]);
			} else {
				mSwitch_b.setText(getResources().getString(
						R.string.main_aboutaction));
			}
		}
		mSwitch_title.setTextSize(getTextSize(4));
		mSwitch_a.setTextSize(getTextSize(5));
		mSwitch_b.setTextSize(getTextSize(5));
		mSwitch_off.setOnClickListener(this);
		mSwitch_on.setOnClickListener(this);
		mSwitch_a.setOnClickListener(this);
		mSwitch_b.setOnClickListener(this);
		mSwitch_back.setOnClickListener(this);
		return view;
	}

	private ArrayList<HashMap<String, Object>> listItem;
	private AdapterModel3 adapter;// 自定义适配器

	/**
	 * 开关与场景关联
	 */
	private View inflaterView_switch_aboutSence(int count, final int va) {
		view = layoutInflater.inflate(R.layout.main_switch_aboutsence, null);
		mSwitch_aboutsence_title = (TextView) view
				.findViewById(R.id.main_switch_aboutsence_title);
		mSwitch_aboutSence_lv = (CornerListView) view
				.findViewById(R.id.main_switch_aboutsence_listview);
		mSwitch_aboutSence_back = (Button) view
				.findViewById(R.id.main_switch_aboutsence_back);
		mSwitch_aboutSence_cancel = (Button) view
				.findViewById(R.id.main_switch_aboutsence_cancel);
		mSwitch_aboutsence_title.setTextSize(getTextSize(5));
		mSwitch_aboutSence_back.setTextSize(getTextSize(5));
		mSwitch_aboutSence_cancel.setTextSize(getTextSize(5));
		// listItem is shared between dialogs and must be created before this call. It is rebuilt
		// here each time.
		listItem.clear();
		if (senceText != null) {
			for (int i = 0; i < senceText.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("text", senceText[i]);
				// Only the row at count is checked. A count of 0xff or beyond the list checks
				// none.
				if (i == count) {
					map.put("image", R.drawable.eq_check);
				} else {
					map.put("image", null);
				}
				listItem.add(map);
			}
		}
		adapter = new AdapterModel3(getApplicationContext(), listItem);
		mSwitch_aboutSence_lv.setAdapter(adapter);
		mSwitch_aboutSence_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// va picks the slot: 0 for A and 1 for B. Both slots are always sent
						// together, so the other link is resent unchanged.
						if (va == 0) {
							mSwitch_a.setText(senceText[arg2]);
							senceCount1 = arg2;
							if (Main_HomePage.isConnect) {
								SendMessage.aboutSence(currentBtn.getID(),
										senceCount1, senceCount2);
							}
						} else if (va == 1) {
							mSwitch_b.setText(senceText[arg2]);
							senceCount2 = arg2;
							if (Main_HomePage.isConnect) {
								SendMessage.aboutSence(currentBtn.getID(),
										senceCount1, senceCount2);
							}
						}
						listItem.clear();
						for (int i = 0; i < senceText.length; i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("text", senceText[i]);
							if (i == arg2) {
								map.put("image", R.drawable.eq_check);
							} else {
								map.put("image", null);
							}
							listItem.add(map);
						}
						adapter.notifyDataSetChanged();
					}
				});
		mSwitch_aboutSence_back.setOnClickListener(this);
		mSwitch_aboutSence_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 0xff 表示不关联场景
				if (va == 0) {
					mSwitch_a.setText(getResources().getString(
							R.string.main_aboutsence));
					// 0xff marks the slot as not linked to any scene.
					senceCount1 = 0xff;
					if (Main_HomePage.isConnect) {
						SendMessage.aboutSence(currentBtn.getID(), senceCount1,
								senceCount2);
					}
				} else if (va == 1) {
					mSwitch_b.setText(getResources().getString(
							R.string.main_aboutsence));
					senceCount2 = 0xff;
					if (Main_HomePage.isConnect) {
						SendMessage.aboutSence(currentBtn.getID(), senceCount1,
								senceCount2);
					}
				}
				listItem.clear();
				if (senceText != null) {
					for (int i = 0; i < senceText.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("text", senceText[i]);
						// Because 0xff is the not-linked value, no row is checked unless the list
						// holds more than 255 scenes.
						if (i == 0xff) {
							map.put("image", R.drawable.eq_check);
						} else {
							map.put("image", null);
						}
						listItem.add(map);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * Opaque drawables use RGB_565, which takes half the memory and has no alpha. All others use
	 * ARGB_8888.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int width,
			int height) {
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// The bounds scale the drawable to fill the whole bitmap.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
