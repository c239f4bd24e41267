/*
 * Draws a box over the middle of the game with PAUSED at the screen's centre. A press and a
 * release both set GameScene.state back to STATE_PLAY, so either one resumes.
 */
package unnamed;

import com.syvivio.mainclass.GameScene;

import javax.microedition.lcdui.Graphics;

/** A PAUSED panel; a touch or a key returns to play. */
public final class PausePanel
{
    private GameScene game;

    public PausePanel(GameScene game)
    {
        this.game = game;
    }

    public final void paint(Graphics g)
    {
        g.setColor(GameUtil.colorBg);
        // The box is half the screen wide and a third of it high, centred both ways.
        g.fillRect(GameUtil.screenWidth / 4, GameUtil.screenHeight / 3, GameUtil.screenWidth / 2, GameUtil.screenHeight / 3);
        g.setColor(GameUtil.colorText);
        g.setFont(game.midlet.fontBoldL);
        g.drawString("PAUSED", GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
    }

    public final void press()
    {
        GameScene.state = GameScene.STATE_PLAY;
    }

    public final void release()
    {
        GameScene.state = GameScene.STATE_PLAY;
    }
}
