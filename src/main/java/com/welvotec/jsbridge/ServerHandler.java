/*
 * Contract for a named handler that takes a params string and answers through a ServerCallback.
 */
package com.welvotec.jsbridge;

public interface ServerHandler {
    String getHandlerName();
    void handle(String params, ServerCallback callback);
}
