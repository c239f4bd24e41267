package unnamed;

import com.syvivio.mainclass.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A line of spriteCount animated coins coming down with the road. A coin with hit[k] set is
 * hidden, so it no longer collides and scores once; past the bottom the line is placed again.
 */
public final class RaceObstacle
{
    public int spriteCount = 4;
    public Sprite[] sprites = new Sprite[spriteCount];
    public boolean[] hit = new boolean[spriteCount];
    public int x;
    public int y;

    public RaceObstacle(GameScreen game)
    {
    }

    public final void load()
    {
        for (int k = 0; k < spriteCount; k++)
        {
            sprites[k] = new Sprite(GameScreen.coinsImage, GameScreen.coinsImage.getWidth() / GameScreen.columnCount,
                    GameScreen.coinsImage.getHeight() / GameScreen.rowCount);
        }
    }

    public final void clear()
    {
        for (int k = 0; k < spriteCount; k++)
        {
            sprites[k] = null;
        }
    }

    /** Starts the line at x, above the screen by a random gap. */
    public final void place(int x)
    {
        this.x = x;
        this.y = -spriteCount * sprites[0].getHeight() - GameUtil.randomInt(0, GameUtil.screenHeight);
        for (int k = 0; k < spriteCount; k++)
        {
            hit[k] = false;
        }
    }

    public final void update(int roadStep)
    {
        y += roadStep;
        for (int k = 0; k < spriteCount; k++)
        {
            sprites[k].nextFrame();
        }
        if (y >= GameUtil.screenHeight)
        {
            int w = sprites[0].getWidth();
            place(GameUtil.randomInt(w, GameUtil.screenWidth - GameUtil.screenWidth / 6 - w));
        }
    }

    public final void draw(Graphics g)
    {
        for (int k = 0; k < spriteCount; k++)
        {
            sprites[k].setVisible(!hit[k]);
            sprites[k].setPosition(x, y + k * sprites[k].getHeight());
            sprites[k].paint(g);
        }
    }
}
