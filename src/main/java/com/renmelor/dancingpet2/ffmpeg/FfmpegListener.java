/*
 * The callbacks FfmpegTask.execute calls on a listener as an ffmpeg run starts, prints lines and
 * ends.
 */
package com.renmelor.dancingpet2.ffmpeg;

/**
 * What an ffmpeg run reports, always on the main thread: onStart, then each output line, then
 * onSuccess or onFailure with the whole output, then onFinish.
 */
public interface FfmpegListener {

    void onStart();

    void onProgress(String message);

    void onFailure(String message);

    void onSuccess(String message);

    void onFinish();
}
