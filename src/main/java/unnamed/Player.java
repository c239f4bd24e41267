/*
 * Advances the player each tick. It steps three sprites every frameDelay ticks and moves sideways
 * by a fifth of the sprite width in state 1, or in state 0 with autoMove. A pending finish ends by
 * switching to state 2. While dying it plays the death sprite and, on frame 3, triggers game over.
 * moveState and facing are static and also steer the scrolling classes.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

import com.syvivio.mainclass.GameCanvas;

public final class Player {
    public GameCanvas game;
    public Sprite playerSprite;
    public int rows = 1;
    public int cols = 5;
    public int xPos;
    public int yPos;
    public int animTick;
    public int frameDelay;
    public int[] idleFrames = {0};
    public int[] walkFrames = {1, 2, 3};
    public int[] jumpFrames = {4};
    /**
     * Static and shared: 0 scrolls the world down, 1 walks sideways, 2 scrolls it up.
     */
    public static int moveState;
    public static int facing;
    public boolean pressed;
    public boolean finishPending;
    public int finishTicks;
    public int finishDuration;
    public Sprite secondSprite;
    public int animCount = 4;
    public int animStep = 1;
    public int[] deathFrames = {0, 1, 2, 3};
    public boolean autoMove;
    public Sprite thirdSprite;
    public boolean dying;
    public Sprite deathSprite;
    public int[] fallFrames = {0, 0, 1, 1, 2, 2, 3};
    public int dragStartY;

    public Player(GameCanvas game) {
        this.game = game;
    }

    public final void updatePlayer() {
        animTick++;
        if (animTick == frameDelay) {
            playerSprite.nextFrame();
            secondSprite.nextFrame();
            thirdSprite.nextFrame();
            animTick = 0;
        }
        // facing 0 moves left and 1 moves right; a 40-pixel sprite steps 8 pixels per tick.
        if (facing == 0 && moveState == 1
                && xPos >= 0)
            xPos -= playerSprite.getWidth() / 5;
        else if (facing == 1 && moveState == 1
                && xPos + playerSprite.getWidth() <= GameUtil.screenWidth)
            xPos += playerSprite.getWidth() / 5;
        if (autoMove && moveState == 0 && xPos >= 0 && facing == 0)
            xPos -= playerSprite.getWidth() / 5;
        else if (autoMove && moveState == 0
                && xPos + playerSprite.getWidth() <= GameUtil.screenWidth && facing == 1)
            xPos += playerSprite.getWidth() / 5;
        if (finishPending) {
            finishTicks++;
            // Equality ends the countdown once, when finishTicks reaches finishDuration.
            if (finishTicks == finishDuration) {
                finishPending = false;
                moveState = 2;
            }
        }
        if (dying) {
            playerSprite.setVisible(false);
            deathSprite.nextFrame();
            // Runs on any tick where the death sprite shows frame 3.
            if (deathSprite.getFrame() == 3) {
                // Clearing this makes FrameTask start its countdown to onGameOver.
                GameCanvas.hideGameOverText = false;
                game.midlet.sound.play(1);
                game.showBillboard();
            }
        }
    }
}
