package com.norratra.ad.stat;

public final class R {}
