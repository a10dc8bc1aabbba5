/*
 * Stand-in for the outside certificate library's exception, which can't be
 * had here.
 */
package com.rsa.certj.cert;

/**
 * Thrown when a certificate can't be read.
 */
public class CertificateException extends Exception {

  /**
   * Creates a new exception with the given message and cause.
   * @param message what went wrong
   * @param cause the exception that caused it
   */
  public CertificateException(String message, Exception cause) {
    super(message,cause);
  }
}
