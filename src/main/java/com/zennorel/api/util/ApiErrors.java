/*
 * Carries server-side runtime exceptions over gRPC as an Error proto in the status trailers, and
 * turns them back into exceptions on the client. Sender builds that Error from the exception's
 * frames, class name, message and full stack trace text, and stores it under ERROR_KEY. Receiver
 * searches a StatusRuntimeException and its causes for the Error and passes it to a factory. The
 * default factory recreates the named class with the status message, or builds a plain
 * RuntimeException if that fails, and gives either one the server's frames plus a CallStackTrace
 * for the client call.
 */
package com.zennorel.api.util;

import com.zennorel.common.reflection.ReflectionUtil;
import com.zennorel.common.util.ExceptionUtil;
import com.zennorel.common.util.Mapper;
import com.zennorel.error.Error;
import com.zennorel.error.StackTraceElement;
import com.zennorel.exception.CallStackTrace;

import io.grpc.Metadata;
import io.grpc.StatusException;
import io.grpc.StatusRuntimeException;
import io.grpc.protobuf.ProtoUtils;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public final class ApiErrors {
  /**
   * Shared, stateless factory used by the one-argument getRuntimeException.
   */
  private static final BiFunction<Error, StatusRuntimeException, RuntimeException>
      DEFAULT_EXCEPTION_FACTORY = new DefaultApiClientExceptionFactory();
  /**
   * Sender and Receiver use this same key, so the Error written into trailers on one side is the
   * one read back on the other.
   */
  private static final Metadata.Key<Error> ERROR_KEY =
      ProtoUtils.keyForProto(Error.getDefaultInstance());

  /**
   * Default way to rebuild a server exception from its Error; any Exception raised inside apply
   * yields a generic RuntimeException instead of propagating to the caller.
   */
  public static class DefaultApiClientExceptionFactory
      implements BiFunction<Error, StatusRuntimeException, RuntimeException> {

    @Override
    public RuntimeException apply(Error error, StatusRuntimeException statusRuntimeException) {
      try {
        // The class is checked before construction, so a non-runtime type named in the Error, for
        // example a checked IOException, goes to the fallback instead of a failed cast.
        if (!isRuntimeExceptionClass(error.getExceptionClass())) {
          throw new IllegalArgumentException(
              "Exception class is not a RuntimeException. class=" + error.getExceptionClass());
        }
        // The named class needs a constructor ReflectionUtil can call with one String; the text
        // passed is the client-side status message, not Error.getMessage.
        RuntimeException exception =
            (RuntimeException) ReflectionUtil.newInstance(error.getExceptionClass(),
                new Object[]{statusRuntimeException.getMessage()});
        // Replacing the client frames with the frames sent in the Error makes the trace point into
        // the server code.
        exception.setStackTrace(Receiver.getStackTrace(error));
        ExceptionUtil.setRootCause(exception, new CallStackTrace("Client invocation call stack"));
        return exception;
      } catch (Exception e) {
        // Reached when the check above fails, the class is missing or construction throws; the
        // class name stays in the message and e is kept as the cause.
        String errorMessage =
            String.format("An exception was caught that was not possible to recreate on the "
                + "client side. This usuallyoccurs when the exception class that was thrown on the "
                + "server side is not in the classpath on the client side. class=%s",
                error.getExceptionClass());
        RuntimeException exception = new RuntimeException(errorMessage, e);
        exception.setStackTrace(Receiver.getStackTrace(error));
        ExceptionUtil.setRootCause(exception, new CallStackTrace("Client invocation call stack"));
        return exception;
      }
    }

    /**
     * Returns false for null, empty, unknown or unloadable names; Class.forName with initialize
     * set to false avoids running static initializers of a class that may not be a
     * RuntimeException.
     */
    private static boolean isRuntimeExceptionClass(String className) {
      if (className == null || className.isEmpty()) {
        return false;
      }
      try {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null) {
          classLoader = ApiErrors.class.getClassLoader();
        }
        return RuntimeException.class.isAssignableFrom(
            Class.forName(className, false, classLoader));
      } catch (ClassNotFoundException | LinkageError e) {
        return false;
      }
    }
  }

  public static class Sender {

    public static Metadata getMetadata(RuntimeException throwable) {
      Metadata trailers = new Metadata();
      List<StackTraceElement> stackTraceElements = Arrays.stream(throwable.getStackTrace())
          .map(ste -> map(ste))
          .collect(Collectors.toList());

      Error error = map(stackTraceElements, throwable);
      trailers.put(ERROR_KEY, error);

      return trailers;
    }
  }

  public static class Receiver {

    /**
     * Walks the cause chain from the given exception and returns the first Error found in the
     * trailers of a StatusException or StatusRuntimeException, or null; for example, an exception
     * without trailers whose cause carries an Error yields the cause's Error.
     */
    public static Error getError(StatusRuntimeException statusRuntimeException) {
      for (Throwable cause = statusRuntimeException;
           cause != null;
           cause = cause.getCause()) {

        if (cause instanceof StatusException) {
          Metadata trailers = ((StatusException) cause).getTrailers();
          Error error = trailers != null ? trailers.get(ERROR_KEY) : null;
          if (error != null) {
            return error;
          }
        } else if (cause instanceof StatusRuntimeException) {
          Metadata trailers = ((StatusRuntimeException) cause).getTrailers();
          Error error = trailers != null ? trailers.get(ERROR_KEY) : null;
          if (error != null) {
            return error;
          }
        }
      }

      return null;
    }

    public static RuntimeException getRuntimeException(
        StatusRuntimeException statusRuntimeException,
        BiFunction<Error, StatusRuntimeException, RuntimeException> exceptionFactory) {

      // With no Error the call falls to the one-argument overload, which then returns the input
      // exception unchanged.
      Error error = getError(statusRuntimeException);
      if (error != null) {
        return exceptionFactory.apply(error, statusRuntimeException);
      }
      return getRuntimeException(statusRuntimeException);
    }

    public static RuntimeException getRuntimeException(StatusRuntimeException statusRuntimeException) {
      Error error = getError(statusRuntimeException);

      if (error == null) {
        // Without an Error there is nothing to rebuild, so callers get the original gRPC
        // exception.
        return statusRuntimeException;
      }

      return DEFAULT_EXCEPTION_FACTORY.apply(error, statusRuntimeException);
    }

    public static java.lang.StackTraceElement[] getStackTrace(Error error) {
      // Rebuilds java.lang frames from the proto fields in list order; an empty list yields an
      // empty array.
      return error.getStackTraceElementList()
          .stream()
          .map(ste -> new java.lang.StackTraceElement(
              ste.getDeclaringClass(),
              ste.getMethodName(),
              ste.getFileName(),
              ste.getLineNumber()))
          .collect(Collectors.toList())
          .toArray(new java.lang.StackTraceElement[error.getStackTraceElementList().size()]);
    }
  }


  private static StackTraceElement map(java.lang.StackTraceElement stackTraceElement) {
    // Each step pairs a getter with a setter and a clearing method on the builder; getLineNumber
    // returns an int, so it is never null.
    return Mapper.of(stackTraceElement, StackTraceElement::newBuilder)
        .mapIfNullThen(
            java.lang.StackTraceElement::getClassName,
            StackTraceElement.Builder::setDeclaringClass,
            StackTraceElement.Builder::clearDeclaringClass)
        .mapIfNullThen(
            java.lang.StackTraceElement::getLineNumber,
            StackTraceElement.Builder::setLineNumber,
            StackTraceElement.Builder::clearLineNumber)
        .mapIfNullThen(
            java.lang.StackTraceElement::getFileName,
            StackTraceElement.Builder::setFileName,
            StackTraceElement.Builder::clearFileName)
        .mapIfNullThen(
            java.lang.StackTraceElement::getMethodName,
            StackTraceElement.Builder::setMethodName,
            StackTraceElement.Builder::clearMethodName)
        .build(StackTraceElement.Builder::build);
  }

  private static Error map(List<StackTraceElement> stackTraceElementList, Throwable throwable) {
    // getTypeName equals getName for non-array classes, so the stored name is the form
    // Class.forName on the client expects.
    return Mapper.of(throwable, Error::newBuilder)
        .mapIfNullThen(
            () -> stackTraceElementList,
            Error.Builder::addAllStackTraceElement,
            Error.Builder::clearStackTraceElement)
        .mapIfNullThen(() -> throwable.getClass().getTypeName(),
            Error.Builder::setExceptionClass,
            Error.Builder::clearExceptionClass)
        .mapIfNullThen(throwable::getMessage,
            Error.Builder::setMessage,
            Error.Builder::clearMessage)
        .mapIfNullThen(() -> ExceptionUtil.getFullStackTrace(throwable),
            Error.Builder::setStackTrace,
            Error.Builder::clearStackTrace)
        .build(Error.Builder::build);
  }
}
