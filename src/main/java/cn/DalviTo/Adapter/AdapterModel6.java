/*
 * Fills sensor-style rows with the "text1" message and gives each row's button a listener that
 * starts the scene chosen through setSenceID. The listener reads the scene id field when the
 * button is clicked, not when the row is bound. So setSenceID can be called after the rows are
 * shown, and every row's button starts the same scene. A click sends nothing while
 * Main_HomePage.isConnect is false or the id is still -1.
 */
package cn.DalviTo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.R;
import cn.DalviTo.com.SendMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景联动用的ListView的Adapter
 * ClassName: AdapterModel6.java
 *
 */
public class AdapterModel6 extends BaseAdapter {

	private List<? extends Map<String, ?>> mList;
	LayoutInflater mInflater;

	InitView initView = null;
	/**
	 * -1 means no scene has been chosen; clicks are ignored until it changes.
	 */
	int senceID = -1;
	public AdapterModel6(Context context,
			ArrayList<HashMap<String, Object>> listItem) {
		mInflater = LayoutInflater.from(context);
		mList = listItem;

	}

	/**
	 * One id shared by all rows; rows already on screen need no rebinding, because listeners read
	 * it at click time.
	 */
	public void setSenceID(int id){
		senceID = id;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.main_snesor_listview_itemlayout, null);
			initView = new InitView();
			initView.btn = (Button) convertView
					.findViewById(R.id.main_sensor_listview_itemlayout_btn);
			initView.message = (TextView) convertView
					.findViewById(R.id.main_sensor_listview_itemlayout_text);
			initView.image = (ImageView) convertView
					.findViewById(R.id.main_sensor_listview_itemlayout_image);
			convertView.setTag(initView);
		} else {
			initView = (InitView) convertView.getTag();
		}

		// Only the message is bound from the row data.
		initView.message.setText((String) mList.get(position).get("text1"));

		initView.btn.setTextSize(getTextSize(5));
		initView.message.setTextSize(getTextSize(4));
		// A fresh listener is set on every bind and replaces the previous one on a recycled
		// button.
		initView.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both conditions must hold: the static connection flag must be true and a scene
				// id must have been set.
				if(Main_HomePage.isConnect&&senceID!=-1){
					SendMessage.startSence(senceID);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 获取适合不同分辨率的字体大小
	 * Function: getTextSize
	 * @param size
	 * @return
	 */
	private int getTextSize(int size){
		int display_width = MainActivity.mDisplayWidth;
		int display_height = MainActivity.mDisplayHeight;
		int display_max = display_width > display_height?display_width:display_height;
		// 1/0.27 ≈ 3.704 for any nonzero screen, so sizes 5 and 4 give 18 and 14. A zero-sized
		// screen gives NaN and 0.
		float f1 = (float)(display_max / (display_max * 0.27));
		float f2 = (float)size * f1;
		return (int)f2;
	}
	

	class InitView {
		ImageView image;
		Button btn;
		TextView message;
	}

}
