package unnamed;

import com.syvivio.mainclass.GameCanvas;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the coin and life sprites, their frames, animation state and the counters, with score and
 * high score shared statically.
 */
public final class Hud
{
    public GameCanvas game;
    public Sprite coinSprite;
    public Sprite lifeSprite;
    public int cols;
    public int rows;
    public int[] walkCycle;
    public int scrollX;
    public int scrollY;
    public int scrollStep;
    public int barY;
    public int frameTick;
    public int frameInterval;
    public Image coinFrame;
    public Image maxFloorFrame;
    public Image currentFloorFrame;
    public Image lifeFrame;
    public int livesLeft;
    public int coinCount;
    public static int score;
    public static int highScore;

    public Hud(GameCanvas game)
    {
        this.cols = 8;
        this.rows = 1;
        // Ping-pong cycle running 0 up to 7 and back down to 0, 15 entries in all.
        this.walkCycle = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 6, 5, 4, 3, 2, 1, 0};
        this.game = game;
    }

    public final void update()
    {
        ++this.frameTick;

        // frameInterval must be set before the first call. The coin and life icons advance together,
        // so their frames stay matched.
        if (this.frameTick == this.frameInterval)
        {
            this.coinSprite.nextFrame();
            this.lifeSprite.nextFrame();
            this.frameTick = 0;
        }
    }

    public static void recordScore(int points)
    {
        score += points;
        if (score > highScore)
        {
            highScore = score;
            // Storage is written only for a new best, as a decimal string.
            SettingsStore.setValue("highScore", highScore + "");
        }
    }
}
