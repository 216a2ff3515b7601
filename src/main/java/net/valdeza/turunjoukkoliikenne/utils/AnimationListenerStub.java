/*
 * Abstract base that declares Animation.AnimationListener but supplies none of its callbacks.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.view.animation.Animation;

abstract class AnimationListenerStub implements Animation.AnimationListener {
}
