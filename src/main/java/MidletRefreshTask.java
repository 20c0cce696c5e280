/**
 * Asks the game screen's AdLoader for a new ad at an interval.
 */
final class MidletRefreshTask implements Runnable {

    private long interval = 15000L;
    private BalloonCanvas canvas;

    public MidletRefreshTask(final BalloonCanvas canvas) {
        super();
        this.canvas = canvas;
    }

    public final void run() {
        while (true) {
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
            BalloonCanvas.reloadAssets(this.canvas);
        }
    }
}
