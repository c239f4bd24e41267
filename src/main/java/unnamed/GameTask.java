package unnamed;

import com.syvivio.mainclass.GameScene;
import com.syvivio.mainclass.GameScreen;
import com.syvivio.mainclass.Midlet;
import com.syvivio.mainclass.Stage;

import java.util.TimerTask;

public final class GameTask extends TimerTask
{
    private Midlet midlet;
    private Stage loop;
    private GameScene board;
    private GameScreen canvas;

    public GameTask(Midlet midlet, Stage loop, GameScene board, GameScreen canvas)
    {
        this.midlet = midlet;
        this.loop = loop;
        this.board = board;
        this.canvas = canvas;
    }

    // Starts the screen selected by Midlet.Present and stops the other two.
    public final void run()
    {
        // While gameRunning is false, every timer is left as it was and the orientation picture shows.
        if (GameUtil.gameRunning)
        {
            if (Midlet.Present == 1)
            {
                this.loop.startTimer();
                this.board.stopTimer();
                this.canvas.stopTimer();
            }
            else if (Midlet.Present == 2)
            {
                this.board.startTimer();
                this.canvas.stopTimer();
                this.loop.stopTimer();
            }
            else if (Midlet.Present == 3)
            {
                this.canvas.startTimer();
                this.loop.stopTimer();
                this.board.stopTimer();
            }
            else if (Midlet.Present == 4)
            {
                // Present 4 runs the same screen as 1. Values outside 1 to 4 change nothing.
                this.canvas.stopTimer();
                this.loop.startTimer();
                this.board.stopTimer();
            }
        }
        else if (Midlet.Present != 4)
        {
            // The screen was turned: the orientation picture shows until it is turned back.
            this.midlet.gameCanvas2.start(Midlet.Present);
        }
    }
}
