package com.zalberio.xmlprot;

import com.zalberio.xmlprot.transform.MIXMLTransformException;
import com.zalberio.xmlprot.transform.MIXMLTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * A SAXBuilder that records how long the last build took. Without validation no external DTD is
 * fetched.
 */
public class MISAXBuilder extends SAXBuilder
{
	private long buildTime;
	private long transformationTime;

	public MISAXBuilder(boolean validate, String dtdURI)
	{
		super(validate);
		if (!validate)
			setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		else if (dtdURI != null)
			setEntityResolver((publicId, systemId) -> new InputSource(dtdURI));
	}

	/**
	 * Parses the stream. A transformation between versions is asked for when both versions and a
	 * transformer are given; none is available, so that fails with a MIXMLTransformException.
	 */
	public Document build(InputStream in, String fromVersion, String toVersion, MIXMLTransformer transformer)
		throws JDOMException, MIXMLTransformException, IOException
	{
		long start = System.currentTimeMillis();
		Document document = build(new InputSource(in));
		buildTime = System.currentTimeMillis() - start;
		transformationTime = 0;
		if (transformer != null && fromVersion != null && toVersion != null && !fromVersion.equals(toVersion))
			throw new MIXMLTransformException("No transformation from version " + fromVersion + " to " + toVersion);
		return document;
	}

	/**
	 * Milliseconds spent parsing in the last build.
	 */
	public long getBuildTime()
	{
		return buildTime;
	}

	/**
	 * Milliseconds spent transforming in the last build; 0 when none ran.
	 */
	public long getTransformationTime()
	{
		return transformationTime;
	}
}
