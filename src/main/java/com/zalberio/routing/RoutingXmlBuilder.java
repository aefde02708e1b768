/*
 * Delegates parsing and optional version transformation to MISAXBuilder, then reports how long
 * each step took. The single-stream build routes through the four-argument build, so both entry
 * points share the timing logs.
 */
package com.zalberio.routing;

import com.zalberio.xmlprot.MISAXBuilder;
import com.zalberio.xmlprot.transform.MIXMLTransformException;
import com.zalberio.xmlprot.transform.MIXMLTransformer;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;

/**
 * Adds debug logging of the parsing and transformation times.
 */
class RoutingXmlBuilder extends MISAXBuilder {        
   
    public RoutingXmlBuilder(boolean validate, String dtdURI) {
        super(validate, dtdURI);
    }
    
    public Document build(InputStream in) throws JDOMException, IOException {
        Document result = null;
        try {
            // Passes no versions and no transformer; if a MIXMLTransformException still occurs,
            // the method returns null.
            result = build(in, null, null, null);
        } catch (MIXMLTransformException e) {
        }
        return result;
    }
    
        
    public Document build(InputStream in, String fromVersion, String toVersion, MIXMLTransformer transformer) 
        throws JDOMException, MIXMLTransformException, IOException {
        
        Document result = super.build(in, fromVersion, toVersion, transformer);
            
        if (RoutingLog.getLog().isDebugEnabled()) {
            // Both times are divided by 1000.0 before logging, so a build time of 2500 is logged
            // as 2.5.
            double parsingTime = getBuildTime() / 1000.0;
            RoutingLog.getLog().debug(11001, 
                new Object[]{new Double(parsingTime)});
            double transformTime = getTransformationTime() / 1000.0;
            // Transformation time is logged only when it is non-zero.
            if (transformTime != 0.0) {
                RoutingLog.getLog().debug(11002,
                    new Object[]{new Double(transformTime)});
            }              
        }
        return result;
    }
}
