/*
 * Maps the login layout's views onto typed final fields. inflate builds the layout, optionally
 * adds it to a parent, and then hands the root to bind. bind looks up each required child by ID
 * and creates the binding only when all of them are found. Otherwise it throws, naming the first
 * view that is absent. The root view is a ConstraintLayout and is exposed both through getRoot and
 * as container.
 */
package com.dorraro.andabus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorraro.andabus.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final TextView tvCarNumber;

  @NonNull
  public final TextView tvSignalLevel;

  @NonNull
  public final TextView tvVersionName;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView banner,
      @NonNull ConstraintLayout container, @NonNull LinearLayout ll1, @NonNull LinearLayout ll2,
      @NonNull TextView tvCarNumber, @NonNull TextView tvSignalLevel,
      @NonNull TextView tvVersionName) {
    this.rootView = rootView;
    this.banner = banner;
    this.container = container;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.tvCarNumber = tvCarNumber;
    this.tvSignalLevel = tvSignalLevel;
    this.tvVersionName = tvVersionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false and added afterwards, so that the inflated
    // root, not the parent, reaches bind. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup. A break out of this labeled block therefore
    // leaves id naming the missing view, and the code after the block reports it.
    missingId: {
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // container is the root itself cast to ConstraintLayout, not a child lookup. It cannot be
      // missing, but the cast throws ClassCastException if the root has another type.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll_2;
      LinearLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.tv_car_number;
      TextView tvCarNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCarNumber == null) {
        break missingId;
      }

      id = R.id.tv_signal_level;
      TextView tvSignalLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvSignalLevel == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ConstraintLayout) rootView, banner, container, ll1, ll2,
          tvCarNumber, tvSignalLevel, tvVersionName);
    }
    // The numeric ID is turned into its resource name so that the exception message shows a
    // readable view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
