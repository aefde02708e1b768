/*
 * Parses a server-side request by applying the optional RouteServerConstraints block after the
 * base parser has built the preferences, and records whether that block appeared.
 */
package com.zalberio.routing;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class supplies common server request functionality.
 */
class ServerRequestParser extends RoutingRequestParser {
  /**
   * True only after a RouteServerConstraints element was found.
   */
  private boolean serverConstraints = false; 
  
  protected ServerRequestParser (Document doc) throws IOException, 
    RoutingParseException, RoutingException {
    super(doc, false);
    
    // Runs after super so the preferences object already exists.
    applyServerConstraints();
  }
  
  protected void applyServerConstraints() throws RoutingParseException, RoutingException {
    Element elServerConstraints = root.getChild("RouteServerConstraints");
    if (elServerConstraints != null) {
      // Set before the constraints are applied.
      serverConstraints = true;
      applyRouteConstraints(elServerConstraints.getChild("RouteConstraints"));
      applyResponseConstraints(elServerConstraints.getChild("RouteResponseConstraints"));
    }
  }
  
  protected boolean hasServerConstraints() {
    return serverConstraints;
  }
}
