/*
 * Logs through two sinks: Android Log.d and a java.util.logging logger held in m_logger, which
 * emit skips while it is null. Log.d is written only when debugEnabled is set, except in
 * logError(String) and error(String), which write it unconditionally. Every public method tags its
 * entry with the calling class and method read from the stack trace. Warn-style calls log at
 * WARNING; logInfoException, logInfo, debug, info and log log at INFO; the remaining error and
 * exception calls log at SEVERE.
 */
package camera.util;

import android.util.Log;

import java.util.logging.Level;

public class Logger {

    private static java.util.logging.Logger m_logger;

    /**
     * Gates only the Log.d output; what reaches m_logger does not depend on it.
     */
    public static boolean debugEnabled = false;

    /**
     * Unlike logErrorException, an exception passed here is logged at INFO, not SEVERE.
     */
    public static void logInfoException(Exception e) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(""), e);
        emitInfoWithException(callerTag(), formatCallerMessage(""), e);
    }

    public static void logInfo(String message) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(message));
        emitInfo(callerTag(), formatCallerMessage(message));
    }

    public static void logErrorException(Exception e) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(""), e);
        emitErrorWithException(callerTag(), formatCallerMessage(""), e);
    }

    public static void logError(String message) {
        // This writes to Log.d whatever debugEnabled is set to.
        Log.d(callerTag(), formatCallerMessage(message));
        emitError(callerTag(), formatCallerMessage(message));
    }

    public static void debug(String message) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(message));
        emitInfo(callerTag(), formatCallerMessage(message));
    }

    public static void info(String message) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(message));
        emitInfo(callerTag(), formatCallerMessage(message));
    }

    public static void log(String message) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(message));
        emitInfo(callerTag(), formatCallerMessage(message));
    }

    public static void warn(String message) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(message));
        emit(Level.WARNING, callerTag(), formatCallerMessage(message), null);
    }

    public static void warning(String message) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(message));
        emit(Level.WARNING, callerTag(), formatCallerMessage(message), null);
    }

    public static void logWarning(String message) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(message));
        emit(Level.WARNING, callerTag(), formatCallerMessage(message), null);
    }

    public static void error(String message) {
        Log.d(callerTag(), formatCallerMessage(message));
        emitError(callerTag(), formatCallerMessage(message));
    }

    public static void error(Exception e) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(""), e);
        emitErrorWithException(callerTag(), formatCallerMessage(""), e);
    }

    public static void logError(Exception e) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(""), e);
        emitErrorWithException(callerTag(), formatCallerMessage(""), e);
    }

    public static void logException(Exception e) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(""), e);
        emitErrorWithException(callerTag(), formatCallerMessage(""), e);
    }

    public static void logStackTrace(Exception e) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(""), e);
        emitErrorWithException(callerTag(), formatCallerMessage(""), e);
    }

    public static void report(Exception e) {
        if (debugEnabled)
            Log.d(callerTag(), formatCallerMessage(""), e);
        emitErrorWithException(callerTag(), formatCallerMessage(""), e);
    }

    /**
     * When an exception is given it is passed to the logger with the message; otherwise the
     * two-argument log call is used.
     */
    private static void emit(Level level, String tagName, String message, Exception e) {
        if (m_logger != null) {
            // For example, an entry reads "[camera.util.ZoomHelper]: {findClosestZoomIndex}
            // zoom_ratio is now 2.0".
            String formatTag = "" + tagName + ": " +  message;
            if (e != null) {
                m_logger.log(level, formatTag, e);
            } else {
                m_logger.log(level, formatTag);
            }
        }
    }

    private static void emitInfo(String tag, String message) {
        emit(Level.INFO, tag, message, null);
    }

    private static void emitInfoWithException(String tag, String message, Exception e) {
        emit(Level.INFO, tag, message, e);
    }

    private static void emitError(String tag, String message) {
        emit(Level.SEVERE, tag, message, null);
    }

    private static void emitErrorWithException(String tag, String message, Exception e) {
        emit(Level.SEVERE, tag, message, e);
    }

    //prefixes the message with the name of the method that called the public logging method
    private static String formatCallerMessage(String message) {
        // Frame 0 is this method and frame 1 is the public logging method, so frame 2 is that
        // method's caller. A call from anywhere other than directly inside a public method would
        // pick the wrong frame.
        StackTraceElement e[] = new Exception().getStackTrace();
        return "{" + e[2].getMethodName() + "} " + message;
    }

    //tag with the class name of the caller of the public logging method
    private static String callerTag() {
        // Uses the same frame depth as formatCallerMessage, and getClassName gives the caller's
        // fully qualified class name.
        StackTraceElement e[] = new Exception().getStackTrace();
        return "[" + e[2].getClassName() + "]";
    }

}
