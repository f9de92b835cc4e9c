// Stand-in for com.google.android:flexbox (FlexDirection), whose support-library build no registry serves.
// Written from the app's callers: FlexDirection.ROW passed to FlexboxLayoutManager.
package com.google.android.flexbox;

public interface FlexDirection {

    /** Items run left to right in rows. */
    int ROW = 0;
}
