package app.purchases;

public interface PresenterProvider {

    /**
     * Supplies the Presenter; the interface declares nothing else.
     */
    Presenter getPresenter();
}
