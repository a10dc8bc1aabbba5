package com.rsa.certj.xml.dsig;

/**
 * Constants of XML signatures.
 *
 */
public class XMLSignature {

  /**
   * The XML signature namespaces supported: the recommendation's
   * &quot;http://www.w3.org/2000/09/xmldsig#&quot; and the earlier draft's
   * &quot;http://www.w3.org/2000/02/xmldsig#&quot;.
   */
  public static final String[] SUPPORTED_XML_NAMESPACES = {
    "http://www.w3.org/2000/09/xmldsig#",
    "http://www.w3.org/2000/02/xmldsig#"
  };
}
