/*
 * Keeps one vertical offset per strip and scrolls them with Player.moveState: down by a fifteenth
 * of the drop image height in state 0 and up by a fortieth in state 2.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.syvivio.mainclass.GameCanvas;

public final class ItemRain {
    public int stripCount = 5;
    public Image dropImage;
    /**
     * Sized from stripCount when the object is created, so changing stripCount later does not
     * resize it.
     */
    public int[] dropY = new int[stripCount];
    public Image altImage;
    public int offset;

    public ItemRain(GameCanvas ignored) {
    }

    public final void updateDrops() {
        for (int i = 0; i < stripCount; i++) {
            if (Player.moveState == 0) dropY[i] = dropY[i] + (dropImage.getHeight() / 15);
            else if (Player.moveState == 2) dropY[i] = dropY[i] - (dropImage.getHeight() / 40);
            // Wraps a strip to one image height above the top so it re-enters from above.
            if (dropY[i] >= GameUtil.screenHeight) dropY[i] = -dropImage.getHeight();
        }
    }
}
