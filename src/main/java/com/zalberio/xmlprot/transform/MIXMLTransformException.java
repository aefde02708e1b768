package com.zalberio.xmlprot.transform;

/**
 * Thrown when a document cannot be transformed between protocol versions.
 */
public class MIXMLTransformException extends Exception
{
	public MIXMLTransformException(String message)
	{
		super(message);
	}
}
