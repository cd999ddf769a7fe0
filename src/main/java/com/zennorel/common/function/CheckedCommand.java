package com.zennorel.common.function;

/**
 * A command that returns a value and may throw any Throwable.
 */
@FunctionalInterface
public interface CheckedCommand<T> {

  T call() throws Throwable;
}
