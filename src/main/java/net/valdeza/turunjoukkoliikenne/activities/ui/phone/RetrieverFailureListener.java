package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import b.b.a.b.e.f_2;

public final class RetrieverFailureListener implements f_2 {
    public static final RetrieverFailureListener INSTANCE = new RetrieverFailureListener();

    private RetrieverFailureListener() {}

    @Override // b.b.a.b.e.f_2
    public final void a(Exception exc) {
        int unused = PhoneActivationFragment.INITIAL_STATE;
    }
}
