package com.syvivio.mainclass;

import static com.syvivio.mainclass.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Hud;
import unnamed.Player;
import unnamed.SettingsStore;
import unnamed.Vehicle;

/** The Tower game, played on GameCanvas. */
public class TowerTest {
    private static GameCanvas game;

    @BeforeClass
    public static void startProgram() {
        start();
        game = midlet.gameCanvas;
    }

    /**
     * Stops the game's timer and returns once the game has stopped painting. A cancelled Timer
     * still finishes a tick under way, and the tick paints its frame on the display's thread, where
     * the hits and landings are decided, so a test's own frames could otherwise run alongside it.
     */
    private static void stopPainting() throws Exception {
        Field field = GameCanvas.class.getDeclaredField("timer");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(game);
        if (timer != null) {
            CountDownLatch lastTick = new CountDownLatch(1);
            // A Timer runs its tasks one after another, so this one runs once the tick is over.
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    lastTick.countDown();
                }
            }, 0);
            lastTick.await();
        }
        game.stopTimer();
        game.serviceRepaints();
    }

    /**
     * Opens the game, starts a run with the last one's painting stopped, leaves its help with a key
     * and waits until the player stands on a platform.
     */
    @Before
    public void playUntilStanding() throws Exception {
        if (current() != game) {
            play(0, game);
        }
        stopPainting();
        game.startGame();
        game.keyReleased(-5);
        await(() -> Player.moveState == 1 && game.player.pressed);
    }

    @Test
    public void landingsCountFloorsAndANewMaxFloorIsShownInTheNextRun() throws Exception {
        while (Hud.score < 2) {
            game.keyPressed(53);
            await(() -> Player.moveState != 1 || Hud.score >= 2);
            await(() -> Player.moveState == 1);
        }
        stopPainting();
        int best = Hud.highScore;
        assertTrue(best >= 2);
        assertEquals(String.valueOf(best), SettingsStore.getValue("highScore"));
        game.keyPressed(-7);
        await(() -> current() == midlet.stage);
        play(0, game);
        assertEquals(0, Hud.score);
        assertEquals(best, Hud.highScore);
    }

    /**
     * Stops the game's painting with the player shown, unshielded, not blinking, not flying and on
     * three lives: while playUntilStanding waited, the vehicle may have hit the player, or the
     * player may have landed on a jetpack (the last test's, where that test left its sprite).
     */
    private void standStill() throws Exception {
        stopPainting();
        game.hud.livesLeft = 3;
        game.player.autoMove = false;
        game.goodies.fadeActive = false;
        game.player.playerSprite.setVisible(true);
        game.enemies.blinking = false;
        game.goodies.sfxBActive = false;
    }

    /** Puts the visible vehicle on the standing, unshielded player and paints a frame. */
    private void vehicleOnPlayer() {
        Vehicle vehicle = game.enemies;
        vehicle.blinking = false;
        game.player.playerSprite.setVisible(true);
        game.player.pressed = true;
        Player.moveState = 1;
        vehicle.xPos = game.player.xPos;
        vehicle.yPos = game.player.yPos;
        paint(game);
    }

    @Test
    public void aHitCostsALifeTheFourthEndsTheRunAndAKeyStartsANewOne() throws Exception {
        standStill();
        vehicleOnPlayer();
        assertEquals(2, game.hud.livesLeft);
        paint(game);
        assertEquals("blinking keeps off a second hit", 2, game.hud.livesLeft);
        vehicleOnPlayer();
        vehicleOnPlayer();
        vehicleOnPlayer();
        assertEquals(-1, game.hud.livesLeft);
        assertTrue(game.player.dying);
        game.startTimer();
        await(() -> GameCanvas.state != GameCanvas.stateRunning);
        game.keyReleased(-5);
        assertEquals(GameCanvas.stateRunning, GameCanvas.state);
        assertEquals(3, game.hud.livesLeft);
    }

    @Test
    public void coinsAddFiveEachOnce() throws Exception {
        standStill();
        game.enemies.yPos = -1000;
        game.obstacles[0].offsetX = game.player.xPos;
        game.obstacles[0].offsetY = game.player.yPos;
        paint(game);
        int coins = game.hud.coinCount;
        assertTrue(coins > 0 && coins % 5 == 0);
        paint(game);
        assertEquals(coins, game.hud.coinCount);
    }

    @Test
    public void theShieldBlocksHitsTheMagnetPullsCoinsAndTheJetpackCountsFloors() throws Exception {
        standStill();
        // Shield: goodie 0.
        game.goodies.variant = 0;
        game.goodies.xPos = game.player.xPos;
        game.goodies.yPos = game.player.yPos;
        paint(game);
        assertTrue(game.goodies.sfxBActive);
        vehicleOnPlayer();
        assertEquals(3, game.hud.livesLeft);
        game.goodies.sfxBActive = false;
        // Magnet: goodie 2 pulls the row of landedPlatform - 1 (the last row for 0) toward the player.
        game.enemies.yPos = -1000;
        game.goodies.variant = 2;
        paint(game);
        assertTrue(game.goodies.sfxAActive);
        unnamed.Obstacle row = game.obstacles[game.landedPlatform == 0 ? 4 : game.landedPlatform - 1];
        row.offsetX = game.player.xPos + 3 * game.player.playerSprite.getWidth();
        paint(game);
        int x = row.offsetX;
        row.animate();
        assertTrue(row.offsetX < x);
        // Jetpack: goodie 1 flies the player up past platforms, a floor each.
        game.goodies.variant = 1;
        paint(game);
        assertTrue(game.player.autoMove);
        int floors = Hud.score;
        game.startTimer();
        await(() -> Hud.score > floors);
    }

    @Test
    public void theLeftSoftKeyAndTheAdvertFocusPausePlay() {
        game.keyPressed(-6);
        assertFalse(GameCanvas.running);
        game.keyPressed(-1);
        assertTrue("focus off the advert band resumes", GameCanvas.running);
        game.keyPressed(-1);
        assertFalse("focus wrapped onto the advert band", GameCanvas.running);
        game.keyPressed(-2);
        assertTrue(GameCanvas.running);
    }
}
