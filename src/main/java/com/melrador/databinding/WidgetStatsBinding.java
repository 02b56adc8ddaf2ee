/*
 * Binds the stats widget layout, a LinearLayout holding the blocked and delivered count labels and
 * the open-app button. inflate creates it from the widget_stats layout and delegates to bind,
 * which looks up the three children by id in that order. A missing id stops binding with an
 * exception that names the view, so a returned binding always has all three fields set.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class WidgetStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView widgetBlockedCount;

  @NonNull
  public final TextView widgetDeliveredCount;

  @NonNull
  public final Button widgetOpenApp;

  private WidgetStatsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView widgetBlockedCount, @NonNull TextView widgetDeliveredCount,
      @NonNull Button widgetOpenApp) {
    this.rootView = rootView;
    this.widgetBlockedCount = widgetBlockedCount;
    this.widgetDeliveredCount = widgetDeliveredCount;
    this.widgetOpenApp = widgetOpenApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false returns the layout's root rather than the parent; the parent is
    // attached below only when requested.
    View root = inflater.inflate(R.layout.widget_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetStatsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break reports the first missing view; e.g. when
    // widget_delivered_count is absent, widget_open_app is never looked up.
    missingId: {
      id = R.id.widget_blocked_count;
      TextView widgetBlockedCount = ViewBindings.findChildViewById(rootView, id);
      if (widgetBlockedCount == null) {
        break missingId;
      }

      id = R.id.widget_delivered_count;
      TextView widgetDeliveredCount = ViewBindings.findChildViewById(rootView, id);
      if (widgetDeliveredCount == null) {
        break missingId;
      }

      id = R.id.widget_open_app;
      Button widgetOpenApp = ViewBindings.findChildViewById(rootView, id);
      if (widgetOpenApp == null) {
        break missingId;
      }

      return new WidgetStatsBinding((LinearLayout) rootView, widgetBlockedCount,
          widgetDeliveredCount, widgetOpenApp);
    }
    // getResourceName converts the failing id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
