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
    // Namespace aware, so the xmi prefix of the XPath below resolves through SampleNamespaceContext.
    xmlFact.setNamespaceAware(true);
    // Do not resolve external entities or DTDs from the input
    xmlFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
    xmlFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    xmlFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    // The path is resolved as a system id, relative to the working directory.
    final Document doc = xmlFact.newDocumentBuilder().parse(new InputSource("classDiagram.xmi"));
    XPath xpath =  XPathFactory.newInstance().newXPath();
    xpath.setNamespaceContext(new SampleNamespaceContext());

    // This matches the XMI elements of the XMI 2.1 namespace, whatever prefix the file gives them.
    final NodeList nodes = (NodeList)xpath.evaluate("//xmi:XMI", doc, XPathConstants.NODESET);
    System.out.println("Nodes: " + nodes.getLength());
  }
}
