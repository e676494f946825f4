/*
 * Binds a list of row maps to single-choice setting rows. getView inflates one row layout per new
 * view, keeps its text and icon views in an InitView holder stored as the view's tag, and fills
 * them from the map at the given position. The text size comes from getTextSize, which scales from
 * the screen size that MainActivity keeps.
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
 * 单选列表用的Adapter
 * ClassName: AdapterModel3.java
 *
 * Each row shows "text" and the drawable id under "image": the check mark on the chosen row
 * (or an arrow icon), null for no image.
 */
public class AdapterModel3 extends BaseAdapter{

	private List<? extends Map<String, ?>> mList;
	LayoutInflater mInflater;
	
	/**
	 * Holder of the row most recently bound. getView overwrites it on every call.
	 */
	InitView initView = null;
	
	/**
	 * The list is kept by reference and not copied, so the caller edits it and then calls
	 * notifyDataSetChanged().
	 */
	public AdapterModel3(Context context,ArrayList<HashMap<String, Object>> listItem) {
		mInflater = LayoutInflater.from(context);
		mList = listItem;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		// Only a new row view is inflated and searched for its children; a recycled one hands them
		// back through its tag, which saves the findViewById calls.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.main_tab_setting_list_item, null);
			initView = new InitView();
			initView.title = (TextView)convertView.findViewById(R.id.setting_list_item_text);
			initView.image = (ImageView)convertView.findViewById(R.id.itemicon);
			convertView.setTag(initView);
		}else {
			initView = (InitView)convertView.getTag();
		}
		initView.title.setText((String)mList.get(position).get("text"));
		initView.title.setTextSize(getTextSize(5));
		// A recycled row may still show the check mark of the row it showed before, so a null
		// image clears it.
		Object image = mList.get(position).get("image");
		if(image != null){
			initView.image.setImageResource((Integer)image);
		}else {
			initView.image.setImageDrawable(null);
		}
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
		// display_max / (display_max * 0.27) is 1 / 0.27, about 3.70, for any non-zero screen
		// size, so size 5 gives 18.5, which is truncated to 18.
		float f1 = (float)(display_max / (display_max * 0.27));
		float f2 = (float)size * f1;
		return (int)f2;
	}
	
	class InitView{
		ImageView image;
		TextView title;
	}
}
