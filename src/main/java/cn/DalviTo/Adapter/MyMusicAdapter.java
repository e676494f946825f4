/*
 * Backs a list of song name strings, showing each name with a letter header above the first row of
 * each run of names that share the same uppercase pinyin initial from StringUtil.cn2py, and an
 * image only on the row whose position equals currentID. getSectionArray and getPositionForSection
 * serve a letter index: the first lists the distinct initials, the second finds the first row with
 * a given one. getView reads currentID only while binding rows, so a new setCurrentID value shows
 * once the list redraws.
 */
package cn.DalviTo.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.DalviTo.Tool.StringUtil;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class MyMusicAdapter extends BaseAdapter implements SectionIndexer {

	private ArrayList<String> stringArray;
	private LayoutInflater layoutInflater;
	Context context;
    /**
     * Position of the row whose image is visible; starts at the first row.
     */
    int currentID=0;
    
	public MyMusicAdapter(Context context, ArrayList<String> stringArray) {
		layoutInflater = LayoutInflater.from(context);
		this.context=context;
		this.stringArray = stringArray;
	}
  /**
   * 获取索引数组
   */
  public char[] getSectionArray() {
    // A TreeSet drops repeated initials and keeps them in ascending char order, so names starting
    // with B, A, B give the array ['A','B'].
    SortedSet<Character> sections=new TreeSet<Character>();
    Iterator<String> it=stringArray.iterator();
    while(it.hasNext()){
      String s=it.next();
      sections.add(StringUtil.cn2py(s).toUpperCase().charAt(0));
    }
    char[] charArray=new char[sections.size()];
    Iterator<Character> iterator=sections.iterator();
    int i=0;
    while(iterator.hasNext()){
      charArray[i++]=iterator.next();
    }
    return charArray;
  }

  @Override
	public int getCount() {
		return stringArray.size();
	}

	@Override
	public Object getItem(int position) {
		return stringArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String stringItem = stringArray.get(position);
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its three views; a recycled row reuses the holder
		// kept in its tag, so every field below is set again on each call or the previous row's
		// values would remain.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.main_ht100_usb_music_listitem, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.usb_List_Image);
			holder.name = (TextView) convertView.findViewById(R.id.usb_List_Text);
			holder.header = (TextView) convertView.findViewById(R.id.usb_List_section);
			convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
		}
		if(position==currentID){
		      holder.image.setVisibility(View.VISIBLE);
		}else{
		      holder.image.setVisibility(View.GONE);
		}
		char firstChar = StringUtil.cn2py(stringItem).toUpperCase().charAt(0);
        // The header shows on the first row and wherever the initial differs from the previous
        // row's, so each letter gets a single header only when names with that initial sit next to
        // each other.
        if (position == 0) {
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(StringUtil.cn2py(stringItem).toUpperCase().substring(0, 1));
        } else {
        	 String preItem=stringArray.get(position-1);
        	 char preFirstChar=StringUtil.cn2py(preItem).toUpperCase().charAt(0);
            if (firstChar != preFirstChar) {
                holder.header.setVisibility(View.VISIBLE);
               holder.header.setText(StringUtil.cn2py(stringItem).toUpperCase().substring(0, 1));
            } else {
                holder.header.setVisibility(View.GONE);
            }
        }
      holder.name.setText(stringArray.get(position).toString());
      // Through getTextSize, 4 units become 14 and 5 units become 18.
      holder.header.setTextSize(this.getTextSize(4));
      holder.name.setTextSize(this.getTextSize(5));
      return convertView;
    }

	private class ViewHolder {
		  ImageView image;
		  TextView header;
		  TextView name;
	}
	/**
	 * 根据初始屏幕得到的每个单位对应的像素。
	 * @param defValue代表的是单位像素（1代表1个单位像素）。
	 */
	private int getTextSize(int defValue){
		int DISPLAY_WIDTH=MainActivity.mDisplayWidth;
		int DISPLAY_HENGHT=MainActivity.mDisplayHeight;
		int DISPLAY_WEIGHT=(DISPLAY_HENGHT>DISPLAY_WIDTH?DISPLAY_HENGHT:DISPLAY_WIDTH);
		// The larger screen side cancels out, leaving a factor of 1/0.27, about 3.70, for any
		// nonzero size: 4 gives 14.8, truncated to 14. If both sides are 0, the division is 0/0.0,
		// which is NaN, and the cast yields 0.
		return (int) (defValue*(float)(DISPLAY_WEIGHT/(DISPLAY_WEIGHT*0.27)));
	}
	
	private void setSection(LinearLayout header, String label) {
		TextView text = new TextView(context);
		header.setBackgroundColor(0xFFAABBCC);
		text.setTextColor(Color.WHITE);
		text.setText(StringUtil.cn2py(label).toUpperCase().substring(0, 1));
		text.setTextSize(20);
		text.setPadding(5, 0, 0, 0);
		text.setGravity(Gravity.CENTER_VERTICAL);
		header.removeAllViews();
		header.addView(text);
	}
	public void setCurrentID(int t){
		this.currentID=t;
	}

	@Override
	public int getPositionForSection(int i) {//传入int类型A的ASCII码值65，返回int类型的排序值
		// Section code 35 maps to the first row before any name is checked.
		if(i==35){
			return 0;
		}
		// Linear scan that returns the first row whose uppercase pinyin initial equals the char
		// code i, so 66 matches the first name starting with B; it returns -1 when no name has
		// that initial.
		for(int j=0;j<stringArray.size();j++){
			String item = stringArray.get(j);
			char firstChar=StringUtil.cn2py(item).toUpperCase().charAt(0);
			if(firstChar==i){
				return j;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
         return 0;  
	}

	@Override
	public Object[] getSections() {
		return null;
	}
    
}
