/*
 * Builds one page of a grid of labelled buttons. At construction it copies the slice of the label
 * and image arrays that belongs to the given page, up to PAGE_SIZE entries. Each button's
 * background is the drawable resource id at the same index. A click posts what = 0 with the label
 * as obj to MainActivity.myhandler. The button view is cached in a Holder tag and reused when
 * cells are recycled.
 */
package cn.DalviTo.Adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

	/**
	 * Number of cells per page; it also sets where each page's slice of the arrays starts.
	 */
	public static final int PAGE_SIZE = 16;

	private Context mContext;
	private List<String> mLists;
	private List<Integer> mImages;
	
	public MyGridViewAdapter(Context pContext, String[] pStrs,int[] images, int page) {

		this.mContext = pContext;
		this.mLists = new ArrayList<String>();
		this.mImages = new ArrayList<Integer>();
		
		// Example: page 1 with 20 labels starts at 16 and stops below both 20 and 32, giving 4
		// cells; a page past the end gives none. images must cover every index used here, or
		// ArrayIndexOutOfBoundsException is thrown.
		for (int i = page * PAGE_SIZE, len = i + PAGE_SIZE; i < pStrs.length
				&& i < len; i++) {
			mLists.add(pStrs[i]);
			mImages.add(images[i]);
			
		}
		
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the list adapters, this returns the label for the cell.
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {

			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.main_gridview_item, null);
			holder.btn_gv_item = (Button) convertView.findViewById(R.id.main_button);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.btn_gv_item.setText(mLists.get(position));
		// The image at the same position is a drawable resource id, resolved through the context's
		// resources.
		holder.btn_gv_item.setBackgroundDrawable(mContext.getResources().getDrawable(mImages.get(position).intValue()));
		holder.btn_gv_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// The label travels as obj, so the handler can tell which button was pressed.
				msg.obj = mLists.get(position);
				msg.what = 0;
				if(MainActivity.myhandler!=null){
					MainActivity.myhandler.sendMessage(msg);
				}
			}

		});

		return convertView;
	}

	/**
	 * Static, since it needs nothing from the adapter instance.
	 */
	private static class Holder {

		Button btn_gv_item;

	}

}
