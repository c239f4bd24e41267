/*
 * Full-screen canvas that shows the orientation image, or "Please Wait.." while GameUtil.waiting
 * is set. Its static state is read by FrameTask and TimeoutTask, which only do work while it
 * equals STATE_STOPPED. start sets STATE_ACTIVE, shows this canvas and schedules a RepaintTask.
 * stop sets STATE_STOPPED, cancels that timer and stores the given value in Midlet.Present.
 */
package com.syvivio.mainclass;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.GameUtil;

public final class GameCanvas2 extends Canvas {

    private Timer timer = null;
    public Midlet midlet;
    /**
     * Starts at 0, which is neither state, so the game tasks stay idle until stop is first called.
     */
    public static int state = 0;
    public static int STATE_STOPPED = 1;
    private static int STATE_ACTIVE = 2;
    public int timerPeriod = 100;
    public int elapsed = 0;
    public int pendingPresent;

    /**
     * Passes the old stored size and the new size so GameUtil can rescale.
     */
    protected final void sizeChanged(final int newWidth, final int newHeight) {
        GameUtil.updateRunning(GameUtil.screenWidth, GameUtil.screenHeight, newWidth, newHeight);
    }

    public GameCanvas2(final Midlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        GameUtil.screenWidth = this.getWidth();
        GameUtil.screenHeight = this.getHeight();
        // Screens shorter than 240 pixels get a 35-pixel ad strip; all others get 50.
        if (GameUtil.screenHeight < 240) {
            Midlet.V_Advert_H = 35;
        } else {
            Midlet.V_Advert_H = 50;
        }
    }

    public final void start(final int present) {
        this.pendingPresent = present;
        state = STATE_ACTIVE;
        elapsed = 0;
        Display.getDisplay(midlet).setCurrent(this);
        // Only one timer at a time, so repeated start calls don't stack repaint tasks.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new RepaintTask(this), timerPeriod, timerPeriod);
        }

        // Present is set to 4 whatever the argument was; the argument is only kept in
        // pendingPresent.
        Midlet.Present = 4;
    }

    public final void stop(int present) {
        state = STATE_STOPPED;
        elapsed = 0;
        if (this.timer != null) {
            this.timer.cancel();
            // A cancelled java.util.Timer cannot be rescheduled, so it is dropped and the next
            // start builds a new one.
            this.timer = null;
        }
        Midlet.Present = present;
    }

    protected final void paint(final Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (GameUtil.waiting) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0xFFFFFF);
            g.setFont(this.midlet.fontBoldS);
            String msg = "Please Wait..";
            // Centres the message by subtracting half its width and half the font height from the
            // screen centre.
            g.drawString(msg, (GameUtil.screenWidth / 2) - this.midlet.fontBoldS.stringWidth(msg) / 2, (GameUtil.screenHeight / 2) - this.midlet.fontBoldS.getHeight() / 2, 0);
        } else {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.drawImage(midlet.orientation, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
