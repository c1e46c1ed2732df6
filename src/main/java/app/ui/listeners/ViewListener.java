/*
 * Contract notified when an ActivityListener is added or removed.
 */
package app.ui.listeners;

public interface ViewListener {

  void onAdded(ActivityListener listener);

  void onRemoved(ActivityListener listener);
}
