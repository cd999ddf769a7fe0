package com.zennorel.common.reflection;

import java.util.Arrays;

/**
 * Reflection helpers.
 */
public final class ReflectionUtil {

  private ReflectionUtil() {
  }

  /**
   * Makes an instance of the named class through its public constructor whose parameter types are
   * the arguments' classes. The class is loaded with the thread's context class loader, else with
   * this class's loader.
   *
   * @throws ReflectiveOperationException when the class or such a constructor is missing, or the
   *     constructor fails
   */
  public static Object newInstance(String className, Object[] args)
      throws ReflectiveOperationException {
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    if (classLoader == null) {
      classLoader = ReflectionUtil.class.getClassLoader();
    }
    Class<?>[] parameterTypes = Arrays.stream(args).map(Object::getClass).toArray(Class<?>[]::new);
    return Class.forName(className, true, classLoader)
        .getConstructor(parameterTypes)
        .newInstance(args);
  }
}
