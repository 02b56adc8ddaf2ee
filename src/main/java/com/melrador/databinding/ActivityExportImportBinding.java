/*
 * Gives typed, non-null access to the export and import layout: a ScrollView root with three
 * buttons and five text views. The inflate overloads inflate that layout and pass its root to
 * bind, and bind can also wrap a tree inflated elsewhere. All eight views are required, and bind
 * throws naming the first ID it cannot find. A layout edit that drops or renames one therefore
 * fails at bind time rather than on later use.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class ActivityExportImportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView appSchedulesCount;

  @NonNull
  public final TextView customRulesCount;

  @NonNull
  public final Button exportAllBtn;

  @NonNull
  public final Button exportSettingsBtn;

  @NonNull
  public final Button importBtn;

  @NonNull
  public final TextView lastBackupInfo;

  @NonNull
  public final TextView notificationLogsCount;

  @NonNull
  public final TextView smartSchedulesCount;

  /**
   * Only bind calls this, so the public fields never hold null and never change after
   * construction.
   */
  private ActivityExportImportBinding(@NonNull ScrollView rootView,
      @NonNull TextView appSchedulesCount, @NonNull TextView customRulesCount,
      @NonNull Button exportAllBtn, @NonNull Button exportSettingsBtn, @NonNull Button importBtn,
      @NonNull TextView lastBackupInfo, @NonNull TextView notificationLogsCount,
      @NonNull TextView smartSchedulesCount) {
    this.rootView = rootView;
    this.appSchedulesCount = appSchedulesCount;
    this.customRulesCount = customRulesCount;
    this.exportAllBtn = exportAllBtn;
    this.exportSettingsBtn = exportSettingsBtn;
    this.importBtn = importBtn;
    this.lastBackupInfo = lastBackupInfo;
    this.notificationLogsCount = notificationLogsCount;
    this.smartSchedulesCount = smartSchedulesCount;
  }

  /**
   * Returns the root with its concrete ScrollView type, narrowing the View declared by ViewBinding
   * so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportImportBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no container layout params and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attach false yields the layout's own root, not the parent,
    // which is the tree bind needs to search.
    View root = inflater.inflate(R.layout.activity_export_import, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportImportBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    // Lookups follow field order. If import_btn is missing, the four views before it have been
    // found, but last_backup_info and the two later counts are never checked, and the error names
    // import_btn.
    missingId: {
      id = R.id.app_schedules_count;
      TextView appSchedulesCount = ViewBindings.findChildViewById(rootView, id);
      if (appSchedulesCount == null) {
        break missingId;
      }

      id = R.id.custom_rules_count;
      TextView customRulesCount = ViewBindings.findChildViewById(rootView, id);
      if (customRulesCount == null) {
        break missingId;
      }

      id = R.id.export_all_btn;
      Button exportAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (exportAllBtn == null) {
        break missingId;
      }

      id = R.id.export_settings_btn;
      Button exportSettingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (exportSettingsBtn == null) {
        break missingId;
      }

      id = R.id.import_btn;
      Button importBtn = ViewBindings.findChildViewById(rootView, id);
      if (importBtn == null) {
        break missingId;
      }

      id = R.id.last_backup_info;
      TextView lastBackupInfo = ViewBindings.findChildViewById(rootView, id);
      if (lastBackupInfo == null) {
        break missingId;
      }

      id = R.id.notification_logs_count;
      TextView notificationLogsCount = ViewBindings.findChildViewById(rootView, id);
      if (notificationLogsCount == null) {
        break missingId;
      }

      id = R.id.smart_schedules_count;
      TextView smartSchedulesCount = ViewBindings.findChildViewById(rootView, id);
      if (smartSchedulesCount == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException here.
      return new ActivityExportImportBinding((ScrollView) rootView, appSchedulesCount,
          customRulesCount, exportAllBtn, exportSettingsBtn, importBtn, lastBackupInfo,
          notificationLogsCount, smartSchedulesCount);
    }
    // Translates the int ID left at the break back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so the failure also propagates out of both inflate
    // overloads without any declared exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
