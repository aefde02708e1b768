/*
 * Writes an XML document as text in call order: the declaration goes out at construction, then
 * openElement, element, emptyElement and closeElement append tags as they are called, and close
 * flushes the buffer. Nesting is not tracked, so callers must pair each openElement with a
 * closeElement of the same name. Text content and attribute values are escaped, while element and
 * attribute names are written as given.
 */
package com.zalberio.xmlprot;

import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a plain UTF-8 XML document, element by element, to a stream. One instance serves one
 * document.
 */
public class MIXMLOutput
{
	private final Writer out;

	private MIXMLOutput(OutputStream stream) throws IOException
	{
		// The buffer holds output until close flushes it or the buffer fills, so nothing may reach
		// the stream before close.
		out = new BufferedWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	}

	public static MIXMLOutput getInstance(OutputStream stream) throws IOException
	{
		return new MIXMLOutput(stream);
	}

	public void openElement(String name) throws IOException
	{
		openElement(name, null);
	}

	public void openElement(String name, Map attrs) throws IOException
	{
		start(name, attrs);
		out.write('>');
	}

	public void closeElement(String name) throws IOException
	{
		// The name is written as given, with no check against the element last opened.
		out.write("</" + name + ">");
	}

	public void element(String name, String value) throws IOException
	{
		element(name, null, value);
	}

	public void element(String name, int value) throws IOException
	{
		// Integers, booleans and floats use Java's toString forms, such as 1.5 and true, which do
		// not depend on the default locale.
		element(name, null, Integer.toString(value));
	}

	public void element(String name, boolean value) throws IOException
	{
		element(name, null, Boolean.toString(value));
	}

	public void element(String name, float value) throws IOException
	{
		element(name, null, Float.toString(value));
	}

	public void element(String name, Map attrs, String value) throws IOException
	{
		// A null value writes a self-closing tag, so null gives <a/> while an empty string gives
		// <a></a>.
		if (value == null)
		{
			emptyElement(name, attrs);
			return;
		}
		openElement(name, attrs);
		out.write(escape(value, false));
		closeElement(name);
	}

	public void emptyElement(String name) throws IOException
	{
		emptyElement(name, null);
	}

	public void emptyElement(String name, Map attrs) throws IOException
	{
		start(name, attrs);
		out.write("/>");
	}

	/**
	 * Flushes the document to the stream, which stays open.
	 */
	public void close() throws IOException, MIXMLTransformException
	{
		out.flush();
	}

	private void start(String name, Map attrs) throws IOException
	{
		out.write('<');
		out.write(name);
		if (attrs != null)
		{
			for (Iterator it = attrs.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry attr = (Map.Entry) it.next();
				// Attributes follow the map's iteration order; each value goes through
				// String.valueOf, so a null value is written as the text null.
				out.write(" " + attr.getKey() + "=\"" + escape(String.valueOf(attr.getValue()), true) + "\"");
			}
		}
	}

	/**
	 * Example: escape of a<b & "c" with attribute true gives a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escape(String text, boolean attribute)
	{
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				// A double quote is escaped only inside attribute values, because those are
				// wrapped in double quotes; in text content it stays a plain quote.
				case '"': escaped.append(attribute ? "&quot;" : "\""); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
