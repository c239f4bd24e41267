/*
 * Global music and sound switches, both on at start; each toggle is synchronized on the class so
 * concurrent flips are not lost.
 */
package unnamed;

public final class Flags {

    public static boolean musicOn = true;
    public static boolean soundOn = true;

    public static synchronized void toggleSound() {
        soundOn = !soundOn;
    }

    public static synchronized void toggleMusic() {
        musicOn = !musicOn;
    }
}
