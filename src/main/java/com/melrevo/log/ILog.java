/*
 * Declares the logging contract ZGLog writes through: openDebug plus six one-letter methods, each
 * taking a tag and a message, each with an overload that also takes a Throwable.
 */
package com.melrevo.log;

/**
 * Log sink used by ZGLog.
 */
public interface ILog {
    void openDebug();

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void z(String tag, String msg);

    void z(String tag, String msg, Throwable tr);
}
