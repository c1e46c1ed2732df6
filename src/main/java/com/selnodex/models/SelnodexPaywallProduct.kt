package com.selnodex.models

/** A product the paywall flow shows, by its store id. */
data class SelnodexPaywallProduct(val id: String)
