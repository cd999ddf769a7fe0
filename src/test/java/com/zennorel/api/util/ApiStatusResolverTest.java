/*
 * Checks that ApiStatusResolver maps exactly the registered class to its status, falls back to
 * INTERNAL for any other class, and lets a second add for the same class replace the first status.
 */
package com.zennorel.api.util;

import static org.junit.Assert.assertEquals;

import io.grpc.Status;

import org.junit.Test;

public class ApiStatusResolverTest {

  @Test
  public void resolvesTheExactClassOnly() {
    ApiStatusResolver resolver = new ApiStatusResolver()
        .add(IllegalArgumentException.class, Status.INVALID_ARGUMENT);

    assertEquals(Status.INVALID_ARGUMENT, resolver.apply(IllegalArgumentException.class));
    // NumberFormatException extends IllegalArgumentException yet resolves to INTERNAL, so the
    // lookup does not walk up to superclasses.
    assertEquals(Status.INTERNAL, resolver.apply(NumberFormatException.class));
    assertEquals(Status.INTERNAL, resolver.apply(IllegalStateException.class));

    resolver.add(IllegalArgumentException.class, Status.OUT_OF_RANGE);
    assertEquals(Status.OUT_OF_RANGE, resolver.apply(IllegalArgumentException.class));
  }
}
