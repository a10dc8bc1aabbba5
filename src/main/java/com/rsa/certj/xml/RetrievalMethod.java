package com.rsa.certj.xml;

import com.rsa.certj.CertJ;
import com.rsa.certj.cert.Certificate;
import com.rsa.certj.cert.CertificateException;
import com.rsa.certj.cert.X509Certificate;
import com.rsa.certj.xml.dsig.Reference;
import com.rsa.certj.xml.dsig.XMLSignature;
import com.rsa.jsafe.JSAFE_PublicKey;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * KeyInfo implementation to handle &lt;RetreivalMethod&gt; description.
 * <BR>This means you just provide an URI to the KeyInfo object and then access
 * one of the following methods that will provide you with data stored in some
 * object referred by the URI:
 * <UL>
 * <LI><CODE>getKey()</CODE>
 * <LI><CODE>getCertificates()</CODE>
 * <LI><CODE>hasCertificate()</CODE>
 * <LI><CODE>hasKey()</CODE>
 * </UL>
 *
 */
public class RetrievalMethod extends KeyInfo {
  private JSAFE_PublicKey publicKey;
  private Certificate[] certificates;
  private String uri;
  private String type;
  private KeyInfo referredKeyInfo;

  /**
   * Creates a new empty RetrievalMethod KeyInfo object.
   * You need to set the URI manually or through its <CODE>parseKeyInfo</CODE>
   * method.
   */
  public RetrievalMethod() {
  }

  /**
   * Creates a new instance for a RetrievalMethod KeyInfo object to use the given
   * URI to retrieve key stored by remote entity.
   * @param uri the URI to use to retrieve remote keyInfo properties
   */
  public RetrievalMethod(String uri) {
    this.uri=uri;
  }

  /**
   * Creates a new instance for a RetrievalMethod KeyInfo object to use the given
   * URI to retrieve key stored by remote entity. The <CODE>type</CODE>
   * parameter indicates the type of the remote entity
   * @param uri the URI to use to retrieve remote keyInfo properties
   * @param type the type of the keyInfo referred:
   * <UL>
   * <LI><CODE>X509DATA_TYPE</CODE>
   * <LI><CODE>PGPDATA_TYPE</CODE> (not supported)
   * <LI><CODE>SPKIDATA_TYPE</CODE> (not supported)
   * <LI><CODE>MGMTDATA_TYPE</CODE> (not supported)
   * <LI><CODE>X509CERTIFICATE_TYPE</CODE>
   * </UL>
   */
  public RetrievalMethod(String uri, String type) {
    this.uri=uri;
    this.type=type;
  }

  /**
   * Returns the KeyInfo type: <CODE>RETRIEVALMETHOD_KEYINFO</CODE>
   * @return the KeyInfo type: <CODE>RETRIEVALMETHOD_KEYINFO</CODE>
   */
  public int getKeyInfoType() {
    return RETRIEVALMETHOD_KEYINFO;
  }
  /**
   * Returns this KeyInfo name: &quot;RetrievalMethod&quot;
   * @return This KeyInfo name: &quot;RetrievalMethod&quot;
   */
  public String getKeyInfoName() {
    return "RetrievalMethod";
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
   * @exception XMLException if thrown due to invalid Reference properties
   */
  public Element generateKeyInfo(Document doc, String namespace, String prefix)
                                    throws XMLException {
    if (prefix==null) prefix="";
    if (doc==null)
      throw new XMLException("Error in genrating RetrievalMethod: root "+
                              "document not available");
    if (uri==null)
      throw new XMLException("Error in genrating RetrievalMethod: URI not set");
    Element retrievalE=doc.createElementNS(namespace,prefix+"RetrievalMethod");
    retrievalE.setAttribute("URI",uri);
    if (type!=null)
      retrievalE.setAttribute("Type",type);
    return retrievalE;
  }

  /**
   * Parses the given keyInfo Element and sets any data found in this object
   * properties
   * @param keyInfoE the keyInfo Element to use
   * @param nsURI if not null, used to overwrite keyInfo namespaceURI if any
   * @exception XMLException if thrown due to invalid keyInfo Element properties
   */
  public void parseKeyInfo(Element keyInfoE, String nsURI)
                                      throws XMLException {
    Attr a;
    if (keyInfoE==null)
      throw new XMLException("Error in parsing retrievalMethod: KeyInfo element "+
                             "is null.");
    //Read URI and Type attributes
    a=keyInfoE.getAttributeNode("URI");
    Attr t=keyInfoE.getAttributeNode("Type");
    if (a!=null)
      uri=a.getNodeValue();
    if (t!=null)
      type=t.getNodeValue();
    retrieveKeyInfo(keyInfoE,nsURI);
  }

  private void retrieveKeyInfo(Node rootNode, String keyInfoURI) throws XMLException {

    //Resolve refernece
    Element referred;

    if (uri==null)
      throw new XMLException("Error in reading RetrievalMethod: URI is required");

    //Get referred keyInfo
    referred=readURI(rootNode);
    if (referred==null) { //Certificate was probably in given url
      if (certificates==null)
          throw new XMLException("Error in reading RetreivalMethod: "+
                                 "Can't get KeyInfo from:" +uri);
      return;
    }
    //Set the right namespace (the one given by ds:Reference as 'keyInfoURI')
    if (keyInfoURI==null)
        keyInfoURI=referred.getNamespaceURI();
    //Check that the namespace is supported
    if (!XMLSignature.SUPPORTED_XML_NAMESPACES[0].equals(keyInfoURI) &&
        !XMLSignature.SUPPORTED_XML_NAMESPACES[1].equals(keyInfoURI))
      throw new XMLException("Error in reading RetrievalMethod:unsupported "+
                             "namespace.");

    if (type==null) { //Try to build a specific keyInfo of given tag name
      String rn=referred.getNodeName();

      if (rn.equals("X509Certificate")) { //Got a encoded certificate
        try {
          this.certificates=new X509Certificate[1];
          byte[] cE=referred.getChildNodes().item(0).
                              getNodeValue().getBytes();
          cE = Base64Transformer.decodeBase64Data(cE,0,cE.length);
          certificates[0]=new X509Certificate(cE,0,0);
        } catch (CertificateException ce) {
          throw new XMLException("Error in parsing RetrievalMethod: "+
                                  "Can't retrieve certificate.",ce);
        }
      } else { //Not a certificate, return specific keyInfo referred instead
       this.referredKeyInfo = KeyInfo.getInstance(rn);
       if (referredKeyInfo==null)
           throw new XMLException("Unsupported keyInfo type");
       referredKeyInfo.parseKeyInfo(referred,keyInfoURI);
      }
    } else if (type.equals(KeyInfo.X509CERTIFICATE_TYPE)) {
      try {
        if (referred.getNodeName().equals("X509Certificate")) {
          this.certificates=new X509Certificate[1];
          byte[] cE=referred.getChildNodes().item(0).
                              getNodeValue().getBytes();
          cE = Base64Transformer.decodeBase64Data(cE,0,cE.length);
          certificates[0]=new X509Certificate(cE,0,0);
        } else {
          NodeList nl=referred.getElementsByTagName("X509Certificate");
          if (nl.getLength()==0)
            throw new XMLException("No keyInfo data available");
          this.certificates=new X509Certificate[nl.getLength()];
          for (int i=0;i<nl.getLength();i++) {
            byte[] cE=nl.item(i).getChildNodes().item(0).
                              getNodeValue().getBytes();
            cE = Base64Transformer.decodeBase64Data(cE,0,cE.length);
            certificates[i]=new X509Certificate(cE,0,0);
          }
        }
      } catch (CertificateException ce) {
        throw new XMLException("Error in parsing RetrievalMethod:"+
                                "Can't retrieve certificate.",ce);
      }
    } else if (type.equals(KeyInfo.X509DATA_TYPE) ||
               type.equals(KeyInfo.PGPDATA_TYPE) ||
               type.equals(KeyInfo.SPKIDATA_TYPE) ||
               type.equals(KeyInfo.MGMTDATA_TYPE)
              ) { //Parse the appropriate KeyInfo referred
      referredKeyInfo=KeyInfo.getInstance(type.substring(type.indexOf("#")+1));
      if (referredKeyInfo==null)
          throw new XMLException("Not supported KeyInfo type referred by "+
                                 "RetrievalMethod");
      referredKeyInfo.parseKeyInfo(referred,keyInfoURI);
    } else { //Wrong type
      throw new XMLException("Wrong keyInfo type in RetrievalMethod");
    }
  }

  private Element readURI(Node rootNode) throws XMLException {

    try {
      if (uri.equals("")) { //Same-document reference to the whole document
        if (rootNode==null)
          return null;
        return rootNode.getOwnerDocument().getDocumentElement();
      } else if (uri.indexOf("#")<0) { //External document without fragment
        //Try to read an external document from given URI
        Element node=null;

        //Get the raw info as a document
        URL retrieveURL=new URL(uri);
        checkScheme(retrieveURL);
        InputStream is=retrieveURL.openStream();
        try {
          //Parse the XML provided in the given URI
          node=ParserHandler.parseXML(new InputSource(is)).getDocumentElement();
        } catch (XMLException xmlException) {
          //If it fails, then it is probably a certificate
          is.close();
          is=retrieveURL.openStream();
          ByteArrayOutputStream cO=new ByteArrayOutputStream();
          byte[] buf=new byte[1024];
          for (int n=is.read(buf);n>=0;n=is.read(buf))
            cO.write(buf,0,n);
          byte[] cE=cO.toByteArray();
          certificates=new X509Certificate[1];
          try {
            certificates[0]=new X509Certificate(cE,0,0);
          } catch (CertificateException ce) {
            is.close();
            throw new XMLException(ce);
          }
        }
        is.close();
        return node;
      } else if (uri.indexOf("#")==0) { //Element by id in current doc
        if (rootNode==null)
          return null;
        return Reference.resolveId(rootNode.getOwnerDocument(),
                                   uri.substring(uri.indexOf("#")+1));
      } else { //Element by id in external doc
        InputStream is;
        Document doc;

        URL url = new URL(uri.substring(0,uri.indexOf("#")));
        checkScheme(url);
        is=url.openConnection().getInputStream();
        try {
          doc=ParserHandler.parseXML(new InputSource(is));
        } finally {
          is.close();
        }
        return Reference.resolveId(doc,uri.substring(uri.indexOf("#")+1));
      }
    } catch (Exception e) {
      throw new XMLException("Internal Error.",e);
    }
  }

  //External key info is fetched from remote entities by http or https only
  private static void checkScheme(URL url) throws XMLException {
    if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol()))
      throw new XMLException("Error in reading RetrievalMethod: unsupported "+
                             "URI scheme "+url.getProtocol());
  }

    /**
     * Stores the Retrieval URI to the given String.
     * @param uri the URI pointing to the referred keyInfo content
     */
    public void setURI(String uri) {
	this.uri = uri;
    }

    /**
     * Stores the Retrieved keyInfo Type to the given String (obtainable from 
     * one of the <CODE>X509DATA_TYPE</CODE>,<CODE>PGPDATA_TYPE</CODE>,
     * <CODE>SPKIDATA_TYPE</CODE>,<CODE>MGMTDATA_TYPE</CODE>,
     * <CODE>X509CERTIFICATE_TYPE</CODE>
     * KeyInfo's class fields).
     * @param type the type URI of the keyInfo referred
     */
    public void setType(String type) {
	this.type = type;
    }

  /**
   * Returns the certificates directly or indirectly stored or referred by this
   * keyInfo. The returned array of certificates is linearly sorted if multiple
   * certificates are stored.
   * @param ctx whatever is needed to retrieve certificates
   * @return the certificates stored in this keyInfo (maybe null if none)
   * @exception XMLException if thrown due to missing keyInfo data
   */
  public Certificate[] getCertificates(CertJ ctx) throws XMLException {
    if (this.certificates==null) {
      if (referredKeyInfo==null)
        retrieveKeyInfo(null,null);
      if (referredKeyInfo==null)
        return certificates;
      certificates=referredKeyInfo.getCertificates(ctx);
    }
    return certificates;
  }
  /**
   * Returns the public key directly or indirectly stored or referred by this
   * keyInfo (maybe null)
   * @return the key stored in this keyInfo or referred by this keyInfo
   * @exception XMLException if thrown due to missing keyInfo data
   */
  public JSAFE_PublicKey getKey() throws XMLException {
    if (publicKey==null) {
      if (referredKeyInfo==null)
        retrieveKeyInfo(null,null);
      if (referredKeyInfo==null)
        return null;
      publicKey=referredKeyInfo.getKey();
    }
    return publicKey;
  }
  /**
   * Returns true if a public key is stored in this keyInfo (directly or not).
   * @return true if a public key is available
   * @exception XMLException if thrown due to missing keyInfo data
   */
  public boolean hasKey() throws XMLException {
    if (publicKey==null) {
      if (referredKeyInfo==null)
        retrieveKeyInfo(null,null);
      if (referredKeyInfo==null)
        return false;
      return referredKeyInfo.hasKey();
    }
    return true;
  }
  /**
   * Returns true if at least one X509Certificate is stored in this keyInfo
   * (directly or not).
   * @return true if at least one X509Certificate is available
   * @exception XMLException if thrown due to missing keyInfo data
   */
  public boolean hasCertificate() throws XMLException {
    if (certificates==null) {
      if (referredKeyInfo==null)
        retrieveKeyInfo(null,null);
      if (certificates==null &&
          (referredKeyInfo==null || !referredKeyInfo.hasCertificate()))
        return false;
    }
    return true;
  }
  /**
   * Always fails: a RetrievalMethod does not store a key directly.
   * @param key ignored
   * @exception XMLException always
   */
  public void setKey(JSAFE_PublicKey key) throws XMLException {
    throw new XMLException("RetrievalMethod should not store a key directly");
  }
  /**
   * Always fails: a RetrievalMethod does not store certificates directly.
   * @param certificates ignored
   * @exception XMLException always
   */
  public void setCertificates(Certificate[] certificates)
                                        throws XMLException {
    throw new XMLException("RetrievalMethod should not store certificates directly");
  }
  /**
   * Tries to duplicate this object
   * @return a new RetrievalMethod KeyInfo object sharing this URI and type
   * @exception CloneNotSupportedException if thrown due to unsupported
   * clone operation
   */
  public Object clone() throws CloneNotSupportedException {
      RetrievalMethod rM=(RetrievalMethod)super.clone();
      if (this.uri!=null)
         rM.uri=this.uri;
      if (this.type!=null)
         rM.type=this.type;
      return rM;
  }
}
