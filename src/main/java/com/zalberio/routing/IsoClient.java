/*
 * Sends isochrone or isodistance requests to a routing server over HTTP and turns the XML reply
 * into an IsoResponse. The definition overloads wrap their input in an IsoRequest and pass it to
 * findIso(IsoRequest). That method validates the request, opens the inherited connection, writes
 * the request as XML, checks the status code, then parses the body. The write, the status read,
 * the parse and the whole call are each timed and logged under their own message codes.
 */
package com.zalberio.routing;

import com.zalberio.net.HttpConnectionUtils;
import com.zalberio.xmlprot.MIXMLOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.jdom.Document;
import org.jdom.JDOMException;

/** 
 * This class is used to make Isochrone or Isodistance requests
 * on a network element. The request can contain information
 * on one or more network elements.
 * <p>The Isochrone or Isodistance request is determined by
 * the unit set on the {@link IsoDefinition}. A supplied <CODE>TimeUnit</CODE>
 * indicates an Isochrone request, a <CODE>LinearUnit</CODE> an Isodistance request.
 * <p>The Isochrone or Isodistance calculations can return
 * geometry representing the polygon or reachable locations
 * on the underlying road network. 
 * {@link IsoDefinition}
 */

public class IsoClient extends RoutingConnection {


	public IsoClient(URL url) {
        super(url);
        }
        
    public IsoClient(String url) throws MalformedURLException {
        super(url);
        }


	public IsoResponse findIso(IsoDefinition definition) throws RoutingException, IOException
      {
      IsoRequest request = new IsoRequest(definition);
      return (findIso(request));
      }

	public IsoResponse findIso(IsoDefinition[] definitions) throws RoutingException, IOException
      {
      IsoRequest request = new IsoRequest(definitions);
      return (findIso(request));
      }

	public IsoResponse findIso(IsoRequest request) throws RoutingException, IOException
        {
        long start = System.currentTimeMillis();
        // Runs before any connection is opened, so a malformed request never reaches the server.
        validateRequest(request);
        HttpURLConnection conn = null;
        try {
            conn = openConnection();
            }
        catch (IOException e) {
            throw new RoutingException(1100, null, e);
            }
        
        // The header tells the server which request type the body holds.
        conn.setRequestProperty("MI_XMLProtocolRequest", "IsoRequest");
        OutputStream os = conn.getOutputStream();

        // The guard means describe(true), which lists only user-set preferences, is built only
        // when debug logging is on.
        if (RoutingLog.getLog().isDebugEnabled()) {
			RoutingLog.getLog().debug(14001, null);
			RoutingLog.getLog().debug(10014, new Object[] {request.getPreferences().describe(true)});
	    }        

        IsoXmlWriter writer = new IsoXmlWriter(MIXMLOutput.getInstance(os));
        writer.writeRequest(request);

		// The returned value becomes the start of the next measured interval, so each log entry
		// covers one step.
		long currentTime = logResponseTime(start, System.currentTimeMillis(), 14006);
        // A missing or unreadable status line gives -1, which fails the check below like any
        // non-200 code.
        int responseCode = HttpConnectionUtils.getResponseCode(conn);
		currentTime = logResponseTime(currentTime, System.currentTimeMillis(), 14007);
        
        // On failure the output stream is closed and the connection dropped before throwing, with
        // the code as the message argument.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            os.close();
            conn.disconnect();
            throw new RoutingException(1101, new Object[] {String.valueOf(responseCode)});
            }
            
        InputStream is = conn.getInputStream();
        IsoResponse response = null;
        
        try {
            RoutingXmlBuilder builder = new RoutingXmlBuilder(false, null);
            Document doc = builder.build(is);
            currentTime = System.currentTimeMillis();
            response = new IsoResponseParser(doc).getIsoResponse();
            } 
        catch (JDOMException e) {
            throw new RoutingException(5000, null);
            } 
        finally {
        	// Runs on success and on failure alike. If building the document throws, the parse
        	// interval starts from the status read.
        	logResponseTime(currentTime, System.currentTimeMillis(), 14008);
			logResponseTime(start, System.currentTimeMillis(), 14009);
            is.close();
            os.close();
            }
        return response;
        }
    
    private void validateRequest(IsoRequest request) throws RoutingException {
    	IsoDefinition[] defs = request.getIsoDefinitions();
    	if (defs.length == 0) {
    		throw new RoutingException(1200, null);
    		}
    	// Stops at the first bad definition, so only its error code is reported.
    	for (int i = 0; i < defs.length; i++) {
    		int[] costs = defs[i].getCosts();
    		if (costs.length == 0) {
    			throw new RoutingException(1201, null);
    			}
    		if (defs[i].getUnit() == null) {
    			throw new RoutingException(1202, null);
    			}
    		}
    	}
    
    
    }
