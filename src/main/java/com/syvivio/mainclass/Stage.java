/*
 * Shows a splash image until timedOut is set, then a six-item menu centred in the canvas. Keys
 * move the selection and taps pick an item directly; either way choose() starts a game through the
 * Midlet, toggles the sound or music flag, or exits. Item height and the menu's top come from the
 * same helpers in paint and in pointerReleased, so what is drawn and what a tap hits always agree.
 * A TimeoutTask runs on this canvas's own Timer every tickMillis milliseconds while the timer is
 * started.
 */
package com.syvivio.mainclass;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Flags;
import unnamed.GameUtil;

/**
 * The splash image until TimeoutTask sets timedOut, then the menu: the three games, the sound and
 * music switches and Exit.
 */
public final class Stage extends Canvas {
    public static int tickMillis = 50;
    public static int framesPerSecond = 20;
    public boolean timedOut;
    private Midlet midlet;
    private Timer timer;
    private Image splash;
    /**
     * The order is relied on elsewhere: choose() maps indexes 0 to 2 to games 5, 3 and 2, paint
     * adds On or Off to indexes 3 and 4, and any index past 4 exits.
     */
    private String[] items = { "Tower", "Racer", "Jumper", "Sound", "Music", "Exit" };
    int selected;

    public Stage(Midlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        try {
            splash = Image.createImage("/images/splash.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final void sizeChanged(int width, int height) {
        GameUtil.updateRunning(GameUtil.screenWidth, GameUtil.screenHeight, width, height);
    }

    public final void onTick() {
        repaint();
    }

    public final void startTimer() {
        // Only one Timer at a time; stopTimer sets it back to null so a later start builds a fresh
        // Timer, since a cancelled java.util.Timer cannot schedule again.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimeoutTask(this), tickMillis, tickMillis);
        }
    }

    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private int itemHeight() {
        return midlet.fontBoldM.getHeight() + 8;
    }

    private int top() {
        // For example, a 320-pixel canvas with a 16-pixel font gives items 24 high, a 144-pixel
        // block and a top of (320 - 144) / 2 = 88.
        return (getHeight() - items.length * itemHeight()) / 2;
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (!timedOut) {
            g.drawImage(splash, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        g.setFont(midlet.fontBoldM);
        for (int i = 0; i < items.length; i++) {
            int y = top() + i * itemHeight();
            if (i == selected) {
                g.setColor(GameUtil.colorTitle);
                g.fillRect(0, y, getWidth(), itemHeight());
            }
            String label = items[i];
            if (i == 3) {
                label += Flags.soundOn ? ": On" : ": Off";
            } else if (i == 4) {
                label += Flags.musicOn ? ": On" : ": Off";
            }
            g.setColor(GameUtil.colorText);
            g.drawString(label, getWidth() / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (!timedOut) {
            return;
        }
        if (keyCode == -1) {
            // Adding items.length first keeps the remainder non-negative, so moving up from item 0
            // wraps to item 5.
            selected = (selected + items.length - 1) % items.length;
        } else if (keyCode == -2) {
            selected = (selected + 1) % items.length;
        } else if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
            choose();
        }
        repaint();
    }

    protected final void pointerReleased(int x, int y) {
        if (timedOut && y >= top() && y < top() + items.length * itemHeight()) {
            // With top 88 and items 24 high, a tap at y = 140 gives (140 - 88) / 24 = 2, which is
            // Jumper.
            selected = (y - top()) / itemHeight();
            choose();
            repaint();
        }
    }

    private void choose() {
        if (selected == 0) {
            midlet.play(5);
        } else if (selected == 1) {
            midlet.play(3);
        } else if (selected == 2) {
            midlet.play(2);
        } else if (selected == 3) {
            Flags.toggleSound();
        } else if (selected == 4) {
            Flags.toggleMusic();
        } else {
            // destroyApp cancels every timer before notifyDestroyed ends the MIDlet.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }
}
