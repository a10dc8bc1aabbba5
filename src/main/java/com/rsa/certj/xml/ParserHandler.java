package com.rsa.certj.xml;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Parses XML documents into namespace-aware DOM trees.
 *
 */
public class ParserHandler {

  /**
   * Parses the XML read from the given source.
   * @param source the source of the XML
   * @return the parsed document
   * @exception XMLException if the source can't be read or is no
   * well-formed XML
   */
  public static Document parseXML(InputSource source) throws XMLException {
    try {
      DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newDocumentBuilder().parse(source);
    } catch (Exception e) {
      throw new XMLException("Error in parsing XML: ",e);
    }
  }
}
