package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The advert settings: the MIDlet that performs an advert's action, and the app id and advert URL
 * that the Midlet reads from its app properties Ad-App-Id and Ad-Url.
 */
public final class AdConfig {
    public static MIDlet midlet;
    public static String appId;
    public static String adUrl;
}
