/*
 * Wraps one Sprite cut into a cols by rows grid of frames, placed and painted on demand.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** One life in the Racer's HUD; a hit hides it. */
public final class LifeIcon
{
    public Sprite sprite;

    public final void load(Image image, int cols, int rows)
    {
        // Integer division sets the frame size. MIDP's Sprite throws IllegalArgumentException
        // unless the image's size is a whole multiple of it.
        sprite = new Sprite(image, image.getWidth() / cols, image.getHeight() / rows);
    }

    public final void setPosition(int x, int y)
    {
        sprite.setPosition(x, y);
    }

    public final void draw(Graphics g)
    {
        sprite.paint(g);
    }
}
