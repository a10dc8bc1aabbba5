package com.rsa.certj.xml;

/**
 * Thrown when XML content can't be generated, parsed or resolved.
 *
 */
public class XMLException extends Exception {

  /**
   * Creates a new exception with the given message.
   * @param message what went wrong
   */
  public XMLException(String message) {
    super(message);
  }

  /**
   * Creates a new exception with the given message and cause.
   * @param message what went wrong
   * @param cause the exception that caused it
   */
  public XMLException(String message, Exception cause) {
    super(message,cause);
  }

  /**
   * Creates a new exception wrapping the given cause.
   * @param cause the exception that caused it
   */
  public XMLException(Exception cause) {
    super(cause);
  }
}
