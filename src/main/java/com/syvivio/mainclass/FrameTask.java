/*
 * Runs one game tick per timer firing, and only while GameCanvas2.state equals STATE_STOPPED. When
 * the game is running, active and in its running state, it scrolls the world unless the player is
 * pressed, then steps every animation and counts ticks since landing, spawning the bullet at
 * warningEnd. Once hideGameOverText is false, it also counts up to maxTicks and then calls
 * onGameOver. Apart from that early return, every tick ends with game.refresh().
 */
package com.syvivio.mainclass;

import java.util.TimerTask;

final class FrameTask extends TimerTask {
    private GameCanvas game;
    private int tickCount = 0;
    /**
     * Placeholder only; the constructor replaces it with a count worth about two seconds.
     */
    private int maxTicks = 10;

    FrameTask(final GameCanvas gameCanvas) {
        this.game = gameCanvas;
        // Ticks in two seconds: with tickMillis 50 this gives 40.
        this.maxTicks = 2000 / GameCanvas.tickMillis;
    }

    public final void run() {
        // The game only advances while the orientation screen is not active
        if (GameCanvas2.state != GameCanvas2.STATE_STOPPED) {
            return;
        }
        if (GameCanvas.running) {
            if (GameCanvas.phase == GameCanvas.phaseActive) {
                if (GameCanvas.state == GameCanvas.stateRunning) {
                    if (!GameCanvas.hideGameOverText) {
                        // Allows ticks with tickCount 0 through maxTicks, so 41 ticks run when
                        // maxTicks is 40 before the else branch ends the game.
                        if (this.tickCount <= this.maxTicks) {
                            tickCount++;
                            // While pressed, the world stops scrolling but the animations below
                            // still step.
                            if (!game.player.pressed) {
                                for (int i = 0; i < game.NumObstacles; i++) {
                                    game.platforms[i].scroll();
                                    game.obstacles[i].scroll();
                                }
                                game.background.updateDrops();
                                game.enemies.respawn();
                                game.goodies.respawn();
                                game.bullet.scroll();
                            }
                            game.warningSprite.nextFrame();
                            game.hud.update();
                            game.player.updatePlayer();
                            game.enemies.updateMotion();
                            game.goodies.animate();
                            for (int j = 0; j < game.NumObstacles; j++) {
                                game.obstacles[j].animate();
                            }
                            game.bullet.animate();
                            game.ticksSinceLanding++;
                            // Equality fires only on the single tick the counter reaches
                            // warningEnd; later ticks keep incrementing past it.
                            if (game.ticksSinceLanding == game.warningEnd) {
                                // Places the bullet one warning-sprite height above the drop row
                                // of the platform that was landed on.
                                game.bulletY = game.background.dropY[game.landedPlatform] - game.warningSprite.getHeight();
                                game.bullet.spawnAt(game.bulletY);
                            }
                            game.warningTick++;
                        } else {
                            // Reset so the next game gets the full countdown again.
                            this.tickCount = 0;
                            game.onGameOver();
                        }
                    } else {
                        // Same tick as above, without counting toward game over.
                        if (!game.player.pressed) {
                            for (int i = 0; i < game.NumObstacles; i++) {
                                game.platforms[i].scroll();
                                game.obstacles[i].scroll();
                            }
                            game.background.updateDrops();
                            game.enemies.respawn();
                            game.goodies.respawn();
                            game.bullet.scroll();
                        }
                        game.warningSprite.nextFrame();
                        game.hud.update();
                        game.player.updatePlayer();
                        game.enemies.updateMotion();
                        game.goodies.animate();
                        for (int j = 0; j < game.NumObstacles; j++) {
                            game.obstacles[j].animate();
                        }
                        game.bullet.animate();
                        game.ticksSinceLanding++;
                        if (game.ticksSinceLanding == game.warningEnd) {
                            game.bulletY = game.background.dropY[game.landedPlatform] - game.warningSprite.getHeight();
                            game.bullet.spawnAt(game.bulletY);
                        }
                        game.warningTick++;
                    }
                }
            }
        }
        // Reached even when the game is paused or not running, so the screen still repaints.
        game.refresh();
    }
}
