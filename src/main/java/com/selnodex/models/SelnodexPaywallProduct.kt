package com.selnodex.models

/** A product the paywall flow shows. */
class SelnodexPaywallProduct
