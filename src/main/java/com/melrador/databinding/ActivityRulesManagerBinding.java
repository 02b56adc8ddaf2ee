/*
 * Gives typed access to four views of the activity_rules_manager layout, whose root must be a
 * LinearLayout. Both inflate overloads end in bind, which looks up each id in turn and either
 * returns a binding holding all four views or throws naming the first one it could not find.
 */
package com.melrador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrador.R;

public final class ActivityRulesManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createFirstRuleBtn;

  @NonNull
  public final Button createRuleBtn;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final RecyclerView rulesRecyclerView;

  /**
   * Private, so that bind, which has already checked every view for null, is the only way to get
   * an instance.
   */
  private ActivityRulesManagerBinding(@NonNull LinearLayout rootView,
      @NonNull Button createFirstRuleBtn, @NonNull Button createRuleBtn,
      @NonNull LinearLayout emptyState, @NonNull RecyclerView rulesRecyclerView) {
    this.rootView = rootView;
    this.createFirstRuleBtn = createFirstRuleBtn;
    this.createRuleBtn = createRuleBtn;
    this.emptyState = emptyState;
    this.rulesRecyclerView = rulesRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRulesManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRulesManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching happens only through the explicit addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_rules_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRulesManagerBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookup order sets which id is reported: with both empty_state and rules_recycler_view
      // absent, the block is left at empty_state.
      id = R.id.create_first_rule_btn;
      Button createFirstRuleBtn = ViewBindings.findChildViewById(rootView, id);
      if (createFirstRuleBtn == null) {
        break missingId;
      }

      id = R.id.create_rule_btn;
      Button createRuleBtn = ViewBindings.findChildViewById(rootView, id);
      if (createRuleBtn == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.rules_recycler_view;
      RecyclerView rulesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rulesRecyclerView == null) {
        break missingId;
      }

      // The LinearLayout cast is not checked before the lookups, so a root of another type passes
      // them and then fails here with ClassCastException.
      return new ActivityRulesManagerBinding((LinearLayout) rootView, createFirstRuleBtn,
          createRuleBtn, emptyState, rulesRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
