/*
 * Holds one watch-face theme as an id, a display name and Android resource ids for the colour or
 * drawable of each dial part.
 */
package com.melmenia.officer.theme

class Theme(
    var themeId: Int,
    var themeColor: Int,
    var themeName: String,
    var minuteTrackColor: Int,
    var indexColor: Int,
    var counterColor: Int,
    var slnHandColor: Int,
    var handFrameColor: Int,
    var secondHandColor: Int,
    var infoColor: Int,
    var background: Int,
    var dateWindow: Int,
    var powerWindow: Int
)
