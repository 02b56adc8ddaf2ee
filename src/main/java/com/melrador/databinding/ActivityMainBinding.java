/*
 * Gives typed, non-null access to the main screen layout: a ConstraintLayout root with twenty-four
 * bound views. They include seven floating action buttons, a bulk actions bar and four bulk
 * buttons, a permission card, a RecyclerView, a progress bar, search fields and several count
 * labels. Both inflate overloads inflate the layout and hand its root to bind, which can also wrap
 * a tree inflated elsewhere. bind checks each ID in field order and builds an instance only when
 * every view is found. Otherwise the first missing ID ends the search and is reported in a
 * NullPointerException.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melrador.R;

/**
 * Each field is final and set once through bind, so a binding keeps the same view references, and
 * keeps those views reachable, for as long as it is held.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGrantPermission;

  @NonNull
  public final Button btnOpenSettings;

  @NonNull
  public final LinearLayout bulkActionsBar;

  @NonNull
  public final Button bulkCancelBtn;

  @NonNull
  public final Button bulkDisableBtn;

  @NonNull
  public final Button bulkEnableBtn;

  @NonNull
  public final Button bulkScheduleBtn;

  @NonNull
  public final TextView disabledAppsCount;

  @NonNull
  public final FloatingActionButton fabAnalytics;

  @NonNull
  public final FloatingActionButton fabBulkMode;

  @NonNull
  public final FloatingActionButton fabExportImport;

  @NonNull
  public final FloatingActionButton fabLogs;

  @NonNull
  public final FloatingActionButton fabRuleBuilder;

  @NonNull
  public final FloatingActionButton fabSettings;

  @NonNull
  public final FloatingActionButton fabSmartScheduling;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final CardView permissionCard;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView scheduledAppsCount;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final TextInputLayout searchLayout;

  @NonNull
  public final TextView selectedCount;

  @NonNull
  public final TextView totalAppsCount;

  /**
   * Takes all twenty-four views positionally, so the argument order in bind must match this list
   * exactly. Many neighbours share a type, such as bulkCancelBtn and bulkDisableBtn, and a swap
   * between them would still compile.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGrantPermission,
      @NonNull Button btnOpenSettings, @NonNull LinearLayout bulkActionsBar,
      @NonNull Button bulkCancelBtn, @NonNull Button bulkDisableBtn, @NonNull Button bulkEnableBtn,
      @NonNull Button bulkScheduleBtn, @NonNull TextView disabledAppsCount,
      @NonNull FloatingActionButton fabAnalytics, @NonNull FloatingActionButton fabBulkMode,
      @NonNull FloatingActionButton fabExportImport, @NonNull FloatingActionButton fabLogs,
      @NonNull FloatingActionButton fabRuleBuilder, @NonNull FloatingActionButton fabSettings,
      @NonNull FloatingActionButton fabSmartScheduling, @NonNull LinearLayout mainContent,
      @NonNull CardView permissionCard, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull TextView scheduledAppsCount,
      @NonNull TextInputEditText searchInput, @NonNull TextInputLayout searchLayout,
      @NonNull TextView selectedCount, @NonNull TextView totalAppsCount) {
    this.rootView = rootView;
    this.btnGrantPermission = btnGrantPermission;
    this.btnOpenSettings = btnOpenSettings;
    this.bulkActionsBar = bulkActionsBar;
    this.bulkCancelBtn = bulkCancelBtn;
    this.bulkDisableBtn = bulkDisableBtn;
    this.bulkEnableBtn = bulkEnableBtn;
    this.bulkScheduleBtn = bulkScheduleBtn;
    this.disabledAppsCount = disabledAppsCount;
    this.fabAnalytics = fabAnalytics;
    this.fabBulkMode = fabBulkMode;
    this.fabExportImport = fabExportImport;
    this.fabLogs = fabLogs;
    this.fabRuleBuilder = fabRuleBuilder;
    this.fabSettings = fabSettings;
    this.fabSmartScheduling = fabSmartScheduling;
    this.mainContent = mainContent;
    this.permissionCard = permissionCard;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.scheduledAppsCount = scheduledAppsCount;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.selectedCount = selectedCount;
    this.totalAppsCount = totalAppsCount;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout for callers that need
   * layout-specific methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params; the caller must attach the root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the layout's own root, the tree bind searches;
    // the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException;
    // the root is added after parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    // The search stops at the first missing view. If btn_open_settings and fab_logs are both
    // absent, id holds btn_open_settings at the break, none of the later twenty-two IDs are looked
    // up, and the error names btn_open_settings.
    missingId: {
      id = R.id.btn_grant_permission;
      Button btnGrantPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnGrantPermission == null) {
        break missingId;
      }

      id = R.id.btn_open_settings;
      Button btnOpenSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSettings == null) {
        break missingId;
      }

      id = R.id.bulk_actions_bar;
      // The generic lookup is cast to the variable's type, so a view with this ID that is not a
      // LinearLayout throws ClassCastException here instead of breaking out.
      LinearLayout bulkActionsBar = ViewBindings.findChildViewById(rootView, id);
      if (bulkActionsBar == null) {
        break missingId;
      }

      id = R.id.bulk_cancel_btn;
      Button bulkCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (bulkCancelBtn == null) {
        break missingId;
      }

      id = R.id.bulk_disable_btn;
      Button bulkDisableBtn = ViewBindings.findChildViewById(rootView, id);
      if (bulkDisableBtn == null) {
        break missingId;
      }

      id = R.id.bulk_enable_btn;
      Button bulkEnableBtn = ViewBindings.findChildViewById(rootView, id);
      if (bulkEnableBtn == null) {
        break missingId;
      }

      id = R.id.bulk_schedule_btn;
      Button bulkScheduleBtn = ViewBindings.findChildViewById(rootView, id);
      if (bulkScheduleBtn == null) {
        break missingId;
      }

      id = R.id.disabled_apps_count;
      TextView disabledAppsCount = ViewBindings.findChildViewById(rootView, id);
      if (disabledAppsCount == null) {
        break missingId;
      }

      id = R.id.fab_analytics;
      // Seven FloatingActionButton lookups follow in a row. Each is required, so removing any one
      // of them from the layout makes bind fail.
      FloatingActionButton fabAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (fabAnalytics == null) {
        break missingId;
      }

      id = R.id.fab_bulk_mode;
      FloatingActionButton fabBulkMode = ViewBindings.findChildViewById(rootView, id);
      if (fabBulkMode == null) {
        break missingId;
      }

      id = R.id.fab_export_import;
      FloatingActionButton fabExportImport = ViewBindings.findChildViewById(rootView, id);
      if (fabExportImport == null) {
        break missingId;
      }

      id = R.id.fab_logs;
      FloatingActionButton fabLogs = ViewBindings.findChildViewById(rootView, id);
      if (fabLogs == null) {
        break missingId;
      }

      id = R.id.fab_rule_builder;
      FloatingActionButton fabRuleBuilder = ViewBindings.findChildViewById(rootView, id);
      if (fabRuleBuilder == null) {
        break missingId;
      }

      id = R.id.fab_settings;
      FloatingActionButton fabSettings = ViewBindings.findChildViewById(rootView, id);
      if (fabSettings == null) {
        break missingId;
      }

      id = R.id.fab_smart_scheduling;
      FloatingActionButton fabSmartScheduling = ViewBindings.findChildViewById(rootView, id);
      if (fabSmartScheduling == null) {
        break missingId;
      }

      // From here the lookups cover containers and content views, and each still starts from
      // rootView rather than from a view found earlier.
      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.permission_card;
      CardView permissionCard = ViewBindings.findChildViewById(rootView, id);
      if (permissionCard == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scheduled_apps_count;
      TextView scheduledAppsCount = ViewBindings.findChildViewById(rootView, id);
      if (scheduledAppsCount == null) {
        break missingId;
      }

      id = R.id.search_input;
      // searchInput and searchLayout are separate IDs checked independently; finding the layout
      // does not imply that the input is present.
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_layout;
      TextInputLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.selected_count;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) {
        break missingId;
      }

      // Last check; reaching the return below means all twenty-four views were found.
      id = R.id.total_apps_count;
      TextView totalAppsCount = ViewBindings.findChildViewById(rootView, id);
      if (totalAppsCount == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root throws
      // ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnGrantPermission,
          btnOpenSettings, bulkActionsBar, bulkCancelBtn, bulkDisableBtn, bulkEnableBtn,
          bulkScheduleBtn, disabledAppsCount, fabAnalytics, fabBulkMode, fabExportImport, fabLogs,
          fabRuleBuilder, fabSettings, fabSmartScheduling, mainContent, permissionCard, progressBar,
          recyclerView, scheduledAppsCount, searchInput, searchLayout, selectedCount, totalAppsCount);
    }
    // Converts the int ID held at the break into its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so the failure also surfaces from inflate, with the view's resource name in the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
