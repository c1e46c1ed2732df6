package http

/** A request the SDK is about to send, as a URL handler sees it. */
class RequestData

/** The answer a URL handler gives in place of the network's. */
class ResponseData
