/*
 * Binds the rule action row layout, a LinearLayout holding the delay and value text fields, the
 * action type spinner and the remove button. inflate creates the row from the item_rule_action
 * layout and delegates to bind, which looks the four children up by id in that order. The first
 * missing id ends binding with an exception, so every field of a returned binding is non-null.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class ItemRuleActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText actionDelay;

  @NonNull
  public final Spinner actionType;

  @NonNull
  public final EditText actionValue;

  @NonNull
  public final Button removeAction;

  private ItemRuleActionBinding(@NonNull LinearLayout rootView, @NonNull EditText actionDelay,
      @NonNull Spinner actionType, @NonNull EditText actionValue, @NonNull Button removeAction) {
    this.rootView = rootView;
    this.actionDelay = actionDelay;
    this.actionType = actionType;
    this.actionValue = actionValue;
    this.removeAction = removeAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRuleActionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, so a caller adding
    // the row to a container later has to supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRuleActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching happens separately below, so bind
    // still receives the row itself.
    View root = inflater.inflate(R.layout.item_rule_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRuleActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_delay;
      EditText actionDelay = ViewBindings.findChildViewById(rootView, id);
      if (actionDelay == null) {
        break missingId;
      }

      id = R.id.action_type;
      Spinner actionType = ViewBindings.findChildViewById(rootView, id);
      if (actionType == null) {
        break missingId;
      }

      id = R.id.action_value;
      EditText actionValue = ViewBindings.findChildViewById(rootView, id);
      if (actionValue == null) {
        break missingId;
      }

      id = R.id.remove_action;
      Button removeAction = ViewBindings.findChildViewById(rootView, id);
      if (removeAction == null) {
        break missingId;
      }

      return new ItemRuleActionBinding((LinearLayout) rootView, actionDelay, actionType,
          actionValue, removeAction);
    }
    // getResourceName turns the failing numeric id into its full resource name so the exception
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
