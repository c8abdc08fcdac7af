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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which is not part of this program: java stubs/server/StubServer.java.
 * HTTP on 8092: user/getByPhone over users.csv (userId,nickName,telephone with area code,areaCode),
 * and upload, which stores the body in a temporary folder and answers its URL. Chat on 5222: one
 * JSON line per message; the first names the user; each message is printed and goes on to its toUserId.
 */
public class StubServer {

    private final List<String> users = Files.readAllLines(Path.of("stubs/server/users.csv"));
    public final Path uploads = Files.createTempDirectory("uploads");
    private final Map<String, PrintWriter> online = new ConcurrentHashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final HttpServer http = HttpServer.create(new InetSocketAddress(8092), 0);
    private ServerSocket chat;

    public static void main(String[] args) throws IOException {
        new StubServer();
    }

    public StubServer() throws IOException {
        http.createContext("/user/getByPhone", exchange -> {
            String answer = "{\"resultCode\":0,\"resultMsg\":\"该号码未注册\"}";
            for (String line : users) {
                String[] user = line.split(",");
                if (user[2].equals(user[3] + param(exchange, "phone"))) {
                    answer = String.format("{\"resultCode\":1,\"data\":{\"userId\":\"%s\",\"nickName\":\"%s\","
                            + "\"telephone\":\"%s\",\"areaCode\":\"%s\"}}", (Object[]) user);
                }
            }
            respond(exchange, answer);
        });
        http.createContext("/upload", exchange -> {
            Path file = uploads.resolve(System.nanoTime() + "_" + param(exchange, "name"));
            Files.copy(exchange.getRequestBody(), file);
            respond(exchange, "http://localhost:8092/upload/" + file.getFileName());
        });
        http.start();
        startChat();
    }

    private static String param(HttpExchange exchange, String name) {
        Matcher matcher = Pattern.compile("(^|&)" + name + "=([^&/]*)").matcher(exchange.getRequestURI().getQuery());
        return matcher.find() ? matcher.group(2) : "";
    }

    private static void respond(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public void startChat() throws IOException {
        ServerSocket server = chat = new ServerSocket(5222);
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
            String userId = field(in.readLine(), "userId");
            PrintWriter out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8), true);
            online.put(userId, out);
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    System.out.println(userId + ": " + line);
                    PrintWriter to = online.get(field(line, "toUserId"));
                    if (to != null) to.println(line);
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
        Matcher matcher = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(String.valueOf(json));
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
