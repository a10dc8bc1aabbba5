/*
 * Stand-in for the outside cryptographic toolkit's public key, which can't be
 * had here. Only what this project calls: it holds the key's components.
 */
package com.rsa.jsafe;

import java.io.Serializable;

/**
 * An RSA or DSA public key, held as its components: unsigned big-endian
 * bytes.
 */
public class JSAFE_PublicKey implements Cloneable, Serializable {

  private String algorithm;
  private byte[][] keyData;

  private JSAFE_PublicKey(String algorithm) {
    this.algorithm=algorithm;
  }

  /**
   * Returns a new empty public key of the given algorithm.
   * @param algorithm &quot;RSA&quot; or &quot;DSA&quot;
   * @param device the device to use (e.g. &quot;Java&quot;)
   * @return the new key
   * @exception JSAFE_Exception if the algorithm is not supported
   */
  public static JSAFE_PublicKey getInstance(String algorithm, String device)
                                      throws JSAFE_Exception {
    if (!"RSA".equals(algorithm) && !"DSA".equals(algorithm))
      throw new JSAFE_Exception("Unsupported algorithm: "+algorithm);
    return new JSAFE_PublicKey(algorithm);
  }

  /**
   * Returns the key's algorithm.
   * @return &quot;RSA&quot; or &quot;DSA&quot;
   */
  public String getAlgorithm() {
    return algorithm;
  }

  /**
   * Stores the key's components.
   * @param format &quot;RSAPublicKey&quot; ({modulus, exponent}) or
   * &quot;DSAPublicKey&quot; ({P, Q, G, Y})
   * @param data the components
   * @exception JSAFE_Exception if the format or the number of components
   * does not fit this key
   */
  public void setKeyData(String format, byte[][] data) throws JSAFE_Exception {
    if (data==null || data.length!=partCount(format))
      throw new JSAFE_Exception("Wrong key data for "+format);
    keyData=data.clone();
  }

  /**
   * Returns the key's components.
   * @param format &quot;RSAPublicKey&quot; or &quot;DSAPublicKey&quot;
   * @return the components (null if not set)
   * @exception JSAFE_Exception if the format does not fit this key
   */
  public byte[][] getKeyData(String format) throws JSAFE_Exception {
    partCount(format);
    return keyData==null ? null : keyData.clone();
  }

  private int partCount(String format) throws JSAFE_Exception {
    if (!(algorithm+"PublicKey").equals(format))
      throw new JSAFE_Exception("Format "+format+" does not fit a "+
                                algorithm+" key");
    return "RSA".equals(algorithm) ? 2 : 4;
  }

  /**
   * Returns a copy of this key and its components.
   * @return the copy
   */
  public Object clone() {
    try {
      JSAFE_PublicKey key=(JSAFE_PublicKey)super.clone();
      if (keyData!=null)
        key.keyData=keyData.clone();
      return key;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }
}
