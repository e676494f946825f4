/*
 * Runs the app's UDP exchange with a remote server and a dock over one DatagramSocket bound to
 * local port 8834. A short-lived sender thread pushes out each datagram, and a long-lived receiver
 * thread reads replies and passes each one to analyticalData. A type-6 reply acknowledges a
 * command and cancels that command's resend Timer in the static map; while Main_HomePage.isConnect
 * is false, it also starts repeated online queries to the dock every 500 ms. A type-7 reply ends
 * those queries. Results reach the settings screen as handler messages 3, 4 and 5, and setDock
 * must be called before a type-6 reply for the dock query to start.
 */
package cn.DalviTo.Remote;

import android.app.Activity;
import android.os.Message;

import cn.DalviTo.SettingActivity.Main_Setting_Dock;
import cn.DalviTo.Tool.Dock;
import cn.DalviTo.com.Main_HomePage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 服务器通信类，进行UDP通信、服务器消息发送等操作。
 */
public class Server_Communication {
    public static final int SERVER_PORT = 8888;
    /** Setting "smarthome.server": "host" or "host:port"; the port (default 80) is for HTTP only, UDP keeps SERVER_PORT. */
    private static final String SERVER = System.getProperty("smarthome.server", "203.0.113.10");
    /**
     * Keeps only the part before the first colon, so "host:port" yields "host"; a setting with no
     * colon is kept whole.
     */
    public static final String SERVER_IP = SERVER.split(":")[0];
    /** Base of every HTTP address of the server: "http://host[:port]". */
    public static final String SERVER_HTTP = "http://" + SERVER;
    /**
     * The current sender thread: startClientThread replaces it on each call, and the thread clears
     * it itself once its datagram is sent.
     */
    udpServerThread_Client clientThread;
    udpServerThread_Server serverThread;
    /**
     * The sender and the receiver share this socket, and whichever thread runs first creates it
     * under a lock on this instance, so the receiver gets the replies to what was sent.
     */
    DatagramSocket ds = null;
    /**
     * Static, so all instances share it. Keys are 5-byte command ids as UTF-8 strings, and an
     * entry is cancelled and removed by a type-6 reply with that id, by a ResendTask whose retries
     * run out, or by clearTimerMap.
     */
    private static final Map<String, Timer> resendTimerMap = new HashMap<String, Timer>();
    private Dock mDock;
    private Activity mainActivity;

    public Server_Communication(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setDock(Dock dock) {
        mDock = dock;
    }

    /**
     * Cancels every non-null Timer before emptying the map, so no resend keeps firing after its
     * entry is gone.
     */
    public void clearTimerMap() {
        Set<String> list = resendTimerMap.keySet();
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            String cmd = it.next();
            if (resendTimerMap.get(cmd) != null) {
                Timer timer = resendTimerMap.get(cmd);
                timer.cancel();
            }
        }
        resendTimerMap.clear();
    }

    /**
     * Always ends with a fresh sender thread: an existing one is interrupted and dropped, then the
     * recursive call takes the null branch, so the recursion goes at most one level deep.
     */
    public void startClientThread(byte[] data, String ip, int port) {
        if (clientThread == null) {
            clientThread = new udpServerThread_Client(data, ip, port);
            clientThread.start();
        } else {
            clientThread.interrupt();
            clientThread = null;
            startClientThread(data, ip, port);
        }
    }

    public void startServerThread() {
        // While a receiver exists, further calls start nothing.
        if (serverThread == null) {
            serverThread = new udpServerThread_Server();
            serverThread.start();
        }
    }

    /**
     * @method: stopServerThread
     * @Description 停止接收线程，并取消所有重发定时器。
     * */
    public void stopServerThread() {
        if (serverThread != null) {
            // The receive loop checks this flag only between packets.
            serverThread.stop = true;
            serverThread.interrupt();
            serverThread = null;
        }
        if (resendTimerMap != null) {
            if (resendTimerMap.size() > 0) {
                clearTimerMap();
            }
        }

        // Also ends the dock query series, so a ResendToDockTask calling this method cancels its
        // own timer.
        if (sendToDockTimer != null) {
            sendToDockTimer.cancel();
            sendToDockTimer = null;
        }
    }

    /**
     * @method: analyticalData
     * @Description 解析从UDP接收到的字节数组
     * @para：buf 数据
     * @para：len 包长度
     * */
    public void analyticalData(byte[] buf, int len) throws IOException {

        int zero = buf[0] & 0xff;
        int one = buf[1] & 0xff;

        // A frame must start with 0xEE 0x44; any other packet is ignored without a message.
        if (zero == 0xee && one == 0x44) {
            // Big-endian payload length from bytes 4 and 5. A frame has 7 bytes besides the
            // payload (2 header, bytes 2 and 3, 2 length, 1 checksum), so an 11-byte packet must
            // declare 4.
            int length = (buf[4]&0xff) * 256 + (buf[5] & 0xff);
            if (length == len - 7) {
                int c = len;
                // The checksum is the sum of the signed bytes from index 2 up to the
                // second-to-last, and its low 8 bits are compared with the final byte; a mismatch
                // drops the frame silently.
                int crc = 0;
                for (int k = 2; k < c - 1; k++) {
                    crc = crc + buf[k];
                }

                if (buf[c - 1] == (byte) crc) {

                    // Handles only kind 0x10 with bytes 7 and 8 zero; byte 9 picks the action.
                    if (buf[6] == 0x10 && buf[7] == 0 && buf[8] == 0) {
                        int value = buf[9] & 0xff;
                        System.out.println("收到回复...." + value);
                        switch (value) {
                            case 6: // dock收到了服务器的命令
                                byte[] cmdid = new byte[5];
                                // The command id is the 5 bytes just before the checksum, e.g.
                                // bytes 6 to 10 of a 12-byte packet.
                                System.arraycopy(buf, c - 6, cmdid, 0, cmdid.length);
                                Timer timer = resendTimerMap.get(new String(cmdid, "UTF-8"));
                                if (timer != null) {
                                    timer.cancel();
                                    resendTimerMap.remove(new String(cmdid, "UTF-8"));
                                }
                                if (!Main_HomePage.isConnect) {// 说明没有连上dock
                                    if (mDock != null && !isSend) {
                                        System.out.println("启动重发");
                                        isSend = true;
                                        // Sends one query at once, then the timer sends another
                                        // every 500 ms after a 500 ms delay; mDock.getPort() must
                                        // parse as an integer or Integer.valueOf throws.
                                        startClientThread(sendToDock(),
                                                mDock.getIp(),
                                                Integer.valueOf(mDock.getPort()));
                                        sendToDockTimer = new Timer();
                                        sendToDockTimer
                                                .schedule(new ResendToDockTask(
                                                                sendToDock(),
                                                                mDock), 500,
                                                        500);
                                    }
                                } else {
                                    System.out.println("dock已经连接上了");
                                    stopServerThread();// 关闭server接收。
                                }
                                break;

                            case 7:
                                System.out.println("收到dock回复了");
                                // A type-7 reply ends the query series but leaves the receiver
                                // running.
                                if (sendToDockTimer != null) {
                                    sendToDockTimer.cancel();
                                    sendToDockTimer = null;
                                }
                                if (Main_Setting_Dock.myHandler != null) {
                                    Message msg = new Message();
                                    msg.what = 4;
                                    Main_Setting_Dock.myHandler.sendMessage(msg);
                                }
                                break;

                            default:
                                break;

                        }

                    }
                }
            } else {
                System.out.println("长度不对,数据里面的长度是:" + length + "  packet长度是"
                        + len);
            }
        }
    }

    /**
     * @method: sendToDock
     * @Description 发起给DOCK的消息
     */
    private byte[] sendToDock() {
        // Builds the 11-byte online query with payload length 4, kind 0x10 and action 7, leaving
        // bytes 2, 3, 4, 7 and 8 zero. Checksum trace: 4 + 0x10 + 7 = 27, so byte 10 is 27.
        byte[] data = new byte[11];
        data[0] = (byte) 0xee;
        data[1] = (byte) 0x44;
        data[5] = (byte) (data.length - 7);
        data[6] = 0x10;
        data[9] = 7;// 查询dock是否在线
        int crc = 0;
        for (int i = 2; i < data.length - 1; i++) {
            crc = crc + data[i];
        }
        data[data.length - 1] = (byte) crc;
        return data;
    }

    /**
     * @method: getTask
     * @Description 返回重发任务
     * */
    public ResendTask getTask(String cmdid, byte[] data, String ip, int port) {
        // Only builds the task; nothing is scheduled or put into resendTimerMap here.
        return new ResendTask(cmdid, data, ip, port);
    }

    /**
     * @method: getMap
     * @Description 返回重发的map表
     * */
    public Map<String, Timer> getMap() {
        // Hands out the static map itself, so timers that callers put here are the ones that
        // analyticalData, ResendTask and clearTimerMap cancel.
        return resendTimerMap;
    }

    public class udpServerThread_Client extends Thread {
        byte[] data = null;
        String ip;
        int port;

        public udpServerThread_Client(byte[] msg, String ip, int port) {
            data = msg;
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            try {
                synchronized (Server_Communication.this) {
                    // A SocketException from creating the socket is caught by the outer handler
                    // without a log, and the datagram is lost.
                    if (ds == null) {
                        ds = new DatagramSocket(8834);
                        ds.setReuseAddress(true);
                    }
                }

                try {
                    InetAddress serverAddr = null;
                    // Resolves the host on this thread; for an unknown host it only logs and sends
                    // nothing.
                    serverAddr = InetAddress.getByName(ip);
                    DatagramPacket packet = new DatagramPacket(data,data.length,serverAddr,port);
                    try {
                        ds.send(packet);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Clearing the outer reference lets the next startClientThread call go
                    // straight to the creation branch.
                    if (clientThread != null) {
                        clientThread.interrupt();
                        clientThread = null;
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            } catch (SocketException e) {

            }

        }

    }

    /**
     * 主要负责做确认回复信息通信。
     */
    public class udpServerThread_Server extends Thread {

        public boolean stop = false;

        @Override
        public void run() {
            try {
                synchronized (Server_Communication.this) {
                    if (ds == null) {
                        ds = new DatagramSocket(8834);
                        ds.setReuseAddress(true);
                    }
                }
                try {
                    DatagramPacket dPacket;
                    byte[] buf;
                    while (!stop) {
                        // Each packet gets a new 1024-byte buffer, and a longer datagram is cut to
                        // 1024 bytes, so it fails the length check.
                        buf = new byte[1024];
                        dPacket = new DatagramPacket(buf, buf.length);
                        ds.receive(dPacket);
                        int len = dPacket.getLength();
                        // getData returns buf and len marks the packet's end; an IOException from
                        // receive or parsing ends the loop and the thread.
                        analyticalData(dPacket.getData(), len);
                    }
                } catch (IOException ioe) {
                    System.out.println("Client----ioerror1" + ioe.toString());
                }

            } catch (SocketException se) {
                System.out.println("Client----socketerror1" + se.toString());
            }
        }
    }

    /**
     * @description 定时器重发任务。
     */
    public class ResendTask extends TimerTask {
        private int count = 0;
        private String cmdid = "";
        private byte[] data;
        String ip;
        int port;

        public ResendTask(String cmdid, byte[] data, String ip, int port) {
            this.cmdid = cmdid;
            this.data = data;
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            // Runs up to 3 resends; the fourth run stops the receiver, drops its own Timer from
            // the map and posts message 3.
            if (count < 3) {
                count++;
                startClientThread(data, ip, port);
            } else {
                stopServerThread();
                Timer timer = resendTimerMap.get(cmdid);
                if (timer != null) {
                    System.out.println("resend task cancel");
                    timer.cancel();
                    resendTimerMap.remove(cmdid);
                }

                if (Main_Setting_Dock.myHandler != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    Main_Setting_Dock.myHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Set when a dock query series starts so later acknowledgements start no second one; only
     * ResendToDockTask clears it when it gives up.
     */
    private boolean isSend = false;
    /**
     * Timer of the running dock query series, null when none runs.
     */
    private Timer sendToDockTimer = null;

    /**
     * @description 定时器重发任务。
     */
    public class ResendToDockTask extends TimerTask {
        private int count = 0;
        private Dock mDock;
        private byte[] data;

        public ResendToDockTask(byte[] data, Dock dock) {
            this.mDock = dock;
            this.data = data;
        }

        @Override
        public void run() {
            // Makes ten resends at 500 ms after the series' first send. The next run gives up: it
            // clears isSend, stops the receiver (which cancels this timer) and posts message 5.
            if (count < 10) {
                count++;
                startClientThread(data, mDock.getIp(),
                        Integer.valueOf(mDock.getPort()));
            } else {
                isSend = false;
                stopServerThread();
                if (Main_Setting_Dock.myHandler != null) {
                    Message msg = Main_Setting_Dock.myHandler
                            .obtainMessage();
                    msg.what = 5;
                    Main_Setting_Dock.myHandler.sendMessage(msg);
                }
            }
        }
    }
}
