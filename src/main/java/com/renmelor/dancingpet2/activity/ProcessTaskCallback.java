/*
 * Passes a ProcessTask's listener events on to the runner's FileProcessCallback. Start and
 * progress only defer to the base listener, while errors and completion are forwarded.
 */
package com.renmelor.dancingpet2.activity;

import com.renmelor.dancingpet2.helper.TaskListener;

class ProcessTaskCallback extends TaskListener {

    final ProcessTaskRunner runner;

    ProcessTaskCallback(ProcessTaskRunner runner, Object extra) {
        super(extra);
        this.runner = runner;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onProgress(boolean complete) {
        super.onProgress(complete);
    }

    @Override
    public void onError() {
        super.onError();
        runner.callback.onError();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // The cancellation flag is read from activity.task at the moment completion fires, so it
        // reflects whichever task the activity holds then.
        runner.callback.onComplete(runner.activity.task.isCancelled());
    }

}
