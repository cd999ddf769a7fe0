/*
 * Starts a fresh server through SquareExample.start for each call, makes one blocking unary call
 * over a real channel, and shuts both down in finally. fail sends an empty value and returns the
 * StatusRuntimeException the client receives, failing the test if the call succeeds.
 */
package com.zennorel.api.util;

import static org.junit.Assert.assertThrows;

import com.google.protobuf.StringValue;

import io.grpc.CallOptions;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;

import java.io.IOException;

/**
 * Test helper: one unary call over a real channel to a server on 127.0.0.1 that runs the method.
 */
final class Wire {

  static String call(ServerCalls.UnaryMethod<StringValue, StringValue> method, String value)
      throws IOException {
    Server server = SquareExample.start(method);
    ManagedChannel channel = SquareExample.channel(server);
    try {
      return ClientCalls.blockingUnaryCall(
          channel, SquareExample.SQUARE, CallOptions.DEFAULT, StringValue.of(value)).getValue();
    } finally {
      channel.shutdownNow();
      server.shutdownNow();
    }
  }

  /**
   * The empty value is ignored by most methods under test, while SquareExample.square refuses it.
   */
  static StatusRuntimeException fail(ServerCalls.UnaryMethod<StringValue, StringValue> method) {
    return assertThrows(StatusRuntimeException.class, () -> call(method, ""));
  }
}
