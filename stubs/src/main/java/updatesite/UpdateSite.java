// Stand-in for the update site (stubs/): Modrinth's version list and the SpigotMC resource page, served on loopback.
package updatesite;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class UpdateSite {
    private UpdateSite() {
    }

    // Arguments: PORT VERSION [empty]; with "empty" the Modrinth list holds no version, so only the SpigotMC page tells it.
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args.length > 2 && args[2].equals("empty"));
        System.out.println("Update site serving " + args[1] + " at http://127.0.0.1:" + server.getAddress().getPort()
                + "/v2/project/daltedex/version and /resources/daltedex.135637/");
    }

    public static HttpServer start(int port, String version, boolean emptyModrinthList) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Each version object holds only name and version_number, and any query is ignored;
        // Modrinth's API returns many more fields such as id and files, and filters by loader and
        // game version.
        server.createContext("/v2/project/daltedex/version", exchange -> answer(exchange.getResponseBody(), exchange,
                emptyModrinthList ? "[]" : "[{\"name\":\"DalteDex " + version + "\",\"version_number\":\"" + version + "\"}]"));
        server.createContext("/resources/daltedex.135637/", exchange -> answer(exchange.getResponseBody(), exchange,
                "<html><body><h1>DalteDex</h1>\n<span class=\"version-label\">" + version + "</span>\n</body></html>"));
        server.start();
        return server;
    }

    private static void answer(OutputStream body, com.sun.net.httpserver.HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (body) {
            body.write(bytes);
        }
    }
}
