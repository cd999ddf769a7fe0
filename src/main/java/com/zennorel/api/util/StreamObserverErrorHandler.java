/*
 * Runs gRPC service code and reports any RuntimeException to a StreamObserver through onError. A
 * StatusRuntimeException whose code is not INTERNAL is passed on unchanged; every other exception
 * is logged and converted by a factory. By default that factory picks a status from the exception
 * class and attaches the exception as an Error in the trailers through ApiErrors.Sender.
 */
package com.zennorel.api.util;

import com.zennorel.common.util.object.Required;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.StreamObserver;

import java.util.function.BiFunction;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamObserverErrorHandler<ResponseType> {
  private static final Logger LOGGER = LoggerFactory.getLogger(StreamObserverErrorHandler.class);
  private StreamObserver<ResponseType> observer;
  private final Function<Class<? extends RuntimeException>, Status> statusResolver;
  private final BiFunction<RuntimeException, String, StatusRuntimeException> exceptionFactory;

  private StreamObserverErrorHandler(StreamObserver<ResponseType> observer) {
    this.observer = observer;
    // Every exception class maps to INTERNAL here.
    this.statusResolver = e -> Status.INTERNAL;
    this.exceptionFactory = new DefaultExceptionFactory(this.statusResolver);
  }

  private StreamObserverErrorHandler(
      StreamObserver<ResponseType> observer,
      Function<Class<? extends RuntimeException>, Status> statusResolver) {
    this.observer = observer;
    this.statusResolver = statusResolver;
    this.exceptionFactory = new DefaultExceptionFactory(this.statusResolver);
  }

  /**
   * All three arguments must be non-null; each is checked with Required.notNull.
   */
  private StreamObserverErrorHandler(
      StreamObserver<ResponseType> observer,
      Function<Class<? extends RuntimeException>, Status> statusResolver,
      BiFunction<RuntimeException, String, StatusRuntimeException> exceptionFactory) {
    this.observer =
        Required.notNull(observer, "observer");
    this.statusResolver =
        Required.notNull(statusResolver, "statusResolver");
    this.exceptionFactory =
        Required.notNull(exceptionFactory, "exceptionFactory");
  }

  public static <ResponseType> StreamObserverErrorHandler<ResponseType> of(
      StreamObserver<ResponseType> observer) {

    return new StreamObserverErrorHandler<>(observer);
  }

  public static <ResponseType> StreamObserverErrorHandler<ResponseType> of(
      StreamObserver<ResponseType> observer,
      Function<Class<? extends RuntimeException>, Status> statusResolver) {

    return new StreamObserverErrorHandler<>(observer, statusResolver);
  }

  public static <ResponseType> StreamObserverErrorHandler<ResponseType> of(
      StreamObserver<ResponseType> observer,
      BiFunction<RuntimeException, String, StatusRuntimeException> exceptionFactory) {

    return new StreamObserverErrorHandler<>(observer, e -> Status.INTERNAL, exceptionFactory);
  }

  /**
   * Exceptions are delivered to the observer instead of being rethrown, so execute itself returns
   * normally after calling onError.
   */
  public void execute(Runnable runnable, String errorMessage) {
    try {
      runnable.run();
    } catch (RuntimeException exception) {
      if (exception instanceof StatusRuntimeException) {
        StatusRuntimeException statusRuntimeException = (StatusRuntimeException) exception;
        // If the status is different that internal, it means this is a known error and thus
        // the exception is already properly handled :)
        if (!Status.INTERNAL.getCode().equals(statusRuntimeException.getStatus().getCode())) {
          observer.onError(statusRuntimeException);
          return;
        }
      }
      // INTERNAL StatusRuntimeExceptions land here too and are wrapped again, so their own status
      // and trailers are replaced by the factory's.
      LOGGER.error("Failed executing API service.", exception);
      observer.onError(exceptionFactory.apply(exception, errorMessage));
    }
  }

  /**
   * Same behaviour as execute under another name.
   */
  public void onError(Runnable runnable, String errorMessage) {
    execute(runnable, errorMessage);
  }

  /**
   * Builds the status from the resolver, uses the caller's message as its description and adds
   * trailers holding the exception as an Error; for example, an exception mapped to NOT_FOUND with
   * message "load failed" yields NOT_FOUND described as "load failed".
   */
  public static class DefaultExceptionFactory
      implements BiFunction<RuntimeException, String, StatusRuntimeException> {
    private final Function<Class<? extends RuntimeException>, Status> statusResolver;

    public DefaultExceptionFactory(
        Function<Class<? extends RuntimeException>, Status> statusResolver) {
      this.statusResolver = statusResolver;
    }

    @Override
    public StatusRuntimeException apply(RuntimeException exception, String errorMessage) {
      return resolveStatus(exception)
          .withDescription(errorMessage)
          .asRuntimeException(ApiErrors.Sender.getMetadata(exception));
    }

    private Status resolveStatus(RuntimeException exception) {
      Status status = statusResolver.apply(exception.getClass());
      // A resolver that returns null for a class falls back to INTERNAL.
      return status != null ? status : Status.INTERNAL;
    }
  }
}
