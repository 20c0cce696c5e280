/*
 * Fetches one ad for SplashCanvas and keeps its frames. start hands the work to a LoaderThread.
 * load asks the server named in the JAD for the ad text and fetches each listed frame relative to
 * that address. It then makes the first frame current, appends the image and link to
 * SplashCanvas's results and wakes it. status tells a waiting caller how the fetch ended, and
 * apply switches the current image among the frames.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Fetches one ad over HTTP from the address in the JAD's Ad-Server property. The ad is text: the
 * link on the first line, then a line a frame, the image's name relative to the ad's address and
 * its delay in ms.
 */
final class Loader {

    /** The frames of the ad and their delays, played in turn by SplashCanvas. */
    static final class Steps {
        /**
         * Kept in step: frames holds each ad line's Image and delays holds its Integer delay at
         * the same index, so size() counts both.
         */
        private Vector frames = new Vector();
        private Vector delays = new Vector();

        final int size() {
            return this.frames.size();
        }

        final Object get(final int i) {
            return this.frames.elementAt(i);
        }

        final int delay(final int i) {
            return ((Integer) this.delays.elementAt(i)).intValue();
        }
    }

    Steps steps = new Steps();
    private MIDlet midlet;
    private int width;
    private int height;
    // -1 before a start, the phase while loading, 0 (3 after an alternate load) when done, else the failure
    private int status = -1;
    private Image image;
    private String url;

    public Loader(final MIDlet midlet, final int width, final int height) {
        super();
        this.midlet = midlet;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns at once; the fetch runs on a LoaderThread given this loader and the alternate flag.
     */
    final void start(final boolean alternate) {
        new LoaderThread(this, alternate).start();
    }

    static void setPhase(final Loader loader, final int phase) {
        loader.status = phase;
    }

    static void fail(final Loader loader, final int status) {
        loader.status = status;
    }

    /**
     * Needs the JAD's Ad-Server property. Without it, or when the ad names no frame, this throws
     * IOException before anything is handed to SplashCanvas.
     */
    static void load(final Loader loader, final boolean alternate) throws IOException {
        String address = loader.midlet.getAppProperty("Ad-Server");
        if (address == null) {
            throw new IOException("no Ad-Server property");
        }
        // The request carries AdLoader.query plus this loader's size, e.g.
        // ?code=1.0&width=240&height=320&package=MyMidlet&screen=240x320 for a 240x320 loader.
        String[] lines = split(new String(fetch(address + "?" + AdLoader.query + "&screen=" + loader.width + "x" + loader.height), "UTF-8"));
        // Keeps everything up to the last slash. With an address ending in /ads/ad.txt, a line
        // "f1.png 500" is fetched from /ads/f1.png and gets a 500 ms delay.
        String base = address.substring(0, address.lastIndexOf('/') + 1);
        for (int i = 1; i < lines.length; i++) {
            int space = lines[i].indexOf(' ');
            byte[] data = fetch(base + lines[i].substring(0, space));
            loader.steps.frames.addElement(Image.createImage(data, 0, data.length));
            loader.steps.delays.addElement(Integer.valueOf(lines[i].substring(space + 1).trim()));
        }
        // Checked before lines[0] is read, so an empty or all-blank reply also ends here rather
        // than in an index error.
        if (loader.steps.size() == 0) {
            throw new IOException("ad without frames");
        }
        loader.url = lines[0];
        loader.apply(loader.steps.get(0));
        // Image first, then link, the order AdListener reads them in.
        SplashCanvas.getInstance().results.addElement(loader.image);
        SplashCanvas.getInstance().results.addElement(loader.url);
        loader.status = alternate ? 3 : 0;
        SplashCanvas.wake();
    }

    private static byte[] fetch(final String address) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(address);
        try {
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.close();
        }
    }

    /** The non-blank lines of text. */
    private static String[] split(final String text) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // trim also drops the carriage return of a CRLF line, and blank lines are skipped, so
            // "a\r\n\nb" gives a and b.
            String line = text.substring(start, end).trim();
            if (line.length() > 0) {
                lines.addElement(line);
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    final int getStatus() {
        return this.status;
    }

    final Image getImage() {
        return this.image;
    }

    final String getUrl() {
        return this.url;
    }

    /**
     * The Object from Steps.get becomes the image that getImage returns until the next apply.
     */
    final void apply(final Object step) {
        this.image = (Image) step;
    }
}
