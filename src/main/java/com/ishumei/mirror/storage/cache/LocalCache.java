package com.ishumei.mirror.storage.cache;

/** Keeps the cache data of the last device-id answer. */
public class LocalCache {
    private static final LocalCache INSTANCE = new LocalCache();
    private volatile String data;

    public static LocalCache getInstance() {
        return INSTANCE;
    }

    /** Keeps data; without replace, data already kept stays. */
    public void put(String data, boolean replace) {
        if (replace || this.data == null) {
            this.data = data;
        }
    }

    public String get() {
        return data;
    }
}
