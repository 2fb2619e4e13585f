/*
 * Defines an implicit context receiver tied to a callable declaration's descriptor. It carries a
 * receiver type and an optional enclosing receiver, mirroring the class-based context.
 */
package types.context

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.AbstractReceiverValue
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ImplicitContextReceiver
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ImplicitReceiver
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor

class DeclarationContext(
    val declarationDescriptor: CallableDescriptor,
    receiverType: KotlinType,
    val scope: Name?,
    containerContext: ImplicitReceiver?,
) : AbstractReceiverValue(receiverType, containerContext), ImplicitContextReceiver {

    /**
     * The label comes from the optional scope name, so a null scope leaves the receiver
     * unlabelled.
     */
    override fun getCustomLabelName(): Name? = scope

    override fun toString(): String = "Cxt { $declarationDescriptor }"
}
