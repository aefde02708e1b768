/*
 * Stand-in for the routing server, which is not part of this code. It answers the protocol on
 * 127.0.0.1 through the project's own readers, calculator and writers, computing every answer on
 * the stand-in engine's small road network (com.zalberio.routing.engine).
 */
package com.zalberio.routing;

import com.zalberio.routing.engine.RoutingEngine;
import com.zalberio.xmlprot.MIXMLOutput;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jdom.Document;

/**
 * Start with <code>main</code> (argument or system property <code>routing.port</code>, default
 * 8765; 0 takes any free port), or with <code>start</code> and <code>stop</code> from code.
 */
public class StandInRoutingServer {

    private static final int THREADS = 4;

    private final RoutingEngine engine = new RoutingEngine();
    private final StandInRouter router = new StandInRouter(engine);
    private final int port;
    private final Date startDate = new Date();
    private HttpServer http;
    private ExecutorService executor;

    private RoutingPreferences defaults = new RoutingPreferences();
    private int requestCount;
    private double maxSeconds;
    private double totalSeconds;

    public StandInRoutingServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("routing.port", "8765"));
        StandInRoutingServer server = new StandInRoutingServer(port);
        server.start();
        System.out.println("Stand-in routing server at " + server.getUrl());
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(THREADS);
        http.setExecutor(executor);
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    public URL getUrl() throws IOException {
        return new URL("http://127.0.0.1:" + http.getAddress().getPort() + "/routing");
    }

    private void handle(HttpExchange exchange) throws IOException {
        long start = System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int status = 200;
        try {
            answer(exchange.getRequestHeaders().getFirst("MI_XMLProtocolRequest"),
                new RoutingSAXBuilder(false, null).build(exchange.getRequestBody()), body);
        } catch (Exception e) {
            status = 500;
            body.reset();
            body.write(String.valueOf(e).getBytes("UTF-8"));
        }
        exchange.sendResponseHeaders(status, body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
        }
        count((System.currentTimeMillis() - start) / 1000.0);
    }

    private synchronized void count(double seconds) {
        requestCount++;
        totalSeconds += seconds;
        maxSeconds = Math.max(maxSeconds, seconds);
    }

    /**
     * Writes the answer to one request; a RoutingException becomes a fault response in the
     * locale of the request envelope.
     */
    private void answer(String kind, Document doc, ByteArrayOutputStream body) throws Exception {
        RoutingResponseParser envelope = null;
        try {
            envelope = new RoutingResponseParser(doc, false);
            if ("IsoRequest".equals(kind)) {
                IsoRequestParser parser = new IsoRequestParser(doc);
                IsoResponse response = new IsoCalculator(engine).calculate(parser.buildRequest());
                IsoXmlWriter writer = new IsoXmlWriter(MIXMLOutput.getInstance(body));
                writer.setLocaleInformation(parser.getNumberParser());
                writer.writeResponse(response);
            } else if ("AdministratorRequest".equals(kind)) {
                answerAdministrator(new ServerRequestParser(doc), body);
            } else {
                router.answer(kind, doc, body);
            }
        } catch (RoutingException e) {
            body.reset();
            RouteResponseWriter writer = new RouteResponseWriter(MIXMLOutput.getInstance(body));
            if (envelope != null) {
                writer.setLocaleInformation(envelope.getNumberParser());
            }
            writer.write(e);
        }
    }

    private void answerAdministrator(ServerRequestParser parser, ByteArrayOutputStream body) throws Exception {
        RoutingPreferences current;
        int served;
        double longest;
        double mean;
        synchronized (this) {
            if (parser.hasServerConstraints()) {
                defaults = parser.getPreferences();
            }
            current = defaults;
            served = requestCount;
            longest = maxSeconds;
            mean = (requestCount == 0) ? 0 : totalSeconds / requestCount;
        }
        new RoutingXmlWriter(MIXMLOutput.getInstance(body)).writeServerInfoRequest(current, served, THREADS,
            longest, mean, DateFormat.getDateTimeInstance().format(startDate));
    }
}
