package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import b.b.a.b.e.g_2;

public final class RetrieverSuccessListener implements g_2 {
    public static final RetrieverSuccessListener INSTANCE = new RetrieverSuccessListener();

    private RetrieverSuccessListener() {}

    @Override // b.b.a.b.e.g_2
    public final void b(Object obj) {
        int unused = PhoneActivationFragment.INITIAL_STATE;
    }
}
