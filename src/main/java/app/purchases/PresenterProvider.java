/*
 * Single-method contract that supplies a checkpoint Presenter on request.
 */
package app.purchases;

import checkpoint.Presenter;

public interface PresenterProvider {

    Presenter getPresenter();
}
