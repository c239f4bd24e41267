/*
 * Plays the game's music and sound effects through the mobile media API. The constructor creates a
 * Player for each sound from the packaged resources and prefetches it. After that, play and stop
 * pick a player by an integer id. The players are made once and reused, so play starts the same
 * player again instead of building a new one.
 */
package unnamed;

import com.syvivio.mainclass.Midlet;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Sound ids are 1 music, 3 goodie, 4 enemy hit, 5 scratch, 6 coins and 7 collide; any other id
 * does nothing.
 */
public final class SoundPlayer
{
    /**
     * Built in the constructor with a loop count of -1, so once started it keeps repeating until
     * stop(1).
     */
    private Player music;
    private Player goodieSound;
    private Player enemyHitSound;
    private Player scratchSound;
    private Player coinsSound;
    private Player collideSound;

    public SoundPlayer(Midlet midlet)
    {
        try
        {
            // The second argument gives the content type: MIDI for the music and WAV for every
            // effect. The streams are read from the application's own resources.
            this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/music.mid"), "audio/midi");
            this.goodieSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/goodie.wav"), "audio/x-wav");
            this.enemyHitSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/enemyhit.wav"), "audio/x-wav");
            this.scratchSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/scratch.wav"), "audio/x-wav");
            this.coinsSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/coins.wav"), "audio/x-wav");
            this.collideSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/collide.wav"), "audio/x-wav");
        }
        catch (IOException e) {}
        catch (MediaException e) {}

        // The prefetches share one try block, so a MediaException from one of them skips the calls
        // after it. The skipped players then get their resources on their first start instead.
        try
        {
            // Prefetching every player here acquires its resources up front, so a later start has
            // less delay.
            this.music.prefetch();
            this.enemyHitSound.prefetch();
            this.scratchSound.prefetch();
            this.goodieSound.prefetch();
            this.coinsSound.prefetch();
            this.collideSound.prefetch();
        }
        catch (MediaException e) {}

        // The music repeats indefinitely. setLoopCount must come before start, since it throws
        // IllegalStateException on a started player.
        this.music.setLoopCount(-1);
    }

    /**
     * The ids follow the same mapping as stop. Unknown ids, or any id while soundOn is false,
     * leave every player as it was.
     */
    public final void play(int id)
    {
        // Only playing is gated by soundOn. stop ignores the flag, so sounds can still be
        // stopped after sound is turned off. The music also needs musicOn.
        if (Flags.soundOn)
        {
            // With musicOn false, id 1 matches none of the later branches either, so the call
            // plays nothing.
            if (id == 1 && Flags.musicOn)
            {
                try
                {
                    this.music.start();
                }
                catch (MediaException e)
                {
                    // A failed start is dropped and the sound simply does not play.
                    return;
                }
            }
            else if (id == 4)
            {
                try
                {
                    // Player.start resumes from where an earlier stop left off. A clip that has
                    // already played to its end starts again from the beginning.
                    this.enemyHitSound.start();
                }
                catch (MediaException e)
                {
                    return;
                }
            }
            else if (id == 3)
            {
                try
                {
                    this.goodieSound.start();
                }
                catch (MediaException e)
                {
                    return;
                }
            }
            else if (id == 5)
            {
                try
                {
                    this.scratchSound.start();
                }
                catch (MediaException e)
                {
                    return;
                }
            }
            else if (id == 6)
            {
                try
                {
                    this.coinsSound.start();
                }
                catch (MediaException e)
                {
                    return;
                }
            }

            else if (id == 7)
            {
                try
                {
                    this.collideSound.start();
                }
                catch (MediaException e)
                {
                    return;
                }
            }
        }
    }

    /**
     * Nothing here checks soundOn or musicOn. Passing an id outside the list does nothing.
     */
    public final void stop(int id)
    {
        // stop pauses at the current media time instead of rewinding.
        if (id == 1)
        {
            try
            {
                // A stopped player keeps its media time, so a later play(1) continues the music
                // instead of restarting it.
                this.music.stop();
            }
            catch (MediaException e)
            {
                return;
            }
        }
        else if (id == 4)
        {
            try
            {
                this.enemyHitSound.stop();
            }
            catch (MediaException e)
            {
                return;
            }
        }
        else if (id == 3)
        {
            try
            {
                this.goodieSound.stop();
            }
            catch (MediaException e)
            {
                return;
            }
        }
        else if (id == 5)
        {
            try
            {
                this.scratchSound.stop();
            }
            catch (MediaException e)
            {
                return;
            }
        }
        else if (id == 6)
        {
            try
            {
                this.coinsSound.stop();
            }
            catch (MediaException e)
            {
                return;
            }
        }

        else if (id == 7)
        {
            try
            {
                // By the media API, calling stop on a player that is not started is ignored, so
                // stopping an idle effect is harmless.
                this.collideSound.stop();
            }
            catch (MediaException e)
            {
                return;
            }
        }
    }
}
