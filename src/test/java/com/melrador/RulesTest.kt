/*
 * Robolectric tests that drive the rule list and the rule editor screens against the
 * NotificationRepository they read and write. Each test first resets the AndroidX static state
 * through TestSupport.newProcess. It then seeds rules through the repository before building an
 * activity, because the screens load the rules while the activity is being set up. Each user step
 * is a click or a text change followed by idling the main looper. The checks cover the toast text,
 * the intent the activity started, and what the repository holds afterwards.
 */
package com.melrador

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrador.TestSupport.click
import com.melrador.TestSupport.context
import com.melrador.TestSupport.idle
import com.melrador.TestSupport.nextStarted
import com.melrador.TestSupport.row
import com.melrador.TestSupport.toast
import com.melrador.model.ActionType
import com.melrador.model.ConditionOperator
import com.melrador.model.ConditionType
import com.melrador.model.CustomRule
import com.melrador.model.RuleAction
import com.melrador.model.RuleCondition
import com.melrador.repository.NotificationRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * A getter rather than a stored field, so each use builds a repository on the current test's
     * Application, which Robolectric replaces for every test.
     */
    private val repository get() = NotificationRepository(context)

    /**
     * Every seeded rule has one APP_NAME CONTAINS "mail" condition and one DELAY_NOTIFICATION
     * action with a delay of 15. The editor test later expects that 15 in the delay field. The
     * defaults of an empty description and a lastTriggered of 0 make the list show "No
     * description" and "Never".
     */
    private fun rule(id: String, name: String, priority: Int, description: String = "", lastTriggered: Long = 0L) =
        CustomRule(id = id, name = name, description = description, priority = priority, lastTriggered = lastTriggered,
            conditions = listOf(RuleCondition(ConditionType.APP_NAME, ConditionOperator.CONTAINS, "mail")),
            actions = listOf(RuleAction(ActionType.DELAY_NOTIFICATION, "later", 15)))

    /**
     * setup() runs the activity through create, start and resume, so its views and list are filled
     * before the checks run.
     */
    private fun manager() = Robolectric.buildActivity(RulesManagerActivity::class.java).setup().get()

    /**
     * The rule_id extra is added only for an existing rule. Without it the builder opens a new
     * rule with its default rows.
     */
    private fun builder(ruleId: String? = null) = Robolectric.buildActivity(RuleBuilderActivity::class.java,
        Intent(context, RuleBuilderActivity::class.java).apply { ruleId?.let { putExtra("rule_id", it) } }).setup().get()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * One child view per condition or action row, in display order, so an index here is the row's
     * position on screen.
     */
    private fun RuleBuilderActivity.rows(id: Int) = findViewById<ViewGroup>(id).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Before
    fun newProcess() = TestSupport.newProcess()

    @Test
    fun managerListsRulesByPriorityOrShowsTheEmptyState() {
        // This is a var because the screen is rebuilt after seeding, and the first instance still
        // shows the empty state.
        var activity = manager()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_state).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rules_recycler_view).visibility)
        click(activity, R.id.create_first_rule_btn)
        assertEquals(RuleBuilderActivity::class.java.name, nextStarted(activity).component!!.className)

        // Low is saved before High, yet High comes first in the list, so the order comes from
        // priority (8 before 2) and not from save order.
        repository.saveCustomRule(rule("low", "Low", 2))
        repository.saveCustomRule(rule("high", "High", 8, description = "Mail at noon", lastTriggered = 1L))
        activity = manager()
        val list = activity.findViewById<RecyclerView>(R.id.rules_recycler_view)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_state).visibility)
        assertEquals(listOf("High", "Mail at noon", "8"),
            listOf(R.id.rule_name, R.id.rule_description, R.id.rule_priority).map { text(row(list, 0), it) })
        assertEquals(listOf("Low", "No description", "2", "Never"), listOf(R.id.rule_name, R.id.rule_description,
            R.id.rule_priority, R.id.rule_last_triggered).map { text(row(list, 1), it) })
        // rule() never sets isEnabled, so seeded rules come in switched on.
        assertTrue(row(list, 1).findViewById<Switch>(R.id.rule_enabled).isChecked)
        click(activity, R.id.create_rule_btn)
        assertEquals(RuleBuilderActivity::class.java.name, nextStarted(activity).component!!.className)
    }

    @Test
    fun ruleRowsToggleDeleteEditAndTest() {
        repository.saveCustomRule(rule("low", "Low", 2))
        repository.saveCustomRule(rule("high", "High", 8))
        val activity = manager()
        val list = activity.findViewById<RecyclerView>(R.id.rules_recycler_view)

        // Row 1 is Low. Toggling its switch both stores the change in the repository and leaves
        // the row unchecked.
        row(list, 1).findViewById<Switch>(R.id.rule_enabled).performClick()
        assertEquals("Rule disabled", toast())
        assertFalse(repository.getCustomRule("low")!!.isEnabled)
        assertFalse(row(list, 1).findViewById<Switch>(R.id.rule_enabled).isChecked)

        row(list, 0).findViewById<View>(R.id.test_rule_btn).performClick()
        assertEquals("Testing rule: High", toast())
        row(list, 0).findViewById<View>(R.id.edit_rule_btn).performClick()
        assertEquals("high", nextStarted(activity).getStringExtra("rule_id"))

        // Deleting asks for confirmation first. Idling after the positive button lets the removal
        // reach the adapter, which drops to 1 item.
        row(list, 0).findViewById<View>(R.id.delete_rule_btn).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Rule deleted", toast())
        assertNull(repository.getCustomRule("high"))
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun builderEditsRowsChecksAndSavesANewRule() {
        // A new rule starts with one APP_NAME condition valued "com.whatsapp" and one
        // BLOCK_NOTIFICATION action.
        val activity = builder()
        var conditions = activity.rows(R.id.conditions_list)
        assertEquals(ConditionType.APP_NAME.ordinal, conditions.single().findViewById<Spinner>(R.id.condition_type).selectedItemPosition)
        assertEquals("com.whatsapp", text(conditions.single(), R.id.condition_value))
        assertEquals(ActionType.BLOCK_NOTIFICATION.ordinal,
            activity.rows(R.id.actions_list).single().findViewById<Spinner>(R.id.action_type).selectedItemPosition)

        // Spinner positions are set by enum ordinal, so these checks rely on each spinner listing
        // its enum in declaration order.
        conditions.single().findViewById<Spinner>(R.id.condition_type).setSelection(ConditionType.NOTIFICATION_TITLE.ordinal)
        conditions.single().findViewById<Spinner>(R.id.condition_operator).setSelection(ConditionOperator.CONTAINS.ordinal)
        conditions.single().findViewById<EditText>(R.id.condition_value).setText("sale")
        // Idling lets the spinner selection callbacks run before more rows are added.
        idle()
        // The saved rule shows the defaults of added rows: a new condition is TIME_OF_DAY BETWEEN
        // "09:00-17:00", and a new action is DELAY_NOTIFICATION with value "30". Of the two added
        // actions, row 1 gets a delay of 45 and row 2 is removed.
        click(activity, R.id.add_condition)
        click(activity, R.id.add_action)
        click(activity, R.id.add_action)
        activity.rows(R.id.actions_list)[1].findViewById<EditText>(R.id.action_delay).setText("45")
        activity.rows(R.id.actions_list)[2].findViewById<View>(R.id.remove_action).performClick()
        idle()
        // Moving the priority seek bar updates the priority_value label at the same time.
        activity.findViewById<SeekBar>(R.id.rule_priority).progress = 7
        assertEquals("7", text(activity.window.decorView, R.id.priority_value))
        click(activity, R.id.test_rule)
        // The test button counts the current rows: here 2 actions and 2 conditions, after one
        // action was removed.
        assertEquals("Rule test: Would trigger 2 action(s) based on 2 condition(s)", toast())

        // A blank name blocks saving. The name "  Sales  " is saved trimmed as "Sales".
        click(activity, R.id.save_rule)
        assertEquals("Please enter a rule name", toast())
        activity.findViewById<EditText>(R.id.rule_name).setText("  Sales  ")
        click(activity, R.id.save_rule)

        assertTrue(activity.isFinishing)
        val saved = repository.getAllCustomRules().single()
        assertEquals("Sales", saved.name)
        assertEquals(7, saved.priority)
        assertEquals(RuleCondition(ConditionType.NOTIFICATION_TITLE, ConditionOperator.CONTAINS, "sale"), saved.conditions[0])
        assertEquals(RuleCondition(ConditionType.TIME_OF_DAY, ConditionOperator.BETWEEN, "09:00-17:00"), saved.conditions[1])
        assertEquals(listOf(RuleAction(ActionType.BLOCK_NOTIFICATION, null, 0),
            RuleAction(ActionType.DELAY_NOTIFICATION, "30", 45)), saved.actions)

        // Removing the only condition leaves none, so saving is refused with a toast and the
        // screen stays open.
        val empty = builder()
        empty.findViewById<EditText>(R.id.rule_name).setText("Empty")
        empty.rows(R.id.conditions_list).single().findViewById<View>(R.id.remove_condition).performClick()
        click(empty, R.id.save_rule)
        assertEquals("Please add at least one condition and one action", toast())
        assertFalse(empty.isFinishing)
    }

    @Test
    fun builderOpensAnExistingRuleAndSavesItInPlace() {
        // The rule is stored disabled so the test can show that an edit keeps that flag.
        repository.saveCustomRule(rule("high", "High", 8, description = "Mail at noon").copy(isEnabled = false))
        val activity = builder("high")
        assertEquals("High", text(activity.window.decorView, R.id.rule_name))
        assertEquals("Mail at noon", text(activity.window.decorView, R.id.rule_description))
        assertEquals("8", text(activity.window.decorView, R.id.priority_value))
        val condition = activity.rows(R.id.conditions_list).single()
        assertEquals(ConditionOperator.CONTAINS.ordinal, condition.findViewById<Spinner>(R.id.condition_operator).selectedItemPosition)
        assertEquals("mail", text(condition, R.id.condition_value))
        assertEquals("15", text(activity.rows(R.id.actions_list).single(), R.id.action_delay))

        activity.findViewById<EditText>(R.id.rule_name).setText("Higher")
        click(activity, R.id.save_rule)
        // single() shows that saving an edit replaces the rule under id "high" rather than adding
        // a second rule.
        val saved = repository.getAllCustomRules().single()
        assertEquals("high" to "Higher", saved.id to saved.name)
        assertFalse(saved.isEnabled)
    }
}
