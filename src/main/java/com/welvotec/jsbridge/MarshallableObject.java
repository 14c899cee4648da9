/*
 * Wraps a string and returns it unchanged as its marshalled form, unlike MarshallableString, which
 * quotes it.
 */
package com.welvotec.jsbridge;

public class MarshallableObject  implements Marshallable {
    private String mContent;

    public MarshallableObject(String content) {
        mContent = content;
    }

    @Override
    public String toMarshalling() {
        return mContent;
    }
}
