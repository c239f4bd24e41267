/*
 * Per-tick task for a Stage, working only while GameCanvas2.state equals STATE_STOPPED. It counts
 * up to 2000 / Stage.tickMillis ticks, then sets owner.timedOut on every later tick. Each working
 * tick also bumps GameUtil.elapsedMs and calls owner.onTick.
 */
package com.syvivio.mainclass;

import java.util.TimerTask;

import unnamed.GameUtil;

final class TimeoutTask extends TimerTask {
    private int ticks = 0;
    private int maxTicks = 2;
    private Stage owner;

    TimeoutTask(Stage owner) {
        this.owner = owner;
        maxTicks = 2000 / Stage.tickMillis;
    }

    public final void run() {
        if (GameCanvas2.state != GameCanvas2.STATE_STOPPED) {
            return;
        }
        if (ticks < maxTicks) {
            ticks++;
        } else {
            owner.timedOut = true;
        }
        GameUtil.elapsedMs++;
        owner.onTick();
    }
}
