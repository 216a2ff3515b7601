/*
 * Product that reports itself active at any time and supplies a single item of type placeholder as
 * its data.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.model.Product;

class PlaceholderItemsSource extends Product
{
    public boolean isActive(long time)
    {
        return true;
    }

    public String getData() {
        return "[{ \"type\" : \"placeholder\" }]";
    }
}
