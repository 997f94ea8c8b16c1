/*
 * Runs one server contact search on its own thread and passes each result to the registered
 * ISearchListener objects, then calls searchFinished on them. The search uses either a single key
 * string or a table of keys with a row limit. The flag set by stopSearch is checked before each
 * next result. A stop therefore ends the loop early and closes the iterator. Listeners can be
 * notified of completion from both stopSearch and run.
 */
package com.evralio.ui.directories.search;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;

public class ServerSearchThread extends Thread {
    private String _key;
    private Hashtable<Integer, String> _htbKey;
    private boolean _isWholeWord = false;
    private int _scope = -1;

    private JScrollPane _sPane;
    private Vector<ISearchListener> _eventListeners = new Vector<ISearchListener>();
    private boolean searchFinished = false;
    private SearchContactIterator _iterator;
    /**
     * Passed to the server only by the key-table search; the single-key search sends 0.
     */
    private int limit=0;

    public ServerSearchThread(String key, boolean isWholeWord, int scope) {
        super();
        _key = key;
        _isWholeWord = isWholeWord;
        _scope = scope;
    }

    public ServerSearchThread(Hashtable<Integer, String> key, boolean isWholeWord, int scope, int limit) {
        super();
        _htbKey = key;

        // Replaces each value with its toString form under the same key, which changes the
        // caller's table as well.
        Iterator<Integer> it = _htbKey.keySet().iterator();
        while (it.hasNext()) {
            Integer keyVal = it.next();            
            String data = key.get(keyVal).toString();
            key.put(keyVal, data);
        }
        _isWholeWord = isWholeWord;
        _scope = scope;
        this.limit=limit;

    }

    public void setGridArea(JScrollPane spane) {
        _sPane = spane;
    }

    public JScrollPane getSPane() {
        return _sPane;
    }
    public void run() {
        if (_key != null) {
            // A key that TypeCasting recognizes as a phone number sets the last search flag to
            // true; otherwise it is false.
            if (TypeCasting.isPhoneNumber(_key))
                                _iterator = Controller.getInstance().getContactManager().searchServerContact(_key, _scope, _isWholeWord, 0, 0, true);
                        else
                _iterator = Controller.getInstance().getContactManager().searchServerContact(_key, _scope, _isWholeWord, 0, 0, false);
        } else if (_htbKey != null) {
            // The single-key field takes priority, so the key table is used only when no single
            // key was given.
            _iterator = Controller.getInstance().getContactManager().searchServerContact(_htbKey, _scope, _isWholeWord, limit, 0);
        }
        // The flag is checked before each fetch, so a stop takes effect at the next result rather
        // than in the middle of one.
        while (_iterator.hasNext() && !searchFinished) {
            ContactItem item = _iterator.next();
            fireSearchFoundResult(item);
        }
        // Closes the iterator and marks the search finished even after a manual stop, then
        // notifies the listeners.
        _iterator.close();

        searchFinished = true;
        fireSearchComplete();
    }

    public boolean isSearchFinished() {
        return searchFinished;
    }

    /**
     * Can be called from another thread; it closes the iterator only if run has already created
     * one.
     */
    public void stopSearch() {
        System.out.println("Search Terminated Manually");
        searchFinished = true;

        if (_iterator != null)
            _iterator.close();

        fireSearchComplete();
    }

    public synchronized void addSearchListener(ISearchListener li) {
        _eventListeners.add(li);
    }

    public synchronized void removeSearchListener(ISearchListener li) {
        _eventListeners.remove(li);
    }

    /**
     * Calls each listener on this search thread, so a listener that updates Swing state receives
     * the call off the event thread.
     */
    public void fireSearchFoundResult(ContactItem ci) {

        Iterator<ISearchListener> listeners = _eventListeners.iterator();
        while (listeners.hasNext()) {
            ISearchListener li = listeners.next();
            li.searchResultFound(ci);
        }

    }

    public void fireSearchComplete() {

        Iterator<ISearchListener> listeners = _eventListeners.iterator();
        while (listeners.hasNext()) {
            ISearchListener li = listeners.next();
            li.searchFinished();
        }

    }

}
