/*
 * Stand-in for the outside certificate library's context object, which can't
 * be had here. No member of it is called.
 */
package com.rsa.certj;

/**
 * The context handed to <CODE>KeyInfo.getCertificates(CertJ)</CODE>.
 */
public class CertJ {
}
