// Stand-in for the Wear support library's WearableListView (not served by any registry here): only
// its ViewHolder, which SettingsAdapter's rows extend.
package android.support.wearable.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WearableListView {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
