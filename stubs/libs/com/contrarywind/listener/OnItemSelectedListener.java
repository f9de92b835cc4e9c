// Stand-in for com.contrarywind:wheelview (OnItemSelectedListener), which no registry serves.
// Written from the app's callers: told the index a WheelView settles on after the user turns it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
