/*
 * A group of five animated coin sprites forms a row that scrolls with the background and is
 * re-placed, with a fresh random count, once it passes the bottom of the screen. createSprites
 * must run before reset, and reset must run before animate because it sets the frame timing. While
 * one effect is active, the game's player, goodies and obstacles array are read to pull coins
 * toward the player.
 */
package unnamed;

import com.syvivio.mainclass.GameCanvas;

import javax.microedition.lcdui.game.Sprite;

public final class Obstacle
{
    private GameCanvas game;
    public int spriteCount;
    public Sprite[] sprites;
    public int offsetX;
    public int offsetY;
    private int[] frameSequence;
    private int frameTicks;
    private int ticksPerFrame;
    public int visibleCount;
    private int startY;

    public Obstacle(GameCanvas game)
    {
        this.spriteCount = 5;
        this.sprites = new Sprite[this.spriteCount];
        this.frameSequence = new int[] {0, 1, 2, 3, 4, 5, 6, 7};
        this.game = game;
    }

    public final void createSprites()
    {
        for (int i = 0; i < this.spriteCount; ++i)
        {
            // Each frame is one cell of coinImage divided into coinCols by coinRows.
            this.sprites[i] = new Sprite(this.game.coinImage, this.game.coinImage.getWidth() / this.game.coinCols, this.game.coinImage.getHeight() / this.game.coinRows);
            this.sprites[i].setFrameSequence(this.frameSequence);
        }
    }

    public final void reset(int y, int startY)
    {
        this.startY = startY;
        this.frameTicks = 0;
        // With tickMillis of 20 this is 5 ticks, so the frame advances about every 100 ms.
        this.ticksPerFrame = 100 / GameCanvas.tickMillis;
        // Only the first visibleCount sprites, 1 to 5 of them, are animated and pulled.
        this.visibleCount = GameUtil.randomInt(1, 6);

        for (int i = 0; i < this.spriteCount; ++i)
        {
            this.sprites[i].setFrameSequence(this.frameSequence);
            // offsetX and offsetY are single fields, so the last pass, i = 4, sets them. offsetX
            // ends up below screenWidth minus four sprite widths, and offsetY is y plus 1.5 sprite
            // heights.
            this.offsetX = GameUtil.randomInt(0, GameUtil.screenWidth - this.sprites[i].getWidth() * i);
            this.offsetY = y + 3 * this.sprites[i].getHeight() / 2;
            this.sprites[i].setVisible(true);
        }
    }

    public final void scroll()
    {
        if (Player.moveState == 0)
        {
            this.offsetY += this.game.background.dropImage.getHeight() / 15;
        }
        else if (Player.moveState == 2)
        {
            this.offsetY -= this.game.background.dropImage.getHeight() / 40;
        }

        if (this.offsetY >= GameUtil.screenHeight)
        {
            // startY is an index into dropY, so the row respawns at the same background row.
            this.reset(this.game.background.dropY[this.startY], this.startY);
        }
    }

    public final void animate()
    {
        ++this.frameTicks;
        
        if (this.frameTicks == this.ticksPerFrame)
        {
        	for(int i=0; i<this.visibleCount;i++)
            this.sprites[i].nextFrame();
            this.frameTicks = 0;
        }

        if (this.game.goodies.sfxAActive)
        {
            if (this.game.landedPlatform == 0)
            {
                // landedPlatform 0 maps to obstacles[4] and any other value n maps to
                // obstacles[n-1]. The target is the player's horizontal centre at yPos.
                this.game.obstacles[4].pullToward(this.game.player.xPos + this.game.player.playerSprite.getWidth() / 2, this.game.player.yPos);
            }
            else
            {
                this.game.obstacles[this.game.landedPlatform - 1].pullToward(this.game.player.xPos + this.game.player.playerSprite.getWidth() / 2, this.game.player.yPos);
            }
        }
    }

    // Pulls the visible sprites toward the given point while the player is pressed.
    private void pullToward(int targetX, int targetY)
    {
    	// pullToward is private but is called on another Obstacle, which Java allows within
    	// the same class.
    	for(int j=0;j<this.visibleCount;j++)
    	{
    		if (this.sprites[j].getX() >= targetX && this.game.player.pressed && Player.moveState == 1)
            {
                // The shift is applied once per visible sprite, so five sprites that are all right
                // of the target move offsetX by 15 in one call.
                this.offsetX -= 3;
            }
            else if (this.sprites[j].getX() + this.sprites[j].getWidth() <= targetX && this.game.player.pressed && Player.moveState == 1)
            {
                this.offsetX += 3;
            }
            if (this.sprites[j].getY() > targetY && this.game.player.pressed && this.offsetY != this.game.player.yPos)
            {
                --this.offsetY;
            }
    	}
        
    }
}
