package com.ellelor.communication.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging of the communication layer: messages at or above the logcat level go to logcat, and
 * messages at or above the file level are also appended to the log file set by init.
 */
public class Log {

    public enum Level {
        VERBOSE(android.util.Log.VERBOSE), DEBUG(android.util.Log.DEBUG), INFO(android.util.Log.INFO),
        WARN(android.util.Log.WARN), ERROR(android.util.Log.ERROR);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    /**
     * By default everything reaches logcat.
     */
    private static int logcatLevel = android.util.Log.VERBOSE;
    /**
     * ASSERT + 1 is above every priority, so nothing is written to the file until init lowers this
     * level.
     */
    private static int fileLevel = android.util.Log.ASSERT + 1;
    private static File logFile;

    /**
     * Levels are android.util.Log priorities, e.g. 5 (WARN) and 6 (ERROR).
     */
    public static void init(File file, int logLevel, int fileLogLevel) {
        // A null file turns file logging off whatever fileLogLevel is.
        logFile = file;
        logcatLevel = logLevel;
        fileLevel = fileLogLevel;
    }

    public static void v(String tag, String msg) {
        log(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    /**
     * Logs a method call as "method(arg1, arg2, ...)".
     */
    public static void p(String tag, Level level, String method, Object... args) {
        // Skips building the message when neither logcat nor the file would take it.
        if (level.priority < logcatLevel && level.priority < fileLevel) {
            return;
        }
        StringBuilder sb = new StringBuilder(method).append('(');
        // A null args array logs as "method()", and null elements print as "null".
        for (int i = 0; args != null && i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(args[i]);
        }
        log(level.priority, tag, sb.append(')').toString());
    }

    private static void log(int priority, String tag, String msg) {
        if (msg == null) {
            msg = "null";
        }
        if (priority >= logcatLevel) {
            android.util.Log.println(priority, tag, msg);
        }
        if (priority >= fileLevel && logFile != null) {
            // One lock for all writers, so lines from different threads don't interleave in the
            // file.
            synchronized (Log.class) {
                // Opened in append mode for each message and closed again, so no handle stays open
                // between calls.
                try (Writer w = new FileWriter(logFile, true)) {
                    w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                            + " " + tag + ": " + msg + "\n");
                } catch (IOException e) {
                    // Write failures go straight to logcat and never through log, so they can't
                    // recurse.
                    android.util.Log.w("Log", "log file: " + e);
                }
            }
        }
    }
}
