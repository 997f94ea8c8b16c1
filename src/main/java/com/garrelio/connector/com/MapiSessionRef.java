package com.garrelio.connector.com;

/**
 * The comManager argument of release is unused; the stored MapiManager performs the release.
 */
final class MapiSessionRef extends MemoryRef {

    private MapiManager mapiManager;

    public MapiSessionRef(MapiManager mapiManager, long pointer) {
        super(pointer);
        this.mapiManager = mapiManager;
    }

    /**
     * Zeroing the pointer first under the handle lock makes a repeated or concurrent release a
     * no-op.
     */
    public final void release(ComManager comManager) {
        synchronized (this) {
            if (this.pointer != 0) {
                long oldPointer = this.pointer;
                this.pointer = 0;
                // The saved old pointer is passed on, because the field is already zero by this
                // point.
                MapiSessionImpl.release(this.mapiManager, oldPointer);
            }
        }
    }
}
