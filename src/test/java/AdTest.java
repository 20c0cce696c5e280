/*
 * Runs the MIDlet against a loopback HTTP server that serves files from stubs/adserver and records
 * each request's query. One MIDlet serves all the tests. Each fetch a test makes holds AdLoader's
 * lock, so no other AdLoader fetch runs alongside it. The tests cover load returning an ad or
 * null, a wake-up that comes before load waits, banner deliveries and selection on the game
 * screen, and the Exit ad with its commands.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The ads, fetched from the stand-in ad server's files, served on loopback by the test.
 */
public class AdTest {

    private static final String LINK = "http://localhost:8765/sponsor.html";
    private static HttpServer server;
    private static int port;
    private static String lastQuery;
    private static MyMidlet midlet;

    /**
     * port is 0 on the first call, so the system picks a free one. Later calls bind that same port
     * again, which keeps the JAD's Ad-Server address valid after a restart.
     */
    private static void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs/adserver" + exchange.getRequestURI().getPath());
            if (exchange.getRequestURI().getQuery() != null) {
                lastQuery = exchange.getRequestURI().getQuery();
            }
            // A missing or empty file is answered with 404 and no body.
            byte[] body = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @BeforeClass
    public static void startServerAndMidlet() throws Exception {
        serve();
        midlet = Emulator.start("http://localhost:" + port + "/ad.txt");
        // Polls for up to 100 x 50 ms = 5 s.
        for (int i = 0; i < 100 && !AdLoader.loaded; i++) {
            Thread.sleep(50);
        }
        assertTrue("the game screen's first ad loaded", AdLoader.loaded);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * AdLoader's private lock, read by reflection; holding it keeps other AdLoader fetches from
     * running during a test.
     */
    private static Object fetching() throws Exception {
        return Emulator.get(AdLoader.class, "fetching");
    }

    private static int loaderStatus() throws Exception {
        return ((Integer) Emulator.get(Emulator.get(SplashCanvas.getInstance(), "loader"), "status")).intValue();
    }

    @Test
    public void anAdComesBackAsItsImageAndLinkOrNullWhereNothingAnswers() throws Exception {
        synchronized (fetching()) {
            Vector ad = SplashCanvas.load(midlet);
            assertTrue(ad.elementAt(0) instanceof Image);
            assertEquals(LINK, ad.elementAt(1));
            assertEquals(0, loaderStatus());
            // lastQuery is the last query the server received, so this shows that AdLoader.query
            // comes first in the ad request.
            assertTrue(lastQuery, lastQuery.startsWith("code=1.0&width=240&height=320&package=MyMidlet"));

            // With nothing answering, load returns null and the loader's status is 1. The finally
            // block restarts the server on the same port for the later tests.
            server.stop(0);
            try {
                assertNull(SplashCanvas.load(midlet));
                assertEquals(1, loaderStatus());
            } finally {
                serve();
            }
        }
    }

    @Test
    public void loadReturnsWhenTheLoaderWakesItBeforeItWaits() throws Exception {
        // Holding SplashCanvas's lock lets the test halt both threads at the point where the wake
        // can come first. join's 5 s bound turns a lost wake-up into a failed assert instead of a
        // hang.
        Object lock = Emulator.get(SplashCanvas.class, "lock");
        Vector[] ad = new Vector[1];
        Thread caller = new Thread(() -> ad[0] = SplashCanvas.load(midlet));
        synchronized (fetching()) {
            synchronized (lock) {
                caller.start();
                // the loader has the ad and waits in wake() while load() still waits to enter its wait
                while (!(caller.getState() == Thread.State.BLOCKED && loaderAtWake())) {
                    Thread.sleep(10);
                }
            }
            caller.join(5000);
        }
        assertNotNull("load() returned the ad", ad[0]);
    }

    private static boolean loaderAtWake() {
        // A LoaderThread blocked on a monitor is taken as the loader waiting in wake.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof LoaderThread && thread.getState() == Thread.State.BLOCKED) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deliveriesFillTheTopThenTheBottomBannerAndFireOpensTheSelectedOne() throws Exception {
        midlet.showMenu();
        ((MainMenuCanvas) Emulator.waitFor(midlet, MainMenuCanvas.class)).keyPressed('5');
        BalloonCanvas game = (BalloonCanvas) Emulator.waitFor(midlet, BalloonCanvas.class);
        Image top = Image.createImage(20, 10);
        Image bottom = Image.createImage(20, 10);
        synchronized (fetching()) {
            // adCounter is set to 1 under the lock. From there the first delivery fills the top
            // banner and the second fills the bottom one.
            Emulator.set(game, "adCounter", Integer.valueOf(1));
            Vector ad = new Vector();
            ad.addElement(top);
            ad.addElement("http://localhost/top");
            game.onAdsReceived(ad);
            // The same Vector is reused, so the assertSame on the top image also shows that the
            // first delivery's image and link were taken out of it before the second delivery.
            ad.setElementAt(bottom, 0);
            ad.setElementAt("http://localhost/bottom", 1);
            game.onAdsReceived(ad);
        }
        assertSame(top, Emulator.get(BalloonCanvas.class, "topAdImage"));
        assertSame(bottom, Emulator.get(BalloonCanvas.class, "bottomAdImage"));
        Emulator.opened.removeAllElements();
        // 2 selects the top banner and 8 the bottom one; fire then opens the selected banner's
        // link.
        game.keyPressed('2');
        game.keyPressed('5');
        assertEquals("http://localhost/top", Emulator.nextOpened());
        game.keyPressed('8');
        game.keyPressed('5');
        assertEquals("http://localhost/bottom", Emulator.nextOpened());
    }

    @Test
    public void exitPlaysTheAdFullScreenAndItsCommandsOpenOrCloseIt() throws Exception {
        SplashCanvas ad = exitFromTheMenu();
        Set frames = new HashSet();
        // Collects the loader's current image for up to 40 x 50 ms = 2 s, until two distinct
        // frames have shown.
        for (int i = 0; i < 40 && frames.size() < 2; i++) {
            frames.add(((Loader) Emulator.get(ad, "loader")).getImage());
            Thread.sleep(50);
        }
        assertEquals("both frames played", 2, frames.size());
        Emulator.opened.removeAllElements();
        // Fresh Command objects with the same labels and types are passed. OK opens the ad's link,
        // Exit opens nothing and leaves the MIDlet running, and both clear loading.
        ad.commandAction(new Command("OK", Command.OK, 1), ad);
        assertEquals(LINK, Emulator.nextOpened());
        assertFalse(SplashCanvas.loading);

        ad = exitFromTheMenu();
        ad.commandAction(new Command("Exit", Command.EXIT, 1), ad);
        assertFalse(SplashCanvas.loading);
        assertNull(Emulator.nextOpened());
        assertFalse(Emulator.ended(midlet));
    }

    private SplashCanvas exitFromTheMenu() throws Exception {
        synchronized (fetching()) {
            // A direct load first puts an ad into the shared SplashCanvas. Exit is then chosen by
            // setting selected to 1 and pressing fire.
            assertNotNull("an ad has loaded", SplashCanvas.load(midlet));
        }
        midlet.showMenu();
        MainMenuCanvas menu = (MainMenuCanvas) Emulator.waitFor(midlet, MainMenuCanvas.class);
        Emulator.set(menu, "selected", Integer.valueOf(1));
        menu.keyPressed('5');
        SplashCanvas ad = (SplashCanvas) Emulator.waitFor(midlet, SplashCanvas.class);
        assertTrue(SplashCanvas.loading);
        return ad;
    }
}
