package cn.m4399.operate;

/** Test access to the operate stand-in, whose singleton outlives one test in Robolectric's sandbox. */
public final class StandIn {
    private StandIn() {
    }

    public static void reset() {
        OperateCenter.instance = null;
    }

    public static String server() {
        return OperateCenter.getInstance().server;
    }
}
