package com.norratra.ad.config

/**
 * What a request result carries besides its type and flags (for a response: its body stream).
 */
interface RequestExtra
