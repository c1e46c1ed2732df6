/*
 * Single-method callback contract that receives a results.ResultData value.
 */
package app.purchases;

public interface ResultHandler {

    void handleResult(results.ResultData result);
}
