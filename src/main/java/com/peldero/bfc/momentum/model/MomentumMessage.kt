/*
 * Message kinds, covering onboarding, fever levels split by age range and colour, lasting fever,
 * readings left to assign, device prompts and a trend graph.
 */
package com.peldero.bfc.momentum.model

enum class MomentumMessage {
    Welcome,
    Welcome_to_the_timeline,
    Fever_guidance,
    High_fever_above_3_months_red,
    High_fever_up_to_3_months_red,
    Mild_fever_above_36_months_yellow,
    Mild_fever_up_to_36_months_yellow,
    No_fever_green,
    Manual_reading_no_guidance,
    Lasting_fever_72hours,
    Lasting_fever_24hours,
    X_measurements_to_manage,
    Turn_your_thermo_on_to_download_or_take_new_readings_permanent,
    Press_measurement_button_to_take_readings_permanent,
    Pair_your_thermo_no_device_paired_permanent,
    Fever_trend_graph;

    /**
     * An empty companion lets extension members be declared on MomentumMessage.Companion.
     */
    companion object
}
