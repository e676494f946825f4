/*
 * Backs a list view with an in-memory list of WifiScanBean, filling one row per network with its
 * SSID, security text and raw dbm0. A row is inflated only when no recycled view is passed in. A
 * ViewHolder kept in the row's tag then saves the view lookups on reuse. addWifiScan only appends,
 * so the caller must call notifyDataSetChanged for the list to redraw.
 */
package cn.DalviTo.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.DalviTo.com.R;

import java.util.ArrayList;

/**
 * Rows of the Wi-Fi networks a camera saw in its scan: name, security, signal.
 */
public class WifiScanListAdapter extends BaseAdapter {

	private ArrayList<WifiScanBean> mList = new ArrayList<WifiScanBean>();
	private LayoutInflater mInflater;
	private Context mContext;

	public WifiScanListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Duplicates are kept, so a network reported twice appears as two rows.
	 */
	public void addWifiScan(WifiScanBean bean) {
		mList.add(bean);
	}

	public WifiScanBean getWifiScan(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row needs inflating and its three views looked up; a recycled row already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.settingwifi_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.safe = (TextView) convertView
					.findViewById(R.id.wifi_scan_listitem_tv_safe);
			holder.signal = (TextView) convertView
					.findViewById(R.id.wifi_scan_listitem_tv_signal_strong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WifiScanBean bean = mList.get(position);
		holder.name.setText(bean.getSsid());
		holder.safe.setText(securityText(bean.getSecurity()));
		// The number is shown exactly as the camera reported it, with no unit.
		holder.signal.setText(String.valueOf(bean.getDbm0()));
		return convertView;
	}

	// Same numbering as the camera's auth types: 0 open, 1 WEP, 2..5 WPA/WPA2 PSK.
	private String securityText(int security) {
		switch (security) {
		case 0:
			return mContext.getResources().getString(R.string.wifi_no_safe);
		case 1:
			return "WEP";
		case 2:
			return "WPA_PSK(AES)";
		case 3:
			return "WPA_PSK(TKIP)";
		case 4:
			return "WPA2_PSK(AES)";
		case 5:
			return "WPA2_PSK(TKIP)";
		// Any other value, e.g. 6, shows an empty security text.
		default:
			return "";
		}
	}

	class ViewHolder {
		TextView name;
		TextView safe;
		TextView signal;
	}
}
