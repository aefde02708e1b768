package com.zalberio.xmlprot.transform;

/**
 * Transforms a document between protocol versions. No transformer is used by this library:
 * builders are always handed null.
 */
public interface MIXMLTransformer
{
}
