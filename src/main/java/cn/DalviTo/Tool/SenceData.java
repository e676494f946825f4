/*
 * Holds the condition data a bubble window shows, with type as the code of the kind shown and one
 * field per kind. The byte arrays start zero-filled at 21, 3 and 6 bytes, and the setters replace
 * them with arrays of any length.
 */
package cn.DalviTo.Tool;

//气泡数据类，用于存储当前气泡窗口所显示的条件内容
public class SenceData {
	//存储当前气泡窗口所显示四个类型数据
	private byte[] ac_data= new byte[21];
	private byte[] ht_data= new byte[3];
	private byte[] light_data= new byte[6];
	private int socket_power = 0;
	//所显示的类型代码
	private int type=0;
	//获得与设置方法
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type=type;
	}
	public byte[] getHTData()
	{
		return ht_data;
	}
	public void setHTData(byte[] data)
	{
		ht_data=data;
	}
	public byte[] getLitData()
	{
		return light_data;
	}
	public void setLitData(byte[] data)
	{
		light_data=data;
	}
	public byte[] getACData()
	{
		return ac_data;
	}
	public void setACData(byte[] data)
	{
		ac_data=data;
	}
	public int getSocketState()
	{
		return socket_power;
	}
	public void setSocketState(int state)
	{
		socket_power=state;
	}
}
