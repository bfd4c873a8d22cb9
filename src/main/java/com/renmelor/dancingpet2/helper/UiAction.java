/*
 * A single action with no arguments and no result.
 */
package com.renmelor.dancingpet2.helper;

/**
 * An action that BaseActivity posts to run on the main thread.
 */
public interface UiAction {
    void run();
}
