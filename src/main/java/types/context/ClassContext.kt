package types.context

import Tm.f_2
import ln.E_2
import um.e_2

/**
 * Scope context bound to classDescriptor; scope is nullable, so callers must handle its absence.
 */
class ClassContext(
    val classDescriptor: e_2,
    receiverType: E_2,
    override val scope: f_2?,
    containerContext: ContextHolder?
) : ScopeContext(receiverType, containerContext), ScopeHolder {

    override fun toString() = "$type: Ctx { $classDescriptor }"
}
