package com.brivarex.nfc.se.tlv;

import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.contactless.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * TLV node tree
 */
public class TlvNode {

    private static final org.slf4j.Logger logger = new LevelLogger(TlvNode.class);

    private List<TlvNode> children = Collections.emptyList();
    private String tag;

    /**
     * Length of the value in bytes
     */
    private int valueLength;
    private String value;

    /**
     * @param tlv byte array
     * @return the first top-level node after parsing
     * @throws TlvException error parsing TLV structure
     */
    public static TlvNode parseFirst(final byte[] tlv) throws TlvException {
        List<TlvNode> results = new ArrayList<TlvNode>();
        parseInto(tlv, results);
        if (results.isEmpty()) {
            throw new TlvException("No tag length value item found in " + HexUtils.toHex(tlv));
        }
        final TlvNode tlvNode = results.iterator().next();
        return tlvNode;
    }

    /**
     * Searches for the first leaf with the given tag and converts its hex value into a string.
     *
     * @param rootNode the root node, especially one with a tag 77
     * @param searchTag the search tag value, e.g. 0074
     * @return the value converted from the hex leaf value into string, retrieved from the first leaf value
     * that has a value and matching tag
     */
    public static String findValue(TlvNode rootNode, String searchTag) {
        final String leafValue = findLeafValue(rootNode, searchTag);
        return leafValue == null ? null : org.apache.commons.codec.binary.StringUtils.newStringUtf8(HexUtils.fromHex(leafValue));
    }

    /**
     * Recursively parses a byte buffer into tlv nodes
     * @param tlv the byte array
     * @param nodes the resulting nodes
     * @throws TlvException error parsing TLV structure
     */
    private static void parseInto(final byte[] tlv,
                                  final List<TlvNode> nodes) throws TlvException {

        final ByteArrayInputStream input = new ByteArrayInputStream(tlv);
        try {
            while (true) {
                int firstTagByte = input.read();
                if (firstTagByte == -1) {
                    break; // end of input stream
                }
                final TlvNode result = new TlvNode();
                if ((firstTagByte & 0x1F) == 0x1F) {
                    int secondTagByte = input.read();
                    result.tag = HexUtils.toHex((byte) firstTagByte, (byte) secondTagByte);
                } else {
                    result.tag = HexUtils.toHex(new byte[]{(byte) firstTagByte});
                }

                final String firstLengthByteString = HexUtils.toHex(new byte[]{(byte) input.read()});
                result.valueLength = Integer.parseInt(firstLengthByteString, 16);
                if (result.valueLength == 0x81 || result.valueLength == 0x82) {
                    final int lengthByteCount = result.valueLength & 0x7F;
                    result.valueLength = 0;
                    for (int i = 0; i < lengthByteCount; i++) {
                        result.valueLength = (result.valueLength << 8) | (input.read() & 0xFF);
                    }
                }

                final byte[] valueBuffer = new byte[result.valueLength];
                final int readLength = result.valueLength == 0 ? 0 : input.read(valueBuffer);
                if (readLength != result.valueLength) {
                    final String message = "Available length of item does not meet expected length, expected "
                            + result.valueLength + " bytes, but only read " + readLength + " reading tag "
                            + result.tag + " from " + HexUtils.toHex(tlv);
                    logger.error("exception {}", message);
                    throw new TlvException(message);
                }

                if ((firstTagByte & 0x20) == 0x20) { // constructed tag (bit 6 set)
                    // Nested subfields
                    result.children = new ArrayList<TlvNode>();
                    parseInto(valueBuffer, result.children); // recursive parsing
                } else {
                    // Primitive value
                    result.value = HexUtils.toHex(valueBuffer);
                }

                nodes.add(result);
            }
        } catch (final IOException e) {
            logger.error("exception {}", e);
            throw new TlvException("Unable to parse tag length value byte array " + HexUtils.toHex(tlv), e);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    /**
     * @param rootNode the root node, especially one with a tag 77
     * @param searchTag the search tag value, e.g. 0073 or 9f03
     * @return the found node's hex value, or {@code null} if none could be
     * found with the given tag
     */
    public static String findLeafValue(TlvNode rootNode, String searchTag) {
        String result = null;
        final TlvNode node = findNode(rootNode, searchTag);
        if (node != null && node.hasValue()) {
            result = node.getValue();
        }

        return result;
    }

    /**
     * Searches recursively for the node with given tag
     * @param rootNode the root node, especially one with a tag 77
     * @param searchTag the search tag value, e.g. 0073 or 9f03
     * @return the found node, or {@code null} if not found
     */
    public static TlvNode findNode(TlvNode rootNode, String searchTag) {
        if (searchTag.equals(rootNode.getTag())) {
            return rootNode;
        } else if (rootNode.hasValue()) {
            // no match, found leaf, give up
            return null;
        } else {
            for (TlvNode child : rootNode.children) {
                final TlvNode result = findNode(child, searchTag);
                if (result != null) {
                    return result;
                }
            }
        }

        // Let client code decide what to do
        return null;
    }

    public String getTag() {
        return tag;
    }

    public boolean hasValue() {
        return value != null;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append(tag).append("[").append(valueLength).append("]");
        result.append("{");
        final Iterator<TlvNode> iterator = children.iterator();
        while (iterator.hasNext()) {
            final TlvNode node = iterator.next();
            result.append(node.toString());
            if (iterator.hasNext()) {
                result.append(", ");
            }
        }
        if (hasValue()) {
            result.append(value);
        }
        result.append("}");
        return result.toString();
    }
}
