/*
 * As a UiAction, it starts a fresh ProcessTask and stores it in the activity's task field, where
 * the completion callback later reads its cancelled state. Results go back through the supplied
 * FileProcessCallback.
 */
package com.renmelor.dancingpet2.activity;

import com.renmelor.dancingpet2.helper.FileProcessCallback;
import com.renmelor.dancingpet2.helper.ProcessTask;
import com.renmelor.dancingpet2.helper.UiAction;

class ProcessTaskRunner
        implements UiAction {
    final BaseActivity activity;
    final FileProcessCallback callback;

    ProcessTaskRunner(BaseActivity activity, FileProcessCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // This replaces any task reference the activity held from an earlier run.
        activity.task = new ProcessTask();
        activity.task.execute(new ProcessTaskCallback(this, null));
    }
}
