package com.melmenia.officer.uitility

import android.support.wearable.view.WearableRecyclerView
import android.view.View
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Moves each row in along the round screen's curve: the farther a row is from the centre, the more
 * it is shifted to the right, by the list's bezel width.
 */
class OffsettingHelper : WearableRecyclerView.OffsettingHelper() {

    override fun updateChild(child: View, parent: WearableRecyclerView) {
        val radius = parent.height / 2f
        if (radius <= 0f) return
        // Distance of the row's centre from the screen's centre, as a share of the radius.
        val offset = min(1f, abs(child.top + child.height / 2f - radius) / radius)
        child.translationX = (1 - sqrt(1 - offset * offset)) * parent.width / 2f * parent.bezelWidth
    }
}
