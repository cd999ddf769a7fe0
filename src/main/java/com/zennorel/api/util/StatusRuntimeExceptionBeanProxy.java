/*
 * Wraps proxied bean calls so that a StatusRuntimeException thrown by the call is turned back into
 * the server-side exception by ApiErrors, using the factory given at creation.
 */
package com.zennorel.api.util;

import com.zennorel.common.bean.BeanProxy;
import com.zennorel.common.function.CheckedCommand;
import com.zennorel.error.Error;

import io.grpc.StatusRuntimeException;

import java.lang.reflect.Method;
import java.util.function.BiFunction;

public class StatusRuntimeExceptionBeanProxy implements BeanProxy {
  private BiFunction<Error, StatusRuntimeException, RuntimeException> exceptionFactory;

  public StatusRuntimeExceptionBeanProxy(
      BiFunction<Error, StatusRuntimeException, RuntimeException> exceptionFactory) {
    this.exceptionFactory = exceptionFactory;
  }

  @Override
  public <T> CheckedCommand<T> invoke(
      CheckedCommand<T> checkedCommand,
      Object instance,
      Method method,
      Object[] args) throws Throwable {

    // The returned command defers the call until it is run, and when no Error is found in the
    // trailers the original exception is rethrown as is.
    return () -> {
      try {
        return checkedCommand.call();
      } catch (StatusRuntimeException e) {
        throw ApiErrors.Receiver.getRuntimeException(e, exceptionFactory);
      }
    };
  }

  /**
   * Uses the reflective default factory from ApiErrors.
   */
  public static StatusRuntimeExceptionBeanProxy create() {
    return new StatusRuntimeExceptionBeanProxy(new ApiErrors.DefaultApiClientExceptionFactory());
  }

  public static StatusRuntimeExceptionBeanProxy create(
      BiFunction<Error, StatusRuntimeException, RuntimeException> exceptionFactory) {

    return new StatusRuntimeExceptionBeanProxy(exceptionFactory);
  }
}
