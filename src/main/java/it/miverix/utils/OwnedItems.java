/*
 * Wraps a Serializable object as an HTTP entity through SerializableEntity; getOwnedList does not
 * read that object and returns a fixed list.
 */
package it.miverix.utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.entity.SerializableEntity;

public class OwnedItems extends SerializableEntity {
    public OwnedItems(Serializable ser, boolean createCopy) throws IOException {
        super(ser, createCopy);
    }

    /**
     * Builds a new list on each call: an author item with value 10 and a tournament item with
     * value 1.
     */
    public ArrayList<ownedItem> getOwnedList() {
        ArrayList<ownedItem> buildlist = new ArrayList<ownedItem>();
        buildlist.add(new ownedItem(ownedItem.TYPE_AUTHOR, 10));
        buildlist.add(new ownedItem(ownedItem.TYPE_TOURNAMENT, 1));
        return buildlist;
    }

    private class ownedItem {
        public static final int TYPE_TOURNAMENT = 1;
        public static final int TYPE_AUTHOR = 2;
        public static final int TYPE_ALLPRONOS = 3;
        int t;
        int v;

        public ownedItem(int type, int val) {
            this.t = type;
            this.v = val;
        }
    }
}
