/*
 * Private action that does nothing, for any no-argument callback slot.
 */
package landaZo.core.presentation.flow.preconversation

private object OnAttachNoopOne : () -> Unit {
    override fun invoke() = Unit
}
