/*
 * Fills update rows for a list view from a list of maps. Each row shows the "text" value as its
 * title, and a second image is visible only when the row's Boolean "isupdate" value is true.
 * getView inflates a row only when no recycled view is given, keeps its child views in an InitView
 * set as the row's tag, and reads that holder back when the row is recycled. The title size comes
 * from getTextSize, which reads the display size held in static MainActivity fields.
 */
package cn.DalviTo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 软件更新用的Adapter
 * ClassName: AdapterMode9.java
 *
 */
public class AdapterMode9 extends BaseAdapter{

	/**
	 * Holds the caller's list itself, not a copy, so later changes to that list change getCount
	 * and the rows bound afterwards.
	 */
	private List<? extends Map<String, ?>> mList;
	LayoutInflater mInflater;
	
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row being filled at
	 * that moment.
	 */
	InitView initView = null;
	
	
	public AdapterMode9(Context context,ArrayList<HashMap<String, Object>> listItem) {
		mInflater = LayoutInflater.from(context);
		mList = listItem;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.main_setting_updatelv_item, null);
			initView = new InitView();
			initView.title = (TextView)convertView.findViewById(R.id.setting_update_lv_text);
			initView.image1 = (ImageView)convertView.findViewById(R.id.setting_update_lv_image1);
			initView.image2 = (ImageView)convertView.findViewById(R.id.setting_update_lv_image2);
			convertView.setTag(initView);
		}else {
			initView = (InitView)convertView.getTag();
		}
		
		initView.title.setText((String)mList.get(position).get("text"));
		// Unboxing throws NullPointerException if a row has no "isupdate" entry.
		boolean isupdate = (Boolean)mList.get(position).get("isupdate");
		if(isupdate){
			initView.image2.setVisibility(View.VISIBLE);
		}else{
			// Both branches set visibility, so a recycled row never keeps the state of the row it
			// showed before; INVISIBLE still keeps the image's space in the layout.
			initView.image2.setVisibility(View.INVISIBLE);
		}
		initView.title.setTextSize(getTextSize(5));
		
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
		// The screen size cancels out: display_max / (display_max * 0.27) is always 1/0.27 ≈
		// 3.704, so size 5 gives 18.52 and returns 18. If both dimensions are 0, the expression is
		// 0/0.0, which is NaN, and the returned size is 0.
		float f1 = (float)(display_max / (display_max * 0.27));
		float f2 = (float)size * f1;
		return (int)f2;
	}
	
	class InitView{
		ImageView image1;
		ImageView image2;
		TextView title;
	}
	
}
