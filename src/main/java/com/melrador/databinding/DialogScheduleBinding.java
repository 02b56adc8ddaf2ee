/*
 * Gives typed access to nine views of the dialog_schedule layout under a ScrollView root: four
 * buttons, two text inputs, two linear layouts and a Spinner. Both inflate overloads end in bind,
 * which can also be applied to a view inflated elsewhere. bind searches for the nine ids in a
 * fixed order and returns a binding only once all are found, so no field of an instance is ever
 * null. The first id that cannot be found is turned into the exception message.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class DialogScheduleBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button addBlackoutBtn;

  @NonNull
  public final Button addTimeBtn;

  @NonNull
  public final EditText blackoutEndInput;

  @NonNull
  public final EditText blackoutStartInput;

  @NonNull
  public final LinearLayout blackoutWindowsList;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Spinner recurringPullSelect;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final LinearLayout specificTimesList;

  /**
   * Private; bind is the only caller and passes views it has already found.
   */
  private DialogScheduleBinding(@NonNull ScrollView rootView, @NonNull Button addBlackoutBtn,
      @NonNull Button addTimeBtn, @NonNull EditText blackoutEndInput,
      @NonNull EditText blackoutStartInput, @NonNull LinearLayout blackoutWindowsList,
      @NonNull Button cancelButton, @NonNull Spinner recurringPullSelect,
      @NonNull Button saveButton, @NonNull LinearLayout specificTimesList) {
    this.rootView = rootView;
    this.addBlackoutBtn = addBlackoutBtn;
    this.addTimeBtn = addTimeBtn;
    this.blackoutEndInput = blackoutEndInput;
    this.blackoutStartInput = blackoutStartInput;
    this.blackoutWindowsList = blackoutWindowsList;
    this.cancelButton = cancelButton;
    this.recurringPullSelect = recurringPullSelect;
    this.saveButton = saveButton;
    this.specificTimesList = specificTimesList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the returned root is detached until the caller
   * adds it somewhere.
   */
  @NonNull
  public static DialogScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind expects. The manual addView then attaches it when asked, and needs parent
    // to be non-null.
    View root = inflater.inflate(R.layout.dialog_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScheduleBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Each failed lookup leaves the block with id still set. With blackout_end_input and
      // blackout_start_input both absent, the end input is checked first and is the one reported.
      id = R.id.add_blackout_btn;
      Button addBlackoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBlackoutBtn == null) {
        break missingId;
      }

      id = R.id.add_time_btn;
      Button addTimeBtn = ViewBindings.findChildViewById(rootView, id);
      if (addTimeBtn == null) {
        break missingId;
      }

      id = R.id.blackout_end_input;
      EditText blackoutEndInput = ViewBindings.findChildViewById(rootView, id);
      if (blackoutEndInput == null) {
        break missingId;
      }

      id = R.id.blackout_start_input;
      EditText blackoutStartInput = ViewBindings.findChildViewById(rootView, id);
      if (blackoutStartInput == null) {
        break missingId;
      }

      id = R.id.blackout_windows_list;
      LinearLayout blackoutWindowsList = ViewBindings.findChildViewById(rootView, id);
      if (blackoutWindowsList == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.recurring_pull_select;
      Spinner recurringPullSelect = ViewBindings.findChildViewById(rootView, id);
      if (recurringPullSelect == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.specific_times_list;
      LinearLayout specificTimesList = ViewBindings.findChildViewById(rootView, id);
      if (specificTimesList == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the ScrollView cast is the last check,
      // throwing ClassCastException for a root of any other type.
      return new DialogScheduleBinding((ScrollView) rootView, addBlackoutBtn, addTimeBtn,
          blackoutEndInput, blackoutStartInput, blackoutWindowsList, cancelButton,
          recurringPullSelect, saveButton, specificTimesList);
    }
    // Only reached by a break; getResourceName turns the raw id into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
