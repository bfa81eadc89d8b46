/*
 * Test HTTP server that sends every path through one handler, which picks a status and body by
 * path and writes the response on the server's thread. Callers build it, take url() for the base
 * address and close it to stop it; being AutoCloseable, it fits try-with-resources.
 */
package com.nordalio.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A small HTTP server on 127.0.0.1 for the server client's tests: /json answers JSON, /echo sends
 * the request body back, /created is a 201, /missing is a 404, /file is a 10000-byte file,
 * /unsized is one sent without a length, /slow sends 4 KB a time until the client goes away.
 */
class LocalHttpServer implements AutoCloseable {
    final HttpServer server;

    LocalHttpServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        long length;
        switch (path) {
            case "/json": body = "{\"name\":\"tag\",\"count\":2}".getBytes("UTF-8"); break;
            case "/echo": body = exchange.getRequestBody().readAllBytes(); break;
            case "/created": status = 201; body = "created".getBytes("UTF-8"); break;
            case "/file": case "/unsized": body = new byte[10000]; break;
            case "/slow": body = new byte[4096]; break;
            default: status = 404; body = "{\"error\":\"missing\"}".getBytes("UTF-8");
        }
        // A length of 0 makes the server send the body chunked with no Content-Length, which is
        // how /unsized and /slow differ from /file.
        length = path.equals("/unsized") || path.equals("/slow") ? 0 : body.length;
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
            // For /slow this sends up to 1001 blocks of 4096 bytes, 20 ms apart; once the client
            // closes, a write throws and the catch ends the exchange quietly.
            for (int i = 0; path.equals("/slow") && i < 1000; i++) {
                out.flush();
                sleep(20);
                out.write(body);
            }
        } catch (IOException ignored) {
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
