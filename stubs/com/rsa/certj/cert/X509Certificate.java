/*
 * Stand-in for the outside certificate library's X.509 certificate, which
 * can't be had here. Only what this project calls; the JDK reads the
 * certificate.
 */
package com.rsa.certj.cert;

import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_PublicKey;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;

/**
 * An X.509 certificate read from its DER encoding.
 */
public class X509Certificate extends Certificate {

  private java.security.cert.X509Certificate cert;

  /**
   * Reads the DER certificate that starts at <CODE>offset</CODE>.
   * @param data the bytes holding the certificate
   * @param offset where the certificate starts
   * @param special unused here
   * @exception CertificateException if the bytes are no certificate
   */
  public X509Certificate(byte[] data, int offset, int special)
                                      throws CertificateException {
    try {
      cert=(java.security.cert.X509Certificate)
        CertificateFactory.getInstance("X.509").generateCertificate(
          new ByteArrayInputStream(data,offset,data.length-offset));
    } catch (java.security.cert.CertificateException e) {
      throw new CertificateException("Not an X.509 certificate",e);
    }
  }

  /**
   * Returns the DER encoding of this certificate.
   * @return the DER encoding
   * @exception CertificateException if it can't be encoded
   */
  public byte[] getDEREncoding() throws CertificateException {
    try {
      return cert.getEncoded();
    } catch (java.security.cert.CertificateEncodingException e) {
      throw new CertificateException("Can't encode the certificate",e);
    }
  }

  /**
   * Returns the subject public key of this certificate.
   * @return the key, with &quot;RSAPublicKey&quot; or
   * &quot;DSAPublicKey&quot; components
   * @exception JSAFE_Exception if the key is neither RSA nor DSA
   */
  public JSAFE_PublicKey getSubjectPublicKey() throws JSAFE_Exception {
    PublicKey pub=cert.getPublicKey();
    JSAFE_PublicKey key=JSAFE_PublicKey.getInstance(pub.getAlgorithm(),"Java");
    if (pub instanceof RSAPublicKey) {
      RSAPublicKey rsa=(RSAPublicKey)pub;
      key.setKeyData("RSAPublicKey",new byte[][] {
        unsigned(rsa.getModulus()),unsigned(rsa.getPublicExponent())});
    } else {
      DSAParams p=((DSAPublicKey)pub).getParams();
      key.setKeyData("DSAPublicKey",new byte[][] {unsigned(p.getP()),
        unsigned(p.getQ()),unsigned(p.getG()),
        unsigned(((DSAPublicKey)pub).getY())});
    }
    return key;
  }

  private static byte[] unsigned(BigInteger value) {
    byte[] b=value.toByteArray();
    if (b.length>1 && b[0]==0) {
      byte[] tmp=new byte[b.length-1];
      System.arraycopy(b,1,tmp,0,tmp.length);
      return tmp;
    }
    return b;
  }
}
