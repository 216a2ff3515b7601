package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import b.b.a.b.e.f_2;

public final class IgnoreFailureListener implements f_2 {

    @Override
    public final void a(Exception exception)
    {
        // Failures are ignored.
    }

    public static final IgnoreFailureListener instance= new IgnoreFailureListener();

    private IgnoreFailureListener() {}
}
