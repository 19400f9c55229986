package veltelix.util

/**
 *  <p><tt>veltelix.util.StringHelper</tt> - helpers for strings.</p>
 */
object StringHelper {
  /**
   *  <p>The empty string.</p>
   */
  val EMPTY = ""

  /**
   *  <p>nonEmpty.</p>
   *
   *  @param s a {@link scala.Predef.String}, may be null.
   *  @return false for null and for the empty string.
   */
  def nonEmpty(s: String): Boolean = s != null && !s.isEmpty
}
