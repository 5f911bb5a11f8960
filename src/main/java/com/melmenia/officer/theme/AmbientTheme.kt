/*
 * Plain holder for one ambient theme: an id, a drawable, a display name and a colour resource.
 */
package com.melmenia.officer.theme

class AmbientTheme(
    var themeId: Int,
    var themeIcon: Int,
    var themeName: String,
    var ambientColor: Int
)
