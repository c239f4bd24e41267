package unnamed;

import com.syvivio.mainclass.GameScene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * One runner and the spike coming at it: the left runner's spikes come from the right, the right
 * runner's from the left, the middle one's from either side. A spike that passes under a jump and
 * leaves the runner's third scores; one that touches the runner ends the run.
 */
public final class JumpPlayer
{
    private static final int JUMP_TICKS = 30;
    private GameScene game;
    public Sprite sprite;
    private Sprite leftSpike;
    private Sprite rightSpike;
    private Sprite spike;
    public int lane;
    public boolean active;
    public int x;
    public int y;
    public int spikeX;
    private int spikeY;
    public int direction;
    public int wait;
    public int jumpTick;

    public JumpPlayer(GameScene game)
    {
        this.game = game;
    }

    public final void load()
    {
        sprite = new Sprite(game.board.runnerImage);
        leftSpike = new Sprite(GameScene.leftSpick);
        rightSpike = new Sprite(GameScene.rightSpick);
        spike = leftSpike;
    }

    /** Puts the runner at (x, y) and its spike at (spikeX, spikeY). */
    public final void place(int x, int spikeX, int y, int spikeY)
    {
        this.x = x;
        this.y = y;
        this.spikeX = spikeX;
        this.spikeY = spikeY;
        jumpTick = 0;
        sprite.setPosition(x, y);
        spike.setPosition(spikeX, spikeY);
    }

    /** Starts a jump from the ground, while play runs. */
    public final void jump()
    {
        if (active && jumpTick == 0 && y >= 0 && GameScene.playing && GameScene.notOver)
        {
            jumpTick = JUMP_TICKS;
        }
    }

    private void newSpike()
    {
        direction = lane == 0 ? -1 : lane == 2 ? 1 : GameUtil.randomInt(0, 2) * 2 - 1;
        spike = direction < 0 ? leftSpike : rightSpike;
        // As far out as a jump pressed when the spike shows still clears: the runner is above a
        // spike's height from the jump's third tick to tick JUMP_TICKS - 3, and the spike has
        // passed it by the tick after.
        int gap = (JUMP_TICKS - 2) * step() - sprite.getWidth() - spike.getWidth();
        spikeX = direction < 0 ? x + sprite.getWidth() + gap : x - spike.getWidth() - gap;
        spikeY = game.scenery.feetY() - spike.getHeight();
        spike.setPosition(spikeX, spikeY);
        wait = GameUtil.randomInt(4 * Scenery.spawnCount, 12 * Scenery.spawnCount);
    }

    /** How far a spike moves in a tick. */
    private int step()
    {
        return sprite.getWidth() / 12 + 1;
    }

    /** One tick: a runner still outside the screen takes its place; then the jump and the spike move. */
    public final void update()
    {
        if (!active)
        {
            return;
        }
        if (y < 0)
        {
            x = game.scenery.positions[lane];
            newSpike();
        }
        if (jumpTick > 0)
        {
            jumpTick--;
        }
        // A parabola JUMP_TICKS long, three spike heights high at its top.
        int t = JUMP_TICKS - jumpTick;
        int height = jumpTick == 0 ? 0 : 12 * spike.getHeight() * t * (JUMP_TICKS - t) / (JUMP_TICKS * JUMP_TICKS);
        y = game.scenery.feetY() - sprite.getHeight() - height;
        sprite.setPosition(x, y);
        if (wait > 0)
        {
            wait--;
            return;
        }
        spikeX += direction * step();
        spike.setPosition(spikeX, spikeY);
        if (sprite.collidesWith(spike, true))
        {
            GameScene.notOver = false;
        }
        else if (direction < 0 ? spikeX + spike.getWidth() <= game.scenery.offsets[lane] : spikeX >= game.scenery.offsets[lane + 1])
        {
            game.tick(1);
            newSpike();
        }
    }

    public final void paint(Graphics g)
    {
        if (active)
        {
            sprite.paint(g);
            if (wait == 0)
            {
                spike.paint(g);
            }
        }
    }
}
