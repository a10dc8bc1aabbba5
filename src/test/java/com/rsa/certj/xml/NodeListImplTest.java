/*
 * Fills a NodeListImpl with two nodes and checks its length, indexed access, and that an index
 * past the end gives null, as DOM NodeList.item does.
 */
package com.rsa.certj.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.w3c.dom.Element;

/** NodeListImpl: a list of nodes. */
public class NodeListImplTest {

  @Test
  public void nodeListImplHoldsItsNodes() throws Exception {
    Element a=XmlTestSupport.parse("<a><b/><c/></a>").getDocumentElement();
    NodeListImpl list=new NodeListImpl(2);
    list.add(a.getFirstChild());
    list.add(a.getLastChild());
    assertEquals(2,list.getLength());
    assertEquals("c",list.item(1).getNodeName());
    assertNull(list.item(2));
  }
}
