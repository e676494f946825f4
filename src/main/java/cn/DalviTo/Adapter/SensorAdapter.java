/*
 * Binds sensor rows, each with a title, a message and a scrolling wheel, from maps keyed "title",
 * "message" and "count". When the user stops scrolling a wheel, scrollListener takes the index the
 * wheel rests on and writes it into one byte of the current button's sensor data, which it gets
 * from DataApplication. It then sends that data through SendMessage if Main_HomePage.isConnect is
 * set. The row position stored on the wheel during getView decides which byte is written.
 */
package cn.DalviTo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.OnWheelChangedListener;
import cn.DalviTo.Tool.OnWheelScrollListener;
import cn.DalviTo.Tool.WheelView;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.R;
import cn.DalviTo.com.SendMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class SensorAdapter extends BaseAdapter {
LayoutInflater mInflater;
private ArrayList<HashMap<String, Object>> mList;
private Activity mainActivity;
GestureDetector mGestureDetector;
	class InitView{
		TextView title;
		TextView message;
		WheelView wheelView;
	}
    /**
     * Holder of the row bound most recently; reassigned on every getView call.
     */
    InitView initView = null;
    /**
     * Choices for rows from the third on, 5 to 95 in steps of 5. The wheel reports an index, not
     * the text, so picking "20" stores 3.
     */
    private String string_m[]={"5", "10", "15", "20",  "25",  "30",  "35", "40",  "45",  "50",  "55",  "60",  "65", "70",  "75",  "80",  "85",  "90",  "95"};
   
    public SensorAdapter(Context context,Activity mainActivity,ArrayList<HashMap<String, Object>> listItem){
    	mInflater = LayoutInflater.from(context);
    	mList = listItem;
    	this.mainActivity=mainActivity;
    }

	@Override
	public int getCount() {
		return mList.size();
	}
    
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.main_ser_sensor_listview_layout,null);
			initView = new InitView();
			initView.title = (TextView) convertView.findViewById(R.id.main_ser_sensor_listview_title);
			initView.message = (TextView) convertView.findViewById(R.id.main_ser_sensor_listview_message);
            initView.wheelView = (WheelView) convertView.findViewById(R.id.main_ser_sensor_listview_wheelview);
            convertView.setTag(initView);
		}else{
			initView = (InitView) convertView.getTag();
		}
		initView.title.setText(mList.get(position).get("title").toString());
		initView.message.setText(mList.get(position).get("message").toString());
	    initView.title.setTextSize(this.getTextSize(5));
		initView.message.setTextSize(this.getTextSize(4));
		// The first two rows pick from a range of -30 to 45 labelled °C; every later row picks
		// from string_m labelled %.
		if (position<2) {
		    initView.wheelView.setAdapter(new NumericWheelAdapter(-30, 45));
		    initView.wheelView.setLabel("°C");
		}else {
			initView.wheelView.setAdapter(new ArrayWheelAdapter<String>(string_m));
			initView.wheelView.setLabel("%");
		}
		initView.wheelView.setMainActivity(mainActivity);
		// "count" passes through String.valueOf before parsing, so it may be stored as an Integer
		// or a String. A missing key becomes "null", and parseInt then throws
		// NumberFormatException.
		initView.wheelView. setCurrentItem(Integer.parseInt(String.valueOf(mList.get(position).get("count"))));
		initView.wheelView.addChangingListener(wheelListener);
		// setPosition lets onScrollingFinished tell which row's wheel stopped.
		initView.wheelView.setPosition(position);
		initView.wheelView.addScrollingListener(scrollListener);
		return convertView;
	}
	/**
	 * 根据初始屏幕得到的每个单位对应的像素。
	 * @param defValue代表的是单位像素（1代表1个单位像素）。
	 */
	private int getTextSize(int defValue){
		int DISPLAY_WIDTH=MainActivity.mDisplayWidth;
		int DISPLAY_HENGHT=MainActivity.mDisplayHeight;
		int DISPLAY_HENGHT1=(DISPLAY_HENGHT>DISPLAY_WIDTH?DISPLAY_HENGHT:DISPLAY_WIDTH);
	   // The screen side cancels out, leaving defValue times 1/0.27: 5 gives 18.5, truncated to
	   // 18, and 4 gives 14.8, truncated to 14.
	   return (int) (defValue*(float)(DISPLAY_HENGHT1/(DISPLAY_HENGHT1*0.27)));
	}
	
	/**
	 * 滚动结束后，按wheelView所在的位置更新传感器数据并发送
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
	public void onScrollingStarted(WheelView wheel) {
	}
	public void onScrollingFinished(WheelView wheel) {
		int position = wheel.getPosition();
		System.out.println("position:"+position);
		int value = wheel.getCurrentItem();
		ButtonObj btn=((DataApplication)mainActivity.getApplication()).getCurrentBtn();
		// The wheel index is cast to a byte and stored in this array. Rows 0 to 3 write bytes 2,
		// 4, 6 and 8; any other position writes nothing, yet the array is still sent.
		byte[] data =btn.getSensorTempData();
		//根据不同的位置来改变对应的数字
		switch (position) {
		case 0:
			data[2]=(byte) value;
			break;
		case 1:
			data[4]=(byte) value;
			break;
		case 2:
			data[6]=(byte) value;
			break;
		case 3:
			data[8]=(byte) value;
			break;
		default:
			break;
		}
		if(Main_HomePage.isConnect){
			SendMessage.HunSensorAboutSence(btn.getID(), data);
		}
	}
	};
	
	/**
	 * wheelView滑动监听
	 */
	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
	// Does nothing; values are acted on only when scrolling finishes.
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}
	};
	
}
