import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the screens' labels. align 3 starts the text at x, 4 ends it at x, 5 centres it on x.
 * kind 1 is body text in the caller's colour, kind 2 a bold black label on the bottom bar.
 */
final class TextRenderer {

    private Font bodyFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public final void draw(final Graphics g, final String text, final int x, final int y, final int align, final int kind) {
        int anchor = Graphics.HCENTER;
        if (align == 3) {
            anchor = Graphics.LEFT;
        } else if (align == 4) {
            anchor = Graphics.RIGHT;
        }
        if (kind == 2) {
            g.setColor(0x000000);
            g.setFont(this.labelFont);
        } else {
            g.setFont(this.bodyFont);
        }
        g.drawString(text, x, y, anchor | Graphics.TOP);
    }
}
