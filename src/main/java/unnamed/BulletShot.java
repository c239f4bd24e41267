/*
 * A projectile that enters at the right screen edge and, on each animate call, advances by half
 * its sprite width until it has crossed the screen, while scroll shifts it vertically with the
 * background according to Player.moveState. The sprite field must be assigned before spawnAt,
 * which makes it visible.
 */
package unnamed;

import com.syvivio.mainclass.GameCanvas;

import javax.microedition.lcdui.game.Sprite;

public final class BulletShot
{
    private GameCanvas game;
    public Sprite sprite;
    public int travelled;

    public int positionX;
    public int positionY;
    public int direction;
    public boolean moving;

    public BulletShot(GameCanvas game)
    {
        this.game = game;
    }

    public final void spawnAt(int y)
    {
        this.sprite.setVisible(true);
        this.moving = true;
        this.travelled = 0;
        this.positionX = GameUtil.screenWidth;
        this.positionY = y;
        // randomInt(0, 2) yields 0 or 1, which picks one of the two branches in animate.
        this.direction = GameUtil.randomInt(0, 2);
    }

    public final void scroll()
    {
        if (Player.moveState == 0)
        {
            this.positionY += this.game.background.dropImage.getHeight() / 15;
        }
        else
        {
            if (Player.moveState != 2)
            {
                return;
            }
            this.positionY -= this.game.background.dropImage.getHeight() / 40;
        }
    }

    public final void animate()
    {
        if (this.moving)
        {
            if (this.direction == 0)
            {
                // Direction 0 leaves positionX fixed and only counts distance; for example, a
                // 16-pixel sprite on a 240-wide screen stops after 30 calls.
                this.travelled += this.sprite.getWidth() / 2;
                if (this.travelled >= GameUtil.screenWidth)
                {
                    this.moving = false;
                }
            }
            else if (this.direction == 1)
            {
                this.positionX -= this.sprite.getWidth() / 2;
                if (this.positionX + this.sprite.getWidth() <= 0)
                {
                    this.moving = false;
                }
            }
        }
    }
}
