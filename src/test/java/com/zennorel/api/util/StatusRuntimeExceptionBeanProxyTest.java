/*
 * Checks StatusRuntimeExceptionBeanProxy over a real call and directly. Over the call, the default
 * turns the server's failure into the server's exception class, and a custom factory builds its
 * own exception from the Error. Called directly, an exception that is not a StatusRuntimeException
 * comes out unchanged.
 */
package com.zennorel.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import io.grpc.ManagedChannel;
import io.grpc.Server;

import org.junit.Test;

public class StatusRuntimeExceptionBeanProxyTest {

  @Test
  public void callsThroughTheProxyYieldTheServersException() throws Exception {
    Server server = SquareExample.start(SquareExample::square);
    ManagedChannel channel = SquareExample.channel(server);
    try {
      SquareExample.Squarer squarer =
          SquareExample.client(channel, StatusRuntimeExceptionBeanProxy.create());
      assertEquals("INVALID_ARGUMENT: Failed squaring abc",
          assertThrows(NumberFormatException.class, () -> squarer.square("abc")).getMessage());

      // An empty value fails the server's validator with IllegalArgumentException, so the
      // factory's exception carries that class name as its message.
      SquareExample.Squarer custom = SquareExample.client(channel, StatusRuntimeExceptionBeanProxy
          .create((error, e) -> new UnsupportedOperationException(error.getExceptionClass())));
      assertEquals(IllegalArgumentException.class.getName(),
          assertThrows(UnsupportedOperationException.class, () -> custom.square("")).getMessage());
    } finally {
      channel.shutdownNow();
      server.shutdownNow();
    }
  }

  @Test
  public void otherExceptionsPassUnchanged() {
    IllegalStateException thrown = new IllegalStateException();

    // invoke gets null for instance, method and args, and the very same exception instance must
    // come out of the returned command.
    assertSame(thrown, assertThrows(IllegalStateException.class,
        () -> StatusRuntimeExceptionBeanProxy.create().invoke(() -> {
          throw thrown;
        }, null, null, null).call()));
  }
}
