/*
 * View binding for activity_pay: inflate loads the layout and hands its root to bind, which
 * resolves each required child id once and stores it in a final field, or throws naming the first
 * id it cannot find. The root view is stored twice, privately for getRoot and publicly as
 * container, both as a ConstraintLayout, so a layout whose root is another type fails with
 * ClassCastException.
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

/**
 * Holds direct references to the views of activity_pay: the three stacked banner images, the price
 * and result texts and the status line.
 */
public final class ActivityPayBinding implements ViewBinding {
  /**
   * Same object as container; kept separately as the value of getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ivBehind;

  @NonNull
  public final ImageView ivBottom;

  @NonNull
  public final ImageView ivFront;

  @NonNull
  public final LinearLayout layoutPay;

  @NonNull
  public final LinearLayout layoutPrice;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvLocalTime;

  @NonNull
  public final TextView tvPayDone;

  @NonNull
  public final TextView tvSignalLevel;

  @NonNull
  public final TextView tvTicketPrice;

  @NonNull
  public final TextView tvTicketTip;

  @NonNull
  public final TextView tvVersionName;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private ActivityPayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView ivBehind, @NonNull ImageView ivBottom,
      @NonNull ImageView ivFront, @NonNull LinearLayout layoutPay,
      @NonNull LinearLayout layoutPrice, @NonNull TextView tvBalance, @NonNull TextView tvLocalTime,
      @NonNull TextView tvPayDone, @NonNull TextView tvSignalLevel, @NonNull TextView tvTicketPrice,
      @NonNull TextView tvTicketTip, @NonNull TextView tvVersionName) {
    this.rootView = rootView;
    this.container = container;
    this.ivBehind = ivBehind;
    this.ivBottom = ivBottom;
    this.ivFront = ivFront;
    this.layoutPay = layoutPay;
    this.layoutPrice = layoutPrice;
    this.tvBalance = tvBalance;
    this.tvLocalTime = tvLocalTime;
    this.tvPayDone = tvPayDone;
    this.tvSignalLevel = tvSignalLevel;
    this.tvTicketPrice = tvTicketPrice;
    this.tvTicketTip = tvTicketTip;
    this.tvVersionName = tvVersionName;
  }

  /**
   * Returns the layout root: the view inflate produced, or the one a caller passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand, so attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayBinding bind(@NonNull View rootView) {
    int id;
    // Views are looked up in order; the first one missing ends the block with its id kept.
    missingId: {
      // The root itself serves as the container and is cast, not looked up.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.iv_behind;
      // findChildViewById searches only below the root, so the root's own id is never matched.
      ImageView ivBehind = ViewBindings.findChildViewById(rootView, id);
      if (ivBehind == null) {
        break missingId;
      }

      id = R.id.iv_bottom;
      ImageView ivBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivBottom == null) {
        break missingId;
      }

      id = R.id.iv_front;
      ImageView ivFront = ViewBindings.findChildViewById(rootView, id);
      if (ivFront == null) {
        break missingId;
      }

      id = R.id.layout_pay;
      LinearLayout layoutPay = ViewBindings.findChildViewById(rootView, id);
      if (layoutPay == null) {
        break missingId;
      }

      id = R.id.layout_price;
      LinearLayout layoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrice == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_local_time;
      TextView tvLocalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalTime == null) {
        break missingId;
      }

      id = R.id.tv_pay_done;
      TextView tvPayDone = ViewBindings.findChildViewById(rootView, id);
      if (tvPayDone == null) {
        break missingId;
      }

      id = R.id.tv_signal_level;
      TextView tvSignalLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvSignalLevel == null) {
        break missingId;
      }

      id = R.id.tv_ticket_price;
      TextView tvTicketPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTicketPrice == null) {
        break missingId;
      }

      id = R.id.tv_ticket_tip;
      TextView tvTicketTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTicketTip == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root is cast again for the private
      // field.
      return new ActivityPayBinding((ConstraintLayout) rootView, container, ivBehind, ivBottom,
          ivFront, layoutPay, layoutPrice, tvBalance, tvLocalTime, tvPayDone, tvSignalLevel,
          tvTicketPrice, tvTicketTip, tvVersionName);
    }
    // Names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, not a null return, so callers need no null check but a layout
    // lacking an id fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
