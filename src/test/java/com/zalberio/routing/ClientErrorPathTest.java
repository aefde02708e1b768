/*
 * Checks the error codes that the routing clients raise. A missing server URL gives 1102 for all
 * three clients, and a local server answering 500 gives 1101 with the status in the message.
 */
package com.zalberio.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;

public class ClientErrorPathTest
{
	private static final RoutePoint START = new RoutePoint(-73.5, 40.25, 0);
	private static final RoutePoint END = new RoutePoint(-74, 40.5, 0);

	/**
	 * This lets the lambdas throw checked exceptions, so that failure can catch them.
	 */
	interface Call
	{
		void run() throws Exception;
	}

	@Test
	public void missingUrlGives1102() throws Exception
	{
		URL none = null;
		assertEquals(1102, failure(() -> new RoutingClient(none).findRoute(START, END)).getCode());
		assertEquals(1102, failure(() -> new MultiPointClient(none).findRoute(START, END, new RoutePoint[] {END})).getCode());
		assertEquals(1102, failure(() -> new RoutingDataClient(none).getData(new RoutingDataRequest(START))).getCode());
	}

	@Test
	public void httpErrorGives1101WithTheStatus() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The request body is read in full before the 500 is sent, and a length of -1 sends no
		// response body.
		server.createContext("/", exchange -> {
			try (InputStream body = exchange.getRequestBody())
			{
				body.readAllBytes();
			}
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try
		{
			URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/routing");
			RoutingException e = failure(() -> new RoutingClient(url).findRoute(START, END));
			assertEquals(1101, e.getCode());
			assertTrue(e.getMessage(), e.getMessage().contains("500"));
		}
		finally
		{
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	/**
	 * Returns the RoutingException the call throws; any other exception propagates, and a normal
	 * return fails the test, because fail throws before the final return.
	 */
	private static RoutingException failure(Call call) throws Exception
	{
		try
		{
			call.run();
		}
		catch (RoutingException e)
		{
			return e;
		}
		fail("no RoutingException");
		return null;
	}
}
