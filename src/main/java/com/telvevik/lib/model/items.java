/*
 * An ArrayList of items that also keeps a guid index, so merge appends only items whose guid it
 * has not seen. sortByDate orders the list from oldest to latest. Only add(item) updates the
 * index, because ArrayList's other insert methods do not call it.
 */
package com.telvevik.lib.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class items extends ArrayList<item> {

    private HashMap<String, item> map = new HashMap<>();

    @Override
    public boolean add(item i) {
        // A second item with the same guid replaces the map entry, but both stay in the list.
        map.put(i.getGuid(), i);
        return super.add(i);
    }

    public void merge(items others){
        for( item i : others) {
            if( !map.containsKey(i.getGuid())) {
                this.add(i);
            }
        }
    }

    public void sortByDate(){
        Collections.sort(this, new DateTimeComparator());
    }

    class DateTimeComparator implements Comparator<item> {
        @Override
        public int compare(item o1, item o2) {

            // Every item must have a non-null date for the sort to work.
            return o1.getDate().compareTo(o2.getDate());    // latest last

        }
    }
}
