package com.tencent.cloud.huiyansdkface.facelight.process;

/** Where a face check stands. */
public class VerifyStatus {
    /** Fetching the flash resource. */
    public static final int GET_FLASH_RES = 2;
    /** The flash resource is here. */
    public static final int FLASH_RES_READY = 3;

    private volatile int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
