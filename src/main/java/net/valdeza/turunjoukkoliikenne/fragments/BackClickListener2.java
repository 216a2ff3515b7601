package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

class BackClickListener2 implements View.OnClickListener {
    final Fragment fragment;
    BackClickListener2(Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
