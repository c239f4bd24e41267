package com.syvivio.mainclass;

import static com.syvivio.mainclass.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ControlMode;
import unnamed.JumpPlayer;

/** The Jumper game, played on GameScene. */
public class JumperTest {
    private static GameScene game;
    private static GameTimerTask tick;

    @BeforeClass
    public static void startProgram() {
        start();
        game = midlet.gameScene;
        tick = new GameTimerTask(game);
    }

    /** Pixels between a runner and its spike while the spike comes at it, else -1. */
    private static int gap(JumpPlayer runner) {
        int spike = GameScene.leftSpick.getWidth();
        if (runner.wait > 0) {
            return -1;
        }
        return runner.direction < 0 ? runner.spikeX - runner.x - runner.sprite.getWidth() : runner.x - runner.spikeX - spike;
    }

    /** Ticks until the run ends or the condition holds; the keys jump a runner whose spike is near, if told to. */
    private static boolean playUntil(java.util.function.BooleanSupplier done, boolean jump) {
        for (int i = 0; i < 1000 && GameScene.notOver && !done.getAsBoolean(); i++) {
            int[] keys = { -3, -5, -4 };
            for (int lane = 0; lane < 3; lane++) {
                JumpPlayer runner = game.players[lane];
                int gap = gap(runner);
                if (jump && runner.active && runner.jumpTick == 0 && gap >= 0 && gap <= 12) {
                    game.keyPressed(keys[lane]);
                }
            }
            tick.run();
        }
        return done.getAsBoolean();
    }

    @Test
    public void twoPlayersJumpOnTheirOwnKeysClearSpikesAndAHitEndsTheRun() {
        if (current() == game) {
            thaw(2);
            game.pointerReleased(235, 315);
            await(() -> current() == midlet.stage);
        }
        play(2, game);
        game.keyPressed(-2);
        game.keyReleased(-5);
        assertEquals(GameScene.PAGE_INTRO, GameScene.page);
        game.keyReleased(-5);
        assertEquals(GameScene.PAGE_GAME, GameScene.page);
        freeze();
        tick.run();
        JumpPlayer left = game.players[0];
        JumpPlayer right = game.players[2];
        int ground = left.y;
        assertEquals(ground, right.y);
        game.keyPressed(-3);
        tick.run();
        assertTrue(left.y < ground);
        assertEquals(ground, right.y);
        game.keyPressed(-4);
        tick.run();
        assertTrue(right.y < ground);

        // A new run, so that no spike meets a runner still in the air from the jumps above.
        game.reset();
        freeze();
        assertTrue("a cleared spike scores", playUntil(() -> GameScene.score > 0, true));
        assertTrue(GameScene.notOver);
        playUntil(() -> false, false);
        assertFalse("a spike that touches a runner ends the run", GameScene.notOver);
        thaw(2);
        game.pointerReleased(120, 160);
        await(() -> current() == midlet.stage);

        // Three players: the middle runner clears its spike on OK, pressed as the spike shows.
        newRun(2);
        JumpPlayer middle = game.players[1];
        playUntil(() -> middle.wait == 0, true);
        game.keyPressed(-5);
        assertTrue(playUntil(() -> middle.wait > 0, true));
        assertTrue("the middle runner's spike is cleared", GameScene.notOver);
    }

    /** Starts a run in the given mode on the game page, frozen, with the runners in their places. */
    private static void newRun(int mode) {
        thaw(2);
        if (current() != game) {
            play(2, game);
        }
        ControlMode.mode = mode;
        GameScene.page = GameScene.PAGE_GAME;
        game.reset();
        freeze();
        tick.run();
    }

    @Test
    public void eachModePlaysItsRunners() {
        boolean[][] plays = { { false, true, false }, { true, false, true }, { true, true, true } };
        for (int mode = 0; mode < 3; mode++) {
            newRun(mode);
            for (int lane = 0; lane < 3; lane++) {
                assertEquals("mode " + mode + " lane " + lane, plays[mode][lane], game.players[lane].active);
            }
        }
    }

    @Test
    public void aTouchJumpsTheRunnerOfItsThirdOrInModeZeroTheMiddleOne() {
        newRun(1);
        game.pointerPressed(120, 150);
        assertEquals("the middle third has no runner in mode 1", 0,
                game.players[0].jumpTick + game.players[1].jumpTick + game.players[2].jumpTick);
        game.pointerPressed(200, 150);
        assertTrue(game.players[2].jumpTick > 0);
        assertEquals(0, game.players[0].jumpTick);
        newRun(0);
        game.pointerPressed(120, 10);
        game.pointerPressed(10, 250);
        assertEquals("the advert band and the pause icon are no jump", 0, game.players[1].jumpTick);
        game.pointerPressed(10, 150);
        assertTrue(game.players[1].jumpTick > 0);
    }
}
