package app.ui.listeners;

import androidx.appcompat.app.AppCompatActivity;

public interface ActivityListener {

  /**
   * Receives the changed activity as an AppCompatActivity.
   */
  void onChanged(AppCompatActivity activity);
}
