/*
 * Stand-in for the advert service, for this machine: `java stubs/AdServer.java PORT`. It answers
 * AdLoader's POST with an advert in the line format AdLoader parses, in turn an image advert that
 * opens a web address, a text advert that sends an SMS and a text advert that places a call; it
 * serves the image and answers the tracking URLs, and prints each request it gets.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class AdServer {
    private final String base;
    private int served;

    public AdServer(int port) throws IOException {
        base = "http://localhost:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("AdServer: listening on " + base);
    }

    public static void main(String[] args) throws IOException {
        new AdServer(Integer.parseInt(args[0]));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        System.out.println("AdServer: " + exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " [" + body + "]"));
        byte[] answer = new byte[0];
        if (path.startsWith("/ad")) {
            answer = nextAdvert().getBytes("UTF-8");
        } else if (path.startsWith("/image.png")) {
            answer = image();
        }
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Lines: type, image URL, action, -, text, -, -, tracking URL, tracking URLs. */
    private synchronized String nextAdvert() {
        int kind = served++ % 3;
        String[] fields = new String[9];
        fields[0] = kind == 0 ? "image" : "text";
        fields[1] = base + "/image.png";
        fields[2] = kind == 0 ? base + "/landing" : kind == 1 ? "sms:5550100?body=PLAY" : "tel:5550199";
        fields[3] = "";
        fields[4] = kind == 1 ? "Text PLAY to 5550100" : "Call 5550199";
        fields[5] = "";
        fields[6] = "";
        fields[7] = base + "/track/impression";
        fields[8] = base + "/track/a," + base + "/track/b";
        return String.join("\n", fields);
    }

    private static byte[] image() throws IOException {
        BufferedImage image = new BufferedImage(48, 10, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0x00A000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int n; (n = in.read(chunk)) != -1;) {
            bytes.write(chunk, 0, n);
        }
        return bytes.toByteArray();
    }
}
