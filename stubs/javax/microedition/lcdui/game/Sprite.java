/*
 * Stand-in for MicroEmulator 2.0.4's javax.microedition.lcdui.game.Sprite, put ahead of it on the
 * class path by run.sh and the tests. Its pixel-level collidesWith finds a frame of a multi-frame
 * sheet by the row count where the column count is meant, and a mirrored frame one pixel off, so it
 * throws for most of the program's sprites. This one holds only what the program calls: frames cut
 * from a sheet, a frame sequence, TRANS_NONE and TRANS_MIRROR, paint, and collisions.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {
    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR = 2;
    private Image image;
    private int cols;
    private int[] sequence;
    private int frame;
    private int transform;

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        if (image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0) {
            throw new IllegalArgumentException("frame size does not divide the image");
        }
        this.image = image;
        cols = image.getWidth() / frameWidth;
        setFrameSequence(null);
    }

    public void setFrameSequence(int[] sequence) {
        if (sequence == null) {
            sequence = new int[cols * (image.getHeight() / getHeight())];
            for (int i = 0; i < sequence.length; i++) {
                sequence[i] = i;
            }
        }
        this.sequence = sequence;
        frame = 0;
    }

    public final int getFrame() {
        return frame;
    }

    public void setFrame(int index) {
        if (index < 0 || index >= sequence.length) {
            throw new IndexOutOfBoundsException();
        }
        frame = index;
    }

    public void nextFrame() {
        frame = (frame + 1) % sequence.length;
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }

    public final void paint(Graphics g) {
        if (isVisible()) {
            int f = sequence[frame];
            g.drawRegion(image, f % cols * getWidth(), f / cols * getHeight(), getWidth(), getHeight(), transform,
                    getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Rectangles overlap; with pixelLevel, an opaque pixel of each lies on the same spot. */
    public final boolean collidesWith(Sprite other, boolean pixelLevel) {
        if (!isVisible() || !other.isVisible()) {
            return false;
        }
        int left = Math.max(getX(), other.getX());
        int top = Math.max(getY(), other.getY());
        int right = Math.min(getX() + getWidth(), other.getX() + other.getWidth());
        int bottom = Math.min(getY() + getHeight(), other.getY() + other.getHeight());
        if (left >= right || top >= bottom) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = frameRGB();
        int[] theirs = other.frameRGB();
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (opaque(mine, x, y) && other.opaque(theirs, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private int[] frameRGB() {
        int f = sequence[frame];
        int[] rgb = new int[getWidth() * getHeight()];
        image.getRGB(rgb, 0, getWidth(), f % cols * getWidth(), f / cols * getHeight(), getWidth(), getHeight());
        return rgb;
    }

    private boolean opaque(int[] rgb, int x, int y) {
        int fx = x - getX();
        if (transform == TRANS_MIRROR) {
            fx = getWidth() - 1 - fx;
        }
        return (rgb[(y - getY()) * getWidth() + fx] >>> 24) != 0;
    }
}
