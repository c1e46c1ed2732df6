/*
 * Contract that runs a request for a RequestContext and returns a FutureResult.
 */
package app.network;

import concurrent.FutureResult;

public interface RequestBuilder {

  FutureResult execute(RequestContext requestContext);
}
