package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

// Marker type passed (as null) to the RegistrationLoginTask constructor.
class RegistrationDummy {
}
