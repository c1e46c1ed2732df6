package app.network;

/** What a request is made with; its builders and submitters define what they read from it. */
public interface RequestContext {
}
