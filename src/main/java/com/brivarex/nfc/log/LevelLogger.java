package com.brivarex.nfc.log;

import c.b.a.b_2;
import c.b.c_2;

public class LevelLogger extends b_2 implements c.b.Logger, logging.api.LoggingFacade {

   // Higher values enable more verbose levels
   private static int level = 4;
   private c.b.b_2 delegate = null;
   protected Class<?> owner;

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
      if (pclass == null) {
         throw new IllegalArgumentException("owner must not be null");
      }

      delegate = c_2.a(pclass);
      owner = pclass;
   }

   public static void setLevel(int plevel) {
      level = plevel;
   }

   @Override
   public void a(final String message) {
      if (a()) {
         delegate.a(message);
      }
   }

   @Override
   public void a(final String message, final Object arg) {
      if (a()) {
         delegate.a(message, arg);
      }
   }

   @Override
   public void a(final String message, final Object arg, final Object arg2) {
      if (a()) {
         delegate.a(message, arg, arg2);
      }
   }

   @Override
   public void a(final String message, final Throwable throwable) {
      if (a()) {
         delegate.a(message, throwable);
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
   public void a(final String message, final Object[] args) {
      if (a()) {
         delegate.a(message, args);
         StringBuilder sb = new StringBuilder();
         for (Object element : args) {
            sb.append(element == null ? null : element.toString()).append("\n");
         }
      }
   }

   @Override
   public boolean a() {
      return level >= 4;
   }

   @Override
   public void b(final String message) {
      if (b()) {
         delegate.b(message);
      }
   }

   @Override
   public void b(final String message, final Object arg) {
      if (b()) {
         delegate.b(message, arg);
      }
   }

   @Override
   public void b(final String message, final Object arg, final Object arg2) {
      if (b()) {
         delegate.b(message, arg, arg2);
      }
   }

   @Override
   public void b(final String message, final Throwable throwable) {
      if (b()) {
         delegate.b(message, throwable);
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
   public void b(final String message, final Object[] args) {
      if (b()) {
         delegate.b(message, args);
         StringBuilder sb = new StringBuilder();
         for (Object element : args) {
            sb.append(element == null ? null : element.toString()).append("\n");
         }
      }
   }

   @Override
   public boolean b() {
      return level >= 1;
   }

   @Override
   public void c(final String message) {
      if (c()) {
         delegate.c(message);

      }
   }

   @Override
   public void c(final String message, final Object arg) {
      if (c()) {
         delegate.c(message, arg);

      }
   }

   @Override
   public void c(final String message, final Object arg, final Object arg2) {
      if (c()) {
         delegate.c(message, arg, arg2);

      }
   }

   @Override
   public void c(final String message, final Throwable throwable) {
      if (c()) {
         delegate.c(message, throwable);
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
   public void c(final String message, final Object[] args) {
      if (c()) {
         delegate.c(message, args);
         StringBuilder sb = new StringBuilder();
         for (Object element : args) {
            sb.append(element == null ? null : element.toString()).append("\n");
         }
      }
   }

   @Override
   public boolean c() {
      return level >= 3;

   }

   @Override
   public void d(final String message) {
      if (d()) {
         delegate.d(message);
      }
   }

   @Override
   public void d(final String message, final Object arg) {
      if (d()) {
         delegate.d(message, arg);
      }
   }

   @Override
   public void d(final String message, final Object arg, final Object arg2) {
      if (d()) {
         delegate.d(message, arg, arg2);
      }
   }

   @Override
   public void d(final String message, final Throwable throwable) {
      if (d()) {
         delegate.d(message, throwable);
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
   public void d(final String message, final Object[] args) {
      if (d()) {
         delegate.d(message, args);
         StringBuilder sb = new StringBuilder();
         for (Object element : args) {
            sb.append(element == null ? null : element.toString()).append("\n");
         }
      }
   }

   @Override
   public boolean d() {
      return level >= 5;
   }

   @Override
   public void e(final String message) {
      if (e()) {
         delegate.e(message);
      }
   }

   @Override
   public void e(final String message, final Object arg) {
      if (e()) {
         delegate.e(message, arg);
      }
   }

   @Override
   public void e(final String message, final Object arg, final Object arg2) {
      if (e()) {
         delegate.e(message, arg, arg2);
      }
   }

   @Override
   public void e(final String message, final Throwable throwable) {
      if (e()) {
         delegate.e(message, throwable);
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
   public void e(final String message, final Object[] args) {
      if (e()) {
         delegate.e(message, args);
         StringBuilder sb = new StringBuilder();
         for (Object element : args) {
            sb.append(element == null ? null : element.toString()).append("\n");
         }
      }
   }

   @Override
   public boolean e() {
      return level >= 2;
   }
}
