package veltelix.logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 *  <p><tt>veltelix.logging.LoggingProvider</tt> - gives a class its logger.</p>
 */
trait LoggingProvider {
  /**
   *  <p>log - named after the concrete class.</p>
   *
   *  @return a {@link org.slf4j.Logger} object.
   */
  protected lazy val log: Logger = LoggerFactory.getLogger(getClass)
}
