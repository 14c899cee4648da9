/*
 * Contract for objects that produce their own string form through toMarshalling.
 */
package com.welvotec.jsbridge;

public interface Marshallable {
    String toMarshalling();
}
