package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.DalviTo.Adapter.MyViewPagerAdapter;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.MyViewPager;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements View.OnClickListener,
		View.OnTouchListener {
	public static int mDisplayWidth ;
	private int x, y;
	private List<View> mLayouts;// 存放多个页面
	private RadioGroup mPrintGroup;// 页面指示器
	private ArrayList<RadioButton> mPrintButtons;// 页面指示器对应的按钮对象
	private List<List<ButtonObj>> btns;
	private List<List<Rect>> XYRects;
	private List<List<Rect>> exChangeRects;
	private List<List<Rect>> containRects;
	private Button mSecurityBtn;
	private TextView main_tair;

	private int mSerWidth;
	private int mSerHeight;

	private MyViewPager mViewPager = null;
	/**
	 * Compared in initModeContent: wider than tall gives 12 buttons per page, otherwise 16.
	 */
	private static int viewpage_w = 0, viewpage_h = 0;
	private View view;
	private AbsoluteLayout mChangelayout;
	private LayoutInflater inflater;

	/**
	 * Static, so the three-level popup stack is shared by every instance. Slot 0 is the bottom
	 * level.
	 */
	private static PopupWindow[] popupWindows = new PopupWindow[3];

	/**
	 * Gives the small icon for a button type. Unknown types get main_41, but type 11 with an
	 * unlisted subtype and type 108 with an unlisted brand return 0.
	 */
	private int getMinBackGroud(ButtonObj btn) {
		int backId = 0;
		switch (btn.getType()) {
		case 1:
			backId = R.drawable.main_20;
			break;
		case 2:
			backId = R.drawable.main_33;
			break;
		case 3:
			backId = R.drawable.main_32;
			break;
		case 5:
			backId = R.drawable.main_18;
			break;
		case 6:
			backId = R.drawable.main_19;
			break;
		case 7:
			backId = R.drawable.main_30;
			break;
		case 8:
			backId = R.drawable.main_9;
			break;
		case 9:
			backId = R.drawable.main_15;
			break;
		case 11:
			switch (btn.getSubType()) {
			case 0:
				backId = R.drawable.main_2;
				break;
			case 1:
				backId = R.drawable.main_6;
				break;
			case 2:
				backId = R.drawable.main_26;
				break;
			}
			break;
		case 12:
			backId = R.drawable.main_21;
			break;
		case 13:
			backId = R.drawable.main_31;
			break;
		case 14:
			backId = R.drawable.main_28;
			break;
		case 15:
			backId = R.drawable.main_29;
			break;
		case 16:
			backId = R.drawable.main_43;
			break;
		case 17:
			backId = R.drawable.main_44;
			break;
		case 19:
			backId = R.drawable.main_42;
			break;

		case 101:
			backId = R.drawable.main_8;
			break;
		case 102:
			backId = R.drawable.main_39;
			break;
		case 103:
			backId = R.drawable.main_14;
			break;
		case 104:
			backId = R.drawable.main_14;
			break;
		case 105:
			backId = R.drawable.main_11;
			break;
		case 106:
			backId = R.drawable.main_38;
			break;
		case 107:
			backId = R.drawable.main_25;
			if (btn.getBrand() == 4) {
				backId = R.drawable.main_37;
			}
			break;
		case 108:
			switch (btn.getBrand()) {
			case 0:
				backId = R.drawable.main_40;
				break;
			case 1:
				backId = R.drawable.main_10;
				break;
			}
			break;
		case 109:
			backId = R.drawable.main_14;
			break;
		case 110:
			backId = R.drawable.main_36;
			break;
		case 111:
			backId = R.drawable.main_24;
			break;
		case 112:
			backId = R.drawable.main_23;
			break;
		case 113:
			backId = R.drawable.main_3;
			break;
		case 114:
			backId = R.drawable.main_5;
			break;
		case 115:
			backId = R.drawable.main_4;
			break;
		case 116:
			backId = R.drawable.main_17;
			break;
		case 117:
			backId = R.drawable.main_39;
			break;
		case 118:
			backId = R.drawable.main_1;
			break;
		case 200:
			backId = R.drawable.main_7;
			break;
		case 201:
			if (btn.getCameraIsOnline()) {
				backId = R.drawable.main_13;
			} else {
				backId = R.drawable.main_12;
			}
			break;
		default:
			backId = R.drawable.main_41;
			break;

		}
		return backId;

	}

	float mDensity;

	/**
	 * 通过按钮类型来获取背景资源
	 */
	private int getBtnBackGroud(ButtonObj btn) {
		int backId = 0;
		btn.getText();
		switch (btn.getType()) {
		case 1:
			backId = R.drawable.info_main_light;
			break;
		case 2:
			backId = R.drawable.info_main_switch;
			break;
		case 3:
			switch (btn.getLitState()) {
			case 0:
				backId = R.drawable.info_main_socket_off;
				break;
			case 1:
				backId = R.drawable.info_main_socket;
				break;
			default:
				backId = R.drawable.info_main_socket_off;
				break;
			}
			break;
		case 5:
			backId = R.drawable.info_main_ht;
			break;
		case 6:
			backId = R.drawable.info_main_ktv;
			break;
		case 7:
			backId = R.drawable.info_main_set;
			break;
		case 8:
			backId = R.drawable.info_main_add;
			break;
		case 9:
			backId = R.drawable.info_main_timer;
			break;
		case 11:
			switch (btn.getSubType()) {
			case 0:
				backId = R.drawable.info_main_curtain;
				break;
			case 1:
				backId = R.drawable.info_main_lift;
				break;
			case 2:
				backId = R.drawable.info_main_screen;
				break;
			default:
				backId = R.drawable.info_main_curtain;
			}
			break;
		case 12:
			backId = R.drawable.info_main_light1;
			break;
		case 13:
			backId = R.drawable.info_main_switch1;
			break;
		case 14:
			backId = R.drawable.info_main_human;
			break;
		case 15:
			backId = R.drawable.info_main_default;

			LinearLayout minlayout = new LinearLayout(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mDisplayWidth / 4 / 2 + 20, mDisplayWidth / 4 / 2 + 20);
			// -1 is RelativeLayout.TRUE for a rule with no anchor.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1); // 居中
			minlayout.setLayoutParams(params);
			minlayout.setOrientation(LinearLayout.VERTICAL);
			// 温度
			TextView temp = new TextView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			temp.setLayoutParams(layoutParams);
			temp.setGravity(Gravity.CENTER);
			temp.setTextSize(MainActivity.getTextSize(5));
			temp.setTextColor(Color.rgb(255, 255, 255));
			// getSensorTempData() must hold at least two entries: temperature first, humidity
			// second.
			temp.setText(btn.getSensorTempData()[0] + "°C");

			// 分隔线
			View view = new View(this);
			LinearLayout.LayoutParams viewlayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 10);
			view.setBackgroundColor(Color.rgb(255, 255, 255));
			view.setLayoutParams(viewlayoutParams);

			// 湿度
			TextView hum = new TextView(this);
			LinearLayout.LayoutParams humlayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			hum.setLayoutParams(humlayoutParams);
			hum.setGravity(Gravity.CENTER);
			hum.setTextSize(MainActivity.getTextSize(5));
			hum.setTextColor(Color.rgb(255, 255, 255));
			hum.setText(btn.getSensorTempData()[1] + "%");

			minlayout.addView(temp);
			minlayout.addView(view);
			minlayout.addView(hum);
			btn.addView(minlayout);

			btn.setTempTextView(temp);
			btn.setHumTextView(hum);

			break;
		case 16:
			byte[] wallswitchdata = btn.getWallSwitchData();
			// Both bytes are masked to 0..255. Any pair other than the three listed, such as (1,1)
			// or (2,0), shows wallswitch4.
			int left = wallswitchdata[0] & 0xff;
			int right = wallswitchdata[1] & 0xff;
			if (left == 0 && right == 0) {
				backId = R.drawable.info_main_wallswitch1;
			} else if (left == 1 && right == 0) {
				backId = R.drawable.info_main_wallswitch2;
			} else if (left == 0 && right == 1) {
				backId = R.drawable.info_main_wallswitch3;
			} else {
				backId = R.drawable.info_main_wallswitch4;
			}
			break;
		case 17:
			// mSecurityBtn is only null-checked in the state 2 branch. Both other branches need it
			// set.
			if (isHaveSensor()) {
				int state = ((DataApplication) getApplication())
						.getSecurityState();
				if (state == 2) {
					backId = R.drawable.info_main_security2;
					if (mSecurityBtn != null) {
						mSecurityBtn.setVisibility(View.VISIBLE);
					}
				} else {
					backId = R.drawable.info_main_security3;
					mSecurityBtn.setVisibility(View.INVISIBLE);
				}
			} else {
				backId = R.drawable.info_main_security1;
				mSecurityBtn.setVisibility(View.INVISIBLE);
			}
			break;
		case 19:
			backId = R.drawable.info_main_light2;
			break;
		case 101:
			backId = R.drawable.info_main_ac;
			break;
		case 102:
			backId = R.drawable.info_main_tv;
			break;
		case 103:
			backId = R.drawable.info_main_dvd;
			break;
		case 104:
			backId = R.drawable.info_main_dvd;
			break;
		case 105:
			backId = R.drawable.info_main_hdmp;
			break;
		case 106:
			backId = R.drawable.info_main_sat;
			break;
		case 107:
			backId = R.drawable.info_main_catv;
			if (btn.getBrand() == 4) {
				backId = R.drawable.info_main_mod;
			}
			break;
		case 108:
			switch (btn.getBrand()) {
			case 0:
				backId = R.drawable.info_main_mibox;
				break;
			case 1:
				backId = R.drawable.info_main_appletv;
				break;
			default:
				backId = R.drawable.info_main_mibox;
				break;
			}
			break;
		case 109:
			backId = R.drawable.info_main_dvd;
			break;
		case 110:
			backId = R.drawable.info_main_tape;
			break;
		case 111:
			backId = R.drawable.info_main_vcr;
			break;
		case 112:
			backId = R.drawable.info_main_projector;
			break;
		case 113:
			backId = R.drawable.info_main_fcmd;
			break;
		case 114:
			backId = R.drawable.info_main_av;
			break;
		case 115:
			backId = R.drawable.info_main_creator;
			break;
		case 116:
			backId = R.drawable.info_main_fan;
			break;
		case 117:
			backId = R.drawable.info_main_tv;
			break;
		case 118:
			backId = R.drawable.info_main_videohost;
			break;
		case 200:
			backId = R.drawable.info_main_rote;
			break;
		case 201:
			if (btn.getCameraIsOnline()) {
				backId = R.drawable.info_main_camera;
			} else {
				backId = R.drawable.info_main_camera1;
			}
			break;
		default:
			backId = R.drawable.info_main_default;
			break;

		}
		if (backId == 0) {
			backId = R.drawable.info_main_default;
		}
		return backId;
	}

	float pivotX, pivotY;

	/** 清除popupWindow
	 * @param num 0 清除最上层 1 清除2层 2 清除所有
	 */
	public static void dismissWindow(int num) {
		// Only the lowest slot named by num is dismissed. The slots above it are only set to null,
		// so the next showWindow starts filling from that level again.
		switch (num) {
		case 0:
			if (null != popupWindows[2])
				popupWindows[2].dismiss();
			popupWindows[2] = null;
			break;
		case 1:
			if (null != popupWindows[1])
				popupWindows[1].dismiss();
			popupWindows[2] = null;
			popupWindows[1] = null;
			break;
		case 2:
			if (null != popupWindows[0])
				popupWindows[0].dismiss();
			popupWindows[0] = null;
			popupWindows[1] = null;
			popupWindows[2] = null;
			break;
		}
	}

	private PopupWindow popupWindow;
	private int downY , upY;
	private void showWindow(View layout , int height) {
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				int action = arg1.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					downY = (int) arg1.getY();
					break;

				case MotionEvent.ACTION_UP:
					upY = (int) arg1.getY();

					// A finger lifted more than 100 px above where it went down closes the whole
					// popup stack. Returning true consumes every touch on the layout.
					if (downY - upY > 100) {
						dismissWindow(2);
					}
					break;
				default:
					break;
				
				}
				return true;
			}
		});
		// A height of 0 gives a fixed 680 px window; any other value fills the parent. The value
		// is not otherwise used.
		if (height == 0)
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, 680);
		else
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		// Popups fill the first free of three slots. A fourth popup opened while all slots are
		// held is shown but not recorded, so dismissWindow cannot reach it.
		if (null == popupWindows[0]) {
			popupWindows[0] = popupWindow;
		} else if (null != popupWindows[0] && null == popupWindows[1]) {
			popupWindows[1] = popupWindow;
		} else if (null != popupWindows[1] && null == popupWindows[2]) {
			popupWindows[2] = popupWindow;
		}
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.popuStyle);
		// 这里设置显示PopuWindow之后在外面点击是否有效。如果为false的话，那么点击PopuWindow外面并不会关闭PopuWindow。
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Outside touches only dismiss a PopupWindow that has a background drawable on older
		// Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(mViewPager, Gravity.TOP, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	private void initModeContent() {
		// Index i in btns, XYRects, exChangeRects, containRects and mLayouts always describes the
		// same page, so all five lists are cleared and refilled together.
		btns.clear();
		XYRects.clear();
		exChangeRects.clear();
		containRects.clear();
		mLayouts.clear();
		ArrayList<ButtonObj> mBtnList = ((DataApplication) getApplication())
				.getModeDevices();
		int pagecount = 0;
		// Page count is the ceiling of size over the page capacity, e.g. 25 buttons in landscape
		// give 24 / 12 + 1 = 3 pages. With no buttons, -1 / 12 truncates to 0, so there is still
		// one empty page.
		if (viewpage_w > viewpage_h)
			pagecount = (mBtnList.size() - 1) / 12 + 1;
		else
			pagecount = (mBtnList.size() - 1) / 16 + 1;
		int[] count = new int[pagecount];
		if (mPrintGroup != null) {
			mPrintGroup.removeAllViews();
			mPrintButtons.clear();
		}
		for (int i = 0; i < count.length; i++) {
			// 添加页面指示器的小圆点
			RadioButton button = new RadioButton(this);
			button.setButtonDrawable(R.drawable.main_print);
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.info_viewpager_printbg));
			RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
					(int) (7 * mDensity), (int) (7 * mDensity));
			params_rb.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity),
					0);
			mPrintGroup.addView(button, params_rb);
			mPrintButtons.add(button);

			if (viewpage_w > viewpage_h) {
				// The last page takes the remainder, e.g. 25 buttons give 24 % 12 + 1 = 1. Exactly
				// 12 buttons fall through to a full page of 12, and fewer than 12 fill the single
				// page with all of them.
				if (mBtnList.size() > 12 && i == count.length - 1) {
					count[i] = (mBtnList.size() - 1) % 12 + 1;
				} else if (mBtnList.size() < 12) {
					count[i] = mBtnList.size();
				} else {
					count[i] = 12; // 每个viewpage存放12个按钮
				}
			} else {
				if (mBtnList.size() > 16 && i == count.length - 1) {
					count[i] = (mBtnList.size() - 1) % 16 + 1;
				} else if (mBtnList.size() < 16) {
					count[i] = mBtnList.size();
				} else {
					count[i] = 16; // 每个viewpage存放16个按钮
				}
			}
		}
		// The pager's current item must be below the new page count, or get() throws.
		mPrintGroup.check(mPrintButtons.get(mViewPager.getCurrentItem()).getId());

		int index = 0;
		for (int i = 0; i < pagecount; i++) {
			mChangelayout = (AbsoluteLayout) inflater.inflate(
					R.layout.main_content, null);
			List<ButtonObj> lists = new ArrayList<ButtonObj>();
			List<Rect> xyList = new ArrayList<Rect>();
			List<Rect> changeList = new ArrayList<Rect>();
			List<Rect> containList = new ArrayList<Rect>();
			int x = 0;
			int y = 0;
			for (int j = 0; j < count[i]; j++) {
				if (index < mBtnList.size()) {
					// 循环设置每个按钮
					ButtonObj btn = mBtnList.get(index);
					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
							mSerWidth, mSerHeight, x, y);

					btn.setLayoutParams(params);
					// A view can have only one parent, and addView below throws if the button
					// still sits in a page layout from an earlier rebuild.
					if (null != btn.getParent())
						((ViewGroup) btn.getParent()).removeView(btn);
					index++;
					btn.setPage(i);
					btn.setLocation(j);
					btn.setViewPage(mViewPager);
					if (btn.getIsGroup()) {
						btn.setBackgroundResource(R.drawable.info_main_default);
						initMinLayout(btn);
					} else {
						btn.setBackgroundResource(getBtnBackGroud(btn)); // 根据按钮类型来获取背景图片
					}
	
					int l = x;
					int t = y;
					int r = l + mSerWidth;
					int b = t + mSerHeight;
					Rect xyRect = new Rect(l, t, r, b);
					xyList.add(xyRect);
					// 交换按钮时图片所占的区域大小
					l = x + mSerWidth / 4;
					t = y + mSerWidth / 4;
					r = x + (mSerWidth / 4) * 3;
					b = y + (mSerWidth / 4) * 3;
					Rect exChangeRect = new Rect(l, t, r, b);
					changeList.add(exChangeRect);
					// 多个按钮重合时图片所占的区域大小
					l = exChangeRect.left + exChangeRect.width() / 4;
					t = exChangeRect.top + exChangeRect.height() / 4;
					r = exChangeRect.right - exChangeRect.width() / 4;
					b = exChangeRect.bottom - exChangeRect.height() / 4;
					Rect containRect = new Rect(l, t, r, b);
					containList.add(containRect);

					btn.setOnTouchListener(this);
					// 记录该页包含的按钮
					lists.add(btn);
					// 将每个按钮添加到当前的布局文件中

					mChangelayout.addView(btn);
					x += mSerWidth;
					// The grid is four columns wide, so 12 buttons make 3 rows and 16 make 4. Rows
					// advance by mSerWidth, not mSerHeight.
					if ((j + 1) % 4 == 0 && j != 0) {
						x = 0;
						y += mSerWidth;
					}
					// 如果该按钮是在长按的状态，则启动动画
					if (btn.getIsLongClick()) {
						// Buttons are re-added on every rebuild, so a button still in long-press
						// mode has its shake restarted here.
						shakeAnimation(btn, pivotX, pivotY);
					}
				}
			}
			// 分别存放不同的viewpage包含的按钮
			btns.add(lists);
			// 存放每个布局文件中的按钮的位置
			XYRects.add(xyList);
			// 存放每个布局文件中的按钮交换是所占区域的大小
			exChangeRects.add(changeList);
			// 存放每个布局文件中按钮覆盖时所占区域的大小
			containRects.add(containList);

			mLayouts.add(mChangelayout);
		}
		main_tair.setText("Demo dock");
		((DataApplication) getApplication()).setBtns(btns);
		// A new adapter is built on every rebuild so the pager sees the new page list.
		mViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
		mPrintGroup.check(mPrintButtons.get(mViewPager.getCurrentItem()).getId());

	}

	private static Handler htHandler = null;

	
	public static void setHtHandler(Handler handler) {
		htHandler = handler;
	}

	/**
	 * Scans every device and returns the last one with a matching ID, or null. A device with
	 * getGroupNum() above 0 is matched only through its members, never by its own ID.
	 */
	public ButtonObj getBtn(int btnid) {
		ButtonObj buttonObj = null;
		ArrayList<ButtonObj> btnList = ((DataApplication) getApplication())
				.getDevices();
		for (int i = 0; i < btnList.size(); i++) {
			ButtonObj btn = btnList.get(i);

			if (btn.getGroupNum() > 0) {
				ArrayList<ButtonObj> subList = btn.getItemList();
				for (int j = 0; j < subList.size(); j++) {
					if (subList.get(j).getID() == btnid) {
						// 找到当前按钮
						buttonObj = subList.get(j);
					}
				}
			} else if (btn.getID() == btnid) {
				// 找到当前按钮
				buttonObj = btn;
			}
		}
		return buttonObj;
	}

}
