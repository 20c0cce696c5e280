import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The level's moving target, 40x40, which BalloonCanvas bounces around the play area.
 */
final class BalloonSprite {

    Sprite sprite;
    int posX;
    int posY;
    int velocityX = 1;
    int velocityY = 1;

    public BalloonSprite(final BalloonCanvas owner, final int levelIndex) {
        super();
        this.sprite = new Sprite(Image.createImage(ImageBank.targetImage, levelIndex * 40, 0, 40, 40, Sprite.TRANS_NONE));
        this.posX = 24 + levelIndex * 15;
        this.posY = 60;
    }
}
