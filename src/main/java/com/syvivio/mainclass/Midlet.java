package com.syvivio.mainclass;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdConfig;
import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.GameTask;
import unnamed.GameUtil;
import unnamed.SoundPlayer;

/**
 * The one MIDlet: it builds the menu (Stage), the three games and the wait and orientation screen
 * (GameCanvas2), and keeps the fonts, shared images, sound and adverts they use. Present is the
 * screen shown: 1 the menu, 2 Jumper, 3 Racer, 4 GameCanvas2, 5 Tower.
 */
public final class Midlet extends MIDlet implements AdListener {
    public static int V_Advert_H;
    public static int V_ADVERT_SPACE = 2;
    public static int Present = 1;
    public Font fontBoldS;
    public Font fontBoldM;
    public Font fontBoldL;
    public Image orientation;
    public Image image_back_button;
    public Image adOnFocus;
    public Image image_Stratagem;
    public SoundPlayer sound;
    public Stage stage;
    public GameScene gameScene;
    public GameScreen gameScreen;
    public GameCanvas gameCanvas;
    public GameCanvas2 gameCanvas2;
    public AdLoader adLoader;
    // The received advert, an Image or a String; null while there is none.
    private Object adContent;
    private Timer timer;

    protected void startApp() {
        if (timer != null) {
            return;
        }
        AdConfig.midlet = this;
        AdConfig.appId = getAppProperty("Ad-App-Id");
        AdConfig.adUrl = getAppProperty("Ad-Url");
        fontBoldS = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fontBoldM = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fontBoldL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        sound = new SoundPlayer(this);
        // GameCanvas2 sets V_Advert_H, which the strip below and the games need.
        gameCanvas2 = new GameCanvas2(this);
        try {
            orientation = Image.createImage("/images/essentials/orientation.png");
            image_back_button = Image.createImage("/images/essentials/back.png");
            adOnFocus = Image.createImage("/images/essentials/adfocus.png");
            image_Stratagem = GameUtil.scaleImage(Image.createImage("/images/essentials/stratagem.png"),
                    GameUtil.screenWidth, V_Advert_H);
        } catch (IOException e) {
            e.printStackTrace();
        }
        stage = new Stage(this);
        gameScene = new GameScene(this);
        gameScreen = new GameScreen(this);
        gameCanvas = new GameCanvas(this);
        GameUtil.ready = true;
        adLoader = new AdLoader(this);
        adLoader.startLoading();
        timer = new Timer();
        timer.schedule(new GameTask(this, stage, gameScene, gameScreen), 100, 100);
        show(1);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        timer.cancel();
        stage.stopTimer();
        gameScene.stopTimer();
        gameScreen.stopTimer();
        gameCanvas.stopTimer();
    }

    /** Shows "Please Wait.." while a thread loads the game, which RepaintTask then shows. */
    public void play(final int present) {
        GameUtil.waiting = true;
        gameCanvas2.start(present);
        new Thread() {
            public void run() {
                if (present == 2) {
                    gameScene.loadResources();
                } else if (present == 3) {
                    gameScreen.loadAssets();
                } else if (present == 5) {
                    gameCanvas.loadResources();
                }
                GameUtil.waiting = false;
            }
        }.start();
    }

    public void show(int present) {
        gameCanvas2.stop(present);
        Canvas screen = stage;
        if (present == 2) {
            screen = gameScene;
        } else if (present == 3) {
            screen = gameScreen;
        } else if (present == 5) {
            screen = gameCanvas;
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    /** Leaves the game at Present for the menu; its images go only once the menu shows. */
    public void clearChache(int level) {
        final int present = Present;
        if (present == 2) {
            gameScene.stopTimer();
        } else if (present == 3) {
            gameScreen.stopTimer();
        } else if (present == 5) {
            gameCanvas.stopTimer();
        }
        show(1);
        // The display runs this after it has put the menu in the game's place.
        Display.getDisplay(this).callSerially(new Runnable() {
            public void run() {
                if (present == 2) {
                    gameScene.unloadResources();
                } else if (present == 3) {
                    gameScreen.releaseAssets();
                } else if (present == 5) {
                    gameCanvas.releaseResources();
                }
            }
        });
    }

    /** Draws the advert in the top (place 0) or bottom (place 2) band. */
    public void ShowAd(Graphics g, int place) {
        int y = place == 0 ? 0 : GameUtil.screenHeight - V_Advert_H;
        if (adContent instanceof Image) {
            g.drawImage((Image) adContent, 0, y, Graphics.LEFT | Graphics.TOP);
        } else if (adContent != null) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, y, GameUtil.screenWidth, V_Advert_H);
            g.setColor(0);
            g.setFont(fontBoldS);
            g.drawString((String) adContent, GameUtil.screenWidth / 2,
                    y + (V_Advert_H - fontBoldS.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public void ClickAd() {
        if (adLoader.adReady) {
            adLoader.performAction();
        }
    }

    /** Shows the advert over the current screen, then asks for the next one. */
    public void showMidBillboard() {
        if (adContent != null) {
            Alert alert = adContent instanceof Image ? new Alert("Advert", null, (Image) adContent, null)
                    : new Alert("Advert", (String) adContent, null, null);
            Display display = Display.getDisplay(this);
            display.setCurrent(alert, display.getCurrent());
        }
        adLoader.startLoading();
    }

    public void vservAdReceived(AdLoader loader) {
        Object content = loader.getAdContent();
        if (content instanceof Image) {
            content = GameUtil.scaleImage((Image) content, GameUtil.screenWidth, V_Advert_H);
        }
        adContent = content;
    }

    public void vservAdFailed(AdLoader loader) {
        adContent = null;
    }
}
