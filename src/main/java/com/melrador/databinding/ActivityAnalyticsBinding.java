/*
 * Gives typed, non-null access to the analytics layout: a ScrollView root holding a pie chart, a
 * line chart, a bar chart and four text views. Both inflate overloads inflate the layout and hand
 * its root to bind, which can also be called on a tree inflated elsewhere. bind looks up every
 * required view by ID and builds an instance only when all seven are present. Otherwise it throws
 * with the name of the first missing ID.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.melrador.R;

public final class ActivityAnalyticsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final PieChart appDistributionChart;

  @NonNull
  public final LineChart hourlyChart;

  @NonNull
  public final TextView insightsText;

  @NonNull
  public final TextView todayBlockedCount;

  @NonNull
  public final TextView todayDeliveredCount;

  @NonNull
  public final TextView todayTotalCount;

  @NonNull
  public final BarChart weeklyTrendChart;

  /**
   * Private, so every instance comes from bind, after each view has been found under the same
   * rootView.
   */
  private ActivityAnalyticsBinding(@NonNull ScrollView rootView,
      @NonNull PieChart appDistributionChart, @NonNull LineChart hourlyChart,
      @NonNull TextView insightsText, @NonNull TextView todayBlockedCount,
      @NonNull TextView todayDeliveredCount, @NonNull TextView todayTotalCount,
      @NonNull BarChart weeklyTrendChart) {
    this.rootView = rootView;
    this.appDistributionChart = appDistributionChart;
    this.hourlyChart = hourlyChart;
    this.insightsText = insightsText;
    this.todayBlockedCount = todayBlockedCount;
    this.todayDeliveredCount = todayDeliveredCount;
    this.todayTotalCount = todayTotalCount;
    this.weeklyTrendChart = weeklyTrendChart;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params for it
    // while returning the layout's own root, the tree bind must search; attaching, if requested,
    // happens through the explicit addView below.
    View root = inflater.inflate(R.layout.activity_analytics, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnalyticsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    // Checks run in field order and stop at the first gap: if hourly_chart and insights_text are
    // both absent, id still holds hourly_chart at the break and insights_text is never looked up.
    missingId: {
      id = R.id.app_distribution_chart;
      PieChart appDistributionChart = ViewBindings.findChildViewById(rootView, id);
      if (appDistributionChart == null) {
        break missingId;
      }

      id = R.id.hourly_chart;
      LineChart hourlyChart = ViewBindings.findChildViewById(rootView, id);
      if (hourlyChart == null) {
        break missingId;
      }

      id = R.id.insights_text;
      TextView insightsText = ViewBindings.findChildViewById(rootView, id);
      if (insightsText == null) {
        break missingId;
      }

      id = R.id.today_blocked_count;
      TextView todayBlockedCount = ViewBindings.findChildViewById(rootView, id);
      if (todayBlockedCount == null) {
        break missingId;
      }

      id = R.id.today_delivered_count;
      TextView todayDeliveredCount = ViewBindings.findChildViewById(rootView, id);
      if (todayDeliveredCount == null) {
        break missingId;
      }

      id = R.id.today_total_count;
      TextView todayTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (todayTotalCount == null) {
        break missingId;
      }

      id = R.id.weekly_trend_chart;
      BarChart weeklyTrendChart = ViewBindings.findChildViewById(rootView, id);
      if (weeklyTrendChart == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // layout root is not a ScrollView.
      return new ActivityAnalyticsBinding((ScrollView) rootView, appDistributionChart, hourlyChart,
          insightsText, todayBlockedCount, todayDeliveredCount, todayTotalCount,
          weeklyTrendChart);
    }
    // getResourceName turns the numeric ID into a package:type/entry name, so the message names
    // the view instead of printing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
