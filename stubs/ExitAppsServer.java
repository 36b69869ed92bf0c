// Stand-in for the exit-list server, which can't be had here. Runs with the JDK alone, from the
// project's folder: java stubs/ExitAppsServer.java 8080
// GET /service/exit_8/<app id> answers with the catalogue stubs/exit_apps.json, GET /images/<icon>
// with stubs/images/<icon>, and anything else with 404.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ExitAppsServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path dir = Paths.get("stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean get = exchange.getRequestMethod().equals("GET");
            Path file = null;
            if (get && path.matches("/service/exit_8/\\d+")) {
                file = dir.resolve("exit_apps.json");
            } else if (get && path.matches("/images/[\\w.-]+\\.png")) {
                file = dir.resolve(path.substring(1));
            }
            if (file != null && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".png") ? "image/png" : "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Exit-list server: http://127.0.0.1:" + port + "/service/");
    }
}
