/*
 * Exposes one observable Boolean that any holder of this view model can change.
 */
package com.dorraro.andabus.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dorraro.andabus.base.BaseViewModel

class MainViewModel : BaseViewModel() {
    /**
     * Reads as null until a value is first set.
     */
    val card = MutableLiveData<Boolean>()
}
