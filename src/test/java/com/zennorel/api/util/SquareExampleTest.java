/*
 * Runs SquareExample.main with one good and one bad argument while capturing System.out. It checks
 * the output: the square of 12, then the NumberFormatException rebuilt from the server's
 * INVALID_ARGUMENT reply, with a server frame first and a CallStackTrace as root cause.
 */
package com.zennorel.api.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SquareExampleTest {

  @Test
  public void printsRepliesAndRebuiltExceptions() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      SquareExample.main(new String[]{"12", "abc"});
    } finally {
      // Restoring the console in finally keeps a failing main from leaving later output going into
      // the buffer.
      System.setOut(console);
    }

    String printed = out.toString();
    assertTrue(printed, printed.startsWith("com.zennorel:api-util:1.0.0-SNAPSHOT\n'12' -> 144\n"
        + "'abc' -> java.lang.NumberFormatException: INVALID_ARGUMENT: Failed squaring abc\n"
        + "  first server frame: java.lang.NumberFormatException.forInputString("));
    assertTrue(printed, printed.endsWith(
        "  root cause: com.zennorel.exception.CallStackTrace: Client invocation call stack\n"));
  }
}
