/*
 * Turns a command lookup's JSON reply into a CommandResponse.
 */
package cn.zenrevik.ixrovik.command;

import org.json.JSONObject;

public class CommandParser {
    /**
     * Invalid JSON throws, which CommandTask reports as error 3. A code other than 200 or a
     * missing data object gives a response with every field null; otherwise each field is read
     * with optString, so a missing key becomes an empty string.
     */
    public static CommandResponse parse(String responseText) throws Exception {
        JSONObject jSONObject = new JSONObject(responseText);
        if (200 != jSONObject.optInt("code")) {
            return new CommandResponse();
        } else {
            CommandResponse commandResponse = new CommandResponse();
            JSONObject optJSONObject = jSONObject.optJSONObject("data");
            if (optJSONObject == null) {
                return commandResponse;
            }
            commandResponse.urlType = optJSONObject.optString("urlType");
            commandResponse.secretKey = optJSONObject.optString("secretKey");
            commandResponse.loginUid = optJSONObject.optString("loginUid");
            commandResponse.version = optJSONObject.optString("version");
            commandResponse.url = optJSONObject.optString("url");
            commandResponse.command = optJSONObject.optString("command");
            return commandResponse;
        }
    }
}
