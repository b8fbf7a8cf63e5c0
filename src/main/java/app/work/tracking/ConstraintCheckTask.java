package app.work.tracking;

import androidx.work.impl.workers.ConstraintTrackingWorker;

/**
 * Runnable that re-checks the worker's state under its lock and either calls b() or passes the
 * stored callback to s.m().
 */
public class ConstraintCheckTask implements Runnable {
    public final ConstraintTrackingWorker worker;
    public final d.d.c.a.a.a_2 callback;

    public ConstraintCheckTask(ConstraintTrackingWorker worker, d.d.c.a.a.a_2 callback) {
        this.worker = worker;
        this.callback = callback;
    }


    @Override
    public void run() {
        // Holding worker.q makes the r check and the chosen action one atomic step.
        synchronized (worker.q) {
            if (worker.r) {
                worker.b();
            } else {
                worker.s.m(callback);
            }
        }
    }
}
