package com.melmenia.officer.config.complication

// Identifies a complication location on the watch face.
enum class ComplicationLocation {
    /**
     * Each value needs a branch in getComplicationId and getSupportedComplicationTypes.
     */
    TOP, RIGHT, BOTTOM
}
