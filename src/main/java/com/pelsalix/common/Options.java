package com.pelsalix.common;

public class Options {
    static final String MF_TCP_SEND_BUFFER_BYTES_HINT_JVM_ARG = "MFTcpSendBufferBytesHint";
    static final String MF_TCP_RECEIVE_BUFFER_BYTES_HINT_JVM_ARG = "MFTcpReceiveBufferBytesHint";
    static final String MF_STAY_CONNECTED_AFTER_SEND_BUFFER_FULL_JVM_ARG =
        "MFStayConnectedAfterSendBufferFull";
    public static final String MF_DEV_LOG_DEBUG_MESSAGES_JVM_ARG = "MFDevLogDebugMessages";

    /**
     * Buffer sizes at or below this value, including negatives, leave the socket on its platform
     * default.
     */
    static final int USE_DEFAULT_BUFFER_SIZE_VALUE = 0;

    private final boolean stayConnectedAfterBufferFull;
    private final int tcpSendBufferByteSize;
    private final int tcpReceiveBufferByteSize;
    private final boolean devLogDebugMessages;

    private Options(
        boolean stayConnectedAfterBufferFull,
        int tcpSendBufferByteSize,
        int tcpReceiveBufferByteSize,
        boolean devLogDebugMessages)
    {
        this.stayConnectedAfterBufferFull = stayConnectedAfterBufferFull;
        this.tcpSendBufferByteSize = tcpSendBufferByteSize;
        this.tcpReceiveBufferByteSize = tcpReceiveBufferByteSize;
        this.devLogDebugMessages = devLogDebugMessages;
    }

    /**
     * Creates an Options instance from JVM arguments.
     *
     * <p>See {@link #create(boolean, int, int, boolean)} for arg descriptions
     * and defaults.</p>
     */
    public static Options create() {
        // These are JVM system properties set with -D. Boolean.getBoolean is true only for the
        // text "true", ignoring case.
        boolean stayConnectedAfterSendBufferFull = Boolean.getBoolean(
            MF_STAY_CONNECTED_AFTER_SEND_BUFFER_FULL_JVM_ARG
        );
        // Integer.getInteger falls back to 0, the platform default, when the property is missing
        // or not a valid integer.
        int tcpSendBufferBytesHint = Integer.getInteger(
            MF_TCP_SEND_BUFFER_BYTES_HINT_JVM_ARG, USE_DEFAULT_BUFFER_SIZE_VALUE
        );
        int tcpReceiveBufferBytesHint = Integer.getInteger(
            MF_TCP_RECEIVE_BUFFER_BYTES_HINT_JVM_ARG, USE_DEFAULT_BUFFER_SIZE_VALUE
        );
        boolean devLogDebugMessages = Boolean.getBoolean(MF_DEV_LOG_DEBUG_MESSAGES_JVM_ARG);

        // The debug flag is honoured only when isDeveloper() holds. Otherwise it is dropped with a
        // warning on stderr.
        if (devLogDebugMessages && !InternalUtils.isDeveloper()) {
            System.err.println("Non-MF dev tried to set debug mode. Ignoring.");
            devLogDebugMessages = false;
        }

        return new Options(
            stayConnectedAfterSendBufferFull,
            tcpSendBufferBytesHint,
            tcpReceiveBufferBytesHint,
            devLogDebugMessages
        );
    }

    /**
     * Creates an Options instance using the passed in properties.
     *
     * <p>Any JVM args set for these options are ignored.
     *
     * @param stayConnectedAfterBufferFull Whether to stay connected after the
     *   send buffer fills up.
     * @param tcpSendBufferByteSize Bytes for the send buffer. If set to 0, use
     *   the default.
     * @param tcpReceiveBufferByteSize Bytes for the receive buffer. If set to
     *   0, use the default.
     * @param devLogDebugMessages Turn on debug logging.
     */
    public static Options create(
        boolean stayConnectedAfterBufferFull,
        int tcpSendBufferByteSize,
        int tcpReceiveBufferByteSize,
        boolean devLogDebugMessages)
    {
        // Unlike create(), this applies no developer check, so the debug flag is used exactly as
        // passed.
        return new Options(
            stayConnectedAfterBufferFull,
            tcpSendBufferByteSize,
            tcpReceiveBufferByteSize,
            devLogDebugMessages
        );
    }

    public boolean isStayConnectedAfterBufferFull() {
        return stayConnectedAfterBufferFull;
    }

    boolean hasTcpSendBufferByteSize() {
        // The comparison is strictly greater, so both 0 and negative values report no explicit
        // size.
        return tcpSendBufferByteSize > USE_DEFAULT_BUFFER_SIZE_VALUE;
    }

    int getTcpSendBufferByteSize() {
        return tcpSendBufferByteSize;
    }

    boolean hasTcpReceiveBufferByteSize() {
        return tcpReceiveBufferByteSize > USE_DEFAULT_BUFFER_SIZE_VALUE;
    }

    int getTcpReceiveBufferByteSize() {
        return tcpReceiveBufferByteSize;
    }

    public boolean isDevLogDebugMessages() {
        return devLogDebugMessages;
    }
}
