/*
 * Turns JSON replies to named commands into a UnicomFlowResult. parse picks a per-command method
 * by cmdName, that method reads the reply's result and userstat fields into the parser's single
 * mUnicomFlowResult, and parse then stores the raw reply on it. Every method changes and returns
 * that same object, so fields a reply does not touch keep their values from the constructor or
 * from earlier calls. A result already handed out therefore changes on the next parse of the same
 * parser. Agent addresses arrive as "host:port" strings and are split into ip and port, and some
 * branches also persist data through UnicomFlowUtils and LongPrefsStore.
 */
package cn.zenrevik.ixrovik.flow.unicom;

import android.text.TextUtils;

import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult.UnicomFlowCode;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult.UnicomFlowState;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.ixrovik.util.LongPrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnicomFlowParser {
    private static final String TAG = "UnicomFlow";
    
    /**
     * One result object for the parser's whole life: each parse method writes into it and returns
     * it, and parse reassigns the field to that same instance.
     */
    private UnicomFlowResult mUnicomFlowResult = new UnicomFlowResult();
    
    /**
     * Preloads a failure, so a reply that no branch handles (for example empty json) comes back as
     * code FAIL with reason "UNKNOW_MOBILE".
     */
    public UnicomFlowParser(){
        mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
        mUnicomFlowResult.setReason("UNKNOW_MOBILE");
    }
   
    /**
     * Matches cmdName exactly and case-sensitively. An unknown cmdName leaves every field as it
     * was, and only the raw json is stored below.
     */
    public UnicomFlowResult parse(String cmdName,String json){
        if("getverifycode".equals(cmdName)){
            mUnicomFlowResult = parserVerifyCode(json);
        }else if("subproduct".equals(cmdName)){
            mUnicomFlowResult = parserSubProduc(json);
        }else if("presubproductnew".equals(cmdName)){
            mUnicomFlowResult = parserPreSubProduc(json);
        }else if("unsubproduct".equals(cmdName)){
            mUnicomFlowResult = parserUnsubProduc(json);
        }else if("querysubstat".equals(cmdName)){
            mUnicomFlowResult = parserQuerySubstat(json);
        }else if("feedback".equals(cmdName)){
            mUnicomFlowResult = parserFeedBack(json);
        }else if("unpresubproductnew".equals(cmdName)){
            mUnicomFlowResult = parserUnPreSubProduct(json);
        }else if("tsgetagents".equals(cmdName)){
            try {
                // new String(json) throws on a null json, and the catch then marks FAIL. The other
                // commands instead see null as empty and return the result unchanged.
                mUnicomFlowResult = parserGetPhone(new String(json));
            } catch (Exception e) {
                e.printStackTrace();
                mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
            }
        }else if("activate".equals(cmdName)){
            mUnicomFlowResult = parserActivate(json);
        }
        // 保存json
        mUnicomFlowResult.setJson(json);
        return mUnicomFlowResult;
    }
    /**
     * 解析手机号、订购状态和代理列表
     */
    private UnicomFlowResult parserGetPhone(String json) {
        // Fills in the phone number, presubstat and subscription state. SUB_USER, UNSUB_USER and
        // PRE_SUB_USER also parse and save the agent list, but NOT_SUB_USER does not.
        UnicomFlowResult result;
        LogUtil.debug(TAG, "GetPhone Json:" + json);
        if (TextUtils.isEmpty(json)) {
            result = mUnicomFlowResult;
        } else {
            try {
                JSONObject jobj = new JSONObject(json);
                String phoneNum = getDefaultString(jobj, "mobilephone");
                String presubstat = getDefaultString(jobj, "presubstat");

                // SUCCESS is set before userstat is checked. An unrecognised or missing userstat,
                // which reads as the default "1", turns it back to FAIL in the last branch.
                mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                mUnicomFlowResult.setPhoneNum(phoneNum);
                mUnicomFlowResult.setPresubstat(presubstat);

                String userstat = getDefaultString(jobj, "userstat");
                if ("SUB_USER".equals(userstat)) { // 订购
                    mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.SUB_USER);
                    parseAgents(jobj);
                    // Runs only after parseAgents returns. A malformed agent entry throws before
                    // this point, so nothing is saved and the catch below marks FAIL.
                    UnicomFlowUtils.saveAgentList(json);
                } else if ("UNSUB_USER".equals(userstat)) { // 退订

                    mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.UNSUB_USER);
                    parseAgents(jobj);
                    UnicomFlowUtils.saveAgentList(json);
                } else if ("NOT_SUB_USER".equals(userstat)) { // 未订购
                    mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.NOT_SUB_USER);
                } else if ("PRE_SUB_USER".equals(userstat)) {
                    mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.PRE_SUB_USER);
                    parseAgents(jobj);
                    UnicomFlowUtils.saveAgentList(json);
                } else {
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                    mUnicomFlowResult.setReason(getDefaultString(jobj, "reason"));
                }
            } catch (Exception e) {
                // Catches every exception, including the split and parseInt failures that agent
                // parsing can raise, so a malformed reply always ends as FAIL.
                mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                LogUtil.error(e);
            }
            result = mUnicomFlowResult;
        }
        return result;
    }
    /**
     * {"result": "SUCCESS" }
     *
     */
    private UnicomFlowResult parserVerifyCode(String json){
        // A result other than SUCCESS or FAIL leaves the code as it was before the call.
        // Unparsable JSON also leaves it unchanged, because only JSONException is caught here and
        // the catch sets nothing.
        UnicomFlowResult result ;
        LogUtil.debug(TAG, "VerifyCode Json:" + json);
        if (TextUtils.isEmpty(json)) {
            result = mUnicomFlowResult;
        } else {
            try {
                JSONObject jobj = new JSONObject(json);
                String flag = getDefaultString(jobj, "result");
                if ("SUCCESS".equals(flag)) { // 成功
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                } else if ("FAIL".equals(flag)) { // 失败
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                    // A FAIL reply without a reason key stores "1", the fallback value of
                    // getDefaultString.
                    mUnicomFlowResult.setReason(getDefaultString(jobj, "reason"));
                }
            } catch (JSONException e) {
                LogUtil.error(e);
            }
            result = mUnicomFlowResult;
        }
        return result;
    }
    
    /**
     * {"result":"SUCCESS","agentnetip":"ip:port", "agentwapip":"ip:port"} {"result":"FAIL","reason":"SMS_ERROR","text":"错误提示文本" }
     *
     */
    private UnicomFlowResult parserSubProduc(String json){
        // A SUCCESS reply must carry both agentnetip and agentwapip as "host:port". Otherwise
        // parserAgentIp throws, and the catch below turns the call into FAIL even though SUCCESS
        // was already set.
        UnicomFlowResult result ;
        LogUtil.debug(TAG, "SubProduc Json:" + json);
        if (TextUtils.isEmpty(json)) {
            result = mUnicomFlowResult;
        } else {
            try {
                JSONObject jobj = new JSONObject(json);
                String flag = getDefaultString(jobj, "result"); // 结果描述
                if ("SUCCESS".equals(flag)) { // 成功
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                    parserAgentIp(jobj);
                } else if ("FAIL".equals(flag)) { // 失败
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                    mUnicomFlowResult.setReason(getDefaultString(jobj, "reason"));
                    mUnicomFlowResult.setText(getDefaultString(jobj, "text"));
                }
            } catch (Exception e) {
                mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                LogUtil.error(e);
            }
            result = mUnicomFlowResult;
        }
        return result;
    }
    /**
     * 解析并判断是否订购成功
     */
    private UnicomFlowResult parserPreSubProduc(String json){
        // Handles the same reply shape as parserSubProduc in the same way: SUCCESS reads the agent
        // addresses, and FAIL stores reason and text.
        UnicomFlowResult result;
        LogUtil.debug(TAG, "PreSubProduc Json:" + json);
        if (TextUtils.isEmpty(json)) {
            result = mUnicomFlowResult;
        } else {
            try {
                JSONObject jobj = new JSONObject(json);
                String flag = getDefaultString(jobj, "result"); // 结果描述
                if ("SUCCESS".equals(flag)) { // 成功
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                    parserAgentIp(jobj);
                } else if ("FAIL".equals(flag)) { // 失败
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                    mUnicomFlowResult.setReason(getDefaultString(jobj, "reason"));
                    mUnicomFlowResult.setText(getDefaultString(jobj, "text"));
                }
            } catch (Exception e) {
                mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                LogUtil.error(e);
            }
            result = mUnicomFlowResult;
        }
        return result;
    }
  
    /**
     * { "result": "SUCCESS/FAIL", "userstat": "SUB_USER/UNSUB_USER /NOT_SUB_USER", "presubstat":
     * "PRED_SUB/PRED_UNSUB/NOT_PRE_SUB" } 或 { "result": "FAIL", "reason": "SMS_ERROR"<br>
     *
     */
    private UnicomFlowResult parserUnsubProduc(String json){
        // On SUCCESS it stores presubstat and maps userstat to a state. An unrecognised userstat
        // keeps the previous state, but the code still becomes SUCCESS.
        UnicomFlowResult result;
        LogUtil.debug(TAG, "UnsubProduc Json:" + json);
        if (TextUtils.isEmpty(json)) {
            result = mUnicomFlowResult;
        } else {
            try {
                JSONObject jobj = new JSONObject(json);
                String flag = getDefaultString(jobj, "result"); // 结果描述
                String userstat = getDefaultString(jobj, "userstat");
                String prestat = getDefaultString(jobj, "presubstat");
                if ("SUCCESS".equals(flag)) { // 成功
                    mUnicomFlowResult.setPresubstat(prestat);
                    if ("SUB_USER".equals(userstat)) { // 订购
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.SUB_USER);
                    } else if ("UNSUB_USER".equals(userstat)) { // 退订
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.UNSUB_USER);
                    } else if ("NOT_SUB_USER".equals(userstat)) { // 未订购
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.NOT_SUB_USER);
                    }
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                } else if ("FAIL".equals(flag)) { // 失败
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                    mUnicomFlowResult.setReason(getDefaultString(jobj, "reason"));
                }
            } catch (JSONException e) {
                // Only JSONException is caught, so bad JSON leaves code, state and reason exactly
                // as they were.
                LogUtil.error(e);
            }
            result = mUnicomFlowResult;
        }
        return result;
    }
 
    /**
     * {"result":"SUCCESS","userstat":"XXX", "agentnetip":"ip:port","agentwapip":"ip:port"}<br>
     * {"result":"FAIL","reason":"NOT_LOGIN","text":"错误提示文本"} <br>
     */
    private UnicomFlowResult parserQuerySubstat(String json){
        UnicomFlowResult result ;
        LogUtil.debug(TAG, "QuerySubstat Json:" + json);
        if (TextUtils.isEmpty(json)) {
            result = mUnicomFlowResult;
        } else {
            try {
                JSONObject jobj = new JSONObject(json);
                // This reply is judged by userstat first, and "result" is read only when userstat
                // is not recognised. An unknown or missing userstat without a FAIL result changes
                // nothing.
                String userstat = getDefaultString(jobj, "userstat");
                if ("SUB_USER".equals(userstat)) { // 订购
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                    mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.SUB_USER);
                    parserAgentIp(jobj);
                } else if ("UNSUB_USER".equals(userstat)) { // 退订
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                    mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.UNSUB_USER);
                    parserAgentIp(jobj);
                } else if ("NOT_SUB_USER".equals(userstat)) { // 未订购
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                    // NOT_SUB_USER carries no agent addresses, so parserAgentIp is skipped and the
                    // agent fields keep their earlier values.
                    mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.NOT_SUB_USER);
                } else if ("PRE_SUB_USER".equals(userstat)) { // 预退订
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                    mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.PRE_SUB_USER);
                    parserAgentIp(jobj);
                } else if ("FAIL".equals(getDefaultString(jobj, "result"))) { // 失败
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                    mUnicomFlowResult.setReason(getDefaultString(jobj, "reason"));
                    mUnicomFlowResult.setText(getDefaultString(jobj, "text"));
                }
            } catch (Exception e) {
                // Besides JSON errors, this also catches the agent-address split and parse
                // failures from the branches above, so the call ends as FAIL.
                mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                LogUtil.error(e);
            }
            result = mUnicomFlowResult;
        }
        
        return result;
    }
    
    /**
     * 问题反馈，不用解析数据
     */
    private UnicomFlowResult parserFeedBack(String json){
        // Leaves every field unchanged; parse still stores the raw json afterwards.
        LogUtil.debug(TAG, "FeedBack Json:" + json);
        return mUnicomFlowResult;
    }
    
    /**
     * 取消预退订 {"result":"SUCCESS","userstat":"XXX"， "presubstat":"PRED_SUB"} <br>
     */
    private UnicomFlowResult parserUnPreSubProduct(String json){
        // On SUCCESS it stores presubstat, sets a flag in LongPrefsStore, maps userstat to a state
        // and persists the result. An unrecognised userstat keeps the previous state.
        UnicomFlowResult result ;
        LogUtil.debug(TAG, "UnPreSubProduct Json:" + json);
        if (TextUtils.isEmpty(json)) {
            result = mUnicomFlowResult;
        } else {
            try {
                JSONObject jobj = new JSONObject(json);
                String flag = getDefaultString(jobj, "result"); // 结果描述
                String presubstat = getDefaultString(jobj, "presubstat"); // 预退订
                if ("SUCCESS".equals(flag)) { // 成功
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                    mUnicomFlowResult.setPresubstat(presubstat);
                    //再次引导用户为已经加包
                    LongPrefsStore.putString("phoneNumberbutAD","1");
                    String userstat = getDefaultString(jobj, "userstat"); // 订购状态
                    if ("SUB_USER".equals(userstat)) { // 订购
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.SUB_USER);
                    } else if ("UNSUB_USER".equals(userstat)) { // 退订
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.UNSUB_USER);
                    } else if ("NOT_SUB_USER".equals(userstat)) { // 未订购
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.NOT_SUB_USER);
                    }
                    // Runs after the code, presubstat and state are set, so what is saved reflects
                    // this reply.
                    UnicomFlowUtils.saveFlowPrefence(mUnicomFlowResult, null);
                } else if ("FAIL".equals(flag)) { // 失败
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                    mUnicomFlowResult.setReason(getDefaultString(jobj, "reason"));
                }
            } catch (JSONException e) {
                // Only JSONException is caught, so on bad JSON nothing is saved and the result
                // keeps its earlier values.
                LogUtil.error(e);
            }
            result = mUnicomFlowResult;
        }
        
        return result;
    }
    
    /**
     * 激活流量包
     * <p>
     * success msg : {"result":"SUCCESS","userstat":"SUB_USER","agentnetip":"xx.xx.xx.xx:999","agentwapip":"xx.xx.xx.xx:999"}
     * <p>
     * 返回不成功的情况返回
     *        {"result":"FAIL","reason":"NOT_LOGIN","text":"错误提示文本"}
     * @param json
     */
    private UnicomFlowResult parserActivate(String json){
        // Handles SUCCESS by reading message, state and agent addresses. INVALIDSTATUS is treated
        // exactly like FAIL, and any other result value leaves the code unchanged.
        UnicomFlowResult result;
        LogUtil.debug(TAG, "Activate Json:" + json);
        if (TextUtils.isEmpty(json)) {
            result = mUnicomFlowResult;
        } else {
            try {
                JSONObject jobj = new JSONObject(json);

                String flag = getDefaultString(jobj, "result");
                if ("SUCCESS".equals(flag)) {
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.SUCCESS);
                    // An absent message key stores "1", the getDefaultString fallback.
                    mUnicomFlowResult.setMessage(UnicomFlowParser.getDefaultString(jobj, "message"));
                    String userstat = getDefaultString(jobj, "userstat");
                    if ("SUB_USER".equals(userstat)) { // 订购
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.SUB_USER);
                        parserAgentIp(jobj);
                    } else if ("UNSUB_USER".equals(userstat)) { // 退订
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.UNSUB_USER);
                        parserAgentIp(jobj);
                    } else if ("NOT_SUB_USER".equals(userstat)) {// 未订购
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.NOT_SUB_USER);
                    } else if ("PRE_SUB_USER".equals(userstat)) {// 预退订
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.PRE_SUB_USER);
                        parserAgentIp(jobj);
                    } else {
                        // Unlike the other parsers, an unrecognised or missing userstat falls back
                        // to NOT_SUB_USER here instead of keeping the previous state.
                        mUnicomFlowResult.setUnicomFlowState(UnicomFlowState.NOT_SUB_USER);
                    }
                } else if ("FAIL".equals(flag) || "INVALIDSTATUS".equals(flag)) {
                    mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                    mUnicomFlowResult.setReason(getDefaultString(jobj, "reason"));
                    mUnicomFlowResult.setText(getDefaultString(jobj, "text"));
                }
            } catch (Exception e) {
                mUnicomFlowResult.setUnicomFlowCode(UnicomFlowCode.FAIL);
                LogUtil.error(e);
            }
            result = mUnicomFlowResult;
        }
        return result;
    }
    
    /**
     * Builds net and wap agent lists from the agents array, taking one entry per key from each
     * element. The first entry of each list becomes the primary ip and port. Nothing changes when
     * agents is absent or not an array, because optJSONArray then returns null.
     */
    private void parseAgents(JSONObject jobj){
        JSONArray jarray = jobj.optJSONArray("agents");
        if(jarray != null){
            List<Agent> netAgents = new ArrayList<Agent>();
            List<Agent> wapAgents = new ArrayList<Agent>();
            for(int i = 0; i < jarray.length(); i++){
                Object obj = jarray.opt(i);
                // Only elements whose runtime class is exactly JSONObject are read; other values,
                // including JSON nulls, are skipped without error.
                if(obj != null && obj.getClass().getName().equals(JSONObject.class.getName())){
                    JSONObject jobject = (JSONObject) jarray.opt(i);
                    if(jobject != null){
                        // Each object must hold both keys as "host:port". If either key is
                        // missing, parserAgent throws and aborts the whole loop, so neither list
                        // is stored.
                        Agent netAgent = parserAgent(jobject, "agentnetip");
                        Agent wapAgent = parserAgent(jobject, "agentwapip");
                        if(netAgent != null){
                            netAgents.add(netAgent);
                        }
                        if(wapAgent != null){
                            wapAgents.add(wapAgent);
                        }

                    }
                }
            }
            // The lists are only replaced when they are non-empty, so an array with no usable
            // objects keeps the previous agents and addresses.
            if(!netAgents.isEmpty()){
                mUnicomFlowResult.setNetAgents(netAgents);
                // For example, agents [{"agentnetip":"hostA:80","agentwapip":"hostB:8080"}] gives
                // one net Agent, with AgentNetIp "hostA" and AgentNetPort 80, and one wap Agent,
                // with "hostB" and 8080.
                mUnicomFlowResult.setAgentNetIp(netAgents.get(0).getAgentIp());
                mUnicomFlowResult.setAgentNetPort(netAgents.get(0).getAgentPort());
            }
            if(!wapAgents.isEmpty()){
                mUnicomFlowResult.setWapAgents(wapAgents);
                mUnicomFlowResult.setAgentWapIp(wapAgents.get(0).getAgentIp());
                mUnicomFlowResult.setAgentWapPort(wapAgents.get(0).getAgentPort());
            }
        }
    }
    
    /**
     * Splits the value on ':' and takes part 0 as the ip and part 1 as the port. A missing key
     * yields "1", which has no ':', so reading index 1 throws ArrayIndexOutOfBoundsException. A
     * non-numeric port throws NumberFormatException, and any extra ':' segments are ignored.
     */
    private Agent parserAgent(JSONObject jobj, String key){
        String agentNetIp = getDefaultString(jobj, key);
        String[] agentNetIps = agentNetIp.split(":");
        return new Agent(agentNetIps[0], Integer.parseInt(agentNetIps[1]));
    }
    
    /**
     * Uses the same "host:port" split as parserAgent but writes straight into the result. The
     * fields are set one at a time, so an exception from a later parseInt leaves earlier fields
     * already overwritten; for example, a bad wap port comes after the net ip and port are stored.
     */
    private void parserAgentIp(JSONObject jobj){
        String agentNerIp = UnicomFlowParser.getDefaultString(jobj, "agentnetip");
        String agentWapIp = getDefaultString(jobj, "agentwapip");
        String[] ips = agentNerIp.split(":");
        String[] agentWapIps = agentWapIp.split(":");
        mUnicomFlowResult.setAgentNetIp(ips[0]);
        mUnicomFlowResult.setAgentNetPort(Integer.parseInt(ips[1]));
        mUnicomFlowResult.setAgentWapIp(agentWapIps[0]);
        mUnicomFlowResult.setAgentWapPort(Integer.parseInt(agentWapIps[1]));
    }

    /**
     * Falls back to "1" for absent keys, which is why comparisons elsewhere see "1" rather than
     * null when a key is missing.
     */
    public static String getDefaultString(JSONObject jsonObject, String name){
        return getDefaultString(jsonObject, name, "1");
    }

    /**
     * Returns def only when the key is absent or getString throws. A present key returns its
     * value, even an empty string.
     */
    public static String getDefaultString(JSONObject jsonObject, String name, String def){
        try {
            if(jsonObject.has(name)){
                return jsonObject.getString(name);
            }
        } catch (JSONException e) {
            LogUtil.error(e);
        }
        return def;
    }
    
    /**
     * Falls back to 0 when the key is absent or its value cannot be read as an int.
     */
    public static int getDefaultInterger(JSONObject jsonObject, String name){
        return getDefaultInterger(jsonObject, name, 0);
    }

    /**
     * Returns def when the key is absent or getInt throws, for example when the value is a
     * non-numeric string.
     */
    public static int getDefaultInterger(JSONObject jsonObject, String name, int def){
        try {
            if(jsonObject.has(name)){
                return jsonObject.getInt(name);
            }
        } catch (JSONException e) {
            LogUtil.error(e);
        }
        return def;
    }
}
