package melvovik

/**
 * Sends the 'beat' event to all the child senders.
 */
class HeartbeatSenderGroup(
    private val senders: List<Heartbeat>
) : Heartbeat {

    override fun beat() {
        // Beats are sent in list order, one after another.
        senders.forEach { it.beat() }
    }

}
