package com.rsa.certj.xml;

import com.rsa.certj.CertJ;
import com.rsa.certj.cert.Certificate;
import com.rsa.certj.cert.CertificateException;
import com.rsa.certj.cert.X509Certificate;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_PublicKey;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * KeyInfo implementation for supporting X509 certificates.
 * <BR>Use this KeyInfo subclass to store certificates; the public key it
 * gives is the one of its first certificate.
 *
 */
public class X509Data extends KeyInfo {

  private Certificate[] certificates;

  /**
   * Creates a new instance for an empty X509Data. To use it you will be able
   * to fill it up by using valid <CODE>setXXX</CODE> methods.
   */
  public X509Data() {
  }

  /**
   * Returns the KeyInfo type: <CODE>X509DATA_KEYINFO</CODE>
   * @return the KeyInfo type: <CODE>X509DATA_KEYINFO</CODE>
   */
  public int getKeyInfoType() {
    return X509DATA_KEYINFO;
  }

  /**
   * Returns this KeyInfo name: &quot;X509Data&quot;
   * @return This KeyInfo name: &quot;X509Data&quot;
   */
  public String getKeyInfoName() {
    return "X509Data";
  }

  /**
   * Generates this KeyInfo as an <CODE>Element</CODE> obtainable from owner 
   * Document.
   * @param doc The Document in which this keyInfo will be added
   * @param namespace the namespace to use for this Element, null if the default
   * namespace is to be used.
   * @param prefix the prefix to use in front of this Element, null if no prefix
   * should be added.
   * @return the Root Element of this keyInfo
   * @exception XMLException if thrown due to missing or invalid certificates
   */
  public Element generateKeyInfo(Document doc, String namespace, String prefix)
                                      throws XMLException {
    if (prefix==null) prefix="";
    if (certificates==null || certificates.length==0)
      throw new XMLException("Error in generating X509Data element: "+
                             "Certificates not set");
    Element keyInfoE=doc.createElementNS(namespace,prefix+"X509Data");
    try {
      for (int i=0;i<certificates.length;i++) {
        byte[] cE=((X509Certificate)certificates[i]).getDEREncoding();
        cE=Base64Transformer.encodeBase64(cE,0,cE.length);
        Element certE=doc.createElementNS(namespace,prefix+"X509Certificate");
        certE.appendChild(doc.createTextNode(new String(cE)));
        keyInfoE.appendChild(doc.createTextNode("\n      "));
        keyInfoE.appendChild(certE);
      }
    } catch (CertificateException ce) {
      throw new XMLException("Error in generating X509Data element: ",ce);
    }
    keyInfoE.appendChild(doc.createTextNode("\n    "));
    return keyInfoE;
  }

  /**
   * Parses the given keyInfo Element and sets any data found in this object
   * properties
   * @param keyInfoE the keyInfo Element to use
   * @param namespaceURI the namespace URI of the X509Certificate elements,
   * null to use the one of <CODE>keyInfoE</CODE>
   * @exception XMLException if thrown due to invalid keyInfo Element properties
   */
  public void parseKeyInfo(Element keyInfoE, String namespaceURI)
                                      throws XMLException {
    if (keyInfoE==null)
      throw new XMLException("X509Data is empty");
    if (namespaceURI==null)
      namespaceURI=keyInfoE.getNamespaceURI();
    NodeList nl=keyInfoE.getElementsByTagNameNS(namespaceURI,"X509Certificate");
    if (nl.getLength()==0)
      throw new XMLException("Error in reading X509Data: no X509Certificate");
    Certificate[] certs=new X509Certificate[nl.getLength()];
    try {
      for (int i=0;i<nl.getLength();i++) {
        byte[] cE=nl.item(i).getTextContent().getBytes();
        cE=Base64Transformer.decodeBase64Data(cE,0,cE.length);
        certs[i]=new X509Certificate(cE,0,0);
      }
    } catch (CertificateException ce) {
      throw new XMLException("Error in reading X509Data: ",ce);
    }
    certificates=certs;
  }

  /**
   * Stores the given certificates in this keyInfo
   * @param certs the certificates to store in this object
   */
  public void setCertificates(Certificate[] certs) {
    certificates=certs;
  }

  /**
   * Returns the certificates stored in this keyInfo (maybe null)
   * @param ctx not used
   * @return the certificates stored in this keyInfo
   */
  public Certificate[] getCertificates(CertJ ctx) {
    return certificates;
  }

  /**
   * Returns true if at least one certificate is stored in this keyInfo
   * @return true if at least one certificate is available
   */
  public boolean hasCertificate() {
    return certificates!=null && certificates.length>0;
  }

  /**
   * Returns true if a certificate, and so its public key, is stored in this
   * keyInfo
   * @return true if a public key is available
   */
  public boolean hasKey() {
    return hasCertificate();
  }

  /**
   * Returns the subject public key of the first certificate stored in this
   * keyInfo (maybe null)
   * @return the key of the first certificate
   * @exception XMLException if thrown due to an unsupported key
   */
  public JSAFE_PublicKey getKey() throws XMLException {
    if (!hasCertificate())
      return null;
    try {
      return ((X509Certificate)certificates[0]).getSubjectPublicKey();
    } catch (JSAFE_Exception jsafeException) {
      throw new XMLException("Error in reading X509Data key: ",jsafeException);
    }
  }

  /**
   * Always fails: an X509Data holds a key only inside a certificate.
   * @param key ignored
   * @exception XMLException always
   */
  public void setKey(JSAFE_PublicKey key) throws XMLException {
    throw new XMLException("X509Data should not store a key directly");
  }

  /**
   * Tries to duplicate this object
   * @return a new X509Data KeyInfo object containing a copy of this 
   * certificate array
   * @exception CloneNotSupportedException if thrown due to unsupported 
   * clone operation
   */
  public Object clone() throws CloneNotSupportedException {
    X509Data xD=(X509Data)super.clone();

    if (certificates!=null)
      xD.certificates=certificates.clone();
    return xD;
  }
}
