package binary.message.stream.io.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the binary messages written by {@link MessageWriter}.
 */
public class MessageReader {

    private final DataInputStream in;

    private MessageReader(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public static MessageReader create(InputStream in) {
        return new MessageReader(in);
    }

    public int readByte() throws IOException {
        return in.readUnsignedByte();
    }

    public int readShort() throws IOException {
        return in.readUnsignedShort();
    }

    public byte[] readBytes() throws IOException {
        byte[] value = new byte[in.readUnsignedShort()];
        in.readFully(value);
        return value;
    }

    public String readString() throws IOException {
        return new String(readBytes(), "UTF-8");
    }
}
