/*
 * Holds what the app knows about one dock: IP and port as strings, MAC, name, password, ZigBee and
 * M4 firmware and beta versions, and native, online and binding flags. Beyond its constructors, it
 * has only getters and setters. The constructors fill different subsets: the full one sets
 * everything except the password and binding flag, the address one sets only IP, port and MAC and
 * marks the dock as not native, and the empty one keeps every default.
 */
package cn.DalviTo.Tool;

public class Dock {
    private String ip = "";
    private String port = "";
    private String mac = "";
    private String dockName = "";
    private String dockPwd = "";
    private int zigbeeVersion = 0;
    private int M4Version = 0;
    private int M4BetaVersion = 0;
    private int zigbeeBetaVersion = 0;
    /**
     * Defaults to true, so a dock from the empty constructor counts as native; the address
     * constructor forces it to false and the full constructor takes it from its argument.
     */
    private boolean isNative = true;
    private boolean isOnline = false;
    private boolean isBinding = false;

    /**
     * The M4 version comes before the ZigBee version, and the M4 beta before the ZigBee beta:
     * Dock(ip, port, mac, name, 3, 7, 0, 1, true, false) gives M4 version 3, ZigBee version 7, M4
     * beta 0 and ZigBee beta 1.
     */
    public Dock(String ip, String port, String mac, String dockName,
            int M4version, int zigbeeversion, int M4beta, int zbbeta,
            boolean isnative, boolean isonline) {
        this.ip = ip;
        this.port = port;
        this.mac = mac;
        this.dockName = dockName;
        this.zigbeeVersion = zigbeeversion;
        this.M4Version = M4version;
        this.zigbeeBetaVersion = zbbeta;
        this.M4BetaVersion = M4beta;
        this.isNative = isnative;
        this.isOnline = isonline;
    }

    /**
     * Name and password stay empty and all versions stay 0 until set.
     */
    public Dock(String ip, String port, String mac) {
        this.ip = ip;
        this.port = port;
        this.mac = mac;
        this.isNative = false;
    }

    public Dock() {

    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return this.port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDockName() {
        return this.dockName;
    }

    public void setDockName(String dockName) {
        this.dockName = dockName;
    }

    public String getDockPwd() {
        return this.dockPwd;
    }

    public void setDockPwd(String pwd) {
        this.dockPwd = pwd;
    }

    public int getZBVersion() {
        return this.zigbeeVersion;
    }

    public void setZBVersion(int zigbeeVersion) {
        this.zigbeeVersion = zigbeeVersion;
    }

    public int getM4Version() {
        return this.M4Version;
    }

    public void setM4Version(int m4Version) {
        this.M4Version = m4Version;
    }

    public int getZBBetaVersion() {
        return this.zigbeeBetaVersion;
    }

    public void setZBBetaVersion(int zigbeeVersion) {
        this.zigbeeBetaVersion = zigbeeVersion;
    }

    public int getM4BetaVersion() {
        return this.M4BetaVersion;
    }

    public void setM4BetaVersion(int m4Version) {
        this.M4BetaVersion = m4Version;
    }

    public boolean getIsNative() {
        return this.isNative;
    }

    public void setIsNative(boolean isnative) {
        this.isNative = isnative;
    }

    public boolean getIsOnline() {
        return this.isOnline;
    }

    public void setIsOnline(boolean isonline) {
        this.isOnline = isonline;
    }

    public boolean getisBinding() {
        return this.isBinding;
    }

    public void setisBinding(boolean binding) {
        this.isBinding = binding;
    }

}
