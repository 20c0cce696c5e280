/*
 * On each timer tick, counts elapsed ticks, raises load progress up to 10, and asks the splash
 * canvas to redraw.
 */
import java.util.TimerTask;

final class TickTask extends TimerTask {

    private SplashCanvas2 owner;

    public TickTask(final SplashCanvas2 owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        owner.elapsedTicks++;
        if (owner.loadProgress < 10) {
            owner.loadProgress++;
        }
        owner.requestRedraw();
    }

}
