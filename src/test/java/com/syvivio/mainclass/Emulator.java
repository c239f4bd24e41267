package com.syvivio.mainclass;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameUtil;

/** Starts the program once in MicroEmulator's Headless mode, at 240x320, and waits on it. */
final class Emulator {
    static Midlet midlet;

    static synchronized Midlet start() {
        if (midlet == null) {
            Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
                    "--appclassloader", "system", "com.syvivio.mainclass.Midlet" });
            midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
            await(() -> midlet.stage.timedOut && current() == midlet.stage);
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Chooses menu item index (0 Tower, 1 Racer, 2 Jumper, 3 Sound, 4 Music, 5 Exit) by keys. */
    static void choose(int index) {
        while (midlet.stage.selected != index) {
            midlet.stage.keyPressed(-2);
        }
        midlet.stage.keyPressed(-5);
    }

    /** Starts the game of the menu item and waits until it shows. */
    static Displayable play(int index, Displayable screen) {
        choose(index);
        await(() -> current() == screen && !GameUtil.waiting);
        return screen;
    }
}
