package com.syvivio.mainclass;

import java.util.TimerTask;

import unnamed.GameUtil;

final class RepaintTask extends TimerTask {
    private GameCanvas2 canvas;

    RepaintTask(GameCanvas2 canvas) {
        this.canvas = canvas;
    }

    // Once the game has loaded and the screen is upright, the screen it waits for is shown.
    public final void run() {
        canvas.repaint();
        if (GameUtil.gameRunning && !GameUtil.waiting) {
            canvas.midlet.show(canvas.pendingPresent);
        }
    }
}
