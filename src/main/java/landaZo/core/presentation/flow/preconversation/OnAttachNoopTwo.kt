/*
 * Second private no-op action with the same empty invoke body.
 */
package landaZo.core.presentation.flow.preconversation

private object OnAttachNoopTwo : () -> Unit {
    override fun invoke() = Unit
}
