import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Runs MyMidlet inside MicroEmulator's headless host in this JVM, as the README's start command
 * runs it in a window, and waits on what it shows.
 */
final class Emulator {

    /** The links the MIDlet asked the platform to open. */
    static final Vector opened = new Vector();

    /** Starts the MIDlet with the project's JAD, its ad server moved to adServer (null: where nothing answers). */
    static MyMidlet start(String adServer) throws Exception {
        if (adServer == null) {
            ServerSocket unused = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            adServer = "http://localhost:" + unused.getLocalPort() + "/ad.txt";
            unused.close();
        }
        String jad = "target/test.jad";
        FileWriter out = new FileWriter(jad);
        out.write(new String(Files.readAllBytes(Paths.get("MyMidlet.jad")), "UTF-8")
                .replaceAll("Ad-Server: .*", "Ad-Server: " + adServer));
        out.close();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                String prefix = "MIDlet requests that the device handle the following URL: ";
                if (text != null && text.startsWith(prefix)) {
                    opened.addElement(text.substring(prefix.length()));
                }
            }
        });
        Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system",
                "--propertiesjad", jad, "MyMidlet"});
        MyMidlet midlet = (MyMidlet) MIDletBridge.getCurrentMIDlet();
        waitFor(midlet, MainMenuCanvas.class);
        return midlet;
    }

    static boolean ended(MyMidlet midlet) {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    static Displayable current(MyMidlet midlet) {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits up to 10 s for a screen of the given class to be current. */
    static Displayable waitFor(MyMidlet midlet, Class screen) throws InterruptedException {
        for (int i = 0; i < 200 && !screen.isInstance(current(midlet)); i++) {
            Thread.sleep(50);
        }
        if (!screen.isInstance(current(midlet))) {
            throw new AssertionError("expected " + screen.getName() + ", showing " + current(midlet));
        }
        return current(midlet);
    }

    /** Waits up to 1 s for the platform to be asked to open a link, and returns it. */
    static String nextOpened() throws InterruptedException {
        for (int i = 0; i < 20 && opened.isEmpty(); i++) {
            Thread.sleep(50);
        }
        if (opened.isEmpty()) {
            return null;
        }
        String url = (String) opened.elementAt(0);
        opened.removeElementAt(0);
        return url;
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        Field field = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
