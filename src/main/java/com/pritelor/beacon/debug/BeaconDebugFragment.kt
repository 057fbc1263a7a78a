/*
 * Builds a scrollable debug screen in code for the beacon component and keeps it in sync through
 * Otto bus events. Visits posted on the bus fill a bounded in-memory stack that is printed newest
 * first into a log view. Trigger events refresh three text views that read the beacon helper's
 * trigger-time map and venue list. Buttons feed fake visits into the beacon controller, clear
 * helper state, or call Aruba methods by reflection when that library is present. The text views
 * are lateinit and are assigned while onCreateView runs, so the refresh methods that use them need
 * the view to have been built first.
 */
package com.pritelor.beacon.debug

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat

import com.pritelor.beacon.BeaconComponent
import com.pritelor.beacon.TriggerType
import com.pritelor.beacon.visit.BeaconVisit
import com.pritelor.beacon.visit.GenericBeaconVisit
import com.pritelor.core.model.Product
import com.squareup.otto.Subscribe
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.otto.OnBeaconTrigger
import com.selbero.azimov.otto.OnBeaconVisit
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.NetworkUtil
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.util.Util
import com.selbero.azimov.util.ViewUtil.MakeSectionHeaderItem
import com.selbero.azimov.util.alert.AlertUtil
import com.selbero.azimov.view.AzimovButton
import com.selbero.azimov.view.AzimovTextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

/**
 * Contains debug controls specifically handling beacon triggers and delegates.
 *
 */
class BeaconDebugFragment : AzimovFragmentImpl() {

    /**
     * Oldest visit sits at index 0 and the newest at the top; logVisit keeps it at 20 entries or
     * fewer.
     */
    private val visits = Stack<BeaconVisit>()

    /**
     * These views are assigned by the init* methods during onCreateView and read by the set*TV
     * refresh methods.
     */
    private lateinit var logTV : TextView
    private lateinit var triggeredActionIdsTV: TextView
    private lateinit var inRangeActionIdsTV: TextView
    private lateinit var triggerTimesTV: TextView

    /**
     * Resolved once, when the fragment object is constructed, from the Product singleton.
     */
    private val beaconComponent =
        Product.getInstance().getAppComponent(BeaconComponent::class.java)

    /**
     * Otto calls this for each posted OnBeaconVisit while the fragment is registered; it records
     * the visit even before the view exists.
     */
    @Subscribe
    fun logVisit(ottoVisit: OnBeaconVisit){
        // On reaching 21 entries the 10 oldest are dropped, so the stack goes from 21 back to 11
        // and grows again.
        visits.add(ottoVisit.visit)
        if (visits.size > 20) {
            for (i in 0 until 10) {
                visits.removeAt(0)
            }
        }
        // Each visit is prepended, so for stack A,B,C the text is C, then B, then A, each followed
        // by a blank line.
        var visitsString = ""
        for (v in visits.iterator()) visitsString = "$v\n\n$visitsString"

        // Registration happens in onCreate, before onCreateView assigns logTV, so visits arriving
        // earlier are only kept in the stack.
        if (::logTV.isInitialized) logTV.text = visitsString
    }

    /**
     * The event's payload is unused; any trigger causes all three helper-backed views to be
     * re-read.
     */
    @Subscribe
    fun onActionTrigger(beaconTrigger: OnBeaconTrigger){
        setTriggeredActionIdsTV()
        setInRangeActionIdsTV()
        setTriggerTimesTV()
    }

    /**
     * Bus registration happens here rather than in onCreateView so visits are collected before the
     * screen is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerForBus()

        // Keeps the soft keyboard hidden on entry even though the allowed-triggers section
        // contains EditTexts.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    /**
     * Section order on screen follows the order of the init* calls below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns no view when the fragment is not attached to an activity.
        val activity = activity?:return null
        val scrollView = ScrollView(activity)
        val padding = Util.dpToPixel(8)
        scrollView.setPadding(padding, padding, padding, padding)

        val innerLL = LinearLayout(activity)
        innerLL.orientation = LinearLayout.VERTICAL
        scrollView.addView(innerLL)

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        innerLL.addView(MakeSectionHeaderItem.with(activity, R.string.debug_header_beacon_service).view, layoutParams)

        val beaconDelegateSwitch = SwitchCompat(activity)
        beaconDelegateSwitch.setText(R.string.beacon_debug_service)
        val beaconDelegateManager = beaconComponent.beaconDelegateManager
        // The initial checked state is set before the listener is attached, so reflecting the
        // current state does not call enable or disable.
        beaconDelegateSwitch.isChecked = beaconDelegateManager.isFeatureEnabled

        beaconDelegateSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) beaconDelegateManager.enable() else beaconDelegateManager.disable()
        }

        beaconDelegateSwitch.setPadding(0, padding, 0, padding)
        innerLL.addView(beaconDelegateSwitch, layoutParams)

        // Each init* method appends its header and controls to innerLL with the shared
        // MATCH_PARENT by WRAP_CONTENT params.
        initStatusChecker(innerLL, layoutParams)

        initFakeTriggers(innerLL, layoutParams)

        initAllowedTriggers(innerLL, layoutParams)

        initTriggerTimes(innerLL, layoutParams)

        initTriggeredActionIds(innerLL, layoutParams)

        initArubaSection(innerLL, layoutParams)

        initInRangeActionIds(innerLL, layoutParams)

        initLog(innerLL, layoutParams)

        return scrollView
    }

    private fun initStatusChecker(innerLL: LinearLayout, layoutParams: LinearLayout.LayoutParams){
        addButton("Check Beacon Status", {
            ReplaceInfoUtil.post(Nav("/beacon_debug_status"))
        }, innerLL, layoutParams)
    }

    /**
     * Inflates the fake-trigger layout and wires its button to build a visit from the radio choice
     * and typed major id.
     */
    private fun initFakeTriggers(innerLL: LinearLayout, layoutParams: LinearLayout.LayoutParams){
        innerLL.addView(MakeSectionHeaderItem.with(activity, R.string.debug_header_fake_beacon_trigger).view, layoutParams)

        // With attachToRoot true, inflate returns innerLL itself, so the findViewById calls below
        // search the whole list built so far.
        val root = LayoutInflater.from(Controller.getContext()).inflate(R.layout.layout_fake_triggers, innerLL, true)
        val rg = (root.findViewById(R.id.rg_trigger_group) as RadioGroup)
        val bn = (root.findViewById(R.id.bn_trigger_beacon) as Button)
        val tv = (root.findViewById(R.id.tv_beacon_major_id) as TextView)
        bn.setOnClickListener({
            // Any id other than arrival or linger, including the -1 returned when nothing is
            // checked, produces a DEPARTURE visit.
            val radioSelectedId = rg.checkedRadioButtonId
            val beaconMajorId = tv.text.toString()
            val visit = when {
                    radioSelectedId == R.id.rb_arrival -> GenericBeaconVisit(beaconMajorId, TriggerType.ARRIVAL, null, System.currentTimeMillis(), 0L, "beacon_test_ua_tag")
                    // Linger builds a DWELL visit and is the only choice that passes a non-zero
                    // fifth argument; the others pass 0L.
                    radioSelectedId == R.id.rb_linger -> GenericBeaconVisit(beaconMajorId, TriggerType.DWELL, null, System.currentTimeMillis(), 135230L, "beacon_test_ua_tag")
                    else -> GenericBeaconVisit(beaconMajorId, TriggerType.DEPARTURE, null, System.currentTimeMillis(), 0L, "beacon_test_ua_tag")
            }
            // The fake visit enters the same controller entry point as a real one, so it can drive
            // the bus events this fragment listens to.
            beaconComponent.beaconController.onBeaconVisit(visit)

        })
    }

    /**
     * The reset button clears the helper's triggered actions and then re-reads only the
     * trigger-times view.
     */
    private fun initTriggerTimes(innerLL: LinearLayout, layoutParams: LinearLayout.LayoutParams){
        val triggerTimesHeader = MakeSectionHeaderItem.with(activity, R.string.beacon_debug_trigger_times_header).view
        innerLL.addView(triggerTimesHeader, layoutParams)

        triggerTimesTV = AzimovTextView(activity)
        innerLL.addView(triggerTimesTV, layoutParams)

        val resetButton = AzimovButton(activity)
        resetButton.setText(R.string.beacon_debug_trigger_times_clear)
        resetButton.setOnClickListener({
            beaconComponent.beaconHelper.clearTriggeredActions()
            setTriggerTimesTV()
        })

        innerLL.addView(resetButton, layoutParams)
    }

    /**
     * The log view has a fixed height of 300dp; its clear button empties only the displayed text,
     * not the visits stack, so the next visit shows retained entries again.
     */
    private fun initLog(innerLL: LinearLayout, layoutParams: LinearLayout.LayoutParams){
        val logHeaderView = MakeSectionHeaderItem.with(activity, R.string.beacon_debug_log_header).view
        innerLL.addView(logHeaderView, layoutParams)

        logTV = AzimovTextView(activity)
        innerLL.addView(logTV, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPixel(300)))

        val logClearButton = AzimovButton(activity)
        logClearButton.setText(R.string.beacon_debug_log_clear)
        logClearButton.setOnClickListener({
            logTV.text = ""
        })
        innerLL.addView(logClearButton, layoutParams)
    }

    /**
     * Shows the keys of the helper's trigger-time map; clearing calls the same helper method as
     * the trigger-times reset.
     */
    private fun initTriggeredActionIds(innerLL: LinearLayout, layoutParams: LinearLayout.LayoutParams){
        val triggeredActionIdsHeaderView = MakeSectionHeaderItem.with(activity, R.string.beacon_debug_triggered_action_ids_header).view
        innerLL.addView(triggeredActionIdsHeaderView, layoutParams)

        triggeredActionIdsTV = AzimovTextView(activity)
        innerLL.addView(triggeredActionIdsTV, layoutParams)

        val clearButton = AzimovButton(activity)
        clearButton.setText(R.string.beacon_debug_triggered_action_ids_clear)
        clearButton.setOnClickListener({
            beaconComponent.beaconHelper.clearTriggeredActions()
            setTriggeredActionIdsTV()
        })
        innerLL.addView(clearButton, layoutParams)
    }

    /**
     * The class lookup decides whether the section is built at all; when the class is absent,
     * nothing is added.
     */
    private fun initArubaSection(innerLL: LinearLayout, layoutParams: LinearLayout.LayoutParams) {
        // early out if we are not currently using Aruba
        try {
            Class.forName("com.pritelor.arubabeacons.ArubaBeaconServiceDelegate")
        } catch (e: ClassNotFoundException) {
            return
        }

        val arubaHeaderView = MakeSectionHeaderItem.with(activity, R.string.beacon_debug_aruba_header).view
        innerLL.addView(arubaHeaderView, layoutParams)

        addButton(R.string.beacon_debug_aruba_start_monitoring, {
            onArubaDebugBtnClick("startCampaignMonitoring", true)
        }, innerLL, layoutParams)

        addButton(R.string.beacon_debug_aruba_stop_monitoring, {
            onArubaDebugBtnClick("stopCampaignMonitoring", true)
        }, innerLL, layoutParams)

        addButton(R.string.beacon_debug_aruba_campaigns_reset, {
            onArubaDebugBtnClick("resetAllCampaigns", true)
        }, innerLL, layoutParams)
    }

    /**
     * Invokes a no-argument static method on the Aruba util class by name and reports the outcome
     * in an alert.
     */
    private fun onArubaDebugBtnClick(method: String, isInternetRequired: Boolean)  {
        // With isInternetRequired true and no connection, reflection is skipped and only the
        // connection message is shown.
        val resultMessage = if (isInternetRequired && !NetworkUtil.isInternetConnected()) {
            "Internet connection required"
        } else {
            try {
                val clazz = Class.forName("com.pritelor.arubabeacons.ArubaUtil")
                // invoke(null) needs the named method to be static and take no arguments; a
                // missing class or method or a thrown error is caught below.
                clazz.getMethod(method).invoke(null)
                "$method success"
            } catch (e: Exception) {
                // A failure whose exception has no message shows an empty alert text.
                e.message ?: ""
            }
        }

        // No alert appears when getActionableAlert returns null.
        AlertUtil.getActionableAlert(activity)?.let{
            it.text(resultMessage)?.show()
        }
    }

    /**
     * Lists in-range venues; its clear button calls clearInRange and refreshes only this view.
     */
    private fun initInRangeActionIds(innerLL: LinearLayout, layoutParams: LinearLayout.LayoutParams){
        val inRangeActionIdsHeaderView = MakeSectionHeaderItem.with(activity, R.string.beacon_debug_in_range_action_ids_header).view
        innerLL.addView(inRangeActionIdsHeaderView, layoutParams)

        inRangeActionIdsTV = AzimovTextView(activity)
        innerLL.addView(inRangeActionIdsTV, layoutParams)

        val inRangeActionIdsClearButton= AzimovButton(activity)
        inRangeActionIdsClearButton.setText(R.string.beacon_debug_triggered_action_ids_clear)
        inRangeActionIdsClearButton.setOnClickListener({
            beaconComponent.beaconHelper.clearInRange()
            setInRangeActionIdsTV()
        })
        innerLL.addView(inRangeActionIdsClearButton, layoutParams)
    }


    // TODO implement
    private fun initAllowedTriggers(innerLL: LinearLayout, layoutParams: LinearLayout.LayoutParams){
        val allowedTriggersHeaderView = MakeSectionHeaderItem.with(activity, R.string.beacon_debug_allowed_triggers).view
        innerLL.addView(allowedTriggersHeaderView, layoutParams)

        val linearLayout = LinearLayout(activity)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        innerLL.addView(linearLayout, layoutParams)

        val maxTV = TextView(activity)
        maxTV.setText(R.string.beacon_debug_allowed_triggers_max)
        linearLayout.addView(maxTV, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val maxET = EditText(activity)
        maxET.setText("0")
        maxET.inputType = InputType.TYPE_CLASS_NUMBER
        // Zero width with weight 1 makes both EditTexts split the row's leftover width equally
        // between the fixed-width labels and button.
        linearLayout.addView(maxET, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))

        val periodTV = TextView(activity)
        periodTV.setText(R.string.beacon_debug_allowed_triggers_period)
        linearLayout.addView(periodTV, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val periodET = EditText(activity)
        periodET.setText("0")
        periodET.inputType = InputType.TYPE_CLASS_NUMBER
        linearLayout.addView(periodET, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))

        val changeButton = Button(activity)
        changeButton.setText(R.string.beacon_debug_allowed_triggers_change)
        changeButton.setOnClickListener({
        })
        linearLayout.addView(changeButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * First fill of the helper-backed views; by now onCreateView has assigned them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setTriggeredActionIdsTV()
        setInRangeActionIdsTV()
        setTriggerTimesTV()
    }

    private fun setTriggeredActionIdsTV() {
        // Keys of the trigger-time map joined with a spaced en dash; an empty map gives empty
        // text.
        triggeredActionIdsTV.text = TextUtils.join(" – ", beaconComponent.beaconHelper.triggerTimes.keys)
    }

    /**
     * Each venue is written as serial|name, with " – " placed only between entries, e.g. two
     * venues give "s1|A – s2|B".
     */
    private fun setInRangeActionIdsTV() {
        val inRangeActionIds = beaconComponent.beaconHelper.venues
        var inRangeActionIdsStringBuilder = StringBuilder()
        for (inRangeActionId in inRangeActionIds) {
            if (inRangeActionIdsStringBuilder.isNotEmpty()) inRangeActionIdsStringBuilder.append(" – ")
            inRangeActionIdsStringBuilder.append(inRangeActionId.serial())
            inRangeActionIdsStringBuilder.append("|")
            inRangeActionIdsStringBuilder.append(inRangeActionId.name())
        }
        inRangeActionIdsTV.text = inRangeActionIdsStringBuilder.toString()
    }

    /**
     * Formats each value of the trigger-time map as epoch millis in the device's default time
     * zone, joined with " – ".
     */
    private fun setTriggerTimesTV() {
        val triggerTimes = beaconComponent.beaconHelper.triggerTimes.values

        val triggerTimesStringBuilder = StringBuilder()
        // Pattern gives day of month and 24-hour time, e.g. the 5th at 14:03:09 becomes
        // "05.14:03:09"; month and year are dropped.
        val sdf = SimpleDateFormat("dd.HH:mm:ss", Locale.US)
        for (triggerTime in triggerTimes) {
            val date = Date(triggerTime)
            if (triggerTimesStringBuilder.isNotEmpty()) triggerTimesStringBuilder.append(" – ")
            triggerTimesStringBuilder.append(sdf.format(date))
        }
        triggerTimesTV.text = triggerTimesStringBuilder.toString()
    }

    /**
     * Resolves the string resource with getString, which requires the fragment to be attached,
     * then delegates to the String overload.
     */
    private fun addButton(@StringRes text: Int, listener: View.OnClickListener, innerLL: LinearLayout, layoutParams: LinearLayout.LayoutParams) {
        val textString = getString(text)

        addButton(textString, listener, innerLL, layoutParams)
    }

    /**
     * Appends one full-width button with the given listener to the end of innerLL.
     */
    private fun addButton(text: String, listener: View.OnClickListener, innerLL: LinearLayout, layoutParams: LinearLayout.LayoutParams) {
        val bn = AzimovButton(activity)
        bn.text = text
        bn.setOnClickListener(listener)
        innerLL.addView(bn, layoutParams)
    }

}
