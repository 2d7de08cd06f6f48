package com.ishumei.mirror.storage;

/** Keeps the device id and extra info that the server gave. */
public class IdStore {
    private static final IdStore INSTANCE = new IdStore();
    private volatile String deviceId;
    private volatile String extraInfo;

    public static IdStore getInstance() {
        return INSTANCE;
    }

    public void save(String deviceId, String extraInfo) {
        this.deviceId = deviceId;
        this.extraInfo = extraInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
