package com.rsa.certj.xml;

import com.rsa.certj.CertJ;
import com.rsa.certj.cert.Certificate;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_PublicKey;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * KeyInfo implementation for supporting Public Keys.
 * <BR>Use this KeyInfo subclass only to store a Public Key. You may
 * use KeyValue subclasses to do so.
 * <BR>Unlike X509Data KeyInfo, this one is not valid to store and
 * retrieve certificates.
 *
 */
public class KeyValue extends KeyInfo {

  private JSAFE_PublicKey publicKey;

  /**
   * Creates a new instance for a empty KeyValue. To use it you will be able
   * to fill it up by using valid <CODE>setXXX</CODE> methods.
   */
  public KeyValue() {
  }

  /**
   * Creates a new instance for a KeyValue KeyInfo object to use this given
   * Public Key. The preferred method to initialize keyInfo it to use 
   * <CODE>getInstance(String)</CODE> and proceed with <CODE>setXXXX</CODE> 
   * methods.
   * @param key the key to use in this KeyInfo object
   */
  public KeyValue(JSAFE_PublicKey key) {
    publicKey=key;
  }

  /**
   * Returns the KeyInfo type: <CODE>KEYVALUE_KEYINFO</CODE>
   * @return the KeyInfo type: <CODE>KEYVALUE_KEYINFO</CODE>
   */
  public int getKeyInfoType() {
    return KEYVALUE_KEYINFO;
  }

  /**
   * Returns this KeyInfo name: &quot;KeyValue&quot;
   * @return This KeyInfo name: &quot;KeyValue&quot;
   */
  public String getKeyInfoName() {
    return "KeyValue";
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
    if (publicKey==null)
      throw new XMLException("Error in generating KeyValue element:"+
                              "Public key not set");

    Element keyInfoE;
    byte[][] keyData;
    byte[] tmp;

    keyInfoE=doc.createElementNS(namespace,prefix+"KeyValue");
    keyInfoE.appendChild(doc.createTextNode("\n    "));
    if ("DSA".equals(publicKey.getAlgorithm())) { //DSAKey

      Element dsaKeyE,dE;
      dsaKeyE=doc.createElementNS(namespace,prefix+"DSAKeyValue");
      dsaKeyE.appendChild(doc.createTextNode("\n        "));
      try {
        keyData=publicKey.getKeyData("DSAPublicKey");
      } catch (JSAFE_Exception jsafeException) {
        throw new XMLException("Error in generating KeyValue element: ",
                               jsafeException);
      }
      if (keyData==null || keyData[0]==null || keyData[1]==null ||
          keyData[2]==null || keyData[3]==null
          )  //Do not add any sub element to DSA
        return keyInfoE;
      dE=doc.createElementNS(namespace,prefix+"P");
      tmp=Base64Transformer.encodeBase64(keyData[0],0,keyData[0].length);
      dE.appendChild(doc.createTextNode(new String(tmp)));
      dsaKeyE.appendChild(dE);
      dsaKeyE.appendChild(doc.createTextNode("\n        "));
      dE=doc.createElementNS(namespace,prefix+"Q");
      tmp=Base64Transformer.encodeBase64(keyData[1],0,keyData[1].length);
      dE.appendChild(doc.createTextNode(new String(tmp)));
      dsaKeyE.appendChild(dE);
      dsaKeyE.appendChild(doc.createTextNode("\n        "));
      dE=doc.createElementNS(namespace,prefix+"G");
      tmp=Base64Transformer.encodeBase64(keyData[2],0,keyData[2].length);
      dE.appendChild(doc.createTextNode(new String(tmp)));
      dsaKeyE.appendChild(dE);
      dsaKeyE.appendChild(doc.createTextNode("\n        "));
      dE=doc.createElementNS(namespace,prefix+"Y");
      tmp=Base64Transformer.encodeBase64(keyData[3],0,keyData[3].length);
      dE.appendChild(doc.createTextNode(new String(tmp)));
      dsaKeyE.appendChild(dE);
      dsaKeyE.appendChild(doc.createTextNode("\n      "));
      keyInfoE.appendChild(dsaKeyE);
      keyInfoE.appendChild(doc.createTextNode("\n    "));
    
    } else if (publicKey.getAlgorithm().equals("RSA")) { //RSAKey
      
      Element rsaKeyE,exponentE,modulusE;
      try {
        keyData=publicKey.getKeyData("RSAPublicKey");
      } catch (JSAFE_Exception jsafeException) {
        throw new XMLException("Error in generating KeyValue element: ",
                               jsafeException);
      }
      rsaKeyE=doc.createElementNS(namespace,prefix+"RSAKeyValue");
      rsaKeyE.appendChild(doc.createTextNode("\n        "));
      if (keyData!=null && keyData[0]!=null && keyData[1]!=null) {
        //Add elements to RSA
        modulusE=doc.createElementNS(namespace,prefix+"Modulus");
        tmp=Base64Transformer.encodeBase64(keyData[0],0,keyData[0].length);
        modulusE.appendChild(doc.createTextNode(new String(tmp)));
        rsaKeyE.appendChild(modulusE);
        rsaKeyE.appendChild(doc.createTextNode("\n        "));
        exponentE=doc.createElementNS(namespace,prefix+"Exponent");
        tmp=Base64Transformer.encodeBase64(keyData[1],0,keyData[1].length);
        exponentE.appendChild(doc.createTextNode(new String(tmp)));
        rsaKeyE.appendChild(exponentE);
        rsaKeyE.appendChild(doc.createTextNode("\n      "));
      }
      keyInfoE.appendChild(rsaKeyE);  
      keyInfoE.appendChild(doc.createTextNode("\n    "));

    } else {
      throw new XMLException("Error in generating KeyValue element: "+
                             "Unsupported key type.");      
    }
    return keyInfoE;
  }

  /**
   * Parses the given keyInfo Element and sets any data found in this object
   * properties
   * @param keyInfoE the keyInfo Element to use
   * @param namespaceURI the namespace URI of the key parameter elements
   * @exception XMLException if thrown due to invalid keyInfo Element properties
   */
  public void parseKeyInfo(Element keyInfoE, String namespaceURI)
                                      throws XMLException {
    NodeList nl;
    int i=0;
    String nn,modulusS,exponentS;
    String PS,QS,GS,YS;

    if (keyInfoE==null) 
      throw new XMLException("KeyValue is empty");
    nl=keyInfoE.getChildNodes();
    
    //Skip non-element children
    while (i<nl.getLength() && 
           nl.item(i).getNodeType()!=Node.ELEMENT_NODE) {
      i++;
    }
    if (nl.item(i)==null)
      throw new XMLException("KeyValue has no child");
    nn=nl.item(i).getNodeName();
    //Find out which key was used
    try {              
      if (nn.endsWith("DSAKeyValue")) { //DSA
 
        nl=keyInfoE.getElementsByTagNameNS(namespaceURI,"P");
        NodeList nl2=keyInfoE.getElementsByTagNameNS(namespaceURI,"Q");
        NodeList nl3=keyInfoE.getElementsByTagNameNS(namespaceURI,"G");
        NodeList nl4=keyInfoE.getElementsByTagNameNS(namespaceURI,"Y");
        if (nl.getLength()==0 || nl2.getLength()==0 || 
            nl3.getLength()==0 || nl4.getLength()==0)
          throw new XMLException("Error in reading KeyValue: One of the "+
                                 "parameters not set in DSAKey element: P/Q/G/Y");
        NodeList nNL=nl.item(0).getChildNodes();
        if (nNL.getLength()==0)
          throw new XMLException("Error in reading KeyValue element: Content "+
                                 "of P not set");
        PS=nNL.item(0).getNodeValue();
        nNL=nl2.item(0).getChildNodes();
        if (nNL.getLength()==0)
          throw new XMLException("Error in reading KeyValue element: Content "+
                                 "of Q not set");
        QS=nNL.item(0).getNodeValue();
        nNL=nl3.item(0).getChildNodes();
        if (nNL.getLength()==0)
          throw new XMLException("Error in reading KeyValue element: Content "+
                                 "of G not set");
        GS=nNL.item(0).getNodeValue();
        nNL=nl4.item(0).getChildNodes();
        if (nNL.getLength()==0)
          throw new XMLException("Error in reading KeyValue element: Content "+
                                 "of Y not set");
        YS=nNL.item(0).getNodeValue();
        byte[][] keyData=new byte[4][];
        keyData[0]=Base64Transformer.decodeBase64Data(PS.getBytes(),
                                                      0,PS.getBytes().length);
        keyData[1]=Base64Transformer.decodeBase64Data(QS.getBytes(),
                                                      0,QS.getBytes().length);
        keyData[2]=Base64Transformer.decodeBase64Data(GS.getBytes(),
                                                      0,GS.getBytes().length);
        keyData[3]=Base64Transformer.decodeBase64Data(YS.getBytes(),
                                                      0,YS.getBytes().length);
        publicKey=JSAFE_PublicKey.getInstance("DSA","Java");
        publicKey.setKeyData("DSAPublicKey",keyData);
      } else if (nn.endsWith("RSAKeyValue")) { //RSA
        publicKey=JSAFE_PublicKey.getInstance("RSA","Java");
        nl=keyInfoE.getElementsByTagNameNS(namespaceURI,"Modulus");
        if (nl.getLength()==0)
          throw new XMLException("Error in reading KeyValue:Modulus missed in "+
                                 "RSAKey element");
        NodeList nNL=nl.item(0).getChildNodes();
        if (nNL.getLength()==0)
          throw new XMLException("Error in reading KeyValue:Modulus content not "+
                                 "set in RSAKey element");
        modulusS=nNL.item(0).getNodeValue();
        nl=keyInfoE.getElementsByTagNameNS(namespaceURI,"Exponent");
        if (nl.getLength()==0)
          throw new XMLException("Error in reading KeyValue:Exponent missed "+
                                 "in RSAKey element");
        nNL=nl.item(0).getChildNodes();
        if (nNL.getLength()==0)
          throw new XMLException("Error in reading KeyValue:Exponent content not "+
                                 "set in RSAKey element");
        exponentS=nNL.item(0).getNodeValue();
        byte[][] keyData=new byte[2][];
        keyData[0]=Base64Transformer.decodeBase64Data(modulusS.getBytes(),
                                                0,modulusS.getBytes().length);
        keyData[1]=Base64Transformer.decodeBase64Data(exponentS.getBytes(),
                                                0,exponentS.getBytes().length);
        publicKey.setKeyData("RSAPublicKey",keyData);
      } else { //Unsupported key type
        throw new XMLException("Error in reading KeyValue:Unsupported key type");
      }
    } catch (JSAFE_Exception jsafeException) {
      throw new XMLException("Error in parsing KeyValue:",jsafeException);
    }
  }
  
  /**
   * Stores the given public key in this keyInfo
   * @param key the key to store in this object
   */
  public void setKey(JSAFE_PublicKey key) {
    publicKey=key;
  }

  /**
   * Always fails: a KeyValue does not hold certificates.
   * @param certificates ignored
   * @exception XMLException always
   */
  public void setCertificates(Certificate[] certificates) throws XMLException {
    throw new XMLException("KeyValue should not contain certificates");
  }

  /**
   * Returns the public key stored in this keyInfo (maybe null)
   * @return the key stored in this keyInfo
   */
  public JSAFE_PublicKey getKey() {
    return publicKey;
  }

  /**
   * Does nothing. Returns false.
   * @return false
   */
  public boolean hasCertificate() {
    return false;
  }

  /**
   * Does nothing. Returns true.
   * @return true
   */
  public boolean hasKey() {
    return true;
  }

  /**
   * Does nothing. Returns null.
   * @return null
   */
  public Certificate[] getCertificates(CertJ cjc) {
    return null;
  }

  /**
   * Tries to duplicate this object
   * @return a new KeyValue KeyInfo object containing an imported copy of this 
   * keyValue key
   * @exception CloneNotSupportedException if thrown due to unsupported 
   * clone operation
   */
  public Object clone() throws CloneNotSupportedException {
    KeyValue kV=(KeyValue)super.clone();

    if (publicKey!=null)
      kV.publicKey=(JSAFE_PublicKey)publicKey.clone();
    return kV;
  }
}
