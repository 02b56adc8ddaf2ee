/*
 * Binds the rule condition row layout, a LinearLayout holding the condition type and operator
 * spinners, the value text field and the remove button. inflate creates the row from the
 * item_rule_condition layout and passes it to bind. bind checks the operator, type, value and
 * remove views in that order and throws on the first one missing, so a returned binding never has
 * a null field. The constructor only stores the references.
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

public final class ItemRuleConditionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner conditionOperator;

  @NonNull
  public final Spinner conditionType;

  @NonNull
  public final EditText conditionValue;

  @NonNull
  public final Button removeCondition;

  private ItemRuleConditionBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner conditionOperator, @NonNull Spinner conditionType,
      @NonNull EditText conditionValue, @NonNull Button removeCondition) {
    this.rootView = rootView;
    this.conditionOperator = conditionOperator;
    this.conditionType = conditionType;
    this.conditionValue = conditionValue;
    this.removeCondition = removeCondition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRuleConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRuleConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the row itself, which bind needs; the optional attach
    // step comes after.
    View root = inflater.inflate(R.layout.item_rule_condition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRuleConditionBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the exception after the block reports the first view
    // that was not found, e.g. condition_type when only the operator spinner exists.
    missingId: {
      id = R.id.condition_operator;
      Spinner conditionOperator = ViewBindings.findChildViewById(rootView, id);
      if (conditionOperator == null) {
        break missingId;
      }

      id = R.id.condition_type;
      Spinner conditionType = ViewBindings.findChildViewById(rootView, id);
      if (conditionType == null) {
        break missingId;
      }

      id = R.id.condition_value;
      EditText conditionValue = ViewBindings.findChildViewById(rootView, id);
      if (conditionValue == null) {
        break missingId;
      }

      id = R.id.remove_condition;
      Button removeCondition = ViewBindings.findChildViewById(rootView, id);
      if (removeCondition == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new ItemRuleConditionBinding((LinearLayout) rootView, conditionOperator, conditionType,
          conditionValue, removeCondition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
