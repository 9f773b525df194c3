package common.data.args;

import com.alibaba.fastjson.JSONArray;

/**
 * Arguments of a call into a weex page, in order; handed to the weex bridge as a JSON array.
 */
public class WxArgList extends JSONArray {

    private static final long serialVersionUID = 1L;
}
