// Stand-in for the vendor's web backend (downloads, catalogue, configurations, paste service, licence and updates).
// One local HTTP server, used as the JVM's http proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so the
// plugin's absolute URLs reach it unchanged. Layout of the directory it is given:
//   GET  http://<host>[:port]/<path>   -> file <dir>/<host>/<path> (port and query ignored), else 404
//   POST .../documents                 -> stores the body in memory, answers {"key":"<id>"}   (hastebin protocol)
//   GET  .../raw/<key>                 -> the stored document, else 404
//   any  .../license...                -> 403: every licence request is refused
// Update checks are plain files: http://api.plugin-vendor.example/spigotmc/latest-build.txt (the latest build id).
// Each answer is written in one piece (headers and body together, then the connection closes), by a plain socket
// server.
// Usage: java com.bravimex.stubs.backend.BackendServer <port> <dir>; tests call start(port, dir) (port 0: any free)
// and close() the returned server.
package com.bravimex.stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    private final Map<String, byte[]> documents = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Path root;

    private BackendServer(File dir) {
        root = dir.toPath().toAbsolutePath().normalize();
    }

    public static ServerSocket start(int port, File dir) throws IOException {
        BackendServer backend = new BackendServer(dir);
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> backend.handle(socket), "backend");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "backend-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        ServerSocket server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Backend stand-in on 127.0.0.1:" + server.getLocalPort() + " serving " + args[1]);
        Thread.currentThread().join();
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] request = readLine(in).split(" ");
            String host = null;
            int length = 0;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                String name = line.substring(0, line.indexOf(':')).trim().toLowerCase(), value = line.substring(line.indexOf(':') + 1).trim();
                if (name.equals("host")) host = value.split(":")[0];
                if (name.equals("content-length")) length = Integer.parseInt(value);
            }
            byte[] body = new byte[length];
            for (int n = 0, r; n < length && (r = in.read(body, n, length - n)) != -1; n += r) ;
            URI uri = new URI(request[1]);
            if (uri.getHost() != null) host = uri.getHost();
            String path = uri.getPath();
            int code = 200;
            byte[] answer;
            if (path.contains("/license")) {
                code = 403;
                answer = "{\"valid\":false,\"message\":\"Licence refused\"}".getBytes(StandardCharsets.UTF_8);
            } else if (request[0].equals("POST") && path.equals("/documents")) {
                StringBuilder key = new StringBuilder();
                synchronized (random) {
                    while (key.length() < 10) key.append((char) ('a' + random.nextInt(26)));
                }
                documents.put(key.toString(), body);
                answer = ("{\"key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/raw/") && documents.containsKey(path.substring(5))) {
                answer = documents.get(path.substring(5));
            } else {
                Path file = root.resolve(host + path).normalize();
                if (file.startsWith(root) && Files.isRegularFile(file)) {
                    answer = Files.readAllBytes(file);
                } else {
                    code = 404;
                    answer = ("Not found: " + host + path).getBytes(StandardCharsets.UTF_8);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 403 ? " Forbidden" : " Not Found") + "\r\nContent-Length: "
                    + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(answer);
            s.getOutputStream().write(out.toByteArray());
            s.getOutputStream().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.append((char) c);
        return b.toString();
    }
}
