/*
 * Shows a list of CustomRule objects in a RecyclerView, with one row inflated from item_rule for
 * each rule. Each row shows the rule's name, description, priority and last-triggered time, plus
 * an enabled switch and edit, test and delete buttons. Every user action goes to the one
 * onRuleAction callback as the rule plus a tag: "toggle", "edit", "test" or "delete". Nothing in
 * this code changes the list, so the caller must do any updates.
 */
package com.melrador.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrador.R
import com.melrador.model.CustomRule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows are read from rules by position, so the list must match what the RecyclerView was last
 * notified about.
 */
class RulesAdapter(
    private val rules: List<CustomRule>,
    private val onRuleAction: (CustomRule, String) -> Unit
) : RecyclerView.Adapter<RulesAdapter.RuleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rule, parent, false)
        return RuleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RuleViewHolder, position: Int) {
        val rule = rules[position]
        
        holder.ruleName.text = rule.name
        // An empty description shows as "No description" so the row never looks blank.
        holder.ruleDescription.text = rule.description.ifEmpty { "No description" }
        holder.rulePriority.text = rule.priority.toString()
        // Detach the recycled view's listener so restoring the state doesn't toggle the previous rule
        holder.ruleEnabled.setOnCheckedChangeListener(null)
        holder.ruleEnabled.isChecked = rule.isEnabled
        
        // Format last triggered date
        val lastTriggered = if (rule.lastTriggered > 0) {
            val date = Date(rule.lastTriggered)
            val formatter = SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault())
            formatter.format(date)
        } else {
            "Never"
        }
        holder.ruleLastTriggered.text = lastTriggered

        // Set up click listeners
        holder.ruleEnabled.setOnCheckedChangeListener { _, isChecked ->
            onRuleAction(rule, "toggle")
        }

        // Each listener captures the rule bound at this position, and the next bind of the holder
        // replaces it.
        holder.editRuleBtn.setOnClickListener {
            onRuleAction(rule, "edit")
        }

        holder.testRuleBtn.setOnClickListener {
            onRuleAction(rule, "test")
        }

        holder.deleteRuleBtn.setOnClickListener {
            onRuleAction(rule, "delete")
        }
    }

    override fun getItemCount(): Int = rules.size

    /**
     * The child views are looked up once when the holder is created, so binding does not search
     * the view tree again.
     */
    class RuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ruleName: TextView = itemView.findViewById(R.id.rule_name)
        val ruleDescription: TextView = itemView.findViewById(R.id.rule_description)
        val rulePriority: TextView = itemView.findViewById(R.id.rule_priority)
        val ruleLastTriggered: TextView = itemView.findViewById(R.id.rule_last_triggered)
        val ruleEnabled: Switch = itemView.findViewById(R.id.rule_enabled)
        val editRuleBtn: Button = itemView.findViewById(R.id.edit_rule_btn)
        val testRuleBtn: Button = itemView.findViewById(R.id.test_rule_btn)
        val deleteRuleBtn: Button = itemView.findViewById(R.id.delete_rule_btn)
    }
}
