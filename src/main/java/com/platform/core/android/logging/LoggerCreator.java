package com.platform.core.android.logging;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import org.slf4j.Logger;

/** Makes the libraries' loggers: the app's one logger, silent while Logs is not enabled. */
public class LoggerCreator {

    public Logger create(Class<?> owner) {
        return new ClassLogger(owner) {

            @Override
            public boolean a() {
                return Logs.isEnabled() && super.a();
            }

            @Override
            public boolean b() {
                return Logs.isEnabled() && super.b();
            }

            @Override
            public boolean c() {
                return Logs.isEnabled() && super.c();
            }

            @Override
            public boolean d() {
                return Logs.isEnabled() && super.d();
            }

            @Override
            public boolean e() {
                return Logs.isEnabled() && super.e();
            }
        };
    }
}
