/*
 * Checks StreamObserverErrorHandler from the client side of a real call made through Wire. A
 * thrown exception becomes a status chosen by the resolver, with execute's message as description
 * and the exception carried as an Error for ApiErrors.Receiver. A status exception other than
 * INTERNAL passes on as it is, a custom factory can build the status itself, and null arguments to
 * of are refused by name.
 */
package com.zennorel.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.StringValue;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.StreamObserver;

import java.util.function.BiFunction;

import org.junit.Test;

public class StreamObserverErrorHandlerTest {

  /**
   * Each call runs a handler that resolves IllegalStateException to FAILED_PRECONDITION and then
   * throws the given exception, so the test chooses what the handler must report.
   */
  private static StatusRuntimeException failing(RuntimeException exception) {
    return Wire.fail((request, observer) ->
        StreamObserverErrorHandler.of(observer,
                new ApiStatusResolver().add(IllegalStateException.class, Status.FAILED_PRECONDITION))
            .execute(() -> {
              throw exception;
            }, "Failed working"));
  }

  @Test
  public void failureReachesTheClientWithResolvedStatus() {
    StatusRuntimeException received = failing(new IllegalStateException("broken"));

    assertEquals(Status.Code.FAILED_PRECONDITION, received.getStatus().getCode());
    // The description is the text given to execute; the exception's own message travels separately
    // in the Error.
    assertEquals("Failed working", received.getStatus().getDescription());
    assertEquals("broken", ApiErrors.Receiver.getError(received).getMessage());
    assertEquals(IllegalStateException.class,
        ApiErrors.Receiver.getRuntimeException(received).getClass());
  }

  @Test
  public void statusExceptionsPassOnUnlessInternal() {
    // A NOT_FOUND status thrown inside the block reaches the client with its code and description
    // intact and no Error attached.
    StatusRuntimeException notFound = failing(Status.NOT_FOUND.withDescription("gone").asRuntimeException());
    assertEquals(Status.Code.NOT_FOUND, notFound.getStatus().getCode());
    assertEquals("gone", notFound.getStatus().getDescription());
    assertNull(ApiErrors.Receiver.getError(notFound));

    // An INTERNAL status is handled like any other exception: the client gets execute's message as
    // description, and the Error names StatusRuntimeException as its class.
    StatusRuntimeException internal = failing(Status.INTERNAL.withDescription("inner").asRuntimeException());
    assertEquals(Status.Code.INTERNAL, internal.getStatus().getCode());
    assertEquals("Failed working", internal.getStatus().getDescription());
    assertEquals(StatusRuntimeException.class.getName(),
        ApiErrors.Receiver.getError(internal).getExceptionClass());
  }

  @Test
  public void ownExceptionFactoryReportsTheFailure() {
    // The factory receives the exception and execute's message and returns the status exception to
    // send; here ABORTED with both texts joined, giving "Failed working: broken".
    StatusRuntimeException received = Wire.fail((request, observer) ->
        StreamObserverErrorHandler.of(observer,
                (e, message) -> Status.ABORTED.withDescription(message + ": " + e.getMessage())
                    .asRuntimeException())
            .execute(() -> {
              throw new IllegalStateException("broken");
            }, "Failed working"));

    assertEquals(Status.Code.ABORTED, received.getStatus().getCode());
    assertEquals("Failed working: broken", received.getStatus().getDescription());
  }

  @Test
  public void nullArgumentsAreRefused() {
    BiFunction<RuntimeException, String, StatusRuntimeException> factory =
        (e, message) -> Status.ABORTED.asRuntimeException();
    // A do-nothing observer, so that in the second check only the null factory can cause the
    // refusal.
    StreamObserver<StringValue> observer = new StreamObserver<>() {
      public void onNext(StringValue value) {
      }

      public void onError(Throwable t) {
      }

      public void onCompleted() {
      }
    };

    assertEquals("observer cannot be null", assertThrows(IllegalArgumentException.class,
        () -> StreamObserverErrorHandler.of(null, factory)).getMessage());
    // The cast selects the overload that takes a factory, since a bare null would also fit the one
    // that takes an ApiStatusResolver.
    assertEquals("exceptionFactory cannot be null", assertThrows(IllegalArgumentException.class,
        () -> StreamObserverErrorHandler.of(observer,
            (BiFunction<RuntimeException, String, StatusRuntimeException>) null)).getMessage());
  }
}
