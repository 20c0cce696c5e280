import java.util.Vector;

/**
 * Fetches an ad on a thread of its own through SplashCanvas.load and hands it to the listener.
 */
final class AdLoader implements Runnable {

    /** The request's query, from the last AdLoader made: app code, size and package. */
    static String query = "";
    /** Whether the last fetch brought an ad, which the menu's Exit then shows full-screen. */
    static boolean loaded;
    private static Object fetching = new Object();

    private MyMidlet midlet;
    private AdListener listener;

    public AdLoader(final MyMidlet midlet, final String code, final int width, final int height, final String packagePath, final AdListener listener) {
        super();
        this.midlet = midlet;
        this.listener = listener;
        query = "code=" + code + "&width=" + width + "&height=" + height + "&package=" + packagePath;
    }

    final void load() {
        new Thread(this).start();
    }

    public final void run() {
        // SplashCanvas is shared, so one fetch runs at a time.
        synchronized (fetching) {
            Vector ad = SplashCanvas.load(this.midlet);
            loaded = ad != null;
            this.listener.onAdsReceived(ad);
        }
    }
}
