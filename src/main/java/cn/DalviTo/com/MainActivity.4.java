package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.DalviTo.Adapter.MyViewPagerAdapter;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.Dock;
import cn.DalviTo.Tool.MyViewPager;
import cn.DalviTo.Tool.SenceButton;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements OnTouchListener,OnClickListener{
	float mDensity;
	public static int mDisplayWidth;

	//分页相关变量

	private static int viewpage_w=0;//手机屏幕
	private static int viewpage_h=0;//手机屏幕
	private MyViewPager mViewPager=null;
	private List<View> mLayouts;
	private List<List<ButtonObj> >btns;//所有 设备
	private List<List<Rect> > XYRects;//当前各个按钮左上角和右下角xy值
	private List<List<Rect> > exChangeRects;//当前界面各个按钮可交换位置的范围
	private List<List<Rect> > containRects;//当前界面各个拖动按钮用来碰撞的范围

	private LayoutInflater inflater;//用于分页
	private LayoutInflater layoutInflater;//用于dialog

	private RadioGroup mPrintGroup;
	private ArrayList<RadioButton> mPrintButtons;

	private AbsoluteLayout mChangelayout;

	//动画相关变量
	float pivotX;
	float pivotY;
	private int x,y;

	//场景相关变量
	//场景的大小（边长）
	private int mSerWidth;
	private int mSerHeight;
	private RelativeLayout mLayout;//用于添加场景
	private LinearLayout mSencelayout;//用于展示场景的布局
	private Button msenceUpBtn;

	private int[][] mImages;
	private int[] mTypes;
	private String[][] mStrs;

	//timer
	private Timer mHideLayoutTimer;//设定一个hideLayout，一定时间后hidelayout
	/**
	 * Static, so the value is shared across instances and read when the scene list finishes
	 * showing.
	 */
	public static boolean isCanHideSenceLayout=true;//当场景列表显示时是否可以隐藏掉，默认初始可以隐藏


	//主页当前dock
	private  TextView main_tair;
	private boolean isSencelayoutShow;
	private HorizontalScrollView mSence_scrollview;
	private Handler mHandler;

	//长按事件
	private Runnable mSenceBtnLongClickRunnable;
	OnTouchListener onSenceBtnTouch;

	/**
	 * 初始化主页标题栏的场景列表
	 */
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	private void initSence() {
		// A new security scene button is created and registered on every call.
		SenceButton button=new SenceButton(MainActivity.this);
		((DataApplication) getApplication()).setSecuritySenceBtn(button);
		ArrayList<SenceButton> sencelist = ((DataApplication)getApplication()).getSenceBtns();

		if (mSencelayout== null) {
			mSencelayout = new LinearLayout(this);
			mSencelayout.setOrientation(LinearLayout.HORIZONTAL);
			mSencelayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mSence_scrollview=(HorizontalScrollView) findViewById(R.id.main_sencelayout);
			mLayout= (RelativeLayout)findViewById(R.id.main_sencelayout1);
			msenceUpBtn=(Button)findViewById(R.id.main_senceup);
		}
		else{
			// The scene row is reused. It is emptied and detached here, then re-added to mLayout
			// further down.
			mSencelayout.removeAllViews();
			mLayout.removeView(mSencelayout);
		}
		int sencePadding=mDisplayWidth/4-10;
		for(int i=0;i< sencelist.size();++i){
			SenceButton btn=sencelist.get(i);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(mSerWidth, mSerHeight);
			btn.setLayoutParams(params);
			btn.setOnTouchListener(onSenceBtnTouch);
			if(i==0){
				btn.setY(0);
			}

			if(btn.getSenceIsStart()){//已启动的场景显示启动标记

				Button startBtn =btn.getStartBtn();
				// The start marker is created once and stored on the button, so later rebuilds
				// only make it visible again.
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


			// A view can have only one parent; adding it while it is still attached elsewhere
			// throws IllegalStateException.
			ViewParent parent=btn.getParent();
			if(parent!=null){
				((ViewGroup)btn.getParent()).removeView(btn);
			}	
			mSencelayout.addView(btn);
		}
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
				// Build.VERSION.SDK is a string and is parsed here. overridePendingTransition is
				// used only above API 5.
				if(Integer.valueOf(Build.VERSION.SDK)>5)
					overridePendingTransition(R.anim.main_zoom_in, R.anim.main_aplha_out);

			}});
		addBtnLayout.addView(addSenceBtn);
		mSencelayout.addView(addBtnLayout);
		mLayout.addView(mSencelayout);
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
							// Cancel any running hide timer before starting a new one, so only one
							// is pending.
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

		mSence_scrollview.setOnTouchListener(new OnTouchListener(){


			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction()){
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					// Scrolling cancels a pending scene long-press.
					mHandler.removeCallbacks(mSenceBtnLongClickRunnable);
					break;
				case MotionEvent.ACTION_UP:
					
					break;}
				// Returning false leaves the event to the scroll view, so scrolling still works.
				return false;
			}

		});	

	}

	private void initMinLayout(ButtonObj changeBtn){

		int btnParamsWidth=changeBtn.getLayoutParams().width;

		AbsoluteLayout minlayout=new AbsoluteLayout(MainActivity.this);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				(int)(btnParamsWidth *0.61),(int) (btnParamsWidth*0.61));



		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		minlayout.setLayoutParams(params);


		int width=(int)(minlayout.getLayoutParams().width/4.5);
		int btnx=width/2;
		int btny=width/2;

		int length;
		ArrayList<ButtonObj> list=changeBtn.getItemList();
		// At most 9 items are shown, laid out 3 by 3.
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
			// btnx is an int, so the compound add truncates. For example, 6 + (13 + 13/3.2 =
			// 17.06) gives 23.
			btnx+=(width+width/3.2);

			// After every 3rd item, return to the left edge and move down one row.
			if((i+1)%3==0&&i!=0){
				btnx=width/2;
				btny+=(width+width/3.2);
			}
		}

		// Remove the previous preview so repeated rebuilds do not stack them.
		if(changeBtn.getMinLayout()!=null){	
			changeBtn.removeView(changeBtn.getMinLayout());
		}
		changeBtn.addView(minlayout);
		changeBtn.setMinLayout(minlayout);

	}

	private void initBtns(){

		int[] btntypes={7};
		int[] btnIDs={50000};
		String[] serNames={getResources().getString(R.string.main_set),getResources().getString(R.string.main_add),
				getResources().getString(R.string.main_timer)};
		// Only btnIDs.length entries are created, so btntypes and btnIDs must have the same
		// length. serNames may be longer, but only its first entries are used.
		for(int i=0;i<btnIDs.length;++i){
			ButtonObj btn=new ButtonObj(MainActivity.this);
			btn.setType(btntypes[i]);
			btn.setID(btnIDs[i]);
			btn.setText(serNames[i]);
			((DataApplication)getApplication()).getDevices().add(btn);
		}
	}
	private void initview(boolean isConnect){
		//初始化场景按钮
		System.out.println("fafafafafa");
		initSence();


		// initview can run more than once, so all per-page data is rebuilt from scratch.
		btns.clear();
		XYRects.clear();
		exChangeRects.clear();
		containRects.clear();
		mLayouts.clear();

		//加入设备按钮并分页
		if(isConnect){
			ArrayList<ButtonObj> mBtnList = ((DataApplication)getApplication()).getDevices();
			// An empty device list would leave no pages, so a default button is seeded first.
			if(mBtnList.size()==0){
				initBtns();
				mBtnList = ((DataApplication)getApplication()).getDevices();
			}

			int pagecount;
			//分页个数处理：-->为下一步 加入碰撞范围 作铺垫
			if(viewpage_w>viewpage_h){
				// Ceiling division: 12 buttons per page in landscape (3 rows of 4), 16 in
				// portrait. For example, 13 buttons give (13-1)/12+1 = 2 pages. The list is never
				// empty here, so there is always at least one page.
				pagecount=(mBtnList.size()-1)/12+1;//每页分3行4列布局
			}
			else					
				pagecount=(mBtnList.size()-1)/16+1;//每页分4行4列布局


			int[] count=new int[pagecount];//每页放的数目
			if(mPrintGroup!=null){

				mPrintGroup.removeAllViews();
				mPrintButtons.clear();
			}

			for(int i=0;i<count.length;++i){
				RadioButton button=new RadioButton(MainActivity.this);

				button.setButtonDrawable(R.drawable.main_print);
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_viewpager_printbg));
				RadioGroup.LayoutParams params_rb=new RadioGroup.LayoutParams((int) (7*mDensity),(int) (7*mDensity));
				params_rb.setMargins((int) (5*mDensity), 0, (int) (5*mDensity),0);




				mPrintGroup.addView(button,params_rb);

				mPrintButtons.add(button);

				if(viewpage_w>viewpage_h){
					if(mBtnList.size()>12&&i==(count.length-1)){
						// The last page holds the remainder. For example, 25 buttons in landscape
						// give 12, 12 and (25-1)%12+1 = 1. An exact multiple such as 24 gives 12,
						// not 0.
						count[i] =(mBtnList.size()-1)%12+1;
					}
					else if(mBtnList.size()<12){
						// A single page with fewer than 12 buttons holds all of them.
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

			// Indicator dots are shown only for two or more pages. Checking by current item
			// assumes one dot per page in mPrintButtons.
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
				int x=0,y=0;
				for(int j=0;j<count[i];++j){//每页显示个数


					//添加设备按钮:
					if(index<mBtnList.size()){
						ButtonObj btn=mBtnList.get(index);
						AbsoluteLayout.LayoutParams params=new AbsoluteLayout.LayoutParams(mSerWidth,mSerHeight,x,y);
						btn.setLayoutParams(params);

						if(btn.getParent()!=null)
							((ViewGroup)btn.getParent()).removeView(btn);


						++index;
						// Page and location identify where this button's rects sit in XYRects,
						// exChangeRects and containRects.
						btn.setPage(i);
						btn.setLocation(j);
						btn.setViewPage(mViewPager);
						//初始化默认背景
						if(btn.getIsGroup()){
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

						btn.setOnTouchListener(this);
						lists.add(btn);
						mChangelayout.addView(btn);


						x+=mSerWidth;
						// Wrap to a new row after every 4th button, matching the 4-column grid
						// assumed by pagecount. Rows advance by mSerWidth, not mSerHeight.
						if((j+1)%4==0&&j!=0){
							x=0;
							y+=mSerWidth;
						}

						// Buttons left in long-click mode are set shaking again after the rebuild.
						if(btn.getIsLongClick())
							shakeAnimation( btn, pivotX,pivotY);
					}





				}

				// These four lists and mLayouts are parallel and indexed by page. Within a page,
				// index j matches the button's setLocation value.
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

		mViewPager.setAdapter(new MyViewPagerAdapter(this, mLayouts));
		{
			// This repeats the dot handling for the offline path, which always builds exactly one
			// page, so its dot is removed.
			if(mLayouts.size()<=1){
				mPrintButtons.clear();
				mPrintGroup.removeAllViews();
			}
			else
				mPrintGroup.check(mPrintButtons.get(mViewPager.getCurrentItem()).getId());//选中当前页对应的指示点
		}

		// Ask for the password only when the last check failed and a dock is selected.
		if(Main_HomePage.isCheckPwdRight==false){
			if(((DataApplication)getApplication()).getCurrentDock()!=null){
				String title=getResources().getString(R.string.main_en_check_failure);
				checkDialog(title);
			}
		}

		//检测当前dock
		Dock dock=((DataApplication)getApplication()).getCurrentDock();
		if(dock !=null){
			main_tair.setText(dock.getDockName());
		}
		else{
			main_tair.setText("");
		}	



	}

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
					// Only native docks trigger a check command. Otherwise the entered password is
					// just stored in Dock_Pwd.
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
	 * Builds the single offline page with one button. mTypes, mImages and mStrs must each have a
	 * first entry.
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

}
