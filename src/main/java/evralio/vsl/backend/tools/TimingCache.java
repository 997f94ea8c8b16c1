/*
 * Caches values per key in two hashtables, one for the data and one for the last access time, and
 * keeps a vector of keys ordered from least to most recently used. get returns null when a key is
 * absent, or when it was last used more than timeout milliseconds ago. A hit refreshes both the
 * time and the key's position.
 */
package evralio.vsl.backend.tools;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class TimingCache <K,D> {
	private Hashtable<K,D> htbCache = new Hashtable<K, D>();
	private Hashtable<K,Date> htbTimingCache = new Hashtable<K,Date>();
	private Vector<K> keys = new Vector<K>();
	private int cacheSize = 1000;
	private int timeout = 60000;
	
	public D get(K key){
		D data = htbCache.get(key);
		if(data== null) return null;
		
		Date dtPreviousTime = htbTimingCache.get(key);
		Date now = new Date();
		if((now.getTime() - dtPreviousTime.getTime())> timeout){
			return null;
		}
		
		keys.remove(key);
		keys.add(key);
		
		htbTimingCache.put(key, now);
		
		return data;
	}
	
	public void put(K key,D data){
		//cleaning out cache
		if(htbCache.keySet().size() >= cacheSize){
			// Once 1000 entries are reached, the 200 least recently used keys at the front are
			// dropped.
			for (int i=0; i<cacheSize / 5; i++){
				htbCache.remove(keys.get(i));
				htbTimingCache.remove(keys.get(i));
			}
			
			// Keys are removed from the highest index down, so earlier removals don't shift the
			// indices still to be removed.
			for (int i=cacheSize / 5 - 1; i>=0; i--) {
				keys.remove(i);
			}
		}
		
		Date now = new Date();
		htbCache.put(key, data);
		htbTimingCache.put(key, now);
		
		// Putting an existing key moves it to the end of keys.
		keys.remove(key);
		keys.add(key);
	}
}
