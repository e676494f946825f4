package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.MyViewPager;
import cn.DalviTo.Tool.SenceButton;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements View.OnTouchListener,
		View.OnClickListener {

	private MyViewPager currentViewPager = null;
	/**
	 * Parallel lists indexed first by page and then by slot; the same indices must be kept in step
	 * across all four.
	 */
	private List<List<ButtonObj>> btns;
	private List<List<Rect>> containRects;
	private List<List<Rect>> exChangeRects;
	private List<List<Rect>> XYRects;
	private List<View> mLayouts;
	/**
	 * Points either at the main pager lists or at an open group's lists.
	 */
	private List<List<ButtonObj>> currentbtns;
	private List<List<Rect>> currentcontainRects;
	private List<List<Rect>> currentexChangeRects;
	private List<List<Rect>> currentXYRects;
	private List<View> currentLayouts;

	private RelativeLayout mHeadLayout = null;
	private MyViewPager mViewPager = null;
	private PopupWindow mGroupWindow;

	private float sencelayoutDownX = 0, sencelayoutUpX = 0;
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	public static boolean isCanHideSenceLayout = true;
	SharedPreferences settings;
	/**
	 * Declared but not read in this class.
	 */
	private final int MAX_COUNT = 4;
	private int mCurrent;
	private int buttonX, buttonY, newX, newY, movPosition, dragPosition,
			currentPosition;
	private ButtonObj currentBtn, changeBtn;
	private int currentBtn_firstlongclick = 0;
	private HorizontalScrollView mSence_scrollview;
	private Button msenceUpBtn = null;
	private boolean isSenceBtnLongCilick = false;
	private LinearLayout mSencelayout = null;
	private Timer mHideLayoutTimer = null;
	private boolean isSencelayoutShow = true;
	private RadioGroup mPrintGroup = null;
	private ArrayList<RadioButton> mPrintButtons = new ArrayList<RadioButton>();

	private boolean isIntersection = false;
	private boolean isChange = true;
	private long dragResponseMS = 1000;
	int[] mArrayColor = null;
	int mArrayColorLengh = 0;

	private boolean isDrag = false;
	private boolean isContain = false;
	float pivotX = 0;
	float pivotY = 0;

	private int mRawDownX = 0, mLayoutY = 0, mLayoutX = 0;
	List<Rect> mXYList = new ArrayList<Rect>(), mChangeList = new ArrayList<Rect>(),
			mContainList = new ArrayList<Rect>();

	private int x, y;
	private boolean mNeedShake = false, mStartShake = false;
	private Bitmap mDragBitmap;
	private int downY = 0, upY = 0, mBtnID = 0;

	private int mAC_Temperature = 16, mAC_WindsValue = 0, mAC_h = 0, mAC_v = 0;
	private boolean isACOpen = true;
	private Timer mLight_timer = null;
	private boolean isCanSendData = true;
	private int circleX = 0, circleY = 0, circleR = 0;
	private boolean isCanInit = true, isOpen = false, isLightOpen = false;
	private int senceIndex;
	private SoundPool senceSP;

	int senceCount1 = 0, senceCount2 = 1;
	private List<ButtonObj> mButtons;
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private AdapterModel3 adapter = null;

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The delete button is added as a child of a ButtonObj, so its parent is the button to
			// delete.
			ButtonObj button = (ButtonObj) v.getParent();
			if (button != null) {
				delDialog(button);
			}
		}
	}

	private int mStartSence_remainingtime = 0;
	private int mStartSence_fristLongclick = 0;
	private PopupWindow startSenceWindow = null;
	int progressStatus = 0;
	private Handler handler = new Handler();

	private String appName = "SmartHome.apk";
	private String apkPath = "http://203.0.113.10/example/app/version/isoDownload.jhtml?fileName=";
	private Runnable mSenceBtnLongClickRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isSenceBtnLongCilick) {
				if (mHideLayoutTimer != null) {
					mHideLayoutTimer.cancel();
					mHideLayoutTimer = null;
				}
				isSenceBtnLongCilick = true;
				// -1 matches neither case on release, so lifting the finger that triggered edit
				// mode neither starts the scene nor opens the editor.
				mStartSence_fristLongclick = -1;
				ArrayList<SenceButton> list = ((DataApplication) getApplication())
						.getSenceBtns();
				// Put a delete button on every scene button and hide its start marker
				for (int i = 0; i < list.size(); i++) {

					// Delete buttons are square and sized from the scene button's layout width; a
					// width of 90 gives 90 / 2.25 = 40 px per side.
					int height = list
							.get(i)
							.getLayoutParams().width;
					Button delBtn = new Button(MainActivity.this);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							(int) (height / 2.25), (int) (height / 2.25));
					params.setMargins(0, 0, 0, 0);
					delBtn.setBackgroundResource(R.drawable.info_main_del);
					delBtn.setLayoutParams(params);
					delBtn.setOnClickListener(new MySenceDelClickListener());
					list.get(i).addView(delBtn);
					list.get(i).setDelBtn(delBtn);

					list.get(i).setLongClick(true);
					Button startButton = list.get(i).getStartBtn();
					if (startButton != null) {
						startButton.setVisibility(View.INVISIBLE);
					}

				}

			}

		}
	};
	View.OnTouchListener onSencelayoutTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				sencelayoutDownX = event.getX();

				break;
			case MotionEvent.ACTION_UP:
				sencelayoutUpX = event.getX();
				// A horizontal swipe keeps the scene layout from hiding
				if (sencelayoutDownX - sencelayoutUpX > 35
						|| sencelayoutUpX - sencelayoutDownX > 35) {
					isCanHideSenceLayout = false;
				} else {
					isCanHideSenceLayout = settings.getBoolean(
							"isCanHideSenceLayout", true);
					cancelBtnShake();
				}
				changeSenceContent();
				break;
			}
			// Returning true consumes ACTION_DOWN so that ACTION_UP is still delivered to this
			// listener.
			return true;
		}
	};

	View.OnTouchListener onSenceBtnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			SenceButton btn = (SenceButton) v;
			int id = btn.getID();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn.setClickable(true);
				if (!btn.getIsLongClick()) {
					mStartSence_fristLongclick = 1;
					// The scene enters edit mode only if the finger stays down for 1500 ms,
					// because ACTION_UP removes this callback first on a shorter touch.
					mHandler.postDelayed(mSenceBtnLongClickRunnable, 1500);
				} else {
					mStartSence_fristLongclick = 2;
				}

				break;

			case MotionEvent.ACTION_UP:
				mHandler.removeCallbacks(mSenceBtnLongClickRunnable);
				((DataApplication) getApplication()).setSenceBtn(btn);

				// 1: plain click starts the scene, 2: click in edit mode opens the editor
				switch (mStartSence_fristLongclick) {
				case 1:
					if (senceSP != null)
						senceSP.play(senceIndex, 1, 1, 0, 0, 1);
					if (btn.getSenceIsStart()) {
						inflaterView_StartSence();

					} else {
						if (Main_HomePage.isConnect) {
							SendMessage.startSence(id);
						} else {
							Calendar ca = Calendar.getInstance();
							// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0 to 6; HOUR is
							// the 12-hour field, 0 to 11.
							int currentday = ca.get(Calendar.DAY_OF_WEEK) - 1;
							int currenthour = ca.get(Calendar.HOUR);
							int currentmin = ca.get(Calendar.MINUTE);
							int currentsecond = ca.get(Calendar.SECOND);

							int time[] = new int[] { currentday, currenthour,
									currentmin, currentsecond };

							btn.setSenceStartTime(time);
							btn.setSenceIsStart(true);
							int js = btn
									.getLayoutParams().width;
							Button startBtn = btn.getStartBtn();
							if (startBtn == null) {
								startBtn = new Button(MainActivity.this);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										(int) (js / 2.25), (int) (js / 2.25));
								params.setMargins(0, 0, 0, 0);
								params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								startBtn.setBackgroundResource(R.drawable.main_sence_start);
								startBtn.setLayoutParams(params);
								btn.addView(startBtn);
								btn.setSrartBtn(startBtn);
							} else {
								// A marker made on an earlier start is reused rather than added
								// twice.
								startBtn.setVisibility(View.VISIBLE);
							}
						}

					}
					break;
				case 2:
					((DataApplication) getApplication())
							.setSenceData(btn.getDivData());
					((DataApplication) getApplication()).setIsAddSence(false);
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, Main_AddSence.class);
					startActivity(intent);

					break;
				default:
					break;
				}

				break;
			}
			// Returning false leaves the event to the button's own handling as well.
			return false;
		}
	};
	private ButtonObj lightSensorBtn = null;
	Runnable changeBtnBgRunnable = new Runnable() {

		@Override
		public void run() {
			if (lightSensorBtn != null) {

				lightSensorBtn
						.setBackgroundResource(R.drawable.info_main_human);

			}
		}
	};
	private Handler mHandler = new Handler();
	private Runnable mChanageXYRunnable = new Runnable() {

		@Override
		public void run() {
			if (isDrag) {

				// buttonX/buttonY always hold the slot the dragged button left; the overlapped
				// button moves there and its old slot becomes the new free one.
				if (isIntersection) {
					// Move the overlapped button into the dragged button's old slot
					AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) changeBtn
							.getLayoutParams();
					newX = params.x;
					newY = params.y;

					params.x = buttonX;
					params.y = buttonY;

					changeBtn.setLayoutParams(params);

					buttonX = newX;
					buttonY = newY;

					movPosition = currentPosition;
					// The list order is swapped to match the new positions, and dragPosition
					// follows so later swaps start from the new index.
					Collections.swap(mButtons, dragPosition,
									movPosition);
					dragPosition = movPosition;
				}
			}
		}
	};
	private Runnable mLongClickRunnable = new Runnable() {

		@Override
		public void run() {

			if (!mStartShake) {
				// -1 marks the long click as consumed for the current button.
				currentBtn_firstlongclick = -1;
				mStartShake = true;
				mNeedShake = true;
				
				if(currentBtn!=null){
					// For a button inside a group, the group's own buttons also get delete marks
					// and the shake.
					if(currentBtn.getGroupNum()>0&&!currentBtn.getIsGroup()){
						List<List<ButtonObj>> list = currentBtn.getParentLayout().getBtns();
						for (int i = 0; i < list.size(); i++) {
							for (int j = 0; j < list.get(i).size(); j++) {
								
								ButtonObj button = list.get(i).get(j);
								button.setLongClick(true);
								if (button.getType() == 2
										|| button.getType() == 13
										|| button.getType() > 100) {
									Button delBtn = new Button(
											MainActivity.this);
									int js = button
											.getLayoutParams().width;

									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											(int) (js / 2.25),
											(int) (js / 2.25));
									params.setMargins(0, 0, 0, 0);

									delBtn.setBackgroundResource(R.drawable.info_main_del);
									delBtn.setLayoutParams(params);
									delBtn.setOnClickListener(new MyOnClickListener());
									button.addView(delBtn);
									button.setDelBtn(delBtn);
								}
								shakeAnimation(button, pivotX, pivotY);
							}
						}
						
					}
				}
				for (int i = 0; i < btns.size(); i++) {
					for (int j = 0; j < btns.get(i).size(); j++) {
						ButtonObj button = btns.get(i).get(j);
						button.setLongClick(true);
						if (!button.getIsGroup()) {
							if (button.getType() == 2
									|| button.getType() == 13
									|| button.getType() > 100) {
								int js = button.getLayoutParams().width;

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										(int) (js / 2.25), (int) (js / 2.25));
								Button delBtn = new Button(MainActivity.this);
								params.setMargins(0, 0, 0, 0);

								delBtn.setBackgroundResource(R.drawable.info_main_del);
								delBtn.setLayoutParams(params);
								delBtn.setOnClickListener(new MyOnClickListener());
								button.addView(delBtn);
								button.setDelBtn(delBtn);
							}
						}

						shakeAnimation(button, pivotX, pivotY);
					}
				}
				// Dragging starts 500 ms after the shake begins.
				mHandler.postDelayed(mDragRunnable, 500);
			}
		}
	};

	private Runnable mDragRunnable = new Runnable() {
		public void run() {
			mStartShake = false;
			mNeedShake = false;
			// The snapshot is taken before the button is hidden so the drag image shows it.
			currentBtn.setDrawingCacheEnabled(true);
			mDragBitmap = Bitmap.createBitmap(currentBtn.getDrawingCache());
			currentBtn.destroyDrawingCache();
			isDrag = true;
			currentBtn.setVisibility(View.INVISIBLE);
			createDragImage(mDragBitmap, x, y);
		};
	};

	private Runnable mOutOfGroupRunnable = new Runnable() {
		public void run() {

			if (mGroupWindow != null) {
				// Take the current button out of its group and back onto the main pager
				mGroupWindow.update(1, 1);
				currentBtn.getParentLayout().getItemList().remove(currentBtn);
				currentBtn.getParentLayout().setGroupItem(
						currentBtn.getParentLayout().getGroupItem() - 1);
				// These removals act on the group's lists, because mXYList and the others still
				// point to the group until they are reassigned below.
				mXYList.remove(mXYList.size() - 1);
				mChangeList.remove(mChangeList.size() - 1);
				mContainList.remove(mContainList.size() - 1);
				mButtons.remove(currentBtn);
				initMinLayout(currentBtn.getParentLayout());
				currentViewPager = mViewPager;
				currentBtn.setViewPage(currentViewPager);
				currentBtn.setGroupNum(0);
				if(Main_HomePage.isConnect){
					SendMessage.sendGroupData(0,currentBtn.getID());
				}
				mCurrent = currentViewPager.getCurrentItem();
				// The current* references switch back to the main pager's per-page lists, so later
				// drag handling works on the pager.
				currentbtns = btns;
				currentcontainRects = containRects;
				currentexChangeRects = exChangeRects;
				currentXYRects = XYRects;
				currentLayouts = mLayouts;
				mLayoutX = (int) currentViewPager.getX();
				mLayoutY = (int) currentViewPager.getY();
				mXYList = currentXYRects.get(mCurrent);
				mChangeList = currentexChangeRects.get(mCurrent);
				mContainList = currentcontainRects.get(mCurrent);
				mButtons = currentbtns.get(mCurrent);
				// An emptied group is removed from the page
				if (currentBtn.getParentLayout().getGroupItem() == 0) {
					// The lists now belong to the pager page, so this removes the emptied group's
					// last slot there.
					mXYList.remove(mXYList.size() - 1);
					mChangeList.remove(mChangeList.size() - 1);
					mContainList.remove(mContainList.size() - 1);
					mButtons.remove(currentBtn.getParentLayout());
				}
				
				currentBtn.setParentLayout(null);
				mViewPager.setVisibility(View.VISIBLE);
				mSence_scrollview.setVisibility(View.VISIBLE);
				mHeadLayout.setVisibility(View.VISIBLE);
				mPrintGroup.setVisibility(View.VISIBLE);
				// A page holds at most 12 slots; when it is full, its last button is removed from
				// all four parallel lists and handed to checkIt.
				if (currentXYRects.get(mCurrent).size() < 12) {
					changeData();

				} else {
					// Page is full: move its last button on via checkIt
					ButtonObj button = currentbtns
							.get(mCurrent)
							.get(currentbtns.get(
									mCurrent).size() - 1);
					((AbsoluteLayout) currentLayouts.get(mCurrent)).removeView(button);
					currentcontainRects.get(mCurrent).remove(
							currentcontainRects.get(
									mCurrent).size() - 1);
					currentexChangeRects
							.get(mCurrent)
							.remove(currentexChangeRects
									.get(mCurrent).size() - 1);
					currentXYRects.get(mCurrent).remove(
							currentXYRects.get(
									mCurrent).size() - 1);
					currentbtns.get(mCurrent).remove(
							currentbtns.get(
									mCurrent).size() - 1);
					checkIt(mCurrent, button);
					changeData();
				}

			}
		}
	};

}
