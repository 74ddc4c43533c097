/*
 * Channel bound to one applet AID that sends APDUs and can also fetch and cache the applet's file
 * control information. transmit reselects the applet when the connection is not secure-ready and
 * appends a trailing zero byte when keepAlive is set. loadFileInfo sends a tag-4F command carrying
 * this AID through the owning applet's primary channel, joins response chunks while the card
 * answers 6310, and parses the result into a CardFile. The constructor preloads that cache when
 * ConfigStore requires a reload and the AID differs from the host, port and scheme values that
 * CardApplet uses for its own channels.
 */
package com.lannelor.mobilewalletapp.f.a;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.f.CardChannel;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardFile;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.apdu.ByteBuffer2;
import com.lannelor.mobilewalletapp.utils.apdu.card.ResetCommand;
import com.lannelor.mobilewalletapp.utils.apdu.applet.InitCommand;
import com.lannelor.mobilewalletapp.utils.apdu.commands.DefaultConfig;

public class SecureAppletChannel implements CardChannel {
    /**
     * Holds the latest response from selectApplet, status word included.
     */
    protected byte[] lastResponse = null;

    protected String aid;
    protected CardConnection connection;

    private boolean needsSecureSetup;

    /**
     * Filled by loadFileInfo and returned by loadFileInfo(false) until a call with reset true
     * replaces it.
     */
    private CardFile cachedFileInfo;

    public SecureAppletChannel(String aid, CardConnection connection) {
        this.aid = aid;
        this.connection = connection;

        if (ConfigStore.getInstance().getReloadRequired()) {
            boolean isHostAid = aid.equalsIgnoreCase(ConfigStore.getInstance().getServerHost());
            needsSecureSetup = false;

            // Comparisons ignore case, so the same hex AID in a different letter case still counts
            // as one of the configured values.
            if (!isHostAid && !aid.equalsIgnoreCase(ConfigStore.getInstance().getServerPort())
                    && !aid.equalsIgnoreCase(ConfigStore.getInstance().getServerScheme())) {
                // Preloads with reset true, so the constructor always queries the card, and any
                // failure there propagates out of the constructor.
                cachedFileInfo = this.loadFileInfo(true);
            }
        }
    }

    private void initSecureChannel() {
        InitCommand initCommand = new InitCommand();
        byte[] response = this.connection.transmit(initCommand.getBytes());
        int sw = ByteUtils.readShort(response, response.length - 2);

        if (sw != (short) 0x9000) {
            // a failing status word is ignored
        }
    }

    @Override
    public byte[] transmit(byte[] data, boolean keepAlive) {
        // Reselects before sending whenever the connection is not secure-ready, so callers need
        // not select the applet themselves.
        if (!this.connection.isSecureReady()) {
            this.selectApplet();

            if (this.needsSecureSetup) {
                this.initSecureChannel();
            }
        }

        byte[] result;
        if (keepAlive) {
            ByteBuffer2 buffer = new ByteBuffer2(data);
            buffer.append((byte) 0);
            result = this.connection.transmit(buffer.getArray());
        } else {
            result = this.connection.isSecureReady() ? this.connection.transmit(data) : this.connection.transmit(data);
        }

        return result;
    }

    public byte[] transmit(byte[] data) {
        return this.transmit(data, false);
    }


    /**
     * Returns the cached CardFile unless reset is true or nothing is cached yet, and otherwise
     * queries the card. It throws CardNotAvailableException whenever ConfigStore does not require
     * a reload, even when a cached value exists.
     */
    public CardFile loadFileInfo(boolean reset) {
        try {
            CardFile cardFile;
            if (!ConfigStore.getInstance().getReloadRequired()) {
                throw new CardNotAvailableException();
            } else {
                if (!reset && this.cachedFileInfo != null) {
                    cardFile = this.cachedFileInfo;
                } else {
                    byte[] fciResponse = null;
                    // Uses the owning applet's primary channel rather than this channel's
                    // connection, and the finally block closes it after every fetch, whether it
                    // succeeds or fails.
                    CardChannel directChannel = connection.getApplet().getPrimaryChannel();

                    try {
                        boolean keepAlive = false;

                        // One pass per response chunk: 9000 ends the loop, 6310 sends the command
                        // again with keepAlive set, 6A88 becomes CardNotAvailableException, and
                        // any other status word is a ProtocolException.
                        while(true) {
                            DefaultConfig selectCommand = new DefaultConfig(keepAlive);

                            ByteBuffer2 data = new ByteBuffer2();
                            // Command data is tag 4F, a one-byte length and the AID bytes, so a
                            // seven-byte AID gives nine data bytes, 4F 07 followed by the AID.
                            data.append((byte) 0x4f);
                            byte[] aidBytes = ByteUtils.hexToBytes(this.aid);
                            data.append((byte) aidBytes.length);
                            data.append(aidBytes, 0, aidBytes.length);

                            selectCommand.setDataAndLength(data, true);

                            byte[] currentResponse = directChannel.transmit(selectCommand.getBytes(), true);
                            // The last two bytes are the status word. The 9000 case is written as
                            // (short) 0x9000, which is -28672, while 6310 and 6A88 are positive
                            // and need no cast.
                            int sw = ByteUtils.readShort(currentResponse, currentResponse.length - 2);

                            switch (sw) {
                                case (short) 0x9000:
                                    keepAlive = false;
                                    break;
                                case 0x6310:
                                    keepAlive = true;
                                    break;
                                case 0x6a88:
                                    throw new CardNotAvailableException();
                                default:
                                    throw new ProtocolException();
                            }

                            // The status word is removed from each chunk, and chunks are appended
                            // in arrival order. For example, chunks of 20 and 12 bytes, each
                            // ending in its 2-byte status, give an 18-byte buffer and then a
                            // 28-byte one.
                            if (fciResponse == null) {
                                fciResponse = new byte[currentResponse.length - 2];
                                System.arraycopy(currentResponse, 0, fciResponse, 0, currentResponse.length - 2);
                            } else {
                                byte[] tmp = new byte[fciResponse.length + currentResponse.length - 2];
                                System.arraycopy(fciResponse, 0, tmp, 0, fciResponse.length);
                                System.arraycopy(currentResponse, 0, tmp, fciResponse.length, currentResponse.length - 2);
                                fciResponse = tmp;
                            }

                            if (!keepAlive) {
                                break;
                            }
                        }

                        // The cache is replaced only after a full parse, so a parse failure leaves
                        // the previous cached value in place.
                        this.cachedFileInfo = new CardFile(fciResponse);
                        cardFile = this.cachedFileInfo;
                    } finally {
                        directChannel.close();
                    }
                }

                return cardFile;
            }
        } catch (Throwable error) {
            // Checked and unchecked failures alike leave the method unchanged, with no wrapping.
            throw sneakyThrow(error);
        }
    }

    @Override
    public String getAid() {
        return this.aid;
    }

    @Override
    public void close() {
        this.connection.disconnect();
    }

    public byte[] selectApplet() {
        // When the select returns null, a ResetCommand is sent instead, and its response is both
        // stored and returned.
        byte[] responseWithStatusCode = this.connection.selectApplet(ByteUtils.hexToBytes(this.aid));
        if (responseWithStatusCode == null) {
            ResetCommand resetCommand = new ResetCommand();

            System.out.println("@@@ connection closed ?? " + this.connection.isConnected());
            responseWithStatusCode = this.connection.transmit(resetCommand.getBytes());
        }

        this.lastResponse =  responseWithStatusCode;
        return responseWithStatusCode;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves as it is without the
        // compiler checking it, and the RuntimeException return type only lets callers write throw
        // sneakyThrow(error).
        throw (T) thrown;
    }

}
