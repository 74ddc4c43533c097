package com.platform.core.android.logging;

/** The SLF4J logger under another name. */
public interface Logger extends org.slf4j.Logger {
}
