package veltelix.util

/**
 *  <p><tt>veltelix.util.Enum</tt> - base of enumerations: values are made by <code>Value(id, name)</code>.</p>
 */
abstract class Enum extends Enumeration
