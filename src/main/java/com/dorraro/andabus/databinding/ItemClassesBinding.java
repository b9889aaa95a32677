/*
 * Binds the views of one route row so adapter code can reach them as typed fields instead of
 * repeated lookups. Both inflate overloads create the row from item_classes and hand its root to
 * bind. bind looks up each of the eight child views by id in a fixed order. It builds the binding
 * only when every view is found. Otherwise it throws a NullPointerException naming the first id it
 * could not find. The returned object only holds references and never changes them afterwards.
 */
package com.dorraro.andabus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorraro.andabus.R;

/**
 * Holds direct references to the views of item_classes, one route row with its stops and the nested
 * grid of departure times.
 */
public final class ItemClassesBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the inflated root to it; a layout whose root is
   * another view type fails with ClassCastException in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChangeRoute;

  @NonNull
  public final LinearLayout layoutSite;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvRouteName;

  @NonNull
  public final TextView tvRouteTime;

  @NonNull
  public final TextView tvStart;

  private ItemClassesBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChangeRoute,
      @NonNull LinearLayout layoutSite, @NonNull RecyclerView recyclerView, @NonNull Space space,
      @NonNull TextView tvEnd, @NonNull TextView tvRouteName, @NonNull TextView tvRouteTime,
      @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.ivChangeRoute = ivChangeRoute;
    this.layoutSite = layoutSite;
    this.recyclerView = recyclerView;
    this.space = space;
    this.tvEnd = tvEnd;
    this.tvRouteName = tvRouteName;
    this.tvRouteTime = tvRouteTime;
    this.tvStart = tvStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClassesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the LayoutInflater cannot build layout params for the root, so
    // the root's layout_* attributes are not applied until some parent gives it params.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent the addView
   * call throws.
   */
  @NonNull
  public static ItemClassesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, as a RecyclerView item must be; attachToParent adds it by hand.
    View root = inflater.inflate(R.layout.item_classes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound whether or not it was attached, so the result is the same in both cases.
    return bind(root);
  }

  @NonNull
  public static ItemClassesBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // Each missing view breaks out with id set to that view, so the error names the first one not
    // found.
    missingId: {
      // The lookup order decides which id is reported: if both tv_end and tv_start are missing,
      // tv_end is found missing first and named.
      id = R.id.iv_change_route;
      ImageView ivChangeRoute = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeRoute == null) {
        break missingId;
      }

      id = R.id.layout_site;
      LinearLayout layoutSite = ViewBindings.findChildViewById(rootView, id);
      if (layoutSite == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view with this id but of another type fails with
      // ClassCastException at this assignment rather than returning null.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_route_name;
      TextView tvRouteName = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteName == null) {
        break missingId;
      }

      id = R.id.tv_route_time;
      TextView tvRouteTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteTime == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      return new ItemClassesBinding((LinearLayout) rootView, ivChangeRoute, layoutSite,
          recyclerView, space, tvEnd, tvRouteName, tvRouteTime, tvStart);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full name, so the message reads like "Missing required view with
    // ID: com.dorraro.andabus:id/tv_end".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
