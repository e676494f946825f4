/*
 * A scene bubble: a RelativeLayout holding one white single-line label at its bottom centre. It
 * also carries the data a scene needs: device IDs, types and control bytes, action modules, start
 * and delay times, a command ID, and its start and delete buttons. Every constructor builds the
 * same label, so setText and getText work whichever one is used. The setters store the lists and
 * arrays they are given and the getters return the stored objects, so a caller that changes a
 * returned list changes this bubble's data.
 */
package cn.DalviTo.Tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

//该类主要根据不同的窗口设置不同的背景，并设置相应数据接口
public class SenceButton extends RelativeLayout{
	
	//定义与情景模式进入和删除有关的按钮
	private Button startBtn,delBtn;
	//定义底框是否处于抖动状态的标记
	private boolean isLongClick=false;
	//定义能存储每个情景动作所需数据的列表
	private ArrayList<byte[]> divData=new ArrayList<byte[]>();
	//记录设备内部控制数据、数据类型及设备ID
	private ArrayList<byte[]> itemData=new ArrayList<byte[]>();
	/**
	 * itemData, itemType and itemID are separate lists, set and read independently; nothing here
	 * keeps their lengths matched.
	 */
	private ArrayList<Integer> itemType=new ArrayList<Integer>();
	private ArrayList<Integer> itemID=new ArrayList<Integer>();
	//用于存储右侧侧边栏所添加的模块的列表
	private ArrayList<Main_Addsence_Action> mActions = new ArrayList<Main_Addsence_Action>();
	//记录当前情景是否已启动
	private boolean isStart=false;
	//定义情景模式开始的条件
	private int[] startTime=new int[4];
	//定义气泡的背景ID
	private int bgID;
	//定义当前情景模式框的ID定义当前情景模式还未执行的ID数
	private int id;
	//定义当前情景具有的延时信息
	private int[] delayTime=new int[3];
	//定义当前情景的命令ID
	private byte[] cmdID=new byte[5];
	//记录情景气泡内文字内容
	private TextView textView;
	Paint paint;
	public SenceButton(Context context) {
		super(context);
		textView=new TextView(context);
		// Size 11 is in scaled pixels, the default unit of setTextSize; setSingleLine keeps a long
		// scene name from wrapping inside the bubble.
		textView.setTextSize(11);
		textView.setTextColor(Color.rgb(255, 255, 255));
		textView.setSingleLine();
		textView.setPadding(10,0,10,0);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is the value of RelativeLayout.TRUE, so the label is pinned to the bottom edge and
		// centred horizontally; the 5 px bottom margin keeps it off the edge.
		params.addRule(ALIGN_PARENT_BOTTOM,-1);
		params.addRule(CENTER_HORIZONTAL, -1);
		params.setMargins(10,0,10,5);
		this.addView(textView, params);
	}
	public SenceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textView=new TextView(context);
		textView.setTextSize(11);
		textView.setTextColor(Color.rgb(255, 255, 255));
		textView.setSingleLine();
		textView.setPadding(10,0,10,0);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM,-1);
		params.addRule(CENTER_HORIZONTAL, -1);
		params.setMargins(10,0,10,5);
		this.addView(textView, params);
	}
	public SenceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textView=new TextView(context);
		textView.setTextSize(11);
		textView.setTextColor(Color.rgb(255, 255, 255));
		textView.setSingleLine();
		textView.setPadding(10,0,10,0);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM,-1);
		params.addRule(CENTER_HORIZONTAL, -1);
		params.setMargins(10,0,10,5);
		this.addView(textView, params);
	}
	//使用setText设置情景气泡内的内容
	public void setText(String text)
	{
		if(textView!=null)
		{
			textView.setText(text);
		}
	}
	
	//使用getText得到情景气泡内的内容
	public String getText()
	{
		String text="";
		if(textView!=null)
		{
			// The label's text is read back as a String; the empty string is returned when there
			// is no label.
			text=(String) textView.getText();
		}
		return text;
	}
	
	//使用getStartBtn得到右上角启动按钮
	public Button getStartBtn()
	{
		// Null until setSrartBtn is called; the same holds for delBtn and setDelBtn.
		return startBtn;
	}
	
	//使用setSrartBtn设置右上角启动按钮
	public void setSrartBtn(Button btn)
	{
		startBtn=btn;
	}
	
	//使用getDelBtn得到右上角删除按钮
	public Button getDelBtn()
	{
		return delBtn;
	}
	
	//使用setDelBtn设置右上角删除按钮
	public void setDelBtn(Button btn)
	{
		delBtn=btn;
	}
	//getIsLongClick返回当前按钮的震动状态标志
	public boolean getIsLongClick()
	{
		// Only stores the flag; nothing here starts or stops any shaking animation.
		return isLongClick;
	}
	//setLongClick改变当前按钮的震动状态
	public void setLongClick(boolean islongclick)
	{
		isLongClick=islongclick;
	}
	//使用setDivData设置动作数据
	public void setDivData(ArrayList<byte[]> divdata)
	{
		divData=divdata;
	}
	//使用getDivData得到动作数据
	public ArrayList<byte[]> getDivData()
	{
		return divData;
	}
	//使用setID设置情景模式框的ID
	public void setID(int id)
	{
		this.id=id;
	}
	//使用getID得到情景模式框的ID
	public int getID()
	{
		return id;
	}
	//使用setBGID设置气泡的背景ID
	public void setBGID(int bgid)
	{
		this.bgID=bgid;
	}
	//使用getBGID得到气泡的背景ID
	public int getBGID()
	{
		return bgID;
	}
	//使用getItmeType得到内部控制数据类型
	public ArrayList<Integer> getItmeType()
	{
		return itemType;
	}
	
	//使用setType设置内部控制数据类型
	public void setType(ArrayList<Integer> type)
	{
		itemType=type;
	}
	//使用getItemData得到设备内部控制状态数据
	public ArrayList<byte[]> getItemData()
	{
		return itemData;
	}
	
	//使用setItemData设置设备内部控制状态数据
	public void setItemData(ArrayList<byte[]> data)
	{
		itemData=data;
	}
	//使用getItemIDs得到设备ID
	public ArrayList<Integer> getItemIDs()
	{
		return itemID;
	}
	
	//使用setItemIDs设置设备ID
	public void setItemIDs(ArrayList<Integer> data)
	{
		itemID=data;
	}
	
	//使用getSenceIsStart得到是否启动状态
	public boolean getSenceIsStart()
	{
		return isStart;
	}
	
	//使用setSenceIsStart设置是否启动状态
	public void setSenceIsStart(boolean isstart)
	{
		isStart=isstart;
	}
	
	//使用getSenceStartTime得到启动时间信息
	public int[] getSenceStartTime()
	{
		return startTime;
	}
	
	//使用setSenceStartTime设置启动时间信息
	public void setSenceStartTime(int[] time)
	{
		// The start time holds four values by default and the delay time three, both zero-filled
		// until replaced; these setters accept arrays of any length.
		startTime=time;
	}
	//使用getCmdID得到命令ID
	public byte[] getCmdID()
	{
		// Five zero bytes until setCmdID replaces the array.
		return cmdID;
	}
	
	//使用setCmdID设置命令ID
	public void setCmdID(byte[] cmdid)
	{
		cmdID=cmdid;
	}
	
	//使用getSenceDelayTime得到当前情景的延时信息
	public int[] getSenceDelayTime()
	{
		return delayTime;
	}
	
	//使用setSenceDelayTime设置延时信息
	public void setSenceDelayTime(int[] time)
	{
		delayTime=time;
	}
	
	//使用getSenceActions得到内部控制模块的列表
	public ArrayList<Main_Addsence_Action> getSenceActions()
	{
		// There is no setter for the action list, so callers add and remove modules through this
		// returned list.
		return mActions;
	}
	
}
