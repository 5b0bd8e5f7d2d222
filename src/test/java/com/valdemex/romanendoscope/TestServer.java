package com.valdemex.romanendoscope;

import webservice.WebServiceStub;

/** Starts the web-service stand-in once on 127.0.0.1 and points the app at it. */
public final class TestServer {
    private static WebServiceStub server;

    public static synchronized WebServiceStub start() throws Exception {
        if (server == null) {
            server = WebServiceStub.start(0);
            System.setProperty("endoscope.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
        }
        return server;
    }
}
