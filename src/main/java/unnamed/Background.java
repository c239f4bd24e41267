package unnamed;

import com.syvivio.mainclass.GameScreen;
import com.syvivio.mainclass.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The road, scrolling down by speed px a tick, and the pedal with its speed mark. Every threshold
 * ms the speed goes one step up, stepCount steps at most; the OK key or a touch on the pedal gives
 * a boost of twice the speed for BOOST_TICKS ticks.
 */
public final class Background
{
    private static final int BOOST_TICKS = 15;
    public static int stepCount;
    public static boolean adRequested;
    public static boolean speedTouched;
    public Image backgroundImage;
    public Image speedImage;
    public int scrollX;
    public int[] speedPositions = new int[4];
    public int baseSpeed = 4;
    public int speed;
    public int elapsed;
    public int phase;
    public int threshold;
    public int delay;

    public Background(GameScreen game)
    {
    }

    public final void load() throws java.io.IOException
    {
        backgroundImage = GameUtil.scaleImage(Image.createImage("/images/game/road.png"), GameUtil.screenWidth, GameUtil.screenHeight);
        speedImage = GameUtil.scaleImage(Image.createImage("/images/game/speed.png"), GameUtil.screenWidth / 7, GameUtil.screenHeight / 5);
    }

    public final void clear()
    {
        backgroundImage = null;
        speedImage = null;
    }

    /** Advances the speed steps, the boost and the scroll by one tick of millis; returns the px moved. */
    public final int update(int millis)
    {
        elapsed += millis;
        if (elapsed >= threshold && phase < stepCount)
        {
            elapsed = 0;
            phase++;
            speed++;
            GameScreen.speed += 10;
        }
        if (adRequested || speedTouched)
        {
            adRequested = false;
            speedTouched = false;
            delay = BOOST_TICKS;
        }
        int step = speed;
        if (delay > 0)
        {
            delay--;
            step = 2 * speed;
        }
        scrollX = (scrollX + step) % backgroundImage.getHeight();
        return step;
    }

    public final void draw(Graphics g)
    {
        g.drawImage(backgroundImage, 0, scrollX, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImage, 0, scrollX - backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        int x = GameUtil.screenWidth - GameUtil.screenWidth / 7;
        int y = 3 * Midlet.V_Advert_H + 15;
        g.drawImage(speedImage, x, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFF0000);
        g.fillRect(x + speedPositions[Math.min(phase, speedPositions.length - 1)], y, 3, speedImage.getHeight());
    }
}
