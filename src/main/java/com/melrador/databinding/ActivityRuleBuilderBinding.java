/*
 * Gives typed access to the ten named views of the activity_rule_builder layout, whose root must
 * be a ScrollView. Both inflate overloads inflate that layout and pass the result to bind, and
 * bind can also be called on a view inflated elsewhere. bind resolves every id before the private
 * constructor runs, so an instance exists only when all ten views were found; otherwise it throws
 * and no binding is returned. The fields are final and set once, so a binding keeps pointing at
 * the same views for its whole life.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.melrador.R;

public final class ActivityRuleBuilderBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its concrete ScrollView type
   * rather than a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout actionsList;

  @NonNull
  public final Button addAction;

  @NonNull
  public final Button addCondition;

  @NonNull
  public final LinearLayout conditionsList;

  @NonNull
  public final TextView priorityValue;

  @NonNull
  public final TextInputEditText ruleDescription;

  @NonNull
  public final TextInputEditText ruleName;

  @NonNull
  public final SeekBar rulePriority;

  @NonNull
  public final Button saveRule;

  @NonNull
  public final Button testRule;

  private ActivityRuleBuilderBinding(@NonNull ScrollView rootView, @NonNull LinearLayout actionsList,
      @NonNull Button addAction, @NonNull Button addCondition, @NonNull LinearLayout conditionsList,
      @NonNull TextView priorityValue, @NonNull TextInputEditText ruleDescription,
      @NonNull TextInputEditText ruleName, @NonNull SeekBar rulePriority, @NonNull Button saveRule,
      @NonNull Button testRule) {
    this.rootView = rootView;
    this.actionsList = actionsList;
    this.addAction = addAction;
    this.addCondition = addCondition;
    this.conditionsList = conditionsList;
    this.priorityValue = priorityValue;
    this.ruleDescription = ruleDescription;
    this.ruleName = ruleName;
    this.rulePriority = rulePriority;
    this.saveRule = saveRule;
    this.testRule = testRule;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityRuleBuilderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRuleBuilderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // always left to the check below, and a true attachToParent with a null parent fails at
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_rule_builder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRuleBuilderBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Views are checked in this fixed order. If both rule_name and save_rule were absent, id
      // would still hold R.id.rule_name when the block is left, so that is the one reported.
      id = R.id.actions_list;
      LinearLayout actionsList = ViewBindings.findChildViewById(rootView, id);
      if (actionsList == null) {
        break missingId;
      }

      id = R.id.add_action;
      Button addAction = ViewBindings.findChildViewById(rootView, id);
      if (addAction == null) {
        break missingId;
      }

      id = R.id.add_condition;
      Button addCondition = ViewBindings.findChildViewById(rootView, id);
      if (addCondition == null) {
        break missingId;
      }

      id = R.id.conditions_list;
      LinearLayout conditionsList = ViewBindings.findChildViewById(rootView, id);
      if (conditionsList == null) {
        break missingId;
      }

      id = R.id.priority_value;
      TextView priorityValue = ViewBindings.findChildViewById(rootView, id);
      if (priorityValue == null) {
        break missingId;
      }

      id = R.id.rule_description;
      TextInputEditText ruleDescription = ViewBindings.findChildViewById(rootView, id);
      if (ruleDescription == null) {
        break missingId;
      }

      id = R.id.rule_name;
      TextInputEditText ruleName = ViewBindings.findChildViewById(rootView, id);
      if (ruleName == null) {
        break missingId;
      }

      id = R.id.rule_priority;
      SeekBar rulePriority = ViewBindings.findChildViewById(rootView, id);
      if (rulePriority == null) {
        break missingId;
      }

      id = R.id.save_rule;
      Button saveRule = ViewBindings.findChildViewById(rootView, id);
      if (saveRule == null) {
        break missingId;
      }

      id = R.id.test_rule;
      Button testRule = ViewBindings.findChildViewById(rootView, id);
      if (testRule == null) {
        break missingId;
      }

      // The cast runs only after all ten lookups succeed, so a root that is not a ScrollView fails
      // with ClassCastException rather than the missing-view message.
      return new ActivityRuleBuilderBinding((ScrollView) rootView, actionsList, addAction,
          addCondition, conditionsList, priorityValue, ruleDescription, ruleName, rulePriority,
          saveRule, testRule);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing add_action
    // yields a message ending in id/add_action.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
