// Stand-in for the app's backend server, which cannot be had: the HTTP side (form POSTs under /mobileApi/<name>,
// username/password checked on every call, placeholder PNGs for the image paths handed out) over Store.
package mn.eq.negdorip.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
    private final HttpServer server;
    private final Store store;

    private StubServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts on the port (0 = any free one) with fresh state from stubs/data.json (or ./data.json, or -Dstub.data). */
    public static StubServer start(int port) throws IOException {
        File f = new File(System.getProperty("stub.data", "stubs/data.json"));
        if (!f.exists()) f = new File("data.json");
        final Store store;
        try {
            store = new Store(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("bad data file " + f, e);
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final StubServer stub = new StubServer(s, store);
        s.createContext("/", stub::handle);
        s.start();
        return stub;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** A user's server-side state: {"basket":[{basketid,goodid,count}],"orders":[...],"returns":[...],"messages":[...]}. */
    public JSONObject state(String username) {
        synchronized (store) {
            try {
                JSONObject u = null;
                for (JSONObject x : Store.list(store.users)) if (x.getString("username").equals(username)) u = x;
                JSONObject r = new JSONObject().put("basket", new JSONArray(store.basket(u).toString()));
                for (String k : new String[]{"orders", "returns", "messages"}) {
                    JSONArray all = k.equals("orders") ? store.orders : k.equals("returns") ? store.returns : store.messages, mine = new JSONArray();
                    for (JSONObject x : Store.list(all)) if (x.getInt("userid") == u.getInt("id")) mine.put(new JSONObject(x.toString()));
                    r.put(k, mine);
                }
                return r;
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/mobileApi/") && ex.getRequestMethod().equals("POST")) {
                Map<String, String> p = form(read(ex.getRequestBody()));
                String name = path.substring("/mobileApi/".length());
                synchronized (store) {
                    JSONObject user = store.user(String.valueOf(p.get("username")), String.valueOf(p.get("password")));
                    if (user == null && name.equals("login")) {
                        send(ex, 200, "application/json; charset=utf-8", new JSONObject().put("error", "Нэвтрэх нэр эсвэл нууц үг буруу байна").toString());
                    } else if (user == null) {
                        send(ex, 401, "text/plain", "");
                    } else {
                        Object r = store.call(name, user, p);
                        if (r == null) send(ex, 404, "text/plain", "");
                        else send(ex, 200, "application/json; charset=utf-8", r.toString());
                    }
                }
            } else if (ex.getRequestMethod().equals("GET") && store.images.contains(path)) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, PNG.length);
                ex.getResponseBody().write(PNG);
                ex.close();
            } else {
                send(ex, 404, "text/plain", "");
            }
        } catch (Store.Fail e) {
            send(ex, e.status, "text/plain", "");
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return p;
    }

    /** A 16x16 solid teal PNG, built in code. */
    static final byte[] PNG = png(16, 0x00, 0x96, 0x88);

    private static byte[] png(int size, int r, int g, int b) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) { raw.write(r); raw.write(g); raw.write(b); }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[4096];
            int n = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at http://127.0.0.1:" + s.port() + "/");
    }
}
