/*
 * Starts an ad server on a free port, points the program at it through a JAD properties file,
 * opens the Racer and freezes it. A copy of everything printed to System.out is kept, so tests can
 * find the server's request log and the emulator's platform-request lines. The tests share that
 * one program and run in name order, so the test that shows the advert runs before the one that
 * replaces it with a failed load. load runs AdLoader alone against a throwaway HttpServer with a
 * fixed answer per path and reports the listener's callbacks.
 */
package com.syvivio.mainclass;

import static com.syvivio.mainclass.Emulator.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import unnamed.AdConfig;
import unnamed.AdListener;
import unnamed.AdLoader;

/**
 * Adverts from the stand-in ad server (stubs/AdServer.java), as the program shows and uses them,
 * and AdLoader's answers to a server that fails it. The program's failure comes after its advert
 * shows, as it drops the advert.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdTest {
    /**
     * The colour expected at the advert band pixels.
     */
    private static final int AD_GREEN = 0x00A000;
    /**
     * Program threads write here while tests read it, so both sides synchronize on it.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * Binding port 0 lets the system pick a free port. The socket is closed again, so nothing
     * listens there afterwards.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startServerAndProgram() throws Exception {
        final PrintStream out = System.out;
        // Each byte goes to the real output and into printed. The stream is built with autoflush.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
        int port = freePort();
        // The stand-in lives in the default package, out of reach of a name.
        Class.forName("AdServer").getConstructor(int.class).newInstance(port);
        File jad = File.createTempFile("local", ".jad");
        jad.deleteOnExit();
        try (FileWriter writer = new FileWriter(jad)) {
            // The Ad-Url carries the port just chosen and zone 1.
            writer.write("Ad-App-Id: test-app\nAd-Url: http://localhost:" + port + "/ad?zone=1\n");
        }
        start("--propertiesjad", jad.getPath());
        play(1, midlet.gameScreen);
        // With the game's timer stopped, only this class's paint calls draw the screen.
        freeze();
    }

    private static boolean printed(String text) {
        synchronized (printed) {
            return printed.toString().contains(text);
        }
    }

    @Test
    public void anAdvertArrivesShowsInTheBandsAndATapOpensItsAddress() {
        assertTrue(printed("POST /ad?test-app [zone=1]"));
        // (120, 5) lies in the top band, and y = 315 in the bottom band of the 320-pixel-high
        // screen.
        await(() -> rgb(paint(midlet.gameScreen), 120, 5) == AD_GREEN);
        assertEquals(AD_GREEN, rgb(paint(midlet.gameScreen), 120, 315));
        assertTrue("tracking URLs were requested", printed("GET /track/impression") && printed("GET /track/b"));
        // A tap in the top band has the emulator print the platform request for the advert's
        // address.
        midlet.gameScreen.pointerReleased(120, 5);
        await(() -> printed("device handle the following URL: http://localhost:"));

        midlet.showMidBillboard();
        await(() -> midlet.adLoader.adReady && rgb(paint(midlet.gameScreen), 120, 5) == 0xFFFFFF);
        midlet.ClickAd();
        await(() -> printed("SMS to 5550100: PLAY"));
    }

    @Test
    public void anAdvertThatCannotBeHadIsDroppedAndNoBandShows() throws Exception {
        // Waiting for a colour other than 0x464646 first means the wait below can only pass
        // through a change.
        await(() -> rgb(paint(midlet.gameScreen), 120, 5) != 0x464646);
        String url = AdConfig.adUrl;
        // Nothing listens on a fresh free port, so this loader's request fails.
        AdConfig.adUrl = "http://localhost:" + freePort() + "/ad?zone=1";
        AdLoader loader = new AdLoader(midlet);
        loader.startLoading();
        await(() -> rgb(paint(midlet.gameScreen), 120, 5) == 0x464646);
        AdConfig.adUrl = url;
    }

    /** Loads one advert from path on a server of the test's, and returns what the listener heard. */
    private static String load(String path) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        String unreachable = "http://localhost:" + freePort();
        // Triples of path, HTTP status and body. /text's tracking URLs point at a port with
        // nothing listening.
        String[] answers = {
            "/fail", "500", "",
            "/video", "200", "video\n" + base + "/v\nhttp://x",
            "/blank", "200", "text\n\nhttp://x\n\nHello",
            "/moved", "307", "",
            "/text", "200", "text\n" + base + "/i\ntel:5550199\n\nCall\n\n\n" + unreachable + "/t\n" + unreachable + "/a",
        };
        for (int i = 0; i < answers.length; i += 3) {
            final int status = Integer.parseInt(answers[i + 1]);
            final byte[] body = answers[i + 2].getBytes("UTF-8");
            server.createContext(answers[i], exchange -> {
                // Every answer carries this Location, so the 307 at /moved leads to /text.
                exchange.getResponseHeaders().set("Location", base + "/text?test-app");
                // A length of -1 tells HttpServer that no body follows; 0 would mean a chunked
                // body.
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        // StringBuffer is synchronized, and the listener runs on the loader's thread.
        final StringBuffer heard = new StringBuffer();
        String url = AdConfig.adUrl;
        AdConfig.adUrl = base + path + "?zone=1";
        try {
            AdLoader loader = new AdLoader(new AdListener() {
                public void vservAdReceived(AdLoader l) {
                    heard.append("received ");
                }
                public void vservAdFailed(AdLoader l) {
                    heard.append("failed ");
                }
            });
            loader.startLoading();
            // The private loaderThread is read so that the wait lasts until the thread ends, and a
            // second callback would show in heard.
            Field field = AdLoader.class.getDeclaredField("loaderThread");
            field.setAccessible(true);
            Thread thread = (Thread) field.get(loader);
            await(() -> heard.length() > 0 && !thread.isAlive());
            return heard.toString().trim();
        } finally {
            AdConfig.adUrl = url;
            server.stop(0);
        }
    }

    @Test
    public void answersThatAreNoAdvertFailOnceAndEndTheLoader() throws Exception {
        // Each answer that holds no advert must give exactly one "failed" and nothing else.
        assertEquals("failed", load("/fail"));
        assertEquals("failed", load("/video"));
        assertEquals("failed", load("/blank"));
    }

    @Test
    public void redirectsAreFollowedAndUnreachableTrackingUrlsDoNotFailTheAdvert() throws Exception {
        // The redirect is followed to /text. Its unreachable tracking URLs still end in
        // "received".
        assertEquals("received", load("/moved"));
    }
}
