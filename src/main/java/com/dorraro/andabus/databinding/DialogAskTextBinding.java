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
 * Holds the single view of dialog_ask_text, the text content placed into an ask dialog.
 */
public final class DialogAskTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvContent;

  private DialogAskTextBinding(@NonNull TextView rootView, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAskTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAskTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind sees the layout root itself; attaching then adds it to the parent.
    View root = inflater.inflate(R.layout.dialog_ask_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAskTextBinding bind(@NonNull View rootView) {
    // The layout is just the content text, so the root is cast rather than looked up.
    TextView tvContent = (TextView) rootView;
    return new DialogAskTextBinding((TextView) rootView, tvContent);
  }
}
