/*
 * Shows the two-item menu and acts on the choice. paint fills the screen white and draws Play and
 * Exit 40 px apart from y 120, with the highlight colour behind the selected item. keyPressed
 * flips the selection or, on fire, either starts the game screen or turns to the full-screen ad.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The menu: Play and Exit, chosen with up/down (2/8) and taken with fire (5).
 */
final class MainMenuCanvas extends Canvas {

    private static String[] items = new String[]{"Play", "Exit"};
    private MyMidlet midlet;
    private int selected = 0;
    private Command openAd = new Command("OK", Command.OK, 1);
    private Command closeAd = new Command("Exit", Command.EXIT, 1);

    public MainMenuCanvas(final MyMidlet midlet) {
        super();
        this.midlet = midlet;
        this.setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        int w = this.getWidth();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, this.getHeight());
        for (int i = 0; i < items.length; i++) {
            int y = 120 + i * 40;
            if (i == this.selected) {
                g.setColor(DisplayUtil.highlight);
                g.fillRect(60, y - 5, w - 120, 30);
            }
            g.setColor(0x000000);
            g.drawString(items[i], w / 2, y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void keyPressed(int keyCode) {
        // The digits 2, 8 and 5 are matched by their key codes alone, so getGameAction is
        // consulted only for other keys.
        int action = keyCode == '2' || keyCode == '8' || keyCode == '5' ? 0 : this.getGameAction(keyCode);
        if (keyCode == '2' || action == UP || keyCode == '8' || action == DOWN) {
            // With two items, up and down both toggle: 0 becomes 1 and 1 becomes 0.
            this.selected = 1 - this.selected;
        } else if (keyCode == '5' || action == FIRE) {
            if (this.selected == 0) {
                this.play();
            } else {
                this.exit();
            }
        }
        this.repaint();
    }

    private void play() {
        // The game is reset and its timer started before it becomes current.
        this.midlet.gameScreen.resetGame();
        this.midlet.gameScreen.startTimer();
        Display.getDisplay(this.midlet).setCurrent(this.midlet.gameScreen);
    }

    /**
     * Shows the last loaded ad full-screen, playing its frames, or ends the MIDlet when none loaded.
     */
    private void exit() {
        if (!AdLoader.loaded) {
            this.midlet.exit();
            return;
        }
        SplashCanvas ad = SplashCanvas.getInstance();
        // Both flags are raised before the screen is shown and its thread started. The ad canvas
        // handles its own OK and Exit commands.
        SplashCanvas.idle = true;
        SplashCanvas.loading = true;
        ad.addCommand(this.openAd);
        ad.addCommand(this.closeAd);
        ad.setCommandListener(ad);
        Display.getDisplay(this.midlet).setCurrent(ad);
        new Thread(ad).start();
    }
}
