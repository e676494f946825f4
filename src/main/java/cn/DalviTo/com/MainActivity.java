package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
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
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Adapter.MyViewPagerAdapter;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.ImageObj;
import cn.DalviTo.Tool.MyViewPager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Lint's NewApi check is turned off for the whole class, so calls above the minimum SDK level are
 * not flagged anywhere in this file.
 */
@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements View.OnTouchListener,
		View.OnClickListener {

	/**
	 * Static, so one width and height pair is shared by every instance and by any class that reads
	 * it.
	 */
	public static int mDisplayWidth, mDisplayHeight;
	private int dragPosition;
	private int x;
	private int y;
	private int newX, newY;
	private int moveX, moveY;
	private int currentPosition;
	private int mSerHeight, mSerWidth;
	private int mCurrent;
	private int senceIndex;
	private int serIndex;
	/**
	 * Static and public, so every caller reaches whichever handler was assigned last.
	 */
	public static myHandler myhandler;

	/**
	 * A compile-time constant. Classes in the package that use it get the value copied in at
	 * compile time, so they must be recompiled when it changes.
	 */
	static final int MAX_PROGRESS = 100;

	float mDensity;

	private AbsoluteLayout mChangelayout;
	private Bitmap mDragBitmap;
	private Bitmap mLight_map;

	private List<List<ButtonObj>> btns;
	private List<List<Rect>> containRects;
	private List<List<Rect>> exChangeRects;
	private List<List<Rect>> XYRects;

	private List<List<ButtonObj>> currentbtns;
	private List<List<Rect>> currentcontainRects;
	private List<List<Rect>> currentexChangeRects;
	private List<List<Rect>> currentXYRects;

	private List<View> currentLayouts;

	private List<View> mLayouts;
	private RelativeLayout mLayout;
	private LayoutInflater inflater;
	private LayoutInflater layoutInflater;
	private View view;

	private List<ButtonObj> mButtons;
	private ImageView mDragImageView;
	private ButtonObj currentBtn, changeBtn;
	
	/**
	 * Static and zero until assigned, so anything reading them before that sees a size of 0.
	 */
	private static int viewpage_w = 0, viewpage_h = 0;
	/**
	 * Static and starts true, so hiding is allowed until some code sets it false. The setting
	 * applies to every instance at once.
	 */
	public static boolean isCanHideSenceLayout = true;// 用于提供给其他用戶判断是否可以隐藏SenceLayout

	private int movPosition;
	/**
	 * Fixed at three slots and shared by all instances. Valid indices are 0 to 2, and each slot
	 * stays null until filled.
	 */
	private static PopupWindow popupWindows[] = new PopupWindow[3];
	/**
	 * Null until assigned, so posting through it before then throws NullPointerException.
	 */
	private static Handler htHandler = null;

	private MyViewPager currentViewPager = null;
	/**
	 * These group collections are created with the instance, so they are non-null before any setup
	 * code runs.
	 */
	private ArrayList<Integer> mGroupNumList = new ArrayList<Integer>();
	private List<View> mGroupLayouts = new ArrayList<View>();
	private MyViewPagerAdapter mGroupAdapter = null;
	private MyViewPager mGroupViewPager = null;
	private RelativeLayout mHeadLayout = null;
	private MyViewPager mViewPager = null;
	/**
	 * Touch coordinates start at 0 until the first touch event records real values.
	 */
	private float downX = 0, upX = 0;
	private float sencelayoutDownX = 0, sencelayoutUpX = 0;
	private Button mSecurityBtn;
	private boolean isCanAdd = false;
	/**
	 * Final with no initializer, so every constructor must assign it exactly once. The compiler
	 * rejects any constructor path that leaves it unset.
	 */
	private final int MAX_COUNT;

	/* 场景模式 */
	private int currentBtn_firstlongclick;
	private boolean isSenceBtnLongCilick;
	private HorizontalScrollView mSence_scrollview;
	private Button msenceUpBtn;
	private LinearLayout mSencelayout;
	private Timer mHideLayoutTimer;

	private boolean isSencelayoutShow;
	// 打印
	private PopupWindow popupWindow;
	private RadioGroup mPrintGroup;
	private ArrayList<RadioButton> mPrintButtons;

	private boolean isIntersection;
	private boolean isChange;
	private long dragResponseMS;

	int[] mArrayColor;
	int mArrayColorLengh;

	private boolean isDrag;
	private boolean isContain;
	float pivotX;
	float pivotY;

	private TextView mSwitch_title;

	private int mRawDownX;
	private int mLayoutY;
	private int mLayoutX;

	List<Rect> mXYList;

	List<Rect> mChangeList;

	List<Rect> mContainList;

	private boolean mNeedShake;
	private boolean mStartShake;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowLayoutParams;

	private int downY;
	private int upY;

	/* timer */
	private Timer mStartSence_timer;

	private TextView mStartSence_message;// --->剩余时间
	private Button mStartSence_cancel;// --->取消
	private Button mStartSence_stop;// --->停止
	private Button mStartSence_restart;// --->重新开始
	private String[] senceText;// --->按钮上的文本

	private SoundPool senceSP;
	private SoundPool serSP;

	private int mBtnID;// 按钮ID

	private PopupWindow mGroupWindow;

	private static final float DEGREE_0 = 1.8f;

	private LinearLayout mLight_layout;

	private TextView mLight_title;
	private Button mLight_waring;
	private Button mLight_shadow;
	private Button mLight_flcker;
	private Button mLight_back;

	// 灯 光
	private SeekBar mLight_white;
	private SeekBar mLight_delay;

	private int[][] mImages;

	private int mAC_Temperature, mAC_WindsValue, mAC_h, mAC_v;

	private TextView main_tair;

	private boolean isACOpen;// 空调开、闭。
	// 控制光的Timer
	private Timer mLight_timer;
	private boolean isCanSendData;

	private ImageObj mLight_image;

	private int circleX;
	private int circleY;
	private int circleR;

	// flag
	private boolean isCanInit;

	private boolean isOpen;
	private boolean isLightOpen;

	int senceCount1;
	int senceCount2;

	private ArrayList<HashMap<String, Object>> listItem;
	private AdapterModel3 adapter;

	private Handler handler2;

	private ImageView mAC_TemperatureImage1;
	private ImageView mAC_TemperatureImage2;
	private ImageView mAC_celciusImage;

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

	private Button mlight_close;

	private int mAC_Data[];// 空调数据

	private int mStartSence_remainingtime;// 剩余时间

	private int mStartSence_fristLongclick;

	private CheckBox mAC_NightMode;
	private CheckBox mAC_light;

	private PopupWindow startSenceWindow;
	private String mStartSence_text;

	private String mNewName;
	private EditText mChangeName_edit;

	int progressStatus;
	private Handler handler;
	private Button mSocket_back;

	private TextView mSocket_title;
	private Button mSocket_btn;
	private TextView mSocket_btnText;

	private static final int ANIMATION_DURATION = 80;
	private int buttonX;
	private int buttonY;

	private Resources resources;

	SharedPreferences settings;
	private SharedPreferences.Editor editor;

	private String appName;
	private String apkPath;

	private Runnable mSenceBtnLongClickRunnable;
	View.OnTouchListener onSencelayoutTouch;
	View.OnTouchListener onSenceBtnTouch;
	private ButtonObj lightSensorBtn;

	Runnable changeBtnBgRunnable;

	private Handler mHandler;
	private Runnable mOutOfGroupRunnable;
	private Runnable mLongClickRunnable;
	private Runnable mDragRunnable;
	private Runnable mChanageXYRunnable;

	private ProgressDialog pBar;

	private int[] mTypes;

	private String[][] mStrs;

}
