/*
 * Lets the user build or edit a notification rule from a list of conditions and a list of actions,
 * then stores it through NotificationRepository. The two mutable lists are the working copy: each
 * add, remove or load changes a list and then rebuilds that list's rows from scratch, and every
 * spinner or text edit in a row writes a copy of its item back into the list. Views must be bound
 * before listeners are attached, and both must exist before an existing rule is loaded. Saving
 * checks the input, assembles a CustomRule from the form and the lists, and closes the screen.
 */
package com.melrador

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melrador.model.ActionType
import com.melrador.model.ConditionOperator
import com.melrador.model.ConditionType
import com.melrador.model.CustomRule
import com.melrador.model.RuleAction
import com.melrador.model.RuleCondition
import com.melrador.repository.NotificationRepository
import java.util.UUID

class RuleBuilderActivity : AppCompatActivity() {
    
    /**
     * Created in onCreate, then used to read the rule being edited and to store the saved rule.
     */
    private lateinit var notificationRepository: NotificationRepository
    
    // Views
    private lateinit var ruleName: EditText
    private lateinit var ruleDescription: EditText
    private lateinit var rulePriority: SeekBar
    private lateinit var priorityValue: TextView
    private lateinit var conditionsList: LinearLayout
    private lateinit var actionsList: LinearLayout
    private lateinit var addConditionBtn: Button
    private lateinit var addActionBtn: Button
    private lateinit var testRuleBtn: Button
    private lateinit var saveRuleBtn: Button
    
    // Data
    private val conditions = mutableListOf<RuleCondition>()
    private val actions = mutableListOf<RuleAction>()
    // The rule being edited; a save replaces it under its id.
    private var editingRule: CustomRule? = null
    
    /**
     * The order matters: the lateinit views must be assigned before listeners use them, and
     * loading a rule fills those same views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rule_builder)
        
        notificationRepository = NotificationRepository(this)
        
        setupViews()
        setupClickListeners()
        
        // Check if editing existing rule
        val ruleId = intent.getStringExtra("rule_id")
        // If an id is passed but no rule is found, the lists stay empty and no defaults are added,
        // so a save needs a new condition and action and gets a fresh id.
        if (ruleId != null) {
            loadExistingRule(ruleId)
        } else {
            // Add default condition and action
            addDefaultCondition()
            addDefaultAction()
        }
    }
    
    private fun setupViews() {
        ruleName = findViewById(R.id.rule_name)
        ruleDescription = findViewById(R.id.rule_description)
        rulePriority = findViewById(R.id.rule_priority)
        priorityValue = findViewById(R.id.priority_value)
        conditionsList = findViewById(R.id.conditions_list)
        actionsList = findViewById(R.id.actions_list)
        addConditionBtn = findViewById(R.id.add_condition)
        addActionBtn = findViewById(R.id.add_action)
        testRuleBtn = findViewById(R.id.test_rule)
        saveRuleBtn = findViewById(R.id.save_rule)
    }
    
    private fun setupClickListeners() {
        // The label follows every progress change, including the one made when an existing rule's
        // priority is loaded.
        rulePriority.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                priorityValue.text = progress.toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        
        addConditionBtn.setOnClickListener { addCondition() }
        addActionBtn.setOnClickListener { addAction() }
        testRuleBtn.setOnClickListener { testRule() }
        saveRuleBtn.setOnClickListener { saveRule() }
    }
    
    /**
     * Seeds a new rule with one condition so the form does not start empty.
     */
    private fun addDefaultCondition() {
        val condition = RuleCondition(
            type = ConditionType.APP_NAME,
            operator = ConditionOperator.EQUALS,
            value = "com.whatsapp"
        )
        conditions.add(condition)
        renderConditions()
    }
    
    private fun addDefaultAction() {
        val action = RuleAction(
            type = ActionType.BLOCK_NOTIFICATION,
            value = null,
            delayMinutes = 0
        )
        actions.add(action)
        renderActions()
    }
    
    /**
     * Each press appends the same preset condition, which the user then edits in its row.
     */
    private fun addCondition() {
        val condition = RuleCondition(
            type = ConditionType.TIME_OF_DAY,
            operator = ConditionOperator.BETWEEN,
            value = "09:00-17:00"
        )
        conditions.add(condition)
        renderConditions()
    }
    
    /**
     * The preset sets value and delayMinutes separately; later edits to the value field do not
     * change the delay.
     */
    private fun addAction() {
        val action = RuleAction(
            type = ActionType.DELAY_NOTIFICATION,
            value = "30",
            delayMinutes = 30
        )
        actions.add(action)
        renderActions()
    }
    
    /**
     * Rows are rebuilt for the whole list so the index each row's listeners captured matches its
     * position again. For example, after removing item 0 of 3, the two remaining rows are
     * recreated with indexes 0 and 1.
     */
    private fun renderConditions() {
        conditionsList.removeAllViews()
        conditions.forEachIndexed { index, condition ->
            val conditionView = createConditionView(condition, index)
            conditionsList.addView(conditionView)
        }
    }
    
    private fun renderActions() {
        actionsList.removeAllViews()
        actions.forEachIndexed { index, action ->
            val actionView = createActionView(action, index)
            actionsList.addView(actionView)
        }
    }
    
    private fun createConditionView(condition: RuleCondition, index: Int): View {
        // Passing the container with attachToRoot false applies its layout params, while
        // renderConditions does the adding.
        val view = LayoutInflater.from(this).inflate(R.layout.item_rule_condition, conditionsList, false)
        
        val conditionTypeSpinner = view.findViewById<Spinner>(R.id.condition_type)
        val operatorSpinner = view.findViewById<Spinner>(R.id.condition_operator)
        val valueInput = view.findViewById<EditText>(R.id.condition_value)
        val removeBtn = view.findViewById<Button>(R.id.remove_condition)
        
        // Setup condition type spinner
        val typeAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, 
            ConditionType.values().map { it.name.replace("_", " ").lowercase().replaceFirstChar { c -> c.uppercase() } })
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        conditionTypeSpinner.adapter = typeAdapter
        // This relies on position matching ordinal, as built above.
        conditionTypeSpinner.setSelection(condition.type.ordinal)
        
        // Setup operator spinner
        val operatorAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, 
            ConditionOperator.values().map { it.name.replace("_", " ").lowercase().replaceFirstChar { c -> c.uppercase() } })
        operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        operatorSpinner.adapter = operatorAdapter
        operatorSpinner.setSelection(condition.operator.ordinal)
        
        // Set value
        valueInput.setText(condition.value)
        
        // What the user picks or types is written back to the list, so saving and re-rendering
        // keep it.
        conditionTypeSpinner.onPositionSelected { position ->
            conditions[index] = conditions[index].copy(type = ConditionType.values()[position])
        }
        operatorSpinner.onPositionSelected { position ->
            conditions[index] = conditions[index].copy(operator = ConditionOperator.values()[position])
        }
        // Uses the captured index, which stays correct only because every add or remove rebuilds
        // all rows.
        valueInput.onTextChanged { text -> conditions[index] = conditions[index].copy(value = text) }
        
        // Remove button
        removeBtn.setOnClickListener {
            // Removing shifts later items down, so the rows must be rebuilt or their captured
            // indexes would point at the wrong items.
            conditions.removeAt(index)
            renderConditions()
        }
        
        return view
    }
    
    private fun createActionView(action: RuleAction, index: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.item_rule_action, actionsList, false)
        
        val actionTypeSpinner = view.findViewById<Spinner>(R.id.action_type)
        val valueInput = view.findViewById<EditText>(R.id.action_value)
        val delayInput = view.findViewById<EditText>(R.id.action_delay)
        val removeBtn = view.findViewById<Button>(R.id.remove_action)
        
        // Setup action type spinner
        val typeAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, 
            ActionType.values().map { it.name.replace("_", " ").lowercase().replaceFirstChar { c -> c.uppercase() } })
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        actionTypeSpinner.adapter = typeAdapter
        // Position equals ActionType ordinal, because the labels follow values() order.
        actionTypeSpinner.setSelection(action.type.ordinal)
        
        // Set value
        valueInput.setText(action.value ?: "")
        
        // Set delay
        delayInput.setText(action.delayMinutes.toString())
        
        actionTypeSpinner.onPositionSelected { position ->
            actions[index] = actions[index].copy(type = ActionType.values()[position])
        }
        // An empty value is saved as none, and a delay that is not a whole number as 0.
        valueInput.onTextChanged { text -> actions[index] = actions[index].copy(value = text.ifEmpty { null }) }
        // For example, "15" sets 15 minutes, while "" or "1.5" sets 0.
        delayInput.onTextChanged { text -> actions[index] = actions[index].copy(delayMinutes = text.toIntOrNull() ?: 0) }
        
        // Remove button
        removeBtn.setOnClickListener {
            // As with conditions, the list is rebuilt after removal so the remaining rows get
            // fresh indexes.
            actions.removeAt(index)
            renderActions()
        }
        
        return view
    }
    
    /**
     * Only counts the items and reports them; no condition is checked against any notification.
     */
    private fun testRule() {
        if (conditions.isEmpty() || actions.isEmpty()) {
            Toast.makeText(this, "Please add at least one condition and one action", Toast.LENGTH_SHORT).show()
            return
        }
        
        Toast.makeText(this, "Rule test: Would trigger ${actions.size} action(s) based on ${conditions.size} condition(s)", Toast.LENGTH_LONG).show()
    }
    
    private fun saveRule() {
        // The name is trimmed, so a name of only spaces is rejected.
        if (ruleName.text.toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter a rule name", Toast.LENGTH_SHORT).show()
            return
        }
        
        if (conditions.isEmpty() || actions.isEmpty()) {
            Toast.makeText(this, "Please add at least one condition and one action", Toast.LENGTH_SHORT).show()
            return
        }
        
        // An edited rule keeps its id, enabled state and history.
        val rule = CustomRule(
            id = editingRule?.id ?: UUID.randomUUID().toString(),
            name = ruleName.text.toString().trim(),
            description = ruleDescription.text.toString().trim(),
            isEnabled = editingRule?.isEnabled ?: true,
            priority = rulePriority.progress,
            conditions = conditions.toList(),
            actions = actions.toList(),
            createdAt = editingRule?.createdAt ?: System.currentTimeMillis(),
            lastTriggered = editingRule?.lastTriggered ?: 0L
        )
        
        // Saving under an existing id replaces that rule, as the field comment for editingRule
        // states.
        notificationRepository.saveCustomRule(rule)
        
        Toast.makeText(this, "Rule saved successfully!", Toast.LENGTH_SHORT).show()
        // Closes the screen right after saving; nothing here waits for or reports a failure from
        // the repository.
        finish()
    }
    
    /**
     * When the rule is found, the lists are cleared and refilled from it and then rerendered, so
     * the rule's items replace anything already there.
     */
    private fun loadExistingRule(ruleId: String) {
        val rule = notificationRepository.getCustomRule(ruleId)
        // Stored even when it is null, so a missing rule makes saveRule take the new-rule path.
        editingRule = rule
        if (rule != null) {
            ruleName.setText(rule.name)
            ruleDescription.setText(rule.description)
            rulePriority.progress = rule.priority
            
            conditions.clear()
            conditions.addAll(rule.conditions)
            renderConditions()
            
            actions.clear()
            actions.addAll(rule.actions)
            renderActions()
        }
    }
    
    /**
     * Assigning onItemSelectedListener replaces any listener set before, so each spinner keeps one
     * callback. Clearing the selection is ignored and leaves the list item unchanged.
     */
    private fun Spinner.onPositionSelected(onSelected: (Int) -> Unit) {
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                onSelected(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }
    
    /**
     * Unlike the spinner helper, this adds a watcher rather than replacing one. Each row is
     * inflated fresh, so each field gets exactly one.
     */
    private fun EditText.onTextChanged(onChanged: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Reports the whole text after each edit, with a null Editable read as "".
            override fun afterTextChanged(s: Editable?) {
                onChanged(s?.toString() ?: "")
            }
        })
    }
}
