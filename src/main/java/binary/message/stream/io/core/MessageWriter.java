package binary.message.stream.io.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a binary message of a length known in advance: big-endian integers, byte strings and
 * UTF-8 strings prefixed with their 16-bit length.
 */
public class MessageWriter {

    private final DataOutputStream out;
    private final int length;

    private MessageWriter(OutputStream out, int length) {
        this.out = new DataOutputStream(out);
        this.length = length;
    }

    /**
     * @param out    where the message goes
     * @param length the number of bytes that the message will have
     */
    public static MessageWriter create(OutputStream out, int length) {
        return new MessageWriter(out, length);
    }

    public void writeByte(int value) throws IOException {
        out.writeByte(value);
    }

    public void writeShort(int value) throws IOException {
        out.writeShort(value);
    }

    /** Writes the bytes (none for null) after their 16-bit length. */
    public void writeBytes(byte[] value) throws IOException {
        if (value == null) {
            out.writeShort(0);
            return;
        }
        out.writeShort(value.length);
        out.write(value);
    }

    /** Writes the string in UTF-8 (empty for null) after its 16-bit byte length. */
    public void writeString(String value) throws IOException {
        writeBytes(value == null ? null : value.getBytes("UTF-8"));
    }

    /**
     * Ends the message.
     *
     * @throws IOException if the bytes written differ from the length announced
     */
    public void finish() throws IOException {
        out.flush();
        if (out.size() != length) {
            throw new IOException("Message of " + out.size() + " bytes written, " + length + " announced");
        }
    }
}
