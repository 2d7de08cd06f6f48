package com.ishumei.mirror.serverid;

/** Holds the current IdState; none until one is set. */
public class IdStateManager {
    private static final IdStateManager INSTANCE = new IdStateManager();
    private volatile IdState state;

    public static IdStateManager getInstance() {
        return INSTANCE;
    }

    public IdState getState() {
        return state;
    }

    public void setState(IdState state) {
        this.state = state;
    }
}
