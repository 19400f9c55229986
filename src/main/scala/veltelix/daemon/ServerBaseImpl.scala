package veltelix.daemon

import Server._

/**
 * Servers begin in STOPPED, so Bootstrap.start() proceeds on first use.
 */
trait ServerBaseImpl extends Server {
  /**
   * Store of current state.
   */
  private var _state: State.Type = State.STOPPED

  def state = _state

  /** {@inheritDoc} */
  override def isStopped: Boolean = {
    this.state == State.STOPPED
  }

  /** Changes the state and notifies listeners if it differs from the current one. */
  protected def changeState(newState: State.Type) {
    // Setting the current state again notifies no one.
    if (_state != newState) {
      _state = newState
      notifyListeners(_state)
    }
  }
}
