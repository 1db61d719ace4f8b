package app.camera


// Action that does nothing.
object NoOpAction : Function0<Unit> {
    /**
     * This is a stateless singleton, so one shared instance serves every caller.
     */
    override fun invoke() {
    }
}
