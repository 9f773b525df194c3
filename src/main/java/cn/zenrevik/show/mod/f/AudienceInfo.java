package cn.zenrevik.show.mod.f;

import cn.zenrevik.show.mod.audience.AudienceViewData;

/** The chat's view of a landscape room's audience: an {@link AudienceViewData}. */
public class AudienceInfo extends AudienceViewData {
}
