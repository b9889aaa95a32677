/*
 * Hint dialog that wraps a subclass's own binding inside a shared frame layout with an OK button.
 * onCreateView inflates the frame, inflates the subclass binding straight into the frame's
 * flContainer, and returns the frame root instead of calling the BaseDialog version. onViewCreated
 * wires the OK button to dismiss the dialog and then notify mOnClickListener.
 */
package com.dorraro.andabus.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ReflectUtils;
import com.dorraro.andabus.databinding.DialogBaseHintBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseHintDialog<V extends ViewBinding> extends BaseDialog<V> {

    protected DialogBaseHintBinding mBaseLayoutBinding;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseLayoutBinding = DialogBaseHintBinding.inflate(inflater, container, false);
        Type type = getClass().getGenericSuperclass();
        if (type != null) {
            Class<V> clazz = (Class<V>) ((ParameterizedType) type).getActualTypeArguments()[0];
            //classname, method, params
            mBinding = ReflectUtils.reflect(clazz).method("inflate", getLayoutInflater(), mBaseLayoutBinding.flContainer, true).get();
        }
        if (mBinding == null) {
            throw new RuntimeException("viewBinding initial failure");
        }
        return mBaseLayoutBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBaseLayoutBinding.tvOk.setOnClickListener(v -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(mBaseLayoutBinding.tvOk);
            }
        });
    }

    /**
     * Optional; it must be set before the OK button is tapped, and it receives the OK view after
     * the dialog has been dismissed.
     */
    protected View.OnClickListener mOnClickListener;
}
