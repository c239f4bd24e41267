/*
 * Draws a full-screen list of GameScreen.highScores under a title. Releasing any key or any touch
 * sets GameScreen.state back to stateGame.
 */
package unnamed;

import com.syvivio.mainclass.GameScreen;

import javax.microedition.lcdui.Graphics;

/** A panel of the stored best scores; a key or a tap returns to play. */
public final class InfoPanel
{
    private GameScreen game;

    public InfoPanel(GameScreen game)
    {
        this.game = game;
    }

    public final void draw(Graphics g)
    {
        // Filling the whole screen hides the game under the list.
        g.setColor(GameUtil.colorBg);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        g.setFont(game.midlet.fontBoldS);
        g.setColor(GameUtil.colorTitle);
        // Each row is the small bold font's height plus 4 px. The title sits one row down and
        // entry i sits at row i + 3, so one blank row separates them.
        int line = game.midlet.fontBoldS.getHeight() + 4;
        g.drawString("BEST SCORES", GameUtil.screenWidth / 2, line, Graphics.TOP | Graphics.HCENTER);
        g.setColor(GameUtil.colorText);
        for (int i = 0; i < GameScreen.highScores.length; i++)
        {
            g.drawString((i + 1) + ". " + GameScreen.highScores[i], GameUtil.screenWidth / 2, (i + 3) * line, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void handleKeyReleased()
    {
        GameScreen.state = GameScreen.stateGame;
    }

    public final void handlePointerReleased()
    {
        GameScreen.state = GameScreen.stateGame;
    }
}
