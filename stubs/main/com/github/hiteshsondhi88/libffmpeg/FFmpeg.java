/*
 * Stand-in for com.github.hiteshsondhi88.libffmpeg.FFmpeg (FFmpegAndroid). The served library runs
 * ffmpeg executables built for Android only, so this one hands each command to the ffmpeg of the
 * machine (on the PATH) and reports to the handler on the main looper, as the library does.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs commands with the machine's ffmpeg from the PATH and reports each callback through a
 * main-looper handler, with one command at a time.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Process process;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Checks synchronously for an executable ffmpeg on the PATH and never throws, where the
     * library installs its own binary in the background and throws on unsupported devices.
     */
    public void loadBinary(LoadBinaryResponseHandler responseHandler) throws FFmpegNotSupportedException {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute()) {
                responseHandler.onSuccess();
                return;
            }
        }
        responseHandler.onFailure();
    }

    public synchronized void execute(String[] command, final ExecuteBinaryResponseHandler responseHandler) throws FFmpegCommandAlreadyRunningException {
        if (process != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        // -nostdin goes ahead of the caller's arguments, which the library does not add.
        List<String> args = new ArrayList<String>(Arrays.asList("ffmpeg", "-nostdin"));
        args.addAll(Arrays.asList(command));
        try {
            process = new ProcessBuilder(args).redirectErrorStream(true).start();
        } catch (IOException e) {
            post(responseHandler, e.toString(), false);
            return;
        }
        final Process running = process;
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                        final String progress = line;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                responseHandler.onProgress(progress);
                            }
                        });
                    }
                    success = running.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                }
                synchronized (FFmpeg.this) {
                    if (process == running) {
                        process = null;
                    }
                }
                post(responseHandler, output.toString(), success);
            }
        }).start();
    }

    private void post(final ExecuteBinaryResponseHandler responseHandler, final String output, final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    responseHandler.onSuccess(output);
                } else {
                    responseHandler.onFailure(output);
                }
                responseHandler.onFinish();
            }
        });
    }

    public synchronized boolean killRunningProcesses() {
        if (process == null) {
            return false;
        }
        process.destroy();
        process = null;
        return true;
    }
}
