package com.zennorel.common.util;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Copies values from a source into a builder, one field at a time. A null value calls the field's
 * clearer instead of its setter, since protobuf setters refuse null.
 */
public final class Mapper<S, B> {
  private final S source;
  private final B builder;

  private Mapper(S source, B builder) {
    this.source = source;
    this.builder = builder;
  }

  public static <S, B> Mapper<S, B> of(S source, Supplier<B> builderSupplier) {
    return new Mapper<>(source, builderSupplier.get());
  }

  /**
   * Reads the value from the source.
   */
  public <V> Mapper<S, B> mapIfNullThen(
      Function<S, V> getter, BiConsumer<B, V> setter, Consumer<B> clearer) {
    return mapIfNullThen(() -> getter.apply(source), setter, clearer);
  }

  /**
   * Takes the value from the supplier.
   */
  public <V> Mapper<S, B> mapIfNullThen(
      Supplier<V> getter, BiConsumer<B, V> setter, Consumer<B> clearer) {
    V value = getter.get();
    if (value != null) {
      setter.accept(builder, value);
    } else {
      clearer.accept(builder);
    }
    return this;
  }

  public <T> T build(Function<B, T> buildFunction) {
    return buildFunction.apply(builder);
  }
}
