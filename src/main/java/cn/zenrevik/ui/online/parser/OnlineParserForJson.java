/*
 * Turns one JSON object from an online listing into a typed item or a section item. Both entry
 * points wrap the object in a JsonParser so the shared OnlineParser builders read fields through
 * the IParser interface instead of touching JSON directly. parser2Item picks the builder from the
 * object's type field, while parser2Section always uses the section builder. Null input yields
 * null from both.
 */
package cn.zenrevik.ui.online.parser;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineSectionItem;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ui.online.parser.pattern.IParser;
import cn.zenrevik.ui.online.parser.pattern.JsonParser;

import org.json.JSONObject;

public class OnlineParserForJson {

    public static BaseQukuItem parser2Item(JSONObject iter) {

        BaseQukuItem info = null;
        if (iter == null) {
            return null;
        } else {
            IParser<JSONObject> parser = new JsonParser();
            parser.setParser(iter);

            // optString gives an empty string when type is absent, which matches no branch. Such
            // objects, and any unknown type such as "video", fall through and return null.
            // Matching ignores case, so "MUSIC" and "music" choose the same builder.
            String type = iter.optString("type");
            if ("music".equalsIgnoreCase(type)) {
                info = OnlineParser.getMusicInfo(parser);
            } else if ("album".equalsIgnoreCase(type)) {
                info = OnlineParser.getAlbumInfo(parser);
            } else if ("ad_ar".equalsIgnoreCase(type)) {
                info = OnlineParser.getAdHsyInfo(parser);
            } else if ("Songlist".equalsIgnoreCase(type)) {
                info = OnlineParser.getSongListInfo(parser);
            } else if ("mv".equalsIgnoreCase(type)) {
                info = OnlineParser.getMvInfo(parser);
            } else if ("artist".equalsIgnoreCase(type)) {
                info = OnlineParser.getArtistInfo(parser);
            } else if ("list".equalsIgnoreCase(type)) {
                info = OnlineParser.getListInfo(parser);
            } else if ("ad".equalsIgnoreCase(type)) {
                info = OnlineParser.getAdInfo(parser);
            } else if ("radio".equalsIgnoreCase(type)) {
                info = OnlineParser.getRadioInfo(parser);
            } else if ("show2".equalsIgnoreCase(type)) {
                info = OnlineParser.getShowInfo(parser);
            } else if ("qz_list".equalsIgnoreCase(type)) {
                info = OnlineParser.getTemplateAreaInfo(parser);
            }
        }

        return info;
    }

    public static OnlineSectionItem parser2Section(JSONObject object) {
        if (object != null) {
            IParser<JSONObject> parser = new JsonParser();
            parser.setParser(object);
            BaseOnlineSection baseOnlineSection = OnlineParser.getOnlineSection(parser);
            // The wrapper is built even when the section builder returns null, so a non-null
            // object never yields a null item here.
            return new OnlineSectionItem(baseOnlineSection);
        }
        return null;
    }

}
