package app.ui.listeners;

import androidx.appcompat.app.c_2;

public interface ActivityListener {

  /**
   * Receives the changed activity as a c_2.
   */
  void onChanged(c_2 activity);
}
