/*
 * Builds an in-memory XMI-style DOM tree rooted at IntegratedModel and writes it to sample.xmi.
 * The constructor must run first. It creates the document, a root carrying the xmi and uml
 * namespace declarations, and a documentation child, and keeps them in fields that the later
 * methods share. Callers add elements through createElement, which pairs parallel attribute-name
 * and attribute-value lists and leaves out values equal to "none". getID and subRefID query and
 * rewrite the built tree with XPath, and writeXMI serializes the whole tree.
 */
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class CreateIntegratedModel
{
		DocumentBuilderFactory documentBuilderFactory = null;
		DocumentBuilder documentBuilder = null;
		Document document=null;
		Element rootElement = null;
		PrintWriter out;
    	/**
    	 * Shared by getID and subRefID, which run their XPath queries against the live document.
    	 * Their results therefore include elements added moments earlier.
    	 */
    	XPath xpath = XPathFactory.newInstance().newXPath();

		public CreateIntegratedModel() throws Exception
		{
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();
		
			// The root is appended straight to the document, so every element added later belongs
			// to this single tree.
			rootElement = document.createElement("IntegratedModel");
			rootElement.setAttribute("xmlns:xmi","http://schema.omg.org/spec/XMI/2.1");		
			rootElement.setAttribute("xmlns:uml","http://schema.omg.org/spec/UML/2.3");
			rootElement.setAttribute("xmi:version","2.1");
			document.appendChild(rootElement);
			
			Element em = document.createElement("xmi:Documentation");
			em.setAttribute("exporter", "IntegraUML");
			em.setAttribute("exporterVersion", "1.0");
			em.setAttribute("contact", "contact@uml-export.example");
			rootElement.appendChild(em);
			
        }

        /**
         * Each call overwrites sample.xmi with the current tree and closes the writer, so it can
         * be called again after further changes.
         */
        public void writeXMI() throws Exception
        {
	        TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			// Written in UTF-8, the encoding that the transformer declares in the header.
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream("sample.xmi"), "UTF-8"));
			StreamResult result = new StreamResult(out);
			// Turns on line breaks and nests each level two spaces deeper; without these the whole
			// model is written on one line.
			transformer.setOutputProperty("indent","yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount","2");
			transformer.transform(source, result);		
			out.close();
        }

        public Element getRoot()
        {
	        return rootElement;
        }

		/**
		 * Names and values are matched by index, e.g. names [id, name] with values
		 * [interaction_integrated0, none] give only id="interaction_integrated0".
		 */
		public  Element createElement(String name,Element parent,ArrayList attrNames,ArrayList attrValues) 
		{
  			String val;
  			Element em;
  			em = document.createElement(name);
  			for(int i=0;i<attrNames.size();i++)
  			{
   				val = (String)attrValues.get(i);
   				// "none" marks an absent value, so that pair is left out. attrValues needs at
   				// least as many entries as attrNames and no null entries, or get or equals throws.
   				if(val.equals("none"));
   				else
   				{
   					em.setAttribute((String)attrNames.get(i),val);
   				}
  			}
  			 			
  			if(parent.equals("root")) 
  			{
  				rootElement.appendChild(em);
  			}
  			else
  	    	{
  				// The new element goes under the given parent, and the element is returned so
  				// callers can nest children beneath it.
  				parent.appendChild(em);
  	    	}
  			return em;
		}
	
		public  void setAttribute(Element node,String attrName,String attrValue)
		{
  			node.setAttribute(attrName,attrValue);
		}
		
		public void validateSchema()
		{
				
		}

		public String getID(String nodeName) throws Exception
		{
    		// Every Class element needs a name attribute, and the matched one an id, or
    		// getNamedItem yields null and the call throws NullPointerException.
    		NodeList nodes =  (NodeList)xpath.evaluate("//Class", document, XPathConstants.NODESET);
    		for (int idx = 0; idx < nodes.getLength(); idx++)
    		{
        		NamedNodeMap attributes = nodes.item(idx).getAttributes();
        		if(attributes.getNamedItem("name").getNodeValue().equals(nodeName))
        		{
            		return attributes.getNamedItem("id").getNodeValue();
        		}
    		}			
			// The first Class in document order with that name wins; "none" means no match, in the
			// same sentinel style used elsewhere.
			return "none";
		}
	
		/**
		 * Only end elements already in the tree are rewritten. In main, an end created after this
		 * call keeps the raw event id it was given.
		 */
		public void subRefID(String oldID, String newID) throws Exception
		{
    		NodeList nodes =  (NodeList)xpath.evaluate("//Lifeline/end", document, XPathConstants.NODESET);
    		for (int idx = 0; idx < nodes.getLength(); idx++)
    		{
        		NamedNodeMap attributes = nodes.item(idx).getAttributes();
        		// Every Lifeline end needs a message-ref attribute, or this line throws
        		// NullPointerException. All matches are replaced, not just the first.
        		if(attributes.getNamedItem("message-ref").getNodeValue().equals(oldID))
        		{
            		Element link = (Element)nodes.item(idx);   
					link.setAttribute("message-ref",newID);         		
        		}
    		}						
		}
}
