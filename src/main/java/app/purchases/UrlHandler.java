/*
 * Named contract for URL requests: an intercept check, an allow check, URL resolution and response
 * supply.
 */
package app.purchases;

import java.net.URL;

import http.RequestData;

public interface UrlHandler {
  String getName();

  boolean shouldIntercept(URL url, RequestData request);

  boolean isAllowed(String url);

  URL resolveUrl(URL url, RequestData request);

  http.ResponseData getResponse(URL url, RequestData request);
}
