import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A 15x18 framed sprite. When tracksView is set, it stays at a fixed offset from targetSprite.
 */
public final class FrameSprite  {

    private Sprite sprite;

    private int x;
    private int y;
    private int frame = 0;
    private int offsetX;
    private int offsetY;
    boolean tracksView;

    /**
     * serial numbers every sprite ever created. slots holds the serials of tracked sprites, at
     * most four after each constructor.
     */
    static int serial;
    private static int[] slots = new int[5];
    static int slotCount;
    static int totalCreated;
    static int counter;
    private BalloonCanvas game;

    public FrameSprite(
            final BalloonCanvas game,
            final int x,
            final int y,
            final int picnum,
            final boolean tracksView) {
        super();
        this.game = game;
        this.x = x;
        this.y = y;
        this.frame = picnum;
        this.tracksView = tracksView;
        if (this.tracksView) {
            slots[slotCount] = serial;
            slotCount++;
            totalCreated++;
            // Each tracked sprite adds 2 to retryCount.
            game.retryCount += 2;

        }
        // serial advances for every sprite, tracked or not.
        serial++;
        evictOldest();

        // The offset is captured at creation, and draw() keeps this distance from targetSprite.
        offsetX = game.targetSprite.posX - this.x;
        offsetY = game.targetSprite.posY -this.y;

        sprite = new Sprite(ImageBank.pictkariImage, 15, 18);

    }

    /**
     * Keeps at most four tracked entries, clearing the oldest one from the game.
     */
    private void evictOldest() {
        if (slotCount == 5) {
            int slot = slots[0];
            // The oldest serial is used as an index into poppedBalloons, so serials must stay
            // within that array.
            game.poppedBalloons[slot] = null;
            int i = 0;
            while (i < 4) {
                slots[i] = slots[i + 1];
                i++;
            }
            slots[4] = serial;
            slotCount = 4;
        }
    }

    public final void draw(final Graphics graphics) {
        sprite.setRefPixelPosition(x, y);
        sprite.setFrame(frame);
        sprite.paint(graphics);
        // The position is moved after painting, so following targetSprite shows on the next frame.
        if (tracksView) {
            x = game.targetSprite.posX - offsetX;
            y = game.targetSprite.posY - offsetY;

        }
    }
}
