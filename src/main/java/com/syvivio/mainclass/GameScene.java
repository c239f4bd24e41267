/*
 * Runs the game screen as a full-screen MIDP Canvas. It owns three JumpPlayer objects, a Scenery
 * and a Board, loads their images and drives them with a repeating java.util.Timer that runs a
 * GameTimerTask. paint and the key and pointer handlers all branch on the static fields state and
 * page (help, game or control-mode screen). On the game page, a three-slot focus array (top ad,
 * game, bottom ad) decides whether keys play the game or pause it and click an ad. The constructor
 * must run first, then loadResources, which ends by calling reset to start a run and its timer.
 */
package com.syvivio.mainclass;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Board;
import unnamed.ControlMode;
import unnamed.GameUtil;
import unnamed.PausePanel;
import unnamed.JumpPlayer;
import unnamed.Scenery;
import unnamed.SettingsStore;

public final class GameScene
extends Canvas
{
	public Midlet midlet;
	/**
	 * state is 0 until reset sets STATE_PLAY, so until then paint shows only the orientation
	 * image.
	 */
	public static int STATE_PLAY,state;
	private static int STATE_PAUSE;
	public static int PAGE_INTRO,PAGE_GAME,page;
	private static int PAGE_CONTROL;
		
	private Timer timer;
	/**
	 * LEFT, MIDDLE and RIGHT index the focus array, while DIR_LEFT and DIR_RIGHT are only
	 * direction codes passed to moveFocus.
	 */
	private int LEFT = 0;
	private int MIDDLE = 1, RIGHT = 2, DIR_LEFT = 1, DIR_RIGHT = 2;
	/**
	 * Slot 0 is the top ad, 1 the game and 2 the bottom ad. A run starts with the game slot
	 * focused.
	 */
	private boolean[] focus = { false, true, false };


	public static int score = 0;
	public static int[] highScores = new int[6];
	/**
	 * Milliseconds between ticks. tick lowers it by 2 every 500 points, 60, 58 and so on down to a
	 * floor of 10.
	 */
	public static int timerPeriod = 60;

	private Sprite pauseSprite;

	private ControlMode controlMode;
	private PausePanel pausePanel;

	/**
	 * False while paused or while an ad slot has focus.
	 */
	public static boolean playing = true;
	public static boolean notOver;
	public int elapsed;
	
	public static Image leftSpick,rightSpick;


	public Board board;
	public JumpPlayer[] players;
	public Scenery scenery;

	/**
	 * Assigns the constants at class load, so the first screen shown is the control-mode page.
	 */
	static 
	{
		STATE_PLAY		 = 1;
		STATE_PAUSE		 = 2;
		PAGE_INTRO		 = 1;
		PAGE_GAME		 = 2;
		PAGE_CONTROL	 = 3;
		page			 = PAGE_CONTROL;	
	}


	/**
	 * Stores nothing itself; reset later rereads getWidth and getHeight into GameUtil.
	 */
	protected final void sizeChanged(int width, int height)
	{
		// GameUtil receives both the previous size and the new one.
		GameUtil.updateRunning(GameUtil.screenWidth, GameUtil.screenHeight, width, height);
	}

	// Cycles the focus between the top ad, the game and the bottom ad
	private void moveFocus(int direction)
	{
		// Exactly one flag is expected to be true. Moving left wraps from index 0 to RIGHT;
		// setting i past RIGHT ends the scan so the newly set flag is not moved again.
		if(direction == DIR_LEFT) 
		{			
			// From {false, true, false}: at i=1 the middle flag is cleared and slot 0 set, and i=2
			// stays false, giving {true, false, false}.
			for(int i = 0; i <= RIGHT; i++)
				if(focus[i]) 
				{
					focus[i] = false;					
					if(i != 0) {
						focus[i - 1] = true;						
					} else {
						i = RIGHT + 1;
						focus[RIGHT] = true;
					}
				} else {
					focus[i] = false;
				}

		}
		if(direction == DIR_RIGHT)
		{
			
			// The scan runs from RIGHT down so the flag set at i + 1 has already been passed.
			// Wrapping from RIGHT to 0 sets i to -1 to end the scan.
			for(int i = RIGHT; i >= 0; i--)
				if(focus[i])
				{
					focus[i] = false;					
					if(i != RIGHT) {
						focus[i + 1] = true;						
					} else {
						i = -1;
						focus[0] = true;
					}
				} else {
					focus[i] = false;
				}

		}
	}

	public GameScene(Midlet midlet)
	{
	
		timer = null;		
		this.midlet = midlet;
		// Full-screen mode is set before the size is read, so GameUtil gets the full canvas size.
		setFullScreenMode(true);
		// All three players get this scene, but nothing is loaded until loadResources.
		players = new JumpPlayer[3];
		for(int i = 0; i < players.length; i++) players[i] = new JumpPlayer(this);
		scenery = new Scenery();
		board = new Board(this);
		pausePanel = new PausePanel(this);
		controlMode = new ControlMode(this);
		GameUtil.screenWidth = getWidth();
		GameUtil.screenHeight = getHeight();
	}

	public final void loadResources()
	{
		// Any Exception ends loading quietly, and the steps after the failing one, including
		// reset, do not run.
		try
		{
			// The image is 2*V_Advert_H wide and V_Advert_H high, and halving the width gives two
			// frames. With V_Advert_H = 50 that is a 100x50 image with two 50x50 frames: frame 0
			// is shown while playing, frame 1 while paused.
			Image image = GameUtil.scaleImage(Image.createImage("/images/game/pause.png"), Midlet.V_Advert_H<<1, Midlet.V_Advert_H);
			pauseSprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
			// Portrait screens size the square spike images from the height, landscape ones from
			// the width. A 320-pixel height gives 20x20, and a 320-pixel width gives (int)26.66 =
			// 26.
			if(GameUtil.screenHeight > GameUtil.screenWidth)
			{				
				leftSpick =  GameUtil.scaleImage(Image.createImage("/images/game/leftspick.png"),(int)(GameUtil.screenHeight*0.0625), (int)(GameUtil.screenHeight * 0.0625)); 
				rightSpick =  GameUtil.scaleImage(Image.createImage("/images/game/rightspick.png"),(int)(GameUtil.screenHeight*0.0625), (int)(GameUtil.screenHeight * 0.0625));
			}
			else
			{
				leftSpick =  GameUtil.scaleImage(Image.createImage("/images/game/leftspick.png"),(int)(GameUtil.screenWidth*0.08333333333333331), (int)(GameUtil.screenWidth* 0.08333333333333331)); 
				rightSpick =  GameUtil.scaleImage(Image.createImage("/images/game/rightspick.png"),(int)(GameUtil.screenWidth*0.08333333333333331), (int)(GameUtil.screenWidth * 0.08333333333333331));
			}
			scenery.load();
			board.load();
			for(int i = 0; i < players.length; i++) {
				players[i].load();
			}
			// reset reads scenery.sprites[0], so it runs only after every load above.
			reset();
		}catch(Exception exception) {
			return;
		}
	}

	public final void unloadResources()
	{
		pauseSprite = null;
		scenery.unload();
		board.destruction();
	}

	public final void reset()
	{
		int center = MIDDLE;
		for(int i = 0; i < focus.length; i++)
		{
			if(i == center) {
				// Exactly one slot, the game, is focused after a reset.
				focus[i] = true;				
			} else {
				
				focus[i] = false;
			}
		}

		timerPeriod = 60;
		GameUtil.screenHeight = getHeight();
		GameUtil.screenWidth = getWidth();
		state = STATE_PLAY;
		playing = true;
		Scenery scenery;

		(scenery = this.scenery).positions = new int[3];
		scenery.positions[0] = 0;
		// Three x positions: left edge, centred, right-aligned. With a 240-pixel screen and a
		// 40-pixel sprite they are 0, 100 and 200.
		scenery.positions[1] = GameUtil.screenWidth / 2 - scenery.sprites[0].getWidth() / 2;
		scenery.positions[2] = GameUtil.screenWidth - scenery.sprites[0].getWidth();

		scenery.groundY = GameUtil.screenHeight;

		scenery.offsets = new int[4];
		for( int i = 0; i < scenery.offsets.length; ++i )
		{
			// The new array is all zeros, so += acts as assignment: 0, 80, 160 and 240 for a
			// 240-pixel width.
			scenery.offsets[i] += i * GameUtil.screenWidth / 3;
		}
		
		Scenery.spawnCount = 5;
		board.reset();
		if(page == PAGE_GAME) midlet.sound.play(1);
		score = 0;
		notOver = true;
		for(int i = 0; i < 6; i++)
		{
			// Keys are highScore0 to highScore5. An empty stored value gives 0, and anything else
			// must parse as an int.
			String s = SettingsStore.getValue((new StringBuffer()).append("highScore").append(i).toString()).trim();
			if(s != null && !"".equals(s)) highScores[i] = Integer.parseInt(s);
			else  highScores[i] = 0;
		}

		// If a timer already exists it is kept, along with the period it was scheduled with, even
		// though timerPeriod was just set back to 60.
		startTimer();
		elapsed = 0;
		resetPlayers();
	}

	private void resetPlayers()
	{
		for(int i = 0; i < players.length; i++)
		{
			// Every player gets the same arguments, derived from the screen size. A 240x320 screen
			// gives -120, -120, -320, -480.
			players[i].place(-GameUtil.screenWidth / 2, -GameUtil.screenWidth / 2, -GameUtil.screenHeight, -(3 * GameUtil.screenHeight / 2));
		}
	}

	public final void startTimer()
	{
		if(timer == null) {
			timer = new Timer();

			// The first run and each repeat both wait timerPeriod milliseconds.
			timer.schedule(new GameTimerTask(this), timerPeriod, timerPeriod);
		}
	}
	
	public final void stopTimer()
	{
		if(timer != null) {
			// A cancelled java.util.Timer cannot be scheduled again, so the reference is dropped
			// and startTimer builds a new one.
			timer.cancel();
			timer = null;
		}
	}

	protected final void paint(Graphics g)
	{		
		// Clears to black first. If GameUtil is not ready, that black fill is all that is drawn.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		if(GameUtil.ready) { 
			if((state == STATE_PLAY) || (state == STATE_PAUSE)) {
				// Each of the three page branches returns, so the block from the STATE_PLAY
				// drawing onward runs only when page matches none of them.
				if(page == PAGE_CONTROL) { controlMode.paint(g); return;}
				else if(page == PAGE_GAME) { 
					drawGame(g);
					return;
				}
				else if(page == PAGE_INTRO) {					
					g.setColor(GameUtil.colorBg);
					g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);					
					g.setColor(0);
					// Leaves a border of 1/20 of each side; on 240x320 the inner box is 216x288,
					// placed at 12,16.
					g.fillRect(GameUtil.screenWidth/20, GameUtil.screenHeight/20, GameUtil.screenWidth-(2*GameUtil.screenWidth/20), GameUtil.screenHeight-(2* GameUtil.screenHeight/20));										
					g.setColor(GameUtil.colorTitle);
					g.setFont(midlet.fontBoldS);
					g.drawString("HELP", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("HELP")/2, GameUtil.screenHeight/10, Graphics.TOP|Graphics.LEFT);
					
					g.setFont(midlet.fontBoldS);
					g.setColor(GameUtil.colorText);
					if(ControlMode.mode == 0){						
						// Each line's x comes from the width of one fixed measuring string, so the
						// lines share a left edge rather than each being centred. A mode other
						// than 0, 1 or 2 shows only the title.
						g.drawString("For Keypad Press Ok Key ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/5, Graphics.TOP|Graphics.LEFT);
						g.drawString("to make player jump", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/4, Graphics.TOP|Graphics.LEFT);
						g.drawString("For TouchPad Touch ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/3, Graphics.TOP|Graphics.LEFT);
						g.drawString("any where on screen", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/2-GameUtil.screenHeight/8, Graphics.TOP|Graphics.LEFT);
					}else if(ControlMode.mode == 1){
						g.drawString("For Keypad Use Left Key ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/5, Graphics.TOP|Graphics.LEFT);
						g.drawString("to Make Left Player Jump", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/4, Graphics.TOP|Graphics.LEFT);
						g.drawString("For Right Player Jump ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/3, Graphics.TOP|Graphics.LEFT);
						g.drawString("press right key", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/2-GameUtil.screenHeight/8, Graphics.TOP|Graphics.LEFT);
						g.drawString("For TouchPad Touch on ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/2, Graphics.TOP|Graphics.LEFT);
						g.drawString("Plaper regions", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/2+GameUtil.screenHeight/14, Graphics.TOP|Graphics.LEFT);	
					}  else if(ControlMode.mode == 2){						
						g.drawString("For Keypad Use Left Key ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/5, Graphics.TOP|Graphics.LEFT);
						g.drawString("to Make Left Player Jump", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/4, Graphics.TOP|Graphics.LEFT);
						g.drawString("For Right Player Jump ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/3, Graphics.TOP|Graphics.LEFT);
						g.drawString("Press Right Key", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/2-GameUtil.screenHeight/8, Graphics.TOP|Graphics.LEFT);
						g.drawString("For Middle Player ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/2-GameUtil.screenHeight/16, Graphics.TOP|Graphics.LEFT);
						g.drawString("Press Ok Key ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/2-GameUtil.screenHeight/32, Graphics.TOP|Graphics.LEFT);
						g.drawString("For TouchPad Touch on ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/2+GameUtil.screenHeight/32, Graphics.TOP|Graphics.LEFT);
						g.drawString("Players Regions ", GameUtil.screenWidth/2-midlet.fontBoldS.stringWidth("->For Keypad Use OkPress ")/2,  GameUtil.screenHeight/2+GameUtil.screenHeight/16, Graphics.TOP|Graphics.LEFT);						
					}
					return;
				}
				if(state == STATE_PLAY) {
					drawGame(g);
					midlet.ShowAd(g,0);
					midlet.ShowAd(g,2);
					drawFocusArrow(g);
					drawBackButton(g);
					drawPaused(g);
					drawScore(g);
				}

				if(state == STATE_PAUSE) pausePanel.paint(g);
					else drawGameOver(g);
				
			} else {		
					

				// Shown whenever state is neither play nor pause.
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.drawImage(midlet.orientation, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}
	
	private void drawScore(Graphics g)
	{
		g.setFont(midlet.fontBoldS);
		String s = (new StringBuffer()).append("").append(score).toString();
		g.setColor(0);
		// The black box starts at the text's left x and is 2*V_Advert_H wide, so it covers the
		// previous score.
		g.fillRect(GameUtil.screenWidth - midlet.fontBoldS.stringWidth("SCORE= "+score), Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE, Midlet.V_Advert_H<<1, Midlet.V_Advert_H/2);
		g.setColor(GameUtil.colorText);
		g.drawString("SCORE= "+score, GameUtil.screenWidth - midlet.fontBoldS.stringWidth("SCORE= "+score), Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE, Graphics.TOP|Graphics.LEFT);
	}

	private void drawGame(Graphics g) {
		// Painting order sets layering: scenery at the back, then players and board, then the
		// overlays and ads.
		scenery.paint(g);
		for(int i = 0; i < players.length; i++)
			players[i].paint(g);
		board.paint(g);
		drawFocusArrow(g);
		drawBackButton(g);
		drawPaused(g);
		if(!playing) {
			pauseSprite.setFrame(1);			
			// The pause button sits at the left, two image_Stratagem heights above the bottom, the
			// same band pointerReleased tests for a pause tap.
			pauseSprite.setPosition(0, GameUtil.screenHeight-(2*midlet.image_Stratagem.getHeight()));
			pauseSprite.paint(g);
		} else {
			pauseSprite.setFrame(0);			
			pauseSprite.setPosition(0, GameUtil.screenHeight-(2*midlet.image_Stratagem.getHeight()));
			pauseSprite.paint(g);
		}
			
	
		
		
		drawScore(g);
		
		// Runs every frame, so once the game is over the three sounds are stopped again on each
		// repaint.
		drawGameOver(g);
		midlet.ShowAd(g,0);
		midlet.ShowAd(g,2);
		
	}
		
	private void drawFocusArrow(Graphics g)
	{
		if(focus[0]) {
			// Nothing is drawn when the game slot has focus.
			g.drawImage(midlet.adOnFocus, GameUtil.screenWidth/2, Midlet.V_Advert_H, Graphics.TOP|Graphics.HCENTER);	
		} else if(focus[RIGHT]) {
			g.drawImage(midlet.adOnFocus, GameUtil.screenWidth/2, GameUtil.screenHeight-Midlet.V_Advert_H, Graphics.BOTTOM|Graphics.HCENTER);
		}

	}
	
	private void drawBackButton(Graphics g) {		
		g.drawImage(midlet.image_back_button, GameUtil.screenWidth, (GameUtil.screenHeight-midlet.image_Stratagem.getHeight()), Graphics.BOTTOM|Graphics.RIGHT);
	}

	private void drawPaused(Graphics g)
	{
		if(!playing) {
			g.setFont(midlet.fontBoldL);
			g.setColor(0, 0, 0);
			// Both words are anchored on the screen's centre line, "GAME" above it and "PAUSED"
			// below it.
			g.drawString("GAME", getWidth() / 2, getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("PAUSED", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	private void drawGameOver(Graphics g)
	{
		if(!notOver) {
			g.setFont(midlet.fontBoldL);
			g.setColor(0, 0, 0);
			g.drawString("GAME", getWidth() / 2, getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("OVER", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
			midlet.sound.stop(4);
			midlet.sound.stop(3);
			midlet.sound.stop(1);
		}
	}

	protected final void keyPressed(int key)
	{
		if(GameUtil.ready && state == STATE_PLAY) {
			if(page == PAGE_GAME) {
				switch(key)
				{
					// Moving focus onto an ad slot pauses play and stops sound 1, and moving back
					// to the game slot resumes. From the top ad, -1 wraps to the bottom ad and
					// play stays paused.
					case -1:
						moveFocus(DIR_LEFT);
						if(focus[0] || focus[RIGHT]) {
							playing = false;
							midlet.sound.stop(1);

						} else {
							playing = true;
							midlet.sound.play(1);
						}
					break;

					case -2:
						moveFocus(DIR_RIGHT);
						if(focus[0] || focus[RIGHT]) {
							playing = false;
							midlet.sound.stop(1);
						} else {
							playing = true;
							midlet.sound.play(1);
						}
					break;

					case -3:
						board.moveLeft();
					break;

					case -4:
						board.moveRight();
					break;

					// 53 is Canvas.KEY_NUM5, so it and -5 both call fire.
					case 53:
					case -5:
						fire();
					break;

					case -7:
						midlet.sound.stop(1);
						midlet.clearChache(2);
					break;
				
				case -6:
						playing = false;
						midlet.sound.stop(1);
						midlet.showMidBillboard();
					break;
				}
			}
			else if(page == PAGE_CONTROL)
			{				
				controlMode.keyPressed(key);
			}
		}
	}

	protected final void keyReleased(int keyCode)
	{
		if(GameUtil.ready) {
			if(state == STATE_PLAY) {
				if(page == PAGE_GAME) {
					if(playing) {
						switch(keyCode) 
						{ 
						case -5:
							// Releasing -5 returns to the control page only after the game is
							// over.
							if (!notOver)
							{
								page = PAGE_CONTROL;
								midlet.clearChache(2);
							}
						break;
						case -3:
						case -4:

						break;
						}
					}
				} else if(page == PAGE_INTRO) {
					// On the help page, any key release starts the game.
					page = PAGE_GAME;
					midlet.sound.play(1);
				}
				else if(page == PAGE_CONTROL)
				{
					controlMode.keyReleased(keyCode);					
				}
			} else if(state == STATE_PAUSE)
				pausePanel.release();
		}
	}

	private void fire()
	{
		// With one flag set, an ad is clicked whenever either ad slot has focus. The board jumps
		// in every case.
		if(focus[0]) midlet.ClickAd();
		else if(!focus[MIDDLE] && focus[RIGHT]) midlet.ClickAd();
		board.jump();
	}

	protected final void pointerPressed(int x, int y)
	{
		if(GameUtil.ready) {
			if(state == STATE_PLAY) {
				if(page == PAGE_GAME) {
					board.press(x,y);
					if(y >= Midlet.V_Advert_H) {
						midlet.image_back_button.getWidth();
					}
				}	
			}			
		}
	}

	protected final void pointerReleased(int x, int y)
	{
		if(GameUtil.ready) {
			if(state == STATE_PLAY) {
				if(page == PAGE_GAME) {
					// Regions are tested in order: top ad band, back button at bottom right, pause
					// button at bottom left, then bottom ad band. A tap that falls in both the
					// pause button and the bottom band therefore counts as a pause tap.
					if(y < Midlet.V_Advert_H) {
						midlet.ClickAd();
						midlet.sound.stop(1);
					} else if(x > GameUtil.screenWidth-midlet.image_back_button.getWidth() && y > GameUtil.screenHeight-(2*midlet.image_Stratagem.getHeight())) {

						midlet.clearChache(2);
						page = PAGE_CONTROL;
						midlet.sound.stop(1);				

					} else if(x < pauseSprite.getWidth() && y > GameUtil.screenHeight-(2*midlet.image_Stratagem.getHeight()) && notOver) {
						// The pause button toggles play only while the game slot has focus.
						if(focus[MIDDLE]) {
							if(playing)
							{
								playing = false;
								midlet.sound.stop(1);
								midlet.showMidBillboard();
							} else {
								playing = true;
								midlet.sound.play(1);
							}
						}
					} else if(y > GameUtil.screenHeight - Midlet.V_Advert_H) {
						midlet.ClickAd();
						midlet.sound.stop(1);
					}
				}
				else
				if(page == PAGE_INTRO) {
					page = PAGE_GAME;
					midlet.sound.play(1);
				}
				else if(page == PAGE_CONTROL)
				{
					controlMode.pointerReleased(x, y);
				}
			} 
			else if(state == STATE_PAUSE) pausePanel.press();
		}
		// Runs after every release, whatever the page, state or readiness. After game over any tap
		// leads back to the control page.
		if(!notOver) {
		page = PAGE_CONTROL;
		midlet.clearChache(2);
		}
	}

	protected final void pointerDragged(int x, int y)
	{ 
	}

	protected final void hideNotify()
	{
		super.hideNotify();
		// Hiding pauses the game, and showNotify does not resume it, so the player must resume by
		// hand.
		playing = false;
		midlet.sound.stop(1);
	}
	
	protected final void showNotify()
	{
		super.showNotify();
	}

	public final void tick(int i)
	{
		score++;
		// At score 500 the period drops from 60 to 58. The timer is then rebuilt, because a
		// java.util.Timer keeps the period it was scheduled with. At the floor of 10 the rebuild
		// still happens with the same period.
		if(score % 500 == 0) {
			if(timerPeriod > 10) timerPeriod -= 2;
			
		stopTimer();
		startTimer();
		}
	}
	
	public final void refresh() {
		repaint();
		// serviceRepaints blocks until the requested paint has finished, so callers see the frame
		// drawn before it returns.
		serviceRepaints();
	}
}
