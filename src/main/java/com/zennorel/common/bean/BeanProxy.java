package com.zennorel.common.bean;

import com.zennorel.common.function.CheckedCommand;

import java.lang.reflect.Method;

/**
 * Wraps a method call on a proxied bean. The caller that proxies the bean calls invoke around each
 * method call and runs the command that comes back.
 */
public interface BeanProxy {

  <T> CheckedCommand<T> invoke(
      CheckedCommand<T> checkedCommand,
      Object instance,
      Method method,
      Object[] args) throws Throwable;
}
