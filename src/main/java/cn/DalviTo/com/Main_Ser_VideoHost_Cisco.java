/*
 * Shows a remote-control screen for one device, addressed by the zigbeeID passed in the launching
 * intent. Each button tap and each gesture on the arrow area becomes a numeric command code, sent
 * through SendMessage together with that ID. onCreate reads the intent extras and builds the
 * gesture detector, then calls initView. initView inflates two pages into a ViewPager, wires all
 * buttons to onClick, and keeps a radio-group page indicator in step with the pager. Touches on
 * the arrow area go to the gesture detector, not to the pager.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.DalviTo.Adapter.MyViewPagerAdapter;
import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for every button, so onClick must tell them apart by view ID;
 * every command it sends is addressed with the same zigbeeID.
 */
public class Main_Ser_VideoHost_Cisco extends Activity implements
		View.OnClickListener {
	private LayoutInflater inflater;

	private Button mBack;
	private TextView mTitle;

	private RadioGroup mPrintGroup;
	private ViewPager mViewPager;

	private View view1, view2;
	private Button mBtn_switch, mBtn_home, mBtn_mute, mBtn_intnet, mBtn_read,
			mBtn_image;
	private Button mBtn_one, mBtn_two, mBtn_three, mBtn_four, mBtn_five,
			mBtn_six, mBtn_seven, mBtn_eight, mBtn_nine;
	private Button mBtn_zero, mBtn_start, mBtn_jin, mBtn_dial, mBtn_c,
			mBtn_hang;
	private Button mBtn_ser_add, mBtn_ser_sub, mBtn_Vol_add, mBtn_Vol_sub;

	/**
	 * The order of pages matters: view1 is page 0 and view2 is page 1, and the page-change
	 * listener relies on those indexes to pick the indicator radio button.
	 */
	private List<View> mLayouts = new ArrayList<View>();

	/**
	 * Stays 0 until onCreate reads the intent extra; every command in this class is addressed with
	 * this value.
	 */
	private int zigbeeID = 0;
	private String mTitleText = "";

	private int btnMusic;
	private SoundPool sp;
	SharedPreferences settings;

	public static Main_Ser_BD.myHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_videohost_cisco);

		inflater = getLayoutInflater();

		// 开启手势检测
		mGestureDetector = new GestureDetector(Main_Ser_VideoHost_Cisco.this,
				new MyGestrueListener(Main_Ser_VideoHost_Cisco.this));
		mGestureDetector.setIsLongpressEnabled(true);

		// The launching intent must carry extras, with "zigbeeid" as an int and "title" as a
		// string.
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");
		mTitleText = getIntent().getExtras().getString("title");

		// 读取音效的编号
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
		// A stored value of 0 (or no value) leaves sp unset and loads no sound. A positive value
		// is a 1-based index into MyData.btnSound, so a stored 2 loads btnSound[1].
		int i = settings.getInt("sound1", 0);
		// 设置按钮音效
		if (i > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 设置按钮点击的音效
			btnMusic = sp.load(Main_Ser_VideoHost_Cisco.this,
					MyData.btnSound[i - 1], 5);

		}

		initView();
	}

	// 设置手势识别
	GestureDetector mGestureDetector;

	// 定义手势监听器
	public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A fling must travel more than 50 pixels along its main axis. The velocity check uses a
		 * strict greater-than against 0, so any nonzero speed on that axis passes.
		 */
		private static final int FLING_MIN_DISTANCE = 50;
		private static final int FLING_MIN_VELOCITY = 0;
		private Context mContext;

		public MyGestrueListener(Context context) {
			this.mContext = context;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on the down event makes the detector's onTouchEvent report the
			// gesture as handled. The arrow area's touch listener returns that result, so the view
			// keeps getting the rest of the gesture and flings and taps can be recognised.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);

		}

		/**
		 * The axis with the larger displacement decides the direction. For a start at x=300, y=100
		 * and an end at x=200, y=120, dx is 100 and dy is 20. 100 > 50 and 20 < 100, so the first
		 * branch sends 83. When |dx| equals |dy|, neither the horizontal nor the vertical
		 * conditions hold, and no command is sent.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			System.out.println("滑动。。。。。");
			// 左滑
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) {
				SendMessage.sendCiscoCmd(83, zigbeeID);
			}
			// 右滑
			else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX()
							- e2.getX())) {
				SendMessage.sendCiscoCmd(84, zigbeeID);
			}
			// 上滑
			else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {
				SendMessage.sendCiscoCmd(81, zigbeeID);
			}
			// 下滑
			else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
							- e2.getX())) {
				SendMessage.sendCiscoCmd(82, zigbeeID);
			}

			// True is returned even when no branch matched, for example a short 30-pixel fling, so
			// such a fling is consumed without sending anything.
			return true;
		}

		/**
		 * GestureDetector calls this only after the double-tap timeout passes with no second tap.
		 * A double tap therefore sends only 86, never 85 as well.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			System.out.println("单击。。。。。");
			SendMessage.sendCiscoCmd(85, zigbeeID);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("双击了。。。。。。");
			SendMessage.sendCiscoCmd(86, zigbeeID);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

	}

	@Override
	public void onClick(View v) {
		// Each button ID maps to one fixed command code, and IDs not listed are ignored. In the
		// keypad, one to nine send 1–9, start sends 10, and zero sends 11, not 0.
		switch (v.getId()) {
		case R.id.main_videohost_cisco_back:
			finish();
			break;

		case R.id.main_video_cisco_power:
			SendMessage.sendCiscoCmd(16, zigbeeID);
			break;
		case R.id.main_video_cisco_home:
			SendMessage.sendCiscoCmd(17, zigbeeID);
			break;
		case R.id.main_video_cisco_mute:
			SendMessage.sendCiscoCmd(18, zigbeeID);
			break;
		case R.id.main_video_cisco_intnet:
			SendMessage.sendCiscoCmd(19, zigbeeID);
			break;
		case R.id.main_video_cisco_read:
			SendMessage.sendCiscoCmd(20, zigbeeID);
			break;
		case R.id.main_video_cisco_image:
			SendMessage.sendCiscoCmd(21, zigbeeID);
			break;

		case R.id.main_video_cisco_item_one:
			SendMessage.sendCiscoCmd(1, zigbeeID);
			break;
		case R.id.main_video_cisco_item_two:
			SendMessage.sendCiscoCmd(2, zigbeeID);
			break;
		case R.id.main_video_cisco_item_three:
			SendMessage.sendCiscoCmd(3, zigbeeID);
			break;
		case R.id.main_video_cisco_item_four:
			SendMessage.sendCiscoCmd(4, zigbeeID);
			break;
		case R.id.main_video_cisco_item_five:
			SendMessage.sendCiscoCmd(5, zigbeeID);
			break;
		case R.id.main_video_cisco_item_six:
			SendMessage.sendCiscoCmd(6, zigbeeID);
			break;
		case R.id.main_video_cisco_item_seven:
			SendMessage.sendCiscoCmd(7, zigbeeID);
			break;
		case R.id.main_video_cisco_item_eight:
			SendMessage.sendCiscoCmd(8, zigbeeID);
			break;
		case R.id.main_video_cisco_item_nine:
			SendMessage.sendCiscoCmd(9, zigbeeID);
			break;
		case R.id.main_video_cisco_item_start:
			SendMessage.sendCiscoCmd(10, zigbeeID);
			break;
		case R.id.main_video_cisco_item_zero:
			SendMessage.sendCiscoCmd(11, zigbeeID);
			break;
		case R.id.main_video_cisco_item_jin:
			SendMessage.sendCiscoCmd(12, zigbeeID);
			break;
		case R.id.main_video_cisco_item_dial:
			SendMessage.sendCiscoCmd(13, zigbeeID);
			break;
		case R.id.main_video_cisco_item_c:
			SendMessage.sendCiscoCmd(14, zigbeeID);
			break;
		case R.id.main_video_cisco_item_hang:
			SendMessage.sendCiscoCmd(15, zigbeeID);
			break;
		case R.id.main_video_cisco_item_ser_add:
			SendMessage.sendCiscoCmd(22, zigbeeID);
			break;
		case R.id.main_video_cisco_item_ser_sub:
			SendMessage.sendCiscoCmd(23, zigbeeID);
			break;
		case R.id.main_video_cisco_item_vol_add:
			SendMessage.sendCiscoCmd(24, zigbeeID);
			break;
		case R.id.main_video_cisco_item_vol_sub:
			SendMessage.sendCiscoCmd(25, zigbeeID);
			break;
		}
	}

	// 设置字体的大小
	private int getTextSize(int count) {
		// The screen's longer side is divided by itself times 0.27, so the size does not depend on
		// the display. The factor is about 3.7037, and count 4 gives 14.81, which is cast to 14.
		// When both display values are 0, 0/0.0 is NaN, and the cast yields 0.
		int text = 0;
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		width = width > height ? width : height;
		text = (int) ((float) count * (float) (width / (width * 0.27)));
		return text;
	}

	private void initView() {
		mBack = (Button) this.findViewById(R.id.main_videohost_cisco_back);
		mTitle = (TextView) this.findViewById(R.id.main_videohost_cisco_title);
		mPrintGroup = (RadioGroup) this
				.findViewById(R.id.main_videohost_cisco_printgroup);

		// The title comes from the intent's "title" extra, read in onCreate before this method
		// runs.
		mTitle.setText(mTitleText);
		mTitle.setTextSize(getTextSize(4));

		mViewPager = (ViewPager) this
				.findViewById(R.id.main_videohost_cisco_centerview);
		mBack.setOnClickListener(this);

		// The pages are inflated with no parent and are not part of the activity's content view.
		// Their buttons must therefore be looked up on view1 and view2, not on the activity.
		view1 = inflater.inflate(R.layout.main_video_cisco_itemlayout1, null);
		view2 = inflater.inflate(R.layout.main_video_cisco_itemlayout2, null);

		mBtn_switch = (Button) view1.findViewById(R.id.main_video_cisco_power);
		mBtn_home = (Button) view1.findViewById(R.id.main_video_cisco_home);
		mBtn_mute = (Button) view1.findViewById(R.id.main_video_cisco_mute);
		mBtn_intnet = (Button) view1.findViewById(R.id.main_video_cisco_intnet);
		mBtn_read = (Button) view1.findViewById(R.id.main_video_cisco_read);
		mBtn_image = (Button) view1.findViewById(R.id.main_video_cisco_image);

		mBtn_one = (Button) view2.findViewById(R.id.main_video_cisco_item_one);
		mBtn_two = (Button) view2.findViewById(R.id.main_video_cisco_item_two);
		mBtn_three = (Button) view2
				.findViewById(R.id.main_video_cisco_item_three);
		mBtn_four = (Button) view2
				.findViewById(R.id.main_video_cisco_item_four);
		mBtn_five = (Button) view2
				.findViewById(R.id.main_video_cisco_item_five);
		mBtn_six = (Button) view2.findViewById(R.id.main_video_cisco_item_six);
		mBtn_seven = (Button) view2
				.findViewById(R.id.main_video_cisco_item_seven);
		mBtn_eight = (Button) view2
				.findViewById(R.id.main_video_cisco_item_eight);
		mBtn_nine = (Button) view2
				.findViewById(R.id.main_video_cisco_item_nine);
		mBtn_zero = (Button) view2.findViewById(R.id.main_video_cisco_item_zero);
		mBtn_start = (Button) view2
				.findViewById(R.id.main_video_cisco_item_start);
		mBtn_jin = (Button) view2.findViewById(R.id.main_video_cisco_item_jin);
		mBtn_dial = (Button) view2
				.findViewById(R.id.main_video_cisco_item_dial);
		mBtn_c = (Button) view2.findViewById(R.id.main_video_cisco_item_c);
		mBtn_hang = (Button) view2.findViewById(R.id.main_video_cisco_item_hang);
		mBtn_ser_add = (Button) view2
				.findViewById(R.id.main_video_cisco_item_ser_add);
		mBtn_ser_sub = (Button) view2
				.findViewById(R.id.main_video_cisco_item_ser_sub);
		mBtn_Vol_add = (Button) view2
				.findViewById(R.id.main_video_cisco_item_vol_add);
		mBtn_Vol_sub = (Button) view2
				.findViewById(R.id.main_video_cisco_item_vol_sub);

		mBtn_switch.setOnClickListener(this);
		mBtn_home.setOnClickListener(this);
		mBtn_mute.setOnClickListener(this);
		mBtn_intnet.setOnClickListener(this);
		mBtn_read.setOnClickListener(this);
		mBtn_image.setOnClickListener(this);

		mBtn_one.setOnClickListener(this);
		mBtn_two.setOnClickListener(this);
		mBtn_three.setOnClickListener(this);
		mBtn_four.setOnClickListener(this);
		mBtn_five.setOnClickListener(this);
		mBtn_six.setOnClickListener(this);
		mBtn_seven.setOnClickListener(this);
		mBtn_eight.setOnClickListener(this);
		mBtn_nine.setOnClickListener(this);
		mBtn_zero.setOnClickListener(this);
		mBtn_start.setOnClickListener(this);
		mBtn_jin.setOnClickListener(this);
		mBtn_dial.setOnClickListener(this);
		mBtn_c.setOnClickListener(this);
		mBtn_hang.setOnClickListener(this);
		mBtn_ser_add.setOnClickListener(this);
		mBtn_ser_sub.setOnClickListener(this);
		mBtn_Vol_add.setOnClickListener(this);
		mBtn_Vol_sub.setOnClickListener(this);

		// The pager adapter receives the list after both pages are added, so page 0 is view1 and
		// page 1 is view2.
		mLayouts.add(view1);
		mLayouts.add(view2);
		mViewPager.setAdapter(new MyViewPagerAdapter(
				Main_Ser_VideoHost_Cisco.this, mLayouts));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The indicator is updated on every scroll-state change from the pager's current
				// item, not in onPageSelected. Only indexes 0 and 1 exist, so the default case
				// does nothing.
				int currentSelect = mViewPager.getCurrentItem();
				switch (currentSelect) {
				case 0:
					mPrintGroup
							.check(R.id.main_videohost_cisco_print1);
					break;
				case 1:
					mPrintGroup
							.check(R.id.main_videohost_cisco_print2);
					break;
				default:
					break;
				}
			}
		});

		// 手势识别
		RelativeLayout mArrowLayout = (RelativeLayout) view1
				.findViewById(R.id.main_video_cisco_arrowlayout);
		// The arrow area sits inside page 0 of the ViewPager, so without this listener its
		// horizontal swipes would be taken as page changes.
		mArrowLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// This runs on every event, not just the down event. It keeps the ancestor pager
				// from intercepting the move events, so the whole swipe reaches the gesture
				// detector.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// The detector's result decides whether this view keeps receiving the gesture; see
				// onDown, which returns true.
				return mGestureDetector.onTouchEvent(event);
			}
		});

	}

}
