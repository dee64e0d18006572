package unnamed

/**
 * Ties the presenters of one screen together; no member is called yet.
 */
interface MasterSlaveController

class MasterSlaveControllerImpl : MasterSlaveController
