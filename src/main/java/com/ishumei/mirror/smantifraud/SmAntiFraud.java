package com.ishumei.mirror.smantifraud;

/**
 * The SDK's entry: its option and the callback that gets the device id.
 */
public class SmAntiFraud {
    public static SmOption option = new SmOption();
    private static ServerIdCallback serverIdCallback;

    public interface ServerIdCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    public static class SmOption {
        private String serverIdUrl;
        private boolean needBatch;

        /** The device-id server's URL, a setting of the host app. */
        public String getServerIdUrl() {
            return serverIdUrl;
        }

        public void setServerIdUrl(String serverIdUrl) {
            this.serverIdUrl = serverIdUrl;
        }

        public boolean isNeedBatch() {
            return needBatch;
        }

        public void setNeedBatch(boolean needBatch) {
            this.needBatch = needBatch;
        }
    }

    public static ServerIdCallback getServerIdCallback() {
        return serverIdCallback;
    }

    public static void registerServerIdCallback(ServerIdCallback callback) {
        serverIdCallback = callback;
    }
}
