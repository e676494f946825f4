package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import cn.DalviTo.Adapter.MyViewPagerAdapter;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.MyViewPager;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * These are the placement cursor for the page being built in initData.
	 */
	private int x;
	private int y;
	private List<List<ButtonObj>> btns;// 所有button以及对应的矩形区域
	private List<List<Rect>> containRects;
	private List<List<Rect>> exChangeRects;
	private List<List<Rect>> XYRects;
	// 下面的如果当前界面没有出现过指定button
	private ButtonObj currentBtn;
	/**
	 * These lists are indexed by page and then by slot, in step with currentbtns.
	 */
	private List<List<Rect>> currentcontainRects;
	private List<List<Rect>> currentexChangeRects;
	private List<List<ButtonObj>> currentbtns;// 所有button以及对应的矩形区域
	private int mCurrent;
	private List<List<Rect>> currentXYRects;
	private List<View> currentLayouts;
	private MyViewPager currentViewPager = null;
	// 场景
	private PopupWindow mGroupWindow;// 设备
	private ArrayList<Integer> mGroupNumList = new ArrayList<Integer>();// 存储每个设备的groupNum](数组下标不一定等于其groupnum)
	private List<View> mGroupLayouts = new ArrayList<View>();// 每个viewpage的layout
	private MyViewPagerAdapter mGroupAdapter = null;
	private MyViewPager mGroupViewPager = null;
	private RelativeLayout mHeadLayout = null;
	SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private MyViewPager mViewPager = null;
	private List<View> mLayouts;
	private RadioGroup mPrintGroup;
	private HorizontalScrollView mSence_scrollview;
	// 当前使用哪套资源
	private Resources resources;
	public static int mDisplayWidth;

	// 删除界面
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The delete button is added as a child of its ButtonObj, so its parent is the item
			// being deleted.
			ButtonObj button = (ButtonObj) v.getParent();
			if (button != null) {
				delDialog(button);
			}
		}
	}

	private boolean isIntersection;

	private void initData(ButtonObj mlayout, MyViewPager viewpage) {
		int groupnum = mlayout.getGroupNum();
		ArrayList<ButtonObj> btnList = mlayout.getItemList();
		// Pages hold nine buttons each. For example, 20 buttons give (19/9)+1 = 3 pages with
		// counts 9, 9 and 2. An empty list still gives one page with count 0.
		int pagecount = (btnList.size() - 1) / 9 + 1;
		int[] count = new int[pagecount];
		for (int i = 0; i < count.length; i++)
			if (btnList.size() > 9 && i == count.length - 1)
				count[i] = (btnList.size()) % 9;
			else if(btnList.size()<9){
				count[i] = btnList.size();
			}
			else
				count[i] = 9;
		// Cells are square and a quarter of the display width, laid out three to a row. For
		// example, at 1080 px a cell is 270 and the columns start at x = 0, 270 and 540.
		int btnWidth = mDisplayWidth / 4;
		int btnHeight = btnWidth;
		// The page and rect lists are cleared before rebuilding so that page i of layouts, btns
		// and each rect list always describe the same page.
		mGroupLayouts.clear();
		int index = 0;
		mlayout.getXYRect().clear();
		mlayout.getExChangeRect().clear();
		mlayout.getContainRect().clear();
		mlayout.getBtns().clear();
		mlayout.getLayouts().clear();

		for (int i = 0; i < count.length; i++) {
			AbsoluteLayout layout = new AbsoluteLayout(this);
			x = 0;
			y = 0;
			List<Rect> xyList = new ArrayList<Rect>();
			List<Rect> changeList = new ArrayList<Rect>();
			List<Rect> containList = new ArrayList<Rect>();
			List<ButtonObj> btnList1 = new ArrayList<ButtonObj>();
			for (int j = 0; j < count[i]; j++) {
				if (index < btnList.size()) {
					ButtonObj btn = btnList.get(index);
					btn.setGroupNum(groupnum);
					btn.setViewPage(viewpage);
					btn.setBackgroundResource(getBtnBackGroud(btn));
					index++;
					// 设置按钮属性
					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
							btnWidth, btnWidth, x, y);
					btn.setLayoutParams(params);

					btn.setPage(i);
					btn.setLocation(j);
					btn.setParentLayout(mlayout);
					btn.setLongClick(mlayout.getIsLongClick());
					// 长按删除处理
					if (mlayout.getIsLongClick()
							&& (btn.getType() == 2 || btn.getType() == 13 || btn
									.getType() > 100)) {
						Button delBtn = new Button(this);
						RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
								120, 120);
						params1.setMargins(0, 0, 0, 0);
						delBtn.setBackgroundResource(R.drawable.info_main_del);
						delBtn.setLayoutParams(params1);
						delBtn.setOnClickListener(new MyOnClickListener());
						// A button that is laid out again keeps its existing delete button, so it
						// never gets a second one.
						if(btn.getDelBtn()==null){
							btn.addView(delBtn);
							btn.setDelBtn(delBtn);
						}
						
					}
					Rect xyRect = new Rect(x, y, x + btnWidth, y + btnHeight);
					xyList.add(xyRect);
					// The exchange area is the central half of the cell. At 270 px it is
					// (67,67)-(201,201).
					Rect exChangeRect = new Rect(x + btnWidth / 4, y
							+ btnWidth / 4, x + btnWidth / 4 * 3, y + btnWidth
							/ 4 * 3);
					changeList.add(exChangeRect);
					// The contain area is the central half of the exchange area. At 270 px that is
					// (100,100)-(168,168).
					Rect containRect = new Rect(exChangeRect.left
							+ (exChangeRect.width() / 4), exChangeRect.top
							+ (exChangeRect.height() / 4), exChangeRect.right
							- (exChangeRect.width() / 4), exChangeRect.bottom
							- (exChangeRect.height() / 4));
					containList.add(containRect);
					btn.setOnTouchListener(this);
					// 添加到该页
					if (btn.getParent() != null)
						((ViewGroup) btn.getParent()).removeView(btn);
					layout.addView(btn);
					btnList1.add(btn);
					x += mDisplayWidth / 4;
					// Every third button wraps the cursor to the start of the next row.
					if ((j + 1) % 3 == 0 && j != 0) {
						x = 0;
						y += mDisplayWidth / 4;
					}
				}
			}
			mGroupLayouts.add(layout);
			mlayout.getLayouts().add(layout);
			mlayout.getXYRect().add(xyList);
			mlayout.getExChangeRect().add(changeList);
			mlayout.getContainRect().add(containList);
			mlayout.getBtns().add(btnList1);
		}

	}

	@SuppressLint("NewApi")
	private void initGroupLayout(ButtonObj mlayout) {
		RelativeLayout groupLayout = new RelativeLayout(this);
		groupLayout.setBackgroundResource(R.drawable.main_popupbg);
		// The popup is three cells square, which matches the three-column grid built by initData.
		int layoutwidth = (mDisplayWidth / 4) * 3;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				layoutwidth, layoutwidth);
		groupLayout.setLayoutParams(layoutParams);
		mGroupViewPager = new MyViewPager(this);
		RelativeLayout.LayoutParams viewpageParams = new RelativeLayout.LayoutParams(
				-2, -2);
		mGroupViewPager.setLayoutParams(viewpageParams);

		// 初始化数据
		initData(mlayout, mGroupViewPager);
		// 绑定适配器
		mGroupAdapter = new MyViewPagerAdapter(this, mGroupLayouts);
		mGroupViewPager.setAdapter(mGroupAdapter);
		groupLayout.addView(mGroupViewPager);
		mGroupViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancelBtnShake();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				// Returning false lets the pager still handle the swipe after a touch-down has
				// stopped the shaking.
				return false;
			}
		});
		mGroupWindow = new PopupWindow(groupLayout, layoutwidth, layoutwidth);
		mGroupWindow.setFocusable(true);
		mGroupWindow.setOutsideTouchable(true);
		// A background drawable is needed for a focusable, outside-touchable PopupWindow to be
		// dismissed by a touch outside it.
		mGroupWindow.setBackgroundDrawable(new BitmapDrawable());
		mGroupWindow.showAtLocation(findViewById(R.id.main_parent), Gravity.CENTER,
				0, 0);
		// Dismissing the popup shows the main views again.
		mGroupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mViewPager.setVisibility(View.VISIBLE);
				mSence_scrollview.setVisibility(View.VISIBLE);
				mHeadLayout.setVisibility(View.VISIBLE);
				mPrintGroup.setVisibility(View.VISIBLE);
			}
		});
	}

	// 所有布局与对应元素的序列化
	private void initSer(List<View> layouts, List<List<ButtonObj>> items) {
		// If several pages are empty, only the last one is removed in a call.
		int length = -1;
		for (int i = 0; i < layouts.size(); i++) {
			AbsoluteLayout layout = (AbsoluteLayout) layouts.get(i);
			layout.removeAllViews();
			if (items.get(i).size() == 0)
				length = i;
		}
		if (length != -1) {
			mLayouts.remove(length);
			btns.remove(length);
			containRects.remove(length);
			XYRects.remove(length);
			exChangeRects.remove(length);
			currentViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
			int newCurrent = 0;
			// The current page moves back by one only when the removed page came before it.
			if (mCurrent > length) {
				newCurrent = mCurrent - 1;
			} else
				newCurrent = mCurrent;// 当前显示界面
			currentViewPager.setCurrentItem(newCurrent);
		}

		// Each button takes the slot rect at its new index. After a removal, later buttons shift
		// into the earlier slots and their page and location are updated to match.
		for (int i = 0; i < items.size(); i++) {
			AbsoluteLayout layout = (AbsoluteLayout) layouts.get(i);
			for (int j = 0; j < items.get(i).size(); j++) {
				ButtonObj btn = items.get(i).get(j);
				AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) btn
						.getLayoutParams();
				params.x = currentXYRects.get(i).get(j).left;
				params.y = currentXYRects.get(i).get(j).top;
				btn.setLayoutParams(params);
				btn.setLocation(j);
				btn.setPage(i);
				btn.setVisibility(View.VISIBLE);
				// 添加到该页

				if (btn.getParent() != null) {
					((ViewGroup) btn.getParent()).removeView(btn);
				}

				layout.addView(btn);
				mStartShake = true;
				mNeedShake = true;

				shakeAnimation(btn, pivotX, pivotY);
			}

		}
		isIntersection = false;
	}

	float pivotX;
	float pivotY;
	private boolean mNeedShake;
	private boolean mStartShake;

	private int getGroupNum() {
		// 如果mGroupNumList 已经有了该value 则重新生成
		int value = (int) (Math.random() * 5) + 1;
		// Setting i to -1 restarts the scan from index 0 after a new draw. The returned value is
		// therefore never already in mGroupNumList. Retries draw from 1 to 50, while the first
		// draw is from 1 to 5.
		for (int i = 0; i < mGroupNumList.size(); i++) {
			if (value == mGroupNumList.get(i)) {
				// 重新从第一个元素开始检查
				i = -1;
				value = (int) (Math.random() * 50) + 1;
			}
		}
		return value;
	}

	// 对象的拷贝
	private ButtonObj getCopyBtn(ButtonObj btn1, ButtonObj btn2) {
		btn1.setID(btn2.getID());
		btn1.setText(btn2.getText());
		btn1.setType(btn2.getType());
		switch (btn2.getType()) {
		case 1:// DOWNLIGHT
			btn1.setVersion(btn2.getVersion());
			btn1.setLitState(btn2.getLitState());
			btn1.setRed(btn2.getRed());
			btn1.setBlue(btn2.getBlue());
			btn1.setGreen(btn2.getGreen());
			btn1.setWhite(btn2.getWhite());
			break;
		case 2:// SWITCH0
			btn1.setVersion(btn2.getVersion());
			btn1.setSwitchSence(btn2.getSwitchSence());
			break;
		case 3:// 窗帘
			btn1.setVersion(btn2.getVersion());
			btn1.setLitState(btn2.getLitState());
			break;
		case 5:// 传感器
			btn1.setMCUVer(btn2.getMCUVer());
			btn1.setDSPVer(btn2.getDSPVer());
			break;
		case 11:// COLORSTRPS
			btn1.setVersion(btn2.getVersion());
			btn1.setSubType(btn2.getSubType());
			break;
		case 12:
			btn1.setVersion(btn2.getVersion());
			btn1.setDownLightData(btn2.getDownLightData());
			break;
		case 13:// switch1（4路，2路 两线）
			btn1.setVersion(btn2.getVersion());
			btn1.setSwitch1Data(btn2.getSwitch1Data());
			break;
		case 101:// hvac
			btn1.setBrand(btn2.getBrand());
			btn1.setModel(btn2.getModel());
			break;
		case 102:// dvd
			btn1.setBrand(btn2.getBrand());
			btn1.setModel(btn2.getModel());
			btn1.setIsDIY(btn2.getIsDIY());
			break;
		case 103:// dvb
			btn1.setBrand(btn2.getBrand());
			btn1.setModel(btn2.getModel());
			break;

		case 104:// 空气净化器
			btn1.setBrand(btn2.getBrand());
			btn1.setModel(btn2.getModel());
			break;

		case 105:// 扫地机
			btn1.setBrand(btn2.getBrand());
			btn1.setModel(btn2.getModel());
			break;

		case 106:// 热水器
			btn1.setBrand(btn2.getBrand());
			btn1.setModel(btn2.getModel());
			break;
		case 107:// MUSIC
			btn1.setBrand(btn2.getBrand());
			btn1.setModel(btn2.getModel());
			btn1.setIsDIY(btn2.getIsDIY());
			break;
		case 108:// DVBT TVBOX
			btn1.setBrand(btn2.getBrand());
			btn1.setModel(btn2.getModel());
			break;
		default:
			break;
		}
		return btn1;
	}

	// 恢复原状
	private void cancelBtnShake() {
		// This does nothing until a button has been selected.
		if (currentBtn != null) {
			if (mNeedShake) {
				mNeedShake = false;
				mStartShake = false;
			}
			for (int i = 0; i < btns.size(); i++) {
				for (int j = 0; j < btns.get(i).size(); j++) {
					ButtonObj button = btns.get(i).get(j);
					button.setLongClick(false);
					if(button.getDelBtn()!=null){
						button.removeView(button.getDelBtn());
						button.setDelBtn(null);
					}
					// Group buttons hold their items outside btns, so their delete buttons are
					// cleared separately.
					if (button.getIsGroup()) {
						ArrayList<ButtonObj> list = button.getItemList();
						for (int d = 0; d < list.size(); d++) {
							ButtonObj buttonobj = list.get(d);
							buttonobj.setLongClick(false);
							if(buttonobj.getDelBtn()!=null){
								buttonobj.removeView(buttonobj.getDelBtn());
								buttonobj.setDelBtn(null);
							}
						}
					}
				}
			}
			// Items of the open group popup are cleared as well.
			if (currentBtn.getParentLayout() != null) {
				ArrayList<ButtonObj>list = currentBtn.getParentLayout().getItemList();
				for(int k = 0 ; k<list.size();k++){
					ButtonObj btn = list.get(k);
					btn.setLongClick(false);
					if(btn.getDelBtn()!=null){
						btn.removeView(btn.getDelBtn());
						btn.setDelBtn(null);
					}
				}
			}
		}
	}

	private void delDialog(final ButtonObj button) {
		new AlertDialog.Builder(this)
				.setMessage(
						new StringBuilder().append(
								resources.getString(R.string.main_message1))
								.append(currentBtn.getText())
								.append(resources
										.getString(R.string.main_message2))
								.toString())
				.setPositiveButton(resources.getString(R.string.main_del),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The id is read before the button is removed from the device
								// lists and is sent with delSer.
								int id = button.getID();
								if (button.getType() == 201) {

									// Cameras are stored under keys "camera<i>" plus a suffix,
									// with i from 0 to cameracount - 1.
									int count = settings.getInt("cameracount",
											0);
									ArrayList<ButtonObj> cameralist = new ArrayList<ButtonObj>();
									for (int i = 0; i < count; i++) {
										String key = "camera" + i;
										ButtonObj btn = new ButtonObj(
												MainActivity.this);
										String text = settings.getString(
												new StringBuilder().append(key)
														.append("name")
														.toString(), "");
										String did = settings.getString(
												new StringBuilder().append(key)
														.append("did")
														.toString(), "");
										String user = settings.getString(
												new StringBuilder().append(key)
														.append("user")
														.toString(), "");
										String pwd = settings.getString(
												new StringBuilder().append(key)
														.append("ps")
														.toString(), "");
										int btnid = settings.getInt(
												new StringBuilder().append(key)
														.append("id")
														.toString(), 0);
										btn.setType(201);
										btn.setID(btnid);
										btn.setCameraID(did);
										btn.setCameraPS(pwd);
										btn.setCameraUser(user);
										btn.setCameraIndex(i);
										btn.setText(text);
										cameralist.add(btn);
									}
									for (int i = 0; i < cameralist.size(); i++) {
										ButtonObj btn = cameralist.get(i);
										if (btn.getCameraID().equals(
												button.getCameraID())) {
											cameralist.remove(btn);
										}
									}
									editor.putInt("cameracount",
											cameralist.size());
									// The remaining cameras are written back under indices 0 to
									// size - 1, so reads bounded by cameracount stay contiguous.
									for (int i = 0; i < cameralist.size(); i++) {
										ButtonObj btn = cameralist.get(i);
										String key = "camera" + i;
										editor.putString(new StringBuilder()
												.append(key).append("name")
												.toString(), btn.getText());
										editor.putString(new StringBuilder()
												.append(key).append("did")
												.toString(), btn.getCameraID());
										editor.putString(new StringBuilder()
												.append(key).append("ps")
												.toString(), btn.getCameraPS());
										editor.putString(new StringBuilder()
												.append(key).append("user")
												.toString(),
												btn.getCameraUser());
										editor.putInt(new StringBuilder()
												.append(key).append("id")
												.toString(), btn.getID());

									}
									editor.commit();
								}
								// A member of a group is deleted from its group. The group's popup
								// pages are rebuilt, and the pager needs a new adapter because the
								// page count may change.
								if (button.getGroupNum() > 0 && !button.getIsGroup()) {
									ButtonObj parentBtn = button.getParentLayout();
									parentBtn.setGroupItem(parentBtn.getGroupItem()-1);
									parentBtn.getItemList().remove(button);
									initData(parentBtn, mGroupViewPager);
									mGroupAdapter = new MyViewPagerAdapter(
											MainActivity.this, mGroupLayouts);
									mGroupViewPager.setAdapter(mGroupAdapter);
									initMinLayout(parentBtn);
								}else{
									currentbtns.get(button.getPage()).remove(
											button);
									// The rects are slot positions, not tied to a particular
									// button. Dropping the last slot keeps the page's slot count
									// equal to its button count, and initSer then moves the
									// remaining buttons into place.
									currentcontainRects.get(button.getPage())
											.remove(currentcontainRects.get(
													button.getPage()).size() - 1);
									currentexChangeRects.get(button.getPage())
											.remove(currentexChangeRects.get(
													button.getPage()).size() - 1);

									currentXYRects.get(button.getPage()).remove(
											currentXYRects.get(button.getPage())
													.size() - 1);
									// 序列化
									if (Main_HomePage.isConnect) {
										ArrayList<ButtonObj> list = ((DataApplication) getApplication())
												.getDevices();
										list.remove(button);
										SendMessage.delSer(id);
									} else {
										ArrayList<ButtonObj> modelist = ((DataApplication) getApplication())
												.getModeDevices();
										modelist.remove(button);
									}
									initSer(currentLayouts, currentbtns);

								}

							}
						}).setNegativeButton(resources.getString(R.string.main_cancel), null).show();

	}

}
