import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The loading screen shown first. A TickTask fills the bar, and a full bar hands over to the menu.
 */
final class SplashCanvas2 extends Canvas {

    /** The app's code and package, sent with each ad request. */
    static String buildCode = "1.0";
    static String packagePath = "MyMidlet";

    int elapsedTicks;
    int loadProgress;
    private MyMidlet midlet;
    private Timer timer = new Timer();

    public SplashCanvas2(final MyMidlet midlet) {
        super();
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.timer.schedule(new TickTask(this), 200L, 200L);
    }

    final void requestRedraw() {
        this.repaint();
        if (this.loadProgress == 10) {
            this.timer.cancel();
            this.midlet.showMenu();
        }
    }

    public final void paint(Graphics g) {
        int w = this.getWidth();
        int h = this.getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        g.setColor(0x000000);
        g.drawString("Loading...", w / 2, h / 2 - 20, Graphics.HCENTER | Graphics.TOP);
        g.drawRect(20, h / 2, w - 40, 10);
        g.setColor(0x0000FF);
        g.fillRect(21, h / 2 + 1, (w - 41) * this.loadProgress / 10, 9);
    }
}
