/*
 * Lists gateways from a list of maps. Each title comes from "text" and is black when "is" equals 1
 * and grey otherwise. A progress bar shows only on the row whose position equals the index given
 * to setConnecting. The "image" resource id sets the icon and shows the button; without it, a
 * fallback drawable is used and the button is hidden. Any row's button posts what = 2 to the
 * static Main_Setting_Dock.myHandler. Views are cached in an InitView tag and reused on recycling.
 */
package cn.DalviTo.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.DalviTo.SettingActivity.Main_Setting_Dock;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网关选择
 * ClassName: DockAdapter.java
 *
 */
public class DockAdapter extends BaseAdapter{
	
	private List<? extends Map<String, ?>> mList;
	LayoutInflater mInflater;
	
	InitView initView = null;
	
	public DockAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
		// The context is kept in a field as well as used for the inflater.
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mList = listItem;
		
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

	/**
	 * -1 matches no position, so no progress bar shows until setConnecting is given a valid row.
	 */
	private int connectIndex = -1;
	Context context;
	/**
	 * Only stores the index; the bar moves when getView runs again for the rows, for example after
	 * notifyDataSetChanged.
	 */
	public void setConnecting(int index){
		this.connectIndex = index;
	}
	
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.main_dock_listitem, null);
			initView = new InitView();
			initView.title = (TextView)convertView.findViewById(R.id.main_dock_listitem_text);
			initView.image= (ImageView)convertView.findViewById(R.id.main_dock_listitem_image);
			initView.bar= (ProgressBar)convertView.findViewById(R.id.main_dock_listitem_bar);
			initView.btn= (Button)convertView.findViewById(R.id.main_dock_listitem_btn);
			convertView.setTag(initView);
		}else {
			initView = (InitView)convertView.getTag();
		}
		// "is" must be an Integer. A missing entry throws NullPointerException on unboxing, and a
		// value such as 0 marks the gateway offline.
		boolean isOnline = (Integer)mList.get(position).get("is")==1;
		if(!isOnline){
			// Both branches set a color, so a recycled row never keeps the previous row's color.
			initView.title.setTextColor(Color.rgb(192, 192, 192));
		}else{
			initView.title.setTextColor(Color.rgb(0, 0, 0));
		}
		
		initView.title.setText((String)mList.get(position).get("text"));
		// The listener does not use position: every row's button sends the same message.
		initView.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Main_Setting_Dock.myHandler!=null){
					// what = 2 is the only field set; the handler gets no row or gateway data.
					Message msg = new Message();
					msg.what = 2;
					Main_Setting_Dock.myHandler.sendMessage(msg);
				}
			}
		});
		// Example: after setConnecting(2), only the third row shows the bar and all others hide
		// it.
		if(position==connectIndex){
			initView.bar.setVisibility(View.VISIBLE);
		}else{
			initView.bar.setVisibility(View.INVISIBLE);
		}
		// A non-null "image" must be an Integer drawable resource id; the button appears only for
		// rows that have one.
		if(mList.get(position).get("image")!=null){
			initView.image.setBackgroundResource((Integer)mList.get(position).get("image"));
			initView.btn.setVisibility(View.VISIBLE);
		}else{
			initView.image.setBackgroundResource(R.drawable.eq_check_q);
			initView.btn.setVisibility(View.INVISIBLE);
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
		// Equals 1/0.27 for any nonzero screen, so size 5 yields 18; zero dimensions give NaN and
		// 0.
		float f1 = (float)(display_max / (display_max * 0.27));
		float f2 = (float)size * f1;
		return (int)f2;
	}
	
	class InitView{
		ImageView image;
		Button btn;
		ProgressBar bar;
		TextView title;
	}
	
}
