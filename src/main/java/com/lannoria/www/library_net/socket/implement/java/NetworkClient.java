/*
 * Keeps one socket to a proxy address and matches replies to requests by sequence number. connect
 * starts a worker that opens the socket and then reads frames until the stream fails. sendData
 * writes a frame under the object lock and records its callback in pending. Each callback is taken
 * out of pending by whichever comes first of the reply, the timeout task or close, so it fires at
 * most once. State moves from CLOSED to CONNECTING to CONNECTED, and back to CLOSED when the read
 * loop ends or close is called.
 */
package com.lannoria.www.library_net.socket.implement.java;

import com.lannoria.www.library_net.socket.implement.java.webproxy.node.NodeMessage;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Long connection to a socket proxy. Requests are NodeMessage frames; a reply carries the request's
 * sequence number and is handed to that request's callback with ret 0. ret -1: not sent (not connected or
 * connection lost), -2: no reply in time.
 */
public class NetworkClient {

    private static final String TAG = "NETWORK_SOCKET";
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final long REPLY_TIMEOUT_MS = 10000;

    public interface SendCallback {
        void onResult(int ret, Object attachments);
    }

    private final InetSocketAddress address;
    private final AtomicInteger sequence = new AtomicInteger();
    /**
     * Callbacks waiting for a reply, keyed by sequence number. It is a concurrent map because the
     * reader thread, senders and timeout tasks all remove from it.
     */
    private final Map<Integer, SendCallback> pending = new ConcurrentHashMap<>();
    /**
     * volatile, so getState sees changes made inside synchronized blocks on other threads without
     * taking the lock.
     */
    private volatile int state = STATE_CLOSED;
    private Socket socket;
    private DataOutputStream out;

    public NetworkClient(InetSocketAddress address) {
        this.address = address;
    }

    public int getState() {
        return state;
    }

    /**
     * Connects on a worker thread, which then reads the replies.
     */
    public synchronized void connect() {
        // Ignored unless the state is CLOSED, so repeated calls while connecting or connected
        // start no extra worker.
        if (state != STATE_CLOSED) {
            return;
        }
        state = STATE_CONNECTING;
        ThreadUtils.executeRunnable(this::readLoop);
    }

    private void readLoop() {
        Socket s = new Socket();
        try {
            s.connect(address, CONNECT_TIMEOUT_MS);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            // socket, out and state are published together under the same lock that sendData
            // holds. A sender therefore never sees CONNECTED with a null stream.
            synchronized (this) {
                socket = s;
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                state = STATE_CONNECTED;
            }
            ZGLog.d(TAG, "connected " + address);
            while (true) {
                // Blocks until the next frame arrives. An EOF or socket error throws IOException
                // and ends the loop.
                NodeMessage message = NodeMessage.readFrom(in);
                // Removing the entry claims the callback, so the timeout task later finds nothing.
                // A reply whose seq is unknown, because it already timed out or was reported by
                // close, is dropped.
                SendCallback callback = pending.remove(message.getSeq());
                if (callback != null) {
                    // Runs on this reader thread, so a slow callback delays the reading of later
                    // replies.
                    callback.onResult(0, message);
                }
            }
        } catch (IOException e) {
            ZGLog.d(TAG, "connection " + address + " ended: " + e);
        } finally {
            // close sets CLOSED and fails every waiting callback with -1. s is closed here as well
            // because the socket field is never set when connect fails.
            close();
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void sendData(int cmdId, byte[] data, SendCallback callback) {
        // The first seq is 1. Values keep increasing and wrap past Integer.MAX_VALUE.
        int seq = sequence.incrementAndGet();
        // Registered before writing, so a reply that arrives quickly already finds its callback.
        pending.put(seq, callback);
        try {
            // Holding the lock keeps frames from several threads from interleaving in out. It also
            // keeps state and out consistent with readLoop and close.
            synchronized (this) {
                if (state != STATE_CONNECTED) {
                    throw new IOException("not connected");
                }
                new NodeMessage(cmdId, seq, data).writeTo(out);
            }
        } catch (IOException e) {
            // Reports -1 only if the entry is still present, because close may already have
            // removed it and reported.
            if (pending.remove(seq) != null) {
                callback.onResult(-1, null);
            }
            return;
        }
        // Scheduled only for a frame that was written. After REPLY_TIMEOUT_MS the task removes the
        // callback and reports -2, unless a reply claimed it first.
        ThreadUtils.runOnWorkThread(() -> {
            SendCallback late = pending.remove(seq);
            if (late != null) {
                late.onResult(-2, null);
            }
        }, REPLY_TIMEOUT_MS);
    }

    public void close() {
        synchronized (this) {
            // Setting CLOSED under the lock makes later sendData calls fail with -1. Closing the
            // socket also unblocks the reader, whose own later close finds socket already null.
            state = STATE_CLOSED;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
            }
        }
        // Removing entries while iterating the concurrent key set is allowed. Each callback is
        // reported once because remove hands it to only one caller.
        for (Integer seq : pending.keySet()) {
            SendCallback callback = pending.remove(seq);
            if (callback != null) {
                callback.onResult(-1, null);
            }
        }
    }
}
