/*
 * Map that keeps each entry only briefly. putEntry stores a value and posts a message to a
 * main-looper ResultHandler, and that handler deletes the key when the message runs.
 */
package app.permission.holder;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class KeyedStore<K, V> {

  /**
   * Message code that ResultHandler matches; the key to remove travels in msg.obj.
   */
  static final int MSG_REMOVE_ENTRY = 1;

  public final Map<K, V> entries;
  public final Handler handler;

  public KeyedStore() {

    entries = new HashMap<>();
    // Bound to the main looper, so removals always run on the main thread, whatever thread called
    // putEntry.
    handler = new ResultHandler(this, Looper.getMainLooper());
  }

  public void removeEntry(K key) {

    entries.remove(key);
  }

  public final V getEntry(K key) {

    return entries.get(key);
  }

  public final void putEntry(K key, V value) {

    entries.put(key, value);
    // The entry is dropped again on the next main-loop pass
    handler.obtainMessage(MSG_REMOVE_ENTRY, key).sendToTarget();
  }
}
