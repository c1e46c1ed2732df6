package http

/** A request the SDK is about to send, as a URL handler sees it. */
data class RequestData(val method: String, val headers: Map<String, String> = emptyMap(), val body: String? = null)

/** The answer a URL handler gives in place of the network's. */
data class ResponseData(val code: Int, val body: String)
