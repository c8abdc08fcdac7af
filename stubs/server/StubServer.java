package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which is not part of this program. JDK only:
 * java stubs/server/StubServer.java. HTTP on 8092: user/getByPhone over stubs/server/users.csv
 * (userId,nickName,telephone with area code,areaCode) and upload (the body is stored in a temporary
 * folder; the answer is its URL). Chat on 5222: one JSON line per message; the first line names the
 * user; each message line is printed and goes on to its toUserId's connection.
 */
public class StubServer {

    public static final int HTTP_PORT = 8092;
    public static final int CHAT_PORT = 5222;

    private final List<String> users = Files.readAllLines(Path.of("stubs/server/users.csv"));
    private final Path uploads = Files.createTempDirectory("uploads");
    private final Map<String, PrintWriter> online = new ConcurrentHashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final HttpServer http = HttpServer.create(new InetSocketAddress(HTTP_PORT), 0);
    private ServerSocket chat;

    public static void main(String[] args) throws IOException {
        new StubServer();
    }

    public StubServer() throws IOException {
        http.createContext("/user/getByPhone", this::getUserByPhone);
        http.createContext("/upload", this::upload);
        http.start();
        startChat();
    }

    public Path getUploads() {
        return uploads;
    }

    private void getUserByPhone(HttpExchange exchange) throws IOException {
        String phone = query(exchange).get("phone");
        String answer = "{\"resultCode\":0,\"resultMsg\":\"该手机号未注册\"}";
        for (String line : users) {
            String[] user = line.split(",");
            if ((user[3] + phone).equals(user[2])) {
                answer = String.format("{\"resultCode\":1,\"data\":{\"userId\":\"%s\",\"nickName\":\"%s\","
                        + "\"telephone\":\"%s\",\"areaCode\":\"%s\"}}", (Object[]) user);
            }
        }
        respond(exchange, answer);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String name = System.nanoTime() + "_" + Path.of(query(exchange).get("name")).getFileName();
        Files.copy(exchange.getRequestBody(), uploads.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        respond(exchange, "http://localhost:" + HTTP_PORT + "/upload/" + name);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void respond(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public void startChat() throws IOException {
        chat = new ServerSocket(CHAT_PORT);
        ServerSocket server = chat;
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    clients.add(client);
                    new Thread(() -> serve(client)).start();
                }
            } catch (IOException closed) {
                // stopChat
            }
        }).start();
    }

    private void serve(Socket client) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String login = in.readLine();
            if (login == null) {
                return;
            }
            String userId = field(login, "userId");
            PrintWriter out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8), true);
            online.put(userId, out);
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    System.out.println(userId + ": " + line);
                    PrintWriter to = online.get(field(line, "toUserId"));
                    if (to != null) {
                        to.println(line);
                    }
                }
            } finally {
                online.remove(userId, out);
            }
        } catch (IOException closed) {
            // the client left
        } finally {
            clients.remove(client);
        }
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    public void stopChat() throws IOException {
        chat.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    public void stop() throws IOException {
        http.stop(0);
        stopChat();
    }
}
