package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.SenceButton;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements
		View.OnTouchListener,View.OnClickListener{
	private View view;
	private EditText mChangeName_edit;
	private LayoutInflater layoutInflater;
	
	SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private String mNewName;
	
	private static int viewpage_w = 0;
	private static int viewpage_h = 0;
	
	private Resources resources;
	private List<List<ButtonObj>> btns;
	private ButtonObj currentBtn;
	private TextView main_tair;
	private LinearLayout mSencelayout;
	/**
	 * 更改名称的dialog
	 */
	private void changeNameDlg(String btnName,final int btnid) {
		view = layoutInflater.inflate(R.layout.main_modification, null);
		mChangeName_edit = (EditText)view.findViewById(R.id.main_changename_edit);
		mChangeName_edit.setText(btnName);
		// Seeded with the current name so pressing OK without editing keeps the name as it was.
		mNewName = btnName;
		mChangeName_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mNewName = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// A view that already has a parent cannot be set as the dialog content, so it is detached
		// first.
		if(view.getParent() != null){
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		// 弹出对话框
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.main_en_changename))
				.setView(view)
				.setPositiveButton(
						resources.getString(R.string.main_set_enter),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									byte[] bytes = mNewName.getBytes("UTF-8");
									// The limit is 32 UTF-8 bytes, not 32 characters: 32 ASCII
									// letters pass, but 11 three-byte CJK characters (33 bytes)
									// are rejected and nothing changes.
									if (bytes.length > 32) {
										Toast.makeText(
												MainActivity.this,
												getResources().getString(
														R.string.main_en_outofrange),
												Toast.LENGTH_LONG).show();
									} else {
										// 摄像头名称只保存在本地
										if (Main_HomePage.isConnect && currentBtn.getType() != 201) {
											SendMessage.changeDerName(btnid, bytes);
										}
									
										currentBtn.setText(mNewName);
										if(currentBtn.getType() == 201){
											// The key is per camera index, for example index 2 is
											// stored as "camera2".
											editor.putString("camera" + currentBtn.getCameraIndex() ,mNewName);
											editor.commit();
										}
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
						}
						})
				.setNegativeButton(resources.getString(R.string.main_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}
	/**
	 * Returns a new array on each call, and both values start at 0.
	 */
	public static int[] getViewpageWH() {
		int[] wh = { viewpage_w, viewpage_h };
		return wh;
	}
	
	private boolean isHaveSensor(){
		List<SenceButton> senceBtnList = new ArrayList<SenceButton>();
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		ArrayList<ButtonObj> btns;
		// Uses the live device list when connected and the mode list otherwise.
		if (Main_HomePage.isConnect) {
			btns = ((DataApplication) this.getApplication()).getDevices();
		} else {
			btns = ((DataApplication) this.getApplication()).getModeDevices();
		}
		// Groups are expanded one level, and the group button itself is not checked for its type.
		for (int j = 0; j < btns.size(); j++) {
			if (btns.get(j).getIsGroup()) {
				ButtonObj btn = btns.get(j);
				ArrayList<ButtonObj> subList = btn.getItemList();
				for (int k = 0; k < subList.size(); k++) {
					btnList.add(subList.get(k));
				}
			} else {
				btnList.add(btns.get(j));
			}
		}
		for(int i=0;i< btnList.size();i++){
			if(btnList.get(i).getType() == 14){
				return true;
			}
		}
		// An empty list or no type-14 device gives false.
		return false;
	}
	
	/**
	 * 设备删除点击事件
	 */
	class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
				// The clicked view's parent must be a ButtonObj, or the cast throws.
				ButtonObj button = (ButtonObj) v.getParent();
				if (button != null) {
					delDialog(button);
				}
		}
	}
	/**
	 * 场景删除点击事件
	 */
	class MySenceDelClickListener implements View.OnClickListener {
		public void onClick(View v) {
				final SenceButton button = (SenceButton) v.getParent();
				new AlertDialog.Builder(MainActivity.this)
						.setMessage(resources.getString(R.string.main_sence_message))
						.setPositiveButton(
								resources.getString(R.string.main_del),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The delete is sent only while connected. Local removal
										// happens either way.
										if(Main_HomePage.isConnect){
											SendMessage.delSence(button.getID());
										}
										mSencelayout.removeView(button);
										((DataApplication) MainActivity.this
												.getApplication()).getSenceBtns()
												.remove(button.getID());
										ArrayList<SenceButton> list = ((DataApplication) MainActivity.this
												.getApplication()).getSenceBtns();
										// Renumber the remaining scenes 0..n-1 so each ID matches
										// its position again for the next deletion.
										for(int i=0;i<list.size();i++){
											((DataApplication) MainActivity.this
													.getApplication()).getSenceBtns().get(i).setID(i);
										}
										
									}
								})
						.setNegativeButton(
								resources.getString(R.string.main_cancel), null)
						.show();
			}
		}
	// 消息管理
	@SuppressLint("HandlerLeak")
	public class myHandler extends Handler {
		public void handleMessage(Message msg) {
			int id;
			int what = msg.what;
			// Unknown message codes fall through to default and are ignored.
			switch (what) {
			// 重新加载房间内容
			case 0:
				initModeContent();
				initSence();
				break;
			// 基座
			case 1:
				dockData((byte[]) msg.obj);
				break;
			// 加载场景
			case 2:
				initSence();
				break;
			// 场景开始还是结束
			case 4:
				startOrcancelSence((byte[]) msg.obj);
				break;
			// 更新场景显示
			case 5:
				senceStartTimeDisplay();
				break;
			// 改变场景执行状态
			case 6:
				changeSenceStartState();
				break;
			// 隐藏场景
			case 7:
				System.out.println("mainactivity myhandler 7 \u9690\u85cf\u573a\u666f");
				hideSenceLayout();
				break;
			case 8:
				startHideLayoutTimer();
				break;
			case 9:
				cancelHideLayoutTimer();
				break;
			case 105:
				System.out.println("handler 105  initview");
				initview(Main_HomePage.isConnect);
				break;
			case 119:// 电量低
				deviceBatteryLow((byte[]) msg.obj);
				break;
			case 201:
				changeSocketBtnBG();
				break;
			case 202:// 窗帘门
				changCurtainBtnBG();
				break;
			case 203:// 图片
				getLightImage();
				break;
			case 214:// 光
				lightSensorHeartBeat((byte[]) msg.obj);
				break;
			case 215:// 温度
				tempSensorHeartbeat((byte[])msg.obj);
				break;
			case 217:// 开关
					changeSwitchBtnBG((byte[]) msg.obj);
				break;
			case 250:// 室内开关
				// msg.obj must be a non-null Integer here, or unboxing throws.
				id = (Integer) msg.obj;
				ButtonObj btn = getBtn(id);
				if(btn != null)
					btn.setBackgroundResource(R.drawable.info_main_switch);
				break;
			case 251:
				main_tair.setText(settings.getString("setting_dockname", ""));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
