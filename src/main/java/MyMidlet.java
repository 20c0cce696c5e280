/*
 * Starts the application by showing a splash canvas, then builds the image bank and the game and
 * menu canvases. Later it switches to the menu, opens URLs through the platform and exits.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MyMidlet extends MIDlet {

	private String defaultUrl = "";
	public Display display;
	BalloonCanvas gameScreen;
	private MainMenuCanvas menuScreen;
	private SplashCanvas2 timerScreen;
	String homeUrl, lastUrl;
	public long score = 0;
	public int ActiveCanvas = 0, count1 = 0;
	

	public MyMidlet() {
	
		display = Display.getDisplay(this);
		timerScreen = new SplashCanvas2(this);
	}
	
	public void startApp() {
		// The splash becomes current before ImageBank and the canvases are constructed.
		Display.getDisplay(this).setCurrent(timerScreen);
		new ImageBank();
		gameScreen = new BalloonCanvas(this);
		menuScreen = new MainMenuCanvas(this);
		
	}
	final void showMenu() {
		Display.getDisplay(this).setCurrent(menuScreen);
	}

	public void pauseApp() {
	}

	public void iOpenUrl(String url) {
		// Empty or non-http URLs fall back to defaultUrl, and a failing platformRequest is
		// ignored.
		if (url.length() == 0 || !url.startsWith("http")) {
			url = defaultUrl;
		}
		try {
			System.out.println("iOpenUrl " + url);
			platformRequest(url);
		} catch (Exception e) {
			return;
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	final void exit() {
		// destroyApp is called first so its cleanup runs before the MIDlet reports itself
		// destroyed.
		destroyApp(false);
		notifyDestroyed();
	}

	
}
