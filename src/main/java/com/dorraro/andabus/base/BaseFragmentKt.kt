@file:JvmName("BaseFragmentKt")

package com.dorraro.andabus.base

import androidx.lifecycle.ViewModelProvider

/**
 * Lazily obtains the fragment's [VM] and binds its loading/refresh signals to the fragment.
 */
inline fun <reified VM : BaseViewModel> BaseFragment<*>.baseViewModel() = lazy {
    // Observers use the fragment itself, which outlives its views, so lazy wiring them once keeps
    // them working after the view is recreated, e.g. on returning from the back stack.
    ViewModelProvider(this)[VM::class.java].apply {
        liveDataRefreshFinished.observe(this@baseViewModel) {
            refreshFinish()
        }
        liveDataLoadMoreFinished.observe(this@baseViewModel) {
            loadMoreFinish()
        }
        liveDataLoadingString.observe(this@baseViewModel) { showLoading(it) }
        liveDataShowLoading.observe(this@baseViewModel) {
            // True shows the default loading text; false hides the dialog.
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }
}
