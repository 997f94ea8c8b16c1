/*
 * Holds a native pointer whose release only clears it under the lock and makes no native release
 * call.
 */
package com.garrelio.connector.com;

final class PlainHandle extends MemoryRef {

    public PlainHandle(long pointer) {
        super(pointer);
    }

    public final void release(ComManager comManager) {
        synchronized (this) {
            if (this.pointer != 0) {
                this.pointer = 0;
            }
        }
    }
}
