/*
 * Tests XMLReader end to end and through its lookup helpers. End-to-end tests place an input named
 * Sequence.xmi in the working directory, run main with System.out captured, and then parse the
 * sample.xmi it writes. Every test shares those two files, so each one writes its own input first,
 * and run deletes the old output. The other tests call helpers such as getEndType and resolveProp
 * on parsed example documents and check each value or the "none" fallback.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs XMLReader on the example inputs in the Surefire working directory, under target/.
 */
public class XMLReaderTest
{
	/**
	 * If basedir is unset, the null parent makes the path relative to the working directory.
	 */
	static File example(String name)
	{
		return new File(System.getProperty("basedir"), "examples/" + name);
	}

	static Document parse(File file) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace aware, so that a written prefix that is not declared fails the parse.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(file);
	}

	// Runs the program's main as the README does, in the working directory, and returns what it
	// printed. sample.xmi is removed first, so that a test reads only what this run wrote.
	static String run(String program) throws Exception
	{
		new File("sample.xmi").delete();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Autoflush pushes each println through to the buffer, since this stream is never flushed
		// or closed before toString.
		System.setOut(new PrintStream(buffer, true));
		try
		{
			// The cast to Object passes the empty array as main's single argument instead of
			// spreading it as invoke's varargs; the receiver is null because main is static.
			Class.forName(program).getMethod("main", String[].class).invoke(null, (Object)new String[0]);
		}
		finally
		{
			// Restoring in finally keeps the real console even when main throws, which invoke
			// reports as an InvocationTargetException.
			System.setOut(old);
		}
		return buffer.toString();
	}

	static String runOnExample(String program, String input) throws Exception
	{
		// REPLACE_EXISTING lets the copy overwrite a file an earlier test left, such as a
		// hand-written Sequence.xmi.
		Files.copy(example(input).toPath(), new File(input).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return run(program);
	}

	@Test
	public void writesInteractionLifelinesEndsAndMessages() throws Exception
	{
		runOnExample("XMLReader", "Sequence.xmi");
		Document out = parse(new File("sample.xmi"));
		Element interaction = (Element)out.getElementsByTagName("Interaction").item(0);
		assertEquals("interaction_integrated0", interaction.getAttribute("id"));
		assertEquals("PlaceOrder", interaction.getAttribute("name"));

		NodeList lifelines = out.getElementsByTagName("Lifeline");
		assertEquals(2, lifelines.getLength());
		// Each row is a lifeline name followed by order, endType and message-ref for each end k,
		// at indices 1+3k to 3+3k; for shop, k=1 reads indices 4, 5 and 6: "2", "sendEvent",
		// "message_seq_integrated1".
		String[][] expected = {
			{"customer", "1", "sendEvent", "message_seq_integrated0", "2", "receiveEvent", "message_seq_integrated1"},
			{"shop", "1", "receiveEvent", "message_seq_integrated0", "2", "sendEvent", "message_seq_integrated1"}};
		for (int i = 0; i < 2; i++)
		{
			Element life = (Element)lifelines.item(i);
			assertEquals(expected[i][0], life.getAttribute("name"));
			NodeList ends = life.getElementsByTagName("end");
			assertEquals(2, ends.getLength());
			for (int k = 0; k < 2; k++)
			{
				Element end = (Element)ends.item(k);
				assertEquals(expected[i][1 + 3 * k], end.getAttribute("order"));
				assertEquals(expected[i][2 + 3 * k], end.getAttribute("endType"));
				assertEquals(expected[i][3 + 3 * k], end.getAttribute("message-ref"));
			}
		}

		NodeList messages = out.getElementsByTagName("Message");
		assertEquals(2, messages.getLength());
		// Item 1 is the second Message in document order.
		Element confirm = (Element)messages.item(1);
		assertEquals("message_seq_integrated1", confirm.getAttribute("id"));
		assertEquals("confirm", confirm.getAttribute("name"));
		assertEquals("reply", confirm.getAttribute("messageSort"));
	}

	@Test
	public void printsFragmentsAndInteractionUses() throws Exception
	{
		// Expected output runs fragment name, operator, then each operand's level and condition,
		// with "none" for an operand without a guard value, then the interaction use and its
		// reference.
		assertEquals("Name: checkStock\nOperator: alt\n"
			+ "Level 2: inStock\nCondition: stock > 0\n"
			+ "Level 2: outOfStock\nCondition: none\n"
			+ "Name: pay\nReference: int2\n", runOnExample("XMLReader", "Sequence.xmi"));
	}

	@Test
	public void malformedInputPrintsErrorAndWritesHeaderAlone() throws Exception
	{
		FileWriter writer = new FileWriter("Sequence.xmi");
		writer.write("<xmi:XMI>\n<packagedElement>\n</xmi:XMI>");
		writer.close();
		String printed = run("XMLReader");
		assertEquals(true, printed.startsWith("** Parsing error, line 3, uri "));
		Element root = parse(new File("sample.xmi")).getDocumentElement();
		assertEquals("IntegratedModel", root.getNodeName());
		// The "*" search counts all descendants, so exactly one means only the documentation
		// header was written.
		assertEquals(1, root.getElementsByTagName("*").getLength());
		assertEquals("xmi:Documentation", root.getElementsByTagName("*").item(0).getNodeName());
	}

	@Test
	public void writesNonAsciiNamesInTheDeclaredEncoding() throws Exception
	{
		// The name is written as UTF-8 bytes and comes back intact only if sample.xmi's bytes
		// match the encoding its declaration names.
		Files.write(new File("Sequence.xmi").toPath(),
			"<xmi:XMI><packagedElement xmi:type=\"uml:Interaction\" name=\"Bestellung f\u00fcr Kunde\"/></xmi:XMI>".getBytes("UTF-8"));
		run("XMLReader");
		Element interaction = (Element)parse(new File("sample.xmi")).getElementsByTagName("Interaction").item(0);
		assertEquals("Bestellung f\u00fcr Kunde", interaction.getAttribute("name"));
	}

	@Test
	public void lookupsFindValuesOrGiveNone() throws Exception
	{
		XMLReader xm = new XMLReader();
		Document doc = parse(example("Sequence.xmi"));
		assertEquals("sendEvent", xm.getEndType(doc, "ev3"));
		assertEquals("receiveEvent", xm.getEndType(doc, "ev4"));
		assertEquals("none", xm.getEndType(doc, "ev9"));

		NodeList operands = doc.getElementsByTagName("operand");
		// Follows guard, specification and value down from the first operand's children; the
		// second operand lacks that path, giving "none".
		assertEquals("stock > 0", xm.getThreeLevelAttr(operands.item(0).getChildNodes(), "guard", "specification", "value"));
		assertEquals("none", xm.getThreeLevelAttr(operands.item(1).getChildNodes(), "guard", "specification", "value"));
		NodeList fragment = doc.getElementsByTagName("fragment").item(0).getChildNodes();
		// Starting one level higher at the fragment, the first operand supplies the value; asking
		// for name instead finds nothing and gives "none".
		assertEquals("stock > 0", xm.getFourLevelAttr(fragment, "operand", "guard", "specification", "value"));
		assertEquals("none", xm.getFourLevelAttr(fragment, "operand", "guard", "specification", "name"));

		assertEquals("none", xm.noneIfBlank(" \t"));
		assertEquals("x", xm.noneIfBlank("x"));
	}

	@Test
	public void resolvePropGivesTheClassNameAsType() throws Exception
	{
		XMLReader xm = new XMLReader();
		Document doc = parse(example("classDiagram.xmi"));
		// The type comes back as the class name rather than its id.
		memberEnd end = xm.resolveProp(doc, XMLReader.END, "p2");
		assertEquals("orders", end.name);
		assertEquals("Order", end.type);
		assertEquals("0", end.lower);
		assertEquals("*", end.upper);
		assertEquals("true", end.isOwn);
		memberEnd attr = xm.resolveProp(doc, XMLReader.PROPERTY, "p1");
		assertEquals("Customer", attr.type);
		// The attribute p1 reports "none" for isOwn where the end p2 gave "true".
		assertEquals("none", attr.isOwn);
		assertEquals("shared", attr.aggKind);
	}
}
