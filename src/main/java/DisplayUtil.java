import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Sizes, scaling and text wrapping for the banners and the prompt.
 */
final class DisplayUtil {

    /** The prompt shown when time is over. */
    static String messageLines = "Go opens our sponsor's link. Skip goes on to the menu.";

    /** The colour behind a selected banner. */
    static int highlight = 0xFF00FF;

    /**
     * A banner's height: one n-th of the screen.
     */
    static int fitHeight(final int screenHeight, final int n) {
        return screenHeight / n;
    }

    /**
     * Scales the image to width x height, taking the nearest source pixel.
     */
    static Image scale(final Image source, final int width, final int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Splits text into lines no wider than width, breaking between words.
     */
    static String[] wrap(final String text, final Font font, final int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.stringWidth(joined) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
