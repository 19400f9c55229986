/*
 * Checks a minimal server subclass whose only behaviour is changeState: each state change reaches
 * subscribed listeners in subscription order, repeating the current state notifies nobody, and a
 * listener may unsubscribe itself during a notification. It also checks both state enumerations by
 * id and by name.
 */
package veltelix.daemon

import scala.concurrent.Future
import scala.collection.mutable.ArrayBuffer

import org.junit.Assert._
import org.junit.Test

import Server.State

class ServerBaseImplTest {
  class PlainServer extends ServerBaseImpl {
    def start(): Future[Unit] = Future.unit
    def stop(): Future[Unit] = Future.unit
    def set(newState: State.Type) {changeState(newState)}
  }

  @Test def changesReachSubscribedListenersOnce() {
    val server = new PlainServer
    assertTrue(server.isStopped)
    val heard = ArrayBuffer[(String, Server, State.Type)]()
    val a: Server.EventListener = (s, e) => heard += (("a", s, e))
    // Lazy so the lambda can refer to itself: it hears STARTING, then drops out before STOPPED.
    lazy val once: Server.EventListener = (s, e) => {heard += (("once", s, e)); s.unsubscribe(once)}
    val c: Server.EventListener = (s, e) => heard += (("c", s, e))
    Seq(a, once, c).foreach(server.subscribe)

    server.set(State.STARTING)
    assertFalse(server.isStopped)
    assertEquals(Seq(("a", server, State.STARTING), ("once", server, State.STARTING), ("c", server, State.STARTING)), heard)

    heard.clear()
    server.set(State.STARTING)
    assertEquals(Seq(), heard)

    server.unsubscribe(a)
    server.set(State.STOPPED)
    assertTrue(server.isStopped)
    assertEquals(Seq(("c", server, State.STOPPED)), heard)
  }

  @Test def statesByIdAndName() {
    // Ids are expected to count up from 1 in the listed order; for example, State id 4 is
    // "stopped".
    for ((enum, names) <- Seq(State -> Seq("starting", "started", "stopping", "stopped"),
        ServerState -> Seq("started", "stopped", "destroyed")); (name, id) <- names.zip(Stream.from(1))) {
      assertEquals(name, enum(id).toString)
      assertEquals(id, enum.withName(name).id)
    }
    assertSame(State.STOPPED, State(4))
    assertSame(ServerState.DESTROYED, ServerState.withName("destroyed"))
  }
}
