package unnamed;

import com.syvivio.mainclass.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player's car. It moves toward targetX each tick, between leftX and rightX, the road's
 * edges without the HUD's right-hand sixth.
 */
public final class RacePlayer
{
    public Sprite sprite;
    public int x;
    public int y;
    public int startX;
    public int leftX;
    public int rightX;
    public int targetX;

    public RacePlayer(GameScreen game)
    {
    }

    public final void load() throws java.io.IOException
    {
        int side = (int) (GameUtil.screenWidth * 0.15);
        sprite = new Sprite(GameUtil.scaleImage(Image.createImage("/images/game/racer.png"), side, side));
        startX = GameUtil.screenWidth / 2 - side / 2;
        leftX = 0;
        rightX = GameUtil.screenWidth - GameUtil.screenWidth / 6 - side;
    }

    public final void clear()
    {
        sprite = null;
    }

    public final void update()
    {
        int step = sprite.getWidth() / 4;
        if (x < targetX)
        {
            x = Math.min(x + step, targetX);
        }
        else if (x > targetX)
        {
            x = Math.max(x - step, targetX);
        }
    }

    /** Holds the car where it is. */
    public final void stopMoving()
    {
        targetX = x;
    }

    /** Sends the car back to the middle. */
    public final void fire()
    {
        targetX = startX;
    }

    public final void draw(Graphics g)
    {
        sprite.setPosition(x, y);
        sprite.paint(g);
    }
}
