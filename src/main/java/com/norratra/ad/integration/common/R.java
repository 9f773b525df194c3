package com.norratra.ad.integration.common;

public final class R {}
