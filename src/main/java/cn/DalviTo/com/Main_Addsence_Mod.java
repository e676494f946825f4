/*
 * Lets the user create or edit one scene action that pairs a delay (hours, minutes, seconds) with
 * a chosen key code, using four scroll wheels. onCreate reads the intent extras and the shared
 * scene button from DataApplication, then initView fills the wheels. In edit mode it also loads
 * the wheels from a copy of the existing action's bytes. When a wheel stops scrolling, the
 * matching byte of mData is updated. Save writes mData into the action, puts it into the scene
 * button's action list, notifies a screen's handler and closes. The condition row hands the same
 * action to the condition screen through DataApplication, and onResume refreshes its count.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel1;
import cn.DalviTo.Adapter.ArrayWheelAdapter;
import cn.DalviTo.Adapter.NumericWheelAdapter;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.OnWheelChangedListener;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each click reaches onClick, which handles only the back and save buttons.
 */
public class Main_Addsence_Mod extends Activity implements View.OnClickListener {
	private Button mBack, mSave;
	private TextView mTitle;
	/**
	 * mBtns is the key wheel; its item position is translated through indexs before it is stored.
	 */
	private WheelView mHour, mMins, mSecond, mBtns;
	private CornerListView mListView;
	private AdapterModel1 mAdapter;
	/**
	 * Holds exactly one row, the condition summary, which onResume later rewrites in place.
	 */
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Parallel to mytext: the label at position i is stored as the code at indexs[i], so both
	 * arrays must keep the same length and order.
	 */
	private int[] indexs;
	private int mBtnID = 0;
	private String mTitleText = "";// 标题
	private Main_Addsence_Action mAction = null;// 操作
	private SenceButton mSenceButton;// 场景按钮
	/**
	 * Action payload: bytes 0 to 2 hold the delay, bytes 4 to 7 hold brand and model, and byte 8
	 * holds the key code. New actions allocate 33 bytes; edited actions copy the existing length.
	 */
	private byte[] mData;
	/**
	 * Chooses between appending a new action and replacing the action at index.
	 */
	private boolean isAdd;
	private int index, model, brand;
	private TextView delaytext, inputtext;
	private String[] mytext;
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_irder);
		resources = this.getResources();
		// 接收传递参数
		mBtnID = this.getIntent().getExtras().getInt("id");
		// isAdd must be read before initView runs, because initView branches on it.
		mTitleText = this.getIntent().getExtras().getString("title");
		isAdd = this.getIntent().getExtras().getBoolean("isadd");
		mSenceButton = ((DataApplication) this.getApplication()).getSenceBtn();
		if (!isAdd)
			index = this.getIntent().getExtras().getInt("index");
		// 初始化控件
		initView();
	}

	@Override
	public void finish() {
		super.finish();
		// 切换到场景面板动画
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			// Runs after super.finish() so that this exit animation replaces the default one.
			this.overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	/**
	 * @param fontsize
	 *            字体
	 */
	private int getTextSize(int fontsize) {
		// Uses the larger display side, so the result is the same in portrait and landscape.
		int screenWidth = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;// 屏幕宽度
		double contentFactor = screenWidth * 0.27;// 内容适当增加字体的大小
		// screenWidth / contentFactor is always about 1/0.27 ≈ 3.70, whatever the screen size, so
		// the result is roughly fontsize × 3.70, truncated. For example, 5 gives 18 and 4 gives
		// 14.
		int verFactor = (int) ((float) fontsize * (float) (screenWidth / contentFactor));// 适应全局比例
		return verFactor;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBack = (Button) this.findViewById(R.id.main_addsence_der_back);
		mSave = (Button) this.findViewById(R.id.main_addsence_der_save);
		mTitle = (TextView) this.findViewById(R.id.main_addsence_der_title);
		delaytext = (TextView) this.findViewById(R.id.main_addsence_der_delaytext);
		inputtext = (TextView) this.findViewById(R.id.main_addsence_der_inputtext);
		// 根据适配内容设定字体
		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		delaytext.setTextSize(getTextSize(4));
		inputtext.setTextSize(getTextSize(4));
		mTitle.setText(mTitleText);
		mHour = (WheelView) this.findViewById(R.id.main_addsence_der_hour);
		mMins = (WheelView) this.findViewById(R.id.main_addsence_der_mins);
		mSecond = (WheelView) this.findViewById(R.id.main_addsence_der_second);
		mBtns = (WheelView) this.findViewById(R.id.main_addsence_der_input);
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mBtns.setMainActivity(this);
		mHour.setLabel(this.getResources().getString(R.string.main_en_hour));
		mMins.setLabel(this.getResources().getString(R.string.main_en_min));
		mSecond.setLabel(this.getResources().getString(R.string.main_en_second));
		mytext = new String[] { resources.getString(R.string.main_addsence_btn_power),
				resources.getString(R.string.main_addsence_btn_a_channel),
				resources.getString(R.string.main_addsence_btn_next_channel),
				resources.getString(R.string.main_addsence_btn_vola),
				resources.getString(R.string.main_addsence_btn_vols),
				resources.getString(R.string.main_addsence_btn_play),
				resources.getString(R.string.main_addsence_btn_pause),
				resources.getString(R.string.main_addsence_btn_stop),
				resources.getString(R.string.main_addsence_btn_previous),
				resources.getString(R.string.main_addsence_btn_next),
				resources.getString(R.string.main_addsence_btn_rew),
				resources.getString(R.string.main_addsence_btn_speed),
				resources.getString(R.string.main_addsence_btn_language),
				resources.getString(R.string.main_addsence_btn_channel_old),
				resources.getString(R.string.main_addsence_btn_main),
				resources.getString(R.string.main_addsence_btn_guide),
				resources.getString(R.string.main_addsence_btn_mute), resources.getString(R.string.main_addsence_btn_i),
				resources.getString(R.string.main_addsence_btn_r), resources.getString(R.string.main_addsence_btn_g),
				resources.getString(R.string.main_addsence_btn_y), resources.getString(R.string.main_addsence_btn_enter),
				resources.getString(R.string.main_addsence_btn_back), resources.getString(R.string.main_addsence_btn_up),
				resources.getString(R.string.main_addsence_btn_down),
				resources.getString(R.string.main_addsence_btn_left),
				resources.getString(R.string.main_addsence_btn_right),
				resources.getString(R.string.main_addsence_btn_zero),
				resources.getString(R.string.main_addsence_btn_one),
				resources.getString(R.string.main_addsence_btn_two),
				resources.getString(R.string.main_addsence_btn_three),
				resources.getString(R.string.main_addsence_btn_four),
				resources.getString(R.string.main_addsence_btn_five),
				resources.getString(R.string.main_addsence_btn_six),
				resources.getString(R.string.main_addsence_btn_seven),
				resources.getString(R.string.main_addsence_btn_eight),
				resources.getString(R.string.main_addsence_btn_nine) };
		// indexs[0] is the default code given to a new action, so it matches the first label, the
		// power key.
		indexs = new int[] { 0x1D, 0x10, 0x11, 0x12, 0x13, 0x14, 0x1C, 0x19, 0x17, 0x18, 0x1A, 0x1B, 0x20, 0x22, 0x1F,
				0X0E, 0X16, 0X1E, 0X0A, 0X0B, 0X0C, 0X55, 0X56, 0X51, 0X52, 0X53, 0X54,
				0X00, 0X01, 0X02, 0X03, 0X04, 0X05, 0X06, 0X07, 0X08, 0X09 };

		// Hours range from 0 to 6. The wheel position is stored directly as the byte value, which
		// fits because no wheel exceeds 59.
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));

		// 设置红外转动类型
		mBtns.setAdapter(new ArrayWheelAdapter<String>(mytext, mytext.length));
		// 判断是添加还是编辑
		if (!isAdd) {
			// In edit mode, this is the action at the given index, which save later replaces.
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] data = mAction.getActionData();
			mData = new byte[data.length];
			// Edits go into a copy, so backing out without saving leaves the stored action's bytes
			// untouched.
			System.arraycopy(data, 0, mData, 0, mData.length);
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			// Finds the wheel position whose code equals byte 8. If two entries matched, the last
			// would win. If none matches, the key wheel keeps its default position.
			for (int i = 0; i < indexs.length; i++)
				if (mData[8] == indexs[i])
					mBtns.setCurrentItem(i);
		} else {
			model = this.getIntent().getExtras().getInt("model");
			brand = this.getIntent().getExtras().getInt("brand");
			mData = new byte[33];
			// 设置品牌与型号;
			mData[4] = (byte) (brand / 256);
			mData[5] = (byte) (brand % 256);
			mData[6] = (byte) (model / 256);
			mData[7] = (byte) (model % 256);
			// Matches the key wheel's initial position 0, so saving without scrolling stores the
			// first code.
			mData[8] = (byte) indexs[0];
			mAction = new Main_Addsence_Action(this);
			// Only new actions get a type and ID here; edited actions keep theirs.
			mAction.setActionType(107);// 操作类型;
			mAction.setActionID(mBtnID);// 按钮编号;
		}

		mListView = (CornerListView) this.findViewById(R.id.main_addsence_der_condition);
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("text", this.getResources().getString(R.string.main_addsence_executeon));
		// Shows the action's current condition count in front of the label text.
		item.put("text1", mAction.getConditions().size()
				+ this.getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(item);
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// 针对情景选项隐藏执行条件条件
		if (mSenceButton.getID() == 0xFE)
			mListView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((DataApplication) getApplication()).setAction(mAction);
				// The condition screen works on the shared action, so any conditions it adds show
				// up here when onResume recalculates the count.
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_Mod.this, Main_Addsence_Action_Condition.class);
				Main_Addsence_Mod.this.startActivity(intent);
				// 设置切换动画，从右边进入
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					Main_Addsence_Mod.this.overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
			}
		});
		// 隐藏联动选项
		int senceOrSecurity = ((DataApplication) this.getApplication()).getSenceOrSecurity();
		// This hides the condition row for mode 2, on top of the check for scene ID 0xFE above.
		if (senceOrSecurity == 2)
			mListView.setVisibility(View.GONE);
		// Mirrors each change back onto its own wheel, found by view ID, while the wheel is
		// turning; mData is not written here.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel.getId() == R.id.main_addsence_der_hour) {
					mHour.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_der_mins) {
					mMins.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_der_second) {
					mSecond.setCurrentItem(newValue);
				} else if (wheel.getId() == R.id.main_addsence_der_input) {
					mBtns.setCurrentItem(newValue);
				}
			}
		};
		mHour.addChangingListener(listener);
		mMins.addChangingListener(listener);
		mSecond.addChangingListener(listener);
		mBtns.addChangingListener(listener);
		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			// mData changes only when scrolling finishes, so a wheel moved in some other way
			// leaves its byte unchanged.
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getId() == R.id.main_addsence_der_hour) {
					mData[0] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_mins) {
					mData[1] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_second) {
					mData[2] = (byte) wheel.getCurrentItem();
				} else if (wheel.getId() == R.id.main_addsence_der_input) {
					// Converts the wheel position to its key code, not the position itself.
					mData[8] = (byte) indexs[wheel.getCurrentItem()];
				}
			}
		};
		mHour.addScrollingListener(scrolledListener);
		mMins.addScrollingListener(scrolledListener);
		mSecond.addScrollingListener(scrolledListener);
		mBtns.addScrollingListener(scrolledListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds row 0's count on every resume, including the return from the condition screen.
		mListItem.get(0).put("text1",
				mAction.getConditions().size() + this.getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_addsence_der_back:// 返回场景面板
			finish();
			break;
		case R.id.main_addsence_der_save:
			// Stores this screen's array in the action, so later wheel changes on this screen
			// would write into the saved action.
			mAction.setActionData(mData);// 保存数据
			// 保存按钮信息
			if (isAdd) {
				mSenceButton.getSenceActions().add(mAction);
			} else {
				// Inserting at index and then removing index + 1 replaces the old action in place,
				// keeping its position in the list.
				mSenceButton.getSenceActions().add(index, mAction);
				mSenceButton.getSenceActions().remove(index + 1);
			}
			((DataApplication) this.getApplication()).setSenceBtn(mSenceButton);
			// 254 equals 0xFE, the same ID that hides the condition row. That case notifies the
			// security screen's handler; every other ID notifies the add-scene screen. Either
			// handler may be null, and then no message is sent.
			if (mSenceButton.getID() == 254) {
				if (Main_Ser_Security.myhandler != null) {
					Message message = new Message();
					message.what = 1;
					Main_Ser_Security.myhandler.sendMessage(message);
				}
			} else {
				// 保存
				if (Main_AddSence.myhandler != null) {
					Message message = new Message();
					message.what = 1;
					Main_AddSence.myhandler.sendMessage(message);
				}
			}
			// The overridden finish also plays the exit animation after saving.
			finish();
			break;
		}
	}
}
