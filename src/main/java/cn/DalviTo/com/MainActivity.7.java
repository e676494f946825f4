package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.MyViewPager;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements View.OnClickListener,
		View.OnTouchListener {

	private List<ButtonObj> mButtons;
	private List<View> mLayouts;
	/**
	 * Indexed first by page, then by slot. btns, XYRects, exChangeRects and containRects stay
	 * parallel, and a button's location is its index in all of them.
	 */
	private List<List<ButtonObj>> btns;
	private List<List<Rect>> containRects;
	private List<List<Rect>> exChangeRects;
	private List<List<Rect>> XYRects;
	/**
	 * These alias the current page's lists inside the current* set, so removing from them changes
	 * that set directly.
	 */
	List<Rect> mXYList;
	List<Rect> mChangeList;
	List<Rect> mContainList;
	private MyViewPager currentViewPager = null;
	private ArrayList<Integer> mGroupNumList = new ArrayList<Integer>();
	private RelativeLayout mHeadLayout = null;
	private MyViewPager mViewPager = null;
	private HorizontalScrollView mSence_scrollview;
	private List<List<ButtonObj>> currentbtns;
	private List<List<Rect>> currentexChangeRects;
	private List<List<Rect>> currentXYRects;
	private List<View> currentLayouts;
	private List<List<Rect>> currentcontainRects;
	private RadioGroup mPrintGroup;
	
	private int x, y;
	private WindowManager.LayoutParams mWindowLayoutParams;
	private ButtonObj currentBtn;
	private int mRawDownX;
	private int buttonX, buttonY;
	private boolean isIntersection;
	private boolean isContain;
	private boolean isChange;
	private int currentBtn_firstlongclick; // 当前按钮按下时的状态标记
	private int mCurrent;
	private int movPosition;
	private WindowManager mWindowManager;
	private ImageView mDragImageView; // 被拖拽的镜像
	private int moveX;
	private int moveY;
	private long dragResponseMS; // 长按后多久进入拖拽模式
	private boolean isDrag;
	private PopupWindow mGroupWindow;
	private int mLayoutY;
	private int mLayoutX;
	public static int mDisplayHeight;
	public static int mDisplayWidth;
	private int dragPosition;
	private int currentPosition;
	private int serIndex;
	private SoundPool serSP;
	
	private Runnable mLongClickRunnable;

	private Runnable mDragRunnable;

	private ButtonObj changeBtn;
	private Handler mHandler; // 处理消息

	private void checkToRight() {
		if (currentViewPager.getCurrentItem() < currentViewPager
				.getChildCount() - 1) {
			currentViewPager.setCurrentItem(mCurrent + 1);
			// The slot lists are positional, so dropping the last slot keeps the remaining slots
			// contiguous while the dragged button leaves this page.
			mXYList.remove(mXYList.size() - 1);
			mChangeList.remove(mChangeList.size() - 1);
			mContainList.remove(mContainList.size() - 1);
			mButtons.remove(currentBtn);
			// 检查上面出去的按钮是否可以放入下面
			isChange = false;
			mCurrent = currentViewPager.getCurrentItem();
			// A page holds at most 12 buttons, three rows of four.
			if (currentXYRects.get(mCurrent).size() < 12) {
				changeData();
			} else {
				// The next page is full, so its last button is pushed onward with checkIt to free
				// a slot for the dragged one.
				ButtonObj button = currentbtns.get(mCurrent).get(
						currentbtns.get(mCurrent).size() - 1);
				currentcontainRects.get(mCurrent).remove(
						currentcontainRects.get(mCurrent).size() - 1);
				currentexChangeRects.get(mCurrent).remove(
						currentexChangeRects.get(mCurrent).size() - 1);
				currentXYRects.get(mCurrent).remove(
						currentXYRects.get(mCurrent).size() - 1);
				currentbtns.get(mCurrent).remove(
						currentbtns.get(mCurrent).size() - 1);
				checkIt(mCurrent, button);
				changeData();
			}
		} else {
			// Already on the last page, so an empty page is appended and the button becomes its
			// first.
			AbsoluteLayout layout = new AbsoluteLayout(MainActivity.this);
			currentLayouts.add(layout);
			currentViewPager.getAdapter().notifyDataSetChanged();
			currentViewPager.setCurrentItem(mCurrent + 1);
			isChange = false;
			mCurrent = currentViewPager.getCurrentItem();
			newData();
		}
	}

	/**
	 * 检查按钮是否可放入当前活动的下一个页面（用于实时检查）
	 * */
	private void checkIt(int current, ButtonObj button) {
		// Quarter of the display width gives four buttons per row.
		int w = mDisplayWidth / 4; // 小按钮的宽度
		if (current < currentViewPager.getChildCount() - 1) {
			// 检查下面一页是否满了
			if (currentXYRects.get(current + 1).size() < 12) {
				List<Rect> xyList = currentXYRects.get(current + 1);
				List<Rect> changeList = currentexChangeRects.get(current + 1);
				List<Rect> containList = currentcontainRects.get(current + 1);
				int left, top, right, bottom;
				// Slots fill rows of four: when the count is a multiple of 4, the new slot starts
				// a new row under the last one. With a 1080 px screen, w is 270, so the fifth slot
				// is (0, 270, 270, 540).
				if (xyList.size() % 4 == 0) {
					left = 0;
					top = xyList.get(xyList.size() - 1).bottom;
				} else {
					left = xyList.get(xyList.size() - 1).right;
					top = xyList.get(xyList.size() - 1).top;
				}
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, w, left, top);
				button.setLayoutParams(params);
				if (button.getParent() != null) {
					((ViewGroup)button.getParent()).removeView(button);
				}
				((AbsoluteLayout) currentLayouts.get(current + 1))
						.addView(button);
				currentbtns.get(current + 1).add(button);
				right = left + w;
				bottom = top + w;
				Rect rect = new Rect(left, top, right, bottom);
				xyList.add(rect);
				rect = getRect(rect);
				changeList.add(rect);
				rect = getRect(rect);
				containList.add(rect);
				button.setPage(current + 1);
				button.setLocation(xyList.size() - 1);
			} else {
				// A full next page passes the button on, so overflow cascades page by page until a
				// page has room or a new last page is made.
				checkIt(current + 1, button);
			}
		} else {
			// The current page is the last one, so a new page is created with the button alone at
			// its top-left slot.
			AbsoluteLayout layout = new AbsoluteLayout(MainActivity.this);
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, w, 0, 0);
			button.setLayoutParams(params);
			if (button.getParent() != null) {
				((ViewGroup)button.getParent()).removeView(button);
			}
			layout.addView(button);
			// 添加一个页面
			currentLayouts.add(layout);
			// 构造新的数据源
			List<ButtonObj> lists = new ArrayList<ButtonObj>();
			lists.add(button);
			List<Rect> xyList = new ArrayList<Rect>();
			List<Rect> changeList = new ArrayList<Rect>();
			List<Rect> containList = new ArrayList<Rect>();
			int left = 0, top = 0, right, bottom;
			right = left + w;
			bottom = top + w;
			Rect rect = new Rect(left, top, right, bottom);
			xyList.add(rect);
			rect = getRect(rect);
			changeList.add(rect);
			rect = getRect(rect);
			containList.add(rect);
			button.setPage(current + 1);
			button.setLocation(xyList.size() - 1);
			currentbtns.add(lists);
			currentcontainRects.add(containList);
			currentexChangeRects.add(changeList);
			currentXYRects.add(xyList);
			// The adapter must be told that the page count changed.
			currentViewPager.getAdapter().notifyDataSetChanged();
		}
	}

	private Runnable mOutOfGroupRunnable;
	private Runnable mChanageXYRunnable;

	private void newData() {
		mXYList.remove(mXYList.size() - 1);
		mChangeList.remove(mChangeList.size() - 1);
		mContainList.remove(mContainList.size() - 1);
		mButtons.remove(currentBtn);
		// 放置按钮
		int w = mDisplayWidth / 4;
		Rect rect;
		rect = new Rect(0, 0, w, w);
		List<Rect> xyList = new ArrayList<Rect>();
		xyList.add(rect);
		currentXYRects.add(xyList);
		List<Rect> changeList = new ArrayList<Rect>();
		rect = getRect(rect);
		changeList.add(rect);
		currentexChangeRects.add(changeList);
		List<Rect> containList = new ArrayList<Rect>();
		rect = getRect(rect);
		containList.add(rect);
		currentcontainRects.add(containList);
		List<ButtonObj> layouts = new ArrayList<ButtonObj>();
		layouts.add(currentBtn);
		currentbtns.add(layouts);
		// The new lists were appended last, so this index must equal the page just added by the
		// caller.
		mXYList = currentXYRects.get(mCurrent);
		mChangeList = currentexChangeRects.get(mCurrent);
		mContainList = currentcontainRects.get(mCurrent);
		mButtons = currentbtns.get(mCurrent);
		currentBtn.setPage(mCurrent);
		currentBtn.setLocation(mButtons.size() - 1);
		// The dragged button is the only one on the new page, so both positions are 0.
		movPosition = mXYList.size() - 1;
		dragPosition = mXYList.size() - 1;
		buttonX = mXYList.get(movPosition).left;
		buttonY = mXYList.get(movPosition).top;
	}

	/**
	 * 拖拽过程中处理手指移动
	 * */
	@SuppressLint("NewApi")
	@TargetApi(11)
	private void onDragItem(int mmoveX, int mmoveY) {
		if (mGroupWindow != null && mGroupWindow.isShowing()) {
			if (currentBtn.getGroupNum() > 0 && !currentBtn.getIsGroup()) {
				// Cancel and re-post on every move, so the button leaves the group only after 500
				// ms spent outside the popup without a break.
				mHandler.removeCallbacks(mOutOfGroupRunnable);
				//判断是否在同一个组里
				int left = (mDisplayWidth - mGroupWindow.getWidth()) / 2;
				int top = (mDisplayHeight - mGroupWindow.getHeight()) / 2;
				int right = left + mGroupWindow.getWidth();
				int bottom = top + mGroupWindow.getHeight();
				Rect rect1 = new Rect(left, top, right, bottom);
				if (pointIn(rect1, mmoveX, mmoveY)) {
					//移动
				} else {
					//到达500毫秒，移除组
					mHandler.postDelayed(mOutOfGroupRunnable, 500);
				}
			}
		} else if (mmoveX < 40) {
			// isChange is cleared after a flip, so one hover at the edge turns only one page.
			// ACTION_UP sets it again.
			if (isChange && currentViewPager.getCurrentItem() > 0) {
				//到左边
				currentViewPager.setCurrentItem(currentViewPager
						.getCurrentItem() - 1);
				mXYList.remove(mXYList.size() - 1);
				mChangeList.remove(mChangeList.size() - 1);
				mContainList.remove(mContainList.size() - 1);
				mButtons.remove(currentBtn);
				// 检查上面出去的按钮是否可以放入下面
				isChange = false;
				mCurrent = currentViewPager.getCurrentItem();
				if (currentXYRects.get(mCurrent).size() < 12) {
					changeData();
				} else {
					ButtonObj button = currentbtns.get(mCurrent).get(
							currentbtns.get(mCurrent).size() - 1);
					((AbsoluteLayout) currentLayouts.get(mCurrent))
							.removeView(button);
					currentcontainRects.get(mCurrent).remove(
							currentcontainRects.get(mCurrent).size() - 1);
					currentexChangeRects.get(mCurrent).remove(
							currentexChangeRects.get(mCurrent).size() - 1);
					currentXYRects.get(mCurrent).remove(
							currentXYRects.get(mCurrent).size() - 1);
					currentbtns.get(mCurrent).remove(
							currentbtns.get(mCurrent).size() - 1);
					checkIt(mCurrent, button);
					changeData();
				}
			}
		} else if (mDisplayWidth - mmoveX < 40 && isChange) {
			//到右边
			checkToRight();
		}
		// 移动镜像
		mWindowLayoutParams.x = mmoveX - (mDisplayWidth / 4) / 2;
		mWindowLayoutParams.y = mmoveY - (mDisplayWidth / 4) / 2;
		// 更新镜像位置
		mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
		
		for (int i = 0; i < mChangeList.size(); i++) {
			// Hit tests use coordinates relative to the page layout, not raw screen coordinates.
			if (pointIn(mChangeList.get(i), mmoveX - mLayoutX, mmoveY
					- mLayoutY)) {
				if (movPosition != i) {
					// 交换问题
					changeBtn = mButtons.get(i);
					mHandler.removeCallbacks(mChanageXYRunnable);
					// Only a non-group button can be dropped into another button, so groups are
					// never nested.
					if (pointIn(mContainList.get(i), mmoveX - mLayoutX, mmoveY
							- mLayoutY) && (!currentBtn.getIsGroup())) {
						//包含
						isContain = true;
					} else {
						//相交
						currentPosition = i;
						isContain = false;
						isIntersection = true;
						
						// The swap runs only after hovering 500 ms. Each move re-posts it, so
						// brief crossings do nothing.
						mHandler.postDelayed(mChanageXYRunnable, 500);
					}
				}
			}
		}

	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(11)
	public boolean onTouch(View arg0, MotionEvent arg1) {
		int action = arg1.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			currentBtn = (ButtonObj) arg0;
			// 相关初始化
			currentBtn.getParent().requestDisallowInterceptTouchEvent(true); //请求父控件不拦截我的触屏事件
			currentViewPager = currentBtn.getViewPager();
			mCurrent = currentViewPager.getCurrentItem();
			mGroupNumList = ((DataApplication) getApplication())
					.getGroupNumList();
			// A button inside a group (group number above 0 and not a group itself) works on the
			// popup's own pages, whose origin is the centred popup.
			if (currentBtn.getGroupNum() > 0 && !currentBtn.getIsGroup()) {
				currentbtns = currentBtn.getParentLayout().getBtns();
				currentcontainRects = currentBtn.getParentLayout()
						.getContainRect();
				currentexChangeRects = currentBtn.getParentLayout()
						.getExChangeRect();
				currentXYRects = currentBtn.getParentLayout().getXYRect();
				currentLayouts = currentBtn.getParentLayout().getLayouts();
				mLayoutX = (mDisplayWidth - mGroupWindow.getWidth()) / 2;
				mLayoutY = (mDisplayHeight - mGroupWindow.getHeight()) / 2;
			} else {
				currentbtns = btns;
				currentcontainRects = containRects;
				currentexChangeRects = exChangeRects;
				currentXYRects = XYRects;
				currentLayouts = mLayouts;
				mLayoutX = (int) currentViewPager.getX();
				mLayoutY = (int) currentViewPager.getY();
				// While the group popup is shown, main-page buttons get no drag setup.
				if (mGroupWindow != null && mGroupWindow.isShowing()) {
					break;
				}
			}
			mXYList = currentXYRects.get(mCurrent);
			mChangeList = currentexChangeRects.get(mCurrent);
			mContainList = currentcontainRects.get(mCurrent);
			mButtons = currentbtns.get(mCurrent);
			movPosition = currentBtn.getLocation();
			dragPosition = currentBtn.getLocation();

			// 判断当前按钮的位置
			Rect rect = mChangeList.get(currentBtn.getLocation());
			// Only a press inside the button's exchange rect arms long click or drag.
			if (pointIn(rect, (int) arg1.getRawX() - mLayoutX,
					(int) arg1.getRawY() - mLayoutY)) {
				currentBtn.setClickable(true);
				// State 2 leads to renaming on release and waits only 300 ms to start dragging.
				// State 3 opens the item on release.
				if (currentBtn.getIsLongClick()) {
					//已经长按过
					currentBtn_firstlongclick = 2;
					mHandler.postDelayed(mDragRunnable, 300);
				} else {
					currentBtn_firstlongclick = 3;
					mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
				}
			} else {
				currentBtn.setClickable(false);
			}
			android.widget.AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) currentBtn
					.getLayoutParams(); // 强转
			buttonX = params.x;
			buttonY = params.y;
			x = (int) (arg1.getRawX() - arg0.getWidth() / 2);
			y = (int) (arg1.getRawY() - arg0.getHeight() / 2);
			mRawDownX = (int) arg1.getRawX();

			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) arg1.getRawX();
			moveY = (int) arg1.getRawY();
			if (isDrag) {
				currentViewPager.requestDisallowInterceptTouchEvent(true); // 屏蔽viewPager事件
				onDragItem(moveX, moveY);
			} else {
				// X抖动大于30
				if ((mRawDownX - moveX) > 30 || (moveX - mRawDownX) > 30) {
					mHandler.removeCallbacks(mLongClickRunnable);
					mHandler.removeCallbacks(mDragRunnable);
					mViewPager.requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isChange = true;
			removeDragImage();
			// Every pending timer is cancelled, so none fires after the finger is lifted.
			mHandler.removeCallbacks(mLongClickRunnable);
			mHandler.removeCallbacks(mDragRunnable);
			mHandler.removeCallbacks(mChanageXYRunnable);
			mHandler.removeCallbacks(mOutOfGroupRunnable);
			if (isDrag) {
				isDrag = false;
				if (isContain) {
					isContain = false;
					//换成组
					ArrayList<ButtonObj> list = new ArrayList<ButtonObj>();
					if (Main_HomePage.isConnect) {
						list = ((DataApplication) getApplication())
								.getDevices();
					} else {
						list = ((DataApplication) getApplication()).getModeDevices();
					}
					// The dragged button stops being a top-level device and lives only as a copy
					// inside the group.
					list.remove(currentBtn);
					changeBtn.setBackgroundResource(R.drawable.info_main_default);
					// Removes the freed slot, as when a button leaves the page.
					mXYList.remove(mXYList.size() - 1);
					mChangeList.remove(mChangeList.size() - 1);
					mContainList.remove(mContainList.size() - 1);
					mButtons.remove(currentBtn);
					if (changeBtn.getDelBtn() != null) {
						changeBtn.removeView(changeBtn.getDelBtn());
						changeBtn.setDelBtn(null);
					}
					//添加到组
					if (changeBtn.getIsGroup()) {
						ButtonObj btn = new ButtonObj(MainActivity.this);
						btn.setBackgroundResource(getBtnBackGroud(currentBtn));
						btn = getCopyBtn(btn, currentBtn);
						btn.setGroupNum(changeBtn.getGroupNum());
						changeBtn.getItemList().add(btn);
						changeBtn.setGroupItem(changeBtn.getGroupItem() + 1);
						if (Main_HomePage.isConnect) {
							// Group membership is sent to the device only while connected, and the
							// local change is kept either way.
							SendMessage.sendGroupData(changeBtn.getGroupNum(),
									currentBtn.getID());
						}
					} else {
						//创建组
						ButtonObj btn = new ButtonObj(MainActivity.this);
						btn.setBackgroundResource(getBtnBackGroud(changeBtn));
						btn = getCopyBtn(btn, changeBtn);
						
						ButtonObj btn1 = new ButtonObj(MainActivity.this);
						btn1.setBackgroundResource(getBtnBackGroud(currentBtn));
						btn1 = getCopyBtn(btn1, currentBtn);
						
						changeBtn.setText(getResources().getString(R.string.main_en_unnamed));
						changeBtn.setIsGroup(true);
						int num = getGroupNum();
						// The new number is recorded in the shared list.
						mGroupNumList.add(num);
						changeBtn.setGroupNum(num);
						btn.setGroupNum(num);
						btn1.setGroupNum(num);
						changeBtn.getItemList().add(btn);
						changeBtn.setGroupItem(changeBtn.getGroupItem() + 1);
						changeBtn.getItemList().add(btn1);
						changeBtn.setGroupItem(changeBtn.getGroupItem() + 1);
						if (Main_HomePage.isConnect) {
							SendMessage.sendGroupData(changeBtn.getGroupNum(),
									changeBtn.getID());
							SendMessage.sendGroupData(changeBtn.getGroupNum(),
									currentBtn.getID());
						}
					}
					initMinLayout(changeBtn);
					initSer(currentLayouts, currentbtns);
				} else {
					initSer(currentLayouts, currentbtns);
				}
			} else {
				switch (currentBtn_firstlongclick) {
				case 2:
					changeNameDlg(currentBtn.getText(), currentBtn.getID()); //修改名称
					break;
				case 3:
					int id[];
					if (currentBtn.getIsGroup()) { //是组
						initGroupLayout(currentBtn);
						mViewPager.setVisibility(View.INVISIBLE);
						mSence_scrollview.setVisibility(View.INVISIBLE);
						mHeadLayout.setVisibility(View.INVISIBLE);
						mPrintGroup.setVisibility(View.INVISIBLE);
					} else { //不是组
						if (serSP != null) {
							serSP.play(serIndex, 1, 1, 0, 0, 1); //播放音效
						}
						// Splits the ID into high and low bytes. ID 300 gives {1, 44}.
						id = new int[] { currentBtn.getID() / 256,
								currentBtn.getID() % 256 };
						((DataApplication) getApplication()).setBtnID(id);
						if (Main_HomePage.isConnect) {
							// 类型9为定时
							if (currentBtn.getType() == 9) {
								SendMessage.sendGetTimerData(id);
							} else {
								SendMessage.sendGetDerData(id,
										currentBtn.getType());
							}
						}
						startView(currentBtn.getType());
					}
					break;
				}
			}
			break;
		}
		// Not consuming the event lets the view's own click handling still run.
		return false;
	}
}
