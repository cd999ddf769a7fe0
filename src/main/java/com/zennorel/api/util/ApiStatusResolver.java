/*
 * Maps exception classes to gRPC statuses by exact class, so a subclass of a registered class
 * still gets INTERNAL; add replaces any earlier entry for that class and returns this for
 * chaining.
 */
package com.zennorel.api.util;

import io.grpc.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class ApiStatusResolver implements Function<Class<? extends RuntimeException>,Status> {
  private Map<Class<? extends RuntimeException>, Status> statusByClass = new HashMap<>();

  @Override
  public Status apply(Class<? extends RuntimeException> aClass) {
    return statusByClass.getOrDefault(aClass, Status.INTERNAL);
  }

  public ApiStatusResolver add(Class<? extends RuntimeException> aClass, Status status) {
    statusByClass.put(aClass, status);
    return this;
  }
}
