/*
 * The player count the Jumper starts with. mode is static, so the choice outlasts this object, and
 * Board.reset reads it to set which runners are active. Up and down keys move the highlight
 * through the three rows and wrap at the ends. Releasing OK or 5, or tapping a row, commits the
 * choice: the page moves on to the intro and the game resets.
 */
package unnamed;

import com.syvivio.mainclass.GameScene;

import javax.microedition.lcdui.Graphics;

/** The Jumper's first page: the choice of 1, 2 or 3 players. mode is the choice. */
public final class ControlMode
{
    public static int mode;
    private GameScene game;
    private String[] choices = { "1 Player", "2 Players", "3 Players" };

    public ControlMode(GameScene game)
    {
        this.game = game;
    }

    private int rowHeight()
    {
        return 2 * game.midlet.fontBoldM.getHeight();
    }

    public final void paint(Graphics g)
    {
        g.setFont(game.midlet.fontBoldM);
        for (int i = 0; i < choices.length; i++)
        {
            int y = GameUtil.screenHeight / 3 + i * rowHeight();
            // Only the row equal to mode gets the title-coloured band behind its text.
            if (i == mode)
            {
                g.setColor(GameUtil.colorTitle);
                g.fillRect(0, y, GameUtil.screenWidth, rowHeight());
            }
            g.setColor(GameUtil.colorText);
            g.drawString(choices[i], GameUtil.screenWidth / 2, y + rowHeight() / 4, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void keyPressed(int key)
    {
        if (key == -1)
        {
            // Adding choices.length keeps the dividend non-negative, since Java's % keeps the
            // sign: from mode 0 this gives (0 + 3 - 1) % 3 = 2, the last row.
            mode = (mode + choices.length - 1) % choices.length;
        }
        else if (key == -2)
        {
            mode = (mode + 1) % choices.length;
        }
        else if (key == -7)
        {
            game.midlet.clearChache(2);
        }
    }

    public final void keyReleased(int key)
    {
        // 53 is the character code of '5', the value of Canvas.KEY_NUM5.
        if (key == -5 || key == 53)
        {
            take();
        }
    }

    public final void pointerReleased(int x, int y)
    {
        // Integer division truncates toward zero, so a tap just above the list would also give row
        // 0. That is why the y check below is needed. With a screen height of 320 and a rowHeight
        // of 32, y = 150 gives (150 - 106) / 32 = 1, the "2 Players" row.
        int row = (y - GameUtil.screenHeight / 3) / rowHeight();
        if (y >= GameUtil.screenHeight / 3 && row < choices.length)
        {
            mode = row;
            take();
        }
    }

    private void take()
    {
        // mode is already set before game.reset runs.
        GameScene.page = GameScene.PAGE_INTRO;
        game.reset();
    }
}
