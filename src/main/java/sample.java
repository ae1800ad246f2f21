import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class sample{

  public static void main(String[] args)throws Exception{
    final DocumentBuilderFactory xmlFact = DocumentBuilderFactory.newInstance();
    // Without namespace awareness, prefixed names are matched as plain qualified names. Namespaces
    // are not resolved.
    xmlFact.setNamespaceAware(false);
    // Do not resolve external entities or DTDs from the input
    xmlFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
    xmlFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    xmlFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    // The path is resolved as a system id, relative to the working directory.
    final Document doc = xmlFact.newDocumentBuilder().parse(new InputSource("classDiagram.xmi"));
    XPath xpath =  XPathFactory.newInstance().newXPath();

    // This matches only elements whose qualified name is exactly XMI. A prefixed root such as
    // xmi:XMI does not match, so the count can be 0.
    final NodeList nodes = (NodeList)xpath.evaluate("//XMI", doc, XPathConstants.NODESET);
    System.out.println("Nodes: " + nodes.getLength());
  }
}
