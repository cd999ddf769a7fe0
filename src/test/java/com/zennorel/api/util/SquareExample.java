/*
 * Runs a local gRPC squaring service and a client that reaches it through a
 * java.lang.reflect.Proxy, which routes each call through a BeanProxy. The SQUARE descriptor,
 * start and channel are reused by the tests and by Wire to run any unary method over a real
 * loopback connection. main prints the build coordinates, then one line per argument: the square,
 * or the rebuilt exception's class, message, first frame and root cause. The channel and server
 * are shut down in finally whatever the calls do.
 */
package com.zennorel.api.util;

import com.google.protobuf.StringValue;
import com.zennorel.common.bean.BeanProxy;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

/**
 * Example: a gRPC service on 127.0.0.1 that squares whole numbers, and a client that calls it
 * through StatusRuntimeExceptionBeanProxy, so that the service's exceptions reach it as their own
 * classes. Each command-line argument is one request.
 */
public final class SquareExample {
  /**
   * Unary method example.Squarer/Square; both directions marshal StringValue protobufs, so request
   * and reply are plain strings.
   */
  static final MethodDescriptor<StringValue, StringValue> SQUARE =
      MethodDescriptor.<StringValue, StringValue>newBuilder()
          .setType(MethodDescriptor.MethodType.UNARY)
          .setFullMethodName(MethodDescriptor.generateFullMethodName("example.Squarer", "Square"))
          .setRequestMarshaller(ProtoUtils.marshaller(StringValue.getDefaultInstance()))
          .setResponseMarshaller(ProtoUtils.marshaller(StringValue.getDefaultInstance()))
          .build();

  /**
   * The client's view of the service.
   */
  public interface Squarer {
    String square(String value);
  }

  public static void main(String[] args) throws IOException {
    ApiProperties properties = new ApiProperties();
    System.out.printf("%s:%s:%s%n",
        properties.getGroupId(), properties.getArtifactId(), properties.getVersion());
    Server server = start(SquareExample::square);
    ManagedChannel channel = channel(server);
    try {
      Squarer squarer = client(channel, StatusRuntimeExceptionBeanProxy.create());
      for (String value : args) {
        try {
          // The call goes through the proxy, so a failed request surfaces as the exception the
          // bean proxy rebuilds rather than as a StatusRuntimeException.
          System.out.printf("'%s' -> %s%n", value, squarer.square(value));
        } catch (RuntimeException e) {
          Throwable rootCause = e;
          while (rootCause.getCause() != null) {
            rootCause = rootCause.getCause();
          }
          // The rebuilt exception carries the server's frames, so its first frame is server-side,
          // while the root cause holds the client's call site.
          System.out.printf("'%s' -> %s: %s%n  first server frame: %s%n  root cause: %s%n",
              value, e.getClass().getName(), e.getMessage(), e.getStackTrace()[0], rootCause);
        }
      }
    } finally {
      channel.shutdownNow();
      server.shutdownNow();
    }
  }

  /**
   * The service method: an empty value is refused, a value that is no number gives
   * INVALID_ARGUMENT, and one whose square overflows gives INTERNAL.
   */
  static void square(StringValue request, StreamObserver<StringValue> observer) {
    // On false the validator has already failed the call, as StreamObserverValidatorTest shows, so
    // the method returns without replying.
    if (!StreamObserverValidator.validateTrue(
        observer, !request.getValue().isEmpty(), "value cannot be empty")) {
      return;
    }
    // The resolver maps NumberFormatException to INVALID_ARGUMENT, and any other exception, such
    // as the ArithmeticException from an overflowing square, gets INTERNAL. The message becomes
    // the status description; for "abc" the client sees "INVALID_ARGUMENT: Failed squaring abc".
    StreamObserverErrorHandler.of(observer,
            new ApiStatusResolver().add(NumberFormatException.class, Status.INVALID_ARGUMENT))
        .execute(() -> {
          long number = Long.parseLong(request.getValue());
          // multiplyExact throws instead of wrapping: 3037000499 squared is 9223372030926249001
          // and fits a long, but 3037000500 squared is 9223372037000250000 and exceeds
          // Long.MAX_VALUE.
          observer.onNext(StringValue.of(Long.toString(Math.multiplyExact(number, number))));
          observer.onCompleted();
        }, "Failed squaring " + request.getValue());
  }

  static Server start(ServerCalls.UnaryMethod<StringValue, StringValue> method)
      throws IOException {
    // Port 0 lets the system choose a free port, which channel reads back through server.getPort,
    // so no fixed port is needed.
    return NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", 0))
        .addService(ServerServiceDefinition.builder("example.Squarer")
            .addMethod(SQUARE, ServerCalls.asyncUnaryCall(method))
            .build())
        .build()
        .start();
  }

  static ManagedChannel channel(Server server) {
    return NettyChannelBuilder.forAddress("127.0.0.1", server.getPort()).usePlaintext().build();
  }

  /**
   * The bean proxy's caller: each call on the returned Squarer runs through beanProxy.
   */
  static Squarer client(Channel channel, BeanProxy beanProxy) {
    // The real stub makes one blocking unary call per square; a server failure makes it throw
    // StatusRuntimeException.
    Squarer stub = value -> ClientCalls.blockingUnaryCall(
        channel, SQUARE, CallOptions.DEFAULT, StringValue.of(value)).getValue();
    return (Squarer) Proxy.newProxyInstance(Squarer.class.getClassLoader(),
        new Class<?>[]{Squarer.class},
        (proxy, method, args) -> beanProxy.invoke(() -> {
          try {
            return method.invoke(stub, args);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }, stub, method, args).call());
  }
}
