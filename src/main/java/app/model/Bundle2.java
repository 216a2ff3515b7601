/*
 * Serializable holder for one untyped list of entries, set and read through a plain setter and
 * getter.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Bundle2 implements Serializable {
    private ArrayList entries;

    public ArrayList getEntries() {
        return entries;
    }

    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }
}
