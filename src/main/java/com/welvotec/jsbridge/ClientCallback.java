/*
 * Callback contract: take a result string with a client, and look results up by callback name.
 */
package com.welvotec.jsbridge;

public interface ClientCallback<T> {
    void onReceiveResult(String result, T client);
    T getResult(String callbackName);
}
