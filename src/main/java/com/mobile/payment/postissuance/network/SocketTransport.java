/*
 * Exchanges data with a server over one raw TCP socket. setAddress parses the target,
 * isHostReachable connects and opens the data streams, send writes the payload bytes as given, and
 * receive waits for a reply frame and returns it as hex. send and receive need the streams from
 * isHostReachable, so that call must come first.
 */
package com.mobile.payment.postissuance.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.apache.http.conn.ConnectTimeoutException;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.d.a.c.b.HexUtil;
import com.d.a.d.error.ApduException;

/**
 * Socket transport, for direct socket communication with a "host:port" server.
 */
public class SocketTransport implements Transport {
	private final Logger logger = Logs.getLogger(SocketTransport.class);
	private String host;
	private int port;
	private int timeout;
	private Socket socket;
	private SocketAddress address;

	private byte[] payload;
	private DataInputStream input;
	private DataOutputStream output;

    public SocketTransport(TransportConfig spec) {
    	this.timeout = spec.getTimeout();
        this.socket = new Socket();
    }

    @Override
	public final void setAddress(String address) throws UnknownHostException {
    	if (address != null && address.length() > 0) {
    		String[] buf = address.split(":");
    		if (buf.length > 1) {
    			host = buf[0];
    			port = Integer.parseInt(buf[1]);
    			this.address = new InetSocketAddress(host, port);
    		} else {
    			throw new UnknownHostException();
    		}
    	} else {
    		throw new UnknownHostException();
    	}
	}

	@Override
	public final void setPayload(byte[] value) {
		this.payload = value;
	}

	@Override
	public final boolean isHostReachable() throws ApduException {
		logger.trace("** Checking host exist");
		try {
			// A closed Socket cannot connect again, so a new one replaces it.
			if (socket.isClosed()) {
		        socket = null;
		        socket = new Socket();
			}
			socket.connect(address, timeout);
			input = new DataInputStream(socket.getInputStream());
			output = new DataOutputStream(socket.getOutputStream());

		} catch(SocketTimeoutException ex) {
			throw new ApduException("Connection Timeout", 0);
		} catch(Exception ex) {
			throw new ApduException(ex.getMessage());
		}
		return socket.isConnected();
	}

	@Override
	public final void send() throws ApduException {
		if (payload != null) {
			try {
				output.write(payload);
			} catch (ConnectTimeoutException e) {
				throw new ApduException("Connection Timeout", 0);
			} catch (IOException e) {
				throw new ApduException("write data error");
			}
		}
	}

	@Override
	public final String receive() throws ApduException {
		String result = null;
		try {
			// poll for data every sleepInterval ms until the timeout is used up
			int sleepInterval = 500;
			// Polls in 500 ms steps: a 3000 ms timeout allows 6 sleeps, and a timeout below 500
			// gives 0, which fails after the first sleep.
			int waitTime = timeout/sleepInterval;
			int count = 0;			
			while(input.available() <= 0) {
				Thread.sleep(sleepInterval);
				count++;
				if (count >= waitTime) {
					throw new ApduException("Connection Timeout");
				}
			}
			
			if (input.available() > 0) {
				// the whole frame (02, 2-byte length, payload, 03), which may arrive in several segments
				socket.setSoTimeout(timeout);
				byte[] buffer = new byte[3];
				input.readFully(buffer);
				// Bytes 1 and 2 hold the payload length, high byte first; for a header 02 00 05
				// the buffer grows to 4 + 5 = 9 bytes, and the 6 after the header are read next.
				buffer = Arrays.copyOf(buffer, 4 + (((buffer[1] & 0xFF) << 8) | (buffer[2] & 0xFF)));
				input.readFully(buffer, 3, buffer.length - 3);
				result = HexUtil.toHexSeparated(buffer, "");				
			} else {
				throw new ApduException("No data returned");
			}
		} catch(Exception ex) {
			// Every failure, including the timeouts thrown above, reaches the caller as a new
			// ApduException holding only the message.
			throw new ApduException(ex.getMessage());
		}
		
		return result;
	}

	@Override
	public final void close() throws ApduException {
		if (socket != null) {
			try {
				socket.close();
			} catch(Exception ex) {
				throw new ApduException(ex.getMessage());
			}
		}
	}
}
