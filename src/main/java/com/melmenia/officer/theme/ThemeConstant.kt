/*
 * Builds the fixed catalogue the app picks from: nine watch-face themes, five ambient themes and
 * five time entries, each gathered into a public list. Every entry is created once, when the
 * object is first used, and carries Android resource ids rather than loaded colours or images. The
 * lists are plain mutable ArrayLists shared by every caller, so a change made through one
 * reference is seen everywhere.
 */
package com.melmenia.officer.theme

import com.melmenia.officer.R
import com.melmenia.officer.model.CustomTime

/**
 * Kotlin runs an object's property initialisers from top to bottom, so each private entry must be
 * declared above the list that adds it; if it were moved below, it would still be null when added.
 */
object ThemeConstant {
    /* Theme 1 */
    private val theme1 = Theme(
        101,
        R.drawable.thumb_1,
        "Officer",
        R.color.minute_track_1,
        R.color.index_1,
        R.color.counter_1,
        R.color.sln_hand_1,
        R.color.hand_1,
        R.color.second_hand_1,
        R.color.info_1,
        R.drawable.dial_bg_1,
        R.drawable.date_window_1,
        R.drawable.power_window_1
    )

    /**
     * Uses the same colours and drawables as theme1 under its own id, name and thumbnail; its id,
     * 150, sits outside the run of 101 to 108 used by the other themes.
     */
    private val theme2 = Theme(
        150,
        R.drawable.thumb_2,
        "Black",
        R.color.minute_track_1,
        R.color.index_1,
        R.color.counter_1,
        R.color.sln_hand_1,
        R.color.hand_1,
        R.color.second_hand_1,
        R.color.info_1,
        R.drawable.dial_bg_1,
        R.drawable.date_window_1,
        R.drawable.power_window_1
    )
    /**
     * The second constructor argument fills the field named themeColor, yet every theme here
     * passes a thumbnail drawable in that slot.
     */
    private val theme3 = Theme(
        102,
        R.drawable.thumb_3,
        "Stealth",
        R.color.minute_track_2,
        R.color.index_2,
        R.color.counter_2,
        R.color.sln_hand_2,
        R.color.hand_2,
        R.color.second_hand_2,
        R.color.info_2,
        R.drawable.dial_bg_2,
        R.drawable.date_window_2,
        R.drawable.power_window_2
    )
    /**
     * Takes thumb_5 while its dial resources carry suffix 3, and theme5 takes thumb_4 with suffix
     * 4, so a thumbnail's number need not match the resource suffix.
     */
    private val theme4 = Theme(
        103,
        R.drawable.thumb_5,
        "Midnight",
        R.color.minute_track_3,
        R.color.index_3,
        R.color.counter_3,
        R.color.sln_hand_3,
        R.color.hand_3,
        R.color.second_hand_3,
        R.color.info_3,
        R.drawable.dial_bg_3,
        R.drawable.date_window_3,
        R.drawable.power_window_3
    )
    private val theme5 = Theme(
        104,
        R.drawable.thumb_4,
        "Meteor",
        R.color.minute_track_4,
        R.color.index_4,
        R.color.counter_4,
        R.color.sln_hand_4,
        R.color.hand_4,
        R.color.second_hand_4,
        R.color.info_4,
        R.drawable.dial_bg_4,
        R.drawable.date_window_4,
        R.drawable.power_window_4
    )
    private val theme6 = Theme(
        105,
        R.drawable.thumb_6,
        "Navy",
        R.color.minute_track_5,
        R.color.index_5,
        R.color.counter_5,
        R.color.sln_hand_5,
        R.color.hand_5,
        R.color.second_hand_5,
        R.color.info_5,
        R.drawable.dial_bg_5,
        R.drawable.date_window_5,
        R.drawable.power_window_5
    )
    private val theme7 = Theme(
        106,
        R.drawable.thumb_7,
        "Snow",
        R.color.minute_track_6,
        R.color.index_6,
        R.color.counter_6,
        R.color.sln_hand_6,
        R.color.hand_6,
        R.color.second_hand_6,
        R.color.info_6,
        R.drawable.dial_bg_6,
        R.drawable.date_window_6,
        R.drawable.power_window_6
    )

    private val theme8 = Theme(
        107,
        R.drawable.thumb_8,
        "Night Vision",
        R.color.minute_track_7,
        R.color.index_7,
        R.color.counter_7,
        R.color.sln_hand_7,
        R.color.hand_7,
        R.color.second_hand_7,
        R.color.info_7,
        R.drawable.dial_bg_7,
        R.drawable.date_window_7,
        R.drawable.power_window_7
    )

    private val theme9 = Theme(
        108,
        R.drawable.thumb_9,
        "Officer II",
        R.color.minute_track_8,
        R.color.index_8,
        R.color.counter_8,
        R.color.sln_hand_8,
        R.color.hand_8,
        R.color.second_hand_8,
        R.color.info_8,
        R.drawable.dial_bg_8,
        R.drawable.date_window_8,
        R.drawable.power_window_8
    )


    /* All themes */
    val themeList: ArrayList<Theme> = object : ArrayList<Theme>() {
        // Insertion order sets list position, and position is unrelated to id: index 0 holds 101,
        // index 1 holds 150 and index 2 holds 102.
        init {
            add(theme1)
            add(theme2)
            add(theme3)
            add(theme4)
            add(theme5)
            add(theme6)
            add(theme7)
            add(theme8)
            add(theme9) } }

    /* Default & ambient themes */
    private val ambient1 = AmbientTheme(
        201,
        R.drawable.ambient_5,
        "Officer",
        R.color.ambient_1
    )
    /**
     * Drawable numbers trail the ids by one here (ambient_1 for 202), ambient1 takes ambient_5,
     * and the colour suffix follows the id.
     */
    private val ambient2 = AmbientTheme(
        202,
        R.drawable.ambient_1,
        "Night",
        R.color.ambient_2
    )
    private val ambient3= AmbientTheme(
        203,
        R.drawable.ambient_2,
        "Stealth",
        R.color.ambient_3
    )
    private val ambient4= AmbientTheme(
        204,
        R.drawable.ambient_3,
        "Midnight",
        R.color.ambient_4
    )
    private val ambient5= AmbientTheme(
        205,
        R.drawable.ambient_4,
        "Navy",
        R.color.ambient_5
    )

    /* Default & ambient themes */
    val ambientThemes: ArrayList<AmbientTheme> = object : ArrayList<AmbientTheme>() {
        // Five ambient entries in id order 201 to 205; with nine themes, list positions 5 to 8
        // have no ambient counterpart.
        init {
            add(ambient1)
            add(ambient2)
            add(ambient3)
            add(ambient4)
            add(ambient5)
        } }

    /**
     * Each entry pairs a label with the number written in it as the last argument, for example "30
     * Second" with 30, while the middle numbers run 601 to 605.
     */
    private val time1=CustomTime("5 Second",601,5)
    private val time2=CustomTime("10 Second",602,10)
    private val time3=CustomTime("15 Second",603,15)
    /**
     * Names time6 and time12 hold 30 and 60, not 6 and 12; rely on the arguments.
     */
    private val time6=CustomTime("30 Second",604,30)
    private val time12=CustomTime("60 Second",605,60)
    /**
     * Entries are in ascending order, so index 0 is the 5 entry and index 4 the 60 entry.
     */
    val timeList: ArrayList<CustomTime> = object : ArrayList<CustomTime>() {
    init {
        add(time1)
        add(time2)
        add(time3)
        add(time6)
        add(time12)
} }
}
