/*
 * Starts the program once, with no JAD, and shares it across the tests. Each test drives the menu
 * through Emulator.choose and leaves the menu current for the next one. The tests cover each
 * game's way in and out, the Present value the program holds in each game, the sound and music
 * switches, the landscape picture, and SettingsStore's key matching.
 */
package com.syvivio.mainclass;

import static com.syvivio.mainclass.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Flags;
import unnamed.GameUtil;
import unnamed.SettingsStore;
import unnamed.SoundPlayer;

/** The frame: the menu, the games' way in and out, the switches, the orientation picture. */
public class FrameTest {
    @BeforeClass
    public static void startProgram() {
        start();
    }

    @Test
    public void eachGameOpensFromTheMenuAndItsBackKeyReturnsAndReleasesIt() {
        choose(0);
        // Present is already 4 when choose returns, before the game canvas shows.
        assertEquals("Please Wait.. first", 4, Midlet.Present);
        await(() -> current() == midlet.gameCanvas && Midlet.Present == 5);
        midlet.gameCanvas.keyReleased(-5);
        midlet.gameCanvas.keyPressed(-7);
        // A null coinSprite shows that backing out released the game's resources.
        await(() -> current() == midlet.stage && midlet.gameCanvas.hud.coinSprite == null);

        play(1, midlet.gameScreen);
        assertEquals(3, Midlet.Present);
        midlet.gameScreen.keyPressed(-7);
        await(() -> current() == midlet.stage && midlet.gameScreen.player.sprite == null);

        play(2, midlet.gameScene);
        assertEquals(2, Midlet.Present);
        midlet.gameScene.keyPressed(-7);
        await(() -> current() == midlet.stage && midlet.gameScene.scenery.image == null);
        // Back on the menu, Present is 1.
        assertEquals(1, Midlet.Present);
    }

    @Test
    public void soundAndMusicSwitchesGateTheMusic() throws Exception {
        // The private music Player is read so that its state can be checked directly.
        Field field = SoundPlayer.class.getDeclaredField("music");
        field.setAccessible(true);
        Player music = (Player) field.get(midlet.sound);
        // Item 4 switches music off. Choosing it again below switches it back on.
        choose(4);
        assertFalse(Flags.musicOn);
        midlet.sound.play(1);
        assertNotEquals(Player.STARTED, music.getState());
        choose(4);
        choose(3);
        assertFalse(Flags.soundOn);
        midlet.sound.play(1);
        // With sound off but music on, the music still does not start, so the sound switch gates
        // music too.
        assertNotEquals(Player.STARTED, music.getState());
        choose(3);
        assertTrue(Flags.soundOn && Flags.musicOn);
        midlet.sound.play(1);
        assertEquals(Player.STARTED, music.getState());
        // The music is stopped so that it does not keep playing into later tests.
        midlet.sound.stop(1);
    }

    @Test
    public void turningTheScreenShowsTheOrientationPictureOverAGameUntilTurnedBack() {
        // Waits until more than one frame's time has passed on GameUtil's clock before opening the
        // game.
        await(() -> GameUtil.elapsedMs > 1000 / Stage.framesPerSecond);
        play(0, midlet.gameCanvas);
        midlet.gameCanvas.keyReleased(-5);
        midlet.gameCanvas.sizeChanged(320, 240);
        await(() -> current() == midlet.gameCanvas2);
        int ticks = midlet.gameCanvas.warningTick;
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // warningTick is unchanged after 300 ms, so the game does not tick while the picture
        // shows.
        assertEquals("the game stands still", ticks, midlet.gameCanvas.warningTick);
        midlet.gameCanvas2.sizeChanged(240, 320);
        await(() -> current() == midlet.gameCanvas);
        assertEquals(5, Midlet.Present);
        midlet.gameCanvas.keyPressed(-7);
        await(() -> current() == midlet.stage);
    }

    @Test
    public void settingsStoreKeepsOneValueAKeyAndMatchesWholeKeys() {
        // A key that was never set reads as "0". The store starts empty because the emulator runs
        // with --rms memory.
        assertEquals("0", SettingsStore.getValue("best"));
        // "bestx" is set first, so a prefix match on "best" would wrongly find its value.
        SettingsStore.setValue("bestx", "7");
        SettingsStore.setValue("best", "5");
        // Setting a key a second time replaces its value rather than adding another.
        SettingsStore.setValue("best", "6");
        assertEquals("6", SettingsStore.getValue("best"));
        assertEquals("7", SettingsStore.getValue("bestx"));
    }
}
