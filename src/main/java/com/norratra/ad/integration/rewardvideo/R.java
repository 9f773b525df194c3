package com.norratra.ad.integration.rewardvideo;

public final class R {}
