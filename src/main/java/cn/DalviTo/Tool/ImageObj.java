/*
 * Draws a draggable marker for a color picker on top of a Button. When isAlphaChange is set and
 * both background sizes are positive, onDraw first paints a white drawable stretched to
 * width×hight at alpha mAlpha. It then paints the marker drawable centred on (mBmpX, mBmpY). None
 * of the setters call invalidate, so the caller must trigger a redraw before a change shows.
 */
package cn.DalviTo.Tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import cn.DalviTo.com.R;

//该类用于显示颜色选择器中移动的按钮图像并处理按钮图像的位置
public class ImageObj extends Button {
	
	//定义按钮图形的坐标
	private int mBmpX = 50;
	private int mBmpY = 50;
	//定义按钮图形的背景透明度
	private int mAlpha;
	//定义按钮图形的背景宽和高，用于计算当前按钮的位置
	private int width,hight;
	
	//定义进入移动模式标志
	private boolean isAlphaChange=false;
	
	public ImageObj(Context context) {
		super(context);
	}
	
	public ImageObj(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageObj(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Resources r = this.getContext().getResources();
		//如果进行移动模式，则为移动后的图形设置背景
		if(isAlphaChange&&width>0&&hight>0)
		{
			// The size check matters because Bitmap.createBitmap throws on a zero or negative
			// width or height, and both fields stay 0 until their setters run.
			Drawable drawable1 = r.getDrawable(R.drawable.main_white);
			Bitmap bmp1 = drawableToBitmap(drawable1,width,hight);
			Paint paint1 = new Paint();
			paint1.setAlpha(mAlpha);
			canvas.drawBitmap(bmp1, 0, 0, paint1);
		}
		//设置移动按钮
		Drawable drawable = r.getDrawable(R.drawable.main_palette_child);
		Bitmap bmp = drawableToBitmap(drawable,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		// Shifting by half the bitmap puts the marker's centre on the stored point: a 30 px wide
		// marker with mBmpX 50 is drawn from x 35.
		int bmpx = mBmpX - bmp.getWidth() / 2;
		int bmpy = mBmpY - bmp.getHeight() / 2;
		canvas.drawBitmap(bmp, bmpx, bmpy, null);
	}
	
	//用于将选择图片的drawable转化为Bitmap
	public static Bitmap drawableToBitmap(Drawable drawable,int width,int hight) {
        Bitmap bitmap = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the whole bitmap makes the drawable scale to fill it, so the
        // background is stretched to the requested size instead of drawn at its intrinsic size.
        drawable.setBounds(0, 0, width, hight);
        drawable.draw(canvas);
        return bitmap;
    }
	//使用setBmpAplah设置移动后图片的透明度
	public void setBmpAplah(int alpha)
	{
		// Used as the Paint alpha for the background, so the range 0 (invisible) to 255 (opaque)
		// applies.
		mAlpha = alpha;
	}
	//使用setIsAlphaChange改变图形的显示方式
	public void setIsAlphaChange(boolean ischange) {
		isAlphaChange = ischange;
	}
	//使用setBmpX设置按钮图形的X坐标
	public void setBmpX(int x)
	{
		mBmpX = x;
	}
	//使用setBmpY设置按钮图形的Y坐标
	public void setBmpY(int y)
	{
		mBmpY = y;
	}
	
	//使用setImageWidth设置按钮图形的背景宽度
	public void setImageWidth(int width)
	{
		this.width=width;
	}
	//使用getImageWidth得到按钮图形的背景宽度
	public int getImageWidth()
	{
		return width;
	}
	//使用setImageHeight设置按钮图形的背景高度
	public void setImageHeight(int height)
	{
		this.hight=height;
	}
	//使用getImageHeight得到按钮图形的背景高度
	public int getImageHeight()
	{
		return hight;
	}
}
