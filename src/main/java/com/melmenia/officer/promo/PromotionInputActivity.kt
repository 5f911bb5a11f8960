/*
 * Lets the user enter a promo code and compares it with the code held in string resources,
 * ignoring case and surrounding spaces. On a match it writes the premium flag and first-purchase
 * values through PreferencesManager, opens the success screen and closes itself with RESULT_OK.
 * Blank or wrong input only shows a long toast and leaves the screen open.
 */
package com.melmenia.officer.promo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.melmenia.officer.R
import com.melmenia.officer.uitility.PreferencesManager

class PromotionInputActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promo_input)
        val btRedeem = findViewById<MaterialButton>(R.id.btRedeem)

        btRedeem.setOnClickListener {
            val tvToken = findViewById<TextInputEditText>(R.id.etToken)
            // Trimming and lowercasing both sides makes " Abc " equal to "abc".
            val token = tvToken.text.toString().trim().toLowerCase()
            val validToken = getString(R.string.promo_code).toLowerCase()

            if (token.isNotBlank() && token == validToken) {
                PreferencesManager.getInstance().setValue("key_preminum", "1");
                initFirstPurchase()
                startActivity(Intent(this, PromoCodeSuccessActivity::class.java))
                // The success screen is started before this activity finishes, so it takes the
                // foreground while this activity's own RESULT_OK goes back to its caller.
                setResult(Activity.RESULT_OK, Intent())
                finish()
            } else {
                Toast.makeText(applicationContext, getString(R.string.promo_warning),Toast.LENGTH_LONG).show()
            }

        }
    }

    /**
     * user_date_value is set to 1 only while first_buy still holds its default "0"; a later
     * redemption just writes first_buy as 1 again.
     */
    private fun initFirstPurchase() {//first time purchase sucess
        if (PreferencesManager.getInstance().getValue("first_buy", "0") == "0") {
            PreferencesManager.getInstance().setValue("user_date_value", "1");
        }
        PreferencesManager.getInstance().setValue("first_buy", "1");
    }
}
