/*
 * Resolves the xmi and uml prefixes to their namespace URIs for XPath queries and returns null for
 * any other prefix or reverse lookup.
 */
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

final class SampleNamespaceContext
  implements NamespaceContext 
{
  @Override
  public String getNamespaceURI(final String prefix){
    final String uri;
    // A null prefix throws NullPointerException, because equals is called on it.
    if (prefix.equals("xmi"))
      uri = "http://schema.omg.org/spec/XMI/2.1";
    else if (prefix.equals("uml"))
      uri = "http://schema.omg.org/spec/UML/2.3";
    else 
      uri = null;
    return uri;
  }

  @Override
  public Iterator getPrefixes(final String val) {
    return null;
  }

  @Override
  public String getPrefix(final String uri) {
    return null;
  }
}
