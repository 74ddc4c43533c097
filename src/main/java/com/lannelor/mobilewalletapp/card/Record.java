package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.ByteUtils;

/**
 * The Class Record.
 */
public class Record {
    
    /** The flags. */
    protected byte flags;
    
    /** The name. */
    protected String name;
    
    /** The status. */
    protected byte status;

    /**
     * Instantiates a new record.
     */
    public Record() {
        this.flags = (byte) 0;
        this.status = (byte) 0;
    }

    /**
     * Instantiates a new record.
     *
     * @param data the raw data
     * @throws ProtocolException the protocol exception
     */
    public Record(byte[] data) {
        this.flags = (byte) 0;
        this.status = (byte) 0;
        try {
            if (data.length != 16) {
                throw new ProtocolException();
            }
            this.name = ByteUtils.toHexString(data, 2, 9);
            byte[] flags = new byte[2];
            System.arraycopy(data, 14, flags, 0, 2);
            this.flags = flags[0];
            this.status = flags[1];
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Checks if flag 2 is set.
     *
     * @return true, if successful
     */
    public boolean isFlag2() {
        return (this.flags & 2) == 2;
    }

    /**
     * Checks if flag 4 is set.
     *
     * @return true, if successful
     */
    public boolean isFlag4() {
        return (this.flags & 4) == 4;
    }

    /**
     * Checks if flag 8 flag is set.
     *
     * @return true, if successful
     */
    public boolean isFlag8() {
        return (this.flags & 8) == 8;
    }

    /**
     * Checks if is high bit set.
     *
     * @return true, if is high bit set
     */
    public boolean isHighBitSet() {
        return (this.flags & 128) == 128;
    }

    /**
     * Checks if is status zero.
     *
     * @return true, if is status zero
     */
    public boolean isStatusZero() {
        return this.status == (byte) 0;
    }

    /**
     * Checks if is status one.
     *
     * @return true, if is status one
     */
    public boolean isStatusOne() {
        return this.status == (byte) 1;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
