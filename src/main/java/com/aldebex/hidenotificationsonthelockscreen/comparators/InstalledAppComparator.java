/*
 * Orders apps by display name ignoring case, so "apple" sorts before "Banana", where a plain
 * compareTo would put it after.
 */
package com.aldebex.hidenotificationsonthelockscreen.comparators;

import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;

import java.util.Comparator;

public class InstalledAppComparator implements Comparator<InstalledApp> {

    @Override
    public int compare(InstalledApp lhs, InstalledApp rhs) {
        return lhs.getAppName().compareToIgnoreCase(rhs.getAppName());
    }


}
