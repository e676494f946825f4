/*
 * Plain holder for one action: a name, a type, an ID and raw control bytes, plus three condition
 * lists. Callers fill the condition lists through the getters, which return the stored lists
 * rather than copies.
 */
package cn.DalviTo.Tool;

import android.content.Context;

import java.util.ArrayList;

//动作数据类，用于存储如右背景连接到左边的过程中的动作数据
public class Main_Addsence_Action {
	
	//记录动作所对应的设备名及动作ID
	private String action_name="";
	private int action_type=0,action_id=0;
	//传递的控制数据
	private byte[] action_data=null;
	//用于记录该过关联的条件以供执行决策
	private ArrayList<byte[]> conditionList = new ArrayList<byte[]>();
	private ArrayList<Integer> conditionIDs = new ArrayList<Integer>();
	private ArrayList<String> conditionNames = new ArrayList<String>();
	
	/**
	 * The context is not kept; all fields start as an empty string, zero, null or empty lists.
	 */
	public Main_Addsence_Action(Context context)
	{
		
	}
	//设置和得到储存的设备名
	public void setActionName(String name)
	{
		action_name=name;
	}
	public String getActionName()
	{
		return action_name;
	}
	//设置和得到动作类型
	public void setActionType(int type)
	{
		action_type=type;
	}
	public int getActionType()
	{
		return action_type;
	}
	//设置和得到动作ID
	public void setActionID(int id)
	{
		action_id=id;
	}
	public int getActionID()
	{
		return action_id;
	}
	//设置和得到动作数据
	public void setActionData(byte[] data)
	{
		// Stores the given array itself, so later changes the caller makes to it show up here.
		action_data=data;
	}
	public byte[] getActionData()
	{
		return action_data;
	}
	//得到该动作响应的条件列表
	public ArrayList<byte[]> getConditions()
	{
		return conditionList;
	}
	public ArrayList<Integer> getConditionIDs()
	{
		return conditionIDs;
	}
	public ArrayList<String> getConditionNames()
	{
		return conditionNames;
	}
}
