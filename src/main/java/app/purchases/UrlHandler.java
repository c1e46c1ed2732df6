package app.purchases;

import java.net.URL;

import http.RequestData;

public interface UrlHandler {
  String getName();

  /**
   * Decides, per URL and request, whether this handler takes over.
   */
  boolean shouldIntercept(URL p0, RequestData p1);

  boolean isAllowed(String p0);

  URL resolveUrl(URL p0, RequestData p1);

  http.ResponseData getResponse(URL p0, RequestData p1);
}
