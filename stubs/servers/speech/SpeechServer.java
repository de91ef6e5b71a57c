// Stand-in for the speech synthesis server (BaiduService), which cannot be had here, on
// 127.0.0.2:80. A plain stand-in: it renders no speech. It issues a token for any non-empty
// client id and secret, and answers text2audio for a token it issued with a WAV tone whose length
// follows the text; other requests get an error JSON.
// Start: java stubs/servers/speech/SpeechServer.java
package speech;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechServer implements Closeable {
    private static final int RATE = 8000;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Requests answered so far. */
    public final AtomicInteger served = new AtomicInteger();
    private final HttpServer http;

    public SpeechServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 80), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        new SpeechServer();
        System.out.println("speech server on 127.0.0.2:80");
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        served.incrementAndGet();
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        if (path.equals("/oauth/2.0/token") && !q.getOrDefault("client_id", "").isEmpty()
                && !q.getOrDefault("client_secret", "").isEmpty()) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            body = ("{\"access_token\":\"" + token + "\",\"expires_in\":2592000}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/text2audio") && tokens.contains(q.get("tok")) && q.get("tex") != null) {
            body = wav(q.get("tex").length());
            type = "audio/wav";
        } else {
            body = "{\"err_no\":502,\"err_msg\":\"access token invalid or request malformed\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** 8 kHz 8-bit mono: a quiet 440 Hz tone of 150 ms for each character. */
    static byte[] wav(int characters) {
        int samples = RATE * 150 / 1000 * Math.max(1, characters);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        int32(out, 36 + samples);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        int32(out, 16);
        out.write(1);
        out.write(0); // PCM
        out.write(1);
        out.write(0); // mono
        int32(out, RATE);
        int32(out, RATE); // bytes per second
        out.write(1);
        out.write(0); // block align
        out.write(8);
        out.write(0); // bits per sample
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        int32(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >> (8 * i));
        }
    }
}
