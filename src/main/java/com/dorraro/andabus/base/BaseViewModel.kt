/*
 * Holds the LiveData signals a screen observes for loading, refresh, paging and closing, plus
 * paging counters, and adds launch helpers on viewModelScope. Each launch helper except async goes
 * through doJob, which catches exceptions, hides loading and reports them by log and toast, and
 * also through liveDataException for API errors. Most variants then post their own finished signal
 * from invokeOnCompletion, which runs after success, failure or cancellation. The post helpers
 * turn null lists into empty ones.
 */
package com.dorraro.andabus.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorraro.andabus.bean.BaseListBean
import com.dorraro.andabus.bean.PageListBean
import com.dorraro.andabus.net.HttpHelper
import com.dorraro.andabus.utils.logE
import com.dorraro.andabus.utils.toast
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    val liveDataShowContentLayout = MutableLiveData<Boolean>() // 是否显示列表
    val liveDataShowLoading = MutableLiveData<Boolean>()
    val liveDataLoadingString = MutableLiveData<String>()
    val liveDataRefreshFinished = MutableLiveData<Boolean>()//刷新完成
    val liveDataLoadMoreFinished = MutableLiveData<Boolean>()//加载更多完成
    val liveDataFinishLater = MutableLiveData<Boolean>()//页面稍后关闭
    val liveDataFinishNow = MutableLiveData<Boolean>()//页面立即关闭

    val liveDataException = MutableLiveData<HttpHelper.ApiException>()

    var currentPage = 1 // 当前页面

    var pageSize = 20 // 分页大小

}

/**
 * Unlike doJob, nothing is caught here; a failure is rethrown when the Deferred is awaited.
 */
fun <T> BaseViewModel.async(block: suspend CoroutineScope.() -> T): Deferred<T> {
    return viewModelScope.async {
        block()
    }
}

/** 执行协程，异常时关闭加载并提示 */
fun BaseViewModel.doJob(
    block: suspend CoroutineScope.() -> Unit,
    context: CoroutineContext = EmptyCoroutineContext
): Job {
    return viewModelScope.launch(context) {
        try {
            block()
        } catch (e: Exception) {
            // Loading is hidden for any caught exception, cancellation included, before it is
            // reported.
            liveDataShowLoading.postValue(false)
            if (e is HttpHelper.ApiException) {
                logE(e.message)
                liveDataException.postValue(e)
                // A null message shows an empty toast.
                toast(e.message ?: "")
            } else {
                logE(e.stackTraceToString())
                // Cancellation is logged but not toasted, detected by matching the exception's
                // text.
                if (!e.toString().contains("JobCancellationException")) {
                    toast(e.toString())
                }
            }
        }
    }
}

/**
 * 自动处理加载中、关闭加载中字符串
 * */
fun BaseViewModel.loading(
    loading: Boolean = true,
    loadingText: String = "加载中",
    block: suspend CoroutineScope.() -> Unit
) {
    if (loading) {
        // Only the text is posted; the spinner appears through the fragment's
        // liveDataLoadingString observer, which calls showLoading with it.
        liveDataShowContentLayout.postValue(false)
        liveDataLoadingString.postValue(loadingText)
    }
    doJob(block).invokeOnCompletion {
        if (loading) {
            liveDataShowLoading.postValue(false)
            // Content is shown again only while liveDataException holds no value.
            if (liveDataException.value == null) {
                liveDataShowContentLayout.postValue(true)
            }
        }
    }
}

/** 自动处理加载中、关闭加载中 */
fun BaseViewModel.launch(showLoading: Boolean = false, loadingText: String = "加载中", block: suspend CoroutineScope.() -> Unit) {
    // loadingText is unused when showLoading is false.
    if (showLoading) {
        launchWithLoading(loadingText) { block() }
    } else {
        doJob(block)
    }
}

/** 自动处理加载中、关闭加载中 */
fun BaseViewModel.launchWithLoading(loadingText: String = "加载中", block: suspend CoroutineScope.() -> Unit) {
    liveDataLoadingString.postValue(loadingText)
    doJob(block).invokeOnCompletion {
        liveDataShowLoading.postValue(false)
    }
}

/** 自动处理下拉刷新 */
fun BaseViewModel.launchWithRefresh(block: suspend CoroutineScope.() -> Unit) {
    doJob(block).invokeOnCompletion {
        // Posted after failure too, so the refresh indicator stops either way.
        liveDataRefreshFinished.postValue(true)
    }
}
/** 自动处理上拉加载 */
fun BaseViewModel.launchWithLoadMore(block: suspend CoroutineScope.() -> Unit) {
    doJob(block).invokeOnCompletion {
        liveDataLoadMoreFinished.postValue(true)
    }
}

/** 在IO线程执行，出错时关闭加载中 */
fun BaseViewModel.launchOnIO(block: suspend CoroutineScope.() -> Unit) {
    // Loading is cleared only when the job ends with a cause, meaning it failed or was cancelled.
    doJob(block, Dispatchers.IO).invokeOnCompletion { e ->
        if (e != null) liveDataShowLoading.postValue(false)
    }
}

/** 在IO线程自动处理加载中、关闭加载中 */
fun BaseViewModel.launchOnIOWithLoading(loadingText: String = "加载中", block: suspend CoroutineScope.() -> Unit) {
    liveDataLoadingString.postValue(loadingText)
    doJob(block, Dispatchers.IO).invokeOnCompletion {
        liveDataShowLoading.postValue(false)
    }
}

fun <T> MutableLiveData<List<T>>.postList(value: List<T>?) {
    // A null list is posted as an empty one, so observers get no null from this call.
    this.postValue(value ?: emptyList())
}

fun <T> MutableLiveData<List<T>>.postListBean(value: BaseListBean<T>?) {
    // A null bean posts nothing; a bean whose data is null posts an empty list.
    value?.let {
        this.postValue(it.data ?: emptyList())
    }
}

fun <T> MutableLiveData<List<T>>.postPageList(value: PageListBean<T>?) {
    value?.let {
        // Same rule as postListBean, applied to the pageList field.
        this.postValue(it.pageList ?: emptyList())
    }
}
