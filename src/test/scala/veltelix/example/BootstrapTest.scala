/*
 * Drives ExampleDaemon through each entry point (console input, service-wrapper arguments, a
 * blocking Windows-service call and the daemon lifecycle) and checks the server states each one
 * produces. Probe records every reported state, so each test compares the exact sequence.
 */
package veltelix.example

import java.io.ByteArrayOutputStream
import java.io.StringReader
import java.util.concurrent.CopyOnWriteArrayList

import scala.collection.JavaConverters._

import org.apache.commons.daemon.DaemonContext
import org.junit.Assert._
import org.junit.Test

import veltelix.daemon.Server
import veltelix.daemon.Server.State

class BootstrapTest {
  /** An ExampleDaemon that records its server's events. */
  class Probe extends ExampleDaemon {
    /**
     * A concurrent list, because ExampleServer reports STARTED and STOPPED from its own worker
     * thread while the test thread reads.
     */
    val events = new CopyOnWriteArrayList[State.Type]
    server.subscribe((source: Server, event: State.Type) => events.add(event))
    def heard = events.asScala.toList
    def stopped = server.isStopped
    def console(input: String): String = {
      val out = new ByteArrayOutputStream
      Console.withOut(out) {Console.withIn(new StringReader(input)) {waitKeyboardCommand("start")}}
      out.toString
    }
  }

  @Test def consoleAppliesTypedCommandsUntilStop() {
    val probe = new Probe
    // The trailing "start" after "stop" is expected to add no events.
    val out = probe.console("foo\n\nstop\nstart\n")
    assertTrue(out, out.contains("Type 'stop' to stop server.") && out.contains("Unknown command 'foo'."))
    assertEquals(2, "Type command...".r.findAllIn(out).size)
    assertEquals(List(State.STARTING, State.STARTED, State.STOPPING, State.STOPPED), probe.heard)

    // With no input, only the initial "start" takes effect, so the server stays running and is
    // stopped here by hand.
    probe.console("")
    assertFalse(probe.stopped)
    probe.stop()
  }

  @Test def serviceWrapperAppliesTheLastArgument() {
    val probe = new Probe
    probe.jswApplyCmd(Array())
    assertFalse(probe.stopped)
    val out = new ByteArrayOutputStream
    // Only the last argument is applied: "stop" is ignored and "bar" is rejected.
    Console.withOut(out) {probe.jswApplyCmd(Array("stop", "bar"))}
    assertEquals("Unknown command 'bar'.", out.toString.trim)
    probe.jswApplyCmd(Array("x", "stop"))
    assertTrue(probe.stopped)
  }

  @Test(timeout = 10000) def windowsServiceBlocksUntilStop() {
    val probe = new Probe
    // With "bar" first, no event is expected even though "start" follows.
    probe.windowsService(Array("bar", "start"))
    assertEquals(Nil, probe.heard)
    val service = new Thread(() => probe.windowsService(Array("start")))
    service.start()
    while (!probe.heard.contains(State.STARTED)) Thread.sleep(10)
    // The thread still being alive after 200 ms shows the call blocks while the server runs.
    service.join(200)
    assertTrue(service.isAlive)
    probe.windowsService(Array("stop"))
    service.join(5000)
    assertFalse(service.isAlive)
    assertTrue(probe.stopped)
  }

  @Test def daemonStartsAndStopsOnlyOnce() {
    val probe = new Probe
    probe.init(new DaemonContext {
      def getController = null
      def getArguments = null
    })
    probe.start()
    // Repeated start and stop calls are expected to add no events.
    probe.start()
    assertEquals(List(State.STARTING, State.STARTED), probe.heard)
    probe.stop()
    probe.stop()
    assertEquals(List(State.STARTING, State.STARTED, State.STOPPING, State.STOPPED), probe.heard)
    probe.destroy()
  }
}
