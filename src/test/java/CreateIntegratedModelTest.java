/*
 * Checks CreateIntegratedModel on its own root: createElement pairs names with values and drops
 * any attribute whose value is "none", getID maps a class name to its id or "none", and subRefID
 * rewrites only the message-ref values equal to the old id.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Element;

public class CreateIntegratedModelTest
{
	/**
	 * Builds a mutable raw ArrayList from the arguments, the form createElement takes for names
	 * and values.
	 */
	static ArrayList list(String... values)
	{
		return new ArrayList(Arrays.asList(values));
	}

	@Test
	public void createElementLeavesOutNoneAndGetIDFindsClassByName() throws Exception
	{
		CreateIntegratedModel IM = new CreateIntegratedModel();
		Element customer = IM.createElement("Class", IM.getRoot(), list("id", "name", "superClass"), list("c1", "Customer", "none"));
		IM.createElement("Class", IM.getRoot(), list("id", "name"), list("c2", "Order"));
		assertEquals(false, customer.hasAttribute("superClass"));
		assertEquals("Customer", customer.getAttribute("name"));
		assertEquals("c2", IM.getID("Order"));
		// No class named Invoice was created, so the lookup falls back to "none".
		assertEquals("none", IM.getID("Invoice"));
	}

	@Test
	public void subRefIDRewritesOnlyMatchingEnds() throws Exception
	{
		CreateIntegratedModel IM = new CreateIntegratedModel();
		Element life = IM.createElement("Lifeline", IM.getRoot(), list("name"), list("shop"));
		Element first = IM.createElement("end", life, list("message-ref"), list("ev1"));
		Element second = IM.createElement("end", life, list("message-ref"), list("ev2"));
		IM.subRefID("ev1", "message_seq_integrated0");
		assertEquals("message_seq_integrated0", first.getAttribute("message-ref"));
		assertEquals("ev2", second.getAttribute("message-ref"));
	}
}
