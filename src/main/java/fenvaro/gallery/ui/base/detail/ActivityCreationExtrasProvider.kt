/*
 * Yields ViewModel CreationExtras from the callback when it returns non-null, otherwise from the
 * host Activity's defaults.
 */
package fenvaro.gallery.ui.base.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 提供创建 ViewModel 的扩展属性（CreationExtras），优先使用callback提供的值，
 * 否则使用fragment所在Activity的默认CreationExtras
 */
class ActivityCreationExtrasProvider(
    private val callback: (() -> CreationExtras?)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * Either path may call requireActivity, which throws if the fragment is not attached.
     */
    override fun invoke(): CreationExtras =
        callback?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
