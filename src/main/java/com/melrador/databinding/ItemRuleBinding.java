/*
 * Holds typed references to the rule card's views: name, description, priority and last-triggered
 * text, an enabled switch, and edit, test and delete buttons. inflate creates the card from the
 * item_rule layout and delegates to bind, and bind can also be called on a card inflated
 * elsewhere. Lookups run in a fixed order and the first missing id ends binding with an exception,
 * so no partly filled binding is ever returned. The binding keeps references only; the views stay
 * in whatever hierarchy holds the card.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class ItemRuleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button deleteRuleBtn;

  @NonNull
  public final Button editRuleBtn;

  @NonNull
  public final TextView ruleDescription;

  /**
   * Typed as the framework Switch, so the view at rule_enabled must be a Switch or subclass;
   * another class under that id throws ClassCastException at its lookup.
   */
  @NonNull
  public final Switch ruleEnabled;

  @NonNull
  public final TextView ruleLastTriggered;

  @NonNull
  public final TextView ruleName;

  @NonNull
  public final TextView rulePriority;

  @NonNull
  public final Button testRuleBtn;

  private ItemRuleBinding(@NonNull CardView rootView, @NonNull Button deleteRuleBtn,
      @NonNull Button editRuleBtn, @NonNull TextView ruleDescription, @NonNull Switch ruleEnabled,
      @NonNull TextView ruleLastTriggered, @NonNull TextView ruleName,
      @NonNull TextView rulePriority, @NonNull Button testRuleBtn) {
    this.rootView = rootView;
    this.deleteRuleBtn = deleteRuleBtn;
    this.editRuleBtn = editRuleBtn;
    this.ruleDescription = ruleDescription;
    this.ruleEnabled = ruleEnabled;
    this.ruleLastTriggered = ruleLastTriggered;
    this.ruleName = ruleName;
    this.rulePriority = rulePriority;
    this.testRuleBtn = testRuleBtn;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating a standalone card with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rule, parent, false);
    // When attachToParent is true, parent must be non-null for addView; the binding is built only
    // after the card is attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRuleBinding bind(@NonNull View rootView) {
    int id;
    // The eight lookups run in the declared order, and id is reassigned before each one, so a
    // break leaves the failing id behind; e.g. a layout lacking only test_rule_btn passes seven
    // checks and the exception names test_rule_btn.
    missingId: {
      id = R.id.delete_rule_btn;
      Button deleteRuleBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteRuleBtn == null) {
        break missingId;
      }

      id = R.id.edit_rule_btn;
      Button editRuleBtn = ViewBindings.findChildViewById(rootView, id);
      if (editRuleBtn == null) {
        break missingId;
      }

      id = R.id.rule_description;
      TextView ruleDescription = ViewBindings.findChildViewById(rootView, id);
      if (ruleDescription == null) {
        break missingId;
      }

      id = R.id.rule_enabled;
      Switch ruleEnabled = ViewBindings.findChildViewById(rootView, id);
      if (ruleEnabled == null) {
        break missingId;
      }

      id = R.id.rule_last_triggered;
      TextView ruleLastTriggered = ViewBindings.findChildViewById(rootView, id);
      if (ruleLastTriggered == null) {
        break missingId;
      }

      id = R.id.rule_name;
      TextView ruleName = ViewBindings.findChildViewById(rootView, id);
      if (ruleName == null) {
        break missingId;
      }

      id = R.id.rule_priority;
      TextView rulePriority = ViewBindings.findChildViewById(rootView, id);
      if (rulePriority == null) {
        break missingId;
      }

      id = R.id.test_rule_btn;
      Button testRuleBtn = ViewBindings.findChildViewById(rootView, id);
      if (testRuleBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CardView, otherwise ClassCastException is
      // thrown here.
      return new ItemRuleBinding((CardView) rootView, deleteRuleBtn, editRuleBtn, ruleDescription,
          ruleEnabled, ruleLastTriggered, ruleName, rulePriority, testRuleBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
