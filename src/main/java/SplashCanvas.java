/*
 * Shows a single canvas with an image supplied by a Loader, and lets the user open the loader's
 * link or dismiss the screen. load() stores the MIDlet, creates a Loader sized to the screen,
 * starts it and blocks on a shared lock until wake() sets notified. It returns the results vector
 * only when the loader's status is 0 or 3, otherwise null. paint() centres the image, stretching
 * images taller than 100 pixels to the screen, and records the bounds that pointerPressed() tests.
 * run() either repaints every 50 ms or, when idle, plays the loader's steps in a loop.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SplashCanvas extends Canvas implements Runnable,
CommandListener {
	/**
	 * Created eagerly; getInstance() only builds a new one if this is null.
	 */
	private static SplashCanvas instance = new SplashCanvas();

	/**
	 * Screen size is captured in the constructor; load() passes it to the Loader and paint()
	 * scales to it.
	 */
	private static int screenWidth;

	private static int screenHeight;

	protected static MIDlet midlet;

	private Loader loader;

	private static Object lock = new Object();

	private int pointerX;

	private int pointerY;

	private Image image;

	protected Vector results;

	private int imageWidth;

	private int imageHeight;

	private int offsetX;

	private int offsetY;

	/**
	 * Set under the lock by wake(); load() loops on it, so a wake that comes before the wait is
	 * not lost.
	 */
	private static boolean notified = false;

	/**
	 * Chooses the branch run() takes; load() resets it to false.
	 */
	static boolean idle = false;

	/**
	 * Keeps step playback going; openLink() and closeDisplay() clear it.
	 */
	static boolean loading = false;

	private int keyState;

	private SplashCanvas() {
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	public final void run() {
		if (!idle) {
			// This loop never ends; waiting on this canvas releases its monitor between repaints.
			while (true) {
				try {
					repaint();
					synchronized (this) {
						wait(50);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if (loader != null && getInstance().loader.getImage() != null) {
			// The whole step list is replayed pass after pass, and loading is checked only between
			// passes, so a pass still finishes after it is cleared.
			while (loading) {
				int topstep, i;
				topstep = loader.steps.size();
				for (i = 0; i < topstep; i++) {
					// Each step is applied, painted synchronously through serviceRepaints(), then
					// held for its own delay in milliseconds.
					loader.apply(loader.steps.get(i));
					int ms = loader.steps.delay(i);
					repaint();
					serviceRepaints();
					try {
						Thread.sleep(ms);
					} catch (Exception ignored) {
					}
				}
			}
		}
	}

	public static Vector load(MIDlet midlet) {
		try {
			SplashCanvas.midlet = midlet;
			getInstance().results = new Vector(2);
			idle = false;
			getInstance().loader = new Loader(SplashCanvas.midlet, screenWidth,
					screenHeight);
			notified = false;
			getInstance().loader.start(false);

			// block until the loader signals completion; a positive timeout limits the wait
			long tot = -1L;
			// tot is -1, so the untimed branch runs and waits, rechecking notified after every
			// wakeup.
			synchronized (lock) {
				try {
					if (tot > 0L) {
						lock.wait(tot);
					} else {
						while (!notified) {
							lock.wait();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Any other status, or an exception during setup, makes load() return null.
			if (getInstance().loader.getStatus() == 0 || getInstance().loader.getStatus() == 3) {
				return getInstance().results;
			}
		} catch (Exception e) {
		}

		return null;
	}

	static SplashCanvas getInstance() {
		if (instance == null) {
			instance = new SplashCanvas();
		}
		return instance;
	}

	public final void commandAction(Command command, Displayable displayable) {
		// OK opens the link, EXIT closes the screen, and other commands are ignored.
		if (command.getCommandType() == Command.OK) {
			openLink();
		} else if (command.getCommandType() == Command.EXIT) {
			closeDisplay();
		}
	}

	private void openLink() {
		// Clearing loading first makes run() stop playing steps.
		loading = false;
		String url = loader.getUrl();
		try {
			// A true result means the MIDlet must exit before the request is served, so it
			// destroys itself.
			if (midlet.platformRequest(url)) {
				midlet.notifyDestroyed();
			}
			clearDisplay();
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void closeDisplay() {
		loading = false;
		Display.getDisplay(midlet).setCurrent(null);
	}

	protected static void wake() {
		synchronized (lock) {
			try {
				// notified is set while the lock is still held, so load() cannot check the flag
				// between the notify and the update.
				lock.notify();
				notified = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void pointerDragged(int pointerx, int pointery) {
		pointerX = pointerx;
		pointerY = pointery;
		repaint();

	}

	public final void paint(Graphics graphics) {
		// The caller's clip is saved so it can be restored after drawing over the full screen.
		int clip[] = { graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(),
				graphics.getClipHeight() };
		graphics.setColor(0xF5F5F5);
		graphics.setClip(0, 0, getWidth(), getHeight());
		graphics.fillRect(0, 0, getWidth(), getHeight());
		if (null != getInstance().loader) {
			getInstance().image = getInstance().loader.getImage();

			if (null != getInstance().image) {
				imageWidth = getInstance().image.getWidth();
				imageHeight = getInstance().image.getHeight();

				Image image;
				if (imageHeight > 100) {
					// stretch to the screen: first the width, then the height
					int row, i, height, width, alpha, beta;
					Image smallimage = getInstance().image;

					width = smallimage.getWidth();
					height = smallimage.getHeight();
					Image bigimage = Image.createImage(screenWidth, height);
					Graphics bigcontext = bigimage.getGraphics();
					// Columns are scaled nearest-neighbour in 16.16 fixed point, with a one-pixel
					// clip for each target column. With width 120 and screenWidth 240, alpha is
					// 32768 and i starts at 16384, so columns 0 and 1 take source column 0 and
					// columns 2 and 3 take source column 1.
					alpha = (width << 16) / screenWidth;
					i = alpha / 2;
					for (row = 0; row < screenWidth; row++) {
						bigcontext.setClip(row, 0, 1, height);
						bigcontext.drawImage(smallimage, row - (i >> 16), 0,
								Graphics.LEFT | Graphics.TOP);
						i += alpha;
					}

					Image result = Image.createImage(screenWidth, screenHeight);
					Graphics context = result.getGraphics();
					// Rows are scaled the same way from the widened image, giving a result exactly
					// the size of the screen.
					beta = (height << 16) / screenHeight;
					i = beta / 2;
					for (row = 0; row < screenHeight; row++) {
						context.setClip(0, row, screenWidth, 1);
						context.drawImage(bigimage, 0, row - (i >> 16),
								Graphics.LEFT | Graphics.TOP);
						i += beta;
					}

					image = result;

					// The scaled size replaces the original so the tap test in pointerPressed()
					// matches what is drawn.
					imageWidth = image.getWidth();
					imageHeight = image.getHeight();
				} else {
					image = getInstance().image;
				}

				// The top-left corner of the centred image is kept for the tap test.
				offsetX = (screenWidth - imageWidth) / 2;
				offsetY = (screenHeight - imageHeight) / 2;

				int left;
				int top;
				left = getWidth() >> 1;
				top = getHeight() >> 1;
				graphics.drawImage(image, left, top, Graphics.HCENTER
						| Graphics.VCENTER);

			} else {
				// With a loader but no image yet, the canvas is dismissed.
				clearDisplay();
			}
		}
		graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	private static void clearDisplay() {
		Display.getDisplay(midlet).setCurrent(null);
	}

	protected final void pointerPressed(int pointerx, int pointery) {
		pointerX = pointerx;
		pointerY = pointery;
		// A tap inside the image bounds, edges included, opens the link; a tap anywhere else only
		// repaints.
		if (pointerX >= offsetX
				&& pointerX <= offsetX
				+ imageWidth
				&& pointerY >= offsetY
				&& pointerY <= offsetY
				+ imageHeight) {
			openLink();
		}

		repaint();
	}

	protected final void pointerReleased(int pointerx, int pointery) {
		pointerX = pointerx;
		pointerY = pointery;

		repaint();
	}

	protected final void keyReleased(int keyCode) {
	}

	protected final void keyPressed(int keyCode) {
		// keyState 1 means the link is selected; FIRE then opens it, otherwise closes
		switch (getGameAction(keyCode)) {
		case Canvas.LEFT:
			keyState = 2;
			break;
		case Canvas.RIGHT:
			keyState = 1;
			break;
		// keyState starts at 0, so FIRE before any RIGHT press closes the screen.
		case Canvas.FIRE:
			if (keyState == 1) {
				openLink();
			} else {
				closeDisplay();
			}
			break;
		}
		repaint();
	}

}
