/*
 * Wraps a layout whose root is itself the only view, a TextView. bind simply casts that root,
 * because there are no child ids to look up.
 */
package com.dorraro.andabus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorraro.andabus.R;

/**
 * Holds the root of layout_data_empty, the placeholder row shown by list adapters when there is no
 * data.
 */
public final class LayoutDataEmptyBinding implements ViewBinding {
  /**
   * The TextView is both the root and the view callers set text on; there is no separate child
   * field.
   */
  @NonNull
  private final TextView rootView;

  private LayoutDataEmptyBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDataEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDataEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_data_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDataEmptyBinding bind(@NonNull View rootView) {
    // Nothing is checked here: a root that is not a TextView fails with ClassCastException instead
    // of the missing-view error the other bindings throw.
    return new LayoutDataEmptyBinding((TextView) rootView);
  }
}
