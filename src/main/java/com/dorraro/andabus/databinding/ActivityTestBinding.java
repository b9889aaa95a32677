/*
 * View binding for activity_test: inflate loads the layout and passes its root to bind, which
 * finds the three text views under it and stores them with the root. The root doubles as container
 * and as getRoot's value, cast to ConstraintLayout; a missing id raises NullPointerException
 * naming it.
 */
package com.dorraro.andabus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorraro.andabus.R;

/**
 * Holds direct references to the views of activity_test.
 */
public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvUpload;

  /**
   * Private; only bind creates instances, after all three lookups succeed.
   */
  private ActivityTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView tvExit, @NonNull TextView tvUpdate,
      @NonNull TextView tvUpload) {
    this.rootView = rootView;
    this.container = container;
    this.tvExit = tvExit;
    this.tvUpdate = tvUpdate;
    this.tvUpload = tvUpload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true the root is added to the parent
    // afterwards.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    int id;
    // Stops at the first view not found, leaving id set to it for the error.
    missingId: {
      // The container is the root view, so it is cast rather than searched for.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.tv_exit;
      // Searches children of the root; the root itself is never matched.
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.tv_upload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      // The root is cast again, so container and the private root are one object.
      return new ActivityTestBinding((ConstraintLayout) rootView, container, tvExit, tvUpdate,
          tvUpload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a layout missing a view fails at once in bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
