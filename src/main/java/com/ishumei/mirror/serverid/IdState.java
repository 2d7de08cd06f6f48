package com.ishumei.mirror.serverid;

/** What is known of the device-id exchange: whether more data follows this request. */
public class IdState {
    private final boolean subsequent;

    public IdState(boolean subsequent) {
        this.subsequent = subsequent;
    }

    public boolean hasSubsequent() {
        return subsequent;
    }

    @Override
    public String toString() {
        return "IdState{subsequent=" + subsequent + "}";
    }
}
