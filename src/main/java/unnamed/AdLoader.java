/*
 * Loads one ad on its own thread and reports the outcome to an AdListener. startLoading starts
 * run(), which loops while loading. The first fetch POSTs to AdConfig.adUrl and splits the
 * newline-separated reply into fields for parseAd; an image ad then needs a second fetch for the
 * picture. Success fires the tracking URLs and calls the listener's received callback, while
 * failure calls its failed callback; each of those paths clears loading, which ends the loop.
 * performAction later acts on the target in field 2 by opening a web page, dialling or sending an
 * SMS.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class AdLoader implements Runnable {
    /**
     * Set only when field 2 holds a click target, independent of whether the ad itself loads.
     */
    public boolean adReady = false;
    private Image adImage;
    private Thread loaderThread;
    /**
     * Set by the caller in startLoading and cleared on the loader thread; volatile so the run loop
     * sees each change.
     */
    private volatile boolean loading = false;
    private String adType;
    private String actionType;
    /**
     * Static, so a context value received from the server is sent back on every later ad request
     * by any instance.
     */
    private static String vservContext;
    private String[] adFields;
    private Object listener;
    private volatile boolean fetchPending = false;
    private volatile boolean imageFetchPending = false;

    public AdLoader(Object listener) {
        this.listener = listener;
    }

    public final String getAdType() {
        return adType;
    }

    /**
     * Field 0 names the type. For "image" with a non-empty field 1 it sets imageFetchPending and
     * returns with loading still true, so run() makes the second fetch. "text" needs a non-empty
     * field 1 and succeeds at once. An empty or unknown type, or a missing field 1, reports
     * failure.
     */
    private void parseAd() {
        if (adFields[2] != null
                && adFields[2].trim().length() != 0) {
            adReady = true;
            // Prefixes are tested in this order; a target matching none leaves actionType as it
            // was, so performAction does nothing for it.
            if (adFields[2].startsWith("http://"))
                actionType = "wap";
            else if (adFields[2].startsWith("tel:") || adFields[2].startsWith("wtai://wp/mc;"))
                actionType = "voice call";
            else if (adFields[2].startsWith("sms:")
                    || adFields[2].startsWith("smsto:"))
                actionType = "sms";
        }
        if (adFields[0] != null
                && adFields[0].trim().length() != 0) {
            if (adFields[0].equals("image")) {
                if (adFields[1] != null && adFields[1].trim().length() != 0) {
                    adType = "image";
                    imageFetchPending = true;
                    return;
                }
            } else if (adFields[0].equals("text")) {
                if (adFields[1] == null || adFields[1].trim().length() == 0) {
                    notifyFailed();
                    return;
                }
                adType = "text";
                // Tracking requests run synchronously on the loader thread before the listener
                // hears of success.
                fireTrackingUrls();
                ((AdListener) listener).vservAdReceived(this);
                // Clearing loading ends the run loop, since no image fetch follows.
                loading = false;
                return;
            }
        }
        notifyFailed();
    }

    /**
     * Flags are reset before the thread starts so the first loop pass makes the ad request and no
     * stale image fetch runs.
     */
    public final void startLoading() {
        loading = true;
        adReady = false;
        imageFetchPending = false;
        fetchPending = true;
        loaderThread = new Thread(this);
        loaderThread.start();
    }

    private void notifyFailed() {
        ((AdListener) listener).vservAdFailed(this);
        loading = false;
    }

    /**
     * Type 0 is the ad request, 1 the image download, and 2 a tracking hit whose body is never
     * read and whose errors are never reported.
     */
    private void fetch(String url, int type) {
        HttpConnection hc = null;
        InputStream in = null;
        OutputStream out = null;
        String baseUrl = "";
        String params = "";
        if (type == 0) {
            // Splits at the first "?". For example, "a?b=1" opens "a?" plus AdConfig.appId and
            // POSTs "b=1". A URL without "?" throws here, and the catch reports failure.
            baseUrl = url.substring(0, url.indexOf("?"));
            baseUrl += "?" + AdConfig.appId;
            params = url.substring(url.indexOf("?") + 1);
        }
        try {
            // Loops only to follow redirects; every other response leaves through break.
            while (true) {
                if (type == 0)
                    hc = (HttpConnection) Connector.open(baseUrl, Connector.READ_WRITE);
                else
                    hc = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
                if (type == 0) {
                    if (vservContext != null && vservContext.trim().length() != 0)
                        hc.setRequestProperty("X-VSERV-CONTEXT", vservContext);
                    hc.setRequestMethod(HttpConnection.POST);
                    hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    hc.setRequestProperty("Content-length", "" + params.getBytes().length);
                    out = hc.openOutputStream();
                    out.write(params.getBytes());
                }
                int rc = hc.getResponseCode();
                if (rc == HttpConnection.HTTP_TEMP_REDIRECT || rc == HttpConnection.HTTP_MOVED_TEMP || rc == HttpConnection.HTTP_MOVED_PERM) {
                    // The Location header replaces both URLs, so the next pass opens it directly
                    // and a type 0 request re-posts the same body without re-adding appId.
                    url = baseUrl = hc.getHeaderField("location");
                    if (out != null) out.close();
                    out = null;
                    hc.close();
                } else {
                    // Tracking hits stop as soon as a status arrives; a non-200 ad or image
                    // response reports failure.
                    if (rc != HttpConnection.HTTP_OK || type == 2) {
                        if (type != 2) notifyFailed();
                        break;
                    } else {
                        if (type == 0) {
                            if (hc.getHeaderField("X-VSERV-CONTEXT") != null)
                                vservContext = hc.getHeaderField("X-VSERV-CONTEXT");
                        }
                    }
                    in = hc.openInputStream();
                    byte[] rawData = readAll(in);
                    if (type == 0) {
                        String rawString = new String(rawData);
                        if (rawString.trim().length() == 0) {
                            notifyFailed();
                        } else {
                            adFields = null;
                            // Lines are trimmed by split, so field tests see no stray spaces or
                            // carriage returns.
                            adFields = split(rawString, "\n");
                            parseAd();
                        }
                    } else if (type == 1) {
                        adImage = null;
                        // Undecodable data makes createImage throw, which the catch turns into
                        // failure.
                        adImage = Image.createImage(rawData, 0, rawData.length);
                        fireTrackingUrls();
                        ((AdListener) listener).vservAdReceived(this);
                        loading = false;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            if (type != 2) notifyFailed();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
                if (hc != null) hc.close();
                // Runs after every request, redirects excluded, to reclaim the buffers.
                System.gc();
            } catch (Exception e) {
                if (type != 2) notifyFailed();
            }
        }
    }

    /**
     * A null actionType makes the first equals throw, and the empty catch turns the call into a
     * no-op.
     */
    public final void performAction() {
        try {
            if (actionType.equals("voice call")) {
                if (adFields[2] == null || adFields[2].trim().length() == 0) return;
                // "tel:" targets use the text after the last ':'; the other call form uses the
                // text after the last ';'.
                if (adFields[2].startsWith("tel:"))
                    dialNumber(adFields[2].substring(adFields[2].lastIndexOf(':') + 1));
                else if (adFields[2].startsWith("wtai://wp/mc;"))
                    dialNumber(adFields[2].substring(adFields[2].lastIndexOf(';') + 1));
            } else if (actionType.equals("sms")) {
                if (adFields[2] == null || adFields[2].trim().length() == 0) return;
                // For "sms:12345?body=hi" the text is "hi", taken after the last '=', and the
                // number is "12345", taken between the last ':' and the last '?'; note sendSms
                // takes the text first.
                sendSms(adFields[2].substring(adFields[2].lastIndexOf('=') + 1),
                        adFields[2].substring(adFields[2].lastIndexOf(':') + 1, adFields[2].lastIndexOf('?')));
            } else if (actionType.equals("wap")) {
                if (adFields[2] == null || adFields[2].trim().length() == 0) return;
                openUrl(adFields[2].trim());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads in 1024-byte chunks until end of stream and returns everything gathered.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk, 0, chunk.length)) != -1)
            buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    /**
     * Splits on every occurrence and trims each piece; "a, b," with "," gives "a", "b" and "".
     * Input without the separator yields a single element, and the result is never null.
     */
    private static String[] split(String original, String separator) {
        Vector nodes = new Vector();
        String sep = separator;
        int index = original.indexOf(sep);
        while (index >= 0) {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index + sep.length());
            index = original.indexOf(sep);
        }
        nodes.addElement(original);
        String[] result = new String[nodes.size()];
        if (nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); i++) {
                result[i] = ((String) nodes.elementAt(i)).trim();
            }
        }
        return result;
    }

    /**
     * Hits field 7 once, then each comma-separated URL in field 8, one after another; any
     * exception quietly ends the remaining hits.
     */
    private void fireTrackingUrls() {
        try {
            if (adFields[7] != null && adFields[7].trim().length() != 0)
                fetch(adFields[7].trim(), 2);
            if (adFields[8] != null && adFields[8].trim().length() != 0) {
                String[] trackingUrls = split(adFields[8].trim(), ",");
                if (trackingUrls == null) return;
                for (int i = 0; i < trackingUrls.length; i++)
                    fetch(trackingUrls[i].trim(), 2);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * A true result from platformRequest means the platform needs the MIDlet to exit before
     * handling the request, so the display is cleared and the MIDlet destroyed.
     */
    private static void dialNumber(String number) {
        try {
            boolean requested = AdConfig.midlet.platformRequest("tel:" + number);
            if (requested) {
                Display.getDisplay(AdConfig.midlet).setCurrent(null);
                AdConfig.midlet.notifyDestroyed();
            }
        } catch (Exception e) {
        }
    }

    private static void openUrl(String url) {
        try {
            boolean requested = false;
            // Same exit rule as dialNumber when the request is accepted.
            requested = AdConfig.midlet.platformRequest(url + "");
            if (requested) AdConfig.midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }

    private static void sendSms(String text, String number) {
        String addr = "sms://" + number;
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open(addr);
            TextMessage message = (TextMessage) conn.newMessage("text");
            message.setPayloadText(text);
            conn.send(message);
        } catch (Exception e) {
        } finally {
            try {
                if (conn != null) conn.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * adType stays null until an ad is received, so call this only after the received callback;
     * text ads return trimmed field 4.
     */
    public final Object getAdContent() {
        if (adType.equals("image"))
            return adImage;
        else
            return adFields[4].trim();
    }

    /**
     * Spins while loading, running each pending fetch once and clearing its flag afterwards; the
     * image URL comes from field 1.
     */
    public final void run() {
        try {
            while (loading) {
                if (fetchPending) {
                    fetch(AdConfig.adUrl, 0);
                    fetchPending = false;
                }
                if (imageFetchPending) {
                    fetch(adFields[1].trim(), 1);
                    imageFetchPending = false;
                }
            }
        } catch (Exception e) {
            notifyFailed();
        }
    }
}
