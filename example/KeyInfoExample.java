import com.rsa.certj.xml.KeyInfo;
import com.rsa.certj.xml.ParserHandler;
import com.rsa.certj.xml.XMLException;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads the KeyInfo children of an XML file, prints what each one holds and
 * writes those it could read back under a new KeyInfo element.
 */
public class KeyInfoExample {

  /**
   * Runs the example.
   * @param args the path of the XML file
   * @exception Exception if the file can't be read or the result written
   */
  public static void main(String[] args) throws Exception {
    if (args.length==0) {
      System.err.println("usage: java -cp target/classes "+
                         "example/KeyInfoExample.java FILE.xml");
      System.exit(1);
    }
    Element root=ParserHandler.parseXML(new InputSource(
                   new FileInputStream(args[0]))).getDocumentElement();
    DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document out=factory.newDocumentBuilder().newDocument();
    String rootPrefix=root.getPrefix()==null ? "" : root.getPrefix()+":";
    Element keyInfoE=out.createElementNS(root.getNamespaceURI(),
                                         rootPrefix+"KeyInfo");
    out.appendChild(keyInfoE);

    for (Node n=root.getFirstChild();n!=null;n=n.getNextSibling()) {
      if (n.getNodeType()!=Node.ELEMENT_NODE)
        continue;
      Element child=(Element)n;
      String ns=child.getNamespaceURI();
      String prefix=child.getPrefix()==null ? "" : child.getPrefix()+":";
      System.out.print(child.getLocalName()+": ");
      try {
        KeyInfo keyInfo=KeyInfo.getInstance(child.getLocalName());
        keyInfo.parseKeyInfo(child,ns);
        System.out.print(keyInfo.hasKey() ? "key "+
                         keyInfo.getKey().getAlgorithm() : "no key");
        System.out.println(keyInfo.hasCertificate() ? ", "+
                           keyInfo.getCertificates(null).length+
                           " certificate(s)" : ", no certificate");
        keyInfoE.appendChild(keyInfo.generateKeyInfo(out,ns,prefix));
      } catch (XMLException xmlException) {
        System.out.println(xmlException.getMessage());
      }
    }
    TransformerFactory.newInstance().newTransformer().transform(
      new DOMSource(out),new StreamResult(System.out));
    System.out.println();
  }
}
