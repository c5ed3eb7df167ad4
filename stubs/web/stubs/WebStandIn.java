// Stand-in for the outside web, which these machines cannot reach: a small HTTP server that serves
// the files of one folder, one file per requested URL (FOLDER/host/path?query), and 404 for the
// rest. The app reaches it through the JVM's standard proxy settings http.proxyHost and
// http.proxyPort, so its own URLs stay as they are.
// Run alone: java stubs.WebStandIn FOLDER [PORT], then start a JVM with -Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=PORT.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class WebStandIn
{
    private final HttpServer server;

    public WebStandIn(File folder, int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String query = uri.getRawQuery();
            File file = new File(folder, uri.getHost() + uri.getRawPath() + (query == null ? "" : "?" + query));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Sends this JVM's plain-HTTP requests to this server. */
    public void useAsProxy()
    {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        new WebStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
    }
}
