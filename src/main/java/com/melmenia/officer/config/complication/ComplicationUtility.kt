package com.melmenia.officer.config.complication

import android.graphics.Rect
import android.support.wearable.complications.ComplicationData

/**
 * Defines watch face complication ids and supported types, with helpers for looking them up
 * and for computing complication bounds.
 */

/* Unique IDs for each complication. */
const val TOP_COMPLICATION_ID = 0
/**
 * The ids also index COMPLICATION_SUPPORTED_TYPES, so they must stay 0, 1 and 2.
 */
const val RIGHT_COMPLICATION_ID = 1
const val BOTTOM_COMPLICATION_ID = 2

/* Array of all complication ids . */
private val COMPLICATION_IDS = intArrayOf(
    TOP_COMPLICATION_ID,
    RIGHT_COMPLICATION_ID,
    BOTTOM_COMPLICATION_ID
)


/* Supported complication types, indexed by complication id. */
private val COMPLICATION_SUPPORTED_TYPES = arrayOf(
    intArrayOf(
        ComplicationData.TYPE_RANGED_VALUE,
        ComplicationData.TYPE_ICON,
        ComplicationData.TYPE_SHORT_TEXT,
        ComplicationData.TYPE_SMALL_IMAGE
    ),
    intArrayOf(
        ComplicationData.TYPE_RANGED_VALUE,
        ComplicationData.TYPE_ICON,
        ComplicationData.TYPE_SHORT_TEXT,
        ComplicationData.TYPE_SMALL_IMAGE
    ),
    intArrayOf(
        ComplicationData.TYPE_RANGED_VALUE,
        ComplicationData.TYPE_ICON,
        ComplicationData.TYPE_SHORT_TEXT,
        ComplicationData.TYPE_SMALL_IMAGE
    )
)

/**
 * Returns the shared array itself, like getComplicationIds, so writing into the result changes it
 * for every caller.
 */
fun getCOMPLICATION_IDS(): IntArray {
    return COMPLICATION_IDS
}

fun getComplicationId(
    complicationLocation : ComplicationLocation): Int =
    when (complicationLocation) {
        ComplicationLocation.TOP -> TOP_COMPLICATION_ID
        ComplicationLocation.RIGHT -> RIGHT_COMPLICATION_ID
        ComplicationLocation.BOTTOM -> BOTTOM_COMPLICATION_ID
    }

// Returns the ids of all complications.
fun getComplicationIds(): IntArray {
    return COMPLICATION_IDS
}

// Returns complication types supported by this location.
fun getSupportedComplicationTypes(complicationLocation: ComplicationLocation): IntArray =
    when (complicationLocation) {
        // The inner arrays must stay in id order, because the id selects the row.
        ComplicationLocation.TOP -> COMPLICATION_SUPPORTED_TYPES[TOP_COMPLICATION_ID]
        ComplicationLocation.RIGHT -> COMPLICATION_SUPPORTED_TYPES[RIGHT_COMPLICATION_ID]
        ComplicationLocation.BOTTOM -> COMPLICATION_SUPPORTED_TYPES[BOTTOM_COMPLICATION_ID]
    }

/* Returns the bounds of the complication at the given location, placed around the
 * midpoint of the screen.
 */
fun getComplicationLocationBounds(
    midpointOfScreen: Int, scaleFactor: Float,
    complicationLocation: ComplicationLocation
): Rect {
    // Every slot is a square of side size. toInt() truncates.
    val size = (midpointOfScreen / 2.2).toInt()
    val halfSize = size / 2
    // Worked example with midpoint 200 and scaleFactor 1.0: size 90, halfSize 45, offsetTopBottom
    // 29, offsetLeftRight 37, rectTop 81.
    val offsetTopBottom = halfSize - ((24 - 8) * scaleFactor).toInt()
    val offsetLeftRight = halfSize - (8 * scaleFactor).toInt()
    val rectTop = midpointOfScreen - size - offsetTopBottom
    
    return when (complicationLocation) {
        // For the example: (155, 81, 245, 171). The bottom edge lies offsetTopBottom above the
        // midpoint.
        ComplicationLocation.TOP -> Rect(
            midpointOfScreen - halfSize, rectTop,
            midpointOfScreen + halfSize, midpointOfScreen - offsetTopBottom
        )
        // For the example: (237, 155, 327, 245). It is centred vertically and starts
        // offsetLeftRight right of the midpoint.
        ComplicationLocation.RIGHT -> Rect(
            midpointOfScreen + offsetLeftRight, midpointOfScreen - halfSize,
            midpointOfScreen + offsetLeftRight + size, midpointOfScreen + halfSize
        )
        // For the example: (155, 229, 245, 319). It mirrors TOP across the midpoint.
        ComplicationLocation.BOTTOM -> Rect(
            midpointOfScreen - halfSize, midpointOfScreen + offsetTopBottom,
            midpointOfScreen + halfSize,
            midpointOfScreen + offsetTopBottom + size
        )
    }
}
