/*
 * A plain ListView subclass that lets layouts name its own type; all three constructors only pass
 * their arguments on to ListView.
 */
package cn.DalviTo.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView of the settings-style lists. Its rounded look comes from the layout (style
 * CornerListView_style and the corner_list_bg backgrounds); the class adds no behaviour.
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	/**
	 * This is the constructor used when the view is inflated from XML.
	 */
	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
