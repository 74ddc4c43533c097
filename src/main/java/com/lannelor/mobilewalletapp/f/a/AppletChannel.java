/*
 * Sends APDUs to one applet over a CardConnection, selecting the applet by its hex AID first
 * whenever the connection reports it is not secure-ready. release disconnects the connection. When
 * keepAlive is set, a zero byte is appended to the command before it is sent, the same handling
 * SecureAppletChannel uses.
 */
package com.lannelor.mobilewalletapp.f.a;

import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.Resettable;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.apdu.ByteBuffer2;

public class AppletChannel implements Resettable {

    protected String aid;
    protected CardConnection connection;

    public AppletChannel(String aid, CardConnection connection) {
        this.aid = aid;
        this.connection = connection;
    }

    @Override
    public void release() {
        connection.disconnect();
    }

    public byte[] transmit(byte[] data) {
        return transmitApdu(data, false);
    }

    public byte[] selectApplet() {
        try {
            throw new Exception( "debug exception when connecting AID: " + aid);
        } catch (Exception eAID) {
            eAID.printStackTrace();
        }
        // aid must be a hex string, and it is converted to raw bytes for the select.
        return connection.selectApplet(ByteUtils.hexToBytes(aid));
    }

    public byte[] transmitApdu(byte[] data, boolean keepAlive) {
        if (!connection.isSecureReady()) {
            selectApplet();
        }

        byte[] result;
        if (keepAlive) {
            ByteBuffer2 buffer = new ByteBuffer2(data);
            // For example, a four-byte command 00 A4 04 00 goes out as five bytes ending in 00.
            buffer.append((byte) 0);
            result = connection.transmit(buffer.getArray());
        } else {
            result = connection.transmit(data);
        }

        return result;
    }
}
