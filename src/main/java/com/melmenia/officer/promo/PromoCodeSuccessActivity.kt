/*
 * Shows the confirmation screen after a promo code is accepted; pressing the okay button hands
 * back RESULT_OK with a boolean true under EXTRA_CONFIRM to whatever started it, then closes the
 * screen.
 */
package com.melmenia.officer.promo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.melmenia.officer.R

class PromoCodeSuccessActivity : AppCompatActivity() {
    companion object {
        /**
         * Key the caller reads from the result intent; the value stored under it is always true.
         */
        const val EXTRA_CONFIRM = "confirm"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_success)
        val btGotIt = findViewById<MaterialButton>(R.id.btOkay)
        btGotIt.setOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra(EXTRA_CONFIRM, true)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }
}
