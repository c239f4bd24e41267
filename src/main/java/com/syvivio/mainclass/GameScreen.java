/*
 * Runs a full-screen racing game on a MIDP Canvas. The constructor builds the background, player,
 * obstacles, enemies and life icons. loadAssets scales their images to the screen and ends by
 * calling resetGame, which restores counters and positions, reads the stored high scores and
 * starts a java.util.Timer that runs a GameTickTask with this screen every tickPeriod
 * milliseconds. Game rules run inside painting: drawGame tests enemy and obstacle collisions each
 * time it draws, so lives, score and tick speed change only as frames are painted. Key and pointer
 * handlers steer the player, move a three-slot focus between the top advert band, the play field
 * and the bottom advert band, and pause or resume through the shared static running flag.
 */
package com.syvivio.mainclass;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Background;
import unnamed.Enemy;
import unnamed.GameUtil;
import unnamed.InfoPanel;
import unnamed.LifeIcon;
import unnamed.RaceObstacle;
import unnamed.RacePlayer;
import unnamed.SettingsStore;

public final class GameScreen extends Canvas
{
	public Midlet midlet;
	/**
	 * state selects what paint draws: stateGame or stateInfo shows the game or the info panel, and
	 * any other value, including the 0 it holds before the first resetGame, shows the midlet's
	 * orientation image.
	 */
	public static int stateGame = 1;
	private static int stateInfo = 2;
	public static int state;
	/**
	 * mode starts at modePlay; in modeHelp paint shows a help frame, and the next key or pointer
	 * release switches back to modePlay.
	 */
	private static int modeHelp = 1;
	public static int modePlay = 2, mode = 2;
	private Timer timer = null;
	private int focusIndex = 0;
    /**
     * Indexes into focusFlags: 0 is the top advert band, midIndex the play field and lastIndex the
     * bottom advert band, matching where drawGame draws the focus image.
     */
    private int midIndex = 1,lastIndex = 2;
    private int focusUp = 1;
    private int focusDown = 2;
    /**
     * One entry is true at a time, starting on the play field; moveFocus moves that single entry
     * and resetGame puts it back on midIndex.
     */
    private boolean focusFlags[] = {false,true,false};
    private static int score = 0;
    /**
     * Six slots are read from the keys highScore0 to highScore5 on each reset, but drawGame writes
     * back only slot 0, the BEST value.
     */
    public static int highScores[] = new int[6];
    /**
     * Milliseconds between timer ticks, read only when startTimer creates a Timer; it starts at 60
     * and drops by 2 every 500 points to a floor of 10, reached after 25 steps at 12500 points.
     */
    public static int tickPeriod = 60;
    private Sprite pauseIcon;
	private InfoPanel infoPanel;
	/**
	 * running is false while paused; alive turns false when the third life is lost, which stops
	 * scoring and shows the score panel.
	 */
	public static boolean running = true,alive;
	public int speedAccum;
	/**
	 * The coin and life sheets hold columnCount frames in rowCount rows, so each is scaled to 8
	 * cells wide and 1 high and sliced by these counts.
	 */
	public static int rowCount=1,columnCount=8;
    public RacePlayer player;
    public Background background;
    public Enemy[] enemies = new Enemy[3];
    /**
     * panelSlideX starts one screen width to the left; resetGame derives panelLeft and panelTop
     * from it for the square box that drawScorePanel draws.
     */
    public int panelSlideX;
    private int offsetY, panelWidth, panelHeight;
    public int panelLeft;
    private int panelTop, boxWidth, boxHeight;
    private static int lifeX;
    public static Image coinsImage,lifeImage;
    private Sprite coinSprite;
    private LifeIcon[] lifeIcons = new LifeIcon[3];
    public static Image enemyImages[] = new Image[4];
    public RaceObstacle[] obstacles = new RaceObstacle[3];
    /**
     * Index of the last hidden life icon: -1 means no life lost, and 2 means all three are gone
     * and the game is over.
     */
    private static int hits;
    public static int speed,kilometers;

    /**
     * Hands GameUtil both the stored screen size and the new one; the stored size itself is
     * refreshed in the constructor and in resetGame.
     */
    protected final void sizeChanged(int w, int h)
    {
        GameUtil.updateRunning(GameUtil.screenWidth, GameUtil.screenHeight, w, h);
    }
    /**
     * Moves the single true flag one slot up or down, wrapping at the ends. Example:
     * {false,true,false} up gives {true,false,false}, up again wraps to {false,false,true}, and
     * down from there wraps back to {true,false,false}.
     */
    private void moveFocus(int direction) {
        if (direction == focusUp) {
            // Scanning upward works because the newly set flag sits at i-1, which the loop has
            // already passed, so it moves only one slot.
            for (int i = 0; i <= lastIndex; i++) {
                if (focusFlags[i]) {
                    focusFlags[i] = false;
                    if (i != 0) {
                        focusFlags[i - 1] = true;
                    } else {
                        // Pushing i past lastIndex ends the loop, so the wrapped flag at lastIndex
                        // is not found again and moved a second time.
                        i = lastIndex+1;
                        focusFlags[lastIndex] = true;
                    }
                } else {
                    focusFlags[i] = false;
                }
            }
        }
        if (direction == focusDown) {
            // The down move scans from the end for the same reason: the new flag at i+1 is behind
            // the scan, whereas an upward scan would find it again and push it to the last slot.
            for (int i = lastIndex; i >= 0; i--) {
                if (focusFlags[i]) {
                    focusFlags[i] = false;
                    if (i != lastIndex) {
                        focusFlags[i + 1] = true;
                    } else {
                        // Setting i to -1 ends the loop so the wrapped flag at 0 is not visited
                        // again.
                        i = -1;
                        focusFlags[0] = true;
                    }
                } else {
                    focusFlags[i] = false;
                }
            }
        }
    }
    /**
     * Builds the child objects, each holding this screen, and records the canvas size; no images
     * are loaded until loadAssets runs.
     */
    public GameScreen(Midlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        background = new Background(this);
        player = new RacePlayer(this);        
        infoPanel = new InfoPanel(this);
        for (int i = 0; i < obstacles.length; i++) {
            obstacles[i] = new RaceObstacle(this);
        }
      
        for (int i = 0; i < lifeIcons.length; i++) {
            lifeIcons[i] = new LifeIcon();
        }
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Enemy(this);
        }
        GameUtil.screenWidth = getWidth();
        GameUtil.screenHeight = getHeight();
    }

    /**
     * Any exception outside the enemy-image block ends this method silently, and resetGame then
     * does not run.
     */
    public final void loadAssets() {
        try {
            // Scaled to two V_Advert_H squares side by side, which are sliced below into two
            // frames.
            Image pauseImage = GameUtil.scaleImage(Image.createImage("/images/game/pause.png"), Midlet.V_Advert_H * 2, Midlet.V_Advert_H);
            // Portrait screens size each coin and life cell at 1/16 of the height: 320 high gives
            // a 20-pixel cell and a 160 by 20 sheet. Other screens use 1/12 of the width: 320 wide
            // gives (int)26.67 = 26 and a 208 by 26 sheet.
            if(GameUtil.screenHeight > GameUtil.screenWidth)
            {
                 coinsImage = GameUtil.scaleImage(Image.createImage("/images/game/coins.png"),(int)(GameUtil.screenHeight*0.0625) * columnCount,(int)(GameUtil.screenHeight*0.0625) * rowCount);
                 lifeImage = GameUtil.scaleImage(Image.createImage("/images/game/life.png"),(int)(GameUtil.screenHeight*0.0625) * columnCount,(int)(GameUtil.screenHeight*0.0625) * rowCount);
            }else{
                  coinsImage = GameUtil.scaleImage(Image.createImage("/images/game/coins.png"),(int)(GameUtil.screenWidth*0.08333333333333331) * columnCount,(int)(GameUtil.screenWidth*0.08333333333333331) * rowCount);
                  lifeImage = GameUtil.scaleImage(Image.createImage("/images/game/life.png"),(int)(GameUtil.screenWidth*0.08333333333333331) * columnCount,(int)(GameUtil.screenWidth*0.08333333333333331) * rowCount);
            }
            // Slicing by the same counts gives one frame per cell, 20 by 20 in the portrait
            // example.
            coinSprite = new Sprite(coinsImage, coinsImage.getWidth() / columnCount, coinsImage.getHeight() / rowCount);
            pauseIcon = new Sprite(pauseImage, pauseImage.getWidth() / 2, pauseImage.getHeight());
            background.load();
            player.load();
            // Enemy images grow from type 0 to 3; at a portrait height of 320 they are 50, 60, 65
            // and 68 pixels square. A failure here is swallowed so execution continues with the
            // loads below and resetGame.
            try {
                if (GameUtil.screenWidth < GameUtil.screenHeight) {
                    enemyImages[0] = GameUtil.scaleImage(Image.createImage("/images/game/enemy0.png"), (int)(GameUtil.screenHeight*0.15625), (int)(GameUtil.screenHeight*0.15625));
                    enemyImages[1] = GameUtil.scaleImage(Image.createImage("/images/game/enemy1.png"), (int)(GameUtil.screenHeight*0.1875), (int)(GameUtil.screenHeight*0.1875));
                    enemyImages[2] = GameUtil.scaleImage(Image.createImage("/images/game/enemy2.png"), (int)(GameUtil.screenHeight*0.203125), (int)(GameUtil.screenHeight*0.203125));
                    enemyImages[3] = GameUtil.scaleImage(Image.createImage("/images/game/enemy3.png"), (int)(GameUtil.screenHeight*0.213125), (int)(GameUtil.screenHeight*0.213125));
                } else {
                    enemyImages[0] = GameUtil.scaleImage(Image.createImage("/images/game/enemy0.png"), (int)(GameUtil.screenWidth*0.20833333333333337), (int)(GameUtil.screenWidth*0.20833333333333337));
                    enemyImages[1] = GameUtil.scaleImage(Image.createImage("/images/game/enemy1.png"), (int)(GameUtil.screenWidth*0.25), (int)(GameUtil.screenWidth*0.25));
                    enemyImages[2] = GameUtil.scaleImage(Image.createImage("/images/game/enemy2.png"), (int)(GameUtil.screenWidth*0.273125), (int)(GameUtil.screenWidth*0.273125));
                    enemyImages[3] = GameUtil.scaleImage(Image.createImage("/images/game/enemy3.png"), (int)(GameUtil.screenWidth*0.2916666666666667), (int)(GameUtil.screenWidth*0.2916666666666667));
                }
            } catch (Exception ignored) {
            }
            for (int i = 0; i < enemies.length; i++) {                
                enemies[i].load();
            }
            for (LifeIcon icon : lifeIcons) {
                icon.load(lifeImage, columnCount, rowCount);
            }
            for (int i = 0; i < obstacles.length; i++) {
                obstacles[i].load();
            }             
            resetGame();
        } catch (Exception ignored) {
        }
    }

    /**
     * drawGame paints pauseIcon, so loadAssets has to run again before the game is drawn after
     * this.
     */
    public final void releaseAssets()
    {
        pauseIcon = null;
        lifeImage = null;
        coinsImage = null;
        background.clear();
        player.clear();
        for(int i = 0; i < obstacles.length; i++){
            obstacles[i].clear();
        }
    }
    public final void resetGame()
    {   int currentSelection = midIndex;
            for (int i = 0; i < focusFlags.length; i++) {
                if (i == currentSelection) {
                    focusFlags[i] = true;
                } else {
                    focusFlags[i] = false;
                }
            }

        // hits starts at -1 so the first enemy hit hides life icon 0.
        tickPeriod = 60;
        hits = -1;
        speed = 15;
        kilometers = 0;      
        // Re-reads the canvas size so the layout below follows the current orientation.
        GameUtil.screenHeight = this.getHeight();
        GameUtil.screenWidth = this.getWidth();
        state = stateGame;
        running = true;           
        background.scrollX = 0;
        background.backgroundImage.getHeight();
        Background.stepCount = 5;
        // Offsets derived from the screen width; with a width of 240 they are 27, 18, 9 and 2.
        background.speedPositions[0] = GameUtil.screenWidth / 7 - 7;
        background.speedPositions[1] = GameUtil.screenWidth / 8 - 12;
        background.speedPositions[2] = GameUtil.screenWidth / 9 - 17;
        background.speedPositions[3] = GameUtil.screenWidth / 10 - 22;
        background.speed = background.baseSpeed;
        background.elapsed = 0;
        background.phase = 0;
        background.threshold = 3000;
        Background.adRequested = false;
        Background.speedTouched = false;
        background.delay = 0;
        // Centres the player horizontally with its bottom edge on the top of the bottom advert
        // band.
        player.x = GameUtil.screenWidth / 2 - player.sprite.getWidth() / 2;
        player.y = GameUtil.screenHeight - Midlet.V_Advert_H - player.sprite.getHeight();
        player.targetX = player.startX;
        // Icon 0 sits rightmost, left of a strip of width/6 at the right edge, and each next icon
        // is one icon width further left: width 240 and 20-pixel icons give x = 180, 160 and 140.
        lifeX = GameUtil.screenWidth - GameUtil.screenWidth / 6 - lifeIcons[0].sprite.getWidth();
        for (int i = 0; i < lifeIcons.length; i++) {
             lifeIcons[i].setPosition(lifeX, Midlet.V_Advert_H);
            lifeX -= lifeIcons[0].sprite.getWidth();
        }
        // Enemies start stacked diagonally above the top edge, each one frame further right and
        // higher: x 0, w, 2w and y -h, -2h, -3h, with w and h taken from enemies[0].frames[3].
        int offsetX[] = new int[3];
        int offsetY[] = new int[3];
        offsetY[0] = -enemies[0].frames[3].getHeight();
        for (int i = 1; i < offsetX.length; i++)
        {
            offsetX[i] = offsetX[i - 1] + enemies[0].frames[3].getWidth();
            offsetY[i] = offsetY[i - 1] - enemies[0].frames[3].getHeight();
        }
        for (int i = 0; i < enemies.length; i++)
        {
            enemies[i].reset(offsetX[i], offsetY[i],GameUtil.randomInt(0, 4),GameUtil.randomInt(1, 10));
            enemies[i].speed = 5;
            enemies[i].active = true;
        }
        if (mode == modePlay) {
            midlet.sound.play(1);
        }
        // Each obstacle gets a random x kept one obstacle width away from the left edge and from
        // the right strip of width/6.
        int maxX = obstacles[0].sprites[0].getWidth();
        for (int i = 0; i < obstacles.length; i++)
        {
            obstacles[i].place(GameUtil.randomInt(maxX, GameUtil.screenWidth - GameUtil.screenWidth / 6 - maxX));
        }
        score = 0;
        alive = true;
        String highScoreKey;
        // A missing or empty stored value gives 0; anything else has to parse as an int.
        for (int i = 0; i < 6; i++) {
            highScoreKey = "highScore" + i;
            String value = SettingsStore.getValue(highScoreKey).trim();
            if (value != null && !"".equals(value)) {
                highScores[i] = Integer.parseInt(value);
            } else {
                highScores[i] = 0;
            }
        }
        // If a timer already exists it keeps its current period; only a stopped timer picks up the
        // reset value of 60.
        startTimer();
        speedAccum = 0;
        // On a 240 by 320 screen: panelSlideX -240, panelLeft -240+120-60 = -180, panelTop 160-60
        // = 100 and a 120 by 120 box, so the panel starts off screen to the left.
        panelSlideX = -GameUtil.screenWidth;
        this.offsetY = 0;
        panelHeight = GameUtil.screenHeight;
        panelWidth = GameUtil.screenWidth;
        panelLeft = panelSlideX + (panelWidth / 2) - (GameUtil.screenWidth / 4);
        panelTop = this.offsetY + (panelHeight / 2) - (GameUtil.screenWidth / 4);
        boxWidth = GameUtil.screenWidth / 2;
        boxHeight = GameUtil.screenWidth / 2;
    }

    /**
     * Creating a timer only when none exists keeps ticks from stacking; the first tick comes after
     * one period.
     */
    public final void startTimer()
    {
        if (timer == null)
        {
          timer = new Timer();
          timer.schedule(new GameTickTask(this), tickPeriod, tickPeriod); 
        }
    }

    /**
     * Clearing the reference lets the next startTimer create a timer with the current tickPeriod.
     */
    public final void stopTimer()
    {
        if (timer != null)
        {
           timer.cancel();
           timer = null;
        }
    }

    /**
     * Clears to black, then draws nothing more until GameUtil.ready is set.
     */
    protected final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        if (GameUtil.ready) {
            if (state == stateGame || state == stateInfo) {
                if (mode == modePlay) {                    
                    drawGame(g);
                } else if (mode == modeHelp) {
                    g.setColor(GameUtil.colorBg);
                    g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                    g.setColor(0);
                    g.fillRect(GameUtil.screenWidth / 20, GameUtil.screenHeight / 20,
                            GameUtil.screenWidth - 2 * GameUtil.screenWidth / 20,
                            GameUtil.screenHeight - 2 * GameUtil.screenHeight / 20);
                   g.setColor(GameUtil.colorTitle);
                   g.setFont(midlet.fontBoldS);
                   g.drawString("HELP",  GameUtil.screenWidth / 2 - midlet.fontBoldS.stringWidth("HELP") / 2, GameUtil.screenHeight /10, 0);
                    g.setFont(midlet.fontBoldS);
                    g.setColor(GameUtil.colorText);
                    
                } else {
                    if (state == stateGame) {
                        drawGame(g);
                    }
                    if (state == stateInfo) {                        
                    infoPanel.draw(g);
                    
                    } else {
                         drawScorePanel(g);
                    }
                }
            } else {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(midlet.orientation, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
          
            }
        }
    }

    /**
     * Draws one frame and applies game rules during it: enemy hits, the game-over check, obstacle
     * scoring in checkCollisions, then the HUD, score panel, adverts and focus highlight.
     */
    private void drawGame(Graphics g)
    {
        background.draw(g);
        for (int i = 0; i < enemies.length; i++)
        {
            enemies[i].draw(g);
        }
        for (int i = 0; i < enemies.length; i++)
        {
            // Pixel-level test against the frame for the enemy's current type; clearing active
            // means each enemy costs at most one life until resetGame makes it active again.
            if (enemies[i].frames[enemies[i].type].collidesWith(player.sprite, true) && enemies[i].active)
            {
                enemies[i].active = false;
                midlet.sound.play(5);
                // The guard caps hits at 2, the last icon index, so further hits cannot run past
                // the array.
                if (hits < lifeIcons.length - 1)
                {
                    lifeIcons[++hits].sprite.setVisible(false);
                }
            }
        }
        // This runs on every frame while dead, but score no longer changes then, so the best value
        // is stored at most once.
        if (hits == 2)
        {
            alive = false;
            // A new best goes to slot 0, the BEST of the score panel.
            if (score > highScores[0])
            {
                highScores[0] = score;
                SettingsStore.setValue("highScore0", "" + score);
            }
        }
        for (int i = 0; i < lifeIcons.length; i++)
        {
            lifeIcons[i].draw(g);
        }
        player.draw(g);
        g.drawImage(midlet.image_back_button, GameUtil.screenWidth , GameUtil.screenHeight - midlet.image_back_button.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        if (!running) {
            g.setFont(midlet.fontBoldL);
            g.setColor(0, 0, 0);
            g.drawString("GAME", getWidth() / 2, getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("PAUSED", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        }
        // Frame 1 shows while paused and frame 0 while running, two image_Stratagem heights above
        // the bottom; pointerReleased hit-tests the same area.
        if (!running) {
            pauseIcon.setFrame(1);
            pauseIcon.setPosition(0, GameUtil.screenHeight - 2*midlet.image_Stratagem.getHeight());
            pauseIcon.paint(g);
        } else {
            pauseIcon.setFrame(0);
            pauseIcon.setPosition(0, GameUtil.screenHeight - 2*midlet.image_Stratagem.getHeight());
            pauseIcon.paint(g);
        }
        g.setFont(midlet.fontBoldL);
        String scoreText = "" + score;        
        coinSprite.setPosition(0,Midlet.V_Advert_H);
        coinSprite.paint(g);
        // Advances the coin animation one frame per paint, so it spins at the repaint rate.
        coinSprite.nextFrame();
        g.setColor(GameUtil.colorTitle);
        g.drawString(" " + score, coinSprite.getWidth() + midlet.fontBoldS.stringWidth("" + score)/2, Midlet.V_Advert_H, 0);
        g.setColor(GameUtil.colorTitle);
        g.setFont(midlet.fontBoldS);
        // SPEED and KM labels and values stack upward from the bottom at 4, 3.5, 3 and 2.5
        // back-button heights, in the strip starting width/7 from the right edge.
        g.drawString( "SPEED",GameUtil.screenWidth  - GameUtil.screenWidth / 7, GameUtil.screenHeight  - 4*midlet.image_back_button.getHeight(),0);
        g.drawString( " " + speed,GameUtil.screenWidth  - GameUtil.screenWidth / 7, GameUtil.screenHeight  - 7*midlet.image_back_button.getHeight()/2,0);
        g.drawString( "KM",GameUtil.screenWidth  - GameUtil.screenWidth / 7, GameUtil.screenHeight  - 3*midlet.image_back_button.getHeight(),0);
        g.drawString( " " + kilometers,GameUtil.screenWidth  - GameUtil.screenWidth / 7, GameUtil.screenHeight  - 5*midlet.image_back_button.getHeight()/2,0);
        for (int i = 0; i < obstacles.length; i++)
        {
            obstacles[i].draw(g);
        }
        // Checking after the obstacles are drawn makes each paint one scoring step.
        checkCollisions();
        drawScorePanel(g);
        midlet.ShowAd(g, 0);
        midlet.ShowAd(g, 2);
        // The focus image marks the advert band that openAd would click.
        if (focusFlags[0]) {
            g.drawImage(midlet.adOnFocus, GameUtil.screenWidth / 2, Midlet.V_Advert_H, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (focusFlags[lastIndex]) {
            g.drawImage(midlet.adOnFocus, GameUtil.screenWidth / 2, GameUtil.screenHeight - Midlet.V_Advert_H, Graphics.TOP | Graphics.HCENTER);
        }
    }
    /**
     * Adds one point for each obstacle sprite overlapping the player while alive, and marks that
     * sprite in hit.
     */
    private void checkCollisions() {
        for (int j = 0; j < obstacles.length; j++) {
            for (int k = 0; k < obstacles[j].spriteCount; k++) {
                if (player.sprite.collidesWith(obstacles[j].sprites[k], true) && alive) {
                    obstacles[j].hit[k] = true;
                    // every 500 points the game ticks faster
                    if (++score % 500 == 0) {
                        int decrease = 2,increase = 1;
                        if (tickPeriod > 10) {
                            tickPeriod -= decrease;
                        }
                        // The restart is what applies the shorter period, because a
                        // java.util.Timer keeps the period it was scheduled with.
                        stopTimer();
                        startTimer();
                    }
                    midlet.sound.play(3);
                }
            }
        }
    }

    /**
     * Draws only after game over: a dark rounded border 10 pixels larger on each side, the box,
     * then score and best. Text x is 2*panelLeft, the screen centre when panelLeft is width/4, the
     * centred box position.
     */
    private void drawScorePanel(Graphics g) {

        if (!alive) {
            g.setFont(midlet.fontBoldL);
            g.setColor(63,51,51);
            g.fillRoundRect(panelLeft - 10, panelTop - 10, boxWidth + 20, boxHeight + 20, 100, 100);
            g.setColor(GameUtil.colorTitle);
            g.fillRoundRect(panelLeft, panelTop, boxWidth, boxHeight, 100, 100);
            g.setColor(GameUtil.colorText);
            String str = "SCORE : " + score;
            // With panelTop 100 on a 320-high screen, the score line sits at 160 - 25 = 135 and
            // the best line at 160.
            g.drawString(str, 2*panelLeft, getHeight() / 2 - panelTop / 4, Graphics.TOP | Graphics.HCENTER);
            str = "BEST : " + highScores[0];
            g.drawString(str,2*panelLeft, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            // These stops repeat on every paint while dead, keeping sounds 1, 3 and 4 silent
            // behind the panel.
            midlet.sound.stop(4);
            midlet.sound.stop(3);
            midlet.sound.stop(1);
        }
    }

    /**
     * Acts only in the game state and play mode, and does not check running, so steering keys
     * still change targetX while paused.
     */
    protected final void keyPressed(int keyCode) {
        if (GameUtil.ready && state == stateGame&& mode == modePlay) {
            switch (keyCode) {
                case -5:
                    openAd();
                    break;
                case -7:
                    midlet.sound.stop(1);
                    midlet.clearChache(2);
                    break;
                case Canvas.KEY_NUM5:
                    openAd();
                    break;
                // -3 and -4 only set player.targetX to leftX or rightX; the sprite is not moved
                // here.
                case -3:
                    player.targetX = player.leftX;
                    break;
                case -4:
                    player.targetX = player.rightX;
                    break;
                // Focus on either advert band pauses the game; focus back on the play field
                // resumes it.
                case -1:
                    moveFocus(focusUp);
                    if (!focusFlags[0] && !focusFlags[lastIndex]) {
                        running = true;
                        midlet.sound.play(1);
                    } else {
                        running = false;
                        midlet.sound.stop(1);
                    }
                    break ;
                case -2:
                    moveFocus(focusDown);
                    if (!focusFlags[0] && !focusFlags[lastIndex]) {
                        running = true;
                        midlet.sound.play(1);
                    } else {
                        running = false;
                        midlet.sound.stop(1);
                    }
                break;
                // Resuming after this goes through the focus keys or the pause icon.
                case -6:
                    running = false;
                    midlet.sound.stop(1);
                    midlet.showMidBillboard();
                    break;
            }
        }
    }

    /**
     * Every game-state action here also needs running, including leaving with -5 after game over.
     */
    protected final void keyReleased(int keyCode) {
        if (GameUtil.ready) {
            if (state == stateGame) {
                if (mode == modePlay) {
                    if (running) {
                        switch (keyCode) {

                            case -3:
                                if (running) {
                                    player.fire();
                                }
                                break;
                            case -4:
                                if (running) {
                                    player.fire();
                                }
                                break;
                            case -5:
                                if (!alive) {
                                    midlet.clearChache(2);
                                }
                                break;
                        }
                    }
                } else if (mode == modeHelp) {
                    mode = modePlay;
                    midlet.sound.play(1);
                }
            } else if (state == stateInfo) {
                infoPanel.handleKeyReleased();
            }
        }
    }
    /**
     * Clicks the advert only when a band has focus; with the play field focused it clicks nothing
     * but still sets Background.adRequested, as every call does.
     */
    private void openAd()
    {
                    if (focusFlags[0]) {
                    midlet.ClickAd();
                } else if (focusFlags[midIndex]) {
                    
                } else if (focusFlags[lastIndex]) {
                    midlet.ClickAd();
                }
                    Background.adRequested = true;
    }

    /**
     * Touch steering splits the play area, minus the right strip of width/6, in half: on a
     * 240-wide screen any x above (240-40)/2 = 100 steers right.
     */
    protected final void pointerPressed(int x, int y)
    {
        if (GameUtil.ready && state == stateGame && mode == modePlay)
        {
            if (x > (GameUtil.screenWidth  - GameUtil.screenWidth/ 6) / 2)
            {
                player.targetX = player.rightX;
            } else {
                player.targetX = player.leftX;
            }
            // Touches in the right strip within the speed image's height, starting 3*V_Advert_H+15
            // from the top, set Background.speedTouched.
            if (x > GameUtil.screenWidth - GameUtil.screenWidth  / 7 + 1 && y > 3*Midlet.V_Advert_H + 15 && y < 3*Midlet.V_Advert_H + 15 + background.speedImage.getHeight())
            {
                 Background.speedTouched = true;
            }
            if (y >= Midlet.V_Advert_H)
            {
                midlet.image_back_button.getWidth();
            }
        }
    }
    /**
     * Release regions are tested in order and only the first match acts: top band, back button
     * corner, pause icon, bottom band. The corner test comes first, so a touch there never opens
     * the bottom advert.
     */
    protected final void pointerReleased(int x, int y)
    {
        if (GameUtil.ready)
        {
            if (state == stateGame)
            {
                player.stopMoving();
                if (mode == modePlay)
                {
                    player.stopMoving();
                    if (y < Midlet.V_Advert_H) {
                        midlet.ClickAd();
                        midlet.sound.stop(1);
                     } else if (x > GameUtil.screenWidth  - midlet.image_back_button.getWidth() && y > GameUtil.screenHeight - 2*midlet.image_Stratagem.getHeight())
                    {
                        midlet.clearChache(2);
                        midlet.sound.stop(1);
                    }
                    else if (x < pauseIcon.getWidth() && y > GameUtil.screenHeight - 2*midlet.image_Stratagem.getHeight() && alive)
                    {
                        // Check which item is currently focused
                        if (focusFlags[midIndex]) {
                            // The toggle works only with focus on the play field, so a pause
                            // caused by focusing a band has to be undone with the focus keys.
                            if (running) { // Pause
                                running = false;
                                midlet.sound.stop(1);
                                midlet.showMidBillboard();
                            } else { // Play
                                running = true;
                                midlet.sound.play(1);
                            }
                        }
                    } else if (y > GameUtil.screenHeight - Midlet.V_Advert_H) {
                        midlet.ClickAd();
                        midlet.sound.stop(1);
                    } else if (running) {
                      
                    }

                }
                else if (mode == modeHelp)
                {
                   
                    mode = modePlay;
                    midlet.sound.play(1);
                }

            }
            else if (state == stateInfo)
            {
                infoPanel.handlePointerReleased();
             
            }
        }
        // This sits outside every state and readiness check, so after game over any release
        // anywhere leaves through clearChache(2).
        if (!alive) {
            midlet.clearChache(2);
        }
    }

    protected final void pointerDragged(int x, int y) {  }

    /**
     * Pauses whenever the canvas is hidden; showNotify does not resume, so play continues only
     * after the player unpauses.
     */
    protected final void hideNotify()
    {
        super.hideNotify();
        running = false;
        midlet.sound.stop(1);
    }

    protected final void showNotify() {super.showNotify();}

    /**
     * serviceRepaints makes paint run before refresh returns, and because drawGame also applies
     * collisions, each refresh is one step of game logic.
     */
    public final void refresh() {
        repaint();
        serviceRepaints();
    }

  
}
