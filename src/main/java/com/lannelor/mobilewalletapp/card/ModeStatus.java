package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.f.ProtocolException;

/**
 * The Class ModeStatus.
 */
public class ModeStatus {
    protected byte extra;
    protected byte mode;
    protected byte[] raw;
    protected byte subMode;

    /**
     * Instantiates a new mode status.
     */
    public ModeStatus() {
        this.raw = new byte[3];
        this.mode = (byte) 0;
        this.subMode = (byte) 0;
        this.extra = (byte) 0;
    }

    /**
     * Instantiates a new mode status.
     *
     * @param data the data
     * @throws ProtocolException the protocol exception
     */
    public ModeStatus(byte[] data) throws ProtocolException {
        this.raw = new byte[3];
        this.mode = (byte) 0;
        this.subMode = (byte) 0;
        this.extra = (byte) 0;
        if (data.length != 5) {
            throw new ProtocolException();
        }
        System.arraycopy(data, 0, this.raw, 0, data.length - 2);
        this.mode = this.raw[0];
        this.subMode = this.raw[1];
        this.extra = this.raw[2];
    }

    /**
     * Checks if is mode 3 mode.
     *
     * @return true, if is mode 3
     */
    public boolean isMode3() {
        return this.mode == (byte) 3;
    }

    /**
     * Checks if mode is active.
     *
     * @return true, if is active
     */
    public boolean isActive() {
        return this.mode != (byte) 0;
    }

    /**
     * Checks if is mode 2.
     *
     * @return true, if is mode 2
     */
    public boolean isMode2() {
        return this.mode == (byte) 2;
    }

    /**
     * Checks if is sub mode one.
     *
     * @return true, if is sub mode one
     */
    public boolean isSubModeOne() {
        return this.subMode == (byte) 1;
    }
}
