/*
 * A platform whose vertical position follows the background scroll set by Player.moveState: it
 * drops 1/15 of the dropImage height per call in state 0 and rises 1/40 in state 2.
 */
package unnamed;

import com.syvivio.mainclass.GameCanvas;

import javax.microedition.lcdui.game.Sprite;

public final class Platform
{
    public GameCanvas game;
    public Sprite sprite;
    public int laneIndex;
    public int positionY;
    public boolean active;

    public Platform(GameCanvas game)
    {
        this.game = game;
    }

    public final void scroll(){
        if(Player.moveState == 0){
            positionY+=game.background.dropImage.getHeight()/15;
        } else if(Player.moveState == 2){
            positionY-=game.background.dropImage.getHeight()/40;
        }
        if(positionY >= GameUtil.screenHeight){
            // Past the bottom, it waits one dropImage height above the top, inactive.
            positionY=-game.background.dropImage.getHeight();
            active=false;
        }
    }
}
