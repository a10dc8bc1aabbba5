/*
 * Exercises RetrievalMethod: writing its URI and Type attributes, and resolving an Id in the same
 * document, the empty URI, fetched XML documents, raw DER bytes and an Id inside a fetched
 * document. Each test gets its own HTTP server on the loopback address, started before the test
 * and stopped after it. The server answers with whatever serve put in the served map for the
 * request path. Each resolved certificate is compared byte for byte with the DER decoded from
 * CERT.
 */
package com.rsa.certj.xml;

import static com.rsa.certj.xml.XmlTestSupport.CERT;
import static com.rsa.certj.xml.XmlTestSupport.NS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.rsa.certj.cert.Certificate;
import com.rsa.certj.cert.X509Certificate;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** RetrievalMethod: writing it, and each way its URI points. */
public class RetrievalMethodTest {

  private static final byte[] DER=Base64.getDecoder().decode(CERT);
  private static final String KEY="<KeyValue Id='k'><RSAKeyValue>"+
    "<Modulus>jpw=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue></KeyValue>";
  /**
   * Carries no xmlns of its own, so it takes NS from the enclosing KeyInfo, or from x509Data when
   * it is served alone.
   */
  private static final String X509="<X509Data Id='x'><X509Certificate>"+CERT+
    "</X509Certificate></X509Data>";

  /**
   * JUnit creates this folder before each test and deletes it, with its files, afterwards.
   */
  @Rule
  public TemporaryFolder folder=new TemporaryFolder();

  /**
   * Filled by serve before a request, and read by the server thread when the request arrives.
   */
  private final Map<String,byte[]> served=new HashMap<>();
  private HttpServer server;

  /** Serves each page chunked, its body only after a pause. */
  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system pick a free port, which serve reads back through getAddress; backlog
    // 0 takes the system default.
    server=HttpServer.create(
      new InetSocketAddress(InetAddress.getLoopbackAddress(),0),0);
    server.createContext("/",exchange -> {
      // A response length of 0 makes the server send the body with chunked transfer encoding.
      exchange.sendResponseHeaders(200,0);
      try (OutputStream out=exchange.getResponseBody()) {
        // The body comes 200 ms after the headers, so a fetch passes only if it waits for the
        // whole chunked body instead of taking what has arrived so far.
        Thread.sleep(200);
        out.write(served.get(exchange.getRequestURI().getPath()));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    });
    server.start();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  /** Parses the document and the RetrievalMethod it holds. */
  private static RetrievalMethod parse(String xml) throws Exception {
    Document doc=XmlTestSupport.parse(xml);
    RetrievalMethod rm=new RetrievalMethod();
    rm.parseKeyInfo((Element)doc.getElementsByTagNameNS(NS,
                                      "RetrievalMethod").item(0),null);
    return rm;
  }

  private static String keyInfo(String content) {
    return "<KeyInfo xmlns='"+NS+"'>"+content+"</KeyInfo>";
  }

  private String file(String name, byte[] content) throws Exception {
    File f=folder.newFile(name);
    Files.write(f.toPath(),content);
    return f.toURI().toString();
  }

  private String serve(String name, byte[] content) {
    served.put("/"+name,content);
    return "http://"+server.getAddress().getHostString()+":"+
           server.getAddress().getPort()+"/"+name;
  }

  private static byte[] x509Data() {
    // Adds xmlns so the X509Data element is in NS when the bytes are parsed as a document of their
    // own.
    return X509.replace("<X509Data ","<X509Data xmlns='"+NS+"' ").getBytes();
  }

  private static void assertCertificate(Certificate[] certs) throws Exception {
    assertEquals(1,certs.length);
    assertArrayEquals(DER,((X509Certificate)certs[0]).getDEREncoding());
  }

  @Test
  public void writesUriAndType() throws Exception {
    Document doc=XmlTestSupport.parse(keyInfo(""));
    Element e=new RetrievalMethod("#x",KeyInfo.X509DATA_TYPE)
      .generateKeyInfo(doc,NS,null);
    assertEquals("RetrievalMethod",e.getNodeName());
    assertEquals("#x",e.getAttribute("URI"));
    assertEquals(KeyInfo.X509DATA_TYPE,e.getAttribute("Type"));
    assertThrows(XMLException.class,
                 () -> new RetrievalMethod().generateKeyInfo(doc,NS,"ds:"));
  }

  @Test
  public void resolvesIdInSameDocument() throws Exception {
    RetrievalMethod rm=parse(keyInfo(KEY+"<RetrievalMethod URI='#k'/>"));
    // The first RSAPublicKey component must be the decoded Modulus of KEY.
    assertArrayEquals(new byte[] {(byte)0x8e,(byte)0x9c},
                      rm.getKey().getKeyData("RSAPublicKey")[0]);
    rm=parse(keyInfo(X509+"<RetrievalMethod URI='#x' Type='"+
                     KeyInfo.X509DATA_TYPE+"'/>"));
    assertCertificate(rm.getCertificates(null));
  }

  @Test
  public void resolvesWholeDocumentCertificates() throws Exception {
    // The empty URI stands for the whole document; with the X509Certificate type, the certificate
    // inside X509 must be found.
    RetrievalMethod rm=parse(keyInfo(X509+"<RetrievalMethod URI='' Type='"+
                                     KeyInfo.X509CERTIFICATE_TYPE+"'/>"));
    assertCertificate(rm.getCertificates(null));
  }

  @Test
  public void resolvesExternalDocument() throws Exception {
    String uri=serve("x.xml",x509Data());
    RetrievalMethod rm=parse(keyInfo("<RetrievalMethod URI='"+uri+"' Type='"+
                                     KeyInfo.X509DATA_TYPE+"'/>"));
    assertCertificate(rm.getCertificates(null));
  }

  @Test
  public void resolvesExternalRawCertificate() throws Exception {
    // The served bytes are plain DER, not XML; the X509Certificate type must still yield the
    // certificate.
    String uri=serve("c.der",DER);
    RetrievalMethod rm=parse(keyInfo("<RetrievalMethod URI='"+uri+"' Type='"+
                                     KeyInfo.X509CERTIFICATE_TYPE+"'/>"));
    assertCertificate(rm.getCertificates(null));
  }

  @Test
  public void resolvesIdInExternalDocument() throws Exception {
    String uri=serve("k.xml",keyInfo(X509).getBytes());
    // The fragment after the fetched URI selects the element with Id x inside that document; no
    // Type is given.
    RetrievalMethod rm=parse(keyInfo("<RetrievalMethod URI='"+uri+"#x'/>"));
    assertCertificate(rm.getCertificates(null));
  }

  @Test
  public void unparsedRetrievalMethodFetchesWhatItPointsTo() throws Exception {
    String uri=serve("x.xml",x509Data());
    // parseKeyInfo is never called here, so the queries themselves must fetch what the URI points
    // to.
    RetrievalMethod rm=new RetrievalMethod(uri,KeyInfo.X509DATA_TYPE);
    assertTrue(rm.hasCertificate());
    assertTrue(rm.hasKey());
    assertEquals("RSA",rm.getKey().getAlgorithm());
    assertCertificate(rm.getCertificates(null));
    assertCertificate(new RetrievalMethod(serve("c.der",DER),
      KeyInfo.X509CERTIFICATE_TYPE).getCertificates(null));
  }

  @Test
  public void unresolvableReferencesAreRejected() throws Exception {
    // Five RetrievalMethod elements that must each fail: one with no URI, a file URI to the same
    // content the HTTP test resolves, an unknown Type, an Id no element carries, and an Id on an
    // element outside NS.
    Document doc=XmlTestSupport.parse(keyInfo(KEY+
      "<RetrievalMethod/>"+
      "<RetrievalMethod URI='"+file("x.xml",x509Data())+"' Type='"+
      KeyInfo.X509DATA_TYPE+"'/>"+
      "<RetrievalMethod URI='#k' Type='urn:unknown'/>"+
      "<RetrievalMethod URI='#none'/>"+
      "<o:Other xmlns:o='urn:other' Id='o'/>"+
      "<RetrievalMethod URI='#o'/>"));
    XmlTestSupport.assertEachRejected(doc,"RetrievalMethod",5,null);
  }
}
