/*
 * Stand-in backend server (test scope, not part of the app): the listening socket in front of the
 * JDK HttpServer. The app sends some URLs unencoded (the heights call puts an encoded polyline,
 * with characters such as | { } ` \ ^, straight into the query); a phone's HTTP stack escapes
 * them, the JVM's HttpURLConnection sends them raw, and the JDK HttpServer rejects a raw one with
 * 400. This front reads each request head, percent-encodes such characters in the request
 * target, asks for Connection: close and relays the bytes to the HttpServer on an internal port.
 */
package com.valberex.stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Front {
    private static final String KEEP = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.!~*'();/?:@&=+$,";

    private final ServerSocket server;
    private final InetAddress host;
    private final int backendPort;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-front");
        t.setDaemon(true);
        return t;
    });

    Front(InetAddress host, int port, int backendPort) throws IOException {
        this.host = host;
        this.backendPort = backendPort;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, port));
        pool.execute(this::accept);
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket b = new Socket(host, backendPort)) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String head = readHead(in);
            if (head == null) return;
            StringBuilder out = new StringBuilder();
            String[] lines = head.split("\r\n");
            String[] request = lines[0].split(" ", 3);
            if (request.length == 3) {
                out.append(request[0]).append(' ').append(escape(request[1])).append(' ').append(request[2]);
            } else {
                out.append(lines[0]);
            }
            out.append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                String lower = lines[i].toLowerCase(Locale.ROOT);
                if (lower.startsWith("connection:") || lower.startsWith("keep-alive:")) continue;
                out.append(lines[i]).append("\r\n");
            }
            out.append("Connection: close\r\n\r\n");
            OutputStream backend = b.getOutputStream();
            backend.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            backend.flush();
            pool.execute(() -> pipe(in, backend));
            pipe(b.getInputStream(), c.getOutputStream());
        } catch (IOException ignored) {
            // the client or the server went away
        }
    }

    /** The request head up to the blank line, without it; null if the connection ends first. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            last = last << 8 | b;
            if (last == 0x0d0a0d0a) {
                byte[] bytes = head.toByteArray();
                return new String(bytes, 0, bytes.length - 4, StandardCharsets.ISO_8859_1);
            }
            if (head.size() > 64 * 1024) return null;
        }
        return null;
    }

    /** The target with every character java.net.URI refuses percent-encoded (bytes as read). */
    static String escape(String target) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char ch = target.charAt(i);
            boolean escapeSeq = ch == '%' && i + 2 < target.length()
                    && Character.digit(target.charAt(i + 1), 16) >= 0 && Character.digit(target.charAt(i + 2), 16) >= 0;
            if (KEEP.indexOf(ch) >= 0 || escapeSeq) {
                sb.append(ch);
            } else {
                sb.append('%').append(String.format(Locale.ROOT, "%02X", ch & 0xff));
            }
        }
        return sb.toString();
    }

    private static void pipe(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        }
    }
}
