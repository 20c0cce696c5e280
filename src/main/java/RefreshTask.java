/*
 * On each timer tick, advances the game canvas one step and then repaints it at once.
 */
import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    private BalloonCanvas owner;

    public RefreshTask(final BalloonCanvas owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        owner.update();
        owner.repaintNow();
    }

}
