/*
 * Ties a bridge to one callback id. invoke wraps a result string with that id in a callback-invoke
 * record and passes it, with the marshallable, to the bridge for dispatch.
 */
package com.welvotec.jsbridge;

public class ServerCallback {
    private JsBridge mJsBridge;

    private long mCallbackId;
    public ServerCallback(JsBridge bridge, long callbackId) {
        mJsBridge = bridge;
        mCallbackId = callbackId;
    }

    public void invoke(String resultStr, Marshallable marshallable) {
        TransactInfo info = TransactInfo.createCallbackInvoke(mCallbackId, resultStr);
        mJsBridge.dispatchServerCallback(info, marshallable);
    }
}
