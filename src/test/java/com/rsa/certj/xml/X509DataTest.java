/*
 * Round-trips one certificate through an X509Data element, checking its DER and the RSA key it
 * yields against the JDK's own parse. It also expects an X509Data with no certificates set to fail
 * when written, and elements without a readable certificate to fail when parsed.
 */
package com.rsa.certj.xml;

import static com.rsa.certj.xml.XmlTestSupport.CERT;
import static com.rsa.certj.xml.XmlTestSupport.NS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.rsa.certj.cert.Certificate;
import com.rsa.certj.cert.X509Certificate;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** X509Data: certificates written and read back, and its errors. */
public class X509DataTest {

  @Test
  public void certificatesAreWrittenAndReadBack() throws Exception {
    byte[] der=Base64.getDecoder().decode(CERT);
    X509Data x=new X509Data();
    x.setCertificates(new Certificate[] {new X509Certificate(der,0,0)});
    Document doc=XmlTestSupport.parse("<KeyInfo xmlns='"+NS+"'/>");
    Element e=x.generateKeyInfo(doc,NS,"ds:");
    assertEquals("ds:X509Data",e.getNodeName());

    // Parsing with a null namespace makes X509Data look for X509Certificate in the namespace of e,
    // which is NS here.
    KeyInfo read=KeyInfo.getInstance("X509Data");
    read.parseKeyInfo(e,null);
    Certificate[] certs=read.getCertificates(null);
    assertEquals(1,certs.length);
    assertArrayEquals(der,((X509Certificate)certs[0]).getDEREncoding());
    RSAPublicKey pub=(RSAPublicKey)CertificateFactory.getInstance("X.509")
      .generateCertificate(new ByteArrayInputStream(der)).getPublicKey();
    // getKey takes the first certificate's key; its components are compared as unsigned values,
    // modulus first, then exponent.
    byte[][] data=read.getKey().getKeyData("RSAPublicKey");
    assertEquals(pub.getModulus(),new BigInteger(1,data[0]));
    assertEquals(pub.getPublicExponent(),new BigInteger(1,data[1]));
  }

  @Test
  public void missingOrWrongCertificatesAreRejected() throws Exception {
    // The first X509Data has only an X509SubjectName, so no X509Certificate is found; the second
    // holds text that can't be read as a certificate.
    Document doc=XmlTestSupport.parse("<KeyInfo xmlns='"+NS+"'>"+
      "<X509Data><X509SubjectName>CN=t</X509SubjectName></X509Data>"+
      "<X509Data><X509Certificate>AQAB</X509Certificate></X509Data>"+
      "</KeyInfo>");
    assertThrows(XMLException.class,
                 () -> new X509Data().generateKeyInfo(doc,NS,"ds:"));
    XmlTestSupport.assertEachRejected(doc,"X509Data",2,NS);
  }
}
