package net.valdeza.turunjoukkoliikenne.pattern;

public interface PatternListener {
    void onPatternComplete();
}
