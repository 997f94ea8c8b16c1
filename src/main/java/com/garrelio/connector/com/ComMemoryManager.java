package com.garrelio.connector.com;

import java.util.ArrayList;
import java.util.List;

/**
 * Doubly linked list threaded through the handles' own prev/next fields. head, tail and the links
 * change only under lock.
 */
final class ComMemoryManager {

    /**
     * Handed to every release call, so each handle frees its native resource through the manager
     * that owns it.
     */
    private ComManager comManager;
    private MemoryRef head, tail;

    public ComMemoryManager(ComManager comManager) {
        super();
        this.comManager = comManager;
        this.head = null;
        this.tail = null;
    }

    /**
     * A private monitor, so code that synchronizes on this manager does not contend with the list
     * operations.
     */
    private Object lock = new Object();

    /**
     * A null handle is ignored and null is returned.
     */
    public final MemoryRef add(MemoryRef node) {
        if (node != null) {
            append(node);
            return node;
        } else {
            return null;
        }
    }

    /**
     * Removing a handle also releases its native resource.
     */
    public final void remove(MemoryRef node) {
        if (node != null) {
            unlink(node);
        }
    }

    /**
     * Same as add; the MAPI and safe array wrappers register their references through it.
     */
    public final MemoryRef register(MemoryRef node) {
        return add(node);
    }

    /**
     * Same as remove: unlinks the reference and releases its native resource.
     */
    public final void release(MemoryRef node) {
        remove(node);
    }

    public final void clear() {
        // Frees every handle registered so far; handles registered afterwards stay in the fresh
        // list.
        releaseAll();
    }

    protected final void append(MemoryRef node) {
        synchronized (this.lock) {
            // A missing head or tail is treated as an empty list.
            if (this.head == null || this.tail == null) {
                this.head = node;
                this.tail = this.head;
                // The links are cleared so that any links left on the node are not carried into
                // the list.
                node.setNext(null);
                node.setPrev(null);
            } else { // MUST HAVE A HEAD AND A TAIL
                node.setNext(null);
                node.setPrev(this.tail);
                this.tail.setNext(node);
                this.tail = node;
            }
        }
    }

    protected final void unlink(MemoryRef node) {
        // The native release runs after the list lock is released, so a slow release does not block
        // other list operations.
        synchronized (this.lock) {
            MemoryRef prev = node.getPrev();
            MemoryRef next = node.getNext();

            // NOT IN THE LIST (ALREADY REMOVED OR DETACHED BY releaseAll)
            if (prev == null && next == null && this.head != node) {
                return;
            }
            // IS THIS THE ONLY HANDLE?
            else if (prev == null && next == null) {
                this.head = null;
                this.tail = null;
            }
            // IS THIS THE FIRST HANDLE?
            else if (prev == null) {
                next.setPrev(null);
                this.head = next;
            }
            // IS THIS THE LAST HANDLE?
            else if (next == null) {
                prev.setNext(null);
                this.tail = prev;
            }
            // IT IS NOT THE FIRST NOR THE LAST -- THERE IS A PREV AND A NEXT
            else {
                next.setPrev(prev);
                prev.setNext(next);
            }
            node.setPrev(null);
            node.setNext(null);
        }
        // A node that was not in the list returns above, so removing the same handle twice
        // releases it only once.
        node.release(this.comManager);
    }

    protected final void releaseAll() {
        MemoryRef aux = null;
        List<MemoryRef> detached = new ArrayList<MemoryRef>();

        // DETACH THE WHOLE LIST UNDER THE LOCK
        synchronized (this.lock) {
            // The list is detached under the lock and released outside it. Handles added meanwhile
            // go into the fresh empty list.
            aux = this.head;
            this.head = null;
            this.tail = null;
            while (aux != null) {
                // next is read before the links are cleared; reading it afterwards would end the
                // walk after the first handle.
                MemoryRef next = aux.getNext();
                aux.setPrev(null);
                aux.setNext(null);
                // A later remove of a detached handle finds null links and returns without a
                // second release.
                detached.add(aux);
                aux = next;
            }
        }

        // ITERATE THROUGH THE DETACHED HANDLES
        // AND RELEASE THEM ONE BY ONE
        for (MemoryRef ref : detached) {
            // The links were cleared under the lock, so the handles are iterated from the snapshot.
            ref.release(this.comManager);
        }
    }
}
