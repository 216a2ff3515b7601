package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.appcompat.widget.s2;

class SearchQueryListener implements s2 {

    final ServiceInfoSearchActivity activity;

    @Override
    public boolean a(String searchPhrase) {
        if (this.activity.adapter != null) {
            new SubjectFilter(this.activity.adapter).filter(searchPhrase);
        }
        return true;
    }

    SearchQueryListener(ServiceInfoSearchActivity activity) {
        this.activity = activity;
    }
}
