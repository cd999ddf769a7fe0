/*
 * Checks StreamObserverValidator from the client side. A failed check ends the call, and the
 * client rebuilds an IllegalArgumentException whose message is "INTERNAL: " plus the check's text,
 * formatted with any extra arguments. Passed checks return true and leave the observer for the
 * method to reply on.
 */
package com.zennorel.api.util;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.StringValue;

import io.grpc.StatusRuntimeException;
import io.grpc.stub.ServerCalls;

import org.junit.Test;

public class StreamObserverValidatorTest {

  private static void assertRefused(
      String text, ServerCalls.UnaryMethod<StringValue, StringValue> method) {
    RuntimeException rebuilt = ApiErrors.Receiver.getRuntimeException(Wire.fail(method));

    assertEquals(IllegalArgumentException.class, rebuilt.getClass());
    // The rebuilt message is the status text, code name then description, for example "INTERNAL:
    // value 7 too big".
    assertEquals("INTERNAL: " + text, rebuilt.getMessage());
  }

  @Test
  public void failedChecksReachTheClient() {
    // With no format arguments the last argument is a name, so "request" gives "request cannot be
    // null"; with arguments it is a format string, so "id %d is missing" and 7 give "id 7 is
    // missing".
    assertRefused("request cannot be null", (request, observer) ->
        StreamObserverValidator.validateNotNull(observer, null, "request"));
    assertRefused("id 7 is missing", (request, observer) ->
        StreamObserverValidator.validateNotNull(observer, null, "id %d is missing", 7));
    assertRefused("value 7 too big", (request, observer) ->
        StreamObserverValidator.validateTrue(observer, false, "value %d too big", 7));
  }

  @Test
  public void passedChecksLeaveTheObserverAlone() throws Exception {
    // All three checks pass, so the echo reaches the client; if any check had failed, onNext would
    // not have been reached.
    String reply = Wire.call((request, observer) -> {
      if (StreamObserverValidator.validateNotNull(observer, request, "request")
          && StreamObserverValidator.validateNotNull(observer, request, "%s is missing", "id")
          && StreamObserverValidator.validateTrue(observer, true, "never")) {
        observer.onNext(request);
        observer.onCompleted();
      }
    }, "ok");

    assertEquals("ok", reply);
  }
}
