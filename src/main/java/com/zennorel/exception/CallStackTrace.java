package com.zennorel.exception;

/**
 * Records where on the client a remote call was made; hung at the end of a rebuilt exception's
 * cause chain.
 */
public class CallStackTrace extends RuntimeException {

  public CallStackTrace(String message) {
    super(message);
  }
}
