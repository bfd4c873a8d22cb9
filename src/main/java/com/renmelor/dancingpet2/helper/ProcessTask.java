/*
 * Calls every listener's onStart on the calling thread, then queues them all as one job on a
 * single shared background thread. That job calls onProgress(false) and then onComplete for each
 * listener in turn, or onError if either one throws. A failing listener does not stop the ones
 * after it.
 */
package com.renmelor.dancingpet2.helper;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its listeners' work off the main thread. All tasks share one background thread, so their
 * work runs one at a time in the order the tasks were executed.
 */
public class ProcessTask {

    /**
     * Static, so work queued by different ProcessTask instances also runs one job at a time, in
     * queue order.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public void execute(final TaskListener... listeners) {
        for (TaskListener listener : listeners) {
            listener.onStart();
        }
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                for (TaskListener listener : listeners) {
                    try {
                        // onComplete is reached only if onProgress returns without throwing.
                        listener.onProgress(false);
                        listener.onComplete();
                    } catch (RuntimeException e) {
                        Log.e("ProcessTask", "task failed", e);
                        listener.onError();
                    }
                }
            }
        });
    }

    /** Nothing cancels a task once it is executed. */
    public boolean isCancelled() {
        return false;
    }
}
