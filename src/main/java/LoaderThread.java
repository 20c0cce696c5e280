/**
 * Runs a Loader on its own thread: sets its phase to 1, or 2 when alternate is set, then loads. An
 * exception marks the loader failed with code 1 and wakes SplashCanvas so its blocked load()
 * returns.
 */
final class LoaderThread extends Thread {
    private final Loader loader;
    private final boolean alternate;

    LoaderThread(
            final Loader loader,
            final boolean alternate) {
        super();
        this.loader = loader;
        this.alternate = alternate;
    }

    public final void run() {
        try {
            if (!alternate){
                Loader.setPhase(loader, 1);
            } else {
                Loader.setPhase(loader, 2);
            }
            Loader.load(loader, alternate);
        } catch (Exception e) {
            e.printStackTrace();
            Loader.fail(loader, 1);
            SplashCanvas.getInstance().wake();
        }
    }
}
