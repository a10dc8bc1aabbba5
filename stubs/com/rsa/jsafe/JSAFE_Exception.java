/*
 * Stand-in for the outside cryptographic toolkit's exception, which can't be
 * had here. Only what this project calls.
 */
package com.rsa.jsafe;

/**
 * Thrown when a key operation fails.
 */
public class JSAFE_Exception extends Exception {

  /**
   * Creates a new exception with the given message.
   * @param message what went wrong
   */
  public JSAFE_Exception(String message) {
    super(message);
  }
}
