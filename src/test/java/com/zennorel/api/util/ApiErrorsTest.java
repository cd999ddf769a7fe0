/*
 * Checks how a server-side exception travels to a client in gRPC trailers and is rebuilt there.
 * Each case fails a real unary call through Wire with a status whose metadata comes from
 * ApiErrors.Sender. It then reads the received StatusRuntimeException with ApiErrors.Receiver,
 * either as the Error message or as a rebuilt RuntimeException. Frames are compared after crossed
 * drops the fields the wire does not carry, and each rebuilt exception is expected to end its
 * cause chain in a CallStackTrace.
 */
package com.zennorel.api.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zennorel.error.Error;
import com.zennorel.error.StackTraceElement;
import com.zennorel.exception.CallStackTrace;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.util.Arrays;
import java.util.Objects;

import org.junit.Test;

public class ApiErrorsTest {

  /**
   * Follows getCause until it returns null; the last link is where the receiver is expected to
   * hang the CallStackTrace.
   */
  private static Throwable rootCause(Throwable throwable) {
    while (throwable.getCause() != null) {
      throwable = throwable.getCause();
    }
    return throwable;
  }

  /**
   * The frames as they cross the wire: no class loader or module, and an empty file name for none.
   */
  private static java.lang.StackTraceElement[] crossed(java.lang.StackTraceElement[] frames) {
    // Rebuilds each frame from class, method, file and line only, with a null file name mapped to
    // "". assertArrayEquals compares frames with StackTraceElement.equals, which also compares
    // class loader and module names.
    return Arrays.stream(frames)
        .map(frame -> new java.lang.StackTraceElement(frame.getClassName(), frame.getMethodName(),
            Objects.toString(frame.getFileName(), ""), frame.getLineNumber()))
        .toArray(java.lang.StackTraceElement[]::new);
  }

  private static StatusRuntimeException sent(RuntimeException exception) {
    // The server method ignores the request and fails at once with INTERNAL, carrying the
    // exception's details as trailer metadata, so the returned exception is exactly what the
    // client sees.
    return Wire.fail((request, observer) ->
        observer.onError(Status.INTERNAL.asRuntimeException(ApiErrors.Sender.getMetadata(exception))));
  }

  @Test
  public void errorCrossesTheWireInTheTrailers() {
    IllegalStateException thrown = new IllegalStateException("boom");

    Error error = ApiErrors.Receiver.getError(sent(thrown));

    assertEquals(IllegalStateException.class.getName(), error.getExceptionClass());
    assertEquals("boom", error.getMessage());
    // Frames and line numbers must survive the trip one for one, apart from the loader and module
    // fields that crossed removes.
    assertArrayEquals(crossed(thrown.getStackTrace()), ApiErrors.Receiver.getStackTrace(error));
    // The Error also holds the printed trace as text, which begins with the exception's toString
    // followed by its first "at" line.
    assertTrue(error.getStackTrace().startsWith("java.lang.IllegalStateException: boom\n\tat "));
  }

  @Test
  public void clientRebuildsTheServersException() {
    IllegalStateException thrown = new IllegalStateException("boom");

    RuntimeException rebuilt = ApiErrors.Receiver.getRuntimeException(sent(thrown));

    assertEquals(IllegalStateException.class, rebuilt.getClass());
    // The rebuilt exception's message is the received status's text rather than the server's
    // "boom". The status had no description, so that text is just the code name.
    assertEquals("INTERNAL", rebuilt.getMessage());
    assertArrayEquals(crossed(thrown.getStackTrace()), rebuilt.getStackTrace());
    assertEquals(CallStackTrace.class, rootCause(rebuilt).getClass());
  }

  @Test
  public void nullMessageCrosses() {
    // The exception has no message, so the Error carries "" where the message would be, and the
    // class still rebuilds.
    StatusRuntimeException received = sent(new UnsupportedOperationException());

    assertEquals("", ApiErrors.Receiver.getError(received).getMessage());
    assertEquals(UnsupportedOperationException.class,
        ApiErrors.Receiver.getRuntimeException(received).getClass());
  }

  @Test
  public void withoutErrorTheStatusExceptionComesBack() {
    // A bare NOT_FOUND status carries no Sender metadata, so getError yields null and
    // getRuntimeException hands back the very same StatusRuntimeException.
    StatusRuntimeException received = Wire.fail((request, observer) ->
        observer.onError(Status.NOT_FOUND.asRuntimeException()));

    assertNull(ApiErrors.Receiver.getError(received));
    assertSame(received, ApiErrors.Receiver.getRuntimeException(received));
  }

  @Test
  public void errorIsFoundOnACauseThatIsAStatusException() {
    // The metadata sits on an inner status exception that is the cause of an UNKNOWN status.
    // Finding it shows the receiver looks past the outer exception to its cause.
    StatusRuntimeException wrapped = Status.UNKNOWN.withCause(Status.INTERNAL.asException(
        ApiErrors.Sender.getMetadata(new IllegalStateException("inner")))).asRuntimeException();

    assertEquals("inner", ApiErrors.Receiver.getError(wrapped).getMessage());
    assertEquals(IllegalStateException.class,
        ApiErrors.Receiver.getRuntimeException(wrapped).getClass());
  }

  @Test
  public void classThatCannotBeRebuiltFallsBackToRuntimeException() {
    StackTraceElement frame = StackTraceElement.newBuilder()
        .setDeclaringClass("server.Service").setMethodName("run").setLineNumber(7).build();
    // Neither class can be rebuilt: one does not load, and IOException is checked rather than a
    // RuntimeException. Both fall back to a plain RuntimeException whose message ends with
    // "class=" and the name.
    for (String exceptionClass : new String[]{"server.MissingException", "java.io.IOException"}) {
      Error error = Error.newBuilder()
          .setExceptionClass(exceptionClass).addStackTraceElement(frame).build();

      RuntimeException rebuilt = new ApiErrors.DefaultApiClientExceptionFactory()
          .apply(error, Status.INTERNAL.asRuntimeException());

      assertEquals(RuntimeException.class, rebuilt.getClass());
      assertTrue(rebuilt.getMessage().endsWith("class=" + exceptionClass));
      // The frame sets no file name, so it comes back with "" as its file name.
      assertEquals(new java.lang.StackTraceElement("server.Service", "run", "", 7),
          rebuilt.getStackTrace()[0]);
      assertEquals(CallStackTrace.class, rootCause(rebuilt).getClass());
    }
  }

  @Test
  public void ownFactoryRebuildsTheException() {
    // The factory replaces the default rebuild; it receives the decoded Error and the received
    // exception.
    RuntimeException rebuilt = ApiErrors.Receiver.getRuntimeException(
        sent(new IllegalStateException("boom")),
        (error, e) -> new UnsupportedOperationException(error.getMessage()));

    assertEquals(UnsupportedOperationException.class, rebuilt.getClass());
    assertEquals("boom", rebuilt.getMessage());
  }
}
