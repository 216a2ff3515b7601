/*
 * Serializable container pairing a title with two untyped lists, items and extras. Each setter
 * stores the list reference it is given, so later changes the caller makes to that list show
 * through the getters.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Catalog implements Serializable{
    private String title;
    private ArrayList items;
    private ArrayList extras;

    public String getTitle() {
        return title;
    }

    public ArrayList getItems() {
        return items;
    }

    public ArrayList getExtras() {
        return extras;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setExtras(ArrayList extras) {
        this.extras = extras;
    }
}
