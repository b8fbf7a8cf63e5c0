package app.ui.click;

public final class ResetClickFlagTask implements Runnable {
    /**
     * Stateless, so one shared instance serves every post.
     */
    public static final ResetClickFlagTask INSTANCE = new ResetClickFlagTask();

    @Override
    public final void run() {
        // Runs on the next main-loop pass after a handled click, reopening clicks.
        DebouncedClickListener.clickAllowed = true;
    }
}
