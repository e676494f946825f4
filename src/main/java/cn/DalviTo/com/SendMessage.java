/*
 * Builds fixed-layout binary command frames and hands each one to the shared TCP client held in
 * Main_HomePage. Each method fills a byte array that starts with 0xee and 'D', stores the array
 * length minus 7 as a length (one byte at index 5, or four big-endian bytes at 2-5 in
 * sendFileData), and ends with a checksum byte holding the sum of every byte from index 2 up to
 * the one before it. Some frames also carry an inner sub-checksum, which must be written before
 * the outer sum because the outer sum covers it. Frames that ask for a reply embed
 * Main_HomePage.IPADDRESS and NATIVEPORT. Each method then wraps its frame in a one-element list,
 * sets the static Main_HomePage.isResend flag and calls TcpCilent.send; some first check
 * Main_HomePage.isConnect and drop the frame when it is false.
 */
package cn.DalviTo.com;

import android.graphics.Color;

import cn.DalviTo.Tool.Main_Addsence_Action;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Holds only static builders and keeps no fields, so all shared state (connection flag, resend
 * flag, local address and port, client) lives in Main_HomePage.
 */
public class SendMessage {

	/**
	 * 发送U盘或SD卡的按键命令
	 * @param count 命令值
	 * @param id 音乐盒ID 高八位 低八位
	 */
	public static void sendUSBorSDBtnCMD(int count, int id) {
		// 25 bytes, so byte 5 is 18. Bytes 6-9 are 2,5,2,1 and the 16-bit id goes in high byte
		// then low byte at 14-15 (id 300 gives 1 and 44). Byte 19 is the body length, 3, counting
		// body bytes 20-22. Byte 23 is the sub-checksum and byte 24 the frame checksum.
		byte[] bs1={
				(byte)0xee,68,0,0,0,18,//数据的头
				2,5,2,1,
				0,0,0,0,
				(byte)(id/256),(byte)(id%256),(byte)0xff,85,//设备ID 和 主类型
				0,3,1,//子类型  主体长度  主体内容
				5,(byte)count,
				0,//子校验
				0,
		};
		// The sub-checksum is the length byte plus the body; byte 23 is still 0, so adding it
		// changes nothing. With count 2 it is 3+1+5+2 = 11. It has to be set before the loop
		// below, because that loop sums index 23 too.
		bs1[23]=(byte)(bs1[19]+bs1[20]+bs1[21]+bs1[22]+bs1[23]);
		
		// Adds bytes 2..23 into the last byte, which starts at 0. The compound += narrows back to
		// byte, so the total wraps mod 256. 0xff is stored as -1 but adds the same as 255 would.
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[24] += bs1[i];
		}
   	    // Every sender passes a single-frame list and overwrites the shared isResend flag just
   	    // before sending. This one sends without checking isConnect.
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 调节音乐盒的音量
	 * @param addorsub 加或减
	 * @param id 调节的音量的音乐盒ID
	 */
	public static void sendChangeVol(int addorsub, int id) {
		// Same envelope as sendUSBorSDBtnCMD, but with a four-byte body at 20-23 (length byte 4).
		// The array becomes 26 bytes, byte 5 becomes 19 and the sub-checksum moves to index 24.
		byte[] bs1={
				(byte)0xee,68,0,0,0,19,//数据的头
				2,5,2,1,//都是不变的
				0,0,0,0,
				(byte)(id/256),(byte)(id%256),(byte)0xff,85,//这里是设备ID和主类型
				0,4,1,//子类型  主体长度  主体内容
				3,1,(byte)addorsub,
				0,//子校验
				0,
		};
		// Computes 4+1+3+1+addorsub; for addorsub 1 that is 10. The frame checksum therefore moves
		// to index 25.
		bs1[24]=(byte)(bs1[19]+bs1[20]+bs1[21]+bs1[22]+bs1[23]);
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[25] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	 	Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 控制音乐盒的开关
	 * @param onOroff 开关状态
	 * @param id 调节的音乐盒模块ID
	 */
	public static void sendHostOnOrOff(int onOroff, int id) {
		// The body is 1,1,onOroff. Byte 23 stays 0 unless one of the branches below fills it.
		byte[] bs1={
				(byte)0xee,68,0,0,0,18,//数据的头
				2,5,2,1,
				0,0,0,0,
				(byte)(id/256),(byte)(id%256),(byte)0xff,85,//这里是设备ID和主类型
				0,3,1,//子类型  主体长度  主体内容
				1,(byte)onOroff,
				0,//子校验
				0,
		};
		// 6 and 7 equal 3+1+1+onOroff for onOroff 1 and 2, the same sum the other sub-checksums
		// use. Any other onOroff leaves byte 23 at 0.
		if (onOroff==1) {
			bs1[23]=6;
		}else if (onOroff==2) {
			bs1[23]=7;
		}
		
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[24] += bs1[i];
		}
   	 ArrayList<byte[]> list=new ArrayList<byte[]>();
   	 list.add(bs1);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 发送插座的信息
	 * @param state
	 * @param id
	 */
	public static void sendSocketData(int state, int id) {
		// A shorter frame without the 0xff,85 part: bytes 6-9 are 2,3,4,1, the id is at 14-15,
		// state at 16, byte 17 is zero and the checksum is at 18 (19 bytes, length 12).
		byte[] bs1={
				(byte)0xee,68,0,0,0,12,//数据的头
				2,3,4,1,
				0,0,0,0,
				(byte)(id/256),(byte)(id%256),//这里是设备ID
				(byte)state,0,
				0,
		};
		
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[18] += bs1[i];
		}
   	 ArrayList<byte[]> list=new ArrayList<byte[]>();
   	 list.add(bs1);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
		
	/**
	 * 发送静音或者取消
	 * @param onOroff 静音状态
	 * @param id 调节的音乐盒ID
	 */
	public static void sendHostMute(int onOroff, int id) {
		// The body is 1,3,10,onOroff with length byte 4. The sub-checksum at 24 is filled in
		// below.
		byte[] bs1={
				(byte)0xee,68,0,0,0,19,//数据的头
				2,5,2,1,
				0,0,0,0,
				(byte)(id/256),(byte)(id%256),(byte)0xff,85,//这里是设备ID和主类型
				0,4,1,//子类型  主体长度  主体内容
				3,10,(byte)onOroff,
				(byte)0,//子校验
				0,
		};
		// 18 and 19 are 4+1+3+10 plus onOroff 0 or 1, matching the sum rule. Other onOroff values
		// leave byte 24 at 0.
		if (onOroff==0) {
			bs1[24]=18;
		}else if (onOroff==1) {
			bs1[24]=19;
		}
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[25] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
			Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 调节音量
	 * @param id
	 * @param value
	 */
	public static void sendHostVol(int id, int value) {
		// A five-byte body (1,3,1,1,value at 20-24) makes the frame 27 bytes. The sub-checksum is
		// at 25 and the frame checksum at 26.
		byte[] bs1={
				(byte)0xee,68,0,0,0,20,//数据的头
				2,5,2,1,//都是不变的
				0,0,0,0,
				(byte)(id/256),(byte)(id%256),(byte)0xff,85,//这里是设备ID和主类型
				0,5,1,//子类型  主体长度  主体内容
				3,1,1,(byte)value,
				0,//子校验
				0,
		};
		// Adds length byte 19 and body bytes 20-24; the order they are listed in does not change
		// the sum. For value 20 it is 5+1+3+1+1+20 = 31.
		bs1[25]=(byte)(bs1[19]+bs1[24]+bs1[20]+bs1[21]+bs1[22]+bs1[23]);
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[26] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
			Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 来源使用
	 * @param id
	 * @param count
	 */
	public static void sendHostInput(int id, int count) {
		// Here the sub-checksum is written inline as count+6, which is 3+1+2+count. Count 4 gives
		// 10. It must be kept in step with bytes 19-22 if the body changes.
		byte[] bs1={
				(byte)0xee,68,0,0,0,18,//数据的头
				2,5,2,1,
				0,0,0,0,
				(byte)(id/256),(byte)(id%256),(byte)0xff,85,//这里是设备ID和主类型
				0,3,1,//子类型  主体长度  主体内容
				2,(byte)count,
				(byte)(count+6),//子校验
				0,
		};
		
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[24] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
			Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	/**
	 * 获取音乐盒的数据
	 * @param id
	 */
	public static void sendGetHostData(int id) {
		// The query frame is 13 bytes: 6,5,2,1, then the id directly at 10-11 with no zero padding
		// before it, then the checksum at 12.
		byte[] bs1={
				(byte)0xee,68,0,0,0,6,//数据的头
				6,5,2,1,
				(byte)(id/256),(byte)(id%256),//这里是设备ID
				0,
		};
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[12] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
			Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	/**
	 * 发送照明按键数据
	 * @param btntype
	 * @param state
	 * @param id
	 */
	public static void sendLightpower(int btntype,int state, int id,int Litstate) {
		// Splits the id into high and low bytes; id 1000 gives 3 and 232.
		int high = id/256;
		int low = id%256;
		// 22 bytes: btntype in byte 7, state at 14, a fixed 1 at 16, the id at 17-18, Litstate at
		// 20 and the checksum at 21.
		byte[] b1={
				(byte)0xee,68,0,0,0,15,//数据包头
				2,(byte) btntype,5,1, //设备类型，按钮类型，系统小类，系统中类。
				0,0,0,0,
				(byte) state,0,           //开或者关
				1,(byte) high,(byte) low,0,(byte) Litstate,
				0,
		};
		for (int i = 2; i < b1.length-1; i++) {
			b1[21] += b1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(b1);
   	    // When isConnect is false, the frame is built but not sent, and isResend keeps its
   	    // previous value.
   	    if (Main_HomePage.isConnect) {
   	 		Main_HomePage.isResend=false;
   	 		Main_HomePage.TcpCilent.send(list);
		}
	}
	
	/**
	 * 调节灯的色彩
	 * @param btntype
	 * @param id
	 * @param bre
	 * @param color
	 */
	public static void sendLightColor(int btntype ,int id,int bre,int color,int white) {
		int high = id/256;
		int low = id%256;
		// 30 bytes: brightness at 14, then the red, green and blue channels (0-255 each) that
		// Color.red/green/blue extract from the ARGB int, white at 18, a 1 at 20, the id at 21-22,
		// five 0xee fill bytes at 24-28 and the checksum at 29.
		byte[] b1={
				(byte)0xee,68,0,0,0,23,         //数据包头
				2,(byte) btntype,6,1,  //设备类型，按钮类型，系统小类，系统中类。
				0,0,0,0,
				(byte) bre,
				(byte) Color.red(color),
				(byte) Color.green(color),
				(byte) Color.blue(color),
				(byte) white,
				0,1,(byte) high,(byte) low,
				0,(byte) 0xee,(byte) 0xee,(byte) 0xee,(byte) 0xee,(byte) 0xee,
				0,
		};
		
		for (int i = 2; i < b1.length-1; i++) {
			b1[29] += b1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(b1);
   	    // Unlike sendLightpower, this sets isResend to true before sending.
   	    if (Main_HomePage.isConnect) {
   	    	  Main_HomePage.isResend=true;
   	    	  Main_HomePage.TcpCilent.send(list);
		}
	}
	/**
	 * 灯光自动切换
	 * @param btntype
	 * @param time
	 * @param id
	 */
	public static void lightAutoChangeTime(int btntype,int time,int id) {
		int high=id/256;
		int low=id%256;
		// 24 bytes: the id at 14-15, then time as one byte at 16, so values above 255 keep only
		// their low 8 bits. Byte 17 is zero and five 0xee fill bytes sit at 18-22.
		byte[] b1={
				(byte)0xee,68,0,0,0,17,         //数据包头
				2,(byte) btntype,19,1,  //设备类型，按钮类型，系统小类，系统中类。
				0,0,0,0,
				(byte) high,(byte) low,     (byte) time,//切换时间
				0,(byte) 0xee,(byte) 0xee,(byte) 0xee,(byte) 0xee,(byte) 0xee,
				0,
		};
		
		// 校验和写在下标23
		for (int i = 2; i < b1.length-1; i++) {
			b1[23] += b1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(b1);
   	    if (Main_HomePage.isConnect) {
   	    	Main_HomePage.isResend=false;
   	    	Main_HomePage.TcpCilent.send(list);
		}
	}
	
	/**
	 * 灯光闪烁
	 * @param btntype
	 * @param type
	 * @param id
	 */
	public static void lightFlickerData(int btntype,int type,int id,int time,int isopen) {
		int high=id/256;
		int low=id%256;
		// 20 bytes: the caller's type fills byte 8, the id sits at 14-15, bytes 16-18 stay zero
		// and the checksum is at 19.
		byte[] b1={
				(byte)0xee,68,0,0,0,13,         //数据包头
				2,(byte) btntype,(byte) type,1,//设备类型，按钮类型，系统小类，系统中类。
				0,0,0,0,
				(byte) high,(byte) low, 0,0,0,
				0,
		};
		
		for (int i = 2; i < b1.length-1; i++) {
			b1[19] += b1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(b1);
   	    if (Main_HomePage.isConnect) {
   	    	Main_HomePage.isResend=false;
   	    	Main_HomePage.TcpCilent.send(list);
		}
	}
	
	
	public static void sendACData(int[] value,int cmd,int fun,int btnID,int zigbeeid){
		
		// 36 bytes: btnID at 10-11, then an inner packet at 12-30 (22,2,16, value[12] low byte
		// first, value[8], value[9] minus 16, value[10], value[11] twice, cmd, fun). Its checksum
		// is at 31, then 8 and big-endian zigbeeid at 32-34, and the frame checksum at 35. value
		// needs at least 13 entries.
		byte[] bs1={
				(byte)0xee,(byte)'D',0,0,0,29, //数据头
				1,3,1,1,
				(byte)(btnID/256),(byte)(btnID%256), //设备ID
				22,2,16,(byte)(value[12]%256),(byte)(value[12]/256),
				(byte)value[8],(byte)(value[9]-16),(byte)value[10],
				(byte)value[11],0,(byte)value[11],0,0,0,
				(byte) cmd,(byte)fun,0,0,0,
				0,         //子校验和
				8,(byte)(zigbeeid/256),(byte)(zigbeeid%256),0,
		};
		
		// i runs from 12 to length-6 = 30, so only the inner packet is summed and the zigbee
		// trailer is left out. This must run before the frame sum, which includes index 31.
		for (int i = 12; i < bs1.length-5; i++) {
			bs1[31] += bs1[i];
		}
		
		for(int i = 2;i<bs1.length-1;i++){
			bs1[bs1.length-1] += bs1[i];
		}
		
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	    // Logs the finished frame with both checksums in place.
   	    printData(bs1, bs1.length, "发送的数据是:");
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	
	/**
	 * Prints each byte as an unsigned decimal, because & 0xff turns -18 back into 238, with a
	 * space after each one, then appends the string to text. len must not exceed bytes.length.
	 */
	private static void printData(byte[] bytes,int len,String text){
		String str = "";
   		for(int i = 0;i<len;i++){
   			str+=((int)bytes[i]&0xff)+" ";
   		}
   		text+=str;
   		System.out.println(text);
	}
	
	
	/**
	 * 电视命令
	 * @param id
	 * @param model
	 * @param index
	 * @param zigbeeid
	 */
	public static void sendTVCmd(int id,int model,int index,int zigbeeid){
		
		// Byte 5 starts at 0 and is set in the loop below. The inner packet 22,1,4,3, model (low
		// byte first) and index fills 12-18. Its checksum is at 19 (length-5), then 8 and zigbeeid
		// at 20-22, and the frame checksum at 23.
		byte[] bs1={
				(byte) 0xee,(byte) 'D',0,0,0,0,  //数据包头
				1,4,1,1,
				(byte) (id/256),(byte)(id%256),   //设备ID
				22,1,4,3,(byte) (model%256),(byte) (model/256),(byte) index,
				0,                                                      //子校验和
				8,(byte) (zigbeeid/256),(byte) (zigbeeid%256),0,};
    	// Sums indices 12..18 into index 19, before the frame loop reads it.
    	for (int i = 12; i < bs1.length-5; i++) {
			bs1[bs1.length-5] += bs1[i];
		}
    	for (int i = 2; i < bs1.length-1; i++) {
			// Setting the length inside the loop works because the first pass (i = 2) writes 24-7
			// = 17 before the loop reaches i = 5 and adds it. Later passes rewrite the same value.
			bs1[5] =  (byte) (bs1.length - 7);
			bs1[bs1.length-1] += bs1[i];
		}
    	
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
   		System.out.println("sendmessage");
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	public static void sendBusTVCmd(int index,int zigbeeid){
		
		// 13 bytes: 1,7,5 at 6-8, index at 9, big-endian zigbeeid at 10-11 and the checksum at 12.
		// With index 3 and zigbeeid 0x0102, the checksum is 6+1+7+5+3+1+2 = 25.
		byte[] bs1={
				(byte) 0xee,(byte) 'D',0,  0,0, 0,  //数据包头
					1,7,5,
					(byte) index,
					(byte) (zigbeeid/256),(byte)(zigbeeid%256),0,};
    	for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length- 7);
			bs1[bs1.length-1] +=  bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	/**
	 * 小机顶盒
	 * @param index
	 * @param zigbeeid
	 */
	public static void sendMiBoxCmd(int index,int zigbeeid){
		
		// Same 13-byte layout as sendBusTVCmd, with byte 8 = 2.
		byte[] bs1={
				(byte) 0xee,(byte) 'D',0,  0,0, 0,  //数据包头
				1,7,2,
				(byte) index,
				(byte) (zigbeeid/256),(byte)(zigbeeid%256),0,
		};
    	for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length-7);
			bs1[bs1.length-1] +=  bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	/**
	 * 机顶盒
	 * @param index
	 * @param zigbeeid
	 */
	public static void sendAppleTVCmd(int index,int zigbeeid){
		// Same layout as sendBusTVCmd, with byte 8 = 1.
		byte[] bs1={
				(byte) 0xee,(byte) 'D',0,0,0,0,  //数据包头
				1,7,1,
				(byte) index,
				(byte) (zigbeeid/256),(byte)(zigbeeid%256),0,
		};
    	for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length- 7);
			bs1[bs1.length-1] +=  bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	/**
	 * DVD
	 * @param id
	 * @param index
	 * @param zigbeeid
	 */
	public static void sendDVDCmd(int id,int index,int zigbeeid){
		
		// 16 bytes: 1,1,3,1, the id at 10-11, index at 12, zigbeeid at 13-14 and the checksum at
		// 15 (length 9). There is no inner checksum, unlike sendTVCmd.
		byte[] bs1={
				(byte) 0xee,'D',0,  0,0, 0,  //数据包头
				1,1,3,1,
				(byte) (id/256),(byte)(id%256), //设备ID
				(byte) index,
				(byte) (zigbeeid/256),(byte)(zigbeeid%256),0,
				};
    	for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length-7);
			bs1[bs1.length-1] +=  bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	/**
	 * 思科
	 * @param index
	 * @param zigbeeid
	 */
	public static void sendCiscoCmd(int index,int zigbeeid){
		
		// Same layout as sendBusTVCmd, with byte 8 = 6.
		byte[] bs1={
				(byte) 0xee,(byte) 'D',0,  0,0, 0,  //数据包头
				1,7,6,
				(byte) index,
				(byte) (zigbeeid/256),(byte)(zigbeeid%256),0,};
    	for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] =  (byte) (bs1.length-7);
			bs1[bs1.length-1] +=  bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	/**
	 * Polycom 
	 * @param index
	 * @param zigbeeid
	 */
	public static void sendPolycomCmd(int index,int zigbeeid){
		
		// Same layout as sendBusTVCmd, with byte 8 = 7.
		byte[] bs1={
				(byte) 0xee,(byte) 'D',0,  0,0, 0,  //数据包头
				1,7,7,
				(byte) index,
				(byte) (zigbeeid/256),(byte)(zigbeeid%256),0,};
    	for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length-7);
			bs1[bs1.length-1] +=  bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	/**
	 * LifeSize 
	 * @param index
	 * @param zigbeeid
	 */
	public static void sendLifeSizeCmd(int index,int zigbeeid){
		
		// Same layout as sendBusTVCmd, with byte 8 = 8.
		byte[] bs1={
				(byte) 0xee,(byte) 'D',0,  0,0, 0,  //数据包头
				1,7,8,
				(byte) index,
				(byte) (zigbeeid/256),(byte)(zigbeeid%256),0,};
    	for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] =  (byte) (bs1.length-7);
			bs1[bs1.length-1] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	/**
	 * Creator 
	 * @param index
	 * @param zigbeeid
	 */
	public static void sendCreatorCmd(int index,int zigbeeid){
		
		// Same layout as sendBusTVCmd, with byte 8 = 4.
		byte[] bs1={
				(byte) 0xee,(byte) 'D',0,  0,0, 0,  //数据包头
				1,7,4,
				(byte) index,
				(byte) (zigbeeid/256),(byte)(zigbeeid%256),0,};
    	for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] =  (byte) (bs1.length-7);
			bs1[bs1.length-1] +=  bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	/**
	 * MOD 
	 * @param index
	 * @param zigbeeid
	 */
	public static void sendModCmd(int index,int zigbeeid){
		
		// Same layout as sendBusTVCmd, with byte 8 = 3.
		byte[] bs1={
				(byte) 0xee,(byte) 'D',0,  0,0, 0,  //数据包头
				1,7,3,
				(byte) index,
				(byte) (zigbeeid/256),(byte)(zigbeeid%256),0,};
    	for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length-7);
			bs1[bs1.length-1] +=  bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	/**
	 * 红外学习
	 * @param id  设备ID
	 * @param index 红外位置
	 * @param zigbeeid
	 */
	public static void IRLearning(int id,int index,int zigbeeid){
		
		// Same layout as sendDVDCmd, except byte 8 is 1 instead of 3.
		byte[] bs1={
				(byte) 0xee,'D',0,  0,0, 0,  //数据包头
				1,1,1,1,
				(byte) (id/256),(byte)(id%256), //设备ID
				(byte) index,
				(byte) (zigbeeid/256),(byte)(zigbeeid%256),0,
		};
    	for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length-7);
			bs1[bs1.length-1] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
   	    
   	 if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	
	
	/**
	 * 删除设备
	 */
	public static void delSer(int id) {
		// 17 bytes: 1,6,2,1, four zero bytes, the id at 14-15. The literal checksum index 16
		// equals length-1.
		byte bs1[]={(byte) 0xee, 'D', 0, 0, 0,0,     //0-5
				       1, 6, 2, 1,        //6-9
				       0, 0, 0, 0,        //10-13
				       (byte) (id / 256), (byte) (id % 256),
				       0};
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length-7);
			bs1[16] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
		
   	    if (Main_HomePage.isConnect) {
	  	    Main_HomePage.isResend=false;
	  		Main_HomePage.TcpCilent.send(list);
	  	}
	}
	
	/**
	 * 获取VNet组数据
	 */
	public static void getVNetData(){
		// 11 bytes with no payload, so the checksum is fixed at 4+3+1+24+1 = 33.
		byte[] message = {
				(byte) 0xee,(byte) 'D',0,0,0,0,
				3,1,24,1,
				0,      
		};
		
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte)(message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		if (Main_HomePage.isConnect) {
		    Main_HomePage.isResend=false;
			Main_HomePage.TcpCilent.send(list);
		}
	}
	
	/**
	 * 添加组数据
	 */
	public static void addVNetData(){
		// Differs from getVNetData only in byte 8 (25), so its checksum is 34.
		byte[] message = {
				(byte) 0xee,(byte) 'D',0,0,0,0,
				3,1,25,1,
				0,      
		};
		
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		if (Main_HomePage.isConnect) {
		    Main_HomePage.isResend=false;
			Main_HomePage.TcpCilent.send(list);
		}
	}
	
	/**
	 * 获取场景个数
	 */
	public static void getSenceNumber(){
		System.out.println("获取场景个数");
		// 17 bytes: 8,1,9,1, then the local IPv4 address at 10-13 and the port at 14-15.
		byte[] message = {
				(byte) 0xee,(byte) 'D',0,0,0,0,
				8,1,9,1,
				0,0,0,0,    //ip地址
				0,0,        //port
				0,
		};   
		// Takes the least significant byte of IPADDRESS first: shift 0 goes to index 10 and shift
		// 24 to index 13.
		for (int i = 0; i < 4; i++) {
			message[10+i] = (byte) ((Main_HomePage.IPADDRESS>>(i*8))&(0xff));
		}
		// The port is big-endian, unlike the address: 8080 becomes 31, 144.
		message[14] = (byte) (Main_HomePage.NATIVEPORT/256);
		message[15] = (byte) (Main_HomePage.NATIVEPORT%256);
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
	    if (Main_HomePage.isConnect) {
	    	  Main_HomePage.isResend=false;
		 	  Main_HomePage.TcpCilent.send(list);
		}
	}
	
	/**
	 * 获取某个场景的数据
	 */
	public static void getSenceData(int senceID){
		// 18 bytes: 8,1,10,1, senceID at 10 (only its low 8 bits are kept), the address at 11-14
		// and the port at 15-16.
		byte[] message = {
				(byte) 0xee,(byte) 'D',0,0,0,0,
				8,1,10,1,
				0, //senceID
				0,0,0,0,    //ip地址
				0,0,        //port
				0,
		};
		message[10] = (byte) senceID;
		for (int i = 0; i < 4; i++) {
			message[11+i] = (byte) ((Main_HomePage.IPADDRESS>>(i*8))&(0xff));
		}
		message[15] = (byte) (Main_HomePage.NATIVEPORT/256);
		message[16] = (byte) (Main_HomePage.NATIVEPORT%256);
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
	    if (Main_HomePage.isConnect) {
	    	 Main_HomePage.isResend=false;
		 	 Main_HomePage.TcpCilent.send(list);
		}
		
	}
	
	/**
	 * 设置或者取消 场景
	 * @param id 设备ID
	 * @param sub
	 * @param type
	 */
	public static void aboutSence(int id, int sub,int type) {
		// 19 bytes: 2,2,7,1, four zero bytes, the id at 14-15, and sub and type at 16-17. It sends
		// regardless of isConnect.
		byte bs1[]={(byte) 0xee, 'D', 0, 0, 0,0,     //0-5
				       2, 2, 7, 1,        //6-9
				       0,0,0,0,           //10-13
				       (byte) (id / 256), (byte) (id % 256),
				       (byte)sub,(byte)type,
				       0};
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length-7);
			bs1[bs1.length-1] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 启动场景
	 */
	public static void startSence(int id) {
		// This 12-byte frame is shared with cancelSence and delSence, which differ only in byte 8
		// (7 here, 8 to cancel, 6 to delete). The scene id is a single byte at 10.
		byte bs1[]={(byte) 0xee, 'D', 0, 0, 0,0,     //0-5
				       8, 1, 7, 1,        //6-9
				       (byte) id,         //10
				       0};
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length-7);
			bs1[bs1.length-1] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
		
	}
	
	/**
	 * 取消启动场景
	 */
	public static void cancelSence(int id) {
		byte bs1[]={(byte) 0xee, 'D', 0, 0, 0,0,     //0-5
			       8, 1, 8, 1,        //6-9
			       (byte) id,         //10
			       0};
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length-7);
			bs1[bs1.length-1] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 删除场景
	 */
	public static void delSence(int id) {
		byte bs1[]={(byte) 0xee, 'D', 0, 0, 0,0,     //0-5
			       8, 1, 6, 1,        //6-9
			       (byte) id,         //10
			       0};
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[5] = (byte) (bs1.length-7);
			bs1[bs1.length-1] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	/**
	 * 开始添加场景
	 */
	public static void addSenceStart(int senceID,String name,int bgID) {
		// 50 bytes, so byte 5 becomes 43: senceID at 10, a 30-byte name field at 11-40, bgID at
		// 41, a zero at 42, the address at 43-46, the port at 47-48 and the checksum at 49.
		byte message[] = {(byte)0xee,(byte)'D',0,0,0,0,
				8,1,1,1,
				(byte) senceID,     //10
				0,0,0,0,0,0,0,0,0,0, //11-20
				0,0,0,0,0,0,0,0,0,0, //21-30
				0,0,0,0,0,0,0,0,0,0, //31-40
				(byte) bgID,        //41
				0,
				0,0,0,0,            //ip地址
				0,0,                //port
				0,
				};
		// If getBytes throws, this zero-filled 30-byte array is what gets copied, so the name
		// field is sent empty.
		byte[] byteText = new byte[30];
		try {
		byteText = name.getBytes("UTF-8");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The name must encode to at most 30 UTF-8 bytes, for example ten CJK characters at three
		// bytes each. A longer name overwrites bgID and the address. More than 39 bytes makes
		// arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(byteText, 0, message, 11, byteText.length);
		for (int i = 0; i < 4; i++) {
			message[43+i] = (byte) ((Main_HomePage.IPADDRESS>>(i*8))&(0xff));
		}
		message[47] = (byte) (Main_HomePage.NATIVEPORT/256);
		message[48] = (byte) (Main_HomePage.NATIVEPORT%256);
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(message);
   	 	
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 添加场景的数据
	 * 
	 * @param senceid
	 * @param senceaction
	 */
	public static void addSenceData(int senceid,
			Main_Addsence_Action senceaction) {
		
		// getActionData must supply at least 33 bytes: 3 are copied to 12-14 and 30 to 31-60. Each
		// entry of getConditions must be a byte array of at least 6 bytes.
		byte[] data = senceaction.getActionData();
		int len = senceaction.getConditions().size();
		
		// The fixed part is 69 bytes plus 6 per condition. With 2 conditions the frame is 81
		// bytes: conditions at 62-73, address at 74-77, port at 78-79 and checksum at 80.
		byte[] message = new byte[69+len*6];
		
		message[0] = (byte)0xee;
		message[1] = (byte)'D';
		// The length field is one byte. 32 conditions give 69+192-7 = 254, the largest that fits;
		// 33 would give 260, which the cast wraps to 4.
		message[5] = (byte) (message.length-7);
		message[6] = 8;
		message[7] = 1;
		message[8] = 2;
		message[9] = 1;
		message[10] = (byte) senceid;
		message[11] = (byte) senceaction.getActionType();
		
		// Bytes 15-28 stay zero between this copy and the action id.
		System.arraycopy(data, 0, message, 12, 3);
		message[29] = (byte) (senceaction.getActionID()/256);
		message[30] = (byte) (senceaction.getActionID()%256);
		
		System.arraycopy(data, 3, message,31, 30);
		
		// The condition count has the same one-byte limit.
		message[61] = (byte) len;
		
		int index = 0;
		
		// 每个条件占6个字节
		if(len>0){
			for(int i = 0;i<len;i++){
				for(int j = 0;j<6;j++){
					// The condition array is refetched on each of the six inner passes. index
					// keeps counting across conditions, so condition i lands at 62+6i.
					data = senceaction.getConditions().get(i);
					message[62+index] = data[j];
					index++;
				}
				
			}
		}
		
		
		for(int i = 0;i<4;i++){
			// length-(7-i) walks from length-7 to length-4, using the same least-significant-first
			// address order as the fixed-size frames.
			message[message.length-(7-i)] = (byte) ((Main_HomePage.IPADDRESS>>(i*8))&(0xff));
		}
		message[message.length-3] = (byte) (Main_HomePage.NATIVEPORT/256);
		message[message.length-2] = (byte) (Main_HomePage.NATIVEPORT%256);
		
		// Byte 5 was already set at the top, so this loop only sums.
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 场景制作结束
	 */
	public static void addSenceOver(int id) {
		// 23 bytes: 8,1,1,3 (addSenceStart uses 8,1,1,1), the id at 10, the address at 11-14, the
		// port at 15-16, five zero bytes and the checksum at 22. Nothing here enforces calling
		// addSenceStart, addSenceData and addSenceOver in that order.
		byte message[] = {(byte)0xee,(byte)'D',0,0,0,0,
				8,1,1,3,
				(byte) id,
				0,0,0,0,      //ip地址
				0,0,          //port
				0,0,0,0,0,
				0,
				};
		for (int i = 0; i < 4; i++) {
			message[11+i] = (byte) ((Main_HomePage.IPADDRESS>>(i*8))&(0xff));
		}
		message[15] = (byte) (Main_HomePage.NATIVEPORT/256);
		message[16] = (byte) (Main_HomePage.NATIVEPORT%256);
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
		
	}
	
	public static void getTimerData() {
		// 11 bytes, command 7,2,4,1, no payload. sendGetTimerData uses the same command bytes and
		// adds the reply address.
		byte message[] = {(byte)0xee,(byte)'D',0,0,0,0,
				7,2,4,1,
				0,
		};
		
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	public static void getDerVer() {
		// No payload; the checksum is fixed at 4+3+1+22+1 = 31.
		byte message[] = {(byte)0xee,(byte)'D',0,0,0,0,
				3,1,22,1,0,
		};
		
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 12 bytes: 5,1,1,1 and type at 10. Every method from here through startUpdate sets isResend
	 * to true.
	 */
	public static void startSendUpdateFileData(int type){
		byte[] message = {
				(byte)0xee,(byte)'D',0,0,0,0,
				5,1,1,1,
				(byte) type,
				0,
		};
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=true;
		Main_HomePage.TcpCilent.send(list);
	}
	
	public static void appInfo(int type, byte[] data) {
		// Fixed 52 bytes: 5,1,2,1, type at 10, data copied from 11. data must be at most 40 bytes,
		// so it ends by index 50 and the checksum byte at 51 is still 0 before summing.
		byte[] message = new byte[52];
		message[0] = (byte)0xee;
		message[1] = (byte)'D';
		message[5] = (byte) (message.length-7);
		message[6] = 5;
		message[7] = 1;
		message[8] = 2;
		message[9] = 1;
		message[10] = (byte) type;
		System.arraycopy(data, 0, message, 11, data.length);
		
		for (int i = 2; i < message.length-1; i++) {
			message[message.length - 1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=true;
		Main_HomePage.TcpCilent.send(list);
	}
	
	public static void sendFileData(int type,int FrameNum,int FrameLen,byte[] data){
		// 19 header bytes, the chunk from index 19, and one checksum byte at the end.
		byte[] message = new byte[20+data.length];
		message[0] = (byte)0xee;
		message[1] = (byte)'D';
		// The length here is a full 4-byte big-endian field at 2-5. The other frames leave bytes
		// 2-4 zero and fill only byte 5, which is the same encoding while length-7 stays under
		// 256.
		int len = message.length-7;
		
		// 长度、帧号、帧长均为4字节大端
		for (int i = 0; i < 4; i++) {
			// Shifting by 24, 16, 8 and 0 and casting keeps one byte each. A 1024-byte chunk gives
			// length 1044 and len 1037, written as 0,0,4,13. FrameNum and FrameLen use the same
			// order at 11-14 and 15-18.
			message[2+i] = (byte) (len>>(8*(3-i)));
			message[11+i] = (byte) (FrameNum>>(8*(3-i)));
			message[15+i] = (byte) (FrameLen>>(8*(3-i)));
		}
		
		message[6] = 5;
		message[7] = 1;
		message[8] = 3;
		message[9] = 1;
		message[10] = (byte)type;
		System.arraycopy(data, 0, message, 19, data.length);
    	
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=true;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * Same 12-byte shape as startSendUpdateFileData, with byte 8 = 5.
	 */
	public static void checkFileData(int type){
		byte[] message = {
				(byte)0xee,(byte)'D',0,0,0,0,
				5,1,5,1,
				(byte) type,
				0,
		};
		
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    // Both fields receive this same array reference, not copies, so a change made through one
	    // is seen through the other and in the list passed to send.
	    Main_HomePage.textData=message;
	    Main_HomePage.textData1=message;
		Main_HomePage.isResend=true;
		Main_HomePage.TcpCilent.send(list);
	}
	
	public static void startUpdate(int type,int deviceTypeHeight,int deviceTypeLow,int updateTypeHeight,int updateTypeLow){
		// 18 bytes: 5,2,1,1, type at 10, device type high/low at 11-12, update type high/low at
		// 13-14, two zero bytes and the checksum at 17. Each int is cast to one byte, so callers
		// pass values already split into high and low bytes.
		byte[] message = {
				(byte)0xee,(byte)'D',0,0,0,0,
				5,2,1,1,
				(byte) type,
				(byte) deviceTypeHeight,
				(byte) deviceTypeLow,
				(byte) updateTypeHeight,
				(byte) updateTypeLow,
				0,0,
				0,
		};
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		Main_HomePage.isResend=true;
		Main_HomePage.TcpCilent.send(list);
	}
	
	public static void dockReset() {
		// 3,1,0x10,1 with no payload; the checksum is 4+3+1+16+1 = 25.
		byte message[] = {(byte)0xee,(byte)'D',0,0,0,0,
				3,1,0x10,1,
				0,
		};
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	public static void derviceReset(int deviceidHeight,int deviceidLow) {
		// 17 bytes: 2,0,7,1, four zero bytes, then the caller's high and low id bytes at 14-15.
		byte message[] = {(byte)0xee,(byte)'D',0,0,0,0,
				2,0,0x07,1,0,0,0,0,
				(byte) deviceidHeight,
				(byte) deviceidLow,
				0,
		};
		
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	public static void dockChangename(byte[] data) {
		// 43 bytes: 3,1,0x11,1 and a 32-byte name field at 10-41, with the checksum at 42. data
		// longer than 32 bytes lands in the checksum slot, and longer than 33 makes arraycopy
		// throw.
		byte message[] = {(byte)0xee,(byte)'D',0,0,0,0,
				3,1,0x11,1,0,0,0,0,0,0,
				0,0,0,0,0,0,0,0,0,0,
				0,0,0,0,0,0,0,0,0,0,
				0,0,0,0,0,0,
				0,
		};
		
		System.arraycopy(data, 0, message, 10, data.length);
		
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 获取定时器数据
	 * @param uids uid
	 */
	public static void sendGetTimerData(int[] uids) {
		// Same command bytes as getTimerData, with the reply address at 10-13 and the port at
		// 14-15, laid out like getSenceNumber.
		byte[] message = {(byte)0xee,(byte)'D',0,0,0,0,
				7,2,4,1,
				0,0,0,0,
				0,0,
				0
		};
		
		for (int i = 0; i < 4; i++) {
			message[10+i] = (byte) ((Main_HomePage.IPADDRESS>>(i*8))&(0xff));
		}
		message[14] = (byte) (Main_HomePage.NATIVEPORT/256);
		message[15] = (byte) (Main_HomePage.NATIVEPORT%256);
		
		for (int i = 2; i < message.length-1; i++) {
			message[5] = (byte) (message.length-7);
			message[message.length-1] += message[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
	    
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}

	/**
	 * 获取设备信息
	 * @param uids
	 * @param cid
	 */
	public static void sendGetDerData(int[] uids, int cid) {
		// 19 bytes: byte 7 is the caller's cid, uids[0] and uids[1] are the already-split high and
		// low id bytes at 10-11, the address is at 12-15 and the port at 16-17.
		byte[] message = {(byte)0xee,(byte)'D',0,0,0,0,
				6,(byte)cid,2,1,
				(byte) uids[0],
				(byte)uids[1],
				0,0,0,0,
				(byte) 0,
				(byte) 0,
				0
		};
		for (int i = 0; i < 4; i++) {
			message[12+i]  = (byte) ((Main_HomePage.IPADDRESS>>(i*8))&(0xff));
		}
		message[16] = (byte) (Main_HomePage.NATIVEPORT/256);
		message[17] = (byte) (Main_HomePage.NATIVEPORT%256);
		for (int i = 2; i < message.length-1; i++) {
			 message[5] = (byte) (message.length-7);
			 message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}

	/**
	 * 修改设备名称
	 * @param uid
	 * @param uidName
	 */
	public static void changeDerName(int uid,byte[] uidName) {
		// 49 bytes, with byte 5 written literally as 42 (49-7): 2,0,6,1, the uid at 14-15, a
		// 32-byte name field at 16-47 and the checksum at 48. uidName must fit in 32 bytes.
		byte message[]={
				(byte)0xee,(byte)'D',0,0,0, 42,  //包头,包长
					2,0,6,1,
					0,0,0,0,
				(byte) (uid / 256),(byte) (uid % 256),
				0,0,0,0,0,0,0,0,0,0,  //名称的内容
				0,0,0,0,0,0,0,0,0,0,
				0,0,0,0,0,0,0,0,0,0,
				0,0,
				0,
		};
		System.arraycopy(uidName, 0, message, 16, uidName.length);
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	

	/**
	 * 获取歌曲的id和名称
	 */
	public static void getSongData(int id,int usborsd) {

		// Same envelope as sendChangeVol, with body 1,5,11,usborsd. The sub-checksum is
		// usborsd+0x15 because 4+1+5+11 = 21 = 0x15.
		byte[] bs1={(byte)0xee,68,0,0,0,19,
				2,5,2,1,
				0,0,0,0,
				(byte)(id/256),(byte)(id%256),(byte)0xff,85,
				0,4,1,5,11,(byte)usborsd,(byte)(usborsd+0x15),
				0,
		};
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[25] += bs1[i];
		}
   	    ArrayList<byte[]> list=new ArrayList<byte[]>();
   	    list.add(bs1);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 根据歌曲的id来播放音乐
	 * @param id 歌曲ID
	 * @param uids 音乐盒ID
	 */
	public static void playMusicCMD(byte[] id, int[] uids) {
		// 33 bytes: body length 11 covers bytes 20-30, which hold 1,5,9 and an 8-byte song id slot
		// at 23-30. The sub-checksum is at 31 and the frame checksum at 32. id must be at most 8
		// bytes.
		byte[] bs1={(byte)0xee,68,0,0,0,26,
				2,5,2,1,
				0,0,0,0,
				(byte)uids[0],(byte)uids[1],(byte)0xff,85,
				0,11,1,5,9,0,0,0,0,0,0,0,0,
				0,//校验
				0,//校验
		};
		System.arraycopy(id, 0, bs1, 23, id.length);
		
		// Sums 18..30. Byte 18 is 0, so the result equals the length-plus-body sum used by the
		// other 0xff,85 frames.
		for (int i = 18; i < bs1.length-2; i++) {
			bs1[bs1.length-2] += bs1[i];
		}
		
		for (int i = 2; i < bs1.length-1; i++) {
			bs1[bs1.length-1] += bs1[i];
		}
		
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(bs1);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
		
	}
	
	/**
	 * 灯光控制
	 */
	public static void downLightData(int btnID,int control,int brightness,int flag,int flicker){
		// 21 bytes: 2,12,2,1, btnID at 14-15, then control, brightness, flag and flicker at 16-19,
		// and the checksum at 20.
		byte message[] = new byte[]{(byte)0xee,'D',0,0,0,14,
				2,12,2,1,
				0,0,0,0,
				(byte) (btnID/256),(byte)(btnID%256),(byte)control,(byte)brightness,(byte)flag,(byte)flicker,
				0,
		};
		
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 开关1关联灯光数据
	 * @param data 关联数据
	 * @param id
	 */
	public static void switch1AboutData(byte[] data,int id){
		// 26 bytes: 2,13,2,1, the id at 14-15 and data from 16. Up to 9 bytes fit before the
		// checksum at 25.
		byte message[] = new byte[26];
		message[0] = (byte)	0xee;message[1] = (byte)'D';message[5] = (byte) (message.length-7);message[6] = 2;
		message[7] = 13;message[8] = 2;message[9] = 1;
		message[14] = (byte) (id/256); message[15] = (byte)(id%256);
		
		System.arraycopy(data, 0, message, 16, data.length);
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 灯光场景/分组
	 * @param groupNum
	 * @param id
	 */
	public static void sendGroupData(int groupNum, int id){
		// 14 bytes: 6,0,7,1, groupNum at 10, the id at 11-12 with no padding, and the checksum at
		// 13.
		byte message[] = new byte[]{(byte)0xee,'D',0,0,0,7,
				6,0,7,1,
				(byte) groupNum,
				(byte)(id/256),(byte)(id%256),
				0,
		};
		
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 光敏关联场景
	 */
	public static void lightSensorAboutSence(int id,byte[] data){
		// 22 bytes: 2,14,2,1, the id at 14-15 and data from 16. Up to 5 bytes fit before the
		// checksum at 21.
		byte message[] = new byte[22];
		message[0] = (byte)	0xee;message[1] = (byte)'D';message[5] = (byte) (message.length-7);message[6] = 2;
		message[7] = 14;message[8] = 2;message[9] = 1;
		message[14] = (byte) (id/256); message[15] = (byte)(id%256);
		
		System.arraycopy(data, 0, message, 16, data.length);
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 光敏传感器的开关
	 * @param id
	 * @param open
	 */
	public static void lightSensorSwitch(int id,int open){
		// 18 bytes: 2,14,7,1 with open as one byte at 16. lightSensorDelay uses the same frame
		// with byte 8 = 5 and time at 16.
		byte message[] = new byte[18];
		message[0] = (byte)	0xee;message[1] = (byte)'D';message[5] = (byte) (message.length-7);message[6] = 2;
		message[7] = 14;message[8] = 7;message[9] = 1;
		message[14] = (byte) (id/256); message[15] = (byte)(id%256);
		message[16] = (byte)open;
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 光敏传感器延时关闭
	 * @param id
	 * @param time
	 */
	public static void lightSensorDelay(int id,int time){
		byte message[] = new byte[18];
		message[0] = (byte)	0xee;message[1] = (byte)'D';message[5] = (byte) (message.length-7);message[6] = 2;
		message[7] = 14;message[8] = 5;message[9] = 1;
		message[14] = (byte) (id/256); message[15] = (byte)(id%256);
		message[16] = (byte)time;
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	/**
	 * 人感关联场景
	 */
	public static void HunSensorAboutSence(int id,byte[] data){
		// 25 bytes: 2,15,2,1, the id at 14-15, then data[2] through data[9] at 16-23. data needs
		// at least 10 bytes, and its first two are not sent.
		byte message[] = new byte[25];
		message[0] = (byte)	0xee;message[1] = (byte)'D';message[5] = (byte) (message.length-7);message[6] = 2;
		message[7] = 15;message[8] = 2;message[9] = 1;
		message[14] = (byte) (id/256); message[15] = (byte)(id%256);
		System.arraycopy(data, 2, message, 16, 8);
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	public static void wallSwitchControlCmd(int id,int key,int operate){
		
		// 19 bytes: 2,16,6,1, the id at 14-15, key at 16 and operate at 17.
		byte message[] = new byte[19];
		message[0] = (byte)	0xee;message[1] = (byte)'D';message[5] = (byte) (message.length-7);message[6] = 2;
		message[7] = 16;message[8] = 6;message[9] = 1;
		message[14] = (byte) (id/256); message[15] = (byte)(id%256);
		message[16] = (byte)key;
		message[17] = (byte)operate;
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	public static void changeDockPwd(String oldPwd,String newPed){
		
		try {
			// 75 bytes: 3,1,27,1, the old password from 10 and the new one from 42, each in a
			// 32-byte field (10-41 and 42-73), and the checksum at 74. The whole build is inside
			// the try, so nothing is sent if UnsupportedEncodingException is thrown.
			byte[] odata = oldPwd.getBytes("UTF-8");
			byte[] ndata = newPed.getBytes("UTF-8");
			byte[] data = new byte[75];
			data[0] = (byte)0xee;data[1] = (byte)'D';
			data[5] = (byte) (data.length-7);
			data[6] = 3;data[7] = 1;data[8] = 27;data[9] = 1;
			System.arraycopy(odata, 0, data, 10, odata.length);
			System.arraycopy(ndata, 0, data, 42, ndata.length);
			for (int i = 2; i < data.length-1; i++) {
				data[data.length-1] += data[i];
			}
			ArrayList<byte[]> list=new ArrayList<byte[]>();
			list.add(data);
			Main_HomePage.isResend=false;
			Main_HomePage.TcpCilent.send(list);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 安防关联场景
	 * @param id
	 * @param data
	 */
	public static void securityAboutSence(int id,byte[] data){
			// 19 bytes: 2,17,2,1, the id at 14-15, and the first two bytes of data at 16-17.
			byte[] message = new byte[19];
			
			message[0] = (byte)0xee;message[1] = (byte)'D';
			message[5] = (byte) (message.length-7);
			message[6] = 2;message[7] = 17;message[8] = 2;message[9] = 1;
			message[14] = (byte) (id/256);message[15] = (byte)(id%256);
			message[16] = data[0];
			message[17] = data[1];
			for (int i = 2; i < message.length-1; i++) {
				message[message.length-1] += message[i];
			}
			ArrayList<byte[]> list=new ArrayList<byte[]>();
			list.add(message);
			Main_HomePage.isResend=false;
			Main_HomePage.TcpCilent.send(list);
	}
	
	public static void ArmingData(){
		// 75 bytes, but only the command 3,1,30,1 is set and the rest stays zero. The checksum is
		// 68+3+1+30+1 = 103.
		byte[] message = new byte[75];
		message[0] = (byte)0xee;message[1] = (byte)'D';
		message[5] = (byte) (message.length-7);
		message[6] = 3;message[7] = 1;message[8] = 30;message[9] = 1;
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
	
	public static void DisarmingData(){
		// 11 bytes with 3,1,31,1; the checksum is 4+3+1+31+1 = 40.
		byte[] message = new byte[11];
		message[0] = (byte)0xee;message[1] = (byte)'D';
		message[5] = (byte) (message.length-7);
		message[6] = 3;message[7] = 1;message[8] = 31;message[9] = 1;
		for (int i = 2; i < message.length-1; i++) {
			message[message.length-1] += message[i];
		}
		ArrayList<byte[]> list=new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend=false;
		Main_HomePage.TcpCilent.send(list);
	}
}
