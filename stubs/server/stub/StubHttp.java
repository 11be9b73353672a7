// Stand-in for the app's backend (test only): a minimal HTTP/1.1 server on a plain socket, used by
// BackendServer. The JDK's com.sun.net.httpserver always overwrites the Date header with the real
// time, but the time probes need a Date from the stand-in's settable clock, so it is done here.
package stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves HTTP/1.1 on the loopback address at the given port; one pooled daemon thread accepts
 * connections and each accepted socket is then served on another pooled thread. For each request
 * it reads the request line and headers, reads a chunked or Content-Length body, and fills params
 * from the query string and from a urlencoded or multipart body; multipart file parts go into
 * files. It then passes the Request to the Handler and writes the Response. A handler exception is
 * printed and answered with an empty 200 response. The connection stays open according to the HTTP
 * version and the Connection header until stop() closes the socket and the pool.
 */
final class StubHttp {

    /** One parsed request: header names in lower case; params from the query and the form body. */
    static final class Request {
        String method, path, host;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        byte[] body = new byte[0];

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    static final class Response {
        int status = 200;
        String contentType = "text/plain; charset=UTF-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<String, String>();
    }

    interface Handler {
        Response handle(Request r) throws Exception;
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private final ServerSocket server;
    private final ExecutorService pool;
    private final Handler handler;

    StubHttp(int port, Handler handler) throws IOException {
        this.handler = handler;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] rl = line.split(" ");
                if (rl.length < 2) return;
                Request r = new Request();
                r.method = rl[0].toUpperCase(Locale.ROOT);
                String version = rl.length > 2 ? rl[2] : "HTTP/1.0";
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int c = h.indexOf(':');
                    if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                r.body = readBody(in, r.headers);
                String target = rl[1];
                if (target.startsWith("http://")) target = target.substring(target.indexOf('/', 7) < 0 ? target.length() : target.indexOf('/', 7));
                int q = target.indexOf('?');
                r.path = q < 0 ? target : target.substring(0, q);
                r.host = r.headers.containsKey("host") ? r.headers.get("host") : "localhost";
                if (q >= 0) parseForm(target.substring(q + 1), r.params);
                parseBody(r);
                Response resp;
                try {
                    resp = handler.handle(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    resp = new Response();
                }
                write(out, r, resp);
                String conn = r.headers.get("connection");
                boolean keep = version.equals("HTTP/1.1") ? !"close".equalsIgnoreCase(conn) : "keep-alive".equalsIgnoreCase(conn);
                if (!keep) return;
            }
        } catch (IOException e) {
            // client went away or idle timeout
        }
    }

    private static void write(OutputStream out, Request r, Response resp) throws IOException {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(resp.status).append(resp.status == 206 ? " Partial Content" : " OK").append("\r\n");
        sb.append("Date: ").append(f.format(new Date(BackendServer.now()))).append("\r\n");
        sb.append("Content-Type: ").append(resp.contentType).append("\r\n");
        sb.append("Content-Length: ").append(resp.body.length).append("\r\n");
        for (Map.Entry<String, String> e : resp.headers.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(r.method)) out.write(resp.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    while (true) { // trailers up to the blank line
                        String t = readLine(in);
                        if (t == null || t.isEmpty()) break;
                    }
                    break;
                }
                copy(in, b, n);
                readLine(in);
            }
        } else if (h.containsKey("content-length")) {
            copy(in, b, Long.parseLong(h.get("content-length").trim()));
        }
        return b.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream b, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int k = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (k < 0) throw new IOException("body cut short");
            b.write(buf, 0, k);
            n -= k;
        }
    }

    private static void parseBody(Request r) {
        String ct = r.headers.containsKey("content-type") ? r.headers.get("content-type").toLowerCase(Locale.ROOT) : "";
        if (ct.startsWith("multipart/form-data")) {
            String boundary = r.headers.get("content-type").replaceAll("(?i)^.*boundary=\"?([^\";]+)\"?.*$", "$1");
            String all = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) continue;
                String head = part.substring(0, sep);
                String val = part.substring(sep + 4);
                if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
                Matcher m = PART_NAME.matcher(head);
                if (!m.find()) continue;
                byte[] raw = val.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) r.files.put(m.group(1), raw);
                else r.params.put(m.group(1), new String(raw, StandardCharsets.UTF_8));
            }
        } else if (r.body.length > 0) {
            // Volley/loopj/Apache forms, and the plain query text ApacheHttpConnection posts
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            into.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
