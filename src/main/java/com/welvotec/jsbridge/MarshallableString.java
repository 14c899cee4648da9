package com.welvotec.jsbridge;

import org.json.JSONObject;

public class MarshallableString implements Marshallable {
    private String mContent;

    public MarshallableString(String content) {
        mContent = content;
    }

    @Override
    public String toMarshalling() {
        // Quotes and escapes content as a string literal, e.g. abc becomes "abc".
        return JSONObject.quote(mContent);
    }
}
