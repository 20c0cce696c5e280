/*
 * Runs a balloon dart-throwing game on a full-screen Java ME canvas as a state machine held in
 * `state`, with a Go/Skip dialog that can be drawn over any state. keyPressed moves between the
 * story, level-select, reveal, play, result and time-over states and fires darts. update moves the
 * crosshair and the flying dart and advances the balloon reveal. paint draws the current state and
 * also runs the clock, slides the gun back, bounces the target and decides the level result, so
 * the number of paint calls sets the game's pace. Two rows of 13 Balloon objects hold values that
 * shift as darts are fired, and each landed dart becomes a FrameSprite whose static count drives
 * the accuracy figure. Top and bottom banners start as bundled PNGs and are replaced by images and
 * URLs delivered to onAdsReceived by the AdLoader.
 */
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BalloonCanvas extends Canvas implements AdListener {

    // 0: rows being revealed, 1: playing, 2: story, 3: result, 4: time over, 5: level select
    private int state = 2;
    /**
     * Story text; paint draws entry 0 in blue as a heading and the rest in black, 15 pixels apart,
     * starting at textY.
     */
    private static String[] storyLines = new String[]{"Story", "Your aim is to get", "atleast 70% accuracy", "while enjoying hitting", "the balloons to hot","babes. Enjoy it with","the challenges of","doing it within  the","time limit. Here ","accuracy does matter."};        
    private MyMidlet midlet;
    private RefreshTask refreshTask;
    private TextRenderer textRenderer;

    private Timer timer;

    /**
     * Seconds left on the clock, shown as m:ss; resetGame sets it to 180 rather than this starting
     * 120.
     */
    private int timeLeft = 120;
    
    private Random random;

    /**
     * Period in milliseconds handed to Timer.schedule; drawBalloons raises it to 100, which only
     * affects timers created after that, because the period is fixed when scheduling.
     */
    private int timerPeriod = 50;

    /**
     * Toggled between 0 and 1 on each update in level select; it picks scrollImages 0 or 1 for the
     * left arrow and 2 or 3 for the right one.
     */
    private int blinkFrame = 0;
    
    private int screenHeight;

    private int screenWidth;

    /**
     * Crosshair position; update keeps x within 25..215 and y within 25..205 in steps of
     * moveSpeed. Starting from 120,135 with steps of 5, each limit is reached exactly.
     */
    private int aimX = 120;

    private int aimY = 135;

    /**
     * Copied from the crosshair on every play-state paint; update steers the flying dart toward
     * this point, so the dart aims where the crosshair was at the last paint.
     */
    private int hitX;

    private int hitY;

    private boolean levelPassed;

    /**
     * 0 means no movement, 1 right, 2 left, 3 up and 4 down; a key press sets it and releasing an
     * arrow or digit key clears it.
     */
    private int moveDirection = 0;

    private int moveSpeed = 5;

    /**
     * Current level, 0..9; it selects /SImage/(n+1).png, /Target/(n+1).png and the BalloonSprite
     * built for the level.
     */
    private int levelIndex = 0;

    /**
     * Darts thrown in this level; firing stops at 50, and reaching 50 with no dart in flight ends
     * the level.
     */
    private int shotCount = 0;

    private boolean gameOver;

    /**
     * Next slot of the left row to empty, once 24 shots have been fired.
     */
    private int leftRemoveIndex = 0;

    /**
     * Next slot of the right row to empty, once more than 24 shots have been fired.
     */
    private int rightRemoveIndex = 0;

    /**
     * Y of the first story line. keyPressed compares it with -120: the -7 key needs it at or above
     * -120, and fire needs it at or below.
     */
    private int textY = 60;
    
    int retryCount=0;

    /**
     * Next free slot in poppedBalloons; it grows by one for each landed dart.
     */
    private int poppedCount = 0;

    /**
     * Counts paints after the last dart of a level has landed. The result box appears from 20, and
     * at 50 the canvas switches to the result state.
     */
    private int endDelay = 0;

    /**
     * Shared counter: it ticks in the story state and counts paints up to 10 per clock second in
     * play; advanceSpawn clears it when play starts.
     */
    private int tickCounter = 0;

    /**
     * Starting values for the 13 slots of the left row (index 0) and the right row (index 1);
     * initRows passes each one to a new Balloon.
     */
    private int[][] balloonColumns = new int[][]{{4, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6}, {2, 1, 4, 3, 6, 5, 6, 3, 1, 6, 0, 6, 2}};

    /**
     * Loop variable of drawBalloons, kept as a field; after the loop it equals drawIndex, which
     * drawBalloons then compares with 12.
     */
    private int spawnIndex;

    /**
     * How many slots of each row drawBalloons shows; advanceSpawn raises it by one per update, up
     * to 13.
     */
    private int drawIndex;

    /**
     * The dart in flight, or null. Fire only creates one when this is null, so at most one dart
     * flies at a time.
     */
    private Balloon flyingDart;

    /**
     * Dart preview drawn near the top-left corner using frame dartType; paint drops it once more
     * than 23 shots are fired.
     */
    private Balloon loadedDart;

    /**
     * Selects which row's slot 12 supplies the next dart; it flips each time a dart lands, so the
     * rows alternate.
     */
    private boolean useSecondRow;

    /**
     * Layout origin that drawBalloons offsets every slot from; set to 80,4 whenever a level starts
     * or the game resets.
     */
    private int rowStartX = 80;

    private int rowStartY = 4;

    /**
     * Slots 0..12 of each row run along the top, down one side and along the bottom; fired slots
     * are set to null from slot 0 onward.
     */
    private Balloon[] leftRow = new Balloon[13];

    private Balloon[] rightRow = new Balloon[13];

    /**
     * One slot per landed dart, 50 in all. Sprites with tracksView false are drawn beneath the
     * target and those with tracksView true are drawn over it.
     */
    public FrameSprite[] poppedBalloons;

    /**
     * Y of the gun image; each shot adds 20, and paint takes 20 back once the dart has been drawn
     * twice.
     */
    private int bottomBarY = 290;

    private boolean paused;

    private int accuracyPercent;

    /**
     * Random value 0..5 from pickDartType; it is the frame of the loaded dart and the value pushed
     * into a row on the next shot.
     */
    private int dartType;

    /**
     * Resting height of the gun that paint returns bottomBarY to.
     */
    private int targetBottomY = bottomBarY;

    
    BalloonSprite targetSprite;

    /**
     * Makes loadTargetImage and loadFalseImage load at most once until resetGame clears it.
     */
    private boolean imagesLoaded;
    /**
     * Set when the last dart of a level has landed; it stops the clock.
     */
    private boolean levelFinished = false;
    /**
     * Banner selection made with the up and down keys outside active play; fire then opens the
     * selected banner's URL.
     */
    private boolean topAdSelected;
    private boolean bottomAdSelected;

    /**
     * Static, so banners delivered to one canvas are seen by any other canvas instance.
     */
    private static Image topAdImage;
    private static Image bottomAdImage;
    private static String topAdUrl = "";
    private static String bottomAdUrl = "";
    private AdLoader assetLoader = null; 
    /**
     * Font used to wrap and draw the dialog text and to size the bottom banner gap.
     */
    private Font font =  Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Dialog selection; the left and right keys keep exactly one of goSelected and skipSelected
     * true while the prompt shows.
     */
    private boolean goSelected = true;
    private boolean skipSelected = false;
    /**
     * When set, paint draws the dialog last so it covers every state, and fire acts on the
     * selected button.
     */
    private boolean showSkipPrompt = false;
    /**
     * DisplayUtil.messageLines wrapped once to screenWidth - 20 for the dialog.
     */
    private String[] adLines;
    /**
     * Bottom of the dialog text from the previous drawDialog call; the box height uses it before
     * it is updated, so the first box is sized from 200.
     */
    private int contentBottomY = 200;
    private int minutes;
    private int seconds;
    /**
     * Parity picks which banner the next ad delivery fills: odd for top, even for bottom.
     */
    private int adCounter =1;
    
    /**
     * Sets up the whole game inside one try block; an exception at any step silently skips every
     * step after it.
     */
    public BalloonCanvas(final MyMidlet midlet) {
        super();
        this.midlet = midlet;
        this.setFullScreenMode(true);
        try {
            this.random = new Random();
            // The canvas passes itself as the listener, so loaded ads come back through
            // onAdsReceived.
            this.assetLoader = new AdLoader(midlet,SplashCanvas2.buildCode, 240, 320, SplashCanvas2.packagePath, this);
     
            this.screenHeight = this.getHeight();
            this.screenWidth = this.getWidth();
            this.poppedBalloons = new FrameSprite[50];
            this.loadNextDart();
            this.initRows();
            this.textRenderer = new TextRenderer();

            // Both banners are scaled to screenWidth - 40 by this height, so they match in size.
            final int adHeight = DisplayUtil.fitHeight(this.screenHeight, 10);
           
        topAdImage = Image.createImage("/topadd.png");
        topAdImage=DisplayUtil.scale(topAdImage,screenWidth-40,adHeight);
        
        bottomAdImage = Image.createImage("/bottamad.png");
        bottomAdImage=DisplayUtil.scale(bottomAdImage,screenWidth-40,adHeight);

            
           adLines=DisplayUtil.wrap(DisplayUtil.messageLines, font, this.screenWidth-20);
           // Loading starts after the bundled banners are assigned, so a delivered ad is not
           // overwritten by those assignments.
           this.assetLoader.load();
            (new Thread(new MidletRefreshTask(this))).start();
        } catch (Exception e) {
        }

    }

    /**
     * Fills every slot of both rows with a fresh Balloon built from balloonColumns; resetGame
     * calls it again to restore the starting values.
     */
    private void initRows() {
        for (int column = 0; column < 13; ++column) {
           
            this.leftRow[column] = new Balloon(this, this.balloonColumns[0][column]);
            this.rightRow[column] = new Balloon(this, this.balloonColumns[1][column]);
        }

    }

    /**
     * Draws the current state, then the result check and the dialog. In play, each call also
     * snapshots the aim, moves the target, slides the gun and counts the clock.
     */
    public final void paint(Graphics g) {
        if (this.state == 2) {
            int lineY = this.textY;
            ++this.tickCounter;
          
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(ImageBank.innerBase, this.screenWidth / 2, this.screenHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(ImageBank.innerBackground, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.setColor(0xFFFFFF);
            g.fillRect(0, this.screenHeight - 10, this.screenWidth, 10);
            this.textRenderer.draw(g, "Next ", this.screenWidth - 10, this.screenHeight - 17, 4, 2);
            // Clips to the story box (x 25..225, y 40..275) so lines outside it stay hidden; the
            // clip is reset before the banners are drawn.
            g.setClip(25, 40, 200, 235);
            g.setColor(0, 0, 0);
            
            for (int line = 0; line < storyLines.length; ++line) {
                if (line == 0) {
                    g.setColor(0, 0, 255);
                } else {
                    g.setColor(0, 0, 0);
                }

                textRenderer.draw(g, storyLines[line], this.screenWidth / 2, lineY, 5, 1);
                lineY += 15;
            }
            
            g.setClip(0, 0, screenWidth, screenHeight);
            this.drawTopAd(g);
            this.drawBottomAd(g, font.getHeight() + 5);
            
        }

        
        // Level select: the left arrow shows only above level 0 and the right arrow only below
        // level 9, and both blink with blinkFrame.
        if (state == 5) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(ImageBank.innerBase, this.screenWidth / 2, this.screenHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(ImageBank.innerBackground, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(ImageBank.pausedImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            if (this.levelIndex > 0) {
                g.drawImage(ImageBank.scrollImages[this.blinkFrame], this.screenWidth / 2 - 50, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.levelIndex < 9) {
                g.drawImage(ImageBank.scrollImages[this.blinkFrame + 2], this.screenWidth / 2 + 50, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            g.drawImage(ImageBank.levelImage , this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            // The rows appear here as advanceSpawn raises drawIndex, which must reach 12 before
            // fire starts the level.
            drawBalloons(g);
            g.drawImage(ImageBank.gunImage, this.screenWidth / 2, this.bottomBarY, Graphics.VCENTER | Graphics.HCENTER);
            
            drawTopAd(g);
            drawBottomAd(g, font.getHeight() + 5);
        }

        if (this.state == 1) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            
            g.setColor(0, 0, 255);
            // Snapshot of the aim that update uses as the dart's destination.
            this.hitX = this.aimX;
            this.hitY = this.aimY;
            g.drawImage(ImageBank.innerBase, this.screenWidth / 2, this.screenHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);

            // Landed sprites that do not track the view are drawn first, so the target covers
            // them.
            for (int slot = 0; slot < 50; ++slot) {
                if (this.poppedBalloons[slot] != null && !this.poppedBalloons[slot].tracksView) {
                    this.poppedBalloons[slot].draw(g);
                }
            }

            BalloonSprite target = this.targetSprite;
            target.sprite.setRefPixelPosition(target.posX, target.posY);
            target.sprite.setFrame(0);
            target.sprite.paint(g);
            // bounce the target inside the play area
            if (target.posX < 24 && target.velocityX == -1) {
                // The target bounces with x in 24..175 and y in 25..185; for example, at posX 176
                // moving right, 176 + 40 > 215 flips velocityX to -1.
                target.posX = 24;
                target.velocityX = 1;
            } else if (target.posX + 40 > 215 && target.velocityX == 1) {
                target.velocityX = -1;
            }

            if (target.posY < 25 && target.velocityY == -1) {
                target.posY = 25;
                target.velocityY = 1;
            } else if (target.posY + 40 > 225 && target.velocityY == 1) {
                target.velocityY = -1;
            }

            // The move happens after drawing, so the next paint shows the new position.
            target.posX += target.velocityX;
            target.posY += target.velocityY;
            for(int slot = 0; slot < 50; ++slot) {
               if(this.poppedBalloons[slot] != null && this.poppedBalloons[slot].tracksView) {
                   this.poppedBalloons[slot].draw(g);
               }
            }

            // FrameSprite.counter counts paints with a dart in flight and is cleared on landing.
            // After a shot pushes the gun from 290 to 310, it returns to 290 once the dart has
            // been drawn twice.
            if (this.bottomBarY != this.targetBottomY && FrameSprite.counter >= 2) {
                this.bottomBarY -= 20;
            }

            g.setColor(0, 0, 0);
            // Crosshair lines through the aim point, with a 10x10 square drawn at the hit point.
            g.drawLine(this.aimX, 0, this.aimX, this.screenHeight);
            g.drawLine(0, this.aimY, this.screenWidth, this.aimY);
            g.setColor(0, 0, 255);
            g.fillRect(this.hitX - 5, this.hitY - 5, 10, 10);
            g.setColor(0, 0, 0);
            g.drawImage(ImageBank.innerBackground, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

            this.drawBalloons(g);
            if (this.loadedDart != null) {
                Balloon dart = this.loadedDart;
                int frame = this.dartType;
                
                dart.sprite.setRefPixelPosition(dart.width / 2 - 7, -8);
                dart.sprite.setFrame(frame);
                dart.sprite.paint(g);
            }

            if (this.flyingDart != null) {
                this.flyingDart.draw(g, this.flyingDart.posX, this.flyingDart.posY, 7);
                // Drives the gun return above; reset to 0 when the dart lands.
                ++FrameSprite.counter;
            }

            g.setColor(0, 0, 0);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawImage(ImageBank.gunImage, this.screenWidth / 2, this.bottomBarY, Graphics.VCENTER | Graphics.HCENTER);
            if (!this.paused) {
                if (this.shotCount > 0) {
                    // Integer percentage of the FrameSprite count over shots fired; for example,
                    // 35 over 50 gives 70. The shotCount > 0 check avoids dividing by zero before
                    // the first shot.
                    this.accuracyPercent = FrameSprite.totalCreated * 100 / this.shotCount;
                }

                this.textRenderer.draw(g, "" + this.accuracyPercent + "%", this.screenWidth - 30, this.screenHeight - 17, 4, 2);
                
                if(!this.levelFinished){
										// Every 10th play-state paint removes one second until the
										// level is finished; while paused this block is skipped,
										// so the clock stops.
										this.tickCounter++;
										if(this.tickCounter == 10){
												this.tickCounter = 0;
												this.timeLeft--;
										}
								}
                
                this.minutes=this.timeLeft/60;
                this.seconds=this.timeLeft % 60;
                // Pads seconds to two digits; for example, timeLeft 65 shows as 1:05.
                if(this.seconds<10){
                      this.textRenderer.draw(g,""+this.minutes+":"+"0"+this.seconds , 50, this.screenHeight - 17, 4, 2);
                    
                }else{
                    this.textRenderer.draw(g,""+this.minutes+":"+this.seconds, 50, this.screenHeight - 17, 4, 2);
                }
                
                
            }
            if (this.paused) {
                // Pause overlay with Quit and Resume labels. stopTimer runs on every paused paint,
                // but only the first call finds a timer to cancel.
                g.drawImage(ImageBank.pausedImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(ImageBank.pausedGameImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                this.textRenderer.draw(g, "Quit", this.screenWidth - 35, this.screenHeight - 17, 4, 2);
                this.textRenderer.draw(g, "Resume", 27, this.screenHeight - 17, 3, 2);
                this.drawTopAd(g);
                this.stopTimer();
            }
            // The clock running out switches to the time-over screen on the next paint.
            if (this.timeLeft == 0 ) {
                this.state = 4;
                
            }
            
            
            if (this.shotCount > 23) {
                this.loadedDart = null;
            }
             drawBottomAd(g, 0);
            
             
        }

        if (this.state == 3) {
            g.setColor(0, 0, 0);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawImage(ImageBank.innerBase, screenWidth / 2, screenHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
               
            if (this.levelPassed) {
                this.loadTargetImage();
                g.drawImage(ImageBank.levelTargetImage, this.screenWidth / 2, this.screenHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(ImageBank.innerBackground, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                this.textRenderer.draw(g, "Play Again", this.screenWidth / 2, this.screenHeight - 37, 5, 1);
                this.textRenderer.draw(g, "No ", this.screenWidth - 25, this.screenHeight - 17, 4, 2);
                this.textRenderer.draw(g, "Yes ", 30, this.screenHeight - 17, 3, 2);
            } else {
                this.loadFalseImage();
                g.drawImage(ImageBank.falseImage , this.screenWidth / 2, this.screenHeight / 2-10, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(ImageBank.innerBackground, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                this.textRenderer.draw(g, "Back ", this.screenWidth / 2, this.screenHeight - 37, 5, 1);
            }
            
            drawTopAd(g);
            drawBottomAd(g, font.getHeight() + 5);
        }

        // all shots fired and the last dart landed: show the level result
        if (shotCount == 50 && state==1 && flyingDart==null) {
            // Runs only in play once all 50 darts are thrown and none is in flight. endDelay
            // counts paints, the result box appears from 20, and the switch to the result state
            // happens at 50.
            levelFinished = true;
            endDelay = endDelay + 1;
            if (endDelay >= 20) {
                g.drawImage(ImageBank.pausedImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0, 0, 0);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // The pass threshold is 35 against 50 shots, that is 70 percent; levelPassed is
                // set only while this box is drawn.
                if (FrameSprite.totalCreated >= 35) {
                    this.textRenderer.draw(g, "Well Done", this.screenWidth / 2, this.screenHeight / 2 - 25, 5, 1);
                    this.textRenderer.draw(g, "You took", this.screenWidth / 2 - 10, this.screenHeight / 2 - 10, 5, 1);
                    this.textRenderer.draw(g, "" + accuracyPercent + "%", this.screenWidth / 2 + 30, this.screenHeight / 2 - 10, 5, 1);
                    this.textRenderer.draw(g, "Shots.", this.screenWidth / 2, this.screenHeight / 2 + 5, 5, 1);
                    levelPassed = true;
                } else {
                    this.textRenderer.draw(g, "Level Not", this.screenWidth / 2, this.screenHeight / 2 - 15, 5, 1);
                    this.textRenderer.draw(g, "Complete", this.screenWidth / 2, this.screenHeight / 2, 5, 1);
                }
                drawTopAd(g);
                drawBottomAd(g, font.getHeight() + 5);
            }

            if (endDelay == 50) {
                // gameOver makes the soft keys and fire act on the result instead of on play.
                this.state = 3;
                this.gameOver = true;
              
            }
        }

        if (this.state == 4) {
            // Loads false.png once for this screen; imagesLoaded blocks reloading until resetGame.
            this.loadFalseImage();
            g.setColor(0, 0, 0);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
             g.drawImage(ImageBank.innerBase, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(ImageBank.falseImage, this.screenWidth / 2, this.screenHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(ImageBank.innerBackground, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            this.textRenderer.draw(g, "Time Over", this.screenWidth / 2, 6, 5, 1);
            this.textRenderer.draw(g, "Back ", this.screenWidth - 35, this.screenHeight - 17, 4, 2);
            
            drawTopAd(g);
            drawBottomAd(g, font.getHeight() + 5);
        }
        
        if (showSkipPrompt) {
          
            // Drawn last so the dialog sits above whatever the state painted.
            drawDialog(g);
        }
    }

    
    
     /**
      * Draws a bordered box from screenHeight/2 - 100 down to contentBottomY + 50, holding the top
      * banner, the wrapped text and the Go and Skip buttons. For example, with screenHeight 320
      * and the first call using 200, the outer box spans y 60..250.
      */
     private void drawDialog(Graphics g) { 
      g.setColor(0x0);
      g.fillRect(5, screenHeight / 2 - 100, screenWidth - 10, (contentBottomY + 50) -( screenHeight / 2 - 100));
      g.setColor(0xffffff);
      g.fillRect(7, screenHeight / 2 - 100+2, screenWidth - 14, (contentBottomY + 46) - (screenHeight / 2 - 100+2));
      g.drawImage(topAdImage, screenWidth / 2, (screenHeight / 2 - 100) + 10, Graphics.HCENTER | Graphics.TOP);
      g.setColor(0x000000);
      g.setFont(font);
      // Text starts 15 pixels below the box top plus the banner height, and each line advances by
      // font height + 2.
      int yPos = (screenHeight / 2 - 100 + 15) + topAdImage.getHeight();
      for (int i = 0; i < adLines.length; i++) {
         g.drawString(adLines[i], screenWidth / 2, yPos, Graphics.HCENTER | Graphics.TOP);
         yPos += font.getHeight() + 2;     
      }
      // Stored for the next call's box height, so the box fits the text from the second draw
      // onward.
      contentBottomY = yPos;
      // The selected button is filled magenta with white text; the other is drawn as a black
      // outline.
      if (goSelected) {
         g.setColor(0xff00ff); 
          g.fillRect(10, yPos+5, 60, 25);
          g.setColor(0xffffff);
          g.drawString("Go", 15, yPos+8, Graphics.LEFT | Graphics.TOP);
      } else {
          g.setColor(0);
          g.drawRect(10, yPos+5, 60, 25);
          g.drawString("Go", 15, yPos+8, Graphics.LEFT | Graphics.TOP);
      }  
       if (skipSelected) {
         g.setColor(0xff00ff); 
          g.fillRect((screenWidth-72), yPos+5, 60, 25);
          g.setColor(0xffffff);
          g.drawString("Skip", (screenWidth - 67), yPos+8, Graphics.LEFT | Graphics.TOP);
      } else {
          g.setColor(0);
          g.drawRect((screenWidth-72), yPos+5, 60, 25);
          g.drawString("Skip", (screenWidth - 67), yPos+8, Graphics.LEFT | Graphics.TOP);
      }
   }
  
     /**
      * When the top banner is selected, a highlight strip 5 pixels taller than the image is drawn
      * behind it.
      */
     private void drawTopAd(Graphics g) {
  if (topAdImage != null) {
     if (topAdSelected) {
      g.setColor(DisplayUtil.highlight);
      g.fillRect(0, 0, screenWidth,topAdImage.getHeight()+5);
      
   }
   g.drawImage(topAdImage, screenWidth / 2, 0+1, Graphics.HCENTER | Graphics.TOP);
  }
}
    
  /**
   * bottomGap lifts the banner above the screen bottom; play passes 0 and the other screens pass
   * the font height + 5. The highlight starts 2 pixels above the image and is 4 pixels taller.
   */
  private void drawBottomAd(Graphics g, int bottomGap) {
  if (bottomAdImage != null) {

      // While playing and not paused, the bottom banner is always highlighted.
      if (bottomAdSelected || ((state==1) && (!paused))) {
      g.setColor(DisplayUtil.highlight);
      g.fillRect(0, screenHeight - ((bottomAdImage.getHeight())+2+bottomGap), screenWidth,(bottomAdImage.getHeight())+4);
      
   }
   g.drawImage(bottomAdImage, screenWidth / 2, (screenHeight - bottomGap), Graphics.HCENTER | Graphics.BOTTOM);
  }
}
    
    /**
     * Returns to the story screen at level 0 with a 180-second clock, fresh rows and no darts or
     * landed sprites.
     */
    final void resetGame() {
        this.state = 2;
        this.drawIndex = 0;
        this.accuracyPercent = 0;
        this.loadNextDart();
        this.timeLeft = 180;
        this.textY = 70;
        this.tickCounter = 0;
        this.useSecondRow = false;
        this.shotCount = 0;
        this.gameOver = false;
        this.targetSprite = null;
        this.paused = false;
        this. endDelay = 0;
        this.aimX = 120;
        this.aimY = 135;
        this.retryCount=0;
       
        this.leftRemoveIndex = 0;
        this.rightRemoveIndex = 0;
        this.poppedCount = 0;
        this.levelPassed = false;

        for (int column = 0; column < 13; ++column) {
            this.leftRow[column] = null;
            this.rightRow[column] = null;
        }

        if (this.flyingDart != null) {
            this.flyingDart = null;
        }

        this.rowStartX = 80;
        this.rowStartY = 4;
        this.initRows();
        // These FrameSprite counters are static, so they must be cleared here or accuracy and the
        // pass check would carry over into the next level.
        FrameSprite.slotCount = 0;
        this.levelIndex = 0;
        FrameSprite.totalCreated = 0;
        FrameSprite.serial=0;
        for(int j=0; j<50; j++){
              if(this.poppedBalloons[j]!=null){
                  this.poppedBalloons[j]=null;
              }
              
        }

        try {
            // Both result images are replaced with one placeholder, and imagesLoaded is cleared so
            // the next result screen loads its own image.
            ImageBank.levelTargetImage = Image.createImage("/MainCavas/false.png");
            ImageBank.falseImage = Image.createImage("/MainCavas/false.png");
            this.imagesLoaded = false;
        } catch (Exception e) {
            System.out.println("unloadlevelimg() == " + "9=" + e);
        }

        levelFinished = false;
    }

    /**
     * Loads the current level's target picture once per result; on failure the old image stays and
     * the flag is still set.
     */
    private void loadTargetImage() {
        if (!this.imagesLoaded) {
            try {
                ImageBank.levelTargetImage = Image.createImage("/Target/" + (this.levelIndex + 1) + ".png");
            } catch (Exception e) {
                System.out.println("loadonlevelcom == " + "9=" + e);
            }

            this.imagesLoaded = true;
        }

    }

    /**
     * Loads /false.png once until imagesLoaded is cleared; a failed load is printed and the flag
     * is still set.
     */
    private void loadFalseImage() {
        if (!this.imagesLoaded) {
            try {
                ImageBank.falseImage = Image.createImage("/false.png");
            } catch (Exception e) {
                System.out.println("loadfalseonlevelcom " + e);
            }

            this.imagesLoaded = true;
        }

    }

    /**
     * Reloaded whenever levelIndex changes or level select is entered, so the picture matches the
     * chosen level.
     */
    private void loadLevelImage() {
        try {
            ImageBank.levelImage = Image.createImage("/SImage/"+(this.levelIndex + 1) +".png");
        } catch (Exception e) {
            System.out.println("MainCanvasApperTime == " + "9=" + e);
        }

    }

    /**
     * Picks a new dartType and builds the preview dart with it.
     */
    private void loadNextDart() {
        this.dartType = pickDartType();
        this.loadedDart = new Balloon(this, this.dartType);
    }

    /**
     * Stores the pick in dartType as well as returning it, so the fire path can call it just to
     * advance the value.
     */
    private int pickDartType() {
        this.dartType = Math.abs(this.random.nextInt()) % 6;
        return this.dartType;
    }

    /**
     * Draws slots 0..drawIndex-1 of both rows around the play area. Left: top row x 80, 46, 12 at
     * y 4; side x 3, y 38..242; bottom x 20, 54, 88 at y 279. Right: top x 140, 174, 208; side x
     * 218; bottom x 198, 164, 130.
     */
    private void drawBalloons(Graphics g) {
        for (this.spawnIndex = 0; this.spawnIndex < this.drawIndex; ++this.spawnIndex) {
            if (this.leftRow[this.spawnIndex] != null) {
                if (this.spawnIndex < 3) {
                    this.leftRow[this.spawnIndex].draw(g, this.rowStartX - this.spawnIndex * 34, this.rowStartY, this.spawnIndex);
                } else if (this.spawnIndex >= 3 && this.spawnIndex < 10) {
                    this.leftRow[this.spawnIndex].draw(g, this.rowStartX - 68 - 9, this.rowStartY + (this.spawnIndex - 2) * 34, this.spawnIndex);
                } else if (this.spawnIndex >= 10) {
                    this.leftRow[this.spawnIndex].draw(g, this.rowStartX + (this.spawnIndex - 12) * 34 + 8, this.rowStartY + 272 + 3, this.spawnIndex);
                }
            }

            if (this.rightRow[this.spawnIndex] != null) {
                if (this.spawnIndex < 3) {
                    this.rightRow[this.spawnIndex].draw(g, this.rowStartX + this.spawnIndex * 34 + 60, this.rowStartY, this.spawnIndex);
                } else if (this.spawnIndex >= 3 && this.spawnIndex < 10) {
                    this.rightRow[this.spawnIndex].draw(g, this.rowStartX + 68 + 70, this.rowStartY + (this.spawnIndex - 2) * 34, this.spawnIndex);
                } else if (this.spawnIndex >= 10) {
                    this.rightRow[this.spawnIndex].draw(g, this.rowStartX - (this.spawnIndex - 14) * 34 - 18, this.rowStartY + 272 + 3, this.spawnIndex);
                }
            }
        }

        // Once the reveal reaches slot 12, the timer period becomes 100 ms for any timer started
        // later.
        if (this.spawnIndex >= 12) {
            this.timerPeriod = 100;
           
        }

    }

    /**
     * Reveals one more slot per update up to 13. In the reveal state, a full reveal starts play
     * with drawIndex back at 0, so the rows are shown again slot by slot during play.
     */
    private void advanceSpawn() {
        if (this.drawIndex < 13) {
            ++this.drawIndex;
        } else if (this.state == 0) {
            this.drawIndex = 0;
            this.tickCounter = 0;
            this.state = 1;
        }

    }

    /**
     * Releasing any movement key stops aim movement; the missing break only falls into an empty
     * default.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -4:
            case -3:
            case -2:
            case -1:
            case '2':
            case '4':
            case '6':
            case '8':
                this.moveDirection = 0;
            default:
        }
    }

    /**
     * Each key's effect depends on state, gameOver, paused and whether the dialog shows, and every
     * press ends with an immediate repaint.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                // After a passed level this opens the Go/Skip dialog; after a failed level it does
                // nothing.
                if (this.gameOver) {
                    if(levelPassed){
                    showSkipPrompt = true;
                    }
                    break;
                } 
                        
                        if (!this.gameOver) {
                            if (this.state == 2 && this.textY >= -120) {
                                loadLevelImage();
                                topAdSelected=false;
                                bottomAdSelected=false;
                                this.state = 5;
                                
                            }else if (this.state == 1) {
                                // The first press pauses; a second press stops the timer and
                                // returns to the midlet menu.
                                if (!this.paused) {
                                    this.paused = true;
                                } else if (this.paused) {
                                    
                                    stopTimer();
                                  
                                    this.paused = false;
                                    topAdSelected=false;
                                    bottomAdSelected=false;
                                    midlet.showMenu(); 
                                    
                                }
                            }else if (this.state == 4) {
                                showSkipPrompt = true;
                                
                            }
                        }
                   break;
            case -6:
                // After a passed level this resets, which sets the story state, then forces level
                // select starting again from level 0.
                if (this.gameOver) {
                  if (this.levelPassed) {
                      this.state=5;
                      resetGame();
                      this.state=5;  
                  }
                } else if (!this.gameOver) {
                    if (this.state == 1) {
                        if (!this.paused) {
                                // During active play this key opens the bottom banner's URL; while
                                // paused it restarts the timer and resumes.
                                midlet.iOpenUrl(bottomAdUrl);
                                          
                        } else if (this.paused) {
                            this.startTimer();
                            this.paused = false;
                        }
                    }
                }
                break;
               
            case -5:
            case '5':   
               // While playing, fire throws a dart; the left soft key opens the bottom banner.
               boolean playing = this.state == 1 && !this.paused;
               // Outside active play, fire first opens whichever banner is selected; the checks
               // below still run on the same press.
               if (!playing && this.bottomAdSelected) {
                    midlet.iOpenUrl(bottomAdUrl);
                
                  } else if (!playing && this.topAdSelected) {
                   midlet.iOpenUrl(topAdUrl);
               }
               
               // Go opens the top banner's URL before returning to the menu; Skip only returns to
               // the menu.
               if (showSkipPrompt) {
                  if (goSelected) {
                     showSkipPrompt = false;
                      midlet.iOpenUrl(topAdUrl);       
                      topAdSelected=false;
                      bottomAdSelected=false;
                       midlet.showMenu();     
                  } else {
                     showSkipPrompt = false;
                      topAdSelected=false;
                      bottomAdSelected=false;
                     midlet.showMenu();
                  }
               }
                if (this.gameOver){
                   
                    
                    // A failed result or time-over returns to the menu on fire.
                    if (!this.levelPassed) {
                        topAdSelected=false;
                    bottomAdSelected=false;
                         midlet.showMenu();
                         
                    }
                    
               }else if (!this.gameOver) {
                    if (this.state == 2 && this.textY <= -120) {
                        
                        this.loadLevelImage();
                        this.state = 5;
                    } else if (this.state == 5 && this.drawIndex >= 12) {
                        this.drawIndex = 0;
                        this.rowStartX = 80;
                        this.rowStartY = 4;
                        this.state = 0;
                        this.targetSprite = new BalloonSprite(this, this.levelIndex);
                    } else {
                        if (this.state == 1 && this.shotCount < 50) {
                            // A shot needs no dart in flight. The dart copies slot 12 of the
                            // current row and starts at 120,250.
                            if (this.flyingDart == null) {
                                if (!this.useSecondRow) {
                                    this.flyingDart = new Balloon(this, this.leftRow[12].column);
                                } else if (this.useSecondRow) {
                                    this.flyingDart = new Balloon(this, this.rightRow[12].column);
                                }

                                this.flyingDart.posY = 250;
                                this.flyingDart.posX = 120;
                                ++this.shotCount;
                                // shift the colours along the row that just fired
                                if (this.shotCount <= 50) {
                                    // Below 24 shots, dartType enters slot 0 and the loop copies
                                    // each slot from its neighbour, top index first. For example,
                                    // [a,b,c,...] with new value d becomes [d,d,b,c,...]. From 24
                                    // shots on, one slot per shot is emptied from slot 0, and
                                    // pairs with a null are skipped.
                                    if (!this.useSecondRow) {
                                        if (this.shotCount < 24) {
                                            this.leftRow[0].column = this.dartType;
                                        } else if (this.shotCount >= 24) {
                                            if (this.leftRow[this.leftRemoveIndex] != null) {
                                                this.leftRow[this.leftRemoveIndex] = null;
                                            }

                                            ++this.leftRemoveIndex;
                                        }

                                        for (int slot = 12; slot > 0; --slot) {
                                            if (this.leftRow[slot] != null && this.leftRow[slot - 1] != null) {
                                                this.leftRow[slot].column = this.leftRow[slot - 1].column;
                                            }
                                        }
                                    } else if (this.useSecondRow) {
                                        if (this.shotCount < 24) {
                                            this.rightRow[0].column = this.dartType;
                                        } else if (this.shotCount > 24) {
                                            if (this.rightRow[this.rightRemoveIndex] != null) {
                                                this.rightRow[this.rightRemoveIndex] = null;
                                            }

                                            ++this.rightRemoveIndex;
                                        }

                                        for (int slot = 12; slot > 0; --slot) {
                                            if (this.rightRow[slot] != null && this.rightRow[slot - 1] != null) {
                                                this.rightRow[slot].column = this.rightRow[slot - 1].column;
                                            }
                                        }
                                    }
                                }

                                // Gun kick that paint undoes once the dart has been drawn twice.
                                this.bottomBarY += 20;
                                // Picks the value for the next shot and the preview dart's frame.
                                this.pickDartType();
                            }
                        }
                    }
                }
                break;
                
            case -4:
            case '6':
                 // On the dialog this moves to Skip; in level select it raises the level up to 9.
                 // moveDirection is set in every state but only update's play branch reads it.
                 if (showSkipPrompt && !skipSelected) {
                     goSelected = false;
                     skipSelected = true;
                   }
                 if (this.state == 5 ) {
                    if(this.levelIndex<9){
                      levelIndex++;   
                      loadLevelImage();
                     topAdSelected=false;
                    bottomAdSelected=false;
                    }
                    
                  }
                this.moveDirection = 1;
                break;
            case -3:
            case '4':
                 // On the dialog this moves to Go; in level select it lowers the level down to 0.
                 if (showSkipPrompt && !goSelected) {
                     goSelected = true;
                     skipSelected = false;
                   }
                  if (this.state == 5) {
                    if(this.levelIndex>0){
                     levelIndex--;
                   
                   loadLevelImage();
                      topAdSelected=false;
                   bottomAdSelected=false; 
                    }
                        
                  
                   }
                this.moveDirection = 2;
               
                break;
            case -2:
            case '8':
                  // In active play this aims down; otherwise it selects the bottom banner, if one
                  // exists, for fire to open.
                  if (this.state == 1 && !this.paused ) {
                    this.moveDirection = 4;
                    break;
                  }else{
                        if(bottomAdImage!=null){ 
                            topAdSelected=false;
                            bottomAdSelected=true;
                             moveDirection=0;
                        }
                    }
               
                break;
            case -1:
            case '2':
                 // In active play this aims up; otherwise it selects the top banner.
                 if (this.state == 1 && !this.paused) {
                    this.moveDirection = 3;
                    break;
                }else{
                        if(topAdImage!=null){ 
                            topAdSelected=true;
                            bottomAdSelected=false;
                            moveDirection=0;
                        }     
                    }
                break;
            default:
                break;
        }
        // Repaints and waits for the paint, so state changes made by the key are drawn at once.
        this.repaintNow();
    }

    /**
     * Moves the crosshair, flies the dart and advances the reveal in play; in level select it
     * blinks the arrows and reveals rows; in the reveal state it only reveals.
     */
    final void update() {
        if (this.state == 1) {
            if (this.moveDirection == 1) {
                if (this.aimX < 215) {
                    this.aimX += this.moveSpeed;
                }
            } else if (this.moveDirection == 2) {
                if (this.aimX > 25) {
                    this.aimX -= this.moveSpeed;
                }
            } else if (this.moveDirection == 3) {
                if (this.aimY > 25) {
                    this.aimY -= this.moveSpeed;
                }
            } else if (this.moveDirection == 4 && this.aimY < 205) {
                this.aimY += this.moveSpeed;
            }

            if (this.flyingDart != null) {
                Balloon dart = this.flyingDart;
                int targetX = this.hitX;
                int targetY = this.hitY;
                // The dart rises 10 pixels per update.
                dart.posY -= 10;
                // on the first step, work out the sideways speed needed to reach the aim point
                if (dart.moving == 0) {
                    // Horizontal speed is the x distance over the remaining 10-pixel steps. For
                    // example, from 120,240 toward 170,100 that gives 50 / 14 = 3. If integer
                    // division gives 0, a speed of ±1 is used so the dart still drifts toward x.
                    dart.velocity = (targetX - dart.posX) / ((dart.posY - targetY) / 10);
                    dart.moving = 1;
                    if (dart.velocity == 0) {
                        if (dart.posX > targetX) {
                            dart.velocity = -1;
                        } else {
                            dart.velocity = 1;
                        }
                    }
                }

                dart.posX += dart.velocity;
                // Clamps the dart onto the target x once it passes it, so it cannot overshoot
                // sideways.
                if (dart.velocity < 0 && dart.posX < targetX) {
                    dart.velocity = 0;
                    dart.posX = targetX;
                }

                if (dart.velocity > 0 && dart.posX > targetX) {
                    dart.velocity = 0;
                    dart.posX = targetX;
                }
                // The dart lands once it rises above the aim y. Landing flips the supplying row
                // and tests overlap with the target sprite with the pixel-level flag set.
                if (dart.posY < targetY) {
                   
                    if (!this.useSecondRow) {
                        this.useSecondRow = true;
                    } else if (this.useSecondRow) {
                        this.useSecondRow = false;
                    }
                    boolean hit = this.flyingDart.sprite.collidesWith(this.targetSprite.sprite, true);
                    int landX = this.flyingDart.posX;
                    int landY = this.flyingDart.posY;
                    int column = this.flyingDart.column;
                    // Records a landed sprite at the landing point with the hit result. Clearing
                    // FrameSprite.counter makes the gun wait for two more dart paints on the next
                    // shot.
                    if (this.poppedCount < 51) {
                        this.poppedBalloons[this.poppedCount] = new FrameSprite(this, landX, landY, column, hit);
                        ++this.poppedCount;
                    }

                    FrameSprite.counter = 0;
                    this.flyingDart = null;
                }
            }

            this.advanceSpawn();
        } else if (this.state == 5) {
            // Alternates the arrow frames in level select.
            if (blinkFrame == 0) {
                blinkFrame = 1;
            } else if (blinkFrame == 1) {
                blinkFrame = 0;
            }

            this.advanceSpawn();
        } else if (this.state == 0) {
            this.advanceSpawn();
        }

    }

    /**
     * Creates at most one timer; the first run comes after 100 ms, repeating every timerPeriod.
     */
    final void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.refreshTask = new RefreshTask(this);
            this.timer.schedule(this.refreshTask, 100L, this.timerPeriod);
        }

    }

    /**
     * A cancelled Timer cannot be reused, so the field is cleared to let startTimer build a new
     * one.
     */
    private void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }
    /**
     * serviceRepaints blocks until the pending paint finishes, so changes paint makes, such as the
     * state, are in place when this returns.
     */
    final void repaintNow() {
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Expects element 0 to be an Image and element 1 the URL; deliveries with fewer than two
     * elements change nothing but still advance adCounter. A cast failure skips the repaint and
     * the counter.
     */
    public final void onAdsReceived(Vector vector){
    try {
         System.out.println("adsReceived "+vector);
         if(vector!=null){ 
              if(vector.size()>= 2){
                   // odd deliveries fill the top banner, even ones the bottom banner
                   if((adCounter % 2)!=0){  
                        // For example, the first delivery, with adCounter at 1, fills the top
                        // banner and the second fills the bottom one.
                        topAdImage=(Image)vector.elementAt(0);
                        topAdUrl=(String)vector.elementAt(1);
                      System.out.println("topAddURL recive "+ topAdUrl);
                   }else{
                       bottomAdImage=(Image)vector.elementAt(0);
                       bottomAdUrl=(String)vector.elementAt(1);
                      System.out.println("bottomAddURL recive "+ bottomAdUrl);
                   }
              }
         
         }
       
    repaintNow();
    adCounter++;
      } catch (Exception e) {
          
      
      }
    }

   /**
    * Runs the canvas's loader again; new banners arrive through onAdsReceived and go to whichever
    * side adCounter's parity selects next.
    */
   static void reloadAssets(BalloonCanvas bc) {
       bc.assetLoader.load();
   }
    
}
