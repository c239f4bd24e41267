package unnamed;

import com.syvivio.mainclass.GameScreen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the player sprites, their animation state and the counters, with score and high score
 * shared statically.
 */
public final class Hud
{
    public GameScreen game;
    public Sprite bodySprite;
    public Sprite legSprite;
    public int frameLimit;
    public int step;
    public int[] walkCycle;
    public int positionX;
    public int positionY;
    public int width;
    public int height;
    public int frameTick;
    public int frameInterval;
    public Image idleImage;
    public Image runImage;
    public Image jumpImage;
    public Image hurtImage;
    public int hitCount;
    public int coinCount;
    public static int score;
    public static int highScore;

    public Hud(GameScreen game)
    {
        this.frameLimit = 8;
        this.step = 1;
        // Ping-pong cycle running 0 up to 7 and back down to 0, 15 entries in all.
        this.walkCycle = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 6, 5, 4, 3, 2, 1, 0};
        this.game = game;
    }

    public final void advanceFrame()
    {
        ++this.frameTick;

        // frameInterval must be set before the first call. Body and legs advance together, so
        // their frames stay matched.
        if (this.frameTick == this.frameInterval)
        {
            this.bodySprite.nextFrame();
            this.legSprite.nextFrame();
            this.frameTick = 0;
        }
    }

    public static void recordScore(int points)
    {
        ++score;
        if (score > highScore)
        {
            highScore = score;
            // Storage is written only for a new best, as a decimal string.
            SettingsStore.setValue("highScore", highScore + "");
        }
    }
}
