package com.melmenia.officer.model

/**
 * A screen time choice: how many seconds the screen stays on once the face turns interactive.
 */
class CustomTime(
    var name: String,
    var customTimeId: Int,
    var screenTime: Int
)
