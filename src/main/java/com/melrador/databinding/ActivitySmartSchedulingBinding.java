/*
 * Gives typed access to eleven views of the activity_smart_scheduling layout under a ScrollView
 * root: one Spinner, four switches and six buttons. Both inflate overloads inflate that layout and
 * hand it to bind, which checks the eleven ids one by one in a fixed order. If all are found it
 * wraps them in a new binding whose fields never change. If any is missing it throws at once, and
 * later ids are never looked up.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class ActivitySmartSchedulingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner focusDuration;

  @NonNull
  public final Switch focusTimeSwitch;

  @NonNull
  public final Button saveSmartSchedules;

  @NonNull
  public final Button sleepEndTime;

  @NonNull
  public final Switch sleepModeSwitch;

  @NonNull
  public final Button sleepStartTime;

  @NonNull
  public final Button startFocusSession;

  @NonNull
  public final Switch weekendModeSwitch;

  @NonNull
  public final Button workEndTime;

  @NonNull
  public final Switch workHoursSwitch;

  @NonNull
  public final Button workStartTime;

  /**
   * Takes the root and all eleven views in field order. It is private, so a caller cannot build a
   * binding that skips the null checks in bind.
   */
  private ActivitySmartSchedulingBinding(@NonNull ScrollView rootView,
      @NonNull Spinner focusDuration, @NonNull Switch focusTimeSwitch,
      @NonNull Button saveSmartSchedules, @NonNull Button sleepEndTime,
      @NonNull Switch sleepModeSwitch, @NonNull Button sleepStartTime,
      @NonNull Button startFocusSession, @NonNull Switch weekendModeSwitch,
      @NonNull Button workEndTime, @NonNull Switch workHoursSwitch,
      @NonNull Button workStartTime) {
    this.rootView = rootView;
    this.focusDuration = focusDuration;
    this.focusTimeSwitch = focusTimeSwitch;
    this.saveSmartSchedules = saveSmartSchedules;
    this.sleepEndTime = sleepEndTime;
    this.sleepModeSwitch = sleepModeSwitch;
    this.sleepStartTime = sleepStartTime;
    this.startFocusSession = startFocusSession;
    this.weekendModeSwitch = weekendModeSwitch;
    this.workEndTime = workEndTime;
    this.workHoursSwitch = workHoursSwitch;
    this.workStartTime = workStartTime;
  }

  /**
   * Returns the stored root as a ScrollView, narrowing the View type declared by ViewBinding, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, which never touches a parent.
   */
  @NonNull
  public static ActivitySmartSchedulingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmartSchedulingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. The root is added to it below
    // only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_smart_scheduling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmartSchedulingBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // The order here decides the error: if sleep_end_time and work_start_time were both missing,
      // the block is left at sleep_end_time, the fourth check, and work_start_time is never
      // searched for.
      id = R.id.focus_duration;
      Spinner focusDuration = ViewBindings.findChildViewById(rootView, id);
      if (focusDuration == null) {
        break missingId;
      }

      id = R.id.focus_time_switch;
      Switch focusTimeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (focusTimeSwitch == null) {
        break missingId;
      }

      id = R.id.save_smart_schedules;
      Button saveSmartSchedules = ViewBindings.findChildViewById(rootView, id);
      if (saveSmartSchedules == null) {
        break missingId;
      }

      id = R.id.sleep_end_time;
      Button sleepEndTime = ViewBindings.findChildViewById(rootView, id);
      if (sleepEndTime == null) {
        break missingId;
      }

      id = R.id.sleep_mode_switch;
      Switch sleepModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sleepModeSwitch == null) {
        break missingId;
      }

      id = R.id.sleep_start_time;
      Button sleepStartTime = ViewBindings.findChildViewById(rootView, id);
      if (sleepStartTime == null) {
        break missingId;
      }

      id = R.id.start_focus_session;
      Button startFocusSession = ViewBindings.findChildViewById(rootView, id);
      if (startFocusSession == null) {
        break missingId;
      }

      id = R.id.weekend_mode_switch;
      Switch weekendModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (weekendModeSwitch == null) {
        break missingId;
      }

      id = R.id.work_end_time;
      Button workEndTime = ViewBindings.findChildViewById(rootView, id);
      if (workEndTime == null) {
        break missingId;
      }

      id = R.id.work_hours_switch;
      Switch workHoursSwitch = ViewBindings.findChildViewById(rootView, id);
      if (workHoursSwitch == null) {
        break missingId;
      }

      id = R.id.work_start_time;
      Button workStartTime = ViewBindings.findChildViewById(rootView, id);
      if (workStartTime == null) {
        break missingId;
      }

      // The root is cast only at this point, after all eleven lookups passed; a root that is not a
      // ScrollView throws ClassCastException here.
      return new ActivitySmartSchedulingBinding((ScrollView) rootView, focusDuration,
          focusTimeSwitch, saveSmartSchedules, sleepEndTime, sleepModeSwitch, sleepStartTime,
          startFocusSession, weekendModeSwitch, workEndTime, workHoursSwitch, workStartTime);
    }
    // id still holds the failed lookup, and its resource name, in package:type/entry form, is
    // appended to the message of a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
