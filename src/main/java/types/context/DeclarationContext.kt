package types.context

import Tm.f_2
import ln.E_2
import um.a_2

/**
 * Same shape as ClassContext but bound to declarationDescriptor; toString omits the type prefix.
 */
class DeclarationContext(
    val declarationDescriptor: a_2,
    receiverType: E_2,
    override val scope: f_2?,
    containerContext: ContextHolder?,
) : ScopeContext(receiverType, containerContext), ScopeHolder {

    override fun toString(): String = "Cxt { $declarationDescriptor }"
}
