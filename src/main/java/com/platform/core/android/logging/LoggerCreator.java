package com.platform.core.android.logging;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import org.slf4j.Logger;

/** Makes the libraries' loggers: the app's one logger, silent while Logs is not enabled. */
public class LoggerCreator {

    public Logger create(Class<?> owner) {
        return new ClassLogger(owner) {

            @Override
            public boolean isDebugEnabled() {
                return Logs.isEnabled() && super.isDebugEnabled();
            }

            @Override
            public boolean isErrorEnabled() {
                return Logs.isEnabled() && super.isErrorEnabled();
            }

            @Override
            public boolean isInfoEnabled() {
                return Logs.isEnabled() && super.isInfoEnabled();
            }

            @Override
            public boolean isTraceEnabled() {
                return Logs.isEnabled() && super.isTraceEnabled();
            }

            @Override
            public boolean isWarnEnabled() {
                return Logs.isEnabled() && super.isWarnEnabled();
            }
        };
    }
}
