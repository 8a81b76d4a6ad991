/*
 * Installs itself as the process-wide uncaught-exception handler, writes each crash's stack trace
 * to the log, then passes the crash on to the handler it replaced. The single instance is created
 * eagerly, and init must run before crashes are caught. A repeated init is ignored.
 */
package com.bratefen.electrotherapy.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler of the app: logs the crash, then hands it on to the handler it
 * replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler()
    {
    }

    public static CrashHandler getInstance()
    {
        return instance;
    }

    public void init(Context context)
    {
        // Installed once per process, so it never hands a crash on to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() == this)
        {
            return;
        }
        // The previous handler must be read before setDefaultUncaughtExceptionHandler overwrites
        // it, or the chain to it would be lost.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        // The full trace is put into one string so that it reaches the log as a single entry.
        LogUtil.e("crash in " + thread.getName() + ": " + writer);
        // With no earlier handler, the crash is only logged and nothing else ends the process from
        // here.
        if (mDefaultHandler != null)
        {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
