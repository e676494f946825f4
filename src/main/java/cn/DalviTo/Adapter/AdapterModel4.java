/*
 * Shows plain strings from an ArrayList<String>, one per row, in a single TextView. The row layout
 * is inflated only when no recycled view is passed in. Its TextView is kept in an InitView
 * attached as the tag and read back for recycled rows. The text size comes from getTextSize and
 * the static display size in MainActivity.
 */
package cn.DalviTo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加场景适配器
 * ClassName: AdapterModel4.java
 *
 */
public class AdapterModel4 extends BaseAdapter{

	/**
	 * Refers to the caller's list, so a string added there appears once the list view asks again
	 * for the count and rows.
	 */
	private List<String> mList;
	LayoutInflater mInflater;
	
	InitView initView = null;
	
	
	public AdapterModel4(Context context,ArrayList<String> listItem) {
		mInflater = LayoutInflater.from(context);
		mList = listItem;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the string at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.main_addsence_listitem, null);
			initView = new InitView();
			initView.title = (TextView)convertView.findViewById(R.id.textview);
			convertView.setTag(initView);
		}else {
			initView = (InitView)convertView.getTag();
		}
		
		// The string is taken directly by position, which must be below getCount.
		initView.title.setText(mList.get(position));
		// Size 5 becomes 5 × 3.704 ≈ 18.52, truncated to 18.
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
		// The ratio is always 1/0.27 whatever the screen; zero dimensions give NaN and a size of
		// 0.
		float f1 = (float)(display_max / (display_max * 0.27));
		float f2 = (float)size * f1;
		return (int)f2;
	}
	
	class InitView{
		TextView title;
	}
	
}
