/*
 * Installed as the default uncaught-exception handler, this wraps whatever handler was there
 * before. Every uncaught throwable is first written to a timestamped file in the report directory
 * and then passed on. Each file holds the time, package, version name, device, thread name and the
 * full stack trace. A failure while writing is only printed, so it never stops the throwable from
 * reaching the previous handler.
 */
package com.eltevio.applib.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把崩溃报告写进 DirUtils.Report.getReportLogDir()，再交给原来的处理者
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mPrevious;

    private ExceptionReporter(Context context, Thread.UncaughtExceptionHandler previous) {
        mContext = context;
        mPrevious = previous;
    }

    /**
     * Calling this twice puts a second reporter in front of the first, so each crash would then be
     * written twice.
     */
    public static void register(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(
                new ExceptionReporter(context, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            writeReport(thread, ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Passing on to the previous handler keeps the platform's normal crash behaviour. With
        // none, the thread simply ends after the report.
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }

    private void writeReport(Thread thread, Throwable ex) throws IOException {
        String dir = DirUtils.Report.getReportLogDir();
        DirUtils.ensureDir(dir, false);
        Date now = new Date();
        // Names have one-second resolution, so two crashes in the same second write the same file,
        // the later overwriting the earlier.
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now) + ".log";
        PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, name)));
        try {
            pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            pw.println("package: " + mContext.getPackageName());
            try {
                pw.println("version: " + mContext.getPackageManager()
                        .getPackageInfo(mContext.getPackageName(), 0).versionName);
            } catch (Exception e) {
                pw.println("version: unknown");
            }
            pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            pw.println("thread: " + thread.getName());
            pw.println();
            ex.printStackTrace(pw);
        } finally {
            pw.close();
        }
    }
}
