/*
 * Stand-in for the outside certificate library's certificate, which can't be
 * had here.
 */
package com.rsa.certj.cert;

import java.io.Serializable;

/**
 * A certificate.
 */
public abstract class Certificate implements Serializable {
}
