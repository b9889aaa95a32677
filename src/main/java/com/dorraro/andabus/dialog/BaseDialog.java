/*
 * Centered dialog fragment base that builds its content from the view binding named in a
 * subclass's generic argument and forces an immersive full-screen window. onCreate picks the theme
 * and reads the RegisterEventBus annotation. onCreateView inflates mBinding through
 * ViewBindingCreator. onStart applies needCancel and hides the system bars, and onResume hands the
 * window to setWindowAttributes.
 */
package com.dorraro.andabus.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

import com.dorraro.andabus.R;
import com.dorraro.andabus.base.RegisterEventBus;
import com.dorraro.andabus.utils.AttrUtils;
import com.dorraro.andabus.utils.ViewBindingCreator;

public abstract class BaseDialog<V extends ViewBinding> extends DialogFragment {
    private RegisterEventBus mRegisterEventBus;
    protected V mBinding;

    /**
     * 提供设置默认的dialog style功能
     */
    protected int getDialogStyle() {
        // Resolves the theme attribute against the current theme; requireContext throws if the
        // fragment is not attached, so this works only from onCreate onward.
        return AttrUtils.getResourceId(requireContext(), R.attr.dialog_theme_default);
    }

    /**
     * Read in onStart, so a change made after the dialog has started takes effect at the next
     * start; the default false blocks dismissal by back-press and by outside touch.
     */
    public boolean needCancel = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getDialogStyle());
        mRegisterEventBus = getClass().getAnnotation(RegisterEventBus.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = ViewBindingCreator.create(getClass(), getLayoutInflater(), container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            setWindowAttributes(getDialog().getWindow());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(needCancel);
        //隐藏底部navigation_bar start
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        //隐藏底部navigation_bar end

    }

    protected void setWindowAttributes(Window window) {
        // Centers the window by default; subclasses override this to change its position or size.
        window.getAttributes().gravity = Gravity.CENTER;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
