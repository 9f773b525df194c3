/*
 * Restricts annotated service-name strings to the MUXER key.
 */
package cn.zenrevik.base.media.service;

import androidx.annotation.StringDef;

@StringDef({MediaService.MUXER})
public @interface MediaService {
    public String MUXER = "media_service_muxer";
}
