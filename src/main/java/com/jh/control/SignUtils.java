package com.jh.control;

import com.welvotec.utils.GlobalSecurityUtils;

public class SignUtils {
    /**
     * The values joined with "&" in this order, signed with openKey as Request signs its calls.
     */
    public static String getSign(String appId, String orders, String nonceStr, String openKey) {
        return GlobalSecurityUtils.getSign(appId + "&" + orders + "&" + nonceStr, openKey);
    }
}
