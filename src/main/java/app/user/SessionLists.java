/*
 * Public class with a single no-argument constructor and no fields.
 */
package app.user;

import java.util.ArrayList;

public class SessionLists {

    public SessionLists() {
        new ArrayList();
        new ArrayList();
    }
}
