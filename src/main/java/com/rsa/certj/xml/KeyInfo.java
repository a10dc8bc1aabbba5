package com.rsa.certj.xml;

import com.rsa.certj.CertJ;
import com.rsa.certj.cert.Certificate;
import com.rsa.jsafe.JSAFE_PublicKey;

import java.io.Serializable;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This abstract class allow to implement different <KeyInfo> contents.
 * It does not do anything but define method stubs for subclasses.
 * <BR>The following <CODE>KeyInfo</CODE>s sub-classes are defined by default and
 * can be cloned by calling <CODE>getInstance(String)</CODE>
 * <BR><UL>
 * <LI><CODE>KeyValue</CODE></LI>
 * <LI><CODE>RetrievalMethod</CODE></LI>
 * <LI><CODE>X509Data</CODE></LI>
 * </UL>
 *
 */
public abstract class KeyInfo implements Serializable, Cloneable {
      /**
   * This constant represents the KEYNAME_KEYINFO type.
   */
  public final static int KEYNAME_KEYINFO         = 0x0000;

    /**
   * This constant represents the KEYVALUE_KEYINFO type.
   */
  public final static int KEYVALUE_KEYINFO        = 0x0001;
  
    /**
   * This constant represents the X509DATA_KEYINFO type.
   */
  public final static int X509DATA_KEYINFO       	= 0x0002;
  
    /**
   * This constant represents the RETRIEVALMETHOD_KEYINFO type.
   */
  public final static int RETRIEVALMETHOD_KEYINFO = 0x0003;
  
    /**
   * This constant represents the PGPDATA_KEYINFO type.
   */
  public final static int PGPDATA_KEYINFO       	= 0x0004;
  
    /**
   * This constant represents the SPKIDATA_KEYINFO type.
   */
  public final static int SPKIDATA_KEYINFO       	= 0x0005;
  
    /**
   * This constant represents the MGMTDATA_KEYINFO type.
   */
  public final static int MGMTDATA_KEYINFO       	= 0x0006;
  
  
    /**
   * This constant represents this abstract <CODE>KeyInfo</CODE> object 
   * Uri "type" attribute's URI for X509 KeyInfo.
   * Its value is &quot;http://www.w3.org/2000/09/xmldsig#X509Data&quot;
   */
  public final static String X509DATA_TYPE = "http://www.w3.org/2000/09/xmldsig#X509Data";
  
    /**
   * This constant represents this abstract <CODE>KeyInfo</CODE> object 
   * Uri "type" attribute's URI for PGP KeyInfo.
   * Its value is &quot;http://www.w3.org/2000/09/xmldsig#PGPData&quot;
   */
  public final static String PGPDATA_TYPE = "http://www.w3.org/2000/09/xmldsig#PGPData";
  /**
   * This constant represents this abstract <CODE>KeyInfo</CODE> object 
   * Uri "type" attribute's URI for SPKI KeyInfo.
   * Its value is &quot;http://www.w3.org/2000/09/xmldsig#SPKIData&quot;
   */
  public final static String SPKIDATA_TYPE = "http://www.w3.org/2000/09/xmldsig#SPKIData";
  /**
   * This constant represents this abstract <CODE>KeyInfo</CODE> object 
   * Uri "type" attribute's URI for Management KeyInfo.
   * Its value is &quot;http://www.w3.org/2000/09/xmldsig#MgmtData&quot;
   */
  public final static String MGMTDATA_TYPE = "http://www.w3.org/2000/09/xmldsig#MgmtData";
  /**
   * This constant represents this abstract <CODE>KeyInfo</CODE> object 
   * Uri "type" attribute's URI for embedded certificate.
   * Its value is &quot;http://www.w3.org/2000/09/xmldsig#rawX509Certificate&quot;
   */
  public final static String X509CERTIFICATE_TYPE = "http://www.w3.org/2000/09/xmldsig#rawX509Certificate";  
  private static Hashtable keyInfos = new Hashtable();

  static {
    keyInfos.put("KeyValue",new KeyValue());
    keyInfos.put("X509Data",new X509Data());
    keyInfos.put("RetrievalMethod",new RetrievalMethod());
  }
  
  /**
   * Returns a hashtable with all default KeyInfo subclasses objectInstances
   * available in this implementation.
   * <BR>If you wish to add other KeyInfo subclasses to this table, you need to
   * do it here by manipulating the hashtable returned.
   * @return the KeyInfos hash table
   */
  protected static Hashtable getAllKeyInfos() {
    return keyInfos;
  }

  /**
   * Returns an instance of the KeyInfo subclass designed to use the given
   * <CODE>keyInfoName</CODE>
   * @param keyInfoName the name of the sub-class to use (e.g. &quot;KeyValue&quot;).
   * @return the instance containing the object for the specified KeyInfo type
   * @exception XMLException if throw due to unrecognized implementation
   * @see #getAllKeyInfos
   */
  public static KeyInfo getInstance(String keyInfoName)
                                      throws XMLException {
    if (keyInfoName == null)
      throw new XMLException(
        "keyInfoName is null");
    if (keyInfoName.endsWith("KeyValue"))
        keyInfoName="KeyValue";
    else if (keyInfoName.endsWith("X509Data"))
        keyInfoName="X509Data";
    else if (keyInfoName.endsWith("RetrievalMethod"))
        keyInfoName="RetrievalMethod";
    if (!keyInfos.containsKey(keyInfoName))
        throw new XMLException("Not supported keyInfo type: "+keyInfoName);
    KeyInfo instance = (KeyInfo)keyInfos.get(keyInfoName);

    try {
      return (KeyInfo)instance.clone();
    } catch (CloneNotSupportedException cnse) {
      throw new XMLException("Can not generate a KeyInfo object on: "+keyInfoName);
    }
  }
  
  /**
   * Returns the KeyInfo type
   * @return 0 if KeyName, 1 if KeyValue, 2 if X509Data, 3 if RetrievalMethod, 
   * 4 if PGPData, 5 if SPKIData, 6 if MgmtData
   */
  public abstract int getKeyInfoType();
  /**
   * Returns the name of this KeyInfo
   * @return One of KeyName, KeyValue, X509Data, PGPData, RetrievalMethod, SPKIData, MgmtData
   */
  public abstract String getKeyInfoName();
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
  public abstract Element generateKeyInfo(Document doc, String namespace, String prefix)
                                  throws XMLException;
  /**
   * Parses the given keyInfo Element and sets any data found in this object
   * properties
   * @param keyInfo the keyInfo Element to use
   * @param keyInfoURI if not null, used to overwrite keyInfo namespaceURI if any
   * @exception XMLException if thrown due to invalid keyInfo Element properties
   */
  public abstract void parseKeyInfo(Element keyInfo, String keyInfoURI) 
                                  throws XMLException;

  /**
   * Returns true if a public key is stored in this keyInfo (directly or not).
   * @return true if a public key is available
   * @exception XMLException if thrown due to missing keyInfo data
   */
  public abstract boolean hasKey() throws XMLException;

  /**
   * Returns true if at least one X509Certificate is stored in this keyInfo 
   * (directly or not).
   * @return true if at least one X509Certificate is available
   * @exception XMLException if thrown due to missing keyInfo data
   */
  public abstract boolean hasCertificate() throws XMLException;

  /**
   * Returns the certificates directly or indirectly stored or referred by this
   * keyInfo. The returned array of certificates is lineary sorted if multiple
   * certificates are stored.
   * @param context whatever is needed to retrieve certificates
   * @return the certificates stored in this keyInfo (maybe null if none)
   * @exception XMLException if thrown due to missing keyInfo data
   */
  public abstract Certificate[] getCertificates(CertJ context)
                                      throws XMLException;

  /**
   * Returns the public key directly or indirectly stored or referred by this
   * keyInfo (maybe null)
   * @return the key stored in this keyInfo or referred by this keyInfo
   * @exception XMLException if thrown due to missing keyInfo data
   */
  public abstract JSAFE_PublicKey getKey() throws XMLException;

  /**
   * Stores the given public key in this keyInfo (if stored directly)
   * @param key the key to store in this object
   * @exception XMLException if thrown due to unsupported OperationException
   */
  public abstract void setKey(JSAFE_PublicKey key) throws XMLException;

  /**
   * Stores the given certificates in this KeyInfo (if possible)
   * @param certs the certificates to store in this object
   * @exception XMLException if thrown due to unsupported OperationException
   */
  public abstract void setCertificates(Certificate[] certs) throws XMLException;

}
