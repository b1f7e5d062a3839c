import com.pelsalix.common.InternalUtils;
import com.pelsalix.common.Options;
import java.net.Socket;

/**
 * A caller of the library: options from the JVM arguments, applied to a new socket.
 */
public class BufferSizesExample {
    public static void main(String[] args) throws Exception {
        Options options = Options.create();
        try (Socket socket = new Socket()) {
            InternalUtils.setSocketBufferSizes(socket, options);
        }
        System.out.println("stayConnectedAfterBufferFull: " + options.isStayConnectedAfterBufferFull());
        System.out.println("devLogDebugMessages: " + options.isDevLogDebugMessages());
    }
}
