/*
 * Drives the Racer game through the emulator. The class setup starts the program once and builds a
 * tick task for the game screen, and before each test openFrozen starts a new frozen run with
 * enemies and coin lines parked far above the road. Time then moves only when a test calls
 * tick.run or paints a frame. The tests place enemies, coin lines and the player by hand to check
 * steering, coins, lives, the stored best score, speed steps and respawning.
 */
package com.syvivio.mainclass;

import static com.syvivio.mainclass.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Background;
import unnamed.Enemy;
import unnamed.GameUtil;
import unnamed.RaceObstacle;
import unnamed.SettingsStore;

/** The Racer game, played on GameScreen. */
public class RacerTest {
    private static GameScreen game;
    /**
     * Run by hand, so each call advances the game by exactly one tick.
     */
    private static GameTickTask tick;

    @BeforeClass
    public static void startProgram() {
        start();
        game = midlet.gameScreen;
        tick = new GameTickTask(game);
    }

    /** Opens the game, starts a new run, freezes it and sends the enemies and coins far above the road. */
    @Before
    public void openFrozen() {
        // The emulator is thawed while the game opens and frozen again after resetGame, so the run
        // moves only through this test's own ticks and paints.
        thaw(3);
        if (current() != game) {
            play(1, game);
        }
        game.resetGame();
        freeze();
        for (int i = 0; i < 3; i++) {
            // At -100000, nothing reaches the player until a test puts it there.
            game.enemies[i].y = -100000;
            game.obstacles[i].y = -100000;
        }
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            tick.run();
        }
    }

    /** Puts enemy i on the player and paints a frame. */
    private void hitBy(int i) {
        // Hits are decided in the painted frame, so moving the enemy does nothing until paint
        // runs.
        game.enemies[i].x = game.player.x;
        game.enemies[i].y = game.player.y;
        game.enemies[i].active = true;
        paint(game);
    }

    @Test
    public void aRunSteersScoresCoinsOnceLosesLivesAndStoresTheBest() {
        // Key -3 steers left; 30 ticks are enough to reach leftX.
        game.keyPressed(-3);
        ticks(30);
        assertEquals(game.player.leftX, game.player.x);
        game.keyReleased(-3);
        ticks(30);
        assertEquals("a released key sends it back to the middle", game.player.startX, game.player.x);
        // A touch at x 200 steers right of the middle, and unlike the key, releasing it leaves the
        // player where it is.
        game.pointerPressed(200, 200);
        ticks(2);
        game.pointerReleased(200, 200);
        int held = game.player.x;
        assertTrue(held > game.player.startX);
        ticks(2);
        assertEquals("a released touch holds it", held, game.player.x);

        RaceObstacle line = game.obstacles[0];
        line.x = game.player.x;
        line.y = game.player.y;
        // The second paint must not collect the same coins again, because the stored best later
        // has to equal this coin count.
        paint(game);
        paint(game);
        int coins = 0;
        for (int k = 0; k < line.spriteCount; k++) {
            coins += line.hit[k] ? 1 : 0;
        }
        assertTrue(coins > 0);

        // The run is frozen and nothing else scores, so the best score stored at the third hit is
        // the coins alone.
        hitBy(0);
        assertFalse("a hit deactivates the enemy", game.enemies[0].active);
        assertTrue(GameScreen.alive);
        hitBy(1);
        hitBy(2);
        assertFalse("the third hit ends the run", GameScreen.alive);
        assertEquals(coins, GameScreen.highScores[0]);
        assertEquals(String.valueOf(coins), SettingsStore.getValue("highScore0"));
        ticks(20);
        assertEquals("the score panel has slid in", 0, game.panelSlideX);

        // Touching the ended run returns to the stage screen; reopening checks that the best score
        // is still held.
        thaw(3);
        game.pointerReleased(120, 160);
        await(() -> current() == midlet.stage);
        play(1, game);
        assertEquals("BEST shows again", coins, GameScreen.highScores[0]);
    }

    @Test
    public void speedRisesInStepsUpToStepCountAndTheBoostDoublesIt() {
        Background road = game.background;
        int base = road.baseSpeed;
        // Every steps updates of tickPeriod fill one threshold, raising road.speed by one, at most
        // stepCount above base. GameScreen.speed is 15 plus 10 per step, so 25 after one step.
        int steps = road.threshold / GameScreen.tickPeriod;
        for (int i = 0; i < steps; i++) {
            road.update(GameScreen.tickPeriod);
        }
        assertEquals(base + 1, road.speed);
        assertEquals(25, GameScreen.speed);
        for (int i = 0; i < 10 * steps; i++) {
            road.update(GameScreen.tickPeriod);
        }
        assertEquals(base + Background.stepCount, road.speed);
        assertEquals(15 + 10 * Background.stepCount, GameScreen.speed);
        // Key -5 boosts, so update returns twice the current speed.
        game.keyPressed(-5);
        assertEquals(2 * road.speed, road.update(GameScreen.tickPeriod));
    }

    @Test
    public void enemiesAndCoinLinesComeBackAboveTheTopPastTheBottom() {
        Enemy enemy = game.enemies[0];
        enemy.active = false;
        // One pixel above the bottom, a move of 5 carries it past the edge, so it respawns one
        // frame height above the top, inside the lanes' span.
        enemy.y = GameUtil.screenHeight - 1;
        enemy.update(5);
        assertTrue(enemy.active);
        assertEquals(-enemy.frames[enemy.type].getHeight(), enemy.y);
        assertTrue(enemy.x >= 0 && enemy.x + enemy.frames[enemy.type].getWidth() <= game.player.rightX + game.player.sprite.getWidth());
        RaceObstacle line = game.obstacles[0];
        line.hit[0] = true;
        line.y = GameUtil.screenHeight;
        line.update(5);
        assertTrue(line.y < 0);
        assertFalse(line.hit[0]);
    }
}
