/*
 * getInstance gives one shared object, loadBinary sets the program name it runs, and execute
 * builds the command from that name plus args. Each execute call starts its own thread, so runs
 * can overlap. Lines go to the listener as they are read, and the whole output is kept for the
 * final success or failure report.
 */
package com.renmelor.dancingpet2.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the ffmpeg program with the given arguments on a background thread, its standard input
 * closed. The program is ffmpeg, found on the PATH.
 */
public class FfmpegTask {

    private static FfmpegTask instance;

    private String binary;

    private FfmpegTask() {
    }

    public static synchronized FfmpegTask getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegTask();
        }
        return instance;
    }

    /** Takes the program's name; it is found on the PATH when run. */
    public void loadBinary() {
        binary = "ffmpeg";
    }

    /** Call on the main thread; the listener hears back there. */
    public void execute(final String[] args, final FfmpegListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final List<String> command = new ArrayList<>();
        // loadBinary must have run first, because binary becomes the command's first element.
        command.add(binary);
        for (String arg : args) {
            command.add(arg);
        }
        // onStart runs on the calling thread before the worker starts, so it comes before any
        // posted callback.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    // redirectErrorStream merges standard error into standard output. This one
                    // reader then sees all of ffmpeg's messages, and no unread pipe can fill up
                    // and stall the process.
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // With standard input closed, a program that reads input sees its end instead
                    // of waiting.
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String message = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(message);
                            }
                        });
                    }
                    // Reached only after the output ends. Exit code 0 counts as success, and
                    // anything else as failure.
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    output.append(e);
                    // A failure to start or read becomes exit code -1, reported through onFailure
                    // with the exception text appended to any output so far.
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                // Posted to the same main Handler after every progress post, so onSuccess or
                // onFailure comes after the last onProgress, with onFinish last.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess(output.toString());
                        } else {
                            listener.onFailure(output.toString());
                        }
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }
}
