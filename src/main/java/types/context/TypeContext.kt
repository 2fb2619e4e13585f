package types.context

import um.e_2

open class TypeContext(
    final override val classDescriptor: e_2,
    parent: TypeContext?
) : ContextHolder, ContextProvider {

    /**
     * A context created without a parent is its own root.
     */
    val root = parent ?: this
    val descriptor = classDescriptor
    override val type
        get() = descriptor.p()

    /**
     * Equality and hash use only classDescriptor, so contexts with different parents compare
     * equal.
     */
    override fun equals(other: Any?): Boolean = classDescriptor == (other as? TypeContext)?.classDescriptor
    override fun hashCode(): Int = classDescriptor.hashCode()

    override fun toString(): String = "Class{$type}"
}
