package com.welvotec.jsbridge;

public class MarshallableString implements Marshallable {
    private String mContent;

    public MarshallableString(String content) {
        mContent = content;
    }

    @Override
    public String toMarshalling() {
        // Wraps content in single quotes, e.g. abc becomes 'abc'.
        return "'" + mContent + "'";
    }
}
