/*
 * Callback with four logging methods, each taking an int code and a payload.
 */
package com.d.a.d.listener;

public interface LogSink {

    void log(int logResult, Object arg);

    void logWithError(int logResult, Object error, Exception exception);

    void logWarning(int switchResult, Object retrySignal);

    void logInfo(int switchResult,Object arg);
}
