/*
 * Checks InternalUtils.setSocketBufferSizes by capturing what it prints to standard output.
 * Buffer-size hints from Options are applied to unconnected sockets, and the results are compared
 * against a second socket given the same hints. A child JVM checks that the debug flag survives in
 * a developer environment. Tests that capture output swap System.out, and the @After method puts
 * the original back even when an assertion fails.
 */
package com.pelsalix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

public class InternalUtilsTest {
    private final PrintStream savedOut = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @After
    public void restore() {
        System.setOut(savedOut);
    }

    /**
     * Redirects System.out before the call so the single line the method prints lands in the
     * buffer, and trims the line separator before it is compared.
     */
    private String logged(Socket socket, Options options) throws Exception {
        System.setOut(new PrintStream(out, true));
        InternalUtils.setSocketBufferSizes(socket, options);
        return out.toString().trim();
    }

    @Test
    public void setSocketBufferSizesAppliesHintsAndLogsReportedSizes() throws Exception {
        // The OS may round or scale a requested buffer size, so the expected values come from
        // applying the same hints to the second socket rather than from 12345 and 23456
        // themselves.
        try (Socket socket = new Socket(); Socket reference = new Socket()) {
            int defaultSend = reference.getSendBufferSize();
            int defaultReceive = reference.getReceiveBufferSize();
            reference.setSendBufferSize(12345);
            reference.setReceiveBufferSize(23456);

            String line = logged(socket, Options.create(false, 12345, 23456, false));

            assertEquals(reference.getSendBufferSize(), socket.getSendBufferSize());
            assertEquals(reference.getReceiveBufferSize(), socket.getReceiveBufferSize());
            assertNotEquals(defaultSend, socket.getSendBufferSize());
            assertNotEquals(defaultReceive, socket.getReceiveBufferSize());
            assertEquals(String.format("[TCPBufferBytes [send: %d] [receive: %d]]",
                socket.getSendBufferSize(), socket.getReceiveBufferSize()), line);
        }
    }

    @Test
    public void hintsAtOrBelowZeroLeaveSocketSizesAsTheyWere() throws Exception {
        try (Socket socket = new Socket(); Socket reference = new Socket()) {
            // Zero and -1 both count as no hint, and the reference socket is never changed, so its
            // sizes are the platform defaults the tested socket must still have.
            logged(socket, Options.create(false, 0, -1, false));

            assertEquals(reference.getSendBufferSize(), socket.getSendBufferSize());
            assertEquals(reference.getReceiveBufferSize(), socket.getReceiveBufferSize());
        }
    }

    @Test
    public void closedSocketLogsUnknownSizes() throws Exception {
        // Querying buffer sizes on a closed socket throws SocketException, and the expected line
        // shows both sizes reported as UNKNOWN instead.
        Socket socket = new Socket();
        socket.close();

        assertEquals("[TCPBufferBytes [send: UNKNOWN] [receive: UNKNOWN]]",
            logged(socket, Options.create(false, 0, 0, false)));
    }

    /** Runs the example in a JVM whose environment has THIRD_PARTY_JAVA, set to the empty text. */
    @Test
    public void developerWithThirdPartyJavaOfAnyValueKeepsDebugFlag() throws Exception {
        // Launches the JDK's java launcher in single-file source mode with target/classes on the
        // class path, so the project must be compiled and the working directory must be its root.
        ProcessBuilder builder = new ProcessBuilder(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", "target/classes", "-DMFDevLogDebugMessages=true",
            "example/BufferSizesExample.java");
        builder.environment().put("THIRD_PARTY_JAVA", "");
        File output = File.createTempFile("example", ".out");
        output.deleteOnExit();

        // Exit code 0 shows the example ran through, and stderr is merged into the file so the
        // non-developer warning would show up if it were printed.
        assertEquals(0, builder.redirectErrorStream(true).redirectOutput(output).start().waitFor());
        String printed = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("devLogDebugMessages: true"));
        assertFalse(printed, printed.contains("Non-MF dev"));
    }
}
