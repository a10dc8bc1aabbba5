package com.rsa.certj.xml.dsig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Resolves the same-document references of an XML signature.
 *
 */
public class Reference {

  /**
   * Returns the element of the given document whose <CODE>Id</CODE>
   * attribute is the given id.
   * @param doc the document to search
   * @param id the id to look for
   * @return the element carrying this id, or null if none does
   */
  public static Element resolveId(Document doc, String id) {
    NodeList nl=doc.getElementsByTagName("*");

    for (int i=0;i<nl.getLength();i++) {
      Element e=(Element)nl.item(i);
      if (e.hasAttribute("Id") && id.equals(e.getAttribute("Id")))
        return e;
    }
    return null;
  }
}
