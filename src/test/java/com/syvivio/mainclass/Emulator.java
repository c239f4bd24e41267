package com.syvivio.mainclass;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameUtil;

/**
 * Starts the program once a test JVM (surefire forks one a test class) in MicroEmulator's
 * Headless mode at 240x320, and waits on it, drives it and paints it.
 */
final class Emulator {
    static Midlet midlet;

    static Midlet start(String... extra) {
        String[] args = { "--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system" };
        String[] all = new String[args.length + extra.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(extra, 0, all, args.length, extra.length);
        all[all.length - 1] = "com.syvivio.mainclass.Midlet";
        Headless.main(all);
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        await(() -> midlet.stage.timedOut && current() == midlet.stage);
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Chooses a menu item (0 Tower, 1 Racer, 2 Jumper, 3 Sound, 4 Music, 5 Exit) by keys. */
    static void choose(int item) {
        while (midlet.stage.selected != item) {
            midlet.stage.keyPressed(-2);
        }
        midlet.stage.keyPressed(-5);
    }

    /** Starts the game of a menu item and waits until it shows. */
    static void play(int item, Canvas game) {
        choose(item);
        await(() -> current() == game && !GameUtil.waiting);
    }

    /**
     * Stops the game's own timer, and keeps GameTask from starting it again until thaw, so that a
     * test drives the ticks and paints.
     */
    static void freeze() {
        Midlet.Present = 0;
        midlet.gameScene.stopTimer();
        midlet.gameScreen.stopTimer();
        midlet.gameCanvas.stopTimer();
    }

    static void thaw(int present) {
        Midlet.Present = present;
    }

    /** Paints the canvas into an image, as the display would. */
    static Image paint(Canvas canvas) {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        if (canvas == midlet.gameCanvas) {
            midlet.gameCanvas.paint(g);
        } else if (canvas == midlet.gameScreen) {
            midlet.gameScreen.paint(g);
        } else {
            midlet.gameScene.paint(g);
        }
        return image;
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }
}
