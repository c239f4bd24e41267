/*
 * Moves one enemy that has four alternative sprites, showing only the one matching variant.
 * Vertically it scrolls with the world like FallingItem; horizontally it moves at a speed set by
 * variant and turns at the screen edges, mirroring its sprites to match. direction is static, so
 * every Vehicle shares it. It also drives the player's blink.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

import com.syvivio.mainclass.GameCanvas;

public final class Vehicle {
    private GameCanvas game;
    public int rowCount = 1;
    public int cycleLength = 4;
    public Sprite firstSprite;
    public Sprite secondSprite;
    public Sprite thirdSprite;
    public Sprite fourthSprite;
    public int xPos;
    public int yPos;
    public int[] frameSequence = {0, 1, 2, 3};
    public int variant;
    /**
     * Static: a respawn of any Vehicle re-rolls the direction for all of them.
     */
    public static int direction;
    public int frameTick;
    public int frameDelay;
    public int blinkCount;
    public int blinkTarget;
    public boolean blinking;

    public Vehicle(GameCanvas game) {
        this.game = game;
    }

    public final void respawn() {
        // Same vertical rule as FallingItem: down a fifteenth of the drop height in state 0, up a
        // fortieth in state 2.
        if (Player.moveState == 0) yPos += game.background.dropImage.getHeight() / 15;
        else if (Player.moveState == 2) yPos -= game.background.dropImage.getHeight() / 40;
        if (yPos >= GameUtil.screenHeight) {
            variant = GameUtil.randomInt(0, 4);
            direction = GameUtil.randomInt(0, 2);
            xPos = GameUtil.randomInt(0, GameUtil.screenWidth - firstSprite.getWidth());
            yPos = -game.background.dropImage.getHeight();
            // All four are hidden first so exactly the chosen variant's sprite shows.
            firstSprite.setVisible(false);
            secondSprite.setVisible(false);
            thirdSprite.setVisible(false);
            fourthSprite.setVisible(false);
            if (variant == 0) firstSprite.setVisible(true);
            if (variant == 1) secondSprite.setVisible(true);
            if (variant == 2) thirdSprite.setVisible(true);
            if (variant == 3) fourthSprite.setVisible(true);
        }
    }

    public final void updateMotion() {
        frameTick++;
        if (frameTick == frameDelay) {
            firstSprite.nextFrame();
            secondSprite.nextFrame();
            thirdSprite.nextFrame();
            fourthSprite.nextFrame();
            frameTick = 0;
        }
        // Variant 0 never moves sideways. With a 60-pixel first sprite, variants 1, 2 and 3 move
        // 4, 5 and 6 pixels per tick.
        if (direction == 0 && variant == 1) xPos -= firstSprite.getWidth() / 15;
        if (direction == 1 && variant == 1) xPos += firstSprite.getWidth() / 15;
        if (direction == 0 && variant == 2) xPos -= firstSprite.getWidth() / 12;
        if (direction == 1 && variant == 2) xPos += firstSprite.getWidth() / 12;
        if (direction == 0 && variant == 3) xPos -= firstSprite.getWidth() / 10;
        if (direction == 1 && variant == 3) xPos += firstSprite.getWidth() / 10;

        // Turns right once any sprite's centre reaches the left edge. setFrameSequence also
        // restarts the animation at its first frame.
        if (xPos + (firstSprite.getWidth() / 2) <= 0
                || xPos + (secondSprite.getWidth() / 2) <= 0
                || xPos + (thirdSprite.getWidth() / 2) <= 0
                || xPos + (fourthSprite.getWidth() / 2) <= 0) {
            direction = 1;
            firstSprite.setTransform(Sprite.TRANS_NONE);
            secondSprite.setTransform(Sprite.TRANS_NONE);
            thirdSprite.setTransform(Sprite.TRANS_NONE);
            fourthSprite.setTransform(Sprite.TRANS_NONE);
            firstSprite.setFrameSequence(frameSequence);
            secondSprite.setFrameSequence(frameSequence);
            thirdSprite.setFrameSequence(frameSequence);
            fourthSprite.setFrameSequence(frameSequence);
        }

        // Turns left at the right edge, mirroring the sprites so they face the new way.
        if (xPos + (firstSprite.getWidth() / 2) >= GameUtil.screenWidth
                || xPos + (secondSprite.getWidth() / 2) >= GameUtil.screenWidth
                || xPos + (thirdSprite.getWidth() / 2) >= GameUtil.screenWidth
                || xPos + (fourthSprite.getWidth() / 2) >= GameUtil.screenWidth) {
            direction = 0;
            firstSprite.setTransform(Sprite.TRANS_MIRROR);
            secondSprite.setTransform(Sprite.TRANS_MIRROR);
            thirdSprite.setTransform(Sprite.TRANS_MIRROR);
            fourthSprite.setTransform(Sprite.TRANS_MIRROR);
            firstSprite.setFrameSequence(frameSequence);
            secondSprite.setFrameSequence(frameSequence);
            thirdSprite.setFrameSequence(frameSequence);
            fourthSprite.setFrameSequence(frameSequence);
        }

        // Toggles the player's visibility each tick and forces it visible once blinkCount reaches
        // blinkTarget; blinkCount is not reset here.
        if (blinking) {
            blinkCount++;
            if (game.player.playerSprite.isVisible()) game.player.playerSprite.setVisible(false);
            else game.player.playerSprite.setVisible(true);
            if (blinkCount == blinkTarget) {
                blinking = false;
                game.player.playerSprite.setVisible(true);
            }
        }
    }
}
