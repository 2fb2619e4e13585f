/*
 * Represents an implicit this-class receiver for a class descriptor, chained to an optional parent
 * context.
 */
package types.context

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ImplicitReceiver
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ThisClassReceiver

open class TypeContext(
    private val classDescriptor: ClassDescriptor,
    parent: TypeContext?
) : ImplicitReceiver, ThisClassReceiver {

    /**
     * The root is resolved once at construction, so for a chain A -> B -> C, C.root is A.
     */
    val root: TypeContext = parent?.root ?: this
    val descriptor = classDescriptor
    override fun getClassDescriptor(): ClassDescriptor = classDescriptor
    override fun getType() = descriptor.defaultType

    /**
     * Equality and hashing use only the class descriptor, so contexts with different parents still
     * compare equal.
     */
    override fun equals(other: Any?): Boolean = classDescriptor == (other as? TypeContext)?.classDescriptor
    override fun hashCode(): Int = classDescriptor.hashCode()

    override fun toString(): String = "Class{$type}"
}
