/*
 * Runs the home screen: a paged grid of device buttons on a ViewPager, a horizontal strip of scene
 * buttons that slides away after ten idle seconds, and popup or activity control panels opened by
 * tapping a device. Each page is described by index-aligned lists (buttons, full cell rects, inner
 * swap rects and innermost drop rects) that the build methods fill and the drag code edits in
 * place, while the current* fields point either at the main pager's lists or at an open group's
 * lists for the length of one touch. Holding a button enters a shaking edit mode; dragging then
 * swaps cells, flips pages at the screen edges, spills a full page's last button onto the next
 * page, or merges two buttons into a group. Timers and other screens reach the activity by posting
 * numbered messages to the static handler, which runs each update on the main thread. onCreate
 * posts message 105 after half a second so the grid is built once the pager has been measured.
 */
package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Adapter.MyViewPagerAdapter;
import cn.DalviTo.Remote.Server_Communication;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.Dock;
import cn.DalviTo.Tool.ImageObj;
import cn.DalviTo.Tool.MyViewPager;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.SysExitUtil;
import cn.DalviTo.camera.BridgeService;
import cn.DalviTo.camera.SystemValue;
import cn.DalviTo.com.Data.MyData;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import vstc2.nativecaller.NativeCaller;

/**
 * The activity is itself the touch listener of every device button, which drives press, hold and
 * drag in onTouch, and the click listener of most panel controls, which onClick tells apart by
 * view id.
 */
@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements View.OnTouchListener,
		View.OnClickListener {

	/**
	 * Screen size in pixels, set in onCreate; the cell size, the edge tests while dragging and
	 * getTextSize all read these, so they hold 0 until an instance has been created.
	 */
	public static int mDisplayWidth, mDisplayHeight;
	/**
	 * Index in mButtons of the dragged button; mChanageXYRunnable swaps it with the hovered slot
	 * and then moves it to that slot.
	 */
	private int dragPosition;
	/**
	 * At ACTION_DOWN this is the raw touch X minus half the button width, the left edge given to
	 * the drag image; initData also reuses x and y as its layout cursor.
	 */
	private int x;
	/**
	 * Raw touch Y minus half the button height at ACTION_DOWN, the top edge given to the drag
	 * image.
	 */
	private int y;
	/**
	 * Scratch copy of the hovered button's old layout position during a swap, handed on to buttonX
	 * and buttonY afterwards.
	 */
	private int newX, newY;
	/**
	 * Last raw screen coordinates seen in ACTION_MOVE; they are passed to onDragItem and compared
	 * with mRawDownX to cancel a pending hold.
	 */
	private int moveX, moveY;
	/**
	 * Slot index under the finger when a swap was scheduled; mChanageXYRunnable moves the dragged
	 * button there.
	 */
	private int currentPosition;
	//场景相关变量
	//场景的大小（边长）
	private int mSerHeight, mSerWidth;
	/**
	 * Page index of currentViewPager that the drag lists refer to; page flips and leaving a group
	 * update it before mXYList and the other aliases are rebound.
	 */
	private int mCurrent;
	/**
	 * Sound id returned by senceSP.load, played when a scene button is tapped.
	 */
	private int senceIndex;
	/**
	 * Sound id returned by serSP.load, played when a device is opened and at the start of every
	 * onClick.
	 */
	private int serIndex;
	/**
	 * Static so timers and other classes can post to it; created in onCreate on the main thread
	 * and set to null when the user confirms exit, which is why some senders check for null first.
	 */
	public static myHandler myhandler;

	/**
	 * Maximum of the download progress bar, matching the 0 to 100 percentage computed in
	 * downAppFile.
	 */
	static final int MAX_PROGRESS = 100;

	/**
	 * Display density from onCreate, used to turn dp sizes such as the 7 dp page dots into pixels.
	 */
	float mDensity;

	/**
	 * The page layout most recently inflated by a page-building loop; each page replaces it after
	 * being added to the page list.
	 */
	private AbsoluteLayout mChangelayout;
	/**
	 * Snapshot of the pressed button's drawing cache, shown as the floating drag image.
	 */
	private Bitmap mDragBitmap;
	/**
	 * The colour wheel drawable rendered at the wheel view's measured size, so a touch at (x, y)
	 * reads the colour drawn under the finger.
	 */
	private Bitmap mLight_map;

	/**
	 * Main pager buttons per page, indexed [page][slot]; a button's getPage() and getLocation()
	 * are kept equal to its position here.
	 */
	private List<List<ButtonObj>> btns;
	/**
	 * Innermost rect per slot, the middle half of the swap rect; dropping a non-group button
	 * inside it merges the two into a group.
	 */
	private List<List<Rect>> containRects;
	/**
	 * Swap rect per slot, the middle half of the cell; resting a dragged button here swaps the two
	 * after 500 ms.
	 */
	private List<List<Rect>> exChangeRects;
	/**
	 * Full cell rect per slot; initSer takes a slot's layout position from its left and top, and
	 * changeData appends new slots after the last one.
	 */
	private List<List<Rect>> XYRects;

	/**
	 * Per-touch aliases: onTouch points these at the main pager lists above, or at the open
	 * group's lists when the pressed button sits inside a group.
	 */
	private List<List<ButtonObj>> currentbtns;
	private List<List<Rect>> currentcontainRects;
	private List<List<Rect>> currentexChangeRects;
	private List<List<Rect>> currentXYRects;

	/**
	 * Pages of whichever pager the current touch belongs to, index-aligned with currentbtns.
	 */
	private List<View> currentLayouts;

	/**
	 * Pages of the main pager, index-aligned with btns; rebuilt by initview, addSettingBtn and
	 * initModeContent.
	 */
	private List<View> mLayouts;
	private RelativeLayout mLayout;
	private LayoutInflater inflater;
	private LayoutInflater layoutInflater;
	private View view;

	/**
	 * Button list of the page being edited, the same object as currentbtns.get(mCurrent), so
	 * adding or removing here changes the shared page data.
	 */
	private List<ButtonObj> mButtons;
	/**
	 * Floating image added to the window manager while dragging; removeDragImage takes it away on
	 * release.
	 */
	private ImageView mDragImageView;
	// 下面的如果当前界面没有出现过指定button
	private ButtonObj currentBtn, changeBtn;
	
	// 放在mPage中的view的高和宽
	//分页相关变量
	private static int viewpage_w = 0, viewpage_h = 0;
	/**
	 * onCreate loads this from the preference of the same name with a default of false; a swipe of
	 * more than 35 px on the pager sets it false, and messages 8 and 9 set it true and false.
	 */
	public static boolean isCanHideSenceLayout = true;// 用于提供给其他用戶判断是否可以隐藏SenceLayout

	/**
	 * Slot the dragged button currently owns on page mCurrent; hovering that same slot never
	 * schedules anything, and changeData and newData set it to the newly added last slot.
	 */
	private int movPosition;
	/**
	 * Stack of up to three open popups, bottom first; showWindow fills the first free slot and
	 * each popup clears its own slot when it is dismissed.
	 */
	private static PopupWindow popupWindows[] = new PopupWindow[3];
	/**
	 * Receives the raw packet when dockData sees sub-command 0x05; set from outside through
	 * setHtHandler.
	 */
	private static Handler htHandler = null;

	/**
	 * Pager of the pressed button, main or group, taken from the button at ACTION_DOWN.
	 */
	private MyViewPager currentViewPager = null;
	/**
	 * Group numbers already in use, shared through the application; getGroupNum keeps drawing
	 * until it finds one not in this list.
	 */
	private ArrayList<Integer> mGroupNumList = new ArrayList<Integer>();
	/**
	 * Pages built by initData for the group popup; the group pager's adapter is built over this
	 * list.
	 */
	private List<View> mGroupLayouts = new ArrayList<View>();
	private MyViewPagerAdapter mGroupAdapter = null;
	/**
	 * Pager inside the group popup; group members carry it as their view pager.
	 */
	private MyViewPager mGroupViewPager = null;
	/**
	 * Header bar, hidden together with the pager, scene strip and dots while a group popup is
	 * open.
	 */
	private RelativeLayout mHeadLayout = null;
	private MyViewPager mViewPager = null;
	/**
	 * Touch X at down and up on the main pager, compared to tell a swipe from a tap.
	 */
	private float downX = 0, upX = 0;
	/**
	 * Same as downX and upX, for the scene strip's touch handler.
	 */
	private float sencelayoutDownX = 0, sencelayoutUpX = 0;
	/**
	 * Security shortcut, made visible only when getBtnBackGroud finds a type 14 device and
	 * security state 2.
	 */
	private Button mSecurityBtn;
	/**
	 * Becomes true in the pager's pre-draw callback; dockData rebuilds on sub-command 0x00 only
	 * after that, since paging depends on the measured pager size.
	 */
	private boolean isCanAdd = false;

	/**
	 * Horizontal scroll container that holds mSencelayout.
	 */
	private HorizontalScrollView mSence_scrollview;

	// 打印
	private PopupWindow popupWindow;

	/**
	 * 切换开关的视图
	 * 
	 * @category 开关：视图切换(on/off)
	 */
	private TextView mSwitch_title;

	/**
	 * Window manager that hosts the floating drag image as its own window.
	 */
	private WindowManager mWindowManager;
	/**
	 * Layout of the drag image window; onDragItem rewrites x and y on every move.
	 */
	private WindowManager.LayoutParams mWindowLayoutParams;

// 场景等待消息
	/* timer */
	private Timer mStartSence_timer;

	private TextView mStartSence_message;// --->剩余时间
	private Button mStartSence_cancel;// --->取消
	private Button mStartSence_stop;// --->停止
	private Button mStartSence_restart;// --->重新开始
	/**
	 * Scene names by scene index, filled in inflaterView_Switch and used to label switch bindings;
	 * null until a switch panel was opened while scenes existed.
	 */
	private String[] senceText;// --->按钮上的文本

	/**
	 * Created only when the sound1 preference is above 0; null means scene taps are silent.
	 */
	private SoundPool senceSP;
	/**
	 * Created only when the sound0 preference is above 0; null means device clicks are silent.
	 */
	private SoundPool serSP;

	// 场景
	private PopupWindow mGroupWindow;

	/**
	 * Shake amplitude in degrees: each button swings from +1.8 to -1.8 and back.
	 */
	private static final float DEGREE_0 = 1.8f;

	/**
	 * Holds the colour wheel; hidden while the light is off.
	 */
	private LinearLayout mLight_layout;

	private TextView mLight_title;
	private Button mLight_waring;
	private Button mLight_shadow;
	private Button mLight_flcker;
	private Button mLight_back;

	// 灯 光
	private SeekBar mLight_white;
	/**
	 * Second seek bar of the light panel; every change is stored in the application and, when
	 * connected, sent as the automatic change time.
	 */
	private SeekBar mLight_delay;

	/**
	 * Icons for the default buttons, the same shape as mStrs; addSettingBtn uses [0][0].
	 */
	private int[][] mImages;

	//主页当前dock
	private TextView main_tair;

	/**
	 * Colour wheel view; it draws a marker at setBmpX/setBmpY and a white overlay whose alpha
	 * follows the white level.
	 */
	private ImageObj mLight_image;

	/**
	 * Main-thread handler for message 291, which copies progressStatus into the download dialog on
	 * behalf of the download thread.
	 */
	private Handler handler2;

	/**
	 * Tens digit image of the AC temperature; mAC_TemperatureImage2 shows the units digit.
	 */
	private ImageView mAC_TemperatureImage1;
	private ImageView mAC_TemperatureImage2;
	private ImageView mAC_celciusImage;

	/**
	 * Mode radio group of the AC panel, checked from mAC_Data[8] by initACView.
	 */
	private RadioGroup mAC_Group;

	// 空调按钮
	private TextView mAC_Title;
	private Button mAC_blast;

	private Button mAC_Horizortal;
	private Button mAC_Sub;

	private Button mAC_hot;
	private Button mAC_dismiss;
	private Button mAC_Close;

	private Button mAC_Vertical;
	private Button mAC_Add;
	private Button mAC_cool;
	private Button mAC_xeransis;
	private Button mAC_auto;
	private Button mAC_Winds;

	// switch
	private Button mSwitch_on;
	private Button mSwitch_off;
	private Button mSwitch_a;
	private Button mSwitch_b;
	private Button mSwitch_back;
	private TextView mSwitch_aboutsence_title;
	private CornerListView mSwitch_aboutSence_lv;
	private Button mSwitch_aboutSence_cancel;
	private Button mSwitch_aboutSence_back;

	/**
	 * Power button of the light panel; its click toggles through getLightIsOpen and
	 * setLisghtIsOpen.
	 */
	private Button mlight_close;

	/**
	 * 空调控制
	 */
	private int mAC_Data[];// 空调数据

	/**
	 * Night mode check box, mirrored in mAC_Data[1] and in bit 1 of getACFun.
	 */
	private CheckBox mAC_NightMode;
	private CheckBox mAC_light;

	/**
	 * Countdown prefix, "<scene name>" followed by a message; each tick appends the time as
	 * HH:MM:SS.
	 */
	private String mStartSence_text;

	/**
	 * Latest text of the rename field, kept current by a TextWatcher and read when the dialog is
	 * confirmed.
	 */
	private String mNewName;
	private EditText mChangeName_edit;

	private Button mSocket_back;

	private TextView mSocket_title;
	private Button mSocket_btn;
	private TextView mSocket_btnText;

	/**
	 * Duration of one half swing in ms, so a full shake back and forth takes 160 ms.
	 */
	private static final int ANIMATION_DURATION = 80;
	/**
	 * Layout x of the slot the dragged button will occupy on release; a swap moves the hovered
	 * button to buttonX/buttonY and takes over its old position.
	 */
	private int buttonX;
	private int buttonY;

	// 当前使用哪套资源
	private Resources resources;

	SharedPreferences settings;
	/**
	 * Editor of settings; each write path here calls commit itself.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Download progress dialog, created in showProgressBar before downAppFile shows it.
	 */
	private ProgressDialog pBar;

	/**
	 * Type codes of the default buttons; read row by row, mStrs and mImages hold the same 24
	 * entries in the same order, and addSettingBtn uses index 0.
	 */
	private int[] mTypes;

	private String[][] mStrs;

	private final int MAX_COUNT = 4;
	/* 场景模式 */
	private int currentBtn_firstlongclick = 0;
	/**
	 * Shown while the scene strip is hidden; tapping it slides the strip back in.
	 */
	private Button msenceUpBtn = null;
	/**
	 * True while the scene strip is in edit mode with delete buttons; changeSenceContent leaves
	 * that mode.
	 */
	private boolean isSenceBtnLongCilick = false;
	/**
	 * Horizontal row inside the strip: every scene button followed by the add tile; initSence
	 * rebuilds it.
	 */
	private LinearLayout mSencelayout = null;
	//timer
	private Timer mHideLayoutTimer = null;
	/**
	 * Whether the strip is shown; the hide timer only posts message 7 while it is.
	 */
	private boolean isSencelayoutShow = true;
	/**
	 * Page indicator dots, one RadioButton per page.
	 */
	private RadioGroup mPrintGroup = null;
	private ArrayList<RadioButton> mPrintButtons = new ArrayList<RadioButton>();

	/**
	 * Set when the finger rests on a swap rect outside its inner rect; mChanageXYRunnable swaps
	 * only while it is true, and initSer clears it.
	 */
	private boolean isIntersection = false;
	/**
	 * Allows one page flip per touch: cleared after a flip and set again on ACTION_UP, so holding
	 * the finger at an edge does not flip page after page.
	 */
	private boolean isChange = true;
	/**
	 * Hold time in ms before a press on a button enters shake mode.
	 */
	private long dragResponseMS = 1000;
	int[] mArrayColor = null;
	int mArrayColorLengh = 0;

	/**
	 * True from mDragRunnable until ACTION_UP; while true, moves are handed to onDragItem.
	 */
	private boolean isDrag = false;
	/**
	 * Set when the finger was last seen inside another slot's innermost rect; on release it merges
	 * the two buttons into a group.
	 */
	private boolean isContain = false;
	//动画相关变量
	float pivotX = 0;
	/**
	 * pivotX and pivotY are both half a cell, set in onCreate, so buttons rotate about their
	 * centre.
	 */
	float pivotY = 0;

	/**
	 * Screen offset of the active pager's content; raw touch coordinates minus these give
	 * coordinates in the rect lists. mRawDownX is the raw X at ACTION_DOWN.
	 */
	private int mRawDownX = 0, mLayoutY = 0, mLayoutX = 0;
	/**
	 * The rect lists of page mCurrent, aliases of the current* lists; adding or removing here
	 * changes the shared page data.
	 */
	List<Rect> mXYList = new ArrayList<Rect>(), mChangeList = new ArrayList<Rect>(),
			mContainList = new ArrayList<Rect>();

	/**
	 * mNeedShake keeps the shake animations looping; mStartShake keeps mLongClickRunnable from
	 * entering shake mode twice.
	 */
	private boolean mNeedShake = false, mStartShake = false;
	/**
	 * downY and upY detect an upward swipe on popups; mBtnID is the id of the device whose panel
	 * was opened last, and AC data is read, stored and sent under it.
	 */
	private int downY = 0, upY = 0, mBtnID = 0;

	/**
	 * AC panel state: temperature kept within 16 to 32, wind cycled 0 to 3, swing positions 0 to
	 * 4.
	 */
	private int mAC_Temperature = 16, mAC_WindsValue = 0, mAC_h = 0, mAC_v = 0;
	private boolean isACOpen = true;
	// 控制光的Timer
	private Timer mLight_timer = null;
	/**
	 * One light command is sent, then further ones are dropped until the 250 ms timer sets this
	 * back to true.
	 */
	private boolean isCanSendData = true;
	/**
	 * Centre and radius of the colour wheel in view pixels, from its measured size; a touch counts
	 * only when nearer than circleR to the centre.
	 */
	private int circleX = 0, circleY = 0, circleR = 0;
	// flag
	private boolean isCanInit = true, isOpen = false, isLightOpen = false;

	/**
	 * Scene indices bound to the switch's on and off buttons; 0xff stands for no scene, as in
	 * dockData's parsing.
	 */
	int senceCount1 = 0, senceCount2 = 1;
	/**
	 * Rows of the scene picker list, each a map with "text" and "image".
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private AdapterModel3 adapter = null;

	// 删除界面
	/**
	 * 设备删除点击事件
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The delete button was added as a child of the device button, so its parent is the
			// device to delete.
			ButtonObj button = (ButtonObj) v.getParent();
			if (button != null) {
				delDialog(button);
			}
		}
	}

	/**
	 * Seconds left in the scene countdown; message 5 takes one off and redraws the text.
	 */
	private int mStartSence_remainingtime = 0;
	/**
	 * 1 when a scene tap is pending, 2 when the strip is already in edit mode so a tap opens the
	 * editor, -1 after the hold fired so the release does nothing.
	 */
	private int mStartSence_fristLongclick = 0;
	private PopupWindow startSenceWindow = null;
	/**
	 * 进度条
	 */
	int progressStatus = 0;
	/**
	 * Created on the main thread with the activity; haveDownLoad posts the install prompt through
	 * it from the download thread.
	 */
	private Handler handler = new Handler();

	/**
	 * File name both requested from the server and used for the copy on external storage that
	 * installNewApk opens.
	 */
	private String appName = "SmartHome.apk";
	/**
	 * Base download address; showProgressBar appends appName as the value of the fileName query.
	 */
	private String apkPath = Server_Communication.SERVER_HTTP + "/example/app/version/isoDownload.jhtml?fileName=";
	//长按事件
	private Runnable mSenceBtnLongClickRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs 1.5 s after a press on a scene button that is not in edit mode; entering edit
			// mode stops the auto-hide timer so the strip stays up while scenes are edited.
			if (!isSenceBtnLongCilick) {
				if (mHideLayoutTimer != null) {
					mHideLayoutTimer.cancel();
					mHideLayoutTimer = null;
				}
				isSenceBtnLongCilick = true;
				// -1 makes the coming ACTION_UP skip both starting the scene and opening the
				// editor.
				mStartSence_fristLongclick = -1;
				ArrayList<SenceButton> list = ((DataApplication) getApplication())
						.getSenceBtns();
				// Put a delete button on every scene button and hide its start marker
				for (int i = 0; i < list.size(); i++) {

					// Despite its name this is the scene button's width; the delete button is a
					// square of width / 2.25, so a 270 px button gets a 120 px one.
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

					// In edit mode the next press sets mStartSence_fristLongclick to 2, so a tap
					// opens the scene editor.
					list.get(i).setLongClick(true);
					Button startButton = list.get(i).getStartBtn();
					if (startButton != null) {
						// Start markers are hidden while delete buttons show; changeSenceContent
						// brings them back.
						startButton.setVisibility(View.INVISIBLE);
					}

				}

			}

		}
	};
	/**
	 * Touch handler for the scene strip: a horizontal swipe of more than 35 px stops the strip
	 * from hiding, anything shorter counts as a tap that ends button shaking; both then go through
	 * changeSenceContent.
	 */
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
					// A tap restores the stored hide setting, with true as its default here.
					isCanHideSenceLayout = settings.getBoolean(
							"isCanHideSenceLayout", true);
					cancelBtnShake();
				}
				changeSenceContent();
				break;
			}
			// Returning true consumes the whole gesture so it reaches ACTION_UP.
			return true;
		}
	};

	/**
	 * Touch handler of each scene button: a press starts the 1.5 s hold timer unless the strip is
	 * already in edit mode, and the release starts the scene, shows its countdown, or opens its
	 * editor.
	 */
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
					// If the finger lifts or the strip scrolls before 1.5 s, the runnable is
					// removed and the press stays a tap.
					mHandler.postDelayed(mSenceBtnLongClickRunnable, 1500);
				} else {
					mStartSence_fristLongclick = 2;
				}

				break;

			case MotionEvent.ACTION_UP:
				// Cancels the hold; the button is then recorded in the application so the
				// countdown popup and onClick can reach it.
				mHandler.removeCallbacks(mSenceBtnLongClickRunnable);
				((DataApplication) getApplication()).setSenceBtn(btn);

				// 1: plain click starts the scene, 2: click in edit mode opens the editor
				switch (mStartSence_fristLongclick) {
				case 1:
					if (senceSP != null)
						senceSP.play(senceIndex, 1, 1, 0, 0, 1);
					// A scene that is already running shows its countdown instead of starting
					// again.
					if (btn.getSenceIsStart()) {
						inflaterView_StartSence();

					} else {
						if (Main_HomePage.isConnect) {
							// Only the command is sent here; the start marker is set when a start
							// packet reaches startOrcancelSence.
							SendMessage.startSence(id);
						} else {
							Calendar ca = Calendar.getInstance();
							// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0 to 6;
							// HOUR_OF_DAY is the 24-hour field, 0 to 23.
							int currentday = ca.get(Calendar.DAY_OF_WEEK) - 1;
							int currenthour = ca.get(Calendar.HOUR_OF_DAY);
							int currentmin = ca.get(Calendar.MINUTE);
							int currentsecond = ca.get(Calendar.SECOND);

							// Start time stored as {weekday, hour, minute, second}, the order
							// getSenceDelayTime reads.
							int time[] = new int[] { currentday, currenthour,
									currentmin, currentsecond };

							btn.setSenceStartTime(time);
							btn.setSenceIsStart(true);
							int js = btn
									.getLayoutParams().width;
							Button startBtn = btn.getStartBtn();
							// The marker is created on the first start and only made visible again
							// later, so each scene button holds at most one.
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
								startBtn.setVisibility(View.VISIBLE);
							}
						}

					}
					break;
				// The editor receives the scene's device data and is told this is an edit, not a
				// new scene.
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
			// Returning false lets the button's own click handling see the event as well.
			return false;
		}
	};
	private ButtonObj lightSensorBtn = null;
	/**
	 * Posted 500 ms after a light sensor beat; sets the beating button's background to the sensor
	 * drawable again.
	 */
	Runnable changeBtnBgRunnable = new Runnable() {

		@Override
		public void run() {
			if (lightSensorBtn != null) {

				lightSensorBtn
						.setBackgroundResource(R.drawable.info_main_human);

			}
		}
	};
	/**
	 * Main-thread handler that times the hold, drag start, swap and leave-group delays; ACTION_UP
	 * removes all of them.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Fires 500 ms after the finger settled on another slot's swap rect: the hovered button jumps
	 * into the dragged button's current slot and the dragged button takes over the hovered slot.
	 */
	private Runnable mChanageXYRunnable = new Runnable() {

		@Override
		public void run() {
			if (isDrag) {

				if (isIntersection) {
					// Move the overlapped button into the dragged button's old slot
					AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) changeBtn
							.getLayoutParams();
					// Example: dragging from slot 0 at (0,0) over slot 2 at (540,0): changeBtn
					// moves to (0,0), buttonX becomes 540, slots 0 and 2 swap in mButtons and
					// dragPosition becomes 2.
					newX = params.x;
					newY = params.y;

					params.x = buttonX;
					params.y = buttonY;

					changeBtn.setLayoutParams(params);

					buttonX = newX;
					buttonY = newY;

					movPosition = currentPosition;
					// Only the button list is swapped; the rect lists stay as they are because
					// rects belong to slots, not to buttons.
					Collections.swap(mButtons, dragPosition,
									movPosition);
					dragPosition = movPosition;
				}
			}
		}
	};
	/**
	 * Fires dragResponseMS after a press on a device: all buttons enter shake mode and those of
	 * type 2, 13 or above 100 get a delete button; 500 ms later mDragRunnable lifts the pressed
	 * one.
	 */
	private Runnable mLongClickRunnable = new Runnable() {

		@Override
		public void run() {

			if (!mStartShake) {
				// -1 keeps the release from renaming or opening the device.
				currentBtn_firstlongclick = -1;
				mStartShake = true;
				mNeedShake = true;
				
				if(currentBtn!=null){
					// For a button inside a group, the group's own pages shake too and get delete
					// buttons by the same rule.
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
									// The delete button's side is the button width / 2.25, for
									// example 270 px gives 120 px.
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
						// Group buttons shake but never get a delete button.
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
				// The drag starts only if the finger is still down 500 ms later; ACTION_UP or a
				// sideways move removes this callback.
				mHandler.postDelayed(mDragRunnable, 500);
			}
		}
	};

	/**
	 * Lifts the pressed button: its picture becomes a translucent window at (x, y), the button
	 * itself is hidden, and isDrag routes later moves to onDragItem.
	 */
	private Runnable mDragRunnable = new Runnable() {
		public void run() {
			mStartShake = false;
			mNeedShake = false;
			currentBtn.setDrawingCacheEnabled(true);
			// The cache bitmap is copied before destroyDrawingCache frees it.
			mDragBitmap = Bitmap.createBitmap(currentBtn.getDrawingCache());
			currentBtn.destroyDrawingCache();
			isDrag = true;
			currentBtn.setVisibility(View.INVISIBLE);
			createDragImage(mDragBitmap, x, y);
		};
	};

	/**
	 * Posted by onDragItem 500 ms after the last move outside the group popup: the dragged member
	 * leaves its group and joins the current page of the main pager.
	 */
	private Runnable mOutOfGroupRunnable = new Runnable() {
		public void run() {

			if (mGroupWindow != null) {
				// Take the current button out of its group and back onto the main pager
				mGroupWindow.update(1, 1);
				// The group loses the member and its count drops by one; the group page's last
				// slot rects go, since slots are positional and one fewer is needed.
				currentBtn.getParentLayout().getItemList().remove(currentBtn);
				currentBtn.getParentLayout().setGroupItem(
						currentBtn.getParentLayout().getGroupItem() - 1);
				mXYList.remove(mXYList.size() - 1);
				mChangeList.remove(mChangeList.size() - 1);
				mContainList.remove(mContainList.size() - 1);
				mButtons.remove(currentBtn);
				// Redraws the miniature on the group button without the member.
				initMinLayout(currentBtn.getParentLayout());
				// From here on the touch works on the main pager's lists, with the main pager's
				// offsets.
				currentViewPager = mViewPager;
				currentBtn.setViewPage(currentViewPager);
				// Group number 0 marks a top-level button; the dock is told the same when
				// connected.
				currentBtn.setGroupNum(0);
				if(Main_HomePage.isConnect){
					SendMessage.sendGroupData(0,currentBtn.getID());
				}
				mCurrent = currentViewPager.getCurrentItem();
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
					// This branch also drops the emptied group button and one slot of the main
					// page.
					mXYList.remove(mXYList.size() - 1);
					mChangeList.remove(mChangeList.size() - 1);
					mContainList.remove(mContainList.size() - 1);
					mButtons.remove(currentBtn.getParentLayout());
				}
				
				currentBtn.setParentLayout(null);
				// The main screen parts hidden while the popup was open come back.
				mViewPager.setVisibility(View.VISIBLE);
				mSence_scrollview.setVisibility(View.VISIBLE);
				mHeadLayout.setVisibility(View.VISIBLE);
				mPrintGroup.setVisibility(View.VISIBLE);
				// The slot limit checked here is 12: below it the button is appended as a new last
				// slot; otherwise the page's last button is first pushed onto the next page.
				if (currentXYRects.get(mCurrent).size() < 12) {
					changeData();

				} else {
					// Page is full: move its last button on via checkIt
					ButtonObj button = currentbtns
							.get(mCurrent)
							.get(currentbtns.get(
									mCurrent).size() - 1);
					((AbsoluteLayout) currentLayouts.get(mCurrent)).removeView(button);
					// The pushed-out button loses its slot rects and list entry here; checkIt
					// gives it new ones on the next page.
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

	/**
	 * Builds the base screen, loads sounds and settings, and schedules the first grid build; the
	 * grid itself is built by message 105 because it needs the pager's measured size.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlayout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Registering here lets SysExitUtil.exit finish this activity.
		SysExitUtil.activityList.add(this);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm == null) {
		} else {
			this.mDensity = dm.density;
		}

		myhandler = new myHandler();
		resources = this.getResources();

		settings = getSharedPreferences("smarthome_file", Context.MODE_PRIVATE);// 存放取值
		editor = settings.edit();
		// The default is false here, while the touch handlers fall back to true.
		isCanHideSenceLayout = settings.getBoolean("isCanHideSenceLayout",
				false);
		mWindowManager = this.getWindowManager();
		Display display = mWindowManager.getDefaultDisplay();
		mDisplayWidth = display.getWidth();
		mDisplayHeight = display.getHeight();

		// Example: on a 1080 px wide display the cell is 270 px and the shake pivot 135 px.
		mSerWidth = mSerHeight = mDisplayWidth / 4;// 窗口宽度除以四表示一个
		pivotX = (mDisplayWidth / 4) / 2;
		pivotY = (mDisplayWidth / 4) / 2;
		inflater = this.getLayoutInflater();
		mViewPager = (MyViewPager) this.findViewById(R.id.main_view);
		final ViewTreeObserver vto = mViewPager.getViewTreeObserver();
		// Runs before every frame; besides recording the pager size it sets isCanAdd, which
		// dockData waits for. The listener stays registered.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				viewpage_h = mViewPager.getMeasuredHeight();
				viewpage_w = mViewPager.getMeasuredWidth();
				isCanAdd = true;
				return true;
			}
		});
		// Half a second later message 105 builds the grid; if the pager has not been drawn by
		// then, both sizes are 0 and the portrait layout of 16 per page is used.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 105;
				myhandler.sendMessage(msg);
			}
		}, 500);

		initView();

		// 0 means no sound; a value n above 0 selects MyData.btnSound[n - 1].
		int ser = settings.getInt("sound0", 0);
		int sence = settings.getInt("sound1", 0);
		if (ser > 0) {
			serSP = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			serIndex = serSP.load(this, MyData.btnSound[ser - 1], 5);
		}
		if (sence > 0) {
			senceSP = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			senceIndex = senceSP.load(this, MyData.btnSound[sence - 1], 5);
		}
		System.out.println("进入到activity");
		boolean isupdate = ((DataApplication) getApplication())
				.getisUpdateApk();
		// When the application flags a newer version, the user is asked whether to download it.
		if (isupdate) {
			downNewAPK();
		}
		handler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 291) {
					pBar.setProgress(progressStatus);
				}
			};
		};
	}

	/**
	 * Confirmation dialog; the positive button starts the download through showProgressBar, the
	 * negative one only closes it.
	 */
	private void downNewAPK() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getResources().getString(
				R.string.main_en_update_isupdate));
		Dialog dialog = new AlertDialog.Builder(MainActivity.this)
				.setTitle(
						this.getResources().getString(
								R.string.main_en_update_update))
				.setMessage(sb.toString())
				.setPositiveButton(
						this.getResources().getString(
								R.string.main_update),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								showProgressBar();
							}
						})
				.setNegativeButton(
						this.getResources().getString(
								R.string.main_en_update_noupdate), null)
				.create();
		dialog.show();
	}

	protected void showProgressBar() {
		pBar = new ProgressDialog(MainActivity.this);
		pBar.setMax(MAX_PROGRESS);
		pBar.setTitle(this.getResources().getString(
				R.string.main_en_down_download));
		pBar.setMessage(this.getResources().getString(
				R.string.main_en_down_wait));
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Requests the server path with appName as the file name.
		downAppFile(apkPath + appName);
	}

	/**
	 * Downloads on a new thread with HttpClient, writing into appName on external storage in 16
	 * KiB chunks, sending progress after each chunk and prompting to install once the stream ends.
	 */
	protected void downAppFile(final String url) {
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// Content-Length of the response, the denominator of the percentage.
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					if (is == null) {
						throw new RuntimeException("isStream is null");
					}
					File file = new File(
							Environment.getExternalStorageDirectory(),
							appName);
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024 * 16];
					int ch = -1;
					int menjia = 0;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						menjia += ch;

						// Long arithmetic keeps bytes * 100 from overflowing an int: 8,192 of
						// 16,384 bytes gives 50.
						progressStatus = (int) (menjia * 100L / length);

						// The dialog may only be touched on the main thread, so the value goes
						// through handler2.
						handler2.sendEmptyMessage(291);
					}
					is.close();
					fileOutputStream.close();
					// Reached only after the whole body was written; on an exception the dialog
					// stays open and the error is just printed.
					haveDownLoad();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	/**
	 * Called on the download thread, so the dialog work is posted to the main thread: the progress
	 * dialog closes and the user is asked whether to install.
	 */
	protected void haveDownLoad() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Dialog installDialog = new AlertDialog.Builder(
						MainActivity.this)
						.setTitle(
								getResources().getString(
										R.string.main_en_down_done))
						.setMessage(
								getResources().getString(
										R.string.main_en_down_ifinstall))
						.setPositiveButton(
								getResources().getString(
										R.string.main_set_enter),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int i) {
										installNewApk();
									}
								})
						.setNegativeButton(
								getResources().getString(
										R.string.main_set_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int i) {

									}
								}).create();
				installDialog.show();
			}
		});
	}

	/**
	 * 安装新的应用
	 */
	protected void installNewApk() {
		// ACTION_VIEW with the package-archive MIME type hands the downloaded file to the system
		// installer.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), appName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mViewPager != null) {
			// Returns to the page recorded by the page-change listener, so leaving for another
			// screen keeps the page.
			int count = ((DataApplication) getApplication()).getViewPageCount();
			mViewPager.setCurrentItem(count);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On destroy the saved dock name is cleared, NativeCaller is freed and BridgeService is
		// stopped.
		editor.putString("setting_dockname", "");
		editor.commit();
		NativeCaller.Free();
		Intent mBridgeService = new Intent();
		mBridgeService.setClass(this, BridgeService.class);
		stopService(mBridgeService);
	}

	/**
	 * Scales a size step by a fixed factor: windowRate / (windowRate * 0.27) is about 3.7 on any
	 * screen, so rate 4 gives 14 and rate 5 gives 18. Before a display size is set the division is
	 * 0 / 0.0, NaN, and the result is 0.
	 */
	public static int getTextSize(int rate) {
		int windowRate = mDisplayWidth > mDisplayHeight ? mDisplayWidth
				: mDisplayHeight;
		windowRate = (int) ((float) rate * (float) (windowRate / (windowRate * 0.27)));
		return windowRate;
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	private void initView() {

		// Starts the 10 s auto-hide of the scene strip when hiding is allowed.
		hideSencelayoutTimer();

		String[] strs1 = {
				resources.getString(R.string.main_set),
				resources.getString(R.string.main_add),
				resources.getString(R.string.main_timer),
				resources.getString(R.string.main_ht),
				resources.getString(R.string.main_ktv),
				resources.getString(R.string.main_light),
				resources.getString(R.string.main_light),
				resources.getString(R.string.main_switch),
				resources.getString(R.string.main_sock),
				resources.getString(R.string.main_ac),
				resources.getString(R.string.main_ac),
				resources.getString(R.string.main_tv),
				resources.getString(R.string.main_dvd),
				resources.getString(R.string.main_bd),
				resources.getString(R.string.main_appletv) };
		String[] strs2 = { resources.getString(R.string.main_mibox),
				resources.getString(R.string.main_mod),
				resources.getString(R.string.main_hdmp),
				resources.getString(R.string.main_sat),
				resources.getString(R.string.main_catv),
				resources.getString(R.string.main_cd),
				resources.getString(R.string.main_tape),
				resources.getString(R.string.main_vcr),
				resources.getString(R.string.main_projector) };
		// mStrs holds 15 + 9 labels; read row by row they line up with the icons in mImages and
		// the codes in mTypes.
		mStrs = new String[][] { strs1, strs2 };

		mImages = new int[][] {
				{ R.drawable.info_main_set, R.drawable.info_main_add,
						R.drawable.info_main_timer, R.drawable.info_main_ht,
						R.drawable.info_main_ktv, R.drawable.info_main_light,
						R.drawable.info_main_light,
						R.drawable.info_main_switch,
						R.drawable.info_main_socket, R.drawable.info_main_ac,
						R.drawable.info_main_ac, R.drawable.info_main_tv,
						R.drawable.info_main_dvd, R.drawable.info_main_dvd,
						R.drawable.info_main_appletv },
				{ R.drawable.info_main_mibox, R.drawable.info_main_mod,
						R.drawable.info_main_hdmp, R.drawable.info_main_sat,
						R.drawable.info_main_catv, R.drawable.info_main_dvd,
						R.drawable.info_main_tape, R.drawable.info_main_vcr,
						R.drawable.info_main_projector } };

		mTypes = new int[] { 7, 8, 9, 5, 6, 1, 1, 2, 3, 101, 101, 102, 103,
				104, 108, 113, 114, 105, 106, 107, 109, 110, 111, 112 };
		// The page lists start empty here; message 105 fills them through initview.
		mLayouts = new ArrayList<View>();
		btns = new ArrayList<List<ButtonObj>>();
		exChangeRects = new ArrayList<List<Rect>>();
		XYRects = new ArrayList<List<Rect>>();
		containRects = new ArrayList<List<Rect>>();

		mHeadLayout = (RelativeLayout) this.findViewById(R.id.main_head);
		main_tair = (TextView) this.findViewById(R.id.main_tair);
		// The header shows the current dock's name when one is selected.
		Dock dock = ((DataApplication) getApplication()).getCurrentDock();
		if (dock != null) {
			main_tair.setText(dock.getDockName());
		}

		main_tair.setTextSize(getTextSize(4));

		mSecurityBtn = (Button) this.findViewById(R.id.main_security);
		mPrintGroup = (RadioGroup) this.findViewById(R.id.main_group);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// At the end of every scroll the matching dot is checked and the page stored in the
			// application for onRestart.
			@Override
			public void onPageScrollStateChanged(int state) {
				if (mPrintGroup != null
						&& mViewPager.getCurrentItem() < mPrintButtons.size()) {
					if (mViewPager.getCurrentItem() < mPrintButtons.size()) {
						mPrintGroup.check(mPrintButtons.get(
								mViewPager.getCurrentItem()).getId());
					}
				}
				((DataApplication) MainActivity.this.getApplication())
						.setViewPageCount(mViewPager.getCurrentItem());
			}
		});
		// Only tells taps from swipes; returning false leaves the scrolling itself to the pager.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					upX = event.getX();
					// 水平滑动超过35时不隐藏场景栏，否则视为点击，停止按钮抖动
					if (downX - upX > 35 || upX - downX > 35) {
						isCanHideSenceLayout = false;
					} else {
						cancelBtnShake();
					}
					changeSenceContent();
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Fills the scene strip now; the device grid waits for message 105.
		initSence();
	}

	/**
	 * Either leaves scene edit mode or slides the scene strip out or in. Edit mode wins: the hide
	 * timer restarts, delete buttons go and start markers of running scenes come back. Otherwise,
	 * when hiding is allowed, a shown strip animates out and a hidden one animates in and restarts
	 * the 10 s timer.
	 */
	private void changeSenceContent() {
		if (isSenceBtnLongCilick) {
			// Cancelling first means the hide countdown starts afresh from now.
			if (mHideLayoutTimer != null) {
				mHideLayoutTimer.cancel();
				mHideLayoutTimer = null;
				hideSencelayoutTimer();
			} else {
				hideSencelayoutTimer();
			}
			isSenceBtnLongCilick = false;
			ArrayList<SenceButton> list = ((DataApplication) getApplication())
					.getSenceBtns();
			for (int i = 0; i < list.size(); i++) {
				SenceButton btn = list.get(i);
				if (btn.getDelBtn() != null) {
					btn.removeView(btn.getDelBtn());
					btn.setDelBtn(null);
				}
				list.get(i).setLongClick(false);
				if (list.get(i).getSenceIsStart()) {
					Button start = list.get(i).getStartBtn();
					if (start != null) {
						start.setVisibility(View.VISIBLE);
					} else {
						// A running scene without a marker gets one of width / 2.25 in its top
						// right corner.
						int startHeight = list.get(i).getLayoutParams().width;
						Button btn2 = new Button(MainActivity.this);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								(int) ((startHeight) / 2.25),
								(int) ((startHeight) / 2.25));
						params.setMargins(0, 0, 0, 0);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						btn2.setBackgroundResource(R.drawable.main_sence_start);
						btn2.setLayoutParams(params);
						list.get(i).addView(btn2);
						list.get(i).setSrartBtn(btn2);
					}
				}
			}
		} else {
			if (isCanHideSenceLayout) {
				if (isSencelayoutShow) {
					isSencelayoutShow = false;

					// The strip becomes GONE only when the slide-out ends; then the up button
					// shows and any pending hide is cancelled.
					final Animation hideAnim = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.main_sencelayout_out);
					mSencelayout.startAnimation(hideAnim);
					hideAnim
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									mSencelayout.setVisibility(View.GONE);
									msenceUpBtn.setVisibility(View.VISIBLE);
									if (mHideLayoutTimer != null) {
										mHideLayoutTimer.cancel();
										mHideLayoutTimer = null;
									}
								}
							});
				} else {
					// Showing restarts the hide timer once the slide-in finishes.
					isSencelayoutShow = true;
					msenceUpBtn.setVisibility(View.INVISIBLE);
					final Animation hideAnim = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.main_sencelayout_in);
					mSencelayout.startAnimation(hideAnim);
					hideAnim
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									mSencelayout.setVisibility(View.VISIBLE);
									if (mHideLayoutTimer != null) {
										mHideLayoutTimer.cancel();
										mHideLayoutTimer = null;

										hideSencelayoutTimer();
									} else {
										hideSencelayoutTimer();
									}
								}
							});
				}
			}
		}
	}

	/**
	 * One-shot timer: 10 s later it posts message 7 if the strip is still shown. Calling it while
	 * one is pending cancels that one and starts a new one, so each call pushes the hide back to
	 * 10 s from now; while hiding is disallowed it does nothing.
	 */
	private void hideSencelayoutTimer() {
		if (isCanHideSenceLayout) {
			if (mHideLayoutTimer == null) {
				mHideLayoutTimer = new Timer();
				mHideLayoutTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// This runs on the timer thread, so the hide is posted to the main thread
						// instead of touching views here.
						if (isSencelayoutShow) {
							Message msg = new Message();
							msg.what = 7;
							if (myhandler != null) {
								myhandler.sendMessage(msg);
							}
						}
						// Clearing the field lets the next call start a new timer.
						mHideLayoutTimer = null;
					}
				}, 1000 * 10);
			} else {
				mHideLayoutTimer.cancel();
				mHideLayoutTimer = null;
				hideSencelayoutTimer();
			}
		}
	}

	/**
	 * 初始化主页标题栏的场景列表
	 */
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	private void initSence() {
		SenceButton button=new SenceButton(MainActivity.this);
		button.setID(254);// the security scene's id, by which its editors and the dock know it
		((DataApplication) getApplication()).setSecuritySenceBtn(button);
		// The scene buttons live in the application so they survive rebuilds; only the row holding
		// them is recreated here.
		ArrayList<SenceButton> sencelist = ((DataApplication)getApplication()).getSenceBtns();

		// The first call looks up the views; later calls empty the row and detach it before
		// refilling.
		if (mSencelayout== null) {
			mSencelayout = new LinearLayout(this);
			mSencelayout.setOrientation(LinearLayout.HORIZONTAL);
			mSencelayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mSence_scrollview=(HorizontalScrollView) findViewById(R.id.main_sencelayout);
			mLayout= (RelativeLayout)findViewById(R.id.main_sencelayout1);
			msenceUpBtn=(Button)findViewById(R.id.main_senceup);
		}
		else{
			mSencelayout.removeAllViews();
			mLayout.removeView(mSencelayout);
		}
		int sencePadding=mDisplayWidth/4-10;
		for(int i=0;i< sencelist.size();++i){
			SenceButton btn=sencelist.get(i);
			// Every scene is a square of a quarter display width, the same size as a device cell.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(mSerWidth, mSerHeight);
			btn.setLayoutParams(params);
			btn.setOnTouchListener(onSenceBtnTouch);
			if(i==0){
				btn.setY(0);
			}

			if(btn.getSenceIsStart()){//已启动的场景显示启动标记

				Button startBtn =btn.getStartBtn();
				if( startBtn!= null){
					startBtn.setVisibility(View.VISIBLE);
				}
				else{
					int paramsWidth=btn.getLayoutParams().width;

					Button startBtn1=new Button(MainActivity.this);
					RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(
							(int)(paramsWidth /2.25),(int)(paramsWidth /2.25));
					params1.setMargins(0, 0, 0, 0);
					params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					startBtn1.setBackgroundResource(R.drawable.main_sence_start);
					startBtn1.setLayoutParams(params1);
					btn.addView(startBtn1);
					btn.setSrartBtn(startBtn1);
				}


			}


			// A view can have only one parent, so each button is taken out of the previous row
			// first.
			ViewParent parent=btn.getParent();
			if(parent!=null){
				((ViewGroup)btn.getParent()).removeView(btn);
			}	
			mSencelayout.addView(btn);
		}
		// The add tile always comes last in the row.
		LinearLayout addBtnLayout=new LinearLayout(this);
		addBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
		addBtnLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Button addSenceBtn=new Button(this);

		addSenceBtn.setLayoutParams(new LinearLayout.LayoutParams(mSerWidth, mSerHeight));
		addSenceBtn.setBackgroundResource(R.drawable.info_add);
		addSenceBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

				((DataApplication)getApplication()).setIsAddSence(true);
				Intent intent=new Intent();
				intent.setClass(MainActivity.this, Main_AddSence.class);
				startActivity(intent);
				// SDK is the API level as a string; above 5 the custom transition is applied.
				if(Integer.valueOf(Build.VERSION.SDK)>5)
					overridePendingTransition(R.anim.main_zoom_in, R.anim.main_aplha_out);

			}});
		addBtnLayout.addView(addSenceBtn);
		mSencelayout.addView(addBtnLayout);
		mLayout.addView(mSencelayout);
		// The up button slides the strip back and restarts the hide countdown when hiding is
		// allowed.
		msenceUpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				isSencelayoutShow=true;

				msenceUpBtn.setVisibility(View.INVISIBLE);
				final Animation showAnim=	AnimationUtils.loadAnimation(MainActivity.this, R.anim.main_sencelayout_in);
				mSencelayout.startAnimation(showAnim);
				showAnim.setAnimationListener(new AnimationListener(){
					@Override
					public void onAnimationEnd(Animation arg0)

					{
						mSencelayout.setVisibility(View.VISIBLE);
						if(isCanHideSenceLayout){
							if(mHideLayoutTimer!=null){
								mHideLayoutTimer.cancel();
								mHideLayoutTimer=null;
								hideSencelayoutTimer();
							}
							else
								hideSencelayoutTimer();
						}
			
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationStart(Animation arg0) {

					}	

				});
			}});

		// Scrolling the strip cancels a pending scene hold, so a scroll is never taken as a hold.
		mSence_scrollview.setOnTouchListener(new OnTouchListener(){


			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction()){
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					mHandler.removeCallbacks(mSenceBtnLongClickRunnable);
					break;
				case MotionEvent.ACTION_UP:
					
					break;}
				return false;
			}

		});	

	}

	/**
	 * Draws the group's members as small icons in a 3 x 3 grid centred in the group button; only
	 * the first nine are shown. With a 270 px button the grid is 164 px, each icon 36 px, the
	 * first at 18 px, the next at 65 and 112, and a new row starts after every third.
	 */
	private void initMinLayout(ButtonObj changeBtn){

		int btnParamsWidth=changeBtn.getLayoutParams().width;

		AbsoluteLayout minlayout=new AbsoluteLayout(MainActivity.this);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				(int)(btnParamsWidth *0.61),(int) (btnParamsWidth*0.61));



		// -1 is the value of RelativeLayout.TRUE.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		minlayout.setLayoutParams(params);


		int width=(int)(minlayout.getLayoutParams().width/4.5);
		int btnx=width/2;
		int btny=width/2;

		int length;
		ArrayList<ButtonObj> list=changeBtn.getItemList();
		if(list.size()>9)
			length=9;
		else length=list.size();


		for(int i=0;i<length;++i){
			Button btn=new Button(MainActivity.this);

			AbsoluteLayout.LayoutParams itemParams=new AbsoluteLayout.LayoutParams(width,width,btnx,btny);

			btn.setLayoutParams(itemParams);
			btn.setBackgroundResource(getMinBackGroud(list.get(i)));
			btn.setClickable(false);
			minlayout.addView(btn);
			// width / 3.2 is a double, so the compound assignment truncates the sum: 18 + 47.25
			// becomes 65.
			btnx+=(width+width/3.2);

			if((i+1)%3==0&&i!=0){
				btnx=width/2;
				btny+=(width+width/3.2);
			}
		}

		// The old miniature is replaced so repeated calls do not stack grids.
		if(changeBtn.getMinLayout()!=null){	
			changeBtn.removeView(changeBtn.getMinLayout());
		}
		changeBtn.addView(minlayout);
		changeBtn.setMinLayout(minlayout);

	}

	/**
	 * Seeds an empty device list with one button of type 7 and id 50000 labelled with the first
	 * name; the loop runs once per id, so only the first name is used.
	 */
	private void initBtns(){

		int[] btntypes={7};
		int[] btnIDs={50000};
		String[] serNames={getResources().getString(R.string.main_set),getResources().getString(R.string.main_add),
				getResources().getString(R.string.main_timer)};
		for(int i=0;i<btnIDs.length;++i){
			ButtonObj btn=new ButtonObj(MainActivity.this);
			btn.setType(btntypes[i]);
			btn.setID(btnIDs[i]);
			btn.setText(serNames[i]);
			((DataApplication)getApplication()).getDevices().add(btn);
		}
	}
	/**
	 * Rebuilds the main pager. Connected: the application's devices are split into pages of 12
	 * (landscape pager) or 16 (portrait), laid out four per row, each with its three slot rects.
	 * Not connected: a single page with the settings button. The adapter, dots, password prompt
	 * and header title are then refreshed.
	 */
	private void initview(boolean isConnect){
		//初始化场景按钮
		System.out.println("fafafafafa");
		// The scene strip is rebuilt first.
		initSence();


		// The page lists are rebuilt from scratch; the buttons themselves are kept in the
		// application.
		btns.clear();
		XYRects.clear();
		exChangeRects.clear();
		containRects.clear();
		mLayouts.clear();

		//加入设备按钮并分页
		if(isConnect){
			ArrayList<ButtonObj> mBtnList = ((DataApplication)getApplication()).getDevices();
			if(mBtnList.size()==0){
				// With no devices the seeded button still gives the grid one tile.
				initBtns();
				mBtnList = ((DataApplication)getApplication()).getDevices();
			}

			int pagecount;
			//分页个数处理：-->为下一步 加入碰撞范围 作铺垫
			if(viewpage_w>viewpage_h){
				// Example: 13 devices give (12 / 12) + 1 = 2 pages in landscape and (12 / 16) + 1
				// = 1 page in portrait.
				pagecount=(mBtnList.size()-1)/12+1;//每页分3行4列布局
			}
			else					
				pagecount=(mBtnList.size()-1)/16+1;//每页分4行4列布局


			// Number of buttons placed on each page.
			int[] count=new int[pagecount];//每页放的数目
			if(mPrintGroup!=null){

				mPrintGroup.removeAllViews();
				mPrintButtons.clear();
			}

			for(int i=0;i<count.length;++i){
				RadioButton button=new RadioButton(MainActivity.this);

				button.setButtonDrawable(R.drawable.main_print);
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_viewpager_printbg));
				// 7 x 7 dp dots with 5 dp side margins.
				RadioGroup.LayoutParams params_rb=new RadioGroup.LayoutParams((int) (7*mDensity),(int) (7*mDensity));
				params_rb.setMargins((int) (5*mDensity), 0, (int) (5*mDensity),0);




				mPrintGroup.addView(button,params_rb);

				mPrintButtons.add(button);

				// Every page but the last is full and the last gets the remainder: 25 devices in
				// landscape give 12, 12 and (24 % 12) + 1 = 1; 24 give 12 and 12.
				if(viewpage_w>viewpage_h){
					if(mBtnList.size()>12&&i==(count.length-1)){
						count[i] =(mBtnList.size()-1)%12+1;
					}
					else if(mBtnList.size()<12){
						count[i] =mBtnList.size();
					}
					else count[i]=12;
				}
				else{
					if(mBtnList.size()>16&&i==(count.length-1)){
						count[i] =(mBtnList.size()-1)%16+1;
					}
					else if(mBtnList.size()<16){
						count[i] =mBtnList.size();
					}
					else count[i]=16;
				}



			}

			// A single page shows no dots.
			if(count.length <=1){
				mPrintButtons.clear();
				mPrintGroup.removeAllViews();
			}
			else
				mPrintGroup.check(mPrintButtons.get(mViewPager.getCurrentItem()).getId());//选中当前页对应的指示点

			//呈现设备按钮：
			int index=0;
			for(int i=0;i<pagecount;++i){
				mChangelayout = (AbsoluteLayout)inflater.inflate(R.layout.main_content, null);
				//添加统一管理
				List<ButtonObj> lists=new ArrayList<ButtonObj>();
				List<Rect> xyList=new ArrayList<Rect>();
				List<Rect> changeList=new ArrayList<Rect>();
				List<Rect> containList=new ArrayList<Rect>();
				// Pixel cursor of the next cell; it moves one cell right and wraps to a new row
				// after every fourth button.
				int x=0,y=0;
				for(int j=0;j<count[i];++j){//每页显示个数


					//添加设备按钮:
					if(index<mBtnList.size()){
						ButtonObj btn=mBtnList.get(index);
						AbsoluteLayout.LayoutParams params=new AbsoluteLayout.LayoutParams(mSerWidth,mSerHeight,x,y);
						btn.setLayoutParams(params);

						// Buttons are reused across rebuilds, so each is detached from its old
						// page first.
						if(btn.getParent()!=null)
							((ViewGroup)btn.getParent()).removeView(btn);


						++index;
						// Page and slot are stored on the button; onTouch finds its rects through
						// getLocation().
						btn.setPage(i);
						btn.setLocation(j);
						btn.setViewPage(mViewPager);
						//初始化默认背景
						if(btn.getIsGroup()){
							// A group shows a neutral background with the miniature of its members
							// on top.
							btn.setBackgroundResource(R.drawable.info_main_default);

							initMinLayout(btn);
						}
						else{
							int resId=getBtnBackGroud(btn);
							btn.setBackgroundResource(resId);
						}

						//设置xy范围
						int left=x;
						int top=y;
						int right=left+mSerWidth;
						int bottom=top+mSerHeight;
						// Example for slot 0 with a 270 px cell: cell (0,0,270,270), swap rect
						// (67,67,201,201), inner rect (100,100,168,168).
						Rect xyRect=new Rect(left,top,right,bottom);

						xyList.add(xyRect);

						//设置交换位置的范围
						left=x+mSerWidth/4;
						top=y+mSerWidth/4;
						right=x+mSerWidth/4*3;
						bottom=y+mSerWidth/4*3;
						Rect exChangeRect=new Rect(left,top,right,bottom);

						changeList.add(exChangeRect);

						//设置碰撞范围	
						left=exChangeRect.left+exChangeRect.width()/4;
						top=exChangeRect.top+exChangeRect.height()/4;
						right=exChangeRect.right-exChangeRect.width()/4;
						bottom=exChangeRect.bottom-exChangeRect.height()/4;
						Rect containRect=new Rect(left,top,right,bottom);

						containList.add(containRect);

						// The activity's onTouch handles press, hold and drag for every device
						// button.
						btn.setOnTouchListener(this);
						lists.add(btn);
						mChangelayout.addView(btn);


						x+=mSerWidth;
						if((j+1)%4==0&&j!=0){
							x=0;
							y+=mSerWidth;
						}

						// A rebuild during shake mode keeps those buttons shaking.
						if(btn.getIsLongClick())
							shakeAnimation( btn, pivotX,pivotY);
					}





				}

				btns.add(lists);//所有按钮  根据page-id存放对应数据
				XYRects.add(xyList);//所有xy范围
				exChangeRects.add(changeList);//所有交换范围
				containRects.add(containList);//所有碰撞范围
				mLayouts.add(mChangelayout);
			}
		}
		else{
			//呈现 设置按钮：
			addSettingBtn();

		}

		((DataApplication)getApplication()).setBtns(btns);//将btnlist进行存储

		// A new adapter over the rebuilt pages; the dot check below uses the page the pager is on.
		mViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
		{
			if(mLayouts.size()<=1){
				mPrintButtons.clear();
				mPrintGroup.removeAllViews();
			}
			else
				mPrintGroup.check(mPrintButtons.get(mViewPager.getCurrentItem()).getId());//选中当前页对应的指示点
		}

		// When the dock password check failed and a dock is selected, the user is asked for the
		// password again.
		if(Main_HomePage.isCheckPwdRight==false){
			if(((DataApplication)getApplication()).getCurrentDock()!=null){
				String title=getResources().getString(R.string.main_en_check_failure);
				checkDialog(title);
			}
		}

		//检测当前dock
		Dock dock=((DataApplication)getApplication()).getCurrentDock();
		// The header follows the current dock and is blank when none is selected.
		if(dock !=null){
			main_tair.setText(dock.getDockName());
		}
		else{
			main_tair.setText("");
		}	



	}

	/**
	 * Password prompt for the current dock: the entered text becomes Main_HomePage.Dock_Pwd, and
	 * for a native dock the check command is sent starting from index 0.
	 */
	private void checkDialog(String title){
		{
			//原生dialog
			View view = layoutInflater.inflate(R.layout.main_modification, null);

			final EditText edit=(EditText)view.findViewById(R.id.main_changename_edit);
			edit.setHint(getResources().getString(R.string.main_en_nopwd));

			if(view.getParent()!=null){
				ViewGroup parent=(ViewGroup)view.getParent();
				parent.removeView(view);
			}

			new AlertDialog.Builder(this).setTitle(title).setView(view)
			.setPositiveButton(getResources().getString(R.string.main_set_enter), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {


					String pwd= edit.getText().toString();
					Main_HomePage.Dock_Pwd = pwd;
					Dock dock = ((DataApplication)getApplication()).getCurrentDock();
					if(dock.getIsNative()){
						//本地
						Main_HomePage.checkIndex=0;
						Main_HomePage.checkDockPwdCmd(pwd);
					}
				}
			}).setNegativeButton(getResources().getString(R.string.main_cancel), null).show();

		}

	}

	/**
	 * Page used when not connected: one dot and one button with id 0, type mTypes[0] and the first
	 * label and icon, plus its three slot rects, added to the same page lists initview fills.
	 */
	private void addSettingBtn(){


		if(mPrintGroup!=null){

			mPrintGroup.removeAllViews();
			mPrintButtons.clear();
		}
		RadioButton button=new RadioButton(MainActivity.this);

		button.setButtonDrawable(R.drawable.main_print);
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_viewpager_printbg));

		RadioGroup.LayoutParams params_rb=new RadioGroup.LayoutParams((int) (8*mDensity),(int) (8*mDensity));
		params_rb.setMargins((int) (5*mDensity), 0, (int) (5*mDensity),0);

		mPrintGroup.addView(button,params_rb);
		mPrintButtons.add(button);

		mChangelayout=(AbsoluteLayout) inflater.inflate(R.layout.main_content, null);
		//添加统一管理
		List<ButtonObj> lists= new ArrayList<ButtonObj>();//第一页
		List<Rect> xyList= new ArrayList<Rect>();
		List<Rect> changeList=new ArrayList<Rect>();
		List<Rect> containList=new ArrayList<Rect>();
		int x=0,y=0;

		ButtonObj btn= new ButtonObj(MainActivity.this);
		AbsoluteLayout.LayoutParams params=new AbsoluteLayout.LayoutParams(mSerWidth,mSerHeight,x,y);
		btn.setLayoutParams(params);
		//添加编辑按钮:

		btn.setPage(0);
		btn.setID(0);
		btn.setLocation(0);
		btn.setType(mTypes[0]);
		btn.setViewPage(mViewPager);
		//设置xy范围
		int left=x;
		int top=y;
		int right=left+mSerWidth;
		int bottom=top+mSerHeight;
		Rect xyRect=new Rect(left,top,right,bottom);

		xyList.add(xyRect);

		//设置交换位置的范围 ：
		left=x+mSerWidth/4;
		top=y+mSerWidth/4;
		right=x+mSerWidth/4*3;
		bottom=y+mSerWidth/4*3;
		Rect exChangeRect=new Rect(left,top,right,bottom);

		changeList.add(exChangeRect);
		//设置碰撞范围
		left=exChangeRect.left+exChangeRect.width()/4;
		top=exChangeRect.top+exChangeRect.height()/4;
		right=exChangeRect.right-exChangeRect.width()/4;
		bottom=exChangeRect.bottom-exChangeRect.height()/4;
		Rect containRect=new Rect(left,top,right,bottom);

		containList.add(containRect);

		btn.setBackgroundResource(mImages[0][0]);
		btn.setText(mStrs[0][0]);

		btn.setOnTouchListener(this);
		lists.add(btn);
		mChangelayout.addView(btn);


		//添加统一			
		btns.add(lists);//所有按钮及 根据page 所存放 数据
		XYRects.add(xyList);//所有按钮xy范围 记录 便于碰撞及改变位置
		exChangeRects.add(changeList);
		containRects.add(containList);
		mLayouts.add(mChangelayout);

		if(btn.getIsLongClick())
			shakeAnimation( btn, pivotX,pivotY);
	}

	/**
	 * Icon for a member inside a group's miniature, chosen by type; subtype, brand or camera state
	 * pick among variants, and any unlisted type gets main_41.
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
			// A subtype outside 0 to 2 leaves backId at 0, and setBackgroundResource(0) then
			// clears the background.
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
			// Likewise a brand outside 0 and 1 leaves backId at 0.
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
			// Cameras show an online or an offline icon.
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

	/**
	 * 通过按钮类型来获取背景资源
	 */
	private int getBtnBackGroud(ButtonObj btn) {
		// Picks the grid icon of a device by type and state. Two types also change views: type 15
		// adds a temperature and humidity overlay to the button, and type 17 shows or hides the
		// security shortcut.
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
			// The socket icon follows the lit state: 1 is on, anything else off.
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

			// Type 15 keeps the default background and adds a centred overlay of (cell / 2 + 20)
			// px on each call; tempSensorHeartbeat later rewrites its two text views.
			LinearLayout minlayout = new LinearLayout(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mDisplayWidth / 4 / 2 + 20, mDisplayWidth / 4 / 2 + 20);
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
			// Index 0 of the sensor data is shown as temperature and index 1 as humidity.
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
			// Two bytes, left and right channel; 0/0, 1/0 and 0/1 have their own icons and every
			// other pair gets the fourth.
			byte[] wallswitchdata = btn.getWallSwitchData();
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
			// The security tile can show state 2, with the shortcut, only when a type 14 device
			// exists; without one it shows the first icon.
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

	/** 清除popupWindow
	 * @param num 0 清除最上层 1 清除2层 2 清除所有
	 */
	public static void dismissWindow(int num) {
		// Example with stack [A, B, C]: 0 dismisses C; 1 dismisses B and forgets C; 2 dismisses A
		// and forgets all three.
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

	/**
	 * Shows a control panel as a focusable popup at the top of the screen and pushes it onto
	 * popupWindows. Height 0 gives a 680 px tall popup, any other value full screen. An upward
	 * swipe of more than 100 px on the panel closes all popups.
	 */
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

					// downY - upY grows as the finger moves up: down at 500 and up at 350 gives
					// 150, which closes.
					if (downY - upY > 100) {
						dismissWindow(2);
					}
					break;
				default:
					break;
				
				}
				// The panel consumes its touches so the swipe reaches ACTION_UP.
				return true;
			}
		});
		if (height == 0)
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, 680);
		else
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		// The popup goes into the first free slot of three; when all three are taken it is shown
		// but not tracked.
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
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(mViewPager, Gravity.TOP, 0, 0);
		// Captured copy: the popupWindow field is reassigned by the next showWindow, but this
		// listener must clear the slot of this popup.
		final PopupWindow shown = popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				for (int i = 0; i < popupWindows.length; i++) {
					if (popupWindows[i] == shown)
						popupWindows[i] = null;
				}
			}
		});
	}

	/**
	 * Demo counterpart of initview for message 0: pages the application's mode devices the same
	 * way (12 or 16 per page, four per row), titles the header "Demo dock" and checks a dot even
	 * when there is only one page.
	 */
	private void initModeContent() {
		btns.clear();
		XYRects.clear();
		exChangeRects.clear();
		containRects.clear();
		mLayouts.clear();
		ArrayList<ButtonObj> mBtnList = ((DataApplication) getApplication())
				.getModeDevices();
		int pagecount = 0;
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

					// Demo pages use the same onTouch handling as connected ones.
					btn.setOnTouchListener(this);
					// 记录该页包含的按钮
					lists.add(btn);
					// 将每个按钮添加到当前的布局文件中

					mChangelayout.addView(btn);
					x += mSerWidth;
					if ((j + 1) % 4 == 0 && j != 0) {
						x = 0;
						y += mSerWidth;
					}
					// 如果该按钮是在长按的状态，则启动动画
					if (btn.getIsLongClick()) {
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
		mViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
		mPrintGroup.check(mPrintButtons.get(mViewPager.getCurrentItem()).getId());

	}


	/**
	 * Lets another screen receive the raw packets dockData forwards for sub-command 0x05.
	 */
	public static void setHtHandler(Handler handler) {
		htHandler = handler;
	}

	/**
	 * Finds a device by id: top-level entries with a group number above 0 are searched through
	 * their members only, the others by their own id. The last match wins; null when nothing
	 * matches.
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

	/**
	 * Light sensor heartbeat. Bytes 14 and 15 are the device id, high byte first: 0x01 and 0x2C
	 * give 300. Byte 17 equal to 3 sets the button's sensor icon now and again after 500 ms; byte
	 * 22 equal to 1 shows a low battery toast with the device name.
	 */
	private void lightSensorHeartBeat(byte[] lightsensorData) {
		int sensorType = lightsensorData[17] & 0xff;
		int lowBattery = lightsensorData[22] & 0xff;
		int btnid = (lightsensorData[14] & 0xff) * 256
				+ (lightsensorData[15] & 0xff);
		lightSensorBtn = getBtn(btnid);
		if (sensorType == 3 && lightSensorBtn != null) {
			lightSensorBtn.setBackgroundResource(R.drawable.info_main_human);
			myhandler.postDelayed(changeBtnBgRunnable, 500);
		}
		if (lowBattery == 1 && lightSensorBtn != null) {
			Toast.makeText(
					this,
					"" + lightSensorBtn.getText()
							+ getResources().getString(R.string.main_en_lowbettery),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Temperature and humidity heartbeat: id from bytes 14 and 15, humidity byte 16, temperature
	 * byte 17, written into the text views getBtnBackGroud created for type 15; unknown ids and
	 * buttons without those views are skipped.
	 */
	private void tempSensorHeartbeat(byte[] buffer) {
		int btnid = (buffer[14] & 0xff) * 256 + (buffer[15] & 0xff);
		ButtonObj tempBtn = getBtn(btnid);
		if (tempBtn == null)
			return;
		int hum = buffer[16] & 0xff;
		int temp = buffer[17] & 0xff;
		if (tempBtn.getTempTextView() != null)
			tempBtn.getTempTextView().setText("" + temp + "\u00b0C");
		if (tempBtn.getHumTextView() != null)
			tempBtn.getHumTextView().setText("" + hum + "%");
	}

	/**
	 * Debug dump: the first len bytes as unsigned decimals, prefixed with text.
	 */
	private void printData(byte[] data, int len, String text) {
		String str = "";
		for (int i = 0; i < len; i++) {
			str += (data[i] & 0xff) + " ";
		}
		str = text + str;
		System.out.println(str);
	}

	/**
	 * Shows which side of a switch fired (byte 16: 0 left, anything else right) and one second
	 * later asks the handler, with message 250 and the id, to restore the plain switch icon.
	 */
	private void changeSwitchBtnBG(final byte[] buffer) {
		final int btnid = (buffer[14] & 0xff) * 256 + (buffer[15] & 0xff);
		ButtonObj switchBtn = getBtn(btnid);
		int flag = buffer[16] & 0xff;
		if (switchBtn != null) {
			if (flag == 0) {
				switchBtn
						.setBackgroundResource(R.drawable.info_main_switch_left_on);
			} else {
				switchBtn
						.setBackgroundResource(R.drawable.info_main_switch_right_on);
			}
		}

		// Ask the handler to restore the switch background after a second
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = myhandler.obtainMessage();
				msg.what = 250;
				// The id travels boxed as an Integer; message 250 unboxes it.
				msg.obj = btnid;
				if (myhandler != null) {
					myhandler.sendMessage(msg);
				}
			}
		}, 1000);

	}

	/**
	 * Redraws a wall switch from the two state bytes stored on the button, with the same four-way
	 * rule as getBtnBackGroud; the packet itself only supplies the id.
	 */
	private void wallSwitchData(byte[] buffer) {
		int btnid = (buffer[14] & 0xff) * 256 + (buffer[15] & 0xff);
		ButtonObj wallSwitchbtn = getBtn(btnid);
		if (wallSwitchbtn != null) {
			int eight = buffer[8] & 0xff;
			switch (eight) {
			default:
				byte[] wallswitchdata = wallSwitchbtn.getWallSwitchData();
				int left = wallswitchdata[0] & 0xff;
				int right = wallswitchdata[1] & 0xff;
				if (left == 0 && right == 0) {
					wallSwitchbtn
							.setBackgroundResource(R.drawable.info_main_wallswitch1);
				} else if (left == 1 && right == 0) {
					wallSwitchbtn
							.setBackgroundResource(R.drawable.info_main_wallswitch2);
				} else if (left == 0 && right == 1) {
					wallSwitchbtn
							.setBackgroundResource(R.drawable.info_main_wallswitch3);
				} else {
					wallSwitchbtn
							.setBackgroundResource(R.drawable.info_main_wallswitch4);
				}
				break;
			}

		}
	}

	/**
	 * Message 201: repaints the tile of currentBtn after the socket panel changed its lit state.
	 */
	private void changeSocketBtnBG() {
		if (currentBtn != null) {
			int resid;
			switch (currentBtn.getLitState()) {
			case 0:
				resid = R.drawable.info_main_socket_off;
				break;
			case 1:
				resid = R.drawable.info_main_socket;
				break;

			default:
				resid = R.drawable.info_main_socket_off;
				break;
			}
			currentBtn.setBackgroundResource(resid);
		}
	}

	/**
	 * Message 202: repaints currentBtn's curtain icon by subtype.
	 */
	private void changCurtainBtnBG() {
		if (currentBtn != null) {
			int resID;
			switch (currentBtn.getSubType()) {
			case 0:
				resID = R.drawable.info_main_curtain;
				break;
			case 1:
				resID = R.drawable.info_main_lift;
				break;
			case 2:
				resID = R.drawable.info_main_screen;
				break;

			default:
				resID = R.drawable.info_main_curtain;
				break;
			}
			currentBtn.setBackgroundResource(resID);
		}
	}

	/**
	 * Message 203, posted by the colour wheel's pre-draw callback: renders the wheel at the view's
	 * measured size so getPixel at touch coordinates matches what is shown, and puts the marker at
	 * the centre. isCanInit false stops further renders until the panel opens again.
	 */
	private void getLightImage() {
		isCanInit = false;
		if (mLight_image != null) {
			mLight_image.setImageWidth(mLight_image.getMeasuredWidth());
			mLight_image.setImageHeight(mLight_image.getMeasuredHeight());
			Drawable drawable = resources.getDrawable(R.drawable.main_light_rgb);
			mLight_map = MainActivity.drawableToBitmap(drawable,
					mLight_image.getMeasuredWidth(),
					mLight_image.getMeasuredHeight());
			mLight_image.setBmpX(circleY);
			mLight_image.setBmpY(circleX);
			mLight_image.invalidate();
		}
	}

	/**
	 * Low battery notice: the packet must be longer than 46 bytes, and 30 bytes from offset 16 are
	 * decoded as the name; if decoding fails, a message without a name is shown.
	 */
	private void deviceBatteryLow(byte[] data) {

		if (data.length > 46) {
			byte[] name = new byte[30];
			System.arraycopy(data, 16, name, 0, name.length);
			String name1 = null;
			try {
				name1 = Main_HomePage.getDockName(name);
			} catch (UnsupportedEncodingException e) {
				System.out.println("error----------:" + e.toString());
				e.printStackTrace();
			}
			if (name1 == null) {
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.main_en_lowbettery_btn),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						this,
						"" + name1
								+ getResources().getString(R.string.main_en_lowbettery),
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Handles dock packets whose byte 6 is 6, chosen by byte 7: 0x00 and 0x02 may rebuild the
	 * grid, 0x02 also carries switch scene bindings, 0x03 a socket state, 0x05 goes to htHandler
	 * and 101 carries AC state.
	 */
	private void dockData(final byte[] buf) {
		switch (buf[6] & 0xff) {
		default:
			break;
		case 6:
			switch (buf[7] & 0xff) {
			case 0x00:
				// Rebuilds only when byte 9 is 3 and the pager has been measured.
				if (buf[9] == 3 && MainActivity.this.isCanAdd) {
					System.out.println("dockData  initview");
					initview(Main_HomePage.isConnect);
				}
				break;
			case 0x02:
				if (buf[9] == 3) {
					initview(true);
				}
				// Bytes 52 and 53 need a packet of at least 54 bytes.
				if (buf.length > 53) {
					int btnid = (buf[14] & 0xff) * 256 + (buf[15] & 0xff);
					ButtonObj switchBtn = null;

					ArrayList<ButtonObj> list3 = ((DataApplication) getApplication())
							.getDevices();
					int size = list3.size();
					for (int i = 0; i < size; i++) {
						if (list3.get(i).getID() == btnid) {
							switchBtn = list3.get(i);
						}
					}
					if (switchBtn != null) {
						// Switch bindings: 0xff shows the about-action text and an index past the
						// known scenes the not-found text. Example bytes 1 and 0xff: A shows scene
						// 1's name, B the about-action text.
						int[] senceid = { buf[52] & 0xff, buf[53] & 0xff };
						switchBtn.setSwitchSence(senceid);
						if (mSwitch_a != null && mSwitch_b != null
								&& senceText != null) {
							if (senceid[0] == 0xff) {
								mSwitch_a.setText(getResources().getString(
										R.string.main_aboutaction));
							} else if (senceid[0] >= senceText.length) {
								mSwitch_a.setText(getResources().getString(
										R.string.main_sensor_nonentity));
							} else {
								mSwitch_a.setText(senceText[senceid[0]]);
							}
							if (senceid[1] == 0xff) {
								mSwitch_b.setText(getResources().getString(
										R.string.main_aboutaction));
							} else if (senceid[1] >= senceText.length) {
								mSwitch_b.setText(getResources().getString(
										R.string.main_sensor_nonentity));
							} else {
								mSwitch_b.setText(senceText[senceid[1]]);
							}
						}
					}
				}
				break;
			case 0x03:
				// Socket state in byte 52 for the id in bytes 14 and 15, looked up among top-level
				// buttons and group members; an open socket panel is updated to match.
				int btnid = (buf[14] & 0xff) * 256 + (buf[15] & 0xff);
				ButtonObj socketBtn = null;
				ArrayList<ButtonObj> list5 = ((DataApplication) getApplication())
						.getDevices();
				int size1 = list5.size();
				for (int i = 0; i < size1; i++) {
					ButtonObj newBtn = list5.get(i);
					if (newBtn.getIsGroup()) {
						for (int j = 0; j < newBtn.getItemList().size(); j++) {
							if (newBtn.getItemList().get(j).getID() == btnid) {
								socketBtn = newBtn.getItemList().get(j);
							}
						}
					} else {
						if (btnid == newBtn.getID()) {
							socketBtn = newBtn;
						}
					}
				}
				if (socketBtn != null) {
					socketBtn.setLitState(buf[52] & 0xff);
					if (socketBtn.getLitState() == 1) {
						if (mSocket_btn != null)
							mSocket_btn.setBackgroundDrawable(resources
									.getDrawable(R.drawable.info_main_switch_on1));
						isOpen = true;
					} else if (socketBtn.getLitState() == 0) {
						if (mSocket_btn != null)
							mSocket_btn.setBackgroundDrawable(resources
									.getDrawable(R.drawable.info_main_switch_off));
						isOpen = false;
					}
				}
				break;
			case 0x05:
				if (htHandler != null) {
					Message msge = new Message();
					msge.obj = buf;
					htHandler.sendMessage(msge);
				}
				break;
			// AC state for the device whose panel was opened last (mBtnID); the packet must be at
			// least 83 bytes.
			case 101:
				if (buf.length > 82) {
					int[] acdata = new int[13];

					// Byte 72 packs power (bit 0), night mode (bit 1) and light (bit 5), the same
					// bits getACFun builds.
					int fun = buf[72] & 0xff;
					acdata[0] = fun & 0x01;
					acdata[1] = (fun >> 1) & 0x01;
					acdata[5] = (fun >> 5) & 0x01;

					System.out.println("fun:" + fun);
					acdata[8] = buf[62] & 0xff;
					int temp = buf[63] & 0xff;
					// The temperature byte is an offset from 16: raw 8 becomes 24.
					temp = temp + 16;
					acdata[9] = temp;
					acdata[10] = buf[64] & 0xff;
					acdata[11] = buf[65] & 0xff;
					// Model comes from bytes 54 and 55, high byte first.
					int model = (buf[54] & 0xff) * 256 + (buf[55] & 0xff);
					acdata[12] = model;
					ButtonObj btn = getBtn(mBtnID);
					btn.setModel(model);
					((DataApplication) this.getApplication()).getacData().put(
							mBtnID, acdata);
					// Stored by button id so initACView can read it back, then the open panel is
					// refreshed.
					initACView();
				}
				break;
			}
			break;
		}
	}

	/**
	 * Scene start (byte 8 = 7) or stop (8) reported by the dock. The scene index is byte 10; a
	 * start also carries weekday, hour, minute and second in bytes 11 to 14. Indices outside the
	 * scene list are ignored.
	 */
	private void startOrcancelSence(byte[] buffer) {
		switch (buffer[8] & 0xff) {
		case 7:
			int id = buffer[10] & 0xff;
			int[] startTime = { buffer[11] & 0xff, buffer[12] & 0xff,
					buffer[13] & 0xff, buffer[14] & 0xff };

			int size1 = ((DataApplication) getApplication()).getSenceBtns()
					.size();
			if (id < size1) {
				SenceButton btn = ((DataApplication) getApplication())
						.getSenceBtns().get(id);
				btn.setSenceIsStart(true);
				btn.setSenceStartTime(startTime);
				if (btn.getStartBtn() == null) {
					int paramsWidth = btn.getLayoutParams().width;
					Button startBtn = new Button(this);
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
							(int) (paramsWidth / 2.25),
							(int) (paramsWidth / 2.25));
					params1.setMargins(0, 0, 0, 0);
					params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					startBtn.setBackgroundResource(R.drawable.main_sence_start);
					startBtn.setLayoutParams(params1);
					btn.addView(startBtn);
					btn.setSrartBtn(startBtn);
				} else {
					btn.getStartBtn().setVisibility(Button.VISIBLE);
				}

			}
			break;
		case 8:
			int id1 = buffer[10] & 0xff;
			int size2 = ((DataApplication) getApplication()).getSenceBtns()
					.size();
			if (id1 < size2) {
				SenceButton btn = ((DataApplication) getApplication())
						.getSenceBtns().get(id1);

				btn.setSenceIsStart(false);
				if (btn.getStartBtn() != null) {
					btn.getStartBtn().setVisibility(Button.INVISIBLE);
				}
			}
			break;
		}
	}

	/**
	 * Message 5, once a second: takes one second off and shows HH:MM:SS. Example: 3726 becomes
	 * 3725, shown as 01:02:05.
	 */
	private void senceStartTimeDisplay() {
		mStartSence_remainingtime--;
		String hour = String.format("%02d", mStartSence_remainingtime / 3600);
		String min = String.format("%02d", mStartSence_remainingtime % 3600
				/ 60);
		String second = String.format("%02d", mStartSence_remainingtime % 3600
				% 60);
		String text = mStartSence_text + hour + ":" + min + ":" + second;
		if (mStartSence_message != null) {
			mStartSence_message.setText(text);
		}
	}

	/**
	 * Message 6 when the countdown reaches zero: the current scene is marked stopped and the text
	 * shows 00:00:00.
	 */
	private void changeSenceStartState() {
		SenceButton btnButton = ((DataApplication) getApplication())
				.getSenceBtn();
		btnButton.setSenceIsStart(false);
		if (btnButton.getStartBtn() != null) {
			btnButton.getStartBtn().setVisibility(Button.INVISIBLE);
		}
		String text1 = mStartSence_text + "00:00:00";
		if (mStartSence_message != null) {
			mStartSence_message.setText(text1);
		}
	}

	/**
	 * Message 7 from the hide timer: slides the strip out, then hides it and shows the up button.
	 */
	private void hideSenceLayout() {
		isSencelayoutShow = false;
		Animation hideAnim = AnimationUtils.loadAnimation(this,
				R.anim.main_sencelayout_out);
		mSencelayout.startAnimation(hideAnim);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mSencelayout.setVisibility(View.GONE);
				msenceUpBtn.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Message 8: allows hiding, shows the strip at once and restarts the 10 s hide timer.
	 */
	private void startHideLayoutTimer() {
		isCanHideSenceLayout = true;
		isSencelayoutShow = true;
		mSencelayout.setVisibility(View.VISIBLE);
		msenceUpBtn.setVisibility(View.GONE);
		if (mHideLayoutTimer != null) {
			mHideLayoutTimer.cancel();
			mHideLayoutTimer = null;
			hideSencelayoutTimer();
		} else {
			hideSencelayoutTimer();
		}
	}

	/**
	 * Message 9: forbids hiding and keeps the strip shown with no timer.
	 */
	private void cancelHideLayoutTimer() {
		isCanHideSenceLayout = false;
		isSencelayoutShow = true;
		mSencelayout.setVisibility(View.VISIBLE);
		msenceUpBtn.setVisibility(View.GONE);
		if (mHideLayoutTimer != null) {
			mHideLayoutTimer.cancel();
			mHideLayoutTimer = null;
		}
	}

	/**
	 * Adds the drag image as its own window at screen point (downX, downY), 55% opaque; it neither
	 * takes focus nor receives touches, so the finger's events keep going to the pressed button.
	 */
	@SuppressLint("HandlerLeak")
	private void createDragImage(Bitmap bitmap, int downX, int downY) {
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowLayoutParams.x = downX;
		mWindowLayoutParams.y = downY;
		mWindowLayoutParams.alpha = 0.55f;
		mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mDragImageView = new ImageView(this);
		mDragImageView.setImageBitmap(bitmap);
		mWindowManager.addView(mDragImageView, mWindowLayoutParams);
	}

	/**
	 * Does nothing when no drag image is shown.
	 */
	private void removeDragImage() {
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
	}

	/**
	 * Points on the edges count as inside.
	 */
	private boolean pointIn(Rect rect, int x, int y) {
		return (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom);
	}

	/**
	 * Shrinks a rect by a quarter of its size on each side, leaving the middle half: (0,0,270,270)
	 * gives (67,67,203,203), and applied again (101,101,169,169). New slots get their swap and
	 * inner rects this way.
	 */
	private Rect getRect(Rect rect) {
		int left = rect.left + (rect.right - rect.left) / 4;
		int top = rect.top + (rect.bottom - rect.top) / 4;
		int right = rect.right - (rect.right - rect.left) / 4;
		int bottom = rect.bottom - (rect.bottom - rect.top) / 4;
		Rect rect2 = new Rect(left, top, right, bottom);
		return rect2;
	}

	/**
	 * Adds the dragged button as the new last slot of page mCurrent and makes that slot its
	 * landing place. The page must already hold a slot, since the new rect is placed after the
	 * last one.
	 */
	private void changeData() {

		System.out.println("changedata");
		mXYList = currentXYRects.get(mCurrent);
		mChangeList = currentexChangeRects.get(mCurrent);
		mContainList = currentcontainRects.get(mCurrent);
		mButtons = currentbtns.get(mCurrent);
		mButtons.add(currentBtn);

		int btnWidth = mDisplayWidth / 4;
		for (int i = 0; i < mXYList.size(); i++) {
			Rect rect = mXYList.get(i);
		}
		int left, right, top, bottom;
		// Four buttons per row: start a new row or append to the last one
		if (mXYList.size() % 4 == 0) {
			// Example with 270 px cells: after five slots, the last at (0,270,270,540), the new
			// one goes to (270,270); after eight, the last at (810,270,1080,540), it opens a new
			// row at (0,540).
			left = 0;
			top = mXYList.get(mXYList.size() - 1).bottom;
		} else {
			left = mXYList.get(mXYList.size() - 1).right;
			top = mXYList.get(mXYList.size() - 1).top;
		}
		right = left + btnWidth;
		bottom = top + btnWidth;
		Rect rect = new Rect(left, top, right, bottom);
		mXYList.add(rect);
		rect = getRect(rect);
		mChangeList.add(rect);
		rect = getRect(rect);
		mContainList.add(rect);
		
		currentBtn.setPage(mCurrent);
		currentBtn.setLocation(mButtons.size() - 1);
		// The slot just added becomes both the current and the landing slot.
		movPosition = mXYList.size() - 1;
		dragPosition = mXYList.size() - 1;
		buttonX = mXYList.get(movPosition).left;
		buttonY = mXYList.get(movPosition).top;
	}

	/**
	 * Flip right. If a next page exists, the dragged button leaves its slot on the old page and
	 * joins the next one: appended when it has under 12 slots, otherwise after checkIt has pushed
	 * that page's last button onward. Otherwise an empty page is added and newData places the
	 * button there.
	 */
	private void checkToRight() {
		if (currentViewPager.getCurrentItem() < currentViewPager
				.getChildCount() - 1) {
			currentViewPager.setCurrentItem(mCurrent + 1);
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
			AbsoluteLayout layout = new AbsoluteLayout(MainActivity.this);
			currentLayouts.add(layout);
			// The adapter must learn of the added page before the pager can move to it.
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
		// Pushes a button onto page current + 1: appended after its last slot when that page has
		// under 12, otherwise passed on recursively; past the last page a new page is created with
		// the button in its first slot. Example: with pages 1 and 2 full, checkIt(0, b) recurses
		// to checkIt(1, b) and then appends a new page holding b.
		int w = mDisplayWidth / 4; // 小按钮的宽度
		if (current < currentViewPager.getChildCount() - 1) {
			// 检查下面一页是否满了
			if (currentXYRects.get(current + 1).size() < 12) {
				List<Rect> xyList = currentXYRects.get(current + 1);
				List<Rect> changeList = currentexChangeRects.get(current + 1);
				List<Rect> containList = currentcontainRects.get(current + 1);
				int left, top, right, bottom;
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
				checkIt(current + 1, button);
			}
		} else {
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
			// The new page becomes visible to the pager through the adapter.
			currentViewPager.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Used after checkToRight added an empty page and set mCurrent to it: the dragged button
	 * leaves its old slot and becomes the only slot of a new page whose lists are appended at the
	 * end, so mCurrent must be the last index.
	 */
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
		mXYList = currentXYRects.get(mCurrent);
		mChangeList = currentexChangeRects.get(mCurrent);
		mContainList = currentcontainRects.get(mCurrent);
		mButtons = currentbtns.get(mCurrent);
		currentBtn.setPage(mCurrent);
		currentBtn.setLocation(mButtons.size() - 1);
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
		// Handles one drag move. With the group popup open, leaving its square schedules
		// mOutOfGroupRunnable; otherwise coming within 40 px of the left or right edge flips the
		// page once per touch. Then the image follows the finger and the slot under it may start a
		// swap or mark a merge.
		if (mGroupWindow != null && mGroupWindow.isShowing()) {
			if (currentBtn.getGroupNum() > 0 && !currentBtn.getIsGroup()) {
				// Each move first cancels the pending exit and, if still outside, posts it anew,
				// so the exit fires 500 ms after the last move outside.
				mHandler.removeCallbacks(mOutOfGroupRunnable);
				//判断是否在同一个组里
				int left = (mDisplayWidth - mGroupWindow.getWidth()) / 2;
				// The popup is centred on the display, so its rect follows from the display and
				// popup sizes.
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
			// A left flip needs a page to the left and is allowed once per touch.
			if (isChange && currentViewPager.getCurrentItem() > 0) {
				//到左边
				currentViewPager.setCurrentItem(currentViewPager
						.getCurrentItem() - 1);
				// The dragged button gives up its slot on the page it is leaving.
				mXYList.remove(mXYList.size() - 1);
				mChangeList.remove(mChangeList.size() - 1);
				mContainList.remove(mContainList.size() - 1);
				mButtons.remove(currentBtn);
				// 检查上面出去的按钮是否可以放入下面
				isChange = false;
				mCurrent = currentViewPager.getCurrentItem();
				// Same 12-slot rule as checkToRight: append, or first push the full page's last
				// button onward.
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
		// Centres the image on the finger: a finger at (500,800) with 270 px cells puts its corner
		// at (365,665).
		mWindowLayoutParams.y = mmoveY - (mDisplayWidth / 4) / 2;
		// 更新镜像位置
		mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
		
		// Hit test in pager coordinates. On another slot's swap rect any pending swap is
		// cancelled; inside that slot's inner rect a non-group button is marked for merging,
		// otherwise a swap is scheduled for 500 ms.
		for (int i = 0; i < mChangeList.size(); i++) {
			if (pointIn(mChangeList.get(i), mmoveX - mLayoutX, mmoveY
					- mLayoutY)) {
				// The dragged button's own slot never triggers anything.
				if (movPosition != i) {
					// 交换问题
					changeBtn = mButtons.get(i);
					mHandler.removeCallbacks(mChanageXYRunnable);
					if (pointIn(mContainList.get(i), mmoveX - mLayoutX, mmoveY
							- mLayoutY) && (!currentBtn.getIsGroup())) {
						//包含
						isContain = true;
					} else {
						//相交
						currentPosition = i;
						isContain = false;
						isIntersection = true;
						
						mHandler.postDelayed(mChanageXYRunnable, 500);
					}
				}
			}
		}

	}

	/**
	 * Handles press, hold, drag and release of device buttons. ACTION_DOWN binds the lists of the
	 * pager the button lives in and, for a press inside the button's swap rect, schedules shake
	 * mode (1000 ms) or, when already shaking, the drag (300 ms). ACTION_MOVE drags, or cancels
	 * the hold on sideways movement. ACTION_UP ends a drag by merging or re-laying the pages, or
	 * otherwise renames or opens the button.
	 */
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
			// A button inside a group works on the group's page lists, and its coordinates are
			// offset by the centred popup.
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
				// Touches on main page buttons are ignored while the group popup is open.
				if (mGroupWindow != null && mGroupWindow.isShowing()) {
					break;
				}
			}
			mXYList = currentXYRects.get(mCurrent);
			mChangeList = currentexChangeRects.get(mCurrent);
			mContainList = currentcontainRects.get(mCurrent);
			mButtons = currentbtns.get(mCurrent);
			// Both the current and the landing slot start at the button's stored slot.
			movPosition = currentBtn.getLocation();
			dragPosition = currentBtn.getLocation();

			// 判断当前按钮的位置
			Rect rect = mChangeList.get(currentBtn.getLocation());
			// Only a press in the middle half of its own cell can start shake mode or a drag; a
			// press near the edge makes the button unclickable for this touch.
			if (pointIn(rect, (int) arg1.getRawX() - mLayoutX,
					(int) arg1.getRawY() - mLayoutY)) {
				currentBtn.setClickable(true);
				if (currentBtn.getIsLongClick()) {
					//已经长按过
					currentBtn_firstlongclick = 2;
					// In shake mode a shorter hold of 300 ms lifts the button; a release before
					// that renames it (case 2 below).
					mHandler.postDelayed(mDragRunnable, 300);
				} else {
					currentBtn_firstlongclick = 3;
					// Not yet shaking: a release before dragResponseMS opens the device (case 3),
					// holding past it enters shake mode.
					mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
				}
			} else {
				currentBtn.setClickable(false);
			}
			android.widget.AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) currentBtn
					.getLayoutParams(); // 强转
			buttonX = params.x;
			buttonY = params.y;
			// Top-left of the drag image, so it appears centred under the finger.
			x = (int) (arg1.getRawX() - arg0.getWidth() / 2);
			y = (int) (arg1.getRawY() - arg0.getHeight() / 2);
			mRawDownX = (int) arg1.getRawX();

			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) arg1.getRawX();
			moveY = (int) arg1.getRawY();
			if (isDrag) {
				// While dragging, the pager must not take the gesture as a page swipe.
				currentViewPager.requestDisallowInterceptTouchEvent(true); // 屏蔽viewPager事件
				onDragItem(moveX, moveY);
			} else {
				// X抖动大于30
				if ((mRawDownX - moveX) > 30 || (moveX - mRawDownX) > 30) {
					// More than 30 px sideways before a drag: the hold is cancelled and the pager
					// may scroll.
					mHandler.removeCallbacks(mLongClickRunnable);
					mHandler.removeCallbacks(mDragRunnable);
					mViewPager.requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release the next touch may flip pages again, the image goes and every pending
			// delayed action is cancelled.
			isChange = true;
			removeDragImage();
			mHandler.removeCallbacks(mLongClickRunnable);
			mHandler.removeCallbacks(mDragRunnable);
			mHandler.removeCallbacks(mChanageXYRunnable);
			mHandler.removeCallbacks(mOutOfGroupRunnable);
			if (isDrag) {
				isDrag = false;
				// Drop on another button's inner rect: the dragged button leaves the device list
				// and its slot and joins changeBtn's group, changeBtn becoming a group first if
				// needed.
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
					list.remove(currentBtn);
					changeBtn.setBackgroundResource(R.drawable.info_main_default);
					// Slots are positional, so one slot fewer means dropping the last rects;
					// initSer below puts the remaining buttons into slots by list order.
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
						// The group holds a copy with its own view, filled by getCopyBtn from the
						// dragged button.
						btn = getCopyBtn(btn, currentBtn);
						btn.setGroupNum(changeBtn.getGroupNum());
						changeBtn.getItemList().add(btn);
						changeBtn.setGroupItem(changeBtn.getGroupItem() + 1);
						if (Main_HomePage.isConnect) {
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
						
						// The existing button becomes the group: renamed, flagged and given copies
						// of itself and of the dragged button as its two members, under a fresh
						// group number.
						changeBtn.setText(getResources().getString(R.string.main_en_unnamed));
						changeBtn.setIsGroup(true);
						int num = getGroupNum();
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
					// Redraws the miniature, then re-lays all pages of this pager.
					initMinLayout(changeBtn);
					initSer(currentLayouts, currentbtns);
				} else {
					// A plain drop: swaps already happened while hovering, so the pages are just
					// laid out again from the lists.
					initSer(currentLayouts, currentbtns);
				}
			} else {
				// No drag: 2 means the press started in shake mode (rename), 3 a normal tap
				// (open); -1 after entering shake mode does nothing.
				switch (currentBtn_firstlongclick) {
				case 2:
					changeNameDlg(currentBtn.getText(), currentBtn.getID()); //修改名称
					break;
				case 3:
					int id[];
					if (currentBtn.getIsGroup()) { //是组
						// A tapped group opens in a popup, and the main screen parts hide until it
						// closes.
						initGroupLayout(currentBtn);
						mViewPager.setVisibility(View.INVISIBLE);
						mSence_scrollview.setVisibility(View.INVISIBLE);
						mHeadLayout.setVisibility(View.INVISIBLE);
						mPrintGroup.setVisibility(View.INVISIBLE);
					} else { //不是组
						if (serSP != null) {
							serSP.play(serIndex, 1, 1, 0, 0, 1); //播放音效
						}
						// The id split into high and low byte: 300 gives {1, 44}.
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
						// Opens the panel or screen for the device's type; when connected its
						// current data was requested just before.
						startView(currentBtn.getType());
					}
					break;
				}
			}
			break;
		}
		// Returning false lets the button's own click handling see the event too.
		return false;
	}

	private void initData(ButtonObj mlayout, MyViewPager viewpage) {
		// Lays the group's members out on pages of nine, three per row, in new AbsoluteLayouts,
		// and refills the group's own page lists (cleared first), which onTouch uses for members.
		// Example: 10 members give two pages holding 9 and 1.
		int groupnum = mlayout.getGroupNum();
		ArrayList<ButtonObj> btnList = mlayout.getItemList();
		int pagecount = (btnList.size() - 1) / 9 + 1;
		int[] count = new int[pagecount];
		for (int i = 0; i < count.length; i++)
			if (btnList.size() > 9 && i == count.length - 1)
				count[i] = (btnList.size() - 1) % 9 + 1;
			else if(btnList.size()<9){
				count[i] = btnList.size();
			}
			else
				count[i] = 9;
		int btnWidth = mDisplayWidth / 4;
		int btnHeight = btnWidth;
		mGroupLayouts.clear();
		int index = 0;
		mlayout.getXYRect().clear();
		mlayout.getExChangeRect().clear();
		mlayout.getContainRect().clear();
		mlayout.getBtns().clear();
		mlayout.getLayouts().clear();

		for (int i = 0; i < count.length; i++) {
			AbsoluteLayout layout = new AbsoluteLayout(this);
			// x and y are the activity's fields, reset here at the start of each page.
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
					// Members inherit the group's shake state, so a group opened in shake mode
					// shows its deletable members with delete buttons.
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
						// A member never gets a second delete button.
						if(btn.getDelBtn()==null){
							btn.addView(delBtn);
							btn.setDelBtn(delBtn);
						}
						
					}
					Rect xyRect = new Rect(x, y, x + btnWidth, y + btnHeight);
					xyList.add(xyRect);
					Rect exChangeRect = new Rect(x + btnWidth / 4, y
							+ btnWidth / 4, x + btnWidth / 4 * 3, y + btnWidth
							/ 4 * 3);
					changeList.add(exChangeRect);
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
					// Three per row: the cursor wraps after every third member.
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
		// Opens a group: a centred square popup three quarters of the display wide, holding a
		// pager over the pages initData builds.
		RelativeLayout groupLayout = new RelativeLayout(this);
		groupLayout.setBackgroundResource(R.drawable.main_popupbg);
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
					// Touching the group pager ends shake mode.
					cancelBtnShake();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		mGroupWindow = new PopupWindow(groupLayout, layoutwidth, layoutwidth);
		mGroupWindow.setFocusable(true);
		mGroupWindow.setOutsideTouchable(true);
		mGroupWindow.setBackgroundDrawable(new BitmapDrawable());
		mGroupWindow.showAtLocation((View) findViewById(R.id.main_parent), Gravity.CENTER,
				0, 0);
		// Closing the popup brings back the main screen parts hidden when it opened.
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
		// Re-lays a pager's pages from its lists: every page is emptied, one empty page (the last
		// one found) is removed with its rect lists, and every button is re-added at the left and
		// top of its slot rect with page and slot updated. All buttons are left shaking.
		int length = -1;
		for (int i = 0; i < layouts.size(); i++) {
			AbsoluteLayout layout = (AbsoluteLayout) layouts.get(i);
			layout.removeAllViews();
			if (items.get(i).size() == 0)
				length = i;
		}
		// The pager gets a fresh adapter and stays on the same page: removing page 1 while on page
		// 2 shows the new page 1.
		if (length != -1) {
			layouts.remove(length);
			items.remove(length);
			currentcontainRects.remove(length);
			currentXYRects.remove(length);
			currentexChangeRects.remove(length);
			currentViewPager.setAdapter(new MyViewPagerAdapter(this, layouts));
			int newCurrent = 0;
			if (mCurrent > length) {
				newCurrent = mCurrent - 1;
			} else
				newCurrent = mCurrent;// 当前显示界面
			currentViewPager.setCurrentItem(newCurrent);
		}

		for (int i = 0; i < items.size(); i++) {
			AbsoluteLayout layout = (AbsoluteLayout) layouts.get(i);
			for (int j = 0; j < items.get(i).size(); j++) {
				ButtonObj btn = items.get(i).get(j);
				AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) btn
						.getLayoutParams();
				// Slot j's position comes from the rect list, so list order decides where each
				// button sits.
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
		// Clears the swap flag for the next drag.
		isIntersection = false;
	}

	/**
	 * Draws a group number that is not in mGroupNumList: first from 1 to 5; every collision
	 * restarts the scan with a draw from 1 to 50.
	 */
	private int getGroupNum() {
		// 如果mGroupNumList 已经有了该value 则重新生成
		int value = (int) (Math.random() * 5) + 1;
		for (int i = 0; i < mGroupNumList.size(); i++) {
			if (value == mGroupNumList.get(i)) {
				// 重新从第一个元素开始检查
				i = -1;
				// i becomes 0 after the loop's increment, so the new value is checked against
				// every entry again.
				value = (int) (Math.random() * 50) + 1;
			}
		}
		return value;
	}

	// 对象的拷贝
	private ButtonObj getCopyBtn(ButtonObj btn1, ButtonObj btn2) {
		// Copies id, text, type and the fields each type uses into btn1 and returns it; types not
		// listed get only the first three.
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
		// Leaves shake mode: the loops in shakeAnimation stop after their current half swing, and
		// long-click flags and delete buttons are cleared on main page buttons, on members of
		// groups on those pages and on members of currentBtn's group. Does nothing before any
		// device was touched.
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
		// Confirms and deletes a device. A camera is also removed from the stored camera list. A
		// group member leaves its group and the group popup is rebuilt; a top-level button leaves
		// its page, and when connected the dock is told.
		new AlertDialog.Builder(this)
				.setMessage(
						new StringBuilder().append(
								resources.getString(R.string.main_message1))
								.append(button.getText())
								.append(resources
										.getString(R.string.main_message2))
								.toString())
				.setPositiveButton(resources.getString(R.string.main_del),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								int id = button.getID();
								if (button.getType() == 201) {

									// The stored cameras are read back as buttons, the one with
									// the same camera id dropped, and the rest written back under
									// indices 0, 1, and so on: deleting index 1 of three stores
									// the old index 2 under the camera1 keys.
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
									// Readers stop at cameracount, so keys past the new count are
									// not read.
									editor.putInt("cameracount",
											cameralist.size());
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
								if (button.getGroupNum() > 0 && !button.getIsGroup()) {
									ButtonObj parentBtn = button.getParentLayout();
									// The group popup's pages, adapter and the miniature are
									// rebuilt without the member.
									parentBtn.setGroupItem(parentBtn.getGroupItem()-1);
									parentBtn.getItemList().remove(button);
									initData(parentBtn, mGroupViewPager);
									mGroupAdapter = new MyViewPagerAdapter(
											MainActivity.this, mGroupLayouts);
									mGroupViewPager.setAdapter(mGroupAdapter);
									initMinLayout(parentBtn);
								}else{
									// Slots are positional: the page loses its last rects, and
									// initSer moves the remaining buttons into slots by list
									// order.
									currentbtns.get(button.getPage()).remove(
											button);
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

	/**
	 * Opens the control for a device type: popups for lights (1 and 19), AC (101), sockets (3) and
	 * switches (2), and activities with the device's id, model, title and similar extras for the
	 * rest. The button is stored in the application and mBtnID set first, so panels and incoming
	 * data refer to it.
	 */
	private void startView(int type) {
		
		Intent intent;
		if (currentBtn != null) {
			// SDK is the API level as a string; above 5 the custom transitions run.
			int version = Integer.valueOf(Build.VERSION.SDK);
			 DataApplication app = (DataApplication) getApplication();
			 app.setCurrentBtn(currentBtn);
			 mBtnID=currentBtn.getID();
			switch (type) {
				case 1:
					showWindow(inflaterView_light(currentBtn), 1);
					break;
				case 101:
					showWindow(inflaterView_ac(), 1);
					break;
				case 11:
					intent = new Intent(MainActivity.this,
							Main_Ser_Curtain.class);
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("subtype", currentBtn.getSubType());
					intent.putExtra("title", currentBtn.getText());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 3:
					showWindow(inflaterView_socket(), 1);
					break;
				case 2:
					showWindow(inflaterView_Switch(), 1);
					break;
				case 5:
					// keep the stored check id within 0..15
					int id=settings.getInt("ht_checkid", 0);
					if(id>15){
						id=0;
					}
					editor.putInt("ht_checkid", id);
					editor.commit();
					intent = new Intent(MainActivity.this,
							Main_Ser_HT100.class);
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 12:
					intent = new Intent(MainActivity.this,
							Main_Ser_DownLight.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 13://智能开关
					intent = new Intent(MainActivity.this,
							Main_Ser_Switch1.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 14://光照
					intent = new Intent(MainActivity.this,
							Main_Ser_Sensor_Light.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 15://温湿度
					intent = new Intent(MainActivity.this,
							Main_Ser_Sensor_Huniture.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 16://开关
					intent = new Intent(MainActivity.this,
							Main_Ser_WallSwitch.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 17://安防
					intent = new Intent(MainActivity.this,
							Main_Ser_Security.class);
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 19:
					showWindow(inflaterView_light(currentBtn), 1);
					break;

				case 201:
					SystemValue.deviceId=currentBtn.getCameraID();
					SystemValue.deviceUser=currentBtn.getCameraUser();
					SystemValue.devicePass=currentBtn.getCameraPS();
					intent = new Intent(MainActivity.this,
							Main_Ser_Camera.class);
					intent.putExtra("title", currentBtn.getText());
					startActivity(intent);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 200:
					intent = new Intent(MainActivity.this, Main_Ser_Rote.class);
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 102:// 电视
					intent = new Intent(MainActivity.this, Main_Ser_TV.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 103:// DVD

					intent = new Intent(MainActivity.this, Main_Ser_DVD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 104:// 蓝光
					intent = new Intent(MainActivity.this, Main_Ser_BD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 105:// DVD

					intent = new Intent(MainActivity.this, Main_Ser_DVD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 106:// SAT
					intent = new Intent(MainActivity.this, Main_Ser_Sat.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 107:// 机顶盒
					// Brand 4 opens a different screen than the other brands.
					if(currentBtn.getBrand()==4){
						intent = new Intent(MainActivity.this, Main_Ser_Mod.class);
					}else{
						intent = new Intent(MainActivity.this, Main_Ser_CATV.class);
					}
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 108:// 电视盒子
					// Models 0 and 1 each have a screen; any other model opens nothing.
					if(currentBtn.getModel()==0){
						intent = new Intent(MainActivity.this,
								Main_Ser_MiBox.class);
						intent.putExtra("isdiy", currentBtn.getIsDIY());
						intent.putExtra("id", currentBtn.getID());
						intent.putExtra("model", currentBtn.getModel());
						intent.putExtra("title", currentBtn.getText());
						intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
						startActivityForResult(intent, 0);
					}else if(currentBtn.getModel()==1){
						intent = new Intent(MainActivity.this,
								Main_Ser_AppleTV.class);
						intent.putExtra("isdiy", currentBtn.getIsDIY());
						intent.putExtra("id", currentBtn.getID());
						intent.putExtra("model", currentBtn.getModel());
						intent.putExtra("title", currentBtn.getText());
						intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
						startActivityForResult(intent, 0);
					}
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 111:
					intent = new Intent(MainActivity.this, Main_Ser_CD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 110:
					intent = new Intent(MainActivity.this, Main_Ser_CD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 109://CD
					intent = new Intent(MainActivity.this, Main_Ser_CD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 112:// 投影仪
					intent = new Intent(MainActivity.this,
							Main_Ser_Projector.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 113:// FCMD
					intent = new Intent(MainActivity.this, Main_Ser_FCMD.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 114:// AV
					intent = new Intent(MainActivity.this, Main_Ser_AV.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 115:
					intent = new Intent(MainActivity.this, Main_Ser_Creator.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 116:
					intent = new Intent(MainActivity.this, Main_Ser_Fan.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 117:
					intent = new Intent(MainActivity.this, Main_Ser_BusTV.class);
					intent.putExtra("isdiy", currentBtn.getIsDIY());
					intent.putExtra("id", currentBtn.getID());
					intent.putExtra("model", currentBtn.getModel());
					intent.putExtra("title", currentBtn.getText());
					intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
					}
					break;
				case 118:// 视频会议
					// Brand 0, 1 or 2 each selects one host screen; any other brand opens nothing.
					switch(currentBtn.getBrand()){
					case 0:
						intent = new Intent(MainActivity.this, Main_Ser_VideoHost_Cisco.class);
						intent.putExtra("title", currentBtn.getText());
						intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
						startActivityForResult(intent, 0);
						if(version>5){
							overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
						}
						break;
					case 1:
						intent = new Intent(MainActivity.this, Main_Ser_VideoHost_Polycom.class);
						intent.putExtra("title", currentBtn.getText());
						intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
						startActivityForResult(intent, 0);
						if(version>5){
							overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
						}
						break;
					case 2:
						intent = new Intent(MainActivity.this, Main_Ser_VideoHost_LifeSize.class);
						intent.putExtra("title", currentBtn.getText());
						intent.putExtra("zigbeeid", currentBtn.getZigbeeID());
						startActivityForResult(intent, 0);
						if(version>5){
							overridePendingTransition(R.anim.popup_anim_in, R.anim.main_aplha_out);
						}
						break;
					}
					break;

				case 7://设置
					// 截取当前屏幕，供设置页面使用
				  WindowManager windowManager2 = getWindowManager();
				  Display display2 = windowManager2.getDefaultDisplay();
				  int w2 = display2.getWidth();
				  int h2 = display2.getHeight();
				  Bitmap.createBitmap( w2, h2, Bitmap.Config.ARGB_8888 );
				  View decorview2 = getWindow().getDecorView();
				  decorview2.setDrawingCacheEnabled(true);
				  Bitmap mBmp2 = decorview2.getDrawingCache();
				  DataApplication app2 = (DataApplication) getApplication();
				  // The drawing cache of the whole window is stored in the application for the
				  // settings screen.
				  app2.setBmp(mBmp2);
				
				  intent=new Intent(MainActivity.this, Main_Setting.class);
				  startActivityForResult(intent, 0);
				  
				 if(version>5){
						overridePendingTransition(R.anim.main_zoom_in, R.anim.main_aplha_out);
					}
					break;
				case 9:// 定时器
					intent = new Intent(MainActivity.this, Main_Timer.class);
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.main_zoom_in, R.anim.main_aplha_out);
							}
					break;

				case 8:// 电器

					 intent = new Intent(MainActivity.this, Main_Appliance.class);
					startActivityForResult(intent, 0);
					if(version>5){
						overridePendingTransition(R.anim.main_zoom_in, R.anim.main_aplha_out);
					}
					break;
			}
		}
	}
	/**
	 * 摇晃动画
	 */
	private void shakeAnimation(final View v, Float pivotX, Float pivotY) {
		// Swings the view between +1.8 and -1.8 degrees about the pivot: two 80 ms rotations each
		// start the other when they end, as long as mNeedShake is true. Clearing it lets the
		// current half finish and ends the loop.
		float rotate = DEGREE_0;
		final RotateAnimation mra = new RotateAnimation(rotate, -rotate, pivotX,
				pivotY);
		final RotateAnimation mrb = new RotateAnimation(-rotate, rotate,
				pivotX, pivotY);

		mra.setDuration(ANIMATION_DURATION);
		mrb.setDuration(ANIMATION_DURATION);

		mra.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					mra.reset();
					v.startAnimation(mrb);
				}
			}

		});

		mrb.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					mrb.reset();
					v.startAnimation(mra);
				}
			}

		});

		v.startAnimation(mra);
	}

	 
	/**
	 * 空调控制
	 * 
	 * @category 页面-空气调节 ActivityView-AirCondtion
	 * @return View
	 */
	private View inflaterView_ac() {
		// Builds the AC panel. The digits start at 16 and, when connected, initACView replaces
		// them and the rest from cached data; all controls report to onClick.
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
		// The five mode buttons come from MyData.acCheckID; initACView checks the one indexed by
		// the mode value.
		mAC_xeransis = (RadioButton) view.findViewById(MyData.acCheckID[0]);
		mAC_blast = (RadioButton) view.findViewById(MyData.acCheckID[1]);
		mAC_cool = (RadioButton) view.findViewById(MyData.acCheckID[2]);
		mAC_hot = (RadioButton) view.findViewById(MyData.acCheckID[3]);
		mAC_auto = (RadioButton) view.findViewById(MyData.acCheckID[4]);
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
		// Loads this device's cached AC state; null leaves the panel as built. Power 0 hides every
		// control; mode, wind and swing are clamped to 4, 3 and 4 before being used as image
		// indices; the temperature is split into digits, 24 showing 2 and 4.
		mAC_Data = ((DataApplication) getApplication()).getacData().get(
				mBtnID);
		if (mAC_Data != null) {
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
			mAC_Temperature = mAC_Data[9];
			System.out.println("当前扫风是:"+mAC_Data[11]);
			mAC_NightMode
					.setChecked(mAC_Data[1] != 0 ? true
							: false);
			mAC_light.setChecked(mAC_Data[5] != 0 ? true
					: false);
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
			mAC_WindsValue = mAC_Data[10] > 3 ? 3
					: mAC_Data[10];
			// Horizontal and vertical swing both start from entry 11, which onClick writes for
			// both buttons.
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

	/**
	 * 获得场景启动包括延时后的剩余的总时间
	 * 
	 * @category 场景：获得场景启动包括延时后的剩余的总时间 GetSence_WaitTime：
	 * @return 整型：场景启动包括延时后的剩余的总时间的秒数
	 */
	private int getSenceDelayTime() {
		// Seconds still to wait: the sum of all step delays of the current scene minus the time
		// since it started. Example: steps of 1 min 30 s and 30 s total 120 s; started 50 s ago
		// leaves 70. With no delays the result is 0, and once the elapsed time passes the total it
		// is negative.
		SenceButton btn = ((DataApplication) getApplication()).getSenceBtn();
		// 获得当前时间，单位秒
		Calendar ca = Calendar.getInstance();
		int[] senceStartTime = btn.getSenceStartTime();
		int currentday = ca.get(Calendar.DAY_OF_WEEK) - 1;// 当前的周几
		int currenthour = ca.get(Calendar.HOUR_OF_DAY);// 当前的时
		int currentmin = ca.get(Calendar.MINUTE);// 当前的分
		int currentsecond = ca.get(Calendar.SECOND);// 当前的秒
		int currentTime = currenthour * 60 * 60 + currentmin * 60 + currentsecond;
		// 场景启动的时间
		int startTime = (senceStartTime[1] & 0xff) * 60 * 60
				+ (senceStartTime[2] & 0xff) * 60 + (senceStartTime[3] & 0xff);
		int delayTime = 0;
		// 两次相差时间
		if (senceStartTime[0] == currentday) {// 当前周几和场景启动周几相同
			// Same weekday: seconds since the start, never below 0.
			delayTime = currentTime - startTime;
			delayTime = delayTime < 0 ? 0 : delayTime;
		} else if (senceStartTime[0] > currentday) {// 场景启动的周几>当期的周几
			// A start weekday after today means the week wrapped: a Saturday (6) start seen on
			// Sunday (0) adds one day. An earlier weekday, in the branch below, counts as exactly
			// one day back.
			delayTime = currentTime
					+ ((currentday + 7 - senceStartTime[0]) * 24 * 60 * 60 - startTime);
		} else {// senceStartTime[0]<currentday
			delayTime = currentTime + (24 * 60 * 60 - startTime);
		}
		int actionTime = 0;
		ArrayList<byte[]> list = btn.getItemData();
		for (int i = 0; i < list.size(); i++) {
			// Each step's bytes 0 to 2 are hours, minutes and seconds.
			int i1 = (list.get(i)[0] & 0xff) * 60 * 60
					+ (list.get(i)[1] & 0xff) * 60;
			actionTime += i1 + (list.get(i)[2] & 0xff);
		}
		int remainingtime = 0;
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
		// Shows a centred popup with the remaining scene time and stop, restart and cancel
		// buttons. One timer ticks every second, posting message 5 while time remains and message
		// 6 once it reaches 0, then stops itself.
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
		String hour = String.format("%02d", mStartSence_remainingtime / 3600);
		String min = String.format("%02d", mStartSence_remainingtime % 3600 / 60);
		String second = String.format("%02d", (mStartSence_remainingtime % 3600)
				% 60);
		String text = mStartSence_text + hour + ":" + min + ":" + second;
		mStartSence_message.setText(text);
		// Only one countdown timer runs; opening the popup again reuses the running one.
		if (mStartSence_timer == null) {
			mStartSence_timer = new Timer();
			mStartSence_timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					if (mStartSence_remainingtime > 0) {
						Message msg = new Message();
						msg.what = 5;// 倒计时刷新
						myhandler.sendMessage(msg);
					} else {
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
		startSenceWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow显示的位置
		startSenceWindow.showAtLocation((View) findViewById(R.id.main_parent),
				Gravity.CENTER, 0, 0);
	}

	private View inflaterView_Switch() {
		// Builds the two-button switch panel. Scene names fill senceText by position; when
		// connected the bindings come from the button, otherwise they keep their last values (0
		// and 1 at start). A binding past the list, including 0xff, shows the about-action text.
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
		if (size > 0) {
			// senceText is refreshed only when scenes exist; with none it keeps its previous
			// value.
			senceText = new String[size];
			for (int i = 0; i < size; i++) {
				senceText[i] = list.get(i).getText();
			}		
			if (Main_HomePage.isConnect) {
				int[] senceid=currentBtn.getSwitchSence();
				senceCount1 = senceid[0];
				senceCount2 = senceid[1];
			}		
			
			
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

	/**
	 * 开关与场景关联
	 */
	private View inflaterView_switch_aboutSence(int count, final int va) {
		// Scene picker for side A (va 0) or B (va 1), with the row at index count ticked. Picking
		// a row relabels that side, stores the index and, when connected, sends both bindings;
		// cancel unbinds the side with 0xff.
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
		listItem.clear();
		if (senceText != null) {
			for (int i = 0; i < senceText.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("text", senceText[i]);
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
						// Row indices never reach 0xff with fewer than 256 scenes, so after
						// unbinding no row is ticked.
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

	public static Bitmap drawableToBitmap(Drawable drawable, int width,
			int height) {
		// Draws a drawable into a new bitmap of the given size: RGB_565 when the drawable is
		// opaque, ARGB_8888 otherwise.
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 灯泡界面（包括灯光和声光）
	 */
	private View inflaterView_light(final ButtonObj buttonobj) {
		// Builds the light panel for one light. isCanInit lets the first pre-draw post message 203
		// to render the colour wheel. Type 1 uses one bar from 0 to 510 whose values above 255 are
		// white level, type 19 a bar of brightness only. Wheel and bar changes are sent at most
		// once per 250 ms.
		isCanInit = true;
		view = layoutInflater.inflate(R.layout.main_smartlight, null);
		mLight_title = (TextView) view.findViewById(R.id.main_light_title);
		mlight_close = (Button) view.findViewById(R.id.main_light_close);
		mLight_shadow = (Button) view.findViewById(R.id.main_light_shadow);
		mLight_waring = (Button) view.findViewById(R.id.main_light_warning);
		mLight_flcker = (Button) view.findViewById(R.id.main_light_flicker);
		mLight_back = (Button) view.findViewById(R.id.main_light_back);
		mLight_image = (ImageObj) view.findViewById(R.id.main_light_image);
		mLight_white = (SeekBar) view.findViewById(R.id.main_light_lightbar);
		mLight_delay = (SeekBar) view.findViewById(R.id.main_light_colorbar);
		mLight_layout = (LinearLayout) view
				.findViewById(R.id.main_light_imagelayout);
		mLight_title.setText(buttonobj.getText());
		mLight_title.setTextSize(getTextSize(4));
		// 亮度条发送这盏灯的颜色，直到色盘选了新颜色
		((DataApplication) getApplication()).setLightColor(Color.rgb(buttonobj.getRed(), buttonobj.getGreen(), buttonobj.getBlue()));
		// Records centre and radius on every pre-draw; the wheel is rendered only while isCanInit
		// is true.
		ViewTreeObserver vto = mLight_image.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				circleY = mLight_image.getMeasuredHeight() / 2;
				circleX = mLight_image.getMeasuredWidth() / 2;
				circleR = circleX;
				if (isCanInit) {
					Message msg = new Message();
					msg.what = 203;
					if (myhandler != null) {
						myhandler.sendMessage(msg);
					}
				}
				return true;
			}
		});

		mLight_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissWindow(2);
				isCanInit = true;
			}
		});

		mLight_image.setIsAlphaChange(true);
		// The white overlay is 70% of the white level: white 200 gives alpha 140.
		mLight_image.setBmpAplah(buttonobj.getWhite() * 70 / 100);
		mLight_image.invalidate();

		// 类型1：白光与亮度合在一个进度条上（0-510）
		if (buttonobj.getType() == 1) {
			// Progress is white plus brightness: white 100 at brightness 255 starts the bar at
			// 355.
			mLight_white.setMax(510);
			mLight_white.setProgress(buttonobj.getWhite()
					+ buttonobj.getBrightness());
			((DataApplication) getApplication()).setLightWhite(mLight_white
					.getProgress());
		}
		// 类型19：设置seekbar进度为亮度
		else if (buttonobj.getType() == 19) {
			mLight_white.setMax(255);
			mLight_white.setProgress(buttonobj.getBrightness());
		}

		// 是否打开
		if (buttonobj.getLitState() == 0) {
			mlight_close.setBackgroundDrawable(resources
					.getDrawable(R.drawable.mainoff_u));
			setLisghtIsOpen(false);
			mLight_layout.setVisibility(View.INVISIBLE);
			mLight_flcker.setVisibility(View.INVISIBLE);
			mLight_shadow.setVisibility(View.INVISIBLE);
			mLight_waring.setVisibility(View.INVISIBLE);
		} else {
			setLisghtIsOpen(true);
			mlight_close.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_open));
			mLight_layout.setVisibility(View.VISIBLE);
			mLight_flcker.setVisibility(View.VISIBLE);
			mLight_shadow.setVisibility(View.VISIBLE);
			mLight_waring.setVisibility(View.VISIBLE);
			// Work modes 1, 2 and 3 highlight flicker, shadow or warning; any other mode keeps the
			// layout's own backgrounds.
			switch (buttonobj.getWorkMode()) {
			case 1:
				mLight_flcker.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				break;
			case 2:
				mLight_flcker.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				break;
			case 3:
				mLight_flcker.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				break;
			}
		}
		mLight_flcker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int time = 0;
				System.out.println("延时时间是:" + time);
				// Codes 16, 17 and 20 select flicker, shadow and warning; the chosen mode is
				// stored on the button.
				SendMessage.lightFlickerData(buttonobj.getType(),
						16, mBtnID, time, 0);
				mLight_flcker
						.setBackgroundDrawable(resources
								.getDrawable(R.drawable.main_btn_d));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				buttonobj.setWorkMode(1);
			}
		});

		mLight_shadow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int time = 0;
				SendMessage.lightFlickerData(buttonobj.getType(),
						17, mBtnID, time, 0);
				mLight_flcker.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				buttonobj.setWorkMode(2);
			}
		});

		mLight_waring.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int time = 0;
				SendMessage.lightFlickerData(buttonobj.getType(),
						20, mBtnID, time, 0);
				mLight_flcker.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				buttonobj.setWorkMode(3);
			}
		});

		mlight_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isOpen = getLightIsOpen();
				if (isOpen) {
					SendMessage.sendLightpower(buttonobj.getType(), 0, mBtnID,
							buttonobj.getWorkMode());
					mlight_close
							.setBackgroundDrawable(resources
									.getDrawable(R.drawable.mainoff_u));
					setLisghtIsOpen(false);
					mLight_layout.setVisibility(View.INVISIBLE);
					mLight_flcker.setVisibility(View.INVISIBLE);
					mLight_shadow.setVisibility(View.INVISIBLE);
					mLight_waring.setVisibility(View.INVISIBLE);
				} else {
					SendMessage.sendLightpower(buttonobj.getType(), 1, mBtnID,
							buttonobj.getWorkMode());
					setLisghtIsOpen(true);
					mlight_close.setBackgroundDrawable(resources
							.getDrawable(R.drawable.main_open));
					mLight_layout.setVisibility(View.VISIBLE);
					mLight_flcker.setVisibility(View.VISIBLE);
					mLight_shadow.setVisibility(View.VISIBLE);
					mLight_waring.setVisibility(View.VISIBLE);
				}
			}
		});

		mLight_image.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A touch counts only within circleR of (circleR, circleR), the centre when the
				// wheel is square; the colour is read from the rendered bitmap at the touch point.
				int x_temp = (int) arg1.getX();
				int y_temp = (int) arg1.getY();
				int x1 = circleR - x_temp;
				int y1 = circleR - y_temp;
				int sqrt = (int) Math.sqrt(x1 * x1 + y1 * y1);
				if (sqrt < circleR) {
					mLight_image.setBmpX(x_temp);
					mLight_image.setBmpY(y_temp);
					mLight_image.invalidate();
					int color = mLight_map.getPixel(x_temp, y_temp);
					((DataApplication) getApplication()).setLightColor(color);
					int white = buttonobj.getWhite();
					int bre = buttonobj.getBrightness();
					// 当前工作状态为0
					buttonobj.setWorkMode(0);
					// The first change is sent; the next ones are dropped, not queued, until the
					// 250 ms timer sets isCanSendData again.
					if (isCanSendData) {
						SendMessage.sendLightColor(buttonobj.getType(), mBtnID,
								bre, color, white);
						isCanSendData = false;
						if (mLight_timer == null) {
							mLight_timer = new Timer();
							mLight_timer.schedule(new TimerTask() {
								@Override
								public void run() {
									isCanSendData = true;
									mLight_timer.cancel();
									mLight_timer = null;
								}
							}, 250);
						}
					}
					mLight_flcker.setBackgroundDrawable(resources
							.getDrawable(R.drawable.main_btn_u));
					mLight_shadow.setBackgroundDrawable(resources
							.getDrawable(R.drawable.main_btn_u));
					mLight_waring.setBackgroundDrawable(resources
							.getDrawable(R.drawable.main_btn_u));
				}
				return true;
			}
		});

		mLight_delay.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				((DataApplication) getApplication()).setLightDelay(mLight_delay
						.getProgress());
				if (Main_HomePage.isConnect) {
					SendMessage.lightAutoChangeTime(buttonobj.getType(),
							mLight_delay.getProgress(), mBtnID);
				}
			}
		});

		mLight_white
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar arg0) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {

					}

					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
							boolean arg2) {

						// 发送白光
						if (arg1 > 255) {
							// Above 255 the bar sets white level (progress - 255) at full
							// brightness: 400 sends brightness 255 and white 145.
							mLight_image.setIsAlphaChange(true);
							mLight_image.setBmpAplah((arg1 - 255) * 70 / 100);
							mLight_image.invalidate();
							((DataApplication) getApplication())
									.setLightWhite(arg1 - 255);
							buttonobj.setBrightness(255);
							buttonobj.setWhite(arg1 - 255);
							int color = ((DataApplication) getApplication())
									.getLightColor();
							if (isCanSendData) {
								SendMessage.sendLightColor(buttonobj.getType(),
										mBtnID, 255, color, (arg1 - 255));
								isCanSendData = false;
								if (mLight_timer == null) {
									mLight_timer = new Timer();
									mLight_timer.schedule(new TimerTask() {
										@Override
										public void run() {
											isCanSendData = true;
											mLight_timer.cancel();
											mLight_timer = null;
										}
									}, 250);
								}
							}
						} else {
							// 改变界面并发送亮度
							mLight_image.setIsAlphaChange(true);
							// At or below 255 the bar is brightness only and white goes to 0.
							mLight_image.setBmpAplah(0);
							mLight_image.invalidate();
							((DataApplication) getApplication())
									.setLightWhite(0);
							buttonobj.setBrightness(arg1);
							buttonobj.setWhite(0);
							int color = ((DataApplication) getApplication())
									.getLightColor();
							if (isCanSendData) {
								SendMessage.sendLightColor(buttonobj.getType(),
										mBtnID, arg1, color, 0);
								isCanSendData = false;
								if (mLight_timer == null) {
									mLight_timer = new Timer();
									mLight_timer.schedule(new TimerTask() {
										@Override
										public void run() {
											isCanSendData = true;
											mLight_timer.cancel();
											mLight_timer = null;
										}
									}, 250);
								}
							}
						}
					}
				});
		return view;
	}

	/**
	 * 插座界面
	 */
	private View inflaterView_socket() {
		// Socket panel showing the device's power in watts; the switch image and isOpen follow the
		// lit state only when connected.
		view = layoutInflater.inflate(R.layout.main_socket, null);
		mSocket_title = (TextView) view.findViewById(R.id.main_socket_title);
		mSocket_title.setText(currentBtn.getText());
		mSocket_title.setTextSize(getTextSize(4));
		mSocket_btnText = (TextView) view.findViewById(R.id.main_socket_btntext);
		String power = getResources().getString(R.string.main_en_socket_power)
				+ currentBtn.getPower() + "W";
		mSocket_btnText.setText(power);
		mSocket_btnText.setTextSize(getTextSize(5));
		mSocket_btn = (Button) view.findViewById(R.id.main_socket_btn);
		mSocket_back = (Button) view.findViewById(R.id.main_socket_back);
		int state = currentBtn.getLitState();
		if (Main_HomePage.isConnect) {
			if (state == 1) {
				mSocket_btn.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_switch_on1));
				isOpen = true;
			} else if (state == 0) {
				mSocket_btn.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_switch_off));
				isOpen = false;
			}
		}
		mSocket_btn.setOnClickListener(this);
		mSocket_back.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View arg0) {

		// Every click plays the device sound first, then the view id selects the action for scene
		// countdown, socket, switch and AC controls.
		if (serSP!=null) {
			serSP.play(serIndex, 1f, 1f, 0, 0, 1f);
		}
		switch (arg0.getId()) {
		case R.id.main_sence_start_cancel:   
			if (startSenceWindow.isShowing()) {
				startSenceWindow.dismiss();
			}          
			break;
		case R.id.main_sence_start_stop:    
			// Stop: the scene is marked stopped, the countdown ends at 00:00:00, the dock is told
			// when connected and all popups close.
			SenceButton btn1=((DataApplication)getApplication()).getSenceBtn();
			btn1.setSenceIsStart(false);
			if (btn1.getStartBtn()!=null) {
				btn1.getStartBtn().setVisibility(View.INVISIBLE);
			}
			String text1=mStartSence_text+"00:00:00";
			mStartSence_message.setText(text1);
			if (mStartSence_timer!=null) {
				mStartSence_timer.cancel();
				mStartSence_timer=null;
			}   
			if (Main_HomePage.isConnect) {
				SendMessage.cancelSence(btn1.getID());
			}
			dismissWindow(2);
			break;
		case R.id.main_sence_start_restart:                       
			// Restart: the start time becomes now, the marker is shown, and the countdown is
			// recomputed and restarted if no timer runs.
			SenceButton b=((DataApplication)getApplication()).getSenceBtn();
			Calendar ca = Calendar.getInstance(); 
			int currentday=ca.get(Calendar.DAY_OF_WEEK)-1;
			int currenthour=ca.get(Calendar.HOUR_OF_DAY);
			int currentmin=ca.get(Calendar.MINUTE);
			int currentsecond=ca.get(Calendar.SECOND);
			int[] startTime={currentday,currenthour,currentmin,currentsecond};
			b.setSenceStartTime(startTime);
			b.setSenceIsStart(true);

			if (b.getStartBtn()==null) {
				int paramsWidth=b.getLayoutParams().width;
				Button startBtn=new Button(this);
				RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams((int)(paramsWidth/2.25), (int)(paramsWidth/2.25));
				params1.setMargins(0, 0, 0, 0);
				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				startBtn.setBackgroundResource(R.drawable.main_sence_start);
				startBtn.setLayoutParams(params1);
				b.addView(startBtn);
				b.setSrartBtn(startBtn);
			}else{
				b.getStartBtn().setVisibility(View.VISIBLE);
			}

			if (Main_HomePage.isConnect) {
				SendMessage.startSence(b.getID());
			}
			mStartSence_remainingtime=getSenceDelayTime();;      	        	
			String hour=String.format("%02d", mStartSence_remainingtime/3600);
			String min=String.format("%02d", mStartSence_remainingtime%3600/60);
			String second=String.format("%02d", mStartSence_remainingtime%3600%60);
			String text=mStartSence_text+hour+":"+min+":"+second;
			mStartSence_message.setText(text);
			if (mStartSence_timer==null) {
				mStartSence_timer=new Timer();
				mStartSence_timer.scheduleAtFixedRate(new TimerTask() {							
					@Override
					public void run() {
						if (mStartSence_remainingtime>0) {
							Message msg=new Message();
							msg.what=5;
							myhandler.sendMessage(msg);
						}else{
							mStartSence_timer.cancel();
							mStartSence_timer=null;
							Message msg=new Message();
							msg.what=6;
							myhandler.sendMessage(msg);
						}						

					}
				}, 0, 1000);
			}
			break;   
		case R.id.main_socket_btn:   
			// The socket toggles locally and, when connected, on the dock; message 201 repaints
			// its grid tile.
			if (isOpen) {
				if (Main_HomePage.isConnect) {  
					SendMessage.sendSocketData(0,mBtnID);
				}
				mSocket_btn.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_switch_off));
				isOpen=!isOpen;
				currentBtn.setLitState(0);
				Message msg=new Message();
				msg.what=201;
				myhandler.sendMessage(msg);
			}else {
				if (Main_HomePage.isConnect) {
					SendMessage.sendSocketData(1,mBtnID);
				}
				mSocket_btn.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_switch_on1));
				isOpen=!isOpen;
				currentBtn.setLitState(1);
				Message msg=new Message();
				msg.what=201;
				myhandler.sendMessage(msg);
			}
			break;
		case R.id.main_socket_back:   
			dismissWindow(2);
			break;
		case R.id.main_switch_on:
			if (Main_HomePage.isConnect) {
				// Starts the scene bound to side A; the off button starts side B's.
				SendMessage.startSence(senceCount1);
			}
			break;
		case R.id.main_switch_off:
			if (Main_HomePage.isConnect) {
				SendMessage.startSence(senceCount2);
			}
			break;
		case R.id.main_switch_A_text:
			// The picker opens as a second popup above the switch panel.
			View window=inflaterView_switch_aboutSence(senceCount1, 0);
			showWindow(window, 1);
			break;
		case R.id.main_switch_B_text:
			View window1=inflaterView_switch_aboutSence(senceCount2, 1);
			showWindow(window1, 1);
			break;
		case R.id.main_switch_aboutsence_back:    
			dismissWindow(1);
			// Level 1 closes the picker and anything above it, leaving the switch panel.
			break;
		case R.id.main_switch_back:    
			dismissWindow(2);
			break;
		case R.id.main_ac_dismiss:    
			dismissWindow(2);
			break;
		case R.id.main_ac_open:   
			// The second argument of sendACData names the changed item: 0 power, 1 and 2
			// temperature up and down, 3 mode, 4 wind, 5 or 6 swing, 10 night mode and 13 light.
			if (isACOpen) { 
				isACOpen=false;        		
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
				if (Main_HomePage.isConnect && mAC_Data != null) {
					mAC_Data[0]=0;	
					SendMessage.sendACData(mAC_Data, 0,getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
					((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
				}
			}else {  
				isACOpen=true;      		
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
				if (Main_HomePage.isConnect && mAC_Data != null) {
					mAC_Data[0]=1;
					SendMessage.sendACData(mAC_Data, 0,getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
					((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
				}
			}
			break;
		case R.id.main_ac_cool:        	
			if (Main_HomePage.isConnect && mAC_Data != null) {
				// Mode values written here: cool 1, xeransis 2, blast 3, hot 4 and auto 0.
				mAC_Data[8]=1;	
				SendMessage.sendACData(mAC_Data, 3, getACFun(mAC_Data),mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_xeransis:        	
			if (Main_HomePage.isConnect && mAC_Data != null) {
				mAC_Data[8]=2;	
				SendMessage.sendACData(mAC_Data, 3, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_blast:        	
			if (Main_HomePage.isConnect && mAC_Data != null) {
				mAC_Data[8]=3;	
				SendMessage.sendACData(mAC_Data, 3, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_hot:        	
			if (Main_HomePage.isConnect && mAC_Data != null) {
				mAC_Data[8]=4;	
				SendMessage.sendACData(mAC_Data, 3,getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_auto:        	
			if (Main_HomePage.isConnect && mAC_Data != null) {
				mAC_Data[8]=0;	
				SendMessage.sendACData(mAC_Data, 3, getACFun(mAC_Data),mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_windsbtn:
			// Wind cycles 0 to 3: from 3 the next press gives 4 % 4 = 0.
			mAC_WindsValue++;   		
			mAC_Winds.setBackgroundDrawable(resources
					.getDrawable(MyData.acWindsImage[mAC_WindsValue%4]));
			if (Main_HomePage.isConnect && mAC_Data != null) {
				mAC_Data[10]=(byte) (mAC_WindsValue%4);
				SendMessage.sendACData(mAC_Data, 4, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_add:
			mAC_Temperature++;		
			// Clamped to 32 on the way up; the sub button clamps to 16 on the way down.
			if (mAC_Temperature>= 32) {
				mAC_Temperature=32;
			}	    		
			mAC_TemperatureImage1.setBackgroundDrawable(resources
					.getDrawable(MyData.numberImage[mAC_Temperature/10]));
			mAC_TemperatureImage2.setBackgroundDrawable(resources
					.getDrawable(MyData.numberImage[mAC_Temperature%10]));
			if (Main_HomePage.isConnect && mAC_Data != null) {
				mAC_Data[9]=(byte) mAC_Temperature;
				SendMessage.sendACData(mAC_Data, 1, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_sub:        	
			mAC_Temperature--;
			if (mAC_Temperature<= 16) {
				mAC_Temperature=16;
			}
			mAC_TemperatureImage1.setBackgroundDrawable(resources
					.getDrawable(MyData.numberImage[mAC_Temperature/10]));
			mAC_TemperatureImage2.setBackgroundDrawable(resources
					.getDrawable(MyData.numberImage[mAC_Temperature%10]));
			if (Main_HomePage.isConnect && mAC_Data != null) {
				mAC_Data[9]=(byte) mAC_Temperature;
				SendMessage.sendACData(mAC_Data, 2, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_nightmode:        	
			if (Main_HomePage.isConnect && mAC_Data != null) {
				int va=mAC_NightMode.isChecked()?1:0;
				mAC_Data[1]=(byte) va;
				SendMessage.sendACData(mAC_Data, 10, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_light:         	
			if (Main_HomePage.isConnect && mAC_Data != null) {
				int va=mAC_light.isChecked()?1:0;
				mAC_Data[5]=(byte) va;
				SendMessage.sendACData(mAC_Data, 13, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_vertical: 
			// Swing positions 0 to 4 map to values 0, 1, 3, 6 and 8; position 0 is sent with code
			// 5, the others with 6. Both swing buttons write entry 11.
			mAC_v++;
			mAC_Vertical.setBackgroundDrawable(resources
					.getDrawable(MyData.acVImage[mAC_v%5]));
			if (Main_HomePage.isConnect && mAC_Data != null) {
				int va=0;
				int auto=6;
				if (mAC_v%5==0) {
					va=0;
					auto=5;
				}else if (mAC_v%5==1) {
					va=1;
				}else if (mAC_v%5==2) {
					va=3;
				}else if (mAC_v%5==3) {
					va=6;
				}else if (mAC_v%5==4) {
					va=8;
				} 
				mAC_Data[11]=(byte) va;
				SendMessage.sendACData(mAC_Data, auto, getACFun(mAC_Data),mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}
			break;
		case R.id.main_ac_horizortal:  
			mAC_h++;
			mAC_Horizortal.setBackgroundDrawable(resources
					.getDrawable(MyData.acHImage[mAC_h%5]));
			if (Main_HomePage.isConnect && mAC_Data != null) {
				int va=0;
				int auto=6;	
				if (mAC_h%5==0) {
					va=0;
					auto=5;
				}else if (mAC_h%5==1) {
					va=1;
				}else if (mAC_h%5==2) {
					va=3;
				}else if (mAC_h%5==3) {
					va=6;
				}else if (mAC_h%5==4) {
					va=8;
				}
				mAC_Data[11]=(byte) va;
				SendMessage.sendACData(mAC_Data, auto, getACFun(mAC_Data), mBtnID,currentBtn.getZigbeeID());
				((DataApplication)getApplication()).getacData().put(mBtnID, mAC_Data);
			}		
			break;
		default:
			break;
		}
	}

	// Packs the power (bit 0), night mode (bit 1) and light (bit 5) flags into one value
	private int getACFun(int[] data) {
		// Example: power 1, night 0 and light 1 give 1 | 32 = 33; night and light are expected to
		// be 0 or 1.
		int fun=data[0]&0x01;  
		fun=fun|(data[1]<<1);
		fun=fun|(data[5]<<5);
		return fun;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before leaving; confirming empties the application's shared lists, drops the
		// static handler and exits every registered activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setMessage(
					getResources().getString(R.string.main_en_exit))
					.setPositiveButton(
							getResources().getString(R.string.main_set_enter),
							new DialogInterface.OnClickListener() {      								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {		
									 ((DataApplication)getApplication()).getSenceBtns().clear();
									 ((DataApplication)getApplication()).getDevices().clear();
									 ((DataApplication)getApplication()).getModeDevices().clear();
									 ((DataApplication)getApplication()).getSdFileList().clear();
									 ((DataApplication)getApplication()).getSdFileName().clear();
									 ((DataApplication)getApplication()).getSenceData().clear();
									 ((DataApplication)getApplication()).getSencenames().clear();
									 ((DataApplication)getApplication()).getTimerData().clear();
									 ((DataApplication)getApplication()).getUsbFileList().clear();
									 ((DataApplication)getApplication()).getUsbFileName().clear(); 
									 int size=((DataApplication)getApplication()).getBtns().size();
									 for (int i = 0; i < size; i++) {
										((DataApplication)getApplication()).getBtns().get(i).clear() ;
									}		
									if (myhandler!=null) {
										myhandler=null;
									}
								    SysExitUtil.exit();
								}
							})
							.setNegativeButton(
									getResources().getString(R.string.main_set_cancel),
									null).show();	

		}
		// Back is always consumed, so only the dialog ends the activity.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 更改名称的dialog
	 */
	private void changeNameDlg(String btnName,final int btnid) {
		// Rename dialog: names over 32 UTF-8 bytes are refused with a toast, so 10 three-byte CJK
		// characters (30 bytes) fit and 11 do not. Other devices are also renamed on the dock when
		// connected.
		view = layoutInflater.inflate(R.layout.main_modification, null);
		mChangeName_edit = (EditText)view.findViewById(R.id.main_changename_edit);
		mChangeName_edit.setText(btnName);
		mNewName = btnName;
		mChangeName_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// mNewName follows each edit of the field.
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
											// The key is per camera index, for example index 2's name is
											// stored as "camera2name".
											editor.putString("camera" + currentBtn.getCameraIndex() + "name" ,mNewName);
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
	 * Measured main pager size, 0 until the first pre-draw.
	 */
	public static int[] getViewpageWH() {
		int[] wh = { viewpage_w, viewpage_h };
		return wh;
	}
	
	/**
	 * True when any device, group members included, is of type 14; connected mode checks the
	 * devices, otherwise the mode devices.
	 */
	private boolean isHaveSensor(){
		List<SenceButton> senceBtnList = new ArrayList<SenceButton>();
		ArrayList<ButtonObj> btnList = new ArrayList<ButtonObj>();
		ArrayList<ButtonObj> btns;
		if (Main_HomePage.isConnect) {
			btns = ((DataApplication) this.getApplication()).getDevices();
		} else {
			btns = ((DataApplication) this.getApplication()).getModeDevices();
		}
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
		return false;
	}

	/**
	 * 场景删除点击事件
	 */
	class MySenceDelClickListener implements View.OnClickListener {
		public void onClick(View v) {
				// The delete button's parent is the scene. After confirmation the dock is told
				// when connected, the button leaves the strip and is removed from the list by its
				// id used as an index, and the remaining scenes are renumbered 0, 1, and so on so
				// ids keep matching positions: deleting 1 of 0, 1, 2 turns 2 into 1.
				final SenceButton button = (SenceButton) v.getParent();
				new AlertDialog.Builder(MainActivity.this)
						.setMessage(resources.getString(R.string.main_sence_message))
						.setPositiveButton(
								resources.getString(R.string.main_del),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if(Main_HomePage.isConnect){
											SendMessage.delSence(button.getID());
										}
										mSencelayout.removeView(button);
										((DataApplication) MainActivity.this
												.getApplication()).getSenceBtns()
												.remove(button.getID());
										ArrayList<SenceButton> list = ((DataApplication) MainActivity.this
												.getApplication()).getSenceBtns();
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
		/**
		 * Dispatches the activity's numbered messages. It is created in onCreate without a looper
		 * argument, so it runs on the main thread and its cases may touch views.
		 */
		public void handleMessage(Message msg) {
			int id;
			int what = msg.what;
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
				// Message 250 carries the switch id boxed by changeSwitchBtnBG.
				id = (Integer) msg.obj;
				ButtonObj btn = getBtn(id);
				if(btn != null)
					btn.setBackgroundResource(R.drawable.info_main_switch);
				break;
			case 251:
				// Message 251 shows the stored dock name in the header.
				main_tair.setText(settings.getString("setting_dockname", ""));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
