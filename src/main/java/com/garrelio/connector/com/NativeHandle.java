package com.garrelio.connector.com;

/**
 * Wraps a native pointer, where zero means released. It carries the prev/next links owned by
 * HandleList, so a handle can sit in only one list.
 */
abstract class NativeHandle {

    protected long pointer;
    private NativeHandle next, prev;

    public NativeHandle(long pointer) {
        super();
        this.pointer = pointer;
    }

    public final long getPointer() {
        return this.pointer;
    }

    public final NativeHandle getNext() {
        return this.next;
    }

    public final void setNext(NativeHandle next) {
        this.next = next;
    }

    public final NativeHandle getPrev() {
        return this.prev;
    }

    public final void setPrev(NativeHandle prev) {
        this.prev = prev;
    }

    public abstract void release(ComManager comManager);
}
