/*
 * Static logging facade that forwards every call to a replaceable ILog held in sLogImp. The
 * default AndroidLog filters on the static sLogLevel, which starts at no logging, so nothing is
 * printed until debug is opened. initApp looks for the marker file /data/local/tmp/zg.log and, if
 * it exists, calls setDebugModel, which raises the level to print all tags. setLogImp swaps the
 * implementation, and later calls go to the new one. The z methods print at error priority in
 * AndroidLog.
 */
package com.melrevo.log;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Sdk log
 */

public class ZGLog {
    /**
     * When sLogLevel is LOG_LEVEL_OG, isPrintLog passes only tags exactly equal to this string.
     */
    public static final String OG_TAG = "OGSDK";

    /**
     * Set eagerly, so calls made before initApp reach AndroidLog and are dropped at the default
     * level; setLogImp ignores null, so this reference cannot be cleared through it.
     */
    private static ILog sLogImp = new AndroidLog();
    /**
     * no log
     */
    private static int LOG_LEVEL_NO = 0;

    /**
     * OGSDK tag log
     */
    private static int LOG_LEVEL_OG = 1;

    /**
     * all log
     */
    private static int LOG_LEVEL_ALL = 2;

    /**
     * default log level
     */
    private static int sLogLevel = LOG_LEVEL_NO;

    /**
     * Without the marker file the level is left unchanged, which means silent by default.
     */
    public static void initApp(Context context) {
        if (sLogImp == null) {
            sLogImp = new AndroidLog();
        }
        if (recordable()) {
            setDebugModel();
        }
    }

    /**
     * use to determine whether log is enabled
     *
     * @return true if the marker file /data/local/tmp/zg.log exists
     */
    public static boolean recordable() {
        // The directory is checked first, then the file inside it, and either one missing gives
        // false; only exists() is tested, so a directory named zg.log also counts.
        File file = new File("/data/local/tmp");
        if (file.exists()) {
            file = new File(file, "zg.log");
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * Delegates to the current ILog, so with a custom one set through setLogImp the effect is
     * whatever that implementation's openDebug does.
     */
    public static synchronized void setDebugModel() {
        sLogImp.openDebug();
    }

    public static void d(String tag, String msg) {
        sLogImp.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        sLogImp.d(tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        sLogImp.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        sLogImp.e(tag, msg, throwable);
    }

    public static void i(String tag, String msg) {
        sLogImp.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        sLogImp.i(tag, msg, throwable);
    }

    public static void v(String tag, String msg) {
        sLogImp.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable throwable) {
        sLogImp.v(tag, msg, throwable);
    }

    public static void w(String tag, String msg) {
        sLogImp.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        sLogImp.w(tag, msg, throwable);
    }

    public static void z(String tag, String msg) {
        sLogImp.z(tag, msg);
    }

    public static void z(String tag, String msg, Throwable throwable) {
        sLogImp.z(tag, msg, throwable);
    }

    /**
     * Replacing the implementation does not reset sLogLevel, but the new ILog need not consult it.
     */
    public static void setLogImp(ILog logImp) {
        if (logImp != null) {
            sLogImp = logImp;
        }
    }

    private static class AndroidLog implements ILog {

        /**
         * Example: at LOG_LEVEL_OG the tag "OGSDK" gives true and "Net" gives false; at
         * LOG_LEVEL_NO every tag gives false. A null tag throws only at LOG_LEVEL_OG, where equals
         * is called on it.
         */
        private boolean isPrintLog(String tag) {
            boolean result = false;
            if (sLogLevel == LOG_LEVEL_ALL) {
                result = true;
            } else if (sLogLevel == LOG_LEVEL_OG) {
                result = tag.equals(OG_TAG);
            }
            return result;
        }

        @Override
        public void openDebug() {
            sLogLevel = LOG_LEVEL_ALL;
        }

        @Override
        public void v(String tag, String msg) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.v(tag, msg);
        }

        @Override
        public void v(String tag, String msg, Throwable tr) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.v(tag, msg, tr);
        }

        @Override
        public void d(String tag, String msg) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.d(tag, msg);
        }

        @Override
        public void d(String tag, String msg, Throwable tr) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.d(tag, msg, tr);
        }

        @Override
        public void i(String tag, String msg) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.i(tag, msg);
        }

        @Override
        public void i(String tag, String msg, Throwable tr) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.i(tag, msg, tr);
        }

        @Override
        public void w(String tag, String msg) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.w(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Throwable throwable) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.w(tag, msg, throwable);
        }

        @Override
        public void e(String tag, String msg) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.e(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.e(tag, msg, tr);
        }

        @Override
        public void z(String tag, String msg) {
            if (!isPrintLog(tag)) {
                return;
            }
            // z shares the error priority with e, so the two are told apart only by where they are
            // called.
            Log.e(tag, msg);
        }

        @Override
        public void z(String tag, String msg, Throwable tr) {
            if (!isPrintLog(tag)) {
                return;
            }
            Log.e(tag, msg, tr);
        }
    }
}
