/*
 * Logs under the Firebase tag whether a subscription task succeeded or failed, and does nothing
 * else with the result.
 */
package com.melmenia.officer

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object SubscriptionCompleteListener: OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {

        Log.d("Firebase", if (!task.isSuccessful) "subscription failed"
                else "Subscription Successful")
    }

}
