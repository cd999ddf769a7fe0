package com.zennorel.common.util.object;

/**
 * Argument checks.
 */
public final class Required {

  private Required() {
  }

  /**
   * Returns the value, or throws when it is null, naming the argument.
   */
  public static <T> T notNull(T value, String name) {
    if (value == null) {
      throw new IllegalArgumentException(String.format("%s cannot be null", name));
    }
    return value;
  }
}
