package unnamed;

import com.syvivio.mainclass.GameScene;
import com.syvivio.mainclass.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Which runners play and which control makes each jump. ControlMode.mode 0: the middle runner,
 * with the OK key or a touch anywhere; 1: the left and right runners, with the left and right keys
 * or a touch in their region; 2: all three, the OK key for the middle one.
 */
public final class Board
{
    private GameScene game;
    public Image runnerImage;

    public Board(GameScene game)
    {
        this.game = game;
    }

    public final void load() throws java.io.IOException
    {
        int side = GameUtil.screenWidth / 8;
        runnerImage = GameUtil.scaleImage(Image.createImage("/images/game/runner.png"), side, side);
    }

    public final void destruction()
    {
        runnerImage = null;
        for (int i = 0; i < game.players.length; i++)
        {
            game.players[i].sprite = null;
        }
    }

    public final void reset()
    {
        for (int i = 0; i < game.players.length; i++)
        {
            game.players[i].lane = i;
            game.players[i].active = ControlMode.mode == 2 || (ControlMode.mode == 0 ? i == 1 : i != 1);
        }
    }

    public final void paint(Graphics g)
    {
        // The edges between the runners' touch regions.
        if (ControlMode.mode != 0)
        {
            g.setColor(GameUtil.colorTitle);
            for (int i = 1; i < game.scenery.offsets.length - 1; i++)
            {
                g.drawLine(game.scenery.offsets[i], 0, game.scenery.offsets[i], GameUtil.screenHeight);
            }
        }
    }

    public final void moveLeft()
    {
        game.players[0].jump();
    }

    public final void moveRight()
    {
        game.players[2].jump();
    }

    public final void jump()
    {
        game.players[1].jump();
    }

    /**
     * The runner whose region holds x jumps; in mode 0 any touch is the middle runner's. The advert
     * bands, the pause icon and the back button are left to GameScene.
     */
    public final void press(int x, int y)
    {
        int bottom = GameUtil.screenHeight - Midlet.V_Advert_H;
        if (y < Midlet.V_Advert_H || y > bottom
                || y > bottom - Midlet.V_Advert_H && (x < Midlet.V_Advert_H || x > GameUtil.screenWidth - game.midlet.image_back_button.getWidth()))
        {
            return;
        }
        if (ControlMode.mode == 0)
        {
            jump();
            return;
        }
        for (int i = 0; i < game.players.length; i++)
        {
            if (x >= game.scenery.offsets[i] && x < game.scenery.offsets[i + 1])
            {
                game.players[i].jump();
            }
        }
    }
}
