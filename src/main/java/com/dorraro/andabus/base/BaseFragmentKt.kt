@file:JvmName("BaseFragmentKt")

package com.dorraro.andabus.base

import androidx.lifecycle.ViewModelProvider

/**
 * Lazily obtains the fragment's [VM] and binds its loading/refresh signals to the fragment.
 */
inline fun <reified VM : BaseViewModel> BaseFragment<*>.baseViewModel() = lazy {
    // Observers use viewLifecycleOwner, so the first access must fall between onCreateView and
    // onDestroyView, or it throws.
    ViewModelProvider(this)[VM::class.java].apply {
        liveDataRefreshFinished.observe(viewLifecycleOwner) {
            refreshFinish()
        }
        liveDataLoadMoreFinished.observe(viewLifecycleOwner) {
            loadMoreFinish()
        }
        liveDataLoadingString.observe(viewLifecycleOwner) { showLoading(it) }
        liveDataShowLoading.observe(viewLifecycleOwner) {
            // True shows the default loading text; false hides the dialog.
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }
}
