package veltelix.example

import scala.concurrent.Await
import scala.concurrent.Future
import scala.concurrent.Promise
import scala.concurrent.duration.Duration

import veltelix.daemon.Bootstrap
import veltelix.daemon.Server
import veltelix.daemon.ServerBaseImpl
import veltelix.daemon.Server.State

/**
 *  <p><tt>veltelix.example.ExampleServer</tt> - a server that does nothing but run.<br/>
 *    Its worker thread is not a daemon thread, so the JVM stays up while the server runs.
 *  </p>
 */
class ExampleServer extends ServerBaseImpl {
  /**
   * Completed by stop() to let the worker thread change to STOPPED and end.
   */
  @volatile private var stopRequest = Promise[Unit]()

  /**
   * Completed by the worker thread once the server is stopped.
   */
  @volatile private var stopped = Promise[Unit]()

  /** {@inheritDoc} */
  def start(): Future[Unit] = {
    val started = Promise[Unit]()
    stopRequest = Promise[Unit]()
    stopped = Promise[Unit]()
    changeState(State.STARTING)
    new Thread("example-server") {
      override def run() {
        changeState(State.STARTED)
        started.success(())
        Await.ready(stopRequest.future, Duration.Inf)
        changeState(State.STOPPED)
        stopped.success(())
      }
    }.start()
    started.future
  }

  /** {@inheritDoc} */
  def stop(): Future[Unit] = {
    changeState(State.STOPPING)
    stopRequest.trySuccess(())
    stopped.future
  }
}

/**
 *  <p><tt>veltelix.example.ExampleDaemon</tt> - runs an {@link ExampleServer}; jsvc makes it by its
 *    no-argument constructor.</p>
 */
class ExampleDaemon extends Bootstrap {
  /** {@inheritDoc} */
  protected def newServer(): Server = new ExampleServer
}

object ExampleDaemon {
  val daemon = new ExampleDaemon

  /**
   * <p>Console mode with no arguments; otherwise the arguments of the Java Service Wrapper.</p>
   *
   * @param args "start" or "stop".
   */
  def main(args: Array[String]) {
    if (args.isEmpty) daemon.waitKeyboardCommand("start") else daemon.jswApplyCmd(args)
  }
}
