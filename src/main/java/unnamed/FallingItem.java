/*
 * Moves one three-sprite item vertically with the world and, once it drops below the screen,
 * respawns it above the top at a random x. Each tick it also steps its animation, two delayed
 * sound countdowns and a fade that, when finished, restores the player. Player.moveState 0 moves
 * it down and 2 moves it up; other states leave it still.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

import com.syvivio.mainclass.GameCanvas;

public final class FallingItem {
    private GameCanvas game;
    public int laneCount = 4;
    public int rowCount = 1;
    public Sprite topSprite;
    public Sprite midSprite;
    public Sprite bottomSprite;
    public int xPos;
    public int yPos;
    public int[] frameSequence = {0, 1, 2, 3};
    public int variant;
    public int frameTick;
    public int frameDelay;
    public int sfxALength;
    public int sfxAElapsed;
    public int sfxBLength;
    public int sfxBElapsed;
    public boolean sfxAActive;
    public boolean sfxBActive;
    public boolean fadeActive;
    public int fadeDuration;
    public int fadeElapsed;

    public FallingItem(GameCanvas game) {
        this.game = game;
    }

    public final void respawn() {
        // With a 60-pixel drop image it moves 4 pixels down in state 0 and 1 pixel up in state 2.
        if (Player.moveState == 0) yPos += game.background.dropImage.getHeight() / 15;
        else if (Player.moveState == 2) yPos -= game.background.dropImage.getHeight() / 40;

        if (yPos >= GameUtil.screenHeight) {
            variant = GameUtil.randomInt(0, 3);
            // Keeps the whole sprite on screen horizontally; y restarts two drop heights above the
            // top.
            xPos = GameUtil.randomInt(0, GameUtil.screenWidth - topSprite.getWidth());
            yPos = -2 * game.background.dropImage.getHeight();
            topSprite.setVisible(true);
            midSprite.setVisible(true);
            bottomSprite.setVisible(true);
        }
    }

    public final void animate() {
        frameTick++;
        // Advances the frame every frameDelay ticks, then restarts the count.
        if (frameTick == frameDelay) {
            topSprite.nextFrame();
            midSprite.nextFrame();
            bottomSprite.nextFrame();
            frameTick = 0;
        }
        if (sfxAActive) {
            sfxAElapsed++;
            // Fires once when the count reaches the length; the elapsed count is not reset here,
            // so it must be zeroed before the countdown is reused.
            if (sfxAElapsed == sfxALength) {
                sfxAActive = false;
                game.midlet.sound.play(5);
            }
        }
        if (sfxBActive) {
            sfxBElapsed++;
            if (sfxBElapsed == sfxBLength) {
                sfxBActive = false;
                game.midlet.sound.play(3);
            }
        }
        // fadeElapsed is only compared here, never advanced. Ending the fade stops auto-movement,
        // sets moveState 2 and shows the player again.
        if (fadeActive && fadeElapsed >= fadeDuration) {
            fadeActive = false;
            game.player.autoMove = false;
            Player.moveState = 2;
            game.player.playerSprite.setVisible(true);
            game.midlet.sound.play(4);
        }
    }
}
