package com.tencent.mobileqq.msf.core.net.detector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Echo task for a WifiDetectCaseTcp: connects to its ip and port, writes the case's url and reads
 * the same number of bytes back. The network passes only when the peer echoes them unchanged.
 */
public class EchoTaskTcp extends EchoTask {
    protected final WifiDetectCaseTcp mCase;
    protected final int mTimeout;
    protected Socket mSocket;

    public EchoTaskTcp(int taskId, WifiDetectCaseTcp detectCase, int timeoutMs, EchoListener echolistener) {
        super(taskId, echolistener);
        this.mCase = detectCase;
        this.mTimeout = timeoutMs;
    }

    protected boolean connect() {
        try {
            this.mSocket = new Socket();
            // The same timeout bounds the connect and, below, each read.
            this.mSocket.connect(new InetSocketAddress(this.mCase.ip, this.mCase.port), this.mTimeout);
            // The timeout applies per read, so a peer that trickles bytes can take longer than
            // mTimeout in total.
            this.mSocket.setSoTimeout(this.mTimeout);
            return true;
        } catch (IOException e) {
            // After a failed connect mSocket stays set, so disconnect still closes it.
            return false;
        }
    }

    protected void disconnect() {
        try {
            if (this.mSocket != null) {
                this.mSocket.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Returns what came back before the peer closed or the timeout passed, or null when nothing
     * came back.
     */
    protected String echo() {
        byte[] probe = this.mCase.url.getBytes(StandardCharsets.UTF_8);
        // Reads exactly the probe length, and any later bytes are left unread. An empty url reads
        // nothing and yields null.
        byte[] buf = new byte[probe.length];
        int n = 0;
        try {
            OutputStream out = this.mSocket.getOutputStream();
            out.write(probe);
            out.flush();
            InputStream in = this.mSocket.getInputStream();
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                // The peer closed the connection; keep what arrived.
                if (r < 0) {
                    break;
                }
                n += r;
            }
        } catch (SocketTimeoutException e) {
            // keeps the bytes read so far
        } catch (IOException e) {
            return null;
        }
        // A partial echo comes back as a shorter string, which valid reports as a wrong response.
        return n > 0 ? new String(buf, 0, n, StandardCharsets.UTF_8) : null;
    }

    protected Object getExtraData() {
        return this.mCase;
    }

    protected int valid(String response) {
        // A null response (nothing echoed) never equals the url.
        return this.mCase.url.equals(response) ? RESULT_SUCC : RESULT_WRONG_RESPONSE;
    }
}
