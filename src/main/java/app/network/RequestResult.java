package app.network;

/** What a submitted request answers. */
public interface RequestResult {
}
