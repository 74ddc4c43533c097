package com.tsm.remote.protocol.client.message.codec;

import binary.message.stream.io.core.MessageReader;
import binary.message.stream.io.core.MessageWriter;
import com.tsm.remote.protocol.client.message.Request;
import com.tsm.remote.protocol.message.model.ActionParam;
import com.tsm.remote.protocol.message.model.ApduCommand;
import com.tsm.remote.protocol.message.model.TsmAction;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The binary form of the TSM protocol messages.
 * Request: type (1 byte), session id, ICCID, commands ICCID (strings), parameters (count, then name
 * and value each), command responses (count, then bytes each).
 * Response: type (1 byte), description, parameters, APDUs (count, then command bytes and the expected
 * status words: count (1 byte) and 2 bytes each).
 * Counts are 2 bytes; strings and byte strings come after their 2-byte length.
 */
public class MessageCodec {

    public int getEncodedLength(Request request) {
        int length = 1 + stringLength(request.getSession() == null ? null : request.getSession().getId())
                + stringLength(request.getIccid()) + stringLength(request.getCommandsIccid()) + 2;
        Vector params = request.getParameters();
        for (int i = 0; params != null && i < params.size(); i++) {
            ActionParam param = (ActionParam) params.elementAt(i);
            length += stringLength(param.getName()) + bytesLength(param.getValue());
        }
        length += 2;
        Vector commands = request.getCommands();
        for (int i = 0; commands != null && i < commands.size(); i++) {
            length += bytesLength((byte[]) commands.elementAt(i));
        }
        return length;
    }

    public void encode(MessageWriter writer, Request request) throws IOException {
        writer.writeByte(request.getType());
        writer.writeString(request.getSession() == null ? null : request.getSession().getId());
        writer.writeString(request.getIccid());
        writer.writeString(request.getCommandsIccid());
        Vector params = request.getParameters();
        writer.writeShort(params == null ? 0 : params.size());
        for (int i = 0; params != null && i < params.size(); i++) {
            ActionParam param = (ActionParam) params.elementAt(i);
            writer.writeString(param.getName());
            writer.writeBytes(param.getValue());
        }
        Vector commands = request.getCommands();
        writer.writeShort(commands == null ? 0 : commands.size());
        for (int i = 0; commands != null && i < commands.size(); i++) {
            writer.writeBytes((byte[]) commands.elementAt(i));
        }
    }

    public TsmAction decodeResponse(MessageReader reader) throws IOException {
        int type = reader.readByte();
        String description = reader.readString();
        Vector params = new Vector();
        for (int n = reader.readShort(); n > 0; n--) {
            params.addElement(new ActionParam(reader.readString(), reader.readBytes()));
        }
        Vector apdus = new Vector();
        for (int n = reader.readShort(); n > 0; n--) {
            byte[] data = reader.readBytes();
            Vector rules = new Vector();
            for (int r = reader.readByte(); r > 0; r--) {
                rules.addElement(Integer.valueOf(reader.readShort()));
            }
            apdus.addElement(new ApduCommand(data, rules));
        }
        return new TsmAction(type, description, params, apdus);
    }

    private static int stringLength(String value) {
        try {
            return bytesLength(value == null ? null : value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int bytesLength(byte[] value) {
        return 2 + (value == null ? 0 : value.length);
    }
}
