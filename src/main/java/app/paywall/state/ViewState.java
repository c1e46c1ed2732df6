/*
 * Read-only accessors for a state's item list, status, details and enabled flag.
 */
package app.paywall.state;

import java.util.List;

public interface ViewState {

  List getItems();

  status.ViewStatus getStatus();

  details.ViewDetails getDetails();

  boolean isEnabled();
}
