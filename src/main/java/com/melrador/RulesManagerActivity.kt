/*
 * Shows the stored custom rules in a scrolling list, or an empty-state panel when there are none,
 * and sends each row's actions to edit, delete, toggle or test handlers. onCreate binds the views,
 * builds the adapter over one shared mutable list, loads the rules and then wires the create
 * buttons. loadRules refills that list from the repository and redraws it. It runs after each
 * delete, after each toggle and on every resume. Both create buttons open the rule builder screen,
 * and editing opens the same screen with the rule's id attached.
 */
package com.melrador

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrador.model.CustomRule
import com.melrador.repository.NotificationRepository
import com.melrador.ui.RulesAdapter

class RulesManagerActivity : AppCompatActivity() {

    private lateinit var notificationRepository: NotificationRepository
    private lateinit var rulesRecyclerView: RecyclerView
    private lateinit var emptyState: LinearLayout
    private lateinit var createRuleBtn: Button
    private lateinit var createFirstRuleBtn: Button

    private lateinit var rulesAdapter: RulesAdapter
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than reassigned. Assigning a new list would leave the adapter showing stale rows.
     */
    private val rules = mutableListOf<CustomRule>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rules_manager)

        notificationRepository = NotificationRepository(this)

        setupViews()
        // Must run before loadRules, which calls notifyDataSetChanged on the adapter created here.
        setupRecyclerView()
        loadRules()
        setupClickListeners()
    }

    private fun setupViews() {
        rulesRecyclerView = findViewById(R.id.rules_recycler_view)
        emptyState = findViewById(R.id.empty_state)
        createRuleBtn = findViewById(R.id.create_rule_btn)
        createFirstRuleBtn = findViewById(R.id.create_first_rule_btn)
    }

    private fun setupRecyclerView() {
        // Action strings other than the four matched below fall through the when and do nothing.
        rulesAdapter = RulesAdapter(rules) { rule, action ->
            when (action) {
                "edit" -> editRule(rule)
                "delete" -> deleteRule(rule)
                "toggle" -> toggleRule(rule)
                "test" -> testRule(rule)
            }
        }

        rulesRecyclerView.layoutManager = LinearLayoutManager(this)
        rulesRecyclerView.adapter = rulesAdapter
    }

    private fun setupClickListeners() {
        createRuleBtn.setOnClickListener {
            openRuleBuilder()
        }

        createFirstRuleBtn.setOnClickListener {
            openRuleBuilder()
        }
    }

    private fun loadRules() {
        rules.clear()
        rules.addAll(notificationRepository.getAllCustomRules())
        rulesAdapter.notifyDataSetChanged()

        if (rules.isEmpty()) {
            rulesRecyclerView.visibility = View.GONE
            emptyState.visibility = View.VISIBLE
        } else {
            rulesRecyclerView.visibility = View.VISIBLE
            emptyState.visibility = View.GONE
        }
    }

    private fun openRuleBuilder() {
        val intent = Intent(this, RuleBuilderActivity::class.java)
        startActivity(intent)
    }

    private fun editRule(rule: CustomRule) {
        val intent = Intent(this, RuleBuilderActivity::class.java)
        intent.putExtra("rule_id", rule.id)
        startActivity(intent)
    }

    private fun testRule(rule: CustomRule) {
        Toast.makeText(this, "Testing rule: ${rule.name}", Toast.LENGTH_SHORT).show()
    }

    private fun deleteRule(rule: CustomRule) {
        AlertDialog.Builder(this)
            .setTitle("Delete Rule")
            .setMessage("Are you sure you want to delete '${rule.name}'?")
            .setPositiveButton("Delete") { _, _ ->
                notificationRepository.deleteCustomRule(rule.id)
                // Reloading here switches the screen to the empty state when the last rule has
                // just been removed.
                loadRules()
                Toast.makeText(this, "Rule deleted", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun toggleRule(rule: CustomRule) {
        // copy keeps the id and every other field, so the update carries the same rule with only
        // the enabled flag flipped.
        val updatedRule = rule.copy(isEnabled = !rule.isEnabled)
        notificationRepository.updateCustomRule(updatedRule)
        loadRules()

        val status = if (updatedRule.isEnabled) "enabled" else "disabled"
        Toast.makeText(this, "Rule $status", Toast.LENGTH_SHORT).show()
    }

    /**
     * Reloads after returning from the rule builder so that new or edited rules appear. On first
     * start this repeats the load already done in onCreate.
     */
    override fun onResume() {
        super.onResume()
        loadRules()
    }
}
