/*
 * Exposes static native functions of a Go library bound through go.Seq, covering an upstream
 * setting, proxy start and stop, a port switch and tunnels.
 */
package zalrato;

import go.Seq;

public abstract class Zalrato {
    private static native void _init();

    public static final int STATUS_OK = 0;
    static {
        Seq.touch();
        _init();
    }

    private Zalrato() {
    }

    /**
     * Calling touch only forces class loading and its static setup.
     */
    public static void touch() {
    }

    public static native String traffic(String status);

    public static native void setUpstream(String host, String port, long user, String password, String passwordType, boolean isHttp, String address);

    public static native void start(String socks5, String mtprotoAddress);

    public static native void stop(String status);

    public static native void stopAll();

    public static native void startSwitch(String address, String targetPort);

    public static native void stopSwitch();

    public static native long switchPort();

    public static native long repairSwitch();

    public static native String version();

    public static native long startTunnel(String targetHost, String targetPort, long secret, String socks5Addr, String listenAddr, String tag, long modeInt);

    public static native void stopTunnel(long chId);

    public static native void stopAllTunnels();
}
