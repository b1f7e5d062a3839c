/*
 * Exercises both forms of Options.create. The no-argument form reads system properties, and the
 * four-argument form takes stay-connected, send hint, receive hint and debug flag directly. The
 * tests change global system properties and System.err, so the @After method restores both from
 * copies taken when JUnit builds the instance for each test.
 */
package com.pelsalix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class OptionsTest {
    /**
     * A clone is needed because setProperty changes the live object, while setProperties swaps the
     * untouched copy back in.
     */
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    private final PrintStream savedErr = System.err;
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    @After
    public void restore() {
        System.setProperties(savedProperties);
        System.setErr(savedErr);
    }

    private void captureErr() {
        System.setErr(new PrintStream(err, true));
    }

    @Test
    public void createReadsJvmArguments() {
        // Upper-case TRUE is accepted, as the assertion below shows.
        System.setProperty(Options.MF_STAY_CONNECTED_AFTER_SEND_BUFFER_FULL_JVM_ARG, "TRUE");
        System.setProperty(Options.MF_TCP_SEND_BUFFER_BYTES_HINT_JVM_ARG, "4096");
        System.setProperty(Options.MF_TCP_RECEIVE_BUFFER_BYTES_HINT_JVM_ARG, "8192");

        Options options = Options.create();

        assertTrue(options.isStayConnectedAfterBufferFull());
        assertEquals(4096, options.getTcpSendBufferByteSize());
        assertEquals(8192, options.getTcpReceiveBufferByteSize());
    }

    @Test
    public void jvmArgumentsThatAreNotValidFallBackToDefaults() {
        // Neither yes nor 64k parses, so the boolean falls back to false and the send hint to
        // USE_DEFAULT_BUFFER_SIZE_VALUE.
        System.setProperty(Options.MF_STAY_CONNECTED_AFTER_SEND_BUFFER_FULL_JVM_ARG, "yes");
        System.setProperty(Options.MF_TCP_SEND_BUFFER_BYTES_HINT_JVM_ARG, "64k");

        Options options = Options.create();

        assertFalse(options.isStayConnectedAfterBufferFull());
        assertFalse(options.hasTcpSendBufferByteSize());
        assertEquals(Options.USE_DEFAULT_BUFFER_SIZE_VALUE, options.getTcpSendBufferByteSize());
    }

    @Test
    public void debugFlagFromJvmIsDroppedWithWarningForNonDeveloper() {
        // The warning path applies to non-developers, so the test is skipped when isDeveloper is
        // true.
        Assume.assumeFalse(InternalUtils.isDeveloper());
        System.setProperty(Options.MF_DEV_LOG_DEBUG_MESSAGES_JVM_ARG, "true");
        captureErr();

        assertFalse(Options.create().isDevLogDebugMessages());
        assertTrue(err.toString().contains("Non-MF dev tried to set debug mode. Ignoring."));
    }

    @Test
    public void createWithValuesIgnoresJvmArgumentsAndKeepsDebugFlag() {
        System.setProperty(Options.MF_STAY_CONNECTED_AFTER_SEND_BUFFER_FULL_JVM_ARG, "true");
        System.setProperty(Options.MF_TCP_SEND_BUFFER_BYTES_HINT_JVM_ARG, "4096");
        System.setProperty(Options.MF_DEV_LOG_DEBUG_MESSAGES_JVM_ARG, "false");
        captureErr();

        // A receive hint of 0 counts as unset, and the debug flag passed here stays true with no
        // warning, unlike the property path.
        Options options = Options.create(false, 100, 0, true);

        assertFalse(options.isStayConnectedAfterBufferFull());
        assertEquals(100, options.getTcpSendBufferByteSize());
        assertFalse(options.hasTcpReceiveBufferByteSize());
        assertTrue(options.isDevLogDebugMessages());
        assertEquals("", err.toString());
    }
}
