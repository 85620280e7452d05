/*
 * Drives EchoTaskTcp against a throwaway TCP peer on the loopback address and checks the code it
 * reports. The expected codes are 0 when the probe URL is echoed, -3 with the peer's text when the
 * reply differs, -2 when nothing comes back within the 500 ms timeout, and -1 when nothing
 * listens. run is synchronous, so the callback fields are set by the time it returns.
 */
package com.tencent.mobileqq.msf.core.net.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class EchoTaskTcpTest {
    private String result;
    private Object extra;

    /** One-connection peer on 127.0.0.1: echoes when reply is null, else answers reply. */
    private static int peer(final String reply) throws IOException {
        // Port 0 picks a free port, and the backlog is 1 because only one connection is served.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept()) {
                byte[] buf = new byte[64];
                int n = c.getInputStream().read(buf);
                c.getOutputStream().write(reply == null ? buf : reply.getBytes(), 0, reply == null ? n : reply.length());
                // Keeps the peer's side of the connection open while the task reads and checks the
                // reply.
                c.getInputStream().read(); // until the task disconnects
            } catch (IOException ignored) {
            }
        });
        // A daemon thread, so a peer still blocked in accept or read cannot keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    private String run(int port) {
        WifiDetectCaseTcp detectCase = new WifiDetectCaseTcp("127.0.0.1", port, "http://probe/echo");
        new EchoTaskTcp(3, detectCase, 500, (taskId, code, response, extraData) -> {
            result = taskId + " " + code + " " + response;
            extra = extraData;
        }).run();
        assertSame(detectCase, extra);
        return result;
    }

    @Test
    public void echoedProbePasses() throws IOException {
        assertEquals("3 0 http://probe/echo", run(peer(null)));
    }

    @Test
    public void wrongEchoTimeoutAndNoPeerFail() throws IOException {
        assertEquals("3 -3 HTTP/1.1 302", run(peer("HTTP/1.1 302")));
        assertEquals("3 -2 null", run(peer("")));
        int closed;
        // Binding and then closing the socket leaves a port with no listener, so the task's
        // connect fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        assertEquals("3 -1 null", run(closed));
    }
}
