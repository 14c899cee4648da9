package com.welvotec.jsbridge;

/**
 * One reply from native code to the page: the callback id the page gave and the result text.
 */
public class TransactInfo {
    private final long mCallbackId;
    private final String mResult;

    private TransactInfo(long callbackId, String result) {
        mCallbackId = callbackId;
        mResult = result;
    }

    public static TransactInfo createCallbackInvoke(long callbackId, String result) {
        return new TransactInfo(callbackId, result);
    }

    public long getCallbackId() {
        return mCallbackId;
    }

    public String getResult() {
        return mResult;
    }
}
