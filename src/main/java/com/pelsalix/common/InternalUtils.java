/*
 * Applies optional TCP send and receive buffer sizes from an Options instance to a socket, then
 * prints the sizes the socket reports. It also tells whether a certain environment variable is
 * set.
 */
package com.pelsalix.common;

import java.net.Socket;
import java.net.SocketException;

public final class InternalUtils {
    private InternalUtils() { }

    public static boolean isDeveloper() {
        // True whenever the variable exists, even if empty; Options.create relies on this to
        // decide whether debug logging is allowed.
        return System.getenv("THIRD_PARTY_JAVA") != null;
    }

    private static void logTCPBufferSizes(Socket socket) {
        try {
            int sendBytes = socket.getSendBufferSize();
            int receiveBytes = socket.getReceiveBufferSize();

            System.out.println(
                String.format("[TCPBufferBytes [send: %d] [receive: %d]]", sendBytes, receiveBytes)
            );
        } catch (SocketException e) {
            // If reading either size fails, both are printed as unknown.
            System.out.println("[TCPBufferBytes [send: UNKNOWN] [receive: UNKNOWN]]");
        }
    }

    /**
     * Sets the buffer sizes on the socket using the options provided.
     *
     * <p>Logs them.
     */
    public static void setSocketBufferSizes(Socket socket, Options options)
        throws SocketException
    {
        // A size of zero or less keeps the socket's default.
        if (options.hasTcpSendBufferByteSize()) {
            socket.setSendBufferSize(options.getTcpSendBufferByteSize());
        }
        if (options.hasTcpReceiveBufferByteSize()) {
            socket.setReceiveBufferSize(options.getTcpReceiveBufferByteSize());
        }

        // Prints the sizes the socket reports, which can differ from the requested hints.
        logTCPBufferSizes(socket);
    }
}
