/*
 * Screen for adding or editing one light action of a scene. The delay (hour, minute and second
 * wheels), on/off switch, seek-bar level, palette colour and mode radio buttons all write into one
 * byte array, mData. Editing copies an existing action's bytes and sets the controls from them;
 * adding starts from a blank 33-byte array. Nothing reaches the shared scene button until Save
 * stores the array in the action, puts the action into the button's list and sends message 1 to
 * the handler of whichever screen opened this one.
 */
package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel1;
import cn.DalviTo.Adapter.NumericWheelAdapter;
import cn.DalviTo.Tool.ImageObj;
import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.NoScrollBarListView;
import cn.DalviTo.Tool.OnWheelChangedListener;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.SwitchView;
import cn.DalviTo.Tool.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Clicks on the back, save and the three mode radio buttons all go to the single onClick method,
 * which switches on the view ID.
 */
@SuppressLint("ClickableViewAccessibility")
public class Main_Addsence_Light extends Activity implements View.OnClickListener{

	private TextView mPowertext;
	private TextView mVoltext;
	private TextView mDelayText;
	private TextView mColortext;
	private TextView mModetext;
	private Button mBack;
	private Button mSave;
	private TextView mTitle;
	private String mTitleText;
	private SwitchView mPower;
	private SeekBar mBar;
	private RadioGroup mGroup;
	private RadioButton mFlicker;
	private RadioButton mShadow;
	private RadioButton mCommon;
	private WheelView mHour;
	private WheelView mMins;
	private WheelView mSecond;
	private ImageObj mImage;
	private Bitmap mLight_map;
	/**
	 * Working copy of the action bytes: 0-2 delay hours, minutes and seconds; 3 switch state (0 or
	 * 1); 4 seek-bar level up to 255; 5-7 red, green and blue; 8 the part of the seek-bar value
	 * above 255; 9 mode (0, 1 or 2).
	 */
	private byte[] mData;
	private NoScrollBarListView mListView;
	private AdapterModel1 mAdapter;
	private ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
	private Main_Addsence_Action mAction = null;
	private boolean isAdd;
	private SenceButton mSenceButton;
	private int mBtnID;
	/**
	 * Position of the edited action in the scene button's action list; only read from the intent
	 * when editing.
	 */
	private int index;
	
	private Handler mHandler = new Handler();
	
	/**
	 * Centre and radius of the round palette, recomputed from the measured view size on every
	 * pre-draw pass.
	 */
	private int circleX = 0;
	private int circleY = 0;
	private int circleR = 0;
	
	/**
	 * Lets pre-draw passes post the bitmap builder; the builder clears it when it runs, so later
	 * passes stop posting it.
	 */
	private boolean isCanInit = true;
	/**
	 * The intent must carry "isadd", "title" and "id", plus "index" when editing; initView depends
	 * on these being read first.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_addsence_light);
		isAdd = this.getIntent().getExtras().getBoolean("isadd");
		mTitleText = this.getIntent().getExtras().getString("title");
		mBtnID = this.getIntent().getExtras().getInt("id");
		mSenceButton = ((DataApplication)getApplication()).getSenceBtn();
		if(!isAdd)
		{
			index = this.getIntent().getExtras().getInt("index");
		}
		
		initView();
	}
	
	public void finish()
	{
		super.finish();
		// Build.VERSION.SDK is a string, so it is parsed before the level check; the exit
		// transition runs only above level 5.
		if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5)
		{
			overridePendingTransition(R.anim.main_zoom_in,R.anim.out_to_right);
		}
	}
	
	/**
	 * Takes the larger screen side as width; since dimension is width times 0.27, rate is width
	 * divided by that, about 3.70 for any nonzero width. So 4 gives 14.81, truncated to 14, and 5
	 * gives 18.5, truncated to 18. A width of 0 makes rate NaN and the result 0.
	 */
	private int getTextSize(int num)
	{
		int w = MainActivity.mDisplayWidth;
		int h = MainActivity.mDisplayHeight;
		
		int width = w > h ? w:h;
		double dimension = width * 0.27d;
		float rate = (float)(width/dimension);
		
		return (int)((float)num * rate);
	}	
	
	/**
	 * Binds every control, fills them from mData when editing or sets defaults when adding, and
	 * installs the listeners that write each change back into mData.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView()
	{
		mPowertext = (TextView)findViewById(R.id.main_addsence_light_powertext);
		mVoltext = (TextView)findViewById(R.id.main_addsence_light_voltext1);
		mDelayText = (TextView)findViewById(R.id.main_addsence_light_delaytext);
		mColortext = (TextView)findViewById(R.id.main_addsence_light_colortext);
		mModetext = (TextView)findViewById(R.id.main_addsence_light_modetext);
		mBack = (Button)findViewById(R.id.main_addsence_light_back);
		mSave = (Button)findViewById(R.id.main_addsence_light_save);
		mTitle = (TextView)findViewById(R.id.main_addsence_light_title);
		mTitle.setText(mTitleText);
		mFlicker = (RadioButton)findViewById(R.id.main_addsence_light_flicker);
		mShadow = (RadioButton)findViewById(R.id.main_addsence_light_shadow);
		mCommon = (RadioButton)findViewById(R.id.main_addsence_light_common);
		
		mPowertext.setTextSize(getTextSize(4));
		mVoltext.setTextSize(getTextSize(4));
		mDelayText.setTextSize(getTextSize(4));
		mColortext.setTextSize(getTextSize(4));
		mModetext.setTextSize(getTextSize(4));
		mBack.setTextSize(getTextSize(5));
		mSave.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mFlicker.setTextSize(getTextSize(4));
		mShadow.setTextSize(getTextSize(4));
		mCommon.setTextSize(getTextSize(4));
		
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mCommon.setOnClickListener(this);
		mFlicker.setOnClickListener(this);
		mShadow.setOnClickListener(this);
		
		mPower = (SwitchView)findViewById(R.id.main_addsence_light_power);
		mBar = (SeekBar)findViewById(R.id.main_addsence_light_vol);
		mGroup = (RadioGroup)findViewById(R.id.main_addsence_light_group);
		mHour = (WheelView)findViewById(R.id.main_addsence_light_hour);
		mMins = (WheelView)findViewById(R.id.main_addsence_light_mins);
		mSecond = (WheelView)findViewById(R.id.main_addsence_light_second);
		
		mImage = (ImageObj)findViewById(R.id.main_addsence_light_palette);
		// The palette bitmap can only be built once the view has been measured
		ViewTreeObserver vto = mImage.getViewTreeObserver(); 
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
            public boolean onPreDraw() {
            	// The radius is half the width, so the palette is treated as a circle filling the
            	// view's width.
            	circleY = mImage.getMeasuredHeight()/2;
            	circleX = mImage.getMeasuredWidth()/2;
            	circleR = circleX;
            	if(isCanInit)
            		mHandler.post(changeBitMapRunnable);
                return true; 
            }
        });
		
		mHour.setMainActivity(this);
		mMins.setMainActivity(this);
		mSecond.setMainActivity(this);
		mHour.setLabel(getResources().getString(R.string.main_en_hour));
		mMins.setLabel(getResources().getString(R.string.main_en_min));
		mSecond.setLabel(getResources().getString(R.string.main_en_second));

		// Hours run 0 to 6; minutes and seconds run 0 to 59 and are shown with two digits, e.g. 5
		// as "05".
		mHour.setAdapter(new NumericWheelAdapter(0, 6));
		mMins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mSecond.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		
		if(!isAdd)
		{
			mAction = mSenceButton.getSenceActions().get(index);
			byte[] data = mAction.getActionData();
			// The action's bytes are copied, so changes stay out of the stored action until Save
			// hands mData back.
			mData = new byte[data.length];
			System.arraycopy(data, 0, mData, 0,mData.length);
			mHour.setCurrentItem(mData[0]);
			mMins.setCurrentItem(mData[1]);
			mSecond.setCurrentItem(mData[2]);
			
			// Only 0 and 1 set the switch; any other stored value leaves it in its default state.
			if(mData[3] == 0)
			{
				mPower.setState(false);
			}else if(mData[3] == 1)
			{
				mPower.setState(true);
			}
			// A level byte of 255 means the seek bar went past 255, so the saved overflow in byte
			// 8 is added back. For example, bytes 4 = 255 and 8 = 145 restore progress 400 and
			// overlay alpha 70 * 145 / 255 = 39.
			if((mData[4] & 0xFF) == 255)
			{
				mBar.setProgress((mData[8] & 0xFF) + 255);
				mImage.setIsAlphaChange(true);
				mImage.setBmpAplah(70 * (mData[8] & 0xFF) / 255);
				mImage.invalidate();
			}else
			{
				mBar.setProgress(mData[4] & 0xFF);
			}
			if(mData[9] == 0)
			{
				mGroup.check(R.id.main_addsence_light_common);
			}else if(mData[9] == 1)
			{
				mGroup.check(R.id.main_addsence_light_flicker);
			}else if(mData[9] == 2)
			{
				mGroup.check(R.id.main_addsence_light_shadow);
			}
		}else
		{
			// A new action starts with every byte 0 (no delay, switched off, level 0, mode 0)
			// except the colour, which is 255 in each of red, green and blue.
			mData = new byte[33];
			mData[5] = (byte)0xFF;
			mData[6] = (byte)0xFF;
			mData[7] = (byte)0xFF;
			mAction = new Main_Addsence_Action(this);
			mAction.setActionType(1);
			mAction.setActionID(mBtnID);
		}
		
		mListView = (NoScrollBarListView)findViewById(R.id.main_addsence_light_condition);
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.main_addsence_executeon));
		// The single list row shows how many conditions the action has; onResume refreshes it
		// after the condition screen returns.
		map.put("text1", mAction.getConditions().size() + getResources().getString(R.string.main_addsence_executeon1));
		mListItem.add(map);
		mAdapter = new AdapterModel1(getApplicationContext(), mListItem);
		mListView.setAdapter(mAdapter);
		// The conditions row is hidden for the scene button with ID 0xfe, and again further down
		// when the application reports mode 2.
		if(mSenceButton.getID() == 0xfe)
		{
			mListView.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				((DataApplication)getApplication()).setAction(mAction);
				Intent intent = new Intent();
				intent.setClass(Main_Addsence_Light.this, Main_Addsence_Action_Condition.class);
				startActivity(intent);
				if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5)
				{
					overridePendingTransition(R.anim.in_from_right,R.anim.main_zoom_out);
				}
			}
		});
		if(((DataApplication)getApplication()).getSenceOrSecurity() == 2)
		{
			mListView.setVisibility(View.GONE);
		}
		mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			public void onStopTrackingTouch(SeekBar arg0)
			{
				
			}
			
			public void onStartTrackingTouch(SeekBar arg0) 
			{
				
			}
			
			public void onProgressChanged(SeekBar arg0, int arg1,boolean arg2)
			{
				// Values above 255 store 255 in byte 4 and the excess in byte 8; e.g. 400 stores
				// 255 and 145 and sets overlay alpha 39. Values up to 255 go straight into byte 4
				// and clear byte 8 and the overlay.
				if(arg1 > 255)
				{
					mData[8] = (byte)(arg1-255);
					mData[4] = (byte)0xFF;
					mImage.setIsAlphaChange(true);
					mImage.setBmpAplah(70  * (arg1-255) / 255);
					mImage.invalidate();
				}else
				{
					mData[8] = 0;
					mData[4] = (byte)arg1;
					mImage.setIsAlphaChange(true);
					mImage.setBmpAplah(0);
					mImage.invalidate();
				}
			}
		});
		OnWheelChangedListener listener = new OnWheelChangedListener() 
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// Keeps each wheel's shown item in step with its change events; mData is not
				// written until scrolling finishes.
				if(wheel.getId() == R.id.main_addsence_light_hour)
				{
					mHour.setCurrentItem(newValue);
				}else if(wheel.getId() == R.id.main_addsence_light_mins)
				{
					mMins.setCurrentItem(newValue);
				}else if(wheel.getId() == R.id.main_addsence_light_second)
				{
					mSecond.setCurrentItem(newValue);
				}
			}
		};
		mHour.addChangingListener(listener);
		mMins.addChangingListener(listener);
		mSecond.addChangingListener(listener);
		
		OnWheelScrollListener  scrollListener = new OnWheelScrollListener() 
		{
			public void onScrollingStarted(WheelView wheel) 
			{
	
			}
			
			public void onScrollingFinished(WheelView wheel)
			{
				// Only the finished scroll stores the delay, so the wheel's final position becomes
				// byte 0, 1 or 2.
				if(wheel.getId() == R.id.main_addsence_light_hour)
				{
					mData[0] = (byte)mHour.getCurrentItem();
				}else if(wheel.getId() == R.id.main_addsence_light_mins)
				{
					mData[1] = (byte)mMins.getCurrentItem();
				}else if(wheel.getId() == R.id.main_addsence_light_second)
				{
					mData[2] = (byte)mSecond.getCurrentItem();
				}
			}
		};
		mHour.addScrollingListener(scrollListener);
		mMins.addScrollingListener(scrollListener);
		mSecond.addScrollingListener(scrollListener);
		
		mImage.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View arg0, MotionEvent arg1) 
			{
				int X = (int)arg1.getX();
				int Y = (int)arg1.getY();
				
				// Both offsets are taken from circleR, so the centre is assumed at (radius,
				// radius). With a 300-pixel width, a touch at (150,150) is distance 0 and picks a
				// colour, while (10,10) is about 197 away and is ignored.
				int pointX = circleR - X;
				int pointY = circleR - Y;
				
				int pointD = (int)Math.sqrt(pointX*pointX + pointY*pointY);
				
				// Only touches inside the round palette pick a colour
				if(pointD < circleR)
				{
					mImage.setBmpX(X);
					mImage.setBmpY(Y);
					mImage.invalidate();
					// The colour is read from the rendered palette bitmap at the touched pixel and
					// split into bytes 5 to 7.
					int color = mLight_map.getPixel(X, Y);
					mData[5] = (byte)Color.red(color);
					mData[6] = (byte)Color.green(color);
					mData[7] = (byte)Color.blue(color);
				}
				
				return false;
			}
		});
		
		mPower.setOnStateChangedListener(new SwitchView.OnStateChangedListener() 
		{
			// The switch is moved explicitly and the matching 0 or 1 is stored in byte 3.
			public void toggleToOn() 
			{
				mPower.toggleSwitch(true);
				mData[3] = 1;
			}
			public void toggleToOff() 
			{
				mPower.toggleSwitch(false);
				mData[3] = 0;
			}
		});
	}
	
	/**
	 * Runs once the palette has a measured size: renders the palette drawable to a bitmap of
	 * exactly that size and places the marker, either at the centre values or, when editing, at
	 * the saved colour.
	 */
	private Runnable changeBitMapRunnable = new Runnable() 
	{
		public void run() 
		{
			// Cleared first so pre-draw passes after this one no longer post the runnable.
			isCanInit = false;
			if(mImage != null)
			{
				mImage.setImageWidth(mImage.getMeasuredWidth());
				mImage.setImageHeight(mImage.getMeasuredHeight());
				Drawable drawable = getResources().getDrawable(R.drawable.main_light_rgb);
				mLight_map = drawableToBitmap(drawable,mImage.getMeasuredWidth(),mImage.getMeasuredHeight());
				mImage.setBmpX(circleY);
				mImage.setBmpY(circleX);
				if(!isAdd)
				{
					// An edited action gets its saved colour position back once the bitmap exists.
					// Bytes are signed in Java, so the stored colour parts are masked back to
					// 0..255 before matching.
					int []color = getPixel(mLight_map, mData[5] & 0xFF, mData[6] & 0xFF, mData[7] & 0xFF);
					mImage.setBmpX(color[0]);
					mImage.setBmpY(color[1]);
				}
				mImage.invalidate();
			}
		}
	};
	
	/**
	 * Refreshes the condition count in the first list row, since the condition screen edits the
	 * same action object.
	 */
	protected void onResume() {
		
		super.onResume();
		mListItem.get(0).put("text1", mAction.getConditions().size() + getResources().getString(R.string.main_addsence_executeon1));
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Setting the bounds to the full size scales the drawable to fill the bitmap. Opaque drawables
	 * use RGB_565; all others use ARGB_8888 so transparency survives.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int width,int height) 
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
	
	/**
	 * Back leaves without touching the scene button. The three mode buttons only set byte 9 to 0,
	 * 1 or 2, which is kept until Save.
	 */
	public void onClick(View arg0) 
	{
		switch(arg0.getId())
		{
		case R.id.main_addsence_light_back:
			finish();
			break;
		case R.id.main_addsence_light_save:
			// The action gets the working array itself, not a copy.
			mAction.setActionData(mData);
			if(isAdd)
			{
				mSenceButton.getSenceActions().add(mAction);
			}else
			{
				// Inserting at index pushes the old action to index + 1, which is then removed, so
				// the edited action takes the old one's place.
				mSenceButton.getSenceActions().add(index,mAction);
				mSenceButton.getSenceActions().remove(index + 1);
			}
			((DataApplication)getApplication()).setSenceBtn(mSenceButton);
			// Button ID 0xfe sends message 1 to the security screen's handler; other buttons send
			// it to the add-scene screen's handler. If that handler is null, no message is sent.
			if(mSenceButton.getID() == 0xfe)
			{
				if(Main_Ser_Security.myhandler != null)
				{
					Message message = new Message();
					message.what = 1;
					Main_Ser_Security.myhandler.sendMessage(message);
				}
			}else
			{
				if(Main_AddSence.myhandler != null)
				{
					Message message = new Message();
					message.what = 1;
					Main_AddSence.myhandler.sendMessage(message);
				}
			}
			finish();
			break;
		case R.id.main_addsence_light_common:
			mData[9] = 0;
			break;
		case R.id.main_addsence_light_flicker:
			mData[9] = 1;
			break;
		case R.id.main_addsence_light_shadow:
			mData[9] = 2;
			break;
		}
	}
	
	/**
	 * Searches the bitmap for a pixel with the given red, green and blue values and returns its x
	 * and y.
	 */
	private int[] getPixel(Bitmap bitmap,int i,int j,int k)
	{
		int []rgb = new int[2];
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		// Columns are scanned left to right, so a later match overwrites an earlier one and the
		// last match wins. For example, matches at (10,5) and (20,3) return (20,3). With no match
		// the result stays (0,0).
		for(int x = 0;x < w;x++)
		{
			for(int y = 0;y < h;y++)
			{
				int color = bitmap.getPixel(x, y);
				if(Color.red(color) == i && Color.green(color) == j && Color.blue(color) == k)
				{
					rgb[0] = x;
					rgb[1] = y;
				}
			}
		}
		return rgb;
	}

}
