/*
 * Contract for serving one piece of content over HTTP. It has start and stop hooks keyed by URL, a
 * serve call that writes the response for a request, and destroy.
 */
package app.server.range;

import app.server.request.HttpRequest;
import app.server.response.HttpResponse;
import app.server.response.HttpResponseException;

import java.io.IOException;

public interface RangeServer {
    void onStart(String url);
    void onStop(String url);
    void serve(HttpRequest request, HttpResponse response) throws HttpResponseException, IOException;
    void destroy();
}
