package veltelix.events

import java.util.concurrent.CopyOnWriteArrayList

object Event {
  /**
   *  <p><tt>Event.Listener</tt> - a listener of events of type <code>E</code> from a source <code>S</code>.</p>
   */
  type Listener[S, E] = (S, E) => Unit

  /**
   *  <p><tt>Event.Source</tt> - a source <code>S</code> of events <code>E</code> for listeners <code>L</code>.<br/>
   *    Listeners may subscribe and unsubscribe from any thread, also from inside a notification.
   *  </p>
   */
  trait Source[S, E, L <: Listener[S, E]] { this: S =>
    /**
     * Copied on each change, so a notification runs over the listeners subscribed when it began.
     */
    private val listeners = new CopyOnWriteArrayList[L]

    /**
     * <p>subscribe.</p>
     *
     * @param listener a listener to add; one already subscribed is not added again.
     */
    def subscribe(listener: L) {
      listeners.addIfAbsent(listener)
    }

    /**
     * <p>unsubscribe.</p>
     *
     * @param listener a listener to remove.
     */
    def unsubscribe(listener: L) {
      listeners.remove(listener)
    }

    /**
     * <p>Calls each subscribed listener with this source and the event.</p>
     *
     * @param event an event to raise.
     */
    protected def notifyListeners(event: E) {
      listeners.forEach(listener => listener(this, event))
    }
  }
}
