/*
 * Checks service arguments and, when a check fails, sends INTERNAL to the observer with the
 * message as description and an IllegalArgumentException as Error trailers, returning false so the
 * caller can stop.
 */
package com.zennorel.api.util;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

public class StreamObserverValidator {

  /**
   * Appends " cannot be null" to message, so pass the argument name; for example "id" gives "id
   * cannot be null".
   */
  public static boolean validateNotNull(
      final StreamObserver streamObserver,
      final Object argument,
      final String message) {

    if (argument == null) {
      streamObserver.onError(
          Status.INTERNAL.withDescription(
              String.format("%s cannot be null", message))
              .asRuntimeException(
                  ApiErrors.Sender.getMetadata(
                      new IllegalArgumentException(
                          String.format("%s cannot be null", message)))));
      return false;
    }

    return true;
  }

  /**
   * message is a String.format pattern filled with arguments; a mismatch between pattern and
   * arguments throws before onError is called.
   */
  public static boolean validateTrue(
      final StreamObserver streamObserver,
      final boolean argument,
      final String message,
      final Object... arguments) {

    if (!argument) {
      streamObserver.onError(
          Status.INTERNAL.withDescription(
              String.format(message, arguments))
              .asRuntimeException(
                  ApiErrors.Sender.getMetadata(
                      new IllegalArgumentException(
                          String.format(message, arguments)))));
      return false;
    }

    return true;
  }

  /**
   * Unlike the three-argument overload, message is used as a format pattern with no suffix
   * appended.
   */
  public static boolean validateNotNull(
      final StreamObserver streamObserver,
      final Object argument,
      final String message,
      final Object... arguments) {

    if (argument == null) {
      streamObserver.onError(
          Status.INTERNAL.withDescription(
              String.format(message, arguments))
              .asRuntimeException(
                  ApiErrors.Sender.getMetadata(
                      new IllegalArgumentException(
                          String.format(message, arguments)))));
      return false;
    }

    return true;
  }
}
