/*
 * Callback for starting the premium purchase; ActivityConfig implements it.
 */
package com.melmenia.officer.config

interface IBuyPremium {
    fun onBuyClick()
}
