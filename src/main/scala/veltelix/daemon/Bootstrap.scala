package veltelix.daemon

import scala.util.Try
import scala.concurrent.Await
import scala.concurrent.duration.Duration

import veltelix.util.StringHelper
import veltelix.logging.LoggingProvider
import veltelix.daemon.Server.State.Type

import org.apache.commons.daemon.Daemon
import org.apache.commons.daemon.DaemonContext
import java.util.Scanner

/**
 *  <p><tt>veltelix.daemon.Bootstrap</tt> - base class for creation of demonizable application.<br/>
 *  It has implementation for demonization on different platforms (Win/Unix)
 *  and may be launched in console mode. The demonization implemented by Apache
 *  <a href="http://commons.apache.org/daemon/">Commons Daemon</a>.
 *  </p>
 */
abstract class Bootstrap extends Daemon with LoggingProvider {
  /**
   *  <p>Creates the server to run.</p>
   *
   *  @return a {@link Server} object.
   */
  protected def newServer(): Server

  /**
   *  <p>server - note: lazy because newServer() will be overridden in child class which should be
   *    initialized before the newServer() call.</p>
   *
   *  @return a {@link Server} object.
   */
  protected lazy val server: Server = newServer()

  /** Applies the last argument as command ("start" or "stop"); "start" if there are no arguments. */
  def jswApplyCmd(args: Array[String]) {
    // Only the last argument counts, so in "x y stop" only "stop" is applied. Unknown commands are
    // printed and otherwise ignored.
    val cmd: String = if (args.length > 0) args.last else "start"
    cmd match {
      case "start" => start()
      case "stop" => stop()
      case _ => println("Unknown command '" + cmd + "'.")
    }
  }

  /**
   * <p>wait for commands from command line.</p>
   *
   * @param cmd a {@link scala.Predef.String} command to process.
   * If it is empty then it will be ignored.
   * By default is {@link veltelix.util.StringHelper.EMPTY}.
   */
  protected def waitKeyboardCommand(cmd: String = StringHelper.EMPTY) {
    scala.Console.in.mark(0)
    val scanner = new Scanner(Console.in)
    // Lazy so the listener can refer to itself to unsubscribe. Closing the scanner on STOPPED
    // makes hasNextLine throw IllegalStateException, which the Try below turns into false, ending
    // the read loop.
    lazy val listener: Server.EventListener = (source: Server, event: Type) => {
      event match {
        case Server.State.STARTED => println("Type 'stop' to stop server.")
        case Server.State.STOPPED => {
          server.unsubscribe(listener)
          scanner.close()
        }
        case _ =>
      }
    }
    // Subscribed before the initial command is applied, so events raised while that command runs
    // reach the listener.
    server.subscribe(listener)
    if (StringHelper.nonEmpty(cmd)) jswApplyCmd(Array[String](cmd))

    def welcome() {println("Type command...")}

    // Also ends when input is exhausted, for example at end of file on stdin.
    while (Try{scanner.hasNextLine}.getOrElse(false)) {
      scanner.nextLine() match {
        // Blank lines apply no command.
        case cmd if StringHelper.EMPTY == cmd => {}
        case cmd => {
          jswApplyCmd(Array[String](cmd))
        }
      }
      // No prompt once stopped, since the loop is about to end.
      if (!server.isStopped) {
        welcome()
      }
    }
  }

  /** Applies the first argument as Windows service command ("start" or "stop"); "start" if there are no arguments. */
  def windowsService(args: Array[String]) {
    // Unlike jswApplyCmd, this uses the first argument and ignores unknown commands silently.
    val cmd: String = if (args.length > 0) args(0) else "start"
    cmd match {
      case "start" => {
        windowsStart()
      }
      case "stop" => {
        windowsStop()
      }
      case _ =>
    }
  }

  /**
   *  <p>Blocks the calling thread until the server is stopped.</p>
   */
  protected def block() {
    // Waits in 30-second slices and re-checks, so a missed notify or a stop that bypasses
    // windowsStop still releases the thread within 30 seconds. An interrupt only logs and keeps
    // waiting.
    while(!server.isStopped) {
      this synchronized {
        try {
          wait(30000)
        } catch {
          case ex: InterruptedException => {
            log.debug("windowsStart: Thread interrupted, probably means we're shutting down now.", ex)
          }
        }
      }
    }
  }

  /**
   *  <p>Wakes up a thread waiting in block().</p>
   */
  protected def unblock() {
    this synchronized {
      // notify wakes only one thread waiting in block().
      this.notify()
    }
  }

  /** Starts the server and blocks until it is stopped. */
  def windowsStart() {
    log.debug("windowsStart called")
    start()
    block()
  }

  /** Stops the server and releases the blocked thread. */
  def windowsStop() {
    log.debug("windowsStop called")
    stop()
    // stop() awaits the server first, so a woken block() sees isStopped and returns.
    unblock()
  }

  /** {@inheritDoc} */
  def init(context: DaemonContext) {
    // getArguments may be null; it is then logged as "null".
    log.debug("Daemon initialized with arguments: " + Option(context.getArguments).map(_.mkString(" ")).orNull + ".")
  }

  /** {@inheritDoc} */
  def start() {
    log.debug("Daemon start")
    // Only starts from STOPPED. Calls during STARTING, STARTED or STOPPING do nothing. The await
    // has no timeout.
    if (server.isStopped) {
      log.debug("Starting the Engine")
      Await.result(server.start(), Duration.Inf)
      log.debug("Engine started")
    }
  }

  /** {@inheritDoc} */
  def stop() {
    log.debug("Daemon stop")
    // Any state other than STOPPED, including STARTING, triggers a stop.
    if (!server.isStopped) {
      log.debug("Stopping the Engine")
      Await.result(server.stop(), Duration.Inf)
      log.debug("Engine stopped")
    }
  }

  /** {@inheritDoc} */
  def destroy() {
    log.debug("Daemon destroy")
  }

}
