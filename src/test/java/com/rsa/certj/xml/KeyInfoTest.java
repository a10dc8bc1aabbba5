/*
 * Checks that KeyInfo.getInstance maps each registered element name to an object of the matching
 * subclass and type constant. It also checks that getInstance throws XMLException for a name it
 * does not know and for null.
 */
package com.rsa.certj.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** KeyInfo.getInstance: the registered KeyInfo types. */
public class KeyInfoTest {

  @Test
  public void getInstanceGivesFreshObjectsOfEachType() throws Exception {
    KeyInfo kv=KeyInfo.getInstance("KeyValue");
    assertTrue(kv instanceof KeyValue);
    assertEquals(KeyInfo.KEYVALUE_KEYINFO,kv.getKeyInfoType());
    // Each lookup is expected to build a new object rather than hand back a shared one.
    assertNotSame(kv,KeyInfo.getInstance("KeyValue"));
    // The name may carry a namespace prefix: ds:X509Data still gives an X509Data.
    KeyInfo x=KeyInfo.getInstance("ds:X509Data");
    assertTrue(x instanceof X509Data);
    assertEquals(KeyInfo.X509DATA_KEYINFO,x.getKeyInfoType());
    KeyInfo rm=KeyInfo.getInstance("RetrievalMethod");
    assertTrue(rm instanceof RetrievalMethod);
    assertEquals(KeyInfo.RETRIEVALMETHOD_KEYINFO,rm.getKeyInfoType());
  }

  @Test
  public void getInstanceRejectsUnknownAndNullNames() {
    assertThrows(XMLException.class,() -> KeyInfo.getInstance("KeyName"));
    assertThrows(XMLException.class,() -> KeyInfo.getInstance(null));
  }
}
