// Stand-in for the Google Places SDK enum of the same name.
package com.google.android.libraries.places.api.model;

public enum TypeFilter { ADDRESS }
