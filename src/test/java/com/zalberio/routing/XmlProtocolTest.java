/*
 * Checks two parts of the XML protocol layer. Text holding &, <, > and quotes, written by
 * MIXMLOutput both as element text and as an attribute value, must read back unchanged through
 * RoutingXmlBuilder. RoutingException must build its message from its code's text in the resource
 * bundle.
 */
package com.zalberio.routing;

import static org.junit.Assert.assertEquals;

import com.zalberio.xmlprot.MIXMLOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Test;

public class XmlProtocolTest
{
	@Test
	public void builderReadsBackEscapedTextAndAttributes() throws Exception
	{
		String name = "A & B <North> \"Main\"";
		Map attrs = new HashMap();
		attrs.put("Tag", name);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MIXMLOutput xml = MIXMLOutput.getInstance(out);
		xml.openElement("Street", attrs);
		xml.element("StreetName", name);
		xml.closeElement("Street");
		xml.close();

		Document doc = new RoutingXmlBuilder(false, null).build(new ByteArrayInputStream(out.toByteArray()));
		Element street = doc.getRootElement();
		assertEquals(name, street.getAttributeValue("Tag"));
		assertEquals(name, street.getChildText("StreetName"));
	}

	@Test
	public void exceptionFormatsItsCodeTextFromTheBundle()
	{
		// The single argument "42" fills the placeholder in the bundle text for code 5001.
		RoutingException e = new RoutingException(5001, new Object[] {"42"});
		assertEquals("The routing network could not be read (error code 42).", e.getMessage());
	}
}
