import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A balloon in one of the rows, or a dart, in colour column (0 to 6).
 */
final class Balloon {

    int column;
    Sprite sprite;
    int width;
    int posX;
    int posY;
    int velocity;
    int moving;

    public Balloon(final BalloonCanvas owner, final int column) {
        super();
        this.column = column;
        this.width = owner.getWidth();
        this.sprite = new Sprite(ImageBank.balloonImage, 20, 28);
    }

    /**
     * Paints the balloon with its top left at (x, y). slot is its row index, 7 for the flying dart.
     */
    public final void draw(final Graphics g, final int x, final int y, final int slot) {
        if (slot == 7) {
            // The flying dart is tested against the target pixel by pixel, which MicroEmulator's
            // Sprite gets wrong past the first frame, so it paints its colour as a one-frame image.
            this.sprite.setImage(ImageBank.dartImages[this.column], 20, 28);
        } else {
            this.sprite.setFrame(this.column);
        }
        this.sprite.setRefPixelPosition(x, y);
        this.sprite.paint(g);
    }
}
