/*
 * Maps the main screen's views onto typed final fields, covering the driver avatar and background,
 * the list, and the driver and action labels. inflate builds the layout, optionally attaches it,
 * and passes the root to bind. bind resolves each required child by ID, in declaration order, and
 * builds the binding only when every lookup succeeds. If any view is absent, bind throws a
 * NullPointerException that names the first one not found. The root view itself serves as
 * container.
 */
package com.dorraro.andabus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorraro.andabus.R;
import com.dorraro.andabus.widget.RoundImageView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RoundImageView ivDriverAvatar;

  @NonNull
  public final ImageView ivDriverBackground;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDriverId;

  @NonNull
  public final TextView tvDriverLogout;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvGo;

  @NonNull
  public final TextView tvRefresh;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RoundImageView ivDriverAvatar,
      @NonNull ImageView ivDriverBackground, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvDriverId, @NonNull TextView tvDriverLogout, @NonNull TextView tvDriverName,
      @NonNull TextView tvEmpty, @NonNull TextView tvGo, @NonNull TextView tvRefresh) {
    this.rootView = rootView;
    this.container = container;
    this.ivDriverAvatar = ivDriverAvatar;
    this.ivDriverBackground = ivDriverBackground;
    this.recyclerView = recyclerView;
    this.tvDriverId = tvDriverId;
    this.tvDriverLogout = tvDriverLogout;
    this.tvDriverName = tvDriverName;
    this.tvEmpty = tvEmpty;
    this.tvGo = tvGo;
    this.tvRefresh = tvRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here returns the inflated layout rather than the parent. The layout is then
    // added by hand, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Any break skips the constructor call below and jumps to the error path, with id still
    // holding the ID of the lookup that failed.
    missingId: {
      // The root is cast rather than searched for, so container needs no null check. A root that
      // is not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.iv_driver_avatar;
      // findChildViewById is generic, so its result takes the declared field type, here
      // RoundImageView. A view with that ID but a different class fails with ClassCastException.
      RoundImageView ivDriverAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivDriverAvatar == null) {
        break missingId;
      }

      id = R.id.iv_driver_background;
      ImageView ivDriverBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivDriverBackground == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_driver_id;
      TextView tvDriverId = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverId == null) {
        break missingId;
      }

      id = R.id.tv_driver_logout;
      TextView tvDriverLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverLogout == null) {
        break missingId;
      }

      id = R.id.tv_driver_name;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_go;
      TextView tvGo = ViewBindings.findChildViewById(rootView, id);
      if (tvGo == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      // This constructor is reached only after all nine child lookups have returned non-null,
      // which keeps every field's @NonNull promise true.
      return new ActivityMainBinding((ConstraintLayout) rootView, container, ivDriverAvatar,
          ivDriverBackground, recyclerView, tvDriverId, tvDriverLogout, tvDriverName, tvEmpty, tvGo,
          tvRefresh);
    }
    // The ID left in id from the failed step is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
