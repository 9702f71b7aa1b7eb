// Stand-in for the ad server, a service that is not rebuilt here. On this machine it answers each
// ad request (POST /ad/TYPE) with the response file given at its start, serves the files beside
// that file (the ad's images), and prints each ad request, impression and click it gets.
// Start: AdServer RESPONSE_FILE [PORT]
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServer {
  public static void main(String[] args) throws IOException {
    HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
    System.out.println("ad server at http://127.0.0.1:" + server.getAddress().getPort());
  }

  public static HttpServer start(File response, int port) throws IOException {
    File folder = response.getAbsoluteFile().getParentFile();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      File file = new File(folder, new File(path).getName());
      if (path.startsWith("/ad/")) {
        String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("ad request " + path + ": " + query);
        file = response;
      } else if (path.equals("/impression") || path.equals("/click")) {
        System.out.println(path.substring(1) + ": " + exchange.getRequestURI().getRawQuery());
        file = null;
      }
      byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
      exchange.sendResponseHeaders(file == null || file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    return server;
  }
}
