package unnamed;

import com.syvivio.mainclass.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The Jumper's backdrop and the three pads the runners stand on. GameScene sets positions (the
 * runners' x), groundY, offsets (the edges of the three touch regions) and spawnCount (the
 * wait before a new spike: 4 to 12 times spawnCount ticks).
 */
public final class Scenery
{
    public static int spawnCount;
    public Image image;
    public Sprite[] sprites = new Sprite[3];
    public int[] positions;
    public int groundY;
    public int[] offsets;

    public final void load() throws java.io.IOException
    {
        image = GameUtil.scaleImage(Image.createImage("/images/game/scenery.png"), GameUtil.screenWidth, GameUtil.screenHeight);
        Image pad = GameUtil.scaleImage(Image.createImage("/images/game/ground.png"), GameUtil.screenWidth / 8, GameUtil.screenHeight / 32);
        for (int i = 0; i < sprites.length; i++)
        {
            sprites[i] = new Sprite(pad);
        }
    }

    public final void unload()
    {
        image = null;
        for (int i = 0; i < sprites.length; i++)
        {
            sprites[i] = null;
        }
    }

    /** The runners' feet stand here, above the pause icon and the bottom advert band. */
    public final int feetY()
    {
        return groundY - 2 * Midlet.V_Advert_H;
    }

    public final void paint(Graphics g)
    {
        g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < sprites.length; i++)
        {
            sprites[i].setPosition(positions[i], feetY());
            sprites[i].paint(g);
        }
    }
}
