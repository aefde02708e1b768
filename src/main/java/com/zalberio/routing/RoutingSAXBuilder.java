package com.zalberio.routing;

import com.zalberio.xmlprot.MISAXBuilder;
import com.zalberio.xmlprot.transform.MIXMLTransformException;
import com.zalberio.xmlprot.transform.MIXMLTransformer;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;

/**
 * Convenience class used instead of the normal SAXBuilder so that the parsing
 * time can be logged.
 * 
 */
class RoutingSAXBuilder extends MISAXBuilder {
  /**
   * Same as <code>MISaxBuilder.MISAXBuilder(boolean, String)</code>.
   */
  public RoutingSAXBuilder (boolean validate, String dtdURI) {
    // Timing is inherited from the superclass; this class only reads and logs it.
    super(validate, dtdURI);
  }
  
  /**
   * Same as <code>MISAXBuilder.build(InputStream)</code>, but logs times if
   * appropriate.  
   */
  public Document build (InputStream in) 
    throws JDOMException, IOException {
    
    Document result = null;
    
    try {
      // With no versions and no transformer, no transformation is attempted. If the transform
      // exception is thrown anyway, null is returned.
      result = build(in, null, null, null);
    }
    catch (MIXMLTransformException e) {
      // if no transformer is supplied, none can be used so no exception
    }
    
    return result;
  }
  
  /**
   * Same as <code>MISAXBuilder.build(InputStream, String, String,
   * MIXMLTransformer)</code>, but logs times if appropriate.  
   */
  public Document build (InputStream in, String fromVersion, 
    String toVersion, MIXMLTransformer transformer) 
    throws JDOMException, MIXMLTransformException, IOException {
    
    Document result = 
            super.build(in, fromVersion, toVersion, transformer); 

    // Timings are read and boxed only when debug logging is on.
    if (RoutingLog.getLog().isDebugEnabled()) {
      // Dividing by 1000.0 keeps the fraction, so 2500 becomes 2.5.
      double parsingTime = getBuildTime() / 1000.0;
      RoutingLog.getLog().debug(
              11001, new Object[] {new Double(parsingTime)});
    

      double transformTime = getTransformationTime() / 1000.0;
      // A zero transformation time is not logged, so only builds that spent time transforming
      // produce message 11002.
      if (transformTime != 0.0) {
        RoutingLog.getLog().debug(
                11002, new Object[] {
                  new Double(transformTime)});
      }
    }
    return result;
  }
}
