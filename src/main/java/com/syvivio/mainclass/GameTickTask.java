package com.syvivio.mainclass;

import java.util.TimerTask;

import unnamed.GameUtil;

/**
 * The Racer's tick: while the orientation screen is stopped and the run goes on, it moves the
 * road, the player, the enemies and the coins and counts the distance; once the run has ended it
 * slides the score panel in.
 */
final class GameTickTask extends TimerTask {
    // Road pixels to a kilometre.
    private static final int KM_PIXELS = 1000;
    private GameScreen game;

    GameTickTask(GameScreen game) {
        this.game = game;
    }

    public final void run() {
        if (GameCanvas2.state != GameCanvas2.STATE_STOPPED) {
            return;
        }
        if (GameScreen.alive) {
            if (GameScreen.running) {
                int step = game.background.update(GameScreen.tickPeriod);
                game.player.update();
                for (int i = 0; i < game.enemies.length; i++) {
                    game.enemies[i].update(step);
                }
                for (int i = 0; i < game.obstacles.length; i++) {
                    game.obstacles[i].update(step);
                }
                game.speedAccum += step;
                if (game.speedAccum >= KM_PIXELS) {
                    game.speedAccum -= KM_PIXELS;
                    GameScreen.kilometers++;
                }
            }
        } else if (game.panelSlideX < 0) {
            int step = Math.min(GameUtil.screenWidth / 12, -game.panelSlideX);
            game.panelSlideX += step;
            game.panelLeft += step;
        }
        game.refresh();
    }
}
