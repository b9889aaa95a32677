/*
 * Connects a BaseViewModel's LiveData signals to BaseActivity's UI hooks and provides coroutine
 * launchers tied to the activity's lifecycle. baseViewModel returns a lazy delegate, so the
 * ViewModel is fetched and its observers attached on first access, which must happen on the main
 * thread. launch and launchWithLoading run a block while resumed and report failures as a log plus
 * a toast. The second also wraps the block in the loading dialog.
 */
@file:JvmName("BaseActivityKt")

package com.dorraro.andabus.base

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dorraro.andabus.utils.isNotNullEmpty
import com.dorraro.andabus.utils.logE
import com.dorraro.andabus.utils.toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Because of lazy, observers are attached once, on first read, and they are bound to the activity
 * as lifecycle owner.
 */
inline fun <reified VM : BaseViewModel> BaseActivity<*>.baseViewModel() = lazy {
    with(ViewModelProvider(this)) {
        get(VM::class.java).apply {

            // activity 是否延迟finish
            this.liveDataFinishLater.observe(this@baseViewModel) {
                // The emitted value becomes delayFinish, and true makes the next onStop finish the
                // activity.
                this@baseViewModel.delayFinish = it
            }
            // 立即finish
            this.liveDataFinishNow.observe(this@baseViewModel) {
                // Any emission finishes the activity, whatever its value.
                this@baseViewModel.finish()
            }

            this.liveDataRefreshFinished.observe(this@baseViewModel) {
                this@baseViewModel.refreshFinish()
            }

            this.liveDataLoadMoreFinished.observe(this@baseViewModel) {
                this@baseViewModel.loadMoreFinish()
            }

            this.liveDataShowContentLayout.observe(this@baseViewModel) {
                this@baseViewModel.showContentLayout(it)
            }

            liveDataLoadingString.observe(this@baseViewModel) {
                // These emissions show the same shared dialog, using the given text.
                this@baseViewModel.showLoading(it)
            }

            // 展示loading
            this.liveDataShowLoading.observe(this@baseViewModel) {
                // true shows the dialog with the default text "加载中…", and false hides it.
                if (it) {
                    this@baseViewModel.showLoading()
                } else {
                    this@baseViewModel.hideLoading()
                }
            }
        }
    }
}

/**
 * 在lifecycleScope中启动一个协程
 */
fun BaseActivity<*>.launch(block: suspend CoroutineScope.() -> Unit) {
    // The block starts only once the activity is resumed and pauses at suspension points while it
    // is not; a non-empty exception message is logged and toasted, unless the activity's scope was
    // cancelled.
    lifecycleScope.launchWhenResumed {
        try {
            block.invoke(this)
        } catch (e: Exception) {
            // A cancellation thrown while this coroutine is still active is handled like any other
            // error. It is rethrown only when this scope itself was cancelled, so cancellation
            // still propagates.
            if (e is CancellationException && !isActive) throw e
            // Exceptions with a null or empty message are swallowed without any log or toast.
            if (e.message.isNotNullEmpty()) {
                logE(e.message)
                toast(e.message.orEmpty())
            }
        }
    }
}

/**
 * 在lifecycleScope中启动一个协程 (同时显示loading)
 */
fun BaseActivity<*>.launchWithLoading(loadingText: String = "加载中", block: suspend CoroutineScope.() -> Unit) {
    // The dialog appears at once, even if the activity is not resumed yet and the block is still
    // waiting.
    showLoading(loadingText)
    val job = lifecycleScope.launchWhenResumed {
        try {
            block.invoke(this)
        } catch (e: Exception) {
            if (e is CancellationException && !isActive) throw e
            if (e.message.isNotNullEmpty()) {
                logE(e.message)
                toast(e.message.orEmpty())
            }
        }
    }
    // The handler fires on normal completion, on a caught failure, or on cancellation, so the
    // dialog is hidden in every case.
    job.invokeOnCompletion {
        hideLoading()
    }
}
