/*
 * Defines an implicit context receiver tied to a class descriptor. It is built on the
 * reflection-internal receiver base with a receiver type and an optional enclosing receiver.
 */
package types.context

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.AbstractReceiverValue
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ImplicitContextReceiver
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ImplicitReceiver
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

class ClassContext(
    val classDescriptor: ClassDescriptor,
    receiverType: KotlinType,
    val scope: Name?,
    containerContext: ImplicitReceiver?
) : AbstractReceiverValue(receiverType, containerContext), ImplicitContextReceiver {

    /**
     * The scope name, when present, is reported as this receiver's label, and null gives no custom
     * label.
     */
    override fun getCustomLabelName(): Name? = scope

    override fun toString() = "$type: Ctx { $classDescriptor }"
}
