package com.dorraro.andabus.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorraro.andabus.net.HttpHelper

open class BaseViewModel : ViewModel() {

    val liveDataShowContentLayout = MutableLiveData<Boolean>() // 是否显示列表
    val liveDataShowLoading = MutableLiveData<Boolean>()
    val liveDataLoadingString = MutableLiveData<String>()
    val liveDataRefreshFinished = MutableLiveData<Boolean>()//刷新完成
    val liveDataLoadMoreFinished = MutableLiveData<Boolean>()//加载更多完成
    val liveDataFinishLater = MutableLiveData<Boolean>()//页面稍后关闭
    val liveDataFinishNow = MutableLiveData<Boolean>()//页面立即关闭

    /**
     * Holds the latest API error for observers; each new value replaces the last.
     */
    val liveDataException = MutableLiveData<HttpHelper.ApiException>()

    /**
     * Paging starts at 1, not 0.
     */
    var currentPage = 1 // 当前页面

    var pageSize = 20 // 分页大小

}
