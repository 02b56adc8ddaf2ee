/*
 * Gives typed access to six views of the item_app_list layout, whose root must be a CardView. Both
 * inflate overloads inflate that layout and pass it to bind, which finds the six ids in a fixed
 * order and either returns a binding holding all of them or throws naming the first that is
 * absent.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class ItemAppListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final Switch notificationSwitch;

  @NonNull
  public final TextView packageName;

  @NonNull
  public final Button scheduleButton;

  @NonNull
  public final TextView scheduledTime;

  private ItemAppListBinding(@NonNull CardView rootView, @NonNull ImageView appIcon,
      @NonNull TextView appName, @NonNull Switch notificationSwitch,
      @NonNull TextView packageName, @NonNull Button scheduleButton,
      @NonNull TextView scheduledTime) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.notificationSwitch = notificationSwitch;
    this.packageName = packageName;
    this.scheduleButton = scheduleButton;
    this.scheduledTime = scheduledTime;
  }

  /**
   * Returns the root as a CardView, narrower than the View that ViewBinding declares.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, so the call returns the card itself. It is attached by
    // addView below only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_app_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppListBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // The six checks run in field order, so if both package_name and scheduled_time were absent,
      // the message would name package_name and scheduled_time would not be searched for.
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.notification_switch;
      Switch notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.package_name;
      TextView packageName = ViewBindings.findChildViewById(rootView, id);
      if (packageName == null) {
        break missingId;
      }

      id = R.id.schedule_button;
      Button scheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (scheduleButton == null) {
        break missingId;
      }

      id = R.id.scheduled_time;
      TextView scheduledTime = ViewBindings.findChildViewById(rootView, id);
      if (scheduledTime == null) {
        break missingId;
      }

      // The CardView cast comes after every lookup, so a root of another type passes the lookups
      // and fails here with ClassCastException.
      return new ItemAppListBinding((CardView) rootView, appIcon, appName, notificationSwitch,
          packageName, scheduleButton, scheduledTime);
    }
    // A missing app_icon, the first check, would give a message ending in id/app_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
