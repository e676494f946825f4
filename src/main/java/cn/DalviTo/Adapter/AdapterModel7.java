/*
 * Fills security rows from a list of maps: "text1" goes into the message and "text" becomes the
 * button label. In the first two rows the button posts message codes 2 and 4 to the static
 * Main_Ser_Security.myhandler; buttons in later rows do nothing. Rows are inflated once, their
 * views cached in an InitView tag and reused on recycling. The button and message sizes come from
 * getTextSize(5) and getTextSize(4), which depend on the static display size in MainActivity.
 */
package cn.DalviTo.Adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_Ser_Security;
import cn.DalviTo.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安防用的ListView的Adapter
 * ClassName: AdapterModel7.java
 *
 */
public class AdapterModel7 extends BaseAdapter {

	private List<? extends Map<String, ?>> mList;
	LayoutInflater mInflater;

	/**
	 * Reassigned in each getView; only valid for the row being bound.
	 */
	InitView initView = null;

	public AdapterModel7(Context context,
			ArrayList<HashMap<String, Object>> listItem) {
		mInflater = LayoutInflater.from(context);
		mList = listItem;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map for that row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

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

		initView.message.setText((String) mList.get(position).get("text1"));
		initView.btn.setText((String) mList.get(position).get("text"));
		initView.btn.setTextSize(getTextSize(5));
		initView.message.setTextSize(getTextSize(4));
		initView.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The action is chosen by position alone. Row 0 sends what = 2, row 1 sends what =
				// 4, and row 2 or later sends nothing, whatever the row's text.
				if(position==0){
					// With no handler registered the click is dropped without error.
					if(Main_Ser_Security.myhandler!=null){
						// obtainMessage takes a Message from the shared pool already aimed at this
						// handler.
						Message message = Main_Ser_Security.myhandler.obtainMessage();
						message.what = 2;
						Main_Ser_Security.myhandler.sendMessage(message);
					}
				}else if(position ==1){
					if(Main_Ser_Security.myhandler!=null){
						Message message = Main_Ser_Security.myhandler.obtainMessage();
						message.what = 4;
						Main_Ser_Security.myhandler.sendMessage(message);
					}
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
		// The ratio reduces to 1/0.27, so 5 maps to 18 and 4 to 14. Zero dimensions give NaN and
		// return 0.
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
