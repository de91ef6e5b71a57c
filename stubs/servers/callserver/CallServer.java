// Stand-in for the venue's call server, which cannot be had here: the HTTP API the app calls
// (employee and admin login, call log) on 127.0.0.1:80, and the TCP push server on
// 127.0.0.1:8282 (JSON lines). Accounts come from accounts.tsv; calls come from commands typed on
// standard input. Start: java stubs/servers/callserver/CallServer.java [accounts.tsv]
package callserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallServer implements Closeable {
    public static final String HELP = "press MAIN_USER_ID ADDR KEY CONTENT [danjian|duojian] | "
            + "cancel MAIN_USER_ID ADDR KEY [danjian|duojian] | handle MAIN_USER_ID ADDR KEY | quit";

    static class Account {
        String mobile, username, password, userId, mainUserId, realName, company, money;
    }

    static class Call {
        int id;
        String mainUserId, addr, key, content, keyType;
        long time;
        int status; // 0 open, 1 handled, 2 cancelled
    }

    /** One socket client; what it is sent stays one message a read (the app reads no lines). */
    class Client {
        final Socket socket;
        Account account;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String json) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(150);
            } catch (IOException | InterruptedException e) {
                clients.remove(this);
            }
        }
    }

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<Client> clients = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final ServerSocket push;
    private int nextCallId = 1;

    public CallServer(Path accountsFile) throws IOException {
        for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 8) {
                continue;
            }
            Account a = new Account();
            a.mobile = f[0];
            a.username = f[1];
            a.password = f[2];
            a.userId = f[3];
            a.mainUserId = f[4];
            a.realName = f[5];
            a.company = f[6];
            a.money = f[7];
            accounts.add(a);
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", this::api);
        http.start();
        push = new ServerSocket();
        push.setReuseAddress(true);
        push.bind(new InetSocketAddress(loopback, 8282));
        Thread acceptor = new Thread(this::accept, "call-server-push");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        CallServer server = new CallServer(Paths.get(args.length > 0 ? args[0] : "stubs/servers/accounts.tsv"));
        System.out.println("call server on 127.0.0.1:80 and :8282; " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (!line.trim().isEmpty()) {
                System.out.println(server.command(line));
            }
        }
        server.close();
    }

    @Override
    public void close() throws IOException {
        http.stop(0);
        push.close();
        for (Client client : clients) {
            client.socket.close();
        }
    }

    /* Typed commands */

    public synchronized String command(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].equals("press") && w.length >= 5) {
            Call call = null;
            for (Call c : calls) {
                if (c.status == 0 && c.mainUserId.equals(w[1]) && c.addr.equals(w[2]) && c.key.equals(w[3])) {
                    call = c;
                }
            }
            if (call == null) {
                call = new Call();
                call.id = nextCallId++;
                call.mainUserId = w[1];
                call.addr = w[2];
                call.key = w[3];
                calls.add(call);
            }
            call.content = w[4];
            call.keyType = w.length > 5 ? w[5] : "danjian";
            call.time = System.currentTimeMillis() / 1000;
            return "call " + call.id + " pressed, pushed to " + pushCall("system", call, call.keyType);
        }
        if ((w[0].equals("cancel") || w[0].equals("handle")) && w.length >= 4) {
            boolean cancel = w[0].equals("cancel");
            String keyType = cancel && w.length > 4 ? w[4] : "danjian";
            Call done = null;
            for (Call c : calls) {
                // a duojian cancel ends every key pressed at that address
                if (c.status == 0 && c.mainUserId.equals(w[1]) && c.addr.equals(w[2])
                        && (c.key.equals(w[3]) || (cancel && keyType.equals("duojian")))) {
                    c.status = cancel ? 2 : 1;
                    done = c;
                }
            }
            if (done == null) {
                return "no open call " + w[2] + " " + w[3];
            }
            Call sent = new Call();
            sent.id = done.id;
            sent.mainUserId = w[1];
            sent.addr = w[2];
            sent.key = w[3];
            sent.content = done.content;
            sent.time = System.currentTimeMillis() / 1000;
            return w[0] + " pushed to " + pushCall(cancel ? "quxiao" : "chuli", sent, keyType);
        }
        return "unknown command; " + HELP;
    }

    /** How many socket clients of that main account are logged in. */
    public int connected(String mainUserId) {
        int count = 0;
        for (Client client : clients) {
            if (client.account != null && client.account.mainUserId.equals(mainUserId)) {
                count++;
            }
        }
        return count;
    }

    private int pushCall(String type, Call call, String keyType) {
        String data = json("call_log_id", String.valueOf(call.id), "title", call.content, "time", call.time,
                "call_voice", call.content + call.key, "calladdr", call.addr, "content", call.content,
                "machine_name", "", "keyname", call.key, "anjianleixing", keyType);
        int sent = 0;
        for (Client client : clients) {
            if (client.account != null && client.account.mainUserId.equals(call.mainUserId)) {
                client.send("{\"type\":\"" + type + "\",\"data\":" + data + "}");
                sent++;
            }
        }
        return sent;
    }

    /* HTTP API */

    private void api(HttpExchange exchange) throws IOException {
        try {
            // answers come as late as from a server across the internet; the app shows its
            // loading dialog only after its first frame is drawn and dismisses it on the answer
            Thread.sleep(300);
        } catch (InterruptedException e) {
            return;
        }
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        if ("public".equals(q.get("m")) && "login".equals(q.get("a"))) {
            reply = login(q);
        } else if ("index".equals(q.get("m")) && "calllog".equals(q.get("a"))) {
            reply = callLog(q, exchange.getRequestHeaders().getFirst("Cookie"));
        } else {
            reply = result(0, "未知请求", "null");
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized String login(Map<String, String> q) {
        boolean admin = "1".equals(q.get("type"));
        String mobile = admin ? q.get("mobile") : q.get("mainmobile");
        for (Account a : accounts) {
            boolean who = a.mobile.equals(mobile) && (admin ? a.userId.equals(a.mainUserId) : a.username.equals(q.get("username")));
            if (who && md5(a.password).equals(q.get("password"))) {
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, a);
                System.out.println("login " + a.username + " of " + a.mainUserId);
                return result(1, "登录成功", json("user_id", a.userId, "main_user_id", a.mainUserId, "username", a.username,
                        "real_name", a.realName, "mobile", a.mobile, "company", a.company, "money", a.money,
                        "status", 1, "sessionid", session, "onwork", 1));
            }
        }
        return result(0, "账号或密码错误", "null");
    }

    private synchronized String callLog(Map<String, String> q, String cookie) {
        Matcher m = Pattern.compile("PHPSESSID=(\\w+)").matcher(cookie == null ? "" : cookie);
        Account a = m.find() ? sessions.get(m.group(1)) : null;
        if (a == null) {
            return result(0, "请先登录", "null");
        }
        int status = Integer.parseInt(q.getOrDefault("status", "0"));
        long size = Long.parseLong(q.getOrDefault("pagesize", "20"));
        long skip = (Math.max(1, Long.parseLong(q.getOrDefault("pageno", "1"))) - 1) * size;
        StringBuilder list = new StringBuilder("[");
        // newest first; the app shows them oldest first
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call c = calls.get(i);
            if (c.mainUserId.equals(a.mainUserId) && c.status == status && skip-- <= 0 && size-- > 0) {
                list.append(list.length() > 1 ? "," : "").append(json("call_log_id", String.valueOf(c.id),
                        "call_time", c.time, "add_time", c.time, "call_addr", c.addr, "call_content", c.key,
                        "call_name", c.content, "title", c.content, "status", c.status, "main_user_id", c.mainUserId));
            }
        }
        return result(1, "", list.append("]").toString());
    }

    /* Push server */

    private void accept() {
        while (!push.isClosed()) {
            try {
                Client client = new Client(push.accept());
                clients.add(client);
                Thread reader = new Thread(() -> read(client), "call-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Client client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                Map<String, String> msg = new HashMap<>();
                Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(line);
                while (m.find()) {
                    msg.put(m.group(1), m.group(2));
                }
                if ("ab".equals(msg.get("C"))) {
                    socketLogin(client, msg);
                } else if ("ah".equals(msg.get("C"))) {
                    client.send("{\"type\":\"ping\"}");
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        clients.remove(client);
    }

    private void socketLogin(Client client, Map<String, String> msg) {
        for (Account a : accounts) {
            if (a.username.equals(msg.get("username")) && a.mainUserId.equals(msg.get("main_user_id"))
                    && md5(a.password).equals(msg.get("pwd"))) {
                // the same user logged in elsewhere before: that connection is told it is off line
                for (Client other : clients) {
                    if (other != client && other.account == a) {
                        other.account = null;
                        other.send("{\"type\":\"off_line\"}");
                    }
                }
                client.account = a;
                System.out.println("socket login " + a.username + " of " + a.mainUserId);
                return;
            }
        }
        System.out.println("socket login refused for " + msg.get("username"));
    }

    /* JSON, written as PHP's json_encode writes it: non-ASCII characters as \\u escapes */

    static String result(int status, String info, String data) {
        return "{\"status\":" + status + ",\"info\":" + quote(info) + ",\"data\":" + data + "}";
    }

    static String json(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.append(out.length() > 1 ? "," : "").append(quote(e.getKey())).append(':')
                    .append(e.getValue() instanceof String ? quote((String) e.getValue()) : String.valueOf(e.getValue()));
        }
        return out.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
