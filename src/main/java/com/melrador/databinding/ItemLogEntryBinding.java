/*
 * Wraps the log entry card layout so callers reach its six text views through typed fields instead
 * of repeated lookups. Both inflate overloads build the card and hand it to bind, and bind can
 * also be called on a card inflated elsewhere. bind looks up every required child in a fixed order
 * and throws on the first one absent, so a returned binding always has all fields non-null. The
 * private constructor only stores the references it is given.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class ItemLogEntryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView actionBadge;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView notificationText;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final TextView reason;

  @NonNull
  public final TextView timestamp;

  private ItemLogEntryBinding(@NonNull CardView rootView, @NonNull TextView actionBadge,
      @NonNull TextView appName, @NonNull TextView notificationText,
      @NonNull TextView notificationTitle, @NonNull TextView reason, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.actionBadge = actionBadge;
    this.appName = appName;
    this.notificationText = notificationText;
    this.notificationTitle = notificationTitle;
    this.reason = reason;
    this.timestamp = timestamp;
  }

  /**
   * Returns the CardView that was passed to bind, typed narrower than View so callers can use card
   * methods without a cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind needs; the parent, when given, still supplies layout params for that
    // root.
    View root = inflater.inflate(R.layout.item_log_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogEntryBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last resource id tried, so when a lookup returns null and control breaks
    // out, the message below names exactly that view; e.g. if action_badge is found but app_name
    // is not, the exception names app_name and the later ids are never checked.
    missingId: {
      id = R.id.action_badge;
      TextView actionBadge = ViewBindings.findChildViewById(rootView, id);
      if (actionBadge == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.notification_text;
      TextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.reason;
      TextView reason = ViewBindings.findChildViewById(rootView, id);
      if (reason == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CardView; any other root type throws
      // ClassCastException here.
      return new ItemLogEntryBinding((CardView) rootView, actionBadge, appName, notificationText,
          notificationTitle, reason, timestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
