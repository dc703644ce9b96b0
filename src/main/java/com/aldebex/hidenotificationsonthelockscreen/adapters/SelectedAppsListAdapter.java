/*
 * Shows the selected apps in a RecyclerView and lets rows be reordered and removed through the
 * ItemTouchHelperAdapter callbacks. The list given to the constructor is held by reference and
 * changed in place by onItemMove and onItemDismiss. Each change is followed by the matching notify
 * call, so the view animates that single change instead of rebinding everything. A removed app is
 * handed to the optional SelectedAppDismissListener after it leaves the list, and rows whose app
 * has no icon are drawn as a placeholder entry.
 */
package com.aldebex.hidenotificationsonthelockscreen.adapters;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldebex.hidenotificationsonthelockscreen.R;
import com.aldebex.hidenotificationsonthelockscreen.interfaces.ItemTouchHelperAdapter;
import com.aldebex.hidenotificationsonthelockscreen.interfaces.SelectedAppDismissListener;
import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;

import java.util.Collections;
import java.util.List;

public class SelectedAppsListAdapter extends RecyclerView.Adapter<SelectedAppsListAdapter.InstalledAppViewHolder> implements ItemTouchHelperAdapter {

    private List<InstalledApp> mSelectedAppsList;

    private SelectedAppDismissListener mItemDismissListener;

    private CoordinatorLayout coordinatorLayout;

    public SelectedAppsListAdapter(List<InstalledApp> installedApps, CoordinatorLayout coordinatorLayout) {
        mSelectedAppsList = installedApps;
        this.coordinatorLayout=coordinatorLayout;
    }

    @Override
    public InstalledAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false, so layout params come from the RecyclerView while the
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_installed_apps_main, viewGroup, false);
        return new InstalledAppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InstalledAppViewHolder viewHolder, int position) {
        viewHolder.bindEvent(mSelectedAppsList.get(position));
    }

    @Override
    public int getItemCount() {
        return mSelectedAppsList.size();
    }
    public void setOnItemDismissListener(SelectedAppDismissListener listener) {
        mItemDismissListener = listener;
    }
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping neighbours one step at a time moves a single item and shifts the rest, like a
        // remove followed by an insert. Moving 1 to 3 in [A,B,C,D] gives [A,C,B,D], then
        // [A,C,D,B]. A single swap of 1 and 3 would give [A,D,C,B] instead and disagree with
        // notifyItemMoved.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mSelectedAppsList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mSelectedAppsList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }
    @Override
    public void onItemDismiss(int position) {
        // The app is read before removal so the listener still receives it; the listener is called
        // only if one was set, after the view has been notified.
        InstalledApp aux=mSelectedAppsList.get(position);
        mSelectedAppsList.remove(position);
        notifyItemRemoved(position);

        if (mItemDismissListener != null) {

            mItemDismissListener.onDismiss(aux);
        }
    }

    public static class InstalledAppViewHolder extends RecyclerView.ViewHolder {

        ImageView appIcon;
        TextView appName;
        TextView packageName;
        public InstalledAppViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.appIcon);
            appName = (TextView) itemView.findViewById(R.id.appName);
            packageName = (TextView) itemView.findViewById(R.id.packageName);
        }

        public void bindEvent(InstalledApp conf) {

            // A null icon is treated as the app not being found. The package name is still shown
            // so the entry stays identifiable, and the icon is cleared so a recycled holder does
            // not keep the previous row's image.
            if (conf.getAppIcon() != null) {
                appIcon.setImageDrawable(conf.getAppIcon());
                appName.setText(conf.getAppName());
                packageName.setText(conf.getPackageName());
            } else {
                //#TODO:Implement onrefresh event if App data is not found on the device
                appIcon.setImageDrawable(null);
                appName.setText("App not found...");
                packageName.setText(conf.getPackageName());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //#TODO:Implement open app info dialog
                }
            });
        }
    }
}
