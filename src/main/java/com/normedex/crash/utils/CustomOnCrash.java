/*
 * Chains a logging step in front of the default uncaught-exception handler. install swaps in one
 * instance that remembers the handler it replaced, and each crash is logged before being passed to
 * that handler.
 */
package com.normedex.crash.utils;

import android.content.Context;

import telvarex.app.ringagent.FileNameUtils;
import telvarex.app.ringagent.Logger;

/**
 * Logs each uncaught exception with its stack trace through Logger, then hands it on to the
 * previous handler.
 */
public class CustomOnCrash implements Thread.UncaughtExceptionHandler {
    /**
     * Read and written only inside the synchronized install.
     */
    private static CustomOnCrash instance;
    private final Thread.UncaughtExceptionHandler previous;

    private CustomOnCrash(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    /**
     * Later calls do nothing, so the handler is never chained to itself.
     */
    public static synchronized void install(Context context) {
        if (instance == null) {
            // Captured before replacing it; may be null.
            instance = new CustomOnCrash(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Logged first, before the previous handler, which may end the process.
        Logger.error("CustomOnCrash", "crash in " + thread.getName() + ": "
                + FileNameUtils.stackTraceToString(throwable));
        // With no previous handler the exception stops here.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
