package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

class RouteMapReadyCallback implements com.google.android.gms.maps.m {
    final FolixOrderToFragment fragment;

    RouteMapReadyCallback(FolixOrderToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.google.android.gms.maps.i googleMap) {
        this.fragment.map = googleMap;

        this.fragment.map.j(8.0F);
        this.fragment.map.i(16.0F);
        this.fragment.map.l(this.fragment.mapListener);
        this.fragment.map.k(this.fragment.mapListener);
        this.fragment.map.m(this.fragment.mapListener);

        com.google.android.gms.maps.u settings = googleMap.e();
        settings.b(false);
        settings.e(true);
        settings.d(true);
        settings.c(false);

        this.fragment.mapReady = true;

        if (this.fragment.bounds != null) {
            this.fragment.setBounds(this.fragment.bounds);
        }

        if (this.fragment.routeJson != null) {
            this.fragment.drawRoute(this.fragment.routeJson);
        }

        this.fragment.onAddressesResolved(this.fragment.fromAddress, this.fragment.toAddress);
        this.fragment.moveCamera(false, false);
    }
}
