/*
 * A ViewPager that tells a drag from a tap. dispatchTouchEvent records the finger's X on down and
 * on each move, and on up sets isMove when the last move ended more than 40 px from the start.
 * getIsMove exposes that flag until the next down resets it. Every event still goes to the normal
 * pager dispatch, and an IllegalArgumentException from the pager's intercept or touch handling is
 * caught and treated as not handled.
 */
package cn.DalviTo.Tool;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager{
	private Context context;
	private int downX=0,upX=0;
	private boolean isInMove=false,isMove=false;
	
	public MyViewPager(Context context)
	{
		super(context);
		this.context=context;
	}
	public MyViewPager(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context=context;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		boolean re=false;
		try {//捕获异常
			re=super.onInterceptTouchEvent(arg0);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			re=false;
		}
		return re;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) 
	{
		boolean re=true;
		//取消事件直接消费，不交给父类处理
		if (arg0.getAction() == MotionEvent.ACTION_CANCEL)
		{
			re = true;
		} else 
		{
			try {//捕获异常
				re=super.onTouchEvent(arg0);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
				re=false;
			}
		}
		return re;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		boolean re=false;
		switch (ev.getAction()) 
		{
	        case MotionEvent.ACTION_DOWN:
	        	try {
	        		downX=(int) ev.getX(); //移动坐标的起点位置
	        	}catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
	        	isInMove=false;
	        	isMove=false;
	        	break;  
	        case MotionEvent.ACTION_MOVE:
	        	isInMove=true;
	        	try { 
	        		upX=(int) ev.getX();//移动坐标的结束位置
	        	}catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
	        	break;  
	        case MotionEvent.ACTION_UP:
	        	if(isInMove)
	        	{
	        		// Example: down at x 100 and last move at x 150 gives 50, which is above 40,
	        		// so it counts as a move; a tap with no move event never reaches this test.
	        		if(downX-upX>40||upX-downX>40)//得到手指的最后移动长度以判断是否在移动状态
	        		{
	        			isMove=true;
	        		}
	        	}
	        	break;
	    }  
		re =super.dispatchTouchEvent(ev);
		return re;  
	}

	public boolean getIsMove() {
		return isMove;
	}
	
}
