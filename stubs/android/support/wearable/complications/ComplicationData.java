// Stand-in for the Wear support library's ComplicationData (not served by any registry here): the
// data a provider sends for one complication slot, with the types the code names.
package android.support.wearable.complications;

import android.graphics.drawable.Icon;

public class ComplicationData {
    public static final int TYPE_NOT_CONFIGURED = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_NO_DATA = 3;
    public static final int TYPE_SHORT_TEXT = 4;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;

    private final int type;
    private final CharSequence shortText;
    private final Icon icon;

    public ComplicationData(int type, CharSequence shortText, Icon icon) {
        this.type = type;
        this.shortText = shortText;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public CharSequence getShortText() {
        return shortText;
    }

    public Icon getIcon() {
        return icon;
    }
}
