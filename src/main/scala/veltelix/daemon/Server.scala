package veltelix.daemon

import scala.concurrent.Future

import veltelix.events.Event
import veltelix.util.Enum

object Server {
  /**
   *  <p><tt>Server.State</tt> - contains all possible states of {@link Server}.</p>
   */
  object State extends Enum {
    /**
     * Values are compared by identity, as in the listener matches in Bootstrap.
     */
    type Type = Value

    /**
     * Ids run 1 to 4 in lifecycle order. The names are the lowercase strings shown.
     */
    val STARTING = Value(1, "starting")
    val STARTED = Value(2, "started")
    val STOPPING = Value(3, "stopping")
    val STOPPED = Value(4, "stopped")
  }
  /**
   *  <p>Short alias for {@link Event.Listener}.</p>
   */
  type EventListener = Event.Listener[Server, Server.State.Type]
}

/**
 * <p><tt>Server</tt> - simple start-up server.<br/>
 *   <b>Note:</b> server performs <code>start()</code> and <code>stop()</code> asynchronously.
 * </p>
 */
trait Server extends Event.Source[Server, Server.State.Type, Server.EventListener]{
  /**
   * <p>isStopped.</p>
   *
   * @return a boolean.
   */
  def isStopped: Boolean

  /**
   * <p>start.</p>
   */
  def start(): Future[Unit]

  /**
   * <p>stop.</p>
   */
  def stop(): Future[Unit]
}
