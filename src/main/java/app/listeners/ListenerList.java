/*
 * Wraps a copy-on-write list of event listeners, exposing only the count and iteration over them.
 */
package app.listeners;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList implements Serializable, Iterable<EventListener> {

  private final CopyOnWriteArrayList<EventListener> listeners = new
    CopyOnWriteArrayList<EventListener>();

  public int size() { return listeners.size(); }

  /**
   * The iterator walks a snapshot, so changes made during a loop are not seen.
   */
  public Iterator<EventListener> iterator() { return listeners.iterator(); }

}
