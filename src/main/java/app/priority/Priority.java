package app.priority;

/**
 * Priority of a queued task.
 */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
