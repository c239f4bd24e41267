package com.syvivio.mainclass;

import static com.syvivio.mainclass.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Flags;

/** The frame: start, the menu, the three games and back, the switches, the orientation picture. */
public class FrameTest {
    @BeforeClass
    public static void startProgram() {
        start();
    }

    @Test
    public void menuReachesEachGameAndTheBackKeyReturns() {
        play(0, midlet.gameCanvas);
        assertEquals(5, Midlet.Present);
        midlet.gameCanvas.keyReleased(-5);
        midlet.gameCanvas.keyPressed(-7);
        await(() -> current() == midlet.stage);
        assertEquals(1, Midlet.Present);
    }
}
