package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final WelcomeFragment fragment;
    BackClickListener2(WelcomeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
