/*
 * Single-method interface whose implementers supply a String on demand.
 */
package callbacks;

public interface TextProvider {
    String getText();
}
