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
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.Dock;
import cn.DalviTo.Tool.MyViewPager;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.SysExitUtil;
import cn.DalviTo.camera.BridgeService;
import cn.DalviTo.com.Data.MyData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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

@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements View.OnTouchListener,
		View.OnClickListener {
	private LayoutInflater layoutInflater;
	public static int mDisplayWidth;
	public static int mDisplayHeight;
	private List<View> mLayouts;
	float mDensity;
	private List<List<ButtonObj>> btns;
	private List<List<Rect>> exChangeRects;
	private List<List<Rect>> XYRects;
	private List<List<Rect>> containRects;
	private WindowManager mWindowManager;
	private int[][] mImages;
	private String[][] mStrs;
	private int[] mTypes;
	// 放在mPage中的view的高和宽
	private static int viewpage_w = 0;
	private static int viewpage_h = 0;
	public static boolean isCanHideSenceLayout = true;

	private ArrayList<RadioButton> mPrintButtons;
	private RadioGroup mPrintGroup;
	private Button mSecurityBtn;
	private RelativeLayout mHeadLayout = null;
	private MyViewPager mViewPager = null;
	private TextView main_tair;
	private float downX = 0;
	private float upX = 0;
	private boolean isCanAdd = false;
	private int mSerWidth;
	private int mSerHeight;
	float pivotX;
	float pivotY;
	private Button msenceUpBtn;
	private boolean isSenceBtnLongCilick;
	public static myHandler myhandler;
	private LinearLayout mSencelayout;
	private Timer mHideLayoutTimer;
	private boolean isSencelayoutShow;
	private SoundPool serSP;
	private int serIndex;
	private SoundPool senceSP;
	private int senceIndex;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlayout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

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
		isCanHideSenceLayout = settings.getBoolean("isCanHideSenceLayout",
				false);
		mWindowManager = this.getWindowManager();
		Display display = mWindowManager.getDefaultDisplay();
		mDisplayWidth = display.getWidth();
		mDisplayHeight = display.getHeight();

		mSerWidth = mSerHeight = mDisplayWidth / 4;// 窗口宽度除以四表示一个
		pivotX = (mDisplayWidth / 4) / 2;
		pivotY = (mDisplayWidth / 4) / 2;
		inflater = this.getLayoutInflater();
		mViewPager = (MyViewPager) this.findViewById(R.id.main_view);
		final ViewTreeObserver vto = mViewPager.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				viewpage_h = mViewPager.getMeasuredHeight();
				viewpage_w = mViewPager.getMeasuredWidth();
				isCanAdd = true;
				return true;
			}
		});
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 105;
				myhandler.sendMessage(msg);
			}
		}, 500);

		initView();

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

	/**
	 * 进度条
	 */
	int progressStatus;
	private ProgressDialog pBar;
	private Handler handler, handler2;
	private String appName, apkPath;

	protected void showProgressBar() {
		pBar = new ProgressDialog(MainActivity.this);
		pBar.setMax(100);
		pBar.setTitle(this.getResources().getString(
				R.string.main_en_down_download));
		pBar.setMessage(this.getResources().getString(
				R.string.main_en_down_wait));
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downAppFile(apkPath + appName);
	}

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

						progressStatus = (int) (menjia * 100L / length);

						handler2.sendEmptyMessage(291);
					}
					is.close();
					fileOutputStream.close();
					haveDownLoad();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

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
			int count = ((DataApplication) getApplication()).getViewPageCount();
			mViewPager.setCurrentItem(count);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		editor.putString("setting_dockname", "");
		editor.commit();
		NativeCaller.Free();
		Intent mBridgeService = new Intent();
		mBridgeService.setClass(this, BridgeService.class);
		stopService(mBridgeService);
	}

	public static int getTextSize(int rate) {
		int windowRate = mDisplayWidth > mDisplayHeight ? mDisplayWidth
				: mDisplayHeight;
		windowRate = (int) ((float) rate * (float) (windowRate / (windowRate * 0.27)));
		return windowRate;
	}

	private Resources resources;
	private SharedPreferences.Editor editor;
	SharedPreferences settings;
	private LayoutInflater inflater;

	@SuppressLint("NewApi")
	@TargetApi(11)
	private void initView() {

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
		mLayouts = new ArrayList<View>();
		btns = new ArrayList<List<ButtonObj>>();
		exChangeRects = new ArrayList<List<Rect>>();
		XYRects = new ArrayList<List<Rect>>();
		containRects = new ArrayList<List<Rect>>();

		mHeadLayout = (RelativeLayout) this.findViewById(R.id.main_head);
		main_tair = (TextView) this.findViewById(R.id.main_tair);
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
						.setViewPageCount(state);
			}
		});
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

		initSence();
	}

	private void changeSenceContent() {
		if (isSenceBtnLongCilick) {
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

	private void hideSencelayoutTimer() {
		if (isCanHideSenceLayout) {
			if (mHideLayoutTimer == null) {
				mHideLayoutTimer = new Timer();
				mHideLayoutTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (isSencelayoutShow) {
							Message msg = new Message();
							msg.what = 7;
							if (myhandler != null) {
								myhandler.sendMessage(msg);
							}
						}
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

}
