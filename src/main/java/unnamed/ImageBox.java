/*
 * Pairs one image with its game canvas; nothing here loads or draws the image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.syvivio.mainclass.GameCanvas;

public final class ImageBox {
    public GameCanvas game;
    public Image image;

    public ImageBox(GameCanvas game) {
        this.game = game;
    }
}
