package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.os.Handler;

class MapReadyCallback implements com.google.android.gms.maps.m {
    final FolixOrderDateTimeFragment fragment;

    MapReadyCallback(FolixOrderDateTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.google.android.gms.maps.i googleMap) {
        this.fragment.map = googleMap;

        com.google.android.gms.maps.u settings = this.fragment.map.e();
        settings.b(false);
        settings.e(false);
        settings.d(false);
        settings.c(false);

        this.fragment.mapReady = true;

        this.fragment.map.j(8.0F);
        this.fragment.map.i(16.0F);

        this.fragment.map.e().a(false);

        this.fragment.map.o(new EmptyMapClickListener(this));

        new Handler().postDelayed(new AppStorage(this), 300);
    }
}
