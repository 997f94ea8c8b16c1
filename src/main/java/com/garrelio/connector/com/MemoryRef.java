package com.garrelio.connector.com;

/**
 * Wraps a native pointer, where zero means released. It carries the prev/next links owned by
 * ComMemoryManager, so a handle can sit in only one list.
 */
abstract class MemoryRef {

    /**
     * Protected so subclasses can zero it under their own lock; getPointer reads it without that
     * lock.
     */
    protected long pointer;
    private MemoryRef next, prev;

    public MemoryRef(long pointer) {
        super();
        this.pointer = pointer;
    }

    public final long getPointer() {
        return this.pointer;
    }

    public final MemoryRef getNext() {
        return this.next;
    }

    public final void setNext(MemoryRef next) {
        this.next = next;
    }

    public final MemoryRef getPrev() {
        return this.prev;
    }

    public final void setPrev(MemoryRef prev) {
        this.prev = prev;
    }

    /**
     * The subclasses shown zero pointer before freeing it, so a repeated call frees nothing.
     */
    public abstract void release(ComManager comManager);
}
