/*
 * Wraps an SLF4J Logger obtained for an owner class and gates every call on one process-wide
 * numeric level before passing it through. Each isXEnabled method compares the static level with a
 * fixed threshold, and each logging method checks its matching isXEnabled first, so setLevel
 * changes what all instances emit at once. Marker-taking methods come from MarkerIgnoringBase,
 * which drops the marker and forwards to the plain overloads here, so they pass through the same
 * gate.
 */
package com.brivarex.nfc.log;

import c.b.LoggerFactory;

import org.slf4j.Logger;
import org.slf4j.helpers.MarkerIgnoringBase;

public class LevelLogger extends MarkerIgnoringBase {

   // Higher values enable more verbose levels
   private static int level = 4;
   /**
    * Set only by the public constructor, so every logging call goes to the logger created for the
    * owner class.
    */
   private Logger delegate = null;
   /**
    * Keeps the class given to the constructor. Nothing in this class reads it after assignment, so
    * only subclasses make use of it.
    */
   protected Class<?> owner;

   /**
    * Keeping this private means callers must go through the checked constructor, which is what
    * guarantees a non-null delegate.
    */
   @SuppressWarnings("unused")
   private LevelLogger() {

   }

   /**
    * Constructor require owner class, owner class will use to indicate the log
    * location
    *
    * @param pclass
    */
   public LevelLogger(Class<?> pclass) {
      // A null owner is rejected up front because the delegate is obtained for this class. Failing
      // here keeps later logging calls from running without a delegate.
      if (pclass == null) {
         throw new IllegalArgumentException("owner must not be null");
      }

      delegate = LoggerFactory.getLogger(pclass);
      owner = pclass;
   }

   /**
    * Writes the static threshold that every instance reads on its next call. At 1 only error is
    * enabled, 2 adds warn, 3 info, 4 debug, and 5 or more trace, while zero or a negative value
    * silences all levels. Nothing clamps or validates the value.
    */
   public static void setLevel(int plevel) {
      level = plevel;
   }

   @Override
   public void debug(final String message) {
      // The level check happens here, before delegating, so a message below the current level
      // never reaches the delegate even if the delegate itself would accept it.
      if (isDebugEnabled()) {
         delegate.debug(message);
      }
   }

   @Override
   public void debug(final String message, final Object arg) {
      if (isDebugEnabled()) {
         delegate.debug(message, arg);
      }
   }

   @Override
   public void debug(final String message, final Object arg, final Object arg2) {
      if (isDebugEnabled()) {
         delegate.debug(message, arg, arg2);
      }
   }

   @Override
   public void debug(final String message, final Throwable throwable) {
      if (isDebugEnabled()) {
         delegate.debug(message, throwable);
         StringBuilder sb = new StringBuilder();
         if (throwable != null) {
            for (StackTraceElement element : throwable.getStackTrace()) {
               sb.append(element == null ? null : element.toString()).append(
                     "\n");
            }
         }
      }
   }

   @Override
   public void debug(final String message, final Object[] args) {
      if (isDebugEnabled()) {
         // The whole array goes to the delegate's array overload, which fills the message
         // placeholders in order.
         delegate.debug(message, args);
         StringBuilder sb = new StringBuilder();
         for (Object element : args) {
            sb.append(element == null ? null : element.toString()).append("\n");
         }
      }
   }

   @Override
   public boolean isDebugEnabled() {
      // Threshold 4, which the default level meets, so debug output is on unless setLevel lowers
      // it.
      return level >= 4;
   }

   @Override
   public void error(final String message) {
      if (isErrorEnabled()) {
         delegate.error(message);
      }
   }

   @Override
   public void error(final String message, final Object arg) {
      if (isErrorEnabled()) {
         delegate.error(message, arg);
      }
   }

   @Override
   public void error(final String message, final Object arg, final Object arg2) {
      if (isErrorEnabled()) {
         delegate.error(message, arg, arg2);
      }
   }

   @Override
   public void error(final String message, final Throwable throwable) {
      if (isErrorEnabled()) {
         delegate.error(message, throwable);
         StringBuilder sb = new StringBuilder();
         if (throwable != null) {
            for (StackTraceElement element : throwable.getStackTrace()) {
               sb.append(element == null ? null : element.toString()).append(
                     "\n");
            }
         }
      }
   }

   @Override
   public void error(final String message, final Object[] args) {
      if (isErrorEnabled()) {
         delegate.error(message, args);
         StringBuilder sb = new StringBuilder();
         for (Object element : args) {
            sb.append(element == null ? null : element.toString()).append("\n");
         }
      }
   }

   @Override
   public boolean isErrorEnabled() {
      // This is the lowest of the five thresholds, so error stays enabled longest as the level is
      // lowered; only a level below 1 turns it off.
      return level >= 1;
   }

   @Override
   public void info(final String message) {
      if (isInfoEnabled()) {
         delegate.info(message);

      }
   }

   @Override
   public void info(final String message, final Object arg) {
      if (isInfoEnabled()) {
         delegate.info(message, arg);

      }
   }

   @Override
   public void info(final String message, final Object arg, final Object arg2) {
      if (isInfoEnabled()) {
         delegate.info(message, arg, arg2);

      }
   }

   @Override
   public void info(final String message, final Throwable throwable) {
      if (isInfoEnabled()) {
         delegate.info(message, throwable);
         StringBuilder sb = new StringBuilder();
         if (throwable != null) {
            for (StackTraceElement element : throwable.getStackTrace()) {
               sb.append(element == null ? null : element.toString()).append(
                     "\n");
            }
         }
      }
   }

   @Override
   public void info(final String message, final Object[] args) {
      if (isInfoEnabled()) {
         delegate.info(message, args);
         StringBuilder sb = new StringBuilder();
         for (Object element : args) {
            sb.append(element == null ? null : element.toString()).append("\n");
         }
      }
   }

   @Override
   public boolean isInfoEnabled() {
      // Threshold 3: for example, setLevel(3) keeps info, warn and error but makes each debug
      // method a no-op.
      return level >= 3;

   }

   @Override
   public void trace(final String message) {
      if (isTraceEnabled()) {
         delegate.trace(message);
      }
   }

   @Override
   public void trace(final String message, final Object arg) {
      if (isTraceEnabled()) {
         delegate.trace(message, arg);
      }
   }

   @Override
   public void trace(final String message, final Object arg, final Object arg2) {
      if (isTraceEnabled()) {
         delegate.trace(message, arg, arg2);
      }
   }

   @Override
   public void trace(final String message, final Throwable throwable) {
      if (isTraceEnabled()) {
         delegate.trace(message, throwable);
         StringBuilder sb = new StringBuilder();
         if (throwable != null) {
            for (StackTraceElement element : throwable.getStackTrace()) {
               sb.append(element == null ? null : element.toString()).append(
                     "\n");
            }
         }
      }
   }

   @Override
   public void trace(final String message, final Object[] args) {
      if (isTraceEnabled()) {
         delegate.trace(message, args);
         StringBuilder sb = new StringBuilder();
         for (Object element : args) {
            sb.append(element == null ? null : element.toString()).append("\n");
         }
      }
   }

   @Override
   public boolean isTraceEnabled() {
      // This is the only threshold above the default of 4, so trace calls are dropped until
      // setLevel is called with 5 or more.
      return level >= 5;
   }

   @Override
   public void warn(final String message) {
      if (isWarnEnabled()) {
         delegate.warn(message);
      }
   }

   @Override
   public void warn(final String message, final Object arg) {
      if (isWarnEnabled()) {
         delegate.warn(message, arg);
      }
   }

   @Override
   public void warn(final String message, final Object arg, final Object arg2) {
      if (isWarnEnabled()) {
         delegate.warn(message, arg, arg2);
      }
   }

   @Override
   public void warn(final String message, final Throwable throwable) {
      if (isWarnEnabled()) {
         delegate.warn(message, throwable);
         StringBuilder sb = new StringBuilder();
         if (throwable != null) {
            for (StackTraceElement element : throwable.getStackTrace()) {
               sb.append(element == null ? null : element.toString()).append(
                     "\n");
            }
         }
      }
   }

   @Override
   public void warn(final String message, final Object[] args) {
      if (isWarnEnabled()) {
         delegate.warn(message, args);
         StringBuilder sb = new StringBuilder();
         for (Object element : args) {
            sb.append(element == null ? null : element.toString()).append("\n");
         }
      }
   }

   @Override
   public boolean isWarnEnabled() {
      // Threshold 2: at level 2, warn and error pass while info, debug and trace are skipped.
      return level >= 2;
   }
}
