// Stand-in for com.contrarywind:Android-PickerView (ArrayWheelAdapter), which no registry serves.
// Written from the app's callers: new ArrayWheelAdapter(list of names) handed to WheelView.setAdapter.
package com.bigkoo.pickerview.adapter;

import java.util.List;

/** The items of a WheelView; it reads the list it was given, so later changes to that list show. */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
