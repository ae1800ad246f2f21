/*
 * Runs sample on a copied classDiagram.xmi and expects one counted node.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SampleTest
{
	@Test
	public void countsTheXmiNodeOfAnXmi21ClassDiagram() throws Exception
	{
		assertEquals("Nodes: 1\n", XMLReaderTest.runOnExample("sample", "classDiagram.xmi"));
	}
}
