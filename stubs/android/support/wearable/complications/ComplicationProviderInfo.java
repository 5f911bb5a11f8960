// Stand-in for the Wear support library's ComplicationProviderInfo (not served by any registry
// here): the provider that the system's chooser picked for a slot, as its result extra carries it.
package android.support.wearable.complications;

import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public class ComplicationProviderInfo implements Parcelable {
    public Icon providerIcon;
    public int complicationType;

    public ComplicationProviderInfo(Icon providerIcon, int complicationType) {
        this.providerIcon = providerIcon;
        this.complicationType = complicationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(providerIcon, flags);
        dest.writeInt(complicationType);
    }

    public static final Creator<ComplicationProviderInfo> CREATOR = new Creator<ComplicationProviderInfo>() {
        @Override
        public ComplicationProviderInfo createFromParcel(Parcel in) {
            return new ComplicationProviderInfo(in.readParcelable(Icon.class.getClassLoader()), in.readInt());
        }

        @Override
        public ComplicationProviderInfo[] newArray(int size) {
            return new ComplicationProviderInfo[size];
        }
    };
}
