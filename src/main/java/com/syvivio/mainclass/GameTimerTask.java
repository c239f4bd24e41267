package com.syvivio.mainclass;

import java.util.TimerTask;

/**
 * The Jumper's tick: while the orientation screen is stopped and a run plays on the game page, it
 * moves the runners and their spikes and counts elapsed; then it repaints.
 */
final class GameTimerTask extends TimerTask {
    private GameScene game;

    GameTimerTask(GameScene game) {
        this.game = game;
    }

    public final void run() {
        if (GameCanvas2.state != GameCanvas2.STATE_STOPPED) {
            return;
        }
        if (GameScene.page == GameScene.PAGE_GAME && GameScene.playing && GameScene.notOver) {
            for (int i = 0; i < game.players.length; i++) {
                game.players[i].update();
            }
            game.elapsed++;
        }
        game.refresh();
    }
}
