/*
 * Reads the sequence diagram in Sequence.xmi and copies each uml:Interaction packaged element into
 * a CreateIntegratedModel tree, then writes that tree out. Messages become Message elements with
 * generated ids, each lifeline becomes a Lifeline whose end children are numbered from its
 * coveredBy entries, and combined fragments and interaction uses are only printed. Attribute names
 * and values travel as paired lists: the constructor fixes each name list, and a setter clears and
 * refills the matching value list just before each createElement call. The string "none" marks a
 * missing value throughout; the lookup helpers return it and createElement omits attributes
 * carrying it.
 */
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLReader
{
	/**
	 * The tag searched for top-level model elements. getElementsByTagName matches it at any depth.
	 */
	static final String ELEMENTS = "packagedElement";
	static final String PROPERTY = "ownedAttribute";
	/**
	 * resolveProp compares its tag against this one to mark a property as owned.
	 */
	static final String END = "ownedEnd";
	static final String FILE_ADDRESS = "associations.xmi";
	/**
	 * The only input file main parses.
	 */
	static final String FILE_SEQUENCE = "Sequence.xmi";
	/**
	 * Each xxxAttr list holds attribute names and its xxxAttrVal partner holds values for one
	 * element. createElement pairs them by index, so both must keep the same length and order.
	 */
	ArrayList classAttr = new ArrayList();
	ArrayList classAttrVal = new ArrayList();
	ArrayList propAttr = new ArrayList();
	ArrayList propAttrVal = new ArrayList();
	ArrayList messAttr = new ArrayList();
	ArrayList messAttrVal = new ArrayList();
	ArrayList assocAttr = new ArrayList();
	ArrayList assocAttrVal = new ArrayList();
	ArrayList argAttr = new ArrayList();
	ArrayList argAttrVal = new ArrayList();
	ArrayList endAttr = new ArrayList();
	ArrayList endAttrVal = new ArrayList();
	ArrayList memberAttr = new ArrayList();
	ArrayList memberAttrVal = new ArrayList();
	ArrayList asocClassAttr = new ArrayList();
	ArrayList asocClassAttrVal = new ArrayList();
    ArrayList interactionAttr = new ArrayList();
    ArrayList interactionAttrVal = new ArrayList();
    ArrayList lifelineAttr = new ArrayList();
    ArrayList lifelineAttrVal = new ArrayList();
    ArrayList endEventAttr = new ArrayList();
    ArrayList endEventAttrVal = new ArrayList();
    ArrayList messageAttr = new ArrayList();
    ArrayList messageAttrVal = new ArrayList();
	/**
	 * These counters are appended to id prefixes. Because they live on the instance and are never
	 * reset, ids stay unique across all interactions in one run: the third message overall gets
	 * "message_seq_integrated2".
	 */
	int class_id_counter = 0;
	int attr_id_counter = 0;
	int mess_id_counter = 0;
	int arg_id_counter = 0;
	int assoc_id_counter = 0;
	int aclass_id_counter = 0;
	int int_id_counter = 0; 	
	int message_counter = 0;


	/**
	 * The order of names added here must match the parameter order of the matching setters below,
	 * because the two lists are paired purely by position.
	 */
	public XMLReader()
	{
		classAttr.add("id");
		classAttr.add("name");
		classAttr.add("superClass");
		classAttr.add("isFinalSpecialization");
		classAttr.add("isAbstract");
		classAttr.add("isLeaf");	
		
		propAttr.add("id");
		propAttr.add("name");	
		propAttr.add("type");	
		propAttr.add("lower");	
		propAttr.add("upper");	
		propAttr.add("default");
		propAttr.add("isReadOnly");	
		propAttr.add("isDerived");	
		propAttr.add("visibility");
				
		messAttr.add("id");
		messAttr.add("name");	
		messAttr.add("messageKind");
		messAttr.add("messageSort");	
		messAttr.add("retAttr");	
		messAttr.add("visibility");
		messAttr.add("isQuery");
		messAttr.add("isAbstract");
		messAttr.add("isStatic");
		messAttr.add("concurrency");
		
		argAttr.add("id");
		argAttr.add("name");	
		argAttr.add("direction");
		argAttr.add("type");
		argAttr.add("default");
		
		assocAttr.add("id");
		assocAttr.add("AggregationKind");
		
		endAttr.add("name");
		endAttr.add("type");
		endAttr.add("lower");
		endAttr.add("upper");
		endAttr.add("isOwner");
		endAttr.add("isNavigable");
		
		asocClassAttr.add("id");
		asocClassAttr.add("idref");
		
		interactionAttr.add("id");
		interactionAttr.add("name");

		// main always passes "none" for idref, so createElement leaves that attribute out and each
		// Lifeline carries only its name.
		lifelineAttr.add("name");
		lifelineAttr.add("idref");
		
		// message-ref starts as the raw coveredBy idref; subRefID later replaces it with a
		// generated message id.
		endEventAttr.add("order");
		endEventAttr.add("endType");
		endEventAttr.add("message-ref");

		messageAttr.add("id");
		messageAttr.add("name");
		messageAttr.add("messageSort");
	}
	

   	/**
   	 * IM is created outside the try, so writeXMI still runs after a parse or processing failure
   	 * and writes whatever was built, at minimum the root and its documentation element.
   	 */
   	public static void main(String argv[]) throws Exception
   	{
    	
    	CreateIntegratedModel IM = new CreateIntegratedModel();
      	try
      	{
	    	// The factory is not namespace aware by default, so prefixed names such as "xmi:type"
	    	// are matched as literal strings.
	    	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
	    	// Do not resolve external entities or DTDs from the input
	    	docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    	DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        	Document doc = docBuilder.parse(new File(FILE_SEQUENCE));
        	
			// main is static, so it uses a separate instance to hold the attribute lists and id
			// counters.
			XMLReader xm = new XMLReader();

        	String class_id = "class_integrated";
        	String attr_id = "property_integrated";
        	String mess_id = "message_integrated";
        	String arg_id = "arguments_integrated";
        	String assoc_id = "association_integrated";
        	String assocClass_id = "associationClass_integrated";
        	String int_id = "interaction_integrated";
        	String message_id = "message_seq_integrated";


    		// Merges adjacent text nodes, so the child walks below see one text node between
    		// elements instead of fragments.
    		doc.getDocumentElement().normalize();
        	NodeList listClass = doc.getElementsByTagName(ELEMENTS);
        	for (int i = 0; i < listClass.getLength(); i++)
        	{           					
            	Element link = (Element)listClass.item (i);				
				
				// Packaged elements of any other type are skipped.
				if(link.getAttribute("xmi:type").equals("uml:Interaction"))
				{
					String nint_id = int_id.concat(Integer.toString(xm.int_id_counter));
					xm.int_id_counter++;
					xm.setInteractionAttrVal(nint_id,link.getAttribute("name"));
					// The new Interaction hangs under the root, and the returned element becomes
					// the parent for this interaction's Message and Lifeline elements.
					Element parent = IM.createElement("Interaction",IM.getRoot(),xm.interactionAttr,xm.interactionAttrVal);	
					// Child lists include whitespace text nodes; the name checks below simply skip
					// them.
					NodeList children = link.getChildNodes();
					for(int m=0;m<children.getLength();m++)
					{
    					Node child = children.item(m);
    					if(child.getNodeName().equals("message"))
    					{
    						NamedNodeMap mess_attr = child.getAttributes();
        					// With message_counter at 2 the id is "message_seq_integrated2"; the
        					// counter is bumped before any use so the next message gets 3.
        					String nmessage_id = message_id.concat(Integer.toString(xm.message_counter));
						    xm.message_counter++;	
						    // The same generated id replaces both the send and receive event ids,
						    // so both ends of one message point to a single Message element.
						    IM.subRefID(xm.getAttr(mess_attr, "sendEvent"),nmessage_id);
						    IM.subRefID(xm.getAttr(mess_attr, "receiveEvent"),nmessage_id);
						    xm.setMessageAttrVal(nmessage_id,xm.getAttr(mess_attr, "name"),xm.getAttr(mess_attr, "messageSort"));
							IM.createElement("Message",parent,xm.messageAttr,xm.messageAttrVal);	    						
    					}
    					if(child.getNodeName().equals("lifeline"))
    					{
    						NamedNodeMap attr = child.getAttributes();
    						NodeList endList= child.getChildNodes();
	    					// The end elements are nested under this Lifeline element.
	    					xm.setLifelineAttrVal(xm.getAttr(attr,"name"),"none");
							Element life = IM.createElement("Lifeline",parent,xm.lifelineAttr,xm.lifelineAttrVal);
							// Numbering restarts at 1 for each lifeline and counts only coveredBy
							// children, so the third coveredBy gets order "3" even with text nodes
							// between.
							int order = 1;
							for(int k=0;k<endList.getLength();k++)
							{
								Node covered = endList.item(k);
								if(covered.getNodeName().equals("coveredBy"))
								{
									NamedNodeMap cover_attr = covered.getAttributes();
	    							// getEndType labels the end "sendEvent" or "receiveEvent" by
	    							// searching all messages. The idref is stored as message-ref
	    							// until a later message's subRefID call rewrites it.
	    							xm.setEndEventAttrVal(Integer.toString(order),xm.getEndType(doc,xm.getAttr(cover_attr,"xmi:idref")),xm.getAttr(cover_attr, "xmi:idref"));
									IM.createElement("end",life,xm.endEventAttr,xm.endEventAttrVal);						
									order++;
								}
							}
						}
    					if(child.getNodeName().equals("fragment"))
    					{
    						NamedNodeMap map = child.getAttributes();
    						NodeList all_operands= child.getChildNodes();
    						// A fragment without xmi:type yields "none", so it matches neither
    						// branch and is ignored.
    						if(xm.getAttr(map,"xmi:type").equals("uml:CombinedFragment"))
    						{
	    						System.out.println("Name: " + xm.getAttr(map,"name"));
	    						System.out.println("Operator: " + xm.getAttr(map,"interactionOperator"));
								for(int op=0;op<all_operands.getLength();op++)
								{
									Node operand = all_operands.item(op);
									// getAttributes is null for text nodes; map2 is only read
									// after the operand name check, which text nodes never pass.
									NamedNodeMap map2 = operand.getAttributes();
									if(operand.getNodeName().equals("operand"))
									{
										System.out.println("Level 2: " + xm.getAttr(map2,"name"));
    									NodeList all_guards= operand.getChildNodes();
    									// Reads the value on operand > guard > specification, or
    									// prints "none" when that path or attribute is absent.
    									System.out.println("Condition: " + xm.getThreeLevelAttr(all_guards,"guard","specification","value"));
			    					}
								}
    						}
    						// Interaction uses are reported only; nothing is added to the model
    						// for them.
    						if(xm.getAttr(map,"xmi:type").equals("uml:InteractionUse"))
    						{
	    						System.out.println("Name: " + xm.getAttr(map,"name"));
	    						System.out.println("Reference: " + xm.getAttr(map,"refersTo"));
    						}
    					}
						
					}
				}	
			}		

         } 
         
         catch (SAXParseException err) 
         {
         	// Line number and system id come from the parser and point at the spot in the input
         	// where parsing failed.
         	System.out.println("** Parsing error" + ", line " 
              + err.getLineNumber () + ", uri " + err.getSystemId ());
         	System.out.println(" " + err.getMessage ());

         }
         catch (SAXException e)
         {
         // A SAXException may wrap the real cause; that cause is printed when present, otherwise
         // the SAXException itself.
         Exception x = e.getException ();
         ((x == null) ? e : x).printStackTrace ();
         }
         catch (Throwable t)
         {
	     // Any other failure, including XPath errors from subRefID, ends the loop here, so later
	     // interactions are not copied.
	     t.printStackTrace ();
	     }
		IM.writeXMI();		
	}
	

	//Query Endtype given xmi:idref
	public String getEndType(Document doc,String idref)
	{
        // For each message in document order, sendEvent is checked before receiveEvent. With
        // sendEvent="e1" and receiveEvent="e2", idref "e2" returns "receiveEvent". No match gives
        // "none".
        NodeList listMessages = doc.getElementsByTagName("message");
        for (int i = 0; i < listMessages.getLength(); i++)
        {
            Element link = (Element)listMessages.item(i);
           if(link.getAttribute("sendEvent").equals(idref))
           {
           	return "sendEvent";
           }
           if(link.getAttribute("receiveEvent").equals(idref))
           {
           	return "receiveEvent";
           }            
        }		
        return "none";
	}

	//Returns none if the input is null or blank
	public String noneIfBlank(String input)
	{
		// A whitespace-only input such as "  " also becomes "none".
		return isNullOrBlank(input)?"none":input;
	}

	//Returns the value of the named attribute, or none if it is absent
	public String getAttr(NamedNodeMap map,String Attr)
	{
		// map must not be null, as it is for non-element nodes; an attribute present with any
		// value, even blank, is returned as is.
		if(map.getNamedItem(Attr)!=null)
		{
			return map.getNamedItem(Attr).getNodeValue();
		}
		return "none";
	}

	
	//Returns the name of the packaged element with the given xmi:type and xmi:id
	public String resolveType(Document doc,String Elem,String idref)
	{
        // Packaged elements are searched, so Elem "uml:Class" finds a class.
        NodeList listClass = doc.getElementsByTagName(ELEMENTS);
        // Both the type and the id must match. The first such element returns its name, and no
        // match returns "none".
        for (int i = 0; i < listClass.getLength(); i++)
        {
            Element link = (Element)listClass.item(i);
           if(link.getAttribute("xmi:type").equals(Elem))
           {
           		if(  link.getAttribute("xmi:id").equals(idref) )
           		{
           			return link.getAttribute("name");
				}
           }
        }
        return "none";
	}

	
	//Get attributes of property given xmi:idref
	public memberEnd resolveProp(Document doc,String TAG,String idref)
	{
		// Every field starts as "none". The loop does not stop at a match, so if several elements
		// share the id, the last one's values remain.
		memberEnd obj = new memberEnd();
        NodeList listClass = doc.getElementsByTagName(TAG);
        for (int i = 0; i < listClass.getLength(); i++)
        {
            Element link = (Element)listClass.item(i);
           if(link.getAttribute("xmi:type").equals("uml:Property"))
           {
           		if(  link.getAttribute("xmi:id").equals(idref) )
           		{
	           		// The property's type id is turned into a class name, or "none" if no packaged
	           		// uml:Class has that id.
	           		obj.type = resolveType(doc,"uml:Class",link.getAttribute("type"));
    		       	obj.name = link.getAttribute("name");
        		   	// getElementsByTagName returns the lowerValue elements themselves, so
        		   	// getTwoLevelAttr compares those nodes' own names against "lowerValue".
        		   	obj.lower = getTwoLevelAttr(link.getElementsByTagName("lowerValue"),"lowerValue","value");
           		   	obj.upper = getTwoLevelAttr(link.getElementsByTagName("upperValue"),"upperValue","value");
				   	// isOwn becomes "true" only when searching the owned-end tag; for any other
				   	// tag it stays "none".
				   	if(TAG.equals(END)) obj.isOwn = "true";
				   	// A blank aggregation keeps the "none" default.
				   	if(!isNullOrBlank(link.getAttribute("aggregation"))) obj.aggKind = link.getAttribute("aggregation");
				}
		   }	
       	}
       	return obj;
	}

	
	//Returns the text for a two-level tree structure <tree><node attr="text"/></tree> given node and attribute name
	public String getTwoLevelAttr(NodeList subtree,String Elem,String Attr)
	{
   		// An Elem node lacking Attr is passed over and the scan continues, so the first Elem that
   		// has the attribute wins.
   		for(int j=0;j<subtree.getLength();j++)
   		{
   	 		Node link2 = subtree.item(j);
        	if(link2.getNodeName().equals(Elem))
        	{
				NamedNodeMap map = link2.getAttributes();
				if(map.getNamedItem(Attr)!=null)
				return map.getNamedItem(Attr).getNodeValue();  
        	}		            
		}					
        return "none";
	}

	//Returns the text for a three-level tree structure <tree><node><node2 attr="text"/></node></tree> given node and attribute name
	public String getThreeLevelAttr(NodeList subtree,String Elem1,String Elem2,String Attr)
	{
   		// Only direct children of each Elem1 are checked, e.g. guard > specification value="x>0"
   		// gives "x>0"; a deeper specification is not found.
   		for(int j=0;j<subtree.getLength();j++)
   		{
   	 		Node link2 = subtree.item(j);
        	if(link2.getNodeName().equals(Elem1))
        	{
        		if(link2.hasChildNodes())
        		{
        			for (Node kid = link2.getFirstChild(); kid != null; kid = kid.getNextSibling()) 
                    {
		                if(kid.getNodeName().equals(Elem2))                    
		                {
							NamedNodeMap map = kid.getAttributes();
							if(map.getNamedItem(Attr)!=null)
							return map.getNamedItem(Attr).getNodeValue();
					    }							
		            }				            
        		}

        	}
        		           
		}					
        return "none";
	}



	//Returns the text for a four-level tree structure <tree><node><node2><node3 attr="text"/></node2></node></tree> given node and attribute name
	public String getFourLevelAttr(NodeList subtree,String Elem1,String Elem2,String Elem3,String Attr)
	{
   		// Same first-match rule one level deeper; each level looks only at direct children.
   		for(int j=0;j<subtree.getLength();j++)
   		{
   	 		Node link2 = subtree.item(j);
        	if(link2.getNodeName().equals(Elem1))
        	{
        		if(link2.hasChildNodes())
        		{
        			for (Node kid = link2.getFirstChild(); kid != null; kid = kid.getNextSibling()) 
        			{
        				if(kid.getNodeName().equals(Elem2))
        				{
        					if(kid.hasChildNodes())
			        		{
			        			for (Node kid2 = kid.getFirstChild(); kid2 != null; kid2 = kid2.getNextSibling()) 
		                    	{
				                	if(kid2.getNodeName().equals(Elem3))                    
				                	{
										NamedNodeMap map = kid2.getAttributes();
										if(map.getNamedItem(Attr)!=null)
										return map.getNamedItem(Attr).getNodeValue(); 			
		 							}
								}		
        					}				            
        				}
        			}
        		}
		    }					
        }
        return "none";		
	}

	//Checks if the String is null
	public  static boolean isNull (String value)
	{
        return value == null;
	}

	//Checks if the String is either null or blank
	public static boolean isNullOrBlank (String value)
	{
        // The null check short-circuits, so trim is never called on null.
        return isNull (value)
            || value.trim ().length () == 0;
	}	

	/**
	 * Every setter clears its list before adding, so calling it again replaces the values instead
	 * of appending to them.
	 */
	public void setClassAttrVal(String id,String name,String superClass,String isFinal,String isAbstract,String isLeaf)
	{
		classAttrVal.clear();
		classAttrVal.add(id);
		classAttrVal.add(name);
		classAttrVal.add(superClass);
		classAttrVal.add(isFinal);
		classAttrVal.add(isAbstract);
		classAttrVal.add(isLeaf);
	}
	
	public void setPropAttrVal(String id,String name,String type,String lower,String upper,String def,String isRead,String isDer,String vis)
	{
		propAttrVal.clear();
		propAttrVal.add(id);
		propAttrVal.add(name);
		propAttrVal.add(type);
		propAttrVal.add(lower);
		propAttrVal.add(upper);
		propAttrVal.add(def);
		propAttrVal.add(isRead);
		propAttrVal.add(isDer);
		propAttrVal.add(vis);	
	}	

	public void setMessAttrVal(String id,String name,String kind,String sort,String ret,String vis,String isQuery,String isAbstract,String Static,String concurrency)
	{
		messAttrVal.clear();
		messAttrVal.add(id);
		messAttrVal.add(name);
		messAttrVal.add(kind);
		messAttrVal.add(sort);
		messAttrVal.add(ret);
		messAttrVal.add(vis);
		messAttrVal.add(isQuery);
		messAttrVal.add(isAbstract);
		messAttrVal.add(Static);
		messAttrVal.add(concurrency);
	}		
	

	public void setAssocAttrVal(String id,String aggKind)
	{
		assocAttrVal.clear();
		assocAttrVal.add(id);
		assocAttrVal.add(aggKind);
	}		
	
	public void setArgAttrVal(String id,String name,String dir,String type,String def)
	{
		argAttrVal.clear();
		argAttrVal.add(id);
		argAttrVal.add(name);
		argAttrVal.add(dir);
		argAttrVal.add(type);
		argAttrVal.add(def);
	}
	
	public void setEndAttrVal(String name,String type,String lower,String upper,String isOwner,String isNav)
	{
		endAttrVal.clear();
		endAttrVal.add(name);
		endAttrVal.add(type);
		endAttrVal.add(lower);
		endAttrVal.add(upper);
		endAttrVal.add(isOwner);
		endAttrVal.add(isNav);
	}	

	public void setAClassAttrVal(String id,String idref)
	{
		asocClassAttrVal.clear();
		asocClassAttrVal.add(id);
		asocClassAttrVal.add(idref);
	}		

	/**
	 * For example, ("interaction_integrated0", "Main") pairs with the names [id, name].
	 */
	public void setInteractionAttrVal(String id,String name)
	{
		interactionAttrVal.clear();
		interactionAttrVal.add(id);
		interactionAttrVal.add(name);
	}		

	public void setLifelineAttrVal(String name,String idref)
	{
		lifelineAttrVal.clear();
		lifelineAttrVal.add(name);
		lifelineAttrVal.add(idref);
	}		


	/**
	 * order, endType and messRef line up with the names order, endType and message-ref.
	 */
	public void setEndEventAttrVal(String order,String endType,String messRef)
	{
		endEventAttrVal.clear();
		endEventAttrVal.add(order);
		endEventAttrVal.add(endType);
		endEventAttrVal.add(messRef);
	}

	/**
	 * A missing name or messageSort arrives as "none" from getAttr and is then left off the
	 * Message element.
	 */
	public void setMessageAttrVal(String id,String name,String sort)
	{
		messageAttrVal.clear();
		messageAttrVal.add(id);
		messageAttrVal.add(name);
		messageAttrVal.add(sort);
	}

}
