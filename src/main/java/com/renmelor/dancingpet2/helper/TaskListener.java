/*
 * Base for ProcessTask callbacks: every step has an empty default, so a subclass overrides only
 * the steps it needs, and extra carries whatever object its creator passes in.
 */
package com.renmelor.dancingpet2.helper;

/**
 * Hears a ProcessTask's steps: start on the thread that executes it, then progress, completion
 * or error on the task's background thread.
 */
public abstract class TaskListener {

    protected final Object extra;

    public TaskListener(Object extra) {
        this.extra = extra;
    }

    public void onStart() {
    }

    public void onProgress(boolean complete) {
    }

    public void onError() {
    }

    public void onComplete() {
    }
}
