/*
 * Gives typed, non-null access to the log viewer layout: a LinearLayout root with two spinners, a
 * RecyclerView and four text views. inflate builds the layout and delegates to bind, and bind can
 * also attach to an existing tree. bind fetches each view by ID in a fixed order. It returns an
 * instance only when all seven exist and otherwise throws with the first missing ID.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class ActivityLogViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner actionFilter;

  @NonNull
  public final Spinner appFilter;

  @NonNull
  public final TextView blockedTodayCount;

  @NonNull
  public final TextView deliveredTodayCount;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final RecyclerView logRecyclerView;

  @NonNull
  public final TextView totalBlockedCount;

  /**
   * Private; callers reach it only via bind, which supplies views found under one layout root.
   */
  private ActivityLogViewerBinding(@NonNull LinearLayout rootView, @NonNull Spinner actionFilter,
      @NonNull Spinner appFilter, @NonNull TextView blockedTodayCount,
      @NonNull TextView deliveredTodayCount, @NonNull TextView emptyState,
      @NonNull RecyclerView logRecyclerView, @NonNull TextView totalBlockedCount) {
    this.rootView = rootView;
    this.actionFilter = actionFilter;
    this.appFilter = appFilter;
    this.blockedTodayCount = blockedTodayCount;
    this.deliveredTodayCount = deliveredTodayCount;
    this.emptyState = emptyState;
    this.logRecyclerView = logRecyclerView;
    this.totalBlockedCount = totalBlockedCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for that container even though attach
    // is false, so the returned view is still the layout's own root.
    View root = inflater.inflate(R.layout.activity_log_viewer, parent, false);
    // Requires a non-null parent when true; addView on null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogViewerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    // Only the first absent ID is reported. With empty_state and log_recycler_view both missing,
    // the error names empty_state because the block is left before the RecyclerView lookup.
    missingId: {
      id = R.id.action_filter;
      Spinner actionFilter = ViewBindings.findChildViewById(rootView, id);
      if (actionFilter == null) {
        break missingId;
      }

      id = R.id.app_filter;
      Spinner appFilter = ViewBindings.findChildViewById(rootView, id);
      if (appFilter == null) {
        break missingId;
      }

      id = R.id.blocked_today_count;
      TextView blockedTodayCount = ViewBindings.findChildViewById(rootView, id);
      if (blockedTodayCount == null) {
        break missingId;
      }

      id = R.id.delivered_today_count;
      TextView deliveredTodayCount = ViewBindings.findChildViewById(rootView, id);
      if (deliveredTodayCount == null) {
        break missingId;
      }

      id = R.id.empty_state;
      TextView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.log_recycler_view;
      // Assigning to a RecyclerView variable casts the generic result, so a view with this ID but
      // another type throws ClassCastException rather than breaking out.
      RecyclerView logRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (logRecyclerView == null) {
        break missingId;
      }

      id = R.id.total_blocked_count;
      TextView totalBlockedCount = ViewBindings.findChildViewById(rootView, id);
      if (totalBlockedCount == null) {
        break missingId;
      }

      // The LinearLayout cast fails with ClassCastException if the layout root is another type.
      return new ActivityLogViewerBinding((LinearLayout) rootView, actionFilter, appFilter,
          blockedTodayCount, deliveredTodayCount, emptyState, logRecyclerView, totalBlockedCount);
    }
    // The resource name includes package and type, so the message pinpoints which layout ID to
    // restore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
