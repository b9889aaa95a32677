/*
 * Bottom sheet fragment whose content view comes from a view binding created by reflection from
 * the subclass's generic argument, plus a hook for window settings on each resume. onCreateView
 * calls the binding class's static inflate and keeps the result in mBinding for subclasses.
 * onResume then passes the dialog window to setWindowAttributes, which does nothing unless a
 * subclass overrides it.
 */
package com.dorraro.andabus.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ReflectUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 固定在底部的dialog
 *
 */
public class BaseBottomSheetDialog<V extends ViewBinding> extends BottomSheetDialogFragment {

    protected V mBinding;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Type type = getClass().getGenericSuperclass();
        if (type != null) {
            // The direct superclass must be written as BaseBottomSheetDialog<SomeBinding>; a
            // deeper subclass has a plain class there, and this cast fails.
            Class<V> clazz = (Class<V>) ((ParameterizedType) type).getActualTypeArguments()[0];
            //classname, method, params
            mBinding = ReflectUtils.reflect(clazz).method("inflate", getLayoutInflater(), container, false).get();
        }
        if (mBinding == null) {
            throw new RuntimeException("viewBinding initial failure");
        }
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            setWindowAttributes(getDialog().getWindow());
        }
    }

    protected void setWindowAttributes(Window window) {
    }

}
