import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The images the screens share, loaded once from the resources.
 */
final class ImageBank {

    static Image innerBase;
    static Image innerBackground;
    static Image pausedImage;
    static Image pausedGameImage;
    /** The left arrow's two blink frames, then the right arrow's. */
    static Image[] scrollImages = new Image[4];
    static Image gunImage;
    /** Landed darts: frames of 15x18, one per colour 0 to 6. */
    static Image pictkariImage;
    /** Balloons and darts: frames of 20x28, one per colour 0 to 6. */
    static Image balloonImage;
    /** Each colour of balloonImage as an image of its own, for the flying dart. */
    static Image[] dartImages = new Image[7];
    /** The moving targets: frames of 40x40, one per level 0 to 9. */
    static Image targetImage;
    /** The picture of a level not passed or out of time. */
    static Image falseImage;
    /** The level select's picture of the chosen level. */
    static Image levelImage;
    /** The picture of the level just passed. */
    static Image levelTargetImage;

    public ImageBank() {
        try {
            innerBase = Image.createImage("/innerbase.png");
            innerBackground = Image.createImage("/innerbackground.png");
            pausedImage = Image.createImage("/paused.png");
            pausedGameImage = Image.createImage("/pausedgame.png");
            for (int i = 0; i < 4; i++) {
                scrollImages[i] = Image.createImage("/Scroll/" + (i + 1) + ".png");
            }
            gunImage = Image.createImage("/gun.png");
            pictkariImage = Image.createImage("/pictkari.png");
            balloonImage = Image.createImage("/balloon.png");
            for (int i = 0; i < 7; i++) {
                dartImages[i] = Image.createImage(balloonImage, i * 20, 0, 20, 28, Sprite.TRANS_NONE);
            }
            targetImage = Image.createImage("/target.png");
        } catch (IOException e) {
            System.out.println("ImageBank " + e);
        }
    }
}
