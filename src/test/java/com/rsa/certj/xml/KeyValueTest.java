/*
 * Builds RSA and DSA public keys from freshly generated JDK keys and writes each as a KeyValue
 * element, once with a prefix and once without. Each element is parsed back and every component is
 * compared as an unsigned number. A second test feeds malformed KeyValue elements and expects each
 * one to fail.
 */
package com.rsa.certj.xml;

import static com.rsa.certj.xml.XmlTestSupport.NS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.rsa.jsafe.JSAFE_PublicKey;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** KeyValue: RSA and DSA keys written and read back, and its errors. */
public class KeyValueTest {

  /**
   * Wraps the components, in the order given, as the key data named alg plus PublicKey.
   * toByteArray gives signed two's-complement bytes, so a 512-bit modulus comes out as 65 bytes: a
   * leading zero, then 64.
   */
  private static JSAFE_PublicKey key(String alg, BigInteger... parts)
                                      throws Exception {
    byte[][] data=new byte[parts.length][];
    for (int i=0;i<parts.length;i++)
      data[i]=parts[i].toByteArray();
    JSAFE_PublicKey key=JSAFE_PublicKey.getInstance(alg,"Java");
    key.setKeyData(alg+"PublicKey",data);
    return key;
  }

  /** Writes the key with the prefix, checks the names, reads it back. */
  private static void assertRoundTrip(JSAFE_PublicKey key, String prefix,
                                      BigInteger... parts) throws Exception {
    Document doc=XmlTestSupport.parse("<KeyInfo xmlns='"+NS+"'/>");
    Element e=new KeyValue(key).generateKeyInfo(doc,NS,prefix);
    doc.getDocumentElement().appendChild(e);
    // A null prefix must give unprefixed names, the same as an empty one.
    String p=prefix==null ? "" : prefix;
    assertEquals(p+"KeyValue",e.getNodeName());
    // The first NS element below KeyValue, in document order, must be named after the key's
    // algorithm, such as RSAKeyValue.
    assertEquals(p+key.getAlgorithm()+"KeyValue",
                 e.getElementsByTagNameNS(NS,"*").item(0).getNodeName());
    KeyValue read=new KeyValue();
    read.parseKeyInfo(e,NS);
    byte[][] data=read.getKey().getKeyData(key.getAlgorithm()+"PublicKey");
    assertEquals(parts.length,data.length);
    // Reading with signum 1 compares values, not byte arrays, so a leading zero byte kept or
    // dropped by either side does not matter.
    for (int i=0;i<parts.length;i++)
      assertEquals(parts[i],new BigInteger(1,data[i]));
  }

  @Test
  public void rsaKeyIsWrittenAndReadBack() throws Exception {
    KeyPairGenerator g=KeyPairGenerator.getInstance("RSA");
    g.initialize(512);
    RSAPublicKey pub=(RSAPublicKey)g.generateKeyPair().getPublic();
    BigInteger[] parts={pub.getModulus(),pub.getPublicExponent()};
    assertRoundTrip(key("RSA",parts),"ds:",parts);
    assertRoundTrip(key("RSA",parts),null,parts);
  }

  @Test
  public void dsaKeyIsWrittenAndReadBack() throws Exception {
    KeyPairGenerator g=KeyPairGenerator.getInstance("DSA");
    g.initialize(512);
    DSAPublicKey pub=(DSAPublicKey)g.generateKeyPair().getPublic();
    DSAParams p=pub.getParams();
    BigInteger[] parts={p.getP(),p.getQ(),p.getG(),pub.getY()};
    assertRoundTrip(key("DSA",parts),"ds:",parts);
    assertRoundTrip(key("DSA",parts),null,parts);
  }

  @Test
  public void missingOrWrongContentIsRejected() throws Exception {
    // Holds four KeyValue elements: one empty, one with an ECKeyValue, an RSA key without Exponent
    // and a DSA key without Y.
    Document doc=XmlTestSupport.parse("<KeyInfo xmlns='"+NS+"'>"+
      "<KeyValue/>"+
      "<KeyValue><ECKeyValue/></KeyValue>"+
      "<KeyValue><RSAKeyValue><Modulus>AQAB</Modulus></RSAKeyValue></KeyValue>"+
      "<KeyValue><DSAKeyValue><P>AQ==</P><Q>AQ==</Q><G>AQ==</G></DSAKeyValue>"+
      "</KeyValue></KeyInfo>");
    // A KeyValue with no key set has nothing to write.
    assertThrows(XMLException.class,
                 () -> new KeyValue().generateKeyInfo(doc,NS,"ds:"));
    XmlTestSupport.assertEachRejected(doc,"KeyValue",4,NS);
  }
}
