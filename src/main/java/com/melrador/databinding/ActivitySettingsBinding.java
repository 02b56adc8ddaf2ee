/*
 * Gives typed access to seven views of the activity_settings layout under a ScrollView root: a
 * switch, a text view, a button, three radio buttons and a radio group. The two inflate overloads
 * inflate that layout and pass it to bind, and bind can also wrap a view that was inflated
 * elsewhere. Every lookup must succeed before the private constructor runs, so each public field
 * of a returned binding is non-null.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Switch globalScheduleSwitch;

  @NonNull
  public final TextView globalScheduleTime;

  @NonNull
  public final Button setGlobalScheduleButton;

  @NonNull
  public final RadioButton themeDark;

  @NonNull
  public final RadioButton themeLight;

  @NonNull
  public final RadioGroup themeRadioGroup;

  @NonNull
  public final RadioButton themeSystem;

  private ActivitySettingsBinding(@NonNull ScrollView rootView,
      @NonNull Switch globalScheduleSwitch, @NonNull TextView globalScheduleTime,
      @NonNull Button setGlobalScheduleButton, @NonNull RadioButton themeDark,
      @NonNull RadioButton themeLight, @NonNull RadioGroup themeRadioGroup,
      @NonNull RadioButton themeSystem) {
    this.rootView = rootView;
    this.globalScheduleSwitch = globalScheduleSwitch;
    this.globalScheduleTime = globalScheduleTime;
    this.setGlobalScheduleButton = setGlobalScheduleButton;
    this.themeDark = themeDark;
    this.themeLight = themeLight;
    this.themeRadioGroup = themeRadioGroup;
    this.themeSystem = themeSystem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with a null parent and no attaching; the root then has no
   * layout params from a container.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps inflation and attaching as separate
    // steps. parent may be null only when attachToParent is false, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookups follow the field order, and the radio buttons and the radio group are each looked
      // up by their own id. A missing theme_radio_group is therefore reported only after
      // theme_dark and theme_light were found.
      id = R.id.global_schedule_switch;
      Switch globalScheduleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (globalScheduleSwitch == null) {
        break missingId;
      }

      id = R.id.global_schedule_time;
      TextView globalScheduleTime = ViewBindings.findChildViewById(rootView, id);
      if (globalScheduleTime == null) {
        break missingId;
      }

      id = R.id.set_global_schedule_button;
      Button setGlobalScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (setGlobalScheduleButton == null) {
        break missingId;
      }

      id = R.id.theme_dark;
      RadioButton themeDark = ViewBindings.findChildViewById(rootView, id);
      if (themeDark == null) {
        break missingId;
      }

      id = R.id.theme_light;
      RadioButton themeLight = ViewBindings.findChildViewById(rootView, id);
      if (themeLight == null) {
        break missingId;
      }

      id = R.id.theme_radio_group;
      RadioGroup themeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (themeRadioGroup == null) {
        break missingId;
      }

      id = R.id.theme_system;
      RadioButton themeSystem = ViewBindings.findChildViewById(rootView, id);
      if (themeSystem == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((ScrollView) rootView, globalScheduleSwitch,
          globalScheduleTime, setGlobalScheduleButton, themeDark, themeLight, themeRadioGroup,
          themeSystem);
    }
    // Reached only through a break, with id still holding the id that failed, e.g.
    // R.id.theme_system when every earlier lookup succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
