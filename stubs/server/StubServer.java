/*
 * Serves phone lookup from users.csv and file upload on HTTP port 8092, and relays chat on 5222. A
 * row matches when its third column equals its fourth plus the phone query value. A chat client's
 * first line gives its userId; later lines go to the socket registered under their toUserId.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for the app's server, not part of this program: user lookup and upload on 8092, chat on 5222. */
public class StubServer {

    private final List<String> users = Files.readAllLines(Path.of("stubs/server/users.csv"));
    private final Path uploads = Files.createTempDirectory("uploads");
    private final Map<String, Socket> online = new ConcurrentHashMap<>();
    public final HttpServer http = HttpServer.create(new InetSocketAddress(8092), 0);
    private ServerSocket chat;

    public static void main(String[] args) throws IOException {
        new StubServer();
    }

    public StubServer() throws IOException {
        http.createContext("/user/getByPhone", exchange -> {
            String answer = "{\"resultCode\":0,\"resultMsg\":\"该号码未注册\"}";
            for (String line : users) {
                String[] user = line.split(",");
                if (user[2].equals(user[3] + find(exchange.getRequestURI().getQuery(), "phone=([^&]*)"))) {
                    answer = String.format("{\"resultCode\":1,\"data\":{\"userId\":\"%s\",\"nickName\":\"%s\","
                            + "\"telephone\":\"%s\",\"areaCode\":\"%s\"}}", (Object[]) user);
                }
            }
            respond(exchange, answer);
        });
        http.createContext("/upload", exchange -> {
            Path file = uploads.resolve(System.nanoTime() + "_" + find(exchange.getRequestURI().getQuery(), "name=([^&]*)"));
            Files.copy(exchange.getRequestBody(), file);
            respond(exchange, "http://localhost:8092/upload/" + file.getFileName());
        });
        http.start();
        startChat();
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
                    new Thread(() -> serve(client)).start();
                }
            } catch (IOException closed) {
            }
        }).start();
    }

    private void serve(Socket client) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String userId = find(in.readLine(), "\"userId\":\"([^\"]*)");
            online.put(userId, client);
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println(userId + ": " + line);
                Socket to = online.get(find(line, "\"toUserId\":\"([^\"]*)"));
                if (to != null) to.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException closed) {
        }
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(String.valueOf(text));
        return matcher.find() ? matcher.group(1) : "";
    }

    public void stopChat() throws IOException {
        chat.close();
        for (Socket client : online.values()) {
            client.close();
        }
    }

    public void stop() throws IOException {
        http.stop(0);
        stopChat();
    }
}
