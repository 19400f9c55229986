package veltelix.daemon

import veltelix.scala.EnumImpl

object ServerState extends EnumImpl {
   type Type = Value

   /**
    * Ids 1 to 3 are distinct, each paired with a lowercase name.
    */
   val STARTED   = newValue( 1, "started"   )
   val STOPPED   = newValue( 2, "stopped"   )
   val DESTROYED = newValue( 3, "destroyed" )
}
