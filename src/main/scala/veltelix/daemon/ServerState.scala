/*
 * Defines three server states, each with a numeric id and lowercase name.
 */
package veltelix.daemon

import veltelix.util.Enum

object ServerState extends Enum {
   type Type = Value

   val STARTED   = Value( 1, "started"   )
   val STOPPED   = Value( 2, "stopped"   )
   val DESTROYED = Value( 3, "destroyed" )
}
