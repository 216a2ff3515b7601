/*
 * JsonViewHandler given to the user-choice page's adapter; the constructor ignores the fragment,
 * and handle ignores both of its arguments.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import org.json.JSONObject;

class ChoiceJsonHandler implements JsonViewHandler {
		
	    ChoiceJsonHandler(final ServiceUserChoiceFragment fragment) {
	    }
	    
	    @Override
	    public void handle(final JSONObject obj, final View arg1) {
	    }


	}
