/*
 * Keeps one TCP socket to a camera address and writes UTF-8 text commands over it. Each public
 * method only queues a task on a single-thread executor, so tasks run in call order and the socket
 * field is touched only on that thread. A send queued right after connect runs once the connect
 * attempt has ended. A send after a failed connect is dropped silently.
 */
package lib.common.media.video.socket;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A TCP connection to the camera that keeps it awake. Connecting, sending and closing run in
 * order on one background thread, never on the caller's.
 */
public class CameraConnection {
    private static final String TAG = "CameraConnection";

    private final String ip;
    private final int port;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Socket socket;

    public CameraConnection(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public void connect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket();
                    // Waits at most 5000 ms. A timeout is a SocketTimeoutException, which is an
                    // IOException, so it lands in the catch below.
                    socket.connect(new InetSocketAddress(ip, port), 5000);
                } catch (IOException | IllegalArgumentException e) {
                    Log.w(TAG, "connect " + ip + ":" + port + " failed: " + e);
                    // Null marks the failed connection, so later send tasks return without
                    // writing.
                    socket = null;
                }
            }
        });
    }

    public void send(final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (socket == null) {
                    return;
                }
                try {
                    OutputStream out = socket.getOutputStream();
                    // Each message goes out as its UTF-8 bytes with no separator added, so any
                    // framing must already be in the string.
                    out.write(message.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    Log.w(TAG, "send failed: " + e);
                }
            }
        });
    }

    public void disconnect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                    socket = null;
                }
            }
        });
        // shutdown still lets the queued close task run, but any later connect or send throws
        // RejectedExecutionException, so the object cannot be reused.
        executor.shutdown();
    }
}
