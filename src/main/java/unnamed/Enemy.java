package unnamed;

import com.syvivio.mainclass.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A vehicle of one of four types coming down the road. Past the bottom it comes back above the
 * top, active again, with a new type and x; a hit deactivates it until then.
 */
public final class Enemy
{
    public Sprite[] frames = new Sprite[4];
    public int type;
    public int x;
    public int y;
    public int speed;
    public boolean active;

    public Enemy(GameScreen game)
    {
    }

    public final void load()
    {
        for (int i = 0; i < frames.length; i++)
        {
            frames[i] = new Sprite(GameScreen.enemyImages[i]);
        }
    }

    /** n staggers the start n half-heights higher. */
    public final void reset(int x, int y, int type, int n)
    {
        this.x = x;
        this.type = type;
        this.y = y - n * frames[type].getHeight() / 2;
    }

    public final void update(int roadStep)
    {
        y += roadStep + speed;
        if (y >= GameUtil.screenHeight)
        {
            type = GameUtil.randomInt(0, frames.length);
            x = GameUtil.randomInt(0, GameUtil.screenWidth - GameUtil.screenWidth / 6 - frames[type].getWidth());
            y = -frames[type].getHeight();
            active = true;
        }
    }

    public final void draw(Graphics g)
    {
        frames[type].setPosition(x, y);
        if (active)
        {
            frames[type].paint(g);
        }
    }
}
