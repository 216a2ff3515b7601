/*
 * Empty marker type, accepted and ignored by the LruMap constructor.
 */
package net.valdeza.turunjoukkoliikenne.utils;

class EmptyCacheToken {
}
