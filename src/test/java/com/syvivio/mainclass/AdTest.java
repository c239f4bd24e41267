package com.syvivio.mainclass;

import static com.syvivio.mainclass.Emulator.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AdConfig;
import unnamed.AdLoader;

/**
 * Adverts from the stand-in ad server (stubs/AdServer.java), as the program shows and uses them.
 * The failure comes last, as it drops the advert.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdTest {
    private static final int AD_GREEN = 0x00A000;
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startServerAndProgram() throws Exception {
        final PrintStream out = System.out;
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
            writer.write("Ad-App-Id: test-app\nAd-Url: http://localhost:" + port + "/ad?zone=1\n");
        }
        start("--propertiesjad", jad.getPath());
        play(1, midlet.gameScreen);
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
        await(() -> rgb(paint(midlet.gameScreen), 120, 5) == AD_GREEN);
        assertEquals(AD_GREEN, rgb(paint(midlet.gameScreen), 120, 315));
        assertTrue("tracking URLs were requested", printed("GET /track/impression") && printed("GET /track/b"));
        midlet.gameScreen.pointerReleased(120, 5);
        await(() -> printed("device handle the following URL: http://localhost:"));

        midlet.showMidBillboard();
        await(() -> midlet.adLoader.adReady && rgb(paint(midlet.gameScreen), 120, 5) == 0xFFFFFF);
        midlet.ClickAd();
        await(() -> printed("SMS to 5550100: PLAY"));
    }

    @Test
    public void anAdvertThatCannotBeHadIsDroppedAndNoBandShows() throws Exception {
        await(() -> rgb(paint(midlet.gameScreen), 120, 5) != 0x464646);
        String url = AdConfig.adUrl;
        AdConfig.adUrl = "http://localhost:" + freePort() + "/ad?zone=1";
        AdLoader loader = new AdLoader(midlet);
        loader.startLoading();
        await(() -> rgb(paint(midlet.gameScreen), 120, 5) == 0x464646);
        AdConfig.adUrl = url;
    }
}
