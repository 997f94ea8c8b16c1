package com.garrelio.connector.com;

final class MapiPropRef extends MemoryRef {

    private MapiManager mapiManager;

    public MapiPropRef(MapiManager mapiManager, long pointer) {
        super(pointer);
        this.mapiManager = mapiManager;
    }

    /**
     * Uses the stored MapiManager, not the argument; zeroing the pointer first makes repeated
     * release a no-op.
     */
    public final void release(ComManager comManager) {
        // The lock makes reading and zeroing the pointer one step, so concurrent releases free the
        // native object at most once.
        synchronized (this) {
            if (this.pointer != 0) {
                long oldPointer = this.pointer;
                this.pointer = 0;
                MapiPropImpl.release(this.mapiManager, oldPointer);
            }
        }
    }
}
