/*
 * Supplies a class scope with one synthesized `clone` member. When the base scope asks for its
 * declared functions, it creates a protected, open function with empty parameter lists. The
 * function returns the built-in `Any` type of the containing class and has that class as its
 * dispatch receiver. The storage manager and class come from the caller and go straight to the
 * base scope.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationsImpl
import kotlin.reflect.jvm.internal.impl.descriptors.impl.SimpleFunctionDescriptorImpl
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope
import kotlin.reflect.jvm.internal.impl.storage.StorageManager

// Member scope that declares an open `clone` function on the containing class.
class CloneFunctionDescriptor(storageManager: StorageManager, containingClass: ClassDescriptor) :
    GivenFunctionsMemberScope(storageManager, containingClass) {

    /**
     * Shared by every scope instance; each descriptor this scope builds carries this name.
     */
    companion object {
        val name: Name = Name.identifier("clone")
    }

    /**
     * Hook for the base scope; a new descriptor is built on each invocation, and nothing is cached
     * here.
     */
    override fun computeDeclaredFunctions(): List<SimpleFunctionDescriptorImpl> {
        val descriptor = SimpleFunctionDescriptorImpl.create(
            containingClass,
            AnnotationsImpl(emptyList()),
            name,
            CallableMemberDescriptor.Kind.DECLARATION,
            SourceElement.NO_SOURCE
        )

        // No extension receiver is passed.
        // The function is declared OPEN, so subclasses may override it.
        descriptor.initialize(
            null,
            containingClass.thisAsReceiverParameter,
            emptyList(),
            emptyList(),
            emptyList(),
            DescriptorUtilsKt.getBuiltIns(containingClass).anyType,
            Modality.OPEN,
            DescriptorVisibilities.PROTECTED
        )

        return listOf(descriptor)
    }
}
