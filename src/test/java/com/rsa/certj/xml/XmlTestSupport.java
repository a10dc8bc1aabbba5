/*
 * Shared fixtures for the tests: the signature namespace, a test certificate in Base64, a
 * namespace-aware parse of a string, and a check that every KeyInfo element of a given name fails
 * to parse.
 */
package com.rsa.certj.xml;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Helpers and data shared by the tests. */
final class XmlTestSupport {

  /**
   * Equal to the first of XMLSignature.SUPPORTED_XML_NAMESPACES.
   */
  static final String NS="http://www.w3.org/2000/09/xmldsig#";

  /** A self-signed 512-bit RSA certificate made with keytool. */
  static final String CERT=
    "MIIBMzCB3qADAgECAgkA8L9geS9G0YcwDQYJKoZIhvcNAQELBQAwDDEKMAgGA1UEAxMBdDAg"+
    "Fw0yNjEyMTYxOTIwNTdaGA8yMTI2MTEyMjE5MjA1N1owDDEKMAgGA1UEAxMBdDBcMA0GCSqG"+
    "SIb3DQEBAQUAA0sAMEgCQQCOnEhE+L11UkAAUIuWr7XBaJHpYkLmMaBKGq96chiGlKfB7WSG"+
    "RCbCwCnNzAqdhOHAMVk4xrGtbd22KLReR8bVAgMBAAGjITAfMB0GA1UdDgQWBBTlW5sukCZr"+
    "3Z7tYlofZGPxas8rEjANBgkqhkiG9w0BAQsFAANBAItOOrziCvVg3jpApw6ftb7cgGaTHyu1"+
    "OOgdBn/Wdaczh7QKsqy4odpzPv0zKkTQEPrHCBoOiWUG0Fv06wQbUzQ=";

  static Document parse(String xml) throws XMLException {
    return ParserHandler.parseXML(new InputSource(new StringReader(xml)));
  }

  /** Asserts that each of the count elements of that name fails to parse. */
  static void assertEachRejected(Document doc, String name, int count,
                                 String namespace) {
    // Elements are always looked up in NS; namespace is only handed to parseKeyInfo, where null is
    // allowed.
    NodeList nl=doc.getElementsByTagNameNS(NS,name);
    // The count check catches a fixture that holds fewer elements than the test means to reject.
    assertEquals(count,nl.getLength());
    for (int i=0;i<nl.getLength();i++) {
      Element e=(Element)nl.item(i);
      // Each element gets a fresh instance from getInstance, so no state carries over between
      // cases.
      assertThrows(XMLException.class,
                   () -> KeyInfo.getInstance(name).parseKeyInfo(e,namespace));
    }
  }
}
