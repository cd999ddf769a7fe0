package com.zennorel.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for throwables and their cause chains.
 */
public final class ExceptionUtil {

  private ExceptionUtil() {
  }

  /**
   * The printed stack trace, causes included, as text.
   */
  public static String getFullStackTrace(Throwable throwable) {
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer, true));
    return writer.toString();
  }

  /**
   * Hangs rootCause at the end of the throwable's cause chain.
   */
  public static void setRootCause(Throwable throwable, Throwable rootCause) {
    Throwable last = throwable;
    while (last.getCause() != null) {
      last = last.getCause();
    }
    last.initCause(rootCause);
  }
}
