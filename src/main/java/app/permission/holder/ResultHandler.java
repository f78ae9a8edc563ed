/*
 * Main-looper handler that removes a KeyedStore entry when a MSG_REMOVE_ENTRY message arrives
 * carrying the key in msg.obj.
 */
package app.permission.holder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResultHandler extends Handler {

  public final KeyedStore owner;

  public ResultHandler(KeyedStore owner, Looper looper) {

    super(looper);
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {

    if (msg.what == KeyedStore.MSG_REMOVE_ENTRY) {

      // The raw KeyedStore type lets the Object key pass without a cast.
      owner.removeEntry(msg.obj);
    }
  }
}
