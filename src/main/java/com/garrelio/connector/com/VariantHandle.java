/*
 * Holds a native pointer and passes it to VariantImpl.release once; clearing it under the lock
 * first makes repeated releases do nothing.
 */
package com.garrelio.connector.com;

final class VariantHandle extends MemoryRef {

    public VariantHandle(long pointer) {
        super(pointer);
    }

    public final void release(ComManager comManager) {
        synchronized (this) {
            if (this.pointer != 0) {
                long oldPointer = this.pointer;
                this.pointer = 0;
                VariantImpl.release(comManager, oldPointer);
            }
        }
    }
}
