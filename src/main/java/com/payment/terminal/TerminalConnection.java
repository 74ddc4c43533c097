/*
 * Runs request and reply exchanges with a host over one blocking TCP socket and reports each
 * outcome to a ConnectionListener. Calls go in order: connect opens the socket, sendInitRequest
 * creates the shared data streams, and then sendPaymentRequest and sendAuthorization reuse those
 * streams. Each request is built as hex text from ClientSettings codes, decoded to bytes and
 * framed as a start code, two length bytes, the body and an end code. Each reply is read into a
 * fixed buffer through readAtLeast and sliced at fixed offsets. The static helpers pick tagged
 * values from the authorization reply, and buildFrame returns a differently wrapped message
 * without sending it.
 */
package com.payment.terminal;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import com.payment.terminal.util.HexCodec;

public class TerminalConnection {
	private Socket socket = null;
	/**
	 * Both streams are created by sendInitRequest. Closing either one also closes the socket, as
	 * java.net.Socket defines for its streams, so after any path below that closes them the next
	 * exchange needs a new connect.
	 */
	private DataOutputStream outputStream = null;
	private DataInputStream inputStream = null;

	public ClientSettings settings = null;
	/**
	 * Read timeout in seconds, applied by connect as milliseconds (30f gives 30000), so a change
	 * affects only sockets opened afterwards. A read that waits longer fails with a
	 * SocketTimeoutException, which the send methods handle like any other IOException.
	 */
	public float timeout = 30f;
	public ConnectionListener listener;

	/**
	 * Throws IllegalArgumentException unless the listener, the settings, and the settings'
	 * processing type and service id are all non-null. ClientSettings starts with a null
	 * processing type, so setProcessingType must be called first.
	 */
	public TerminalConnection(ConnectionListener listener,
			ClientSettings clientSettings) {
		if (listener == null)
			throw new IllegalArgumentException(
					"An implementation of VMGConnectionListener.");

		if (clientSettings == null)
			throw new IllegalArgumentException(
					"An instance of ClientSettings must be provided.");

		if (clientSettings != null) {
			if (clientSettings.getProcessingType() == null) {
				throw new IllegalArgumentException(
						"The processing type within Settings instance must be populated.");
			}
			if (clientSettings.getServiceId() == null) {
				throw new IllegalArgumentException(
						"The service identifier within Settings instance must be populated.");
			}
		}
		this.listener = listener;
		this.settings = clientSettings;
	}

	/**
	 * Scans the buffer one byte at a time. At each 0x86 byte it takes the next byte as a length
	 * and collects that many following bytes; any other byte only moves pos on by one. Only the
	 * values are returned, in order. Example: {0x86, 0x02, 0xAA, 0xBB, 0x01} yields {0xAA, 0xBB};
	 * pos then becomes 4 and the trailing 0x01 is passed over. An empty buffer gives an empty
	 * list.
	 */
	private static ArrayList<byte[]> extractTlvs(byte[] buffer) {
		int pos = 0;
		byte[] TAG_IDENTIFIER = { (byte) 0x86 };
		ArrayList<byte[]> tlvList = new ArrayList<byte[]>();
		
		while(pos < buffer.length){
			byte[] tag = { buffer[pos] };
			byte[] value = null;
			byte value_length = 0x00;
			if (HexCodec.toHex(TAG_IDENTIFIER).contentEquals((HexCodec.toHex(tag)))) {
				if (pos + 1 >= buffer.length)
					break;
				value_length = buffer[pos+1];
				byte[] value_length_ba = { value_length };
				String value_length_hex = HexCodec.toHex(value_length_ba);
				
				// Parsing the two hex digits gives a length from 0 to 255, whereas the raw Java
				// byte would be negative above 0x7F.
				int length = Integer.parseInt(value_length_hex, 16);
				// A length byte or value that would run past the end stops the scan, and the
				// values already collected are kept.
				if (pos + 2 + length > buffer.length)
					break;
				value = new byte[length];
				System.arraycopy(buffer, pos+2, value, 0, value.length);
				tlvList.add(value);
			}
			// A zero-length entry gives an empty array rather than null, so the scan still moves
			// past its tag and length byte.
			if(value != null)
				pos += 2 + (value.length);
			else
				pos++;
		}

		return tlvList;
	}

	/**
	 * Walks entries made of a tag of tag.length bytes, a one-byte length and a value, and returns
	 * the first value whose tag matches, or null if none does. A null or empty tlv throws
	 * IllegalArgumentException. Example with tag {0x72} and tlv {0x71, 0x03, a, b, c, 0x72, 0x01,
	 * d}: 0x71 does not match, so its three value bytes are skipped, then 0x72 matches and {d} is
	 * returned.
	 */
	private static byte[] findTlvValue(byte[] tlv, byte[] tag) {
		boolean found = false;
		ByteArrayInputStream buffer = null;
		byte[] value = null;
		if (null == tlv || tlv.length <= 0) {
			throw new IllegalArgumentException("Invalid TLV");
		}
		byte[] key = new byte[tag.length];

		try {
			buffer = new ByteArrayInputStream(tlv);
			while (buffer.read(key, 0, key.length) != -1) {
				if (Arrays.equals(key, tag)) {
					int length = buffer.read();
					// A negative length means the data ended right after the tag, and a length
					// longer than the remaining bytes ends this pass without a value.
					if (length < 0 || length > buffer.available()) {
						break;
					}
					value = new byte[length];
					buffer.read(value, 0, value.length);
					found = true;
					break;
				}
				buffer.skip(buffer.read()); // another tag: past its length and value
			}

			// If the walk from offset 0 finds nothing, the same walk is repeated starting one byte
			// in. reset returns to offset 0, which is the default mark of a new
			// ByteArrayInputStream.
			if (!found) {
				buffer.reset();
				buffer.skip(1l); // now at offset 1
				while (buffer.read(key, 0, key.length) != -1) {
					if (Arrays.equals(key, tag)) {
						int length = buffer.read();
						if (length < 0 || length > buffer.available()) {
							break;
						}
						value = new byte[length];
						buffer.read(value, 0, value.length);
						found = true;
						break;
					}
					buffer.skip(buffer.read()); // another tag: past its length and value
				}
			}
		} finally {
			if (null != buffer) {
				try {
					buffer.close();
				} catch (IOException e) {
				}
			}
		}
		return (found ? value : null);
	}

	/**
	 * Keeps reading into buf after the first have bytes until at least need bytes are held, and
	 * returns the new total. The total can exceed need, because each read may fill the rest of the
	 * buffer. need must not exceed buf.length, and each caller checks or caps it first. A stream
	 * that ends early throws IOException.
	 */
	private int readAtLeast(byte[] buf, int have, int need) throws IOException {
		while (have < need) {
			int n = this.inputStream.read(buf, have, buf.length - have);
			if (n == -1)
				throw new IOException("Incomplete response.");
			have += n;
		}
		return have;
	}

	/**
	 * Close this socket.
	 * 
	 * @throws IOException
	 */
	public void disconnect() throws IOException {

		// Once the socket reports closed, the reference is dropped, so a later sendInitRequest
		// finds no socket and only calls onSocketError.
		if (this.socket != null) {
			if (this.socket.isConnected()) {
				this.socket.close();
			}
			if (this.socket.isClosed()) {
				this.socket = null;
			}
		}
	}

	/**
	 * The initial communication between the client and host.
	 * 
	 * @param terminal_identifier
	 * @throws IOException
	 */
	public void sendInitRequest(String terminal_identifier) throws IOException {

		int dataLength = 0;

		byte[] responseBA = null;
		StringBuilder fullRequest = new StringBuilder();

		if (this.socket != null && this.socket.isConnected()) {
			// holds and sends it to the host when flush is called.
			this.outputStream = new DataOutputStream(this.socket
					.getOutputStream());
			// holds the data coming from the server.
			this.inputStream = new DataInputStream(this.socket
					.getInputStream());

			fullRequest.append(settings.getInitRequestCode()); // 0101
			fullRequest.append(settings.getCommandCode()); // 01
			fullRequest.append(terminal_identifier);

			// Body length in bytes, from which the two length bytes are taken. With a four-byte
			// terminal identifier (eight hex characters) the body is 2 + 1 + 4 = 7 bytes.
			int tmp = HexCodec.fromHex(fullRequest.toString()).length;
			byte[] buff = HexCodec.toBytes(tmp);

			StringBuilder fullMessage = new StringBuilder();

			fullMessage.append(settings.getFrameStart()); // 02
			// Only the bytes at indexes 2 and 3 of HexCodec.toBytes(tmp) are sent as the length.
			fullMessage.append(HexCodec.toHex(new byte[] { buff[2] }));
			fullMessage.append(HexCodec.toHex(new byte[] { buff[3] }));
			fullMessage.append(fullRequest);
			fullMessage.append(settings.getFrameEnd()); // 03

			byte[] encodedMessage = HexCodec.fromHex(fullMessage.toString());
			try {

				this.outputStream.write(encodedMessage);
				this.outputStream.flush();
	
				// Sixteen bytes hold everything read here: the status byte at index 6 and the
				// eight identifier bytes at indexes 7 to 14.
				responseBA = new byte[16];
				dataLength = this.inputStream.read(responseBA);
	
				if (dataLength != -1) {
					dataLength = readAtLeast(responseBA, dataLength, 7);
	
					if ((responseBA[6] & 0xFF) == 0) {
						// A zero status means eight identifier bytes follow, so 15 bytes (7 + 8)
						// must be present before they are copied.
						readAtLeast(responseBA, dataLength, 15);
						byte[] tid = new byte[8];
						StringBuilder tid_value_with_prefix = new StringBuilder();
						System.arraycopy(responseBA, 7, tid, 0,
								tid.length);
	
						tid_value_with_prefix.append(settings.getSuccessHeader());
	
						// mid is not taken from the reply. It is the four success-header bytes
						// followed by one byte holding tid's length, 8, which makes five bytes.
						byte[] data_length = HexCodec.toBytes(tid.length);
						byte[] data_length_byte = new byte[] { data_length[3] };
	
						tid_value_with_prefix.append(HexCodec
								.toHex(data_length_byte));
						
						byte[] mid = HexCodec.fromHex(tid_value_with_prefix.toString());
						listener.onInitResponse(mid, tid);
					} else {
						inputStream.close();
						outputStream.close();
						listener.onStatusError(HexCodec.toHex(new byte[] { responseBA[6] }));
					}
	
				} else {
					inputStream.close();
					outputStream.close();
					listener.onNoResponse("No data received for the 0104 message.");
				}

			} catch (IOException e) {
				inputStream.close();
				outputStream.close();
				listener.onSocketError(e.getMessage());
				throw e;
			}
		} else {
			listener.onSocketError("Socket Error");
		}

	}

	/**
	 * Opens a socket to the given host and port.
	 * 
	 * @param host
	 * @param port
	 * @throws IOException
	 */
	public void connect(String host, int port) throws IOException {
		// The Socket constructor either connects or throws, so an unreachable or unknown host
		// surfaces as an IOException from this method.
		this.socket = new Socket(host, port);
		this.socket.setSoTimeout((int) (this.timeout * 1000));

		if (this.socket != null) {
			listener.onConnected();

		} else {
			listener.onSocketError("Could not open " + host + ":" + port);
		}
	}

	/**
	 * Sends the 0201 payment request message.
	 * 
	 * @param terminal_identifier
	 * @param value_011097051024
	 * @throws IOException
	 */
	public void sendPaymentRequest(String terminal_identifier, byte[] value_011097051024)
			throws IOException {

		byte[] fullResponse = null;
		StringBuilder fullRequest = new StringBuilder();

		// Input shorter than 28 bytes cannot hold the last field copied below, the eight bytes at
		// indexes 20 to 27. In that case only onError is called and nothing is sent.
		if (value_011097051024 == null || value_011097051024.length < 28) {
			listener.onError("error");

		} else {

			// transaction type 2,
			// transaction no 6,
			// transaction session id 8

			byte[] transaction_type = new byte[2];
			byte[] transaction_number = new byte[6];
			byte[] transaction_session_id = new byte[8];

			System.arraycopy(value_011097051024, 12, transaction_type, 0,
					transaction_type.length);
			System.arraycopy(value_011097051024, 14, transaction_number, 0,
					transaction_number.length);
			System.arraycopy(value_011097051024, 20,
					transaction_session_id, 0,
					transaction_session_id.length);

			fullRequest.append(settings.getPaymentRequestCode()); // 0201
			fullRequest.append(settings.getCommandCode()); // 01
			fullRequest.append(settings.getServiceId()); // 8000
			fullRequest.append(terminal_identifier);
			fullRequest.append(HexCodec.toHex(transaction_type));
			fullRequest.append(HexCodec.toHex(transaction_number));
			fullRequest.append(HexCodec
					.toHex(transaction_session_id));

			// With a four-byte terminal identifier the body is 2 + 1 + 2 + 4 + 2 + 6 + 8 = 25
			// bytes.
			int tmp = HexCodec.fromHex(fullRequest.toString()).length;
			byte[] data_length = HexCodec.toBytes(tmp);

			StringBuilder fullMessage = new StringBuilder();

			fullMessage.append(settings.getFrameStart()); // 02
			fullMessage.append(HexCodec.toHex(new byte[] { data_length[2] }));
			fullMessage.append(HexCodec.toHex(new byte[] { data_length[3] }));
			fullMessage.append(fullRequest);
			fullMessage.append(settings.getFrameEnd()); // 03
			byte[] tmpPaymentRequest = HexCodec.fromHex(fullMessage
					.toString());

			try {
				
				this.outputStream.write(tmpPaymentRequest);
				this.outputStream.flush();
	
				// The 100-byte buffer bounds the reply: the success path needs responseLength + 88
				// bytes, so any responseLength above 12 is rejected as malformed.
				byte[] fullResp = new byte[100];
				int datalength = this.inputStream.read(fullResp);
	
				if (datalength != -1) {
					datalength = readAtLeast(fullResp, datalength, 7);
	
					byte[] responseLengthByte = new byte[1];
					System.arraycopy(fullResp, 1, responseLengthByte, 0,
							responseLengthByte.length);
					// The mask reads the byte at index 1 unsigned, from 0 to 255. The byte at
					// responseLength + 2 then gives the length of the post body that follows it.
					int responseLength = (responseLengthByte[0] & (0xFF));
					// The length is checked before readAtLeast so that call never needs more than
					// the buffer holds. The exception is caught below, where both streams are
					// closed.
					if (responseLength + 3 > fullResp.length) {
						throw new IOException("Malformed response.");
					}
					datalength = readAtLeast(fullResp, datalength, responseLength + 3);
	
					byte[] postLengthByte = new byte[1];
					System.arraycopy(fullResp, responseLength + 2,
							postLengthByte, 0, postLengthByte.length);
					int postLength = (postLengthByte[0] & (0xFF));
	
					byte[] responseCodeByte = new byte[1];
					System.arraycopy(fullResp, 6, responseCodeByte, 0,
							responseCodeByte.length);
	
					// Only a zero response code at index 6 is parsed further. Any other code
					// closes the streams and calls onNoResponse with an empty message.
					if (responseCodeByte[0] == (byte) 0) {
						if (responseLength + 3 + postLength > fullResp.length
								|| responseLength + 88 > fullResp.length) {
							throw new IOException("Malformed response.");
						}
						datalength = readAtLeast(fullResp, datalength,
								Math.max(responseLength + 3 + postLength, responseLength + 88));
						byte[] post_body = new byte[postLength];
	
						byte[] transaction_number_res = new byte[21];
						byte[] transaction_session_id_res = new byte[53];
						byte[] tlv_length_res = new byte[4];
						byte[] status_res = new byte[3];
	
						// Layout after responseLength: the post body from +3, then 21 bytes from
						// +7, 53 bytes from +28, 4 bytes from +81 and 3 bytes from +85, ending at
						// +88. Example: with responseLength 10, the 3-byte field occupies indexes
						// 95 to 97.
						System.arraycopy(fullResp, responseLength + 3,
								post_body, 0, post_body.length);
						System.arraycopy(fullResp, responseLength + 7,
								transaction_number_res, 0,
								transaction_number_res.length);
						System.arraycopy(fullResp, responseLength + 28,
								transaction_session_id_res, 0,
								transaction_session_id_res.length);
						System.arraycopy(fullResp, responseLength + 81,
								tlv_length_res, 0, tlv_length_res.length);
						System.arraycopy(fullResp, responseLength + 85,
								status_res, 0, status_res.length);
	
						byte[] test = HexCodec.fromHex(settings.getTagPrefix());
	
						// The post body is re-wrapped as the four tag-prefix bytes, its one-byte
						// length and the body itself, so a 6-byte body gives 11 bytes.
						byte[] tlv_bytes = HexCodec.fromHex(settings
								.getTagPrefix()
								+ HexCodec.toHex(postLengthByte)
								+ HexCodec.toHex(post_body));
	
						// The 21-byte and 53-byte slices are passed as bytes, and the 3-byte and
						// 4-byte slices as hex text. The streams stay open for sendAuthorization.
						listener.onAuthorized(transaction_number_res, transaction_session_id_res, tlv_bytes,
								HexCodec.toHex(status_res), HexCodec.toHex(tlv_length_res));
	
					} else {
						inputStream.close();
						outputStream.close();
						listener.onNoResponse("");
					}
	
				} else {
					inputStream.close();
					outputStream.close();
					listener.onNoResponse("");
				}
				
			} catch (IOException e) {
				
				// Read failures and the malformed-reply exceptions above all end here: both
				// streams are closed and the exception is rethrown without any listener call.
				inputStream.close();
				outputStream.close();
				
				throw e;
				
			}
		}

	}

	/**
	 * Sends the transaction status using the authorization request message
	 * (0301).
	 * 
	 * @param terminal_identifier
	 * @param value_011097051024
	 * @param additional_param
	 * @throws IOException
	 */
	public void sendAuthorization(String terminal_identifier,
			byte[] value_011097051024, String additional_param)
			throws IOException {

		// The input is read as follows: transaction number at bytes 2-3, session id length L at
		// byte 4, L session id bytes from byte 5, then eight bytes from 5 + L. It must hold at
		// least 13 + L bytes, or System.arraycopy throws before anything is sent and before the
		// try below.
		byte[] transaction_number_byte = new byte[2];
		System.arraycopy(value_011097051024, 2, transaction_number_byte,
				0, transaction_number_byte.length);

		byte[] transaction_session_id_length_byte = new byte[1];
		System.arraycopy(value_011097051024, 4,
				transaction_session_id_length_byte, 0,
				transaction_session_id_length_byte.length);

		// The mask makes a length byte such as 0x90 read as 144 rather than a negative number.
		int length = 0xFF & (transaction_session_id_length_byte[0]);

		byte[] transaction_session_id_byte = new byte[length];
		System.arraycopy(value_011097051024, 5,
				transaction_session_id_byte, 0,
				transaction_session_id_byte.length);

		byte[] tlv_length_byte = new byte[8];
		System.arraycopy(value_011097051024, (5 + length),
				tlv_length_byte, 0, tlv_length_byte.length);

		// Byte count of the settings' empty-value text, at two hex characters per byte. The byte
		// at index 3 of its HexCodec.toBytes form is sent just before that text.
		int add_param_length = settings.getEmptyValue().length() / 2; // byte length

		StringBuilder fullRequest = new StringBuilder();

		fullRequest.append(settings.getAuthRequestCode()); // 0301
		fullRequest.append(settings.getCommandCode()); // 01
		fullRequest.append(settings.getServiceId()); // 8000
		fullRequest.append(settings.getProcessingType());
		fullRequest.append(terminal_identifier);
		fullRequest.append(additional_param);
		fullRequest.append(HexCodec.toHex(new byte[] {
				HexCodec.toBytes(add_param_length)[3] }));
		fullRequest.append(settings.getEmptyValue());
		fullRequest.append(HexCodec
				.toHex(transaction_number_byte));
		fullRequest.append(HexCodec
				.toHex(transaction_session_id_length_byte));
		fullRequest.append(HexCodec
				.toHex(transaction_session_id_byte));
		fullRequest.append(HexCodec.toHex(tlv_length_byte));

		int tmp = HexCodec.fromHex(fullRequest.toString()).length; // the length
		// of the message to be sent

		byte[] buffy_two = HexCodec.toBytes(tmp);
		// The last two bytes of HexCodec.toBytes(tmp), which encode the body length, become the
		// two length bytes after the start code.
		byte[] data_length = new byte[2];
		System.arraycopy(buffy_two,
				buffy_two.length - data_length.length, data_length, 0,
				data_length.length);

		StringBuilder fullMessage = new StringBuilder();
		fullMessage.append(settings.getFrameStart());
		fullMessage.append(HexCodec.toHex(data_length));
		fullMessage.append(fullRequest);
		fullMessage.append(settings.getTrailer());

		byte[] message_to_be_sent = HexCodec.fromHex(fullMessage
				.toString());

		try {
			
			// writes the encoded message to the server using data output
			// stream.
			this.outputStream.write(message_to_be_sent);
			this.outputStream.flush();
	
			// creates a variable to hold the response data from the server
			byte[] response = new byte[400];
	
			// reads the full response from the server.
			int fullResponseInByteFromServer = this.inputStream
					.read(response);
	
			if (fullResponseInByteFromServer != -1) {
				// Seven bytes cover the two length bytes at indexes 1-2 and the response code at
				// index 6.
				fullResponseInByteFromServer = readAtLeast(response, fullResponseInByteFromServer, 7);
	
				byte[] fullResponseLength = new byte[2];
				System.arraycopy(response, 1, fullResponseLength, 0,
						fullResponseLength.length);
				// Waits for the start byte, the two length bytes and the declared length, capped
				// at the 400-byte buffer. A declared length too large for the buffer is rejected
				// by the check further down.
				readAtLeast(response, fullResponseInByteFromServer,
						Math.min(3 + HexCodec.toInt(fullResponseLength), response.length));
	
				byte[] originalResponseCode_byte = new byte[1];
				System.arraycopy(response, 6, originalResponseCode_byte,
						0, originalResponseCode_byte.length);
				String originalResponseCode = HexCodec.toHex(originalResponseCode_byte);
	
				byte[] responseCode = new byte[2];
				System.arraycopy(response, 7, responseCode, 0,
						responseCode.length);
				String tempresponseCode = HexCodec.toHex(responseCode);
	
				if ("00".equals(originalResponseCode)) {
	
					byte[] transaction_session_id_response_byte = new byte[1];
					// When the two bytes at indexes 7-8 read as hex 3030, six bytes at index 9
					// come before the session id, so every later offset shifts by six.
					boolean myBool = "00".equals(originalResponseCode) && "3030".equals(tempresponseCode);
					int offSet = 0;
					if (myBool) {
						offSet = 6;
						byte[] dateTime = new byte[6];
						System.arraycopy(response, 9, dateTime, 0, dateTime.length);
					}
	
					// Example with offSet 6 and a session id length of 4: the length byte is at
					// 15, the session id at 16-19, the tag-data length at 20 and the tag data from
					// 21.
					System.arraycopy(response, 9 + offSet, transaction_session_id_response_byte, 0,	transaction_session_id_response_byte.length);
					int transaction_session_id_response = (transaction_session_id_response_byte[0] & (0xFF));
					// The session id and the length byte after it must fit in the buffer before
					// they are copied; otherwise the exception goes to the catch below.
					if (11 + offSet + transaction_session_id_response > response.length) {
						throw new IOException("Malformed response.");
					}
	
					byte[] transaction_session_id_byte_res = new byte[transaction_session_id_response];
					if (transaction_session_id_response > 0) {
						System.arraycopy(response, 9 + 1 + offSet, transaction_session_id_byte_res, 0,
								transaction_session_id_byte_res.length);
					}
					
					byte[] tlv_length_byte_res = new byte[1];
					System.arraycopy(response, 9 + 1+ transaction_session_id_response + offSet, tlv_length_byte_res, 0, tlv_length_byte_res.length);
					String tlv_length_res_str = HexCodec.toHex(new byte[]{tlv_length_byte_res[0]});
					int tlv_length = Integer.parseInt(tlv_length_res_str, 16);
					// Tag data that would run past the 400-byte buffer is rejected here.
					if (11 + offSet + transaction_session_id_response + tlv_length > response.length) {
						throw new IOException("Malformed response.");
					}

					byte[] tlvs = new byte[tlv_length];
					if(tlv_length > 0)
						System.arraycopy(response, 9 + offSet + 1 + transaction_session_id_response+1, tlvs, 0,
								tlvs.length);
					
	
					byte[] host_tags = null;
					ArrayList<byte[]> arpcs = new ArrayList<byte[]>();
					ArrayList<byte[]> ec = new ArrayList<byte[]>();
					
					// With no tag data the lookups are skipped, because findTlvValue throws
					// IllegalArgumentException for an empty array. host_tags then stays null and
					// both lists stay empty.
					if(tlv_length == 0){
						arpcs = new ArrayList<byte[]>();
						ec = new ArrayList<byte[]>();
						
					} else {
						
						byte[] field_91 = { (byte) 0x91 };
						host_tags = findTlvValue(tlvs, field_91); // tlv holds the
																			// required values that
																			// needs to be parsed.
	
						StringBuilder tlv_value = new StringBuilder();
	
						// A found 0x91 value is re-wrapped behind the sub-tag prefix with a
						// two-digit hex length; a 10-byte value, for example, gives the text
						// prefix + "0a" + value. The length comes from one byte, so two padded hex
						// digits always suffice.
						if (null != host_tags) {
							tlv_value.append(Integer
									.toHexString(host_tags.length));
	
							if (tlv_value.length() < 2) {
								tlv_value.insert(0, '0');
							}
							String tlv_length_hex = tlv_value.toString();
	
							tlv_value = new StringBuilder();
							tlv_value.append(settings.getSubTagPrefix());
							tlv_value.append(tlv_length_hex);
							tlv_value.append(HexCodec.toHex(host_tags));
							host_tags = HexCodec.fromHex(tlv_value.toString());
						}
	
						// The 0x86 entries inside the 0x71 value become ec, and those inside the
						// 0x72 value become arpcs. If a tag is absent, its list stays empty.
						byte[] field_113 = { (byte) 0x71 };
						byte[] field_113_tag_value = findTlvValue(tlvs, field_113);
						if (null != field_113_tag_value) {
							ec = extractTlvs(field_113_tag_value);
							for(int i=0; i<ec.size(); i++){
							}	
						}
	
						byte[] field_114 = { (byte) 0x72 };
						byte[] field_114_tag_value = findTlvValue(tlvs, field_114);
						if (null != field_114_tag_value) {
							arpcs = extractTlvs(field_114_tag_value);
							for(int i=0; i<arpcs.size(); i++){
							}
								
						}
					}
					
					// le is the declared reply length. The check keeps the copy below inside the
					// buffer and also rejects a negative value.
					int le = HexCodec.toInt(fullResponseLength);		
					if (le < 0 || 3 + le > response.length) {
						throw new IOException("Malformed response.");
					}
					byte[] transaction_tlv_byte = new byte[HexCodec.toInt(fullResponseLength)];
					System.arraycopy(response, 3, transaction_tlv_byte, 0, le);
					// The reply body from index 3 is wrapped behind the data tag and one length
					// byte, which is the second of the two, taken from index 2.
					byte[] transaction_bytes = HexCodec.fromHex(settings.getDataTag() + HexCodec.toHex(new byte[]{fullResponseLength[1]}) + HexCodec.toHex(transaction_tlv_byte));			
					
					// The streams are closed on success as well, so any further exchange needs a
					// new connect.
					inputStream.close();
					outputStream.close();
					// host_tags is null when there was no tag data or no 0x91 entry.
					listener.onTransactionComplete(transaction_bytes, host_tags, ec, arpcs);
	
				} else {
					inputStream.close();
					outputStream.close();
					listener.onStatusError(originalResponseCode);
	
				}	
			} else {
				inputStream.close();
				outputStream.close();
				listener.onNoResponse("");
			}
				
		} catch (IOException e) {
			
			// As in sendPaymentRequest, both streams are closed and the exception is rethrown
			// without a listener call.
			inputStream.close();
			outputStream.close();
			
			throw e;
			
		}
		
	}

	/**
	 * Builds a frame: the wrapper tag and a length byte, followed by the
	 * length tag, a length byte and the message.
	 * 
	 * @param messagePrepend
	 * @param messageId
	 * @param messageType
	 * @param messageAppend
	 * @return the bytes which needs to be sent to the host.
	 */
	public byte[] buildFrame(String messagePrepend, String messageId,
			String messageType, String messageAppend) {

		StringBuilder requestMsg = new StringBuilder();

		// The message is assembled as hex text in this order: messagePrepend, the long padding,
		// messageId, the short padding, messageId again, messageType, a zero byte, then
		// messageAppend.
		requestMsg.append(settings.getPaddingLong());
		requestMsg.append(messageId);
		requestMsg.append(settings.getPaddingShort());
		requestMsg.append(messageId);
		requestMsg.append(messageType);
		requestMsg.append(settings.getZeroByte());
		messagePrepend += requestMsg.toString() + messageAppend;
		requestMsg = new StringBuilder();

		String lengthStr = messagePrepend;
		// Byte length at two hex characters per byte. Only the byte at index 3 of
		// HexCodec.toBytes(length) is written, so each length field is a single byte.
		int length = messagePrepend.length() / 2;
		byte[] buffy = HexCodec.toBytes(length);
		byte[] dataLength = new byte[] { buffy[3] };

		String stxLen = settings.getLengthTag()
				+ HexCodec.toHex(dataLength) + lengthStr;
		// Example: with an empty prepend and append, a 2-byte messageId and a 1-byte messageType,
		// the message is 6 + 2 + 5 + 2 + 1 + 1 = 17 bytes. stxLen adds the length tag and length
		// byte to make 19 bytes, and the returned array is 4 + 1 + 19 = 24 bytes.
		int newLen = stxLen.length() / 2;
		byte[] buffy2 = HexCodec.toBytes(newLen);

		requestMsg.append(settings.getWrapperTag());
		requestMsg.append(HexCodec.toHex(new byte[] { buffy2[3] }));
		requestMsg.append(stxLen);
		return HexCodec.fromHex((requestMsg.toString()));

	}
}
