/*
 * Contract that submits a request for a RequestContext and returns a RequestResult.
 */
package app.network;

public interface RequestSubmitter {

  RequestResult submit(RequestContext requestContext);
}
