/*
 * onComplete is the entry point: it runs doInBackground on the thread that calls it, then posts
 * onPostExecute to the main looper through one shared Handler.
 */
package com.renmelor.dancingpet2.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * The work that BaseActivity.executeTask runs: doInBackground on the task's background thread,
 * then onPostExecute on the main thread.
 */
public abstract class FileProcessCallback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs off the main thread; isSuccess is false when the task was cancelled. */
    public abstract void doInBackground(boolean isSuccess);

    /** Runs on the main thread after doInBackground. */
    public abstract void onPostExecute();

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onError() {
    }

    public void onComplete(boolean cancelled) {
        // cancelled is inverted, so true here makes isSuccess false.
        doInBackground(!cancelled);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onPostExecute();
            }
        });
    }
}
