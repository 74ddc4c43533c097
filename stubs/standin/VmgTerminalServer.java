/*
 * Stand-in for the VMG gateway host that TerminalConnection talks to over raw TCP (frames 02, 2-byte length,
 * payload, 03), a server that commands the payment applet and is not rebuilt here. It runs on this machine:
 * 0101 (init) is answered with a new terminal id, 0201 (payment request) with "no update for this card"
 * (response code 05), 0301 (authorization) with "approved" (3030) and no issuer scripts.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VmgTerminalServer {

    private final ServerSocket serverSocket;
    private final Thread acceptor;
    private final SecureRandom random = new SecureRandom();

    /**
     * Starts the stand-in on the loopback address.
     *
     * @param port the port, 0 for any free one
     */
    public VmgTerminalServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        acceptor = new Thread(this::acceptLoop, "vmg-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getHost() {
        return "localhost";
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops listening: returns once the acceptor has left accept(), which holds the socket open until then. */
    public void stop() throws IOException {
        serverSocket.close();
        try {
            acceptor.join(5000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                serve(socket);
            } catch (IOException e) {
                // connection closed by the client or the server stopped
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        while (true) {
            if (in.read() != 0x02) {
                return;
            }
            byte[] payload = new byte[in.readUnsignedShort()];
            in.readFully(payload);
            in.read(); // 03
            int type = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
            byte[] answer;
            if (type == 0x0101) {
                byte[] tid = new byte[8];
                random.nextBytes(tid);
                answer = frame(new byte[]{0x01, 0x04, 0x01, 0x00}, tid);
            } else if (type == 0x0201) {
                answer = new byte[]{0x02, 0x05, 0x02, 0x04, 0x01, (byte) 0x80, 0x05, 0x03};
            } else if (type == 0x0301) {
                byte[] dateTime = bcd(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
                answer = frame(new byte[]{0x03, 0x02, 0x01, 0x00, 0x30, 0x30}, dateTime, new byte[]{0x00, 0x00});
            } else {
                return;
            }
            out.write(answer);
            out.flush();
        }
    }

    private static byte[] frame(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] frame = new byte[length + 4];
        frame[0] = 0x02;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        int offset = 3;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, frame, offset, part.length);
            offset += part.length;
        }
        frame[offset] = 0x03;
        return frame;
    }

    private static byte[] bcd(String digits) {
        byte[] out = new byte[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (((digits.charAt(2 * i) - '0') << 4) | (digits.charAt(2 * i + 1) - '0'));
        }
        return out;
    }
}
