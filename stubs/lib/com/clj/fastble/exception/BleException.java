/** Stand-in for the FastBle library: why a connect, notify or write failed. */
package com.clj.fastble.exception;

/**
 * Unlike the library's abstract exception with a code and subclasses, this one is concrete and
 * holds only a message.
 */
public class BleException extends Exception {

    public BleException(String description) {
        super(description);
    }
}
