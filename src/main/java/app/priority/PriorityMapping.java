/*
 * Holds a fixed two-way table between three Priority constants and the integers 0 to 2, built once
 * when the class loads. The reverse lookup is filled from the forward map, so the two stay
 * consistent.
 */
package app.priority;

import android.util.SparseArray;

import app.priority.Priority;

import java.util.EnumMap;

/**
 * Maps between numeric priority values and the {@link Priority} enum.
 */
public final class PriorityMapping {
  private static SparseArray<Priority> valueToPriority = new SparseArray<Priority>();
  private static EnumMap<Priority, Integer> priorityToValue = new EnumMap<Priority, Integer>(Priority.class);

  static {
    priorityToValue.put(Priority.DEFAULT, 0);
    priorityToValue.put(Priority.VERY_LOW, 1);
    priorityToValue.put(Priority.HIGHEST, 2);
    // EnumMap iterates in enum declaration order, and append stores each pair even if the keys do
    // not arrive in ascending order.
    for (Priority priority : priorityToValue.keySet()) {
      valueToPriority.append(priorityToValue.get(priority), priority);
    }
  }

  public static int toValue(Priority priority) {
    Integer value = priorityToValue.get(priority);
    // Any constant not among the three, or null, ends up here.
    if (value == null) {
      throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }
    return value;
  }

  /**
   * For example, fromValue(2) returns HIGHEST, while fromValue(3) throws.
   */
  public static Priority fromValue(int value) {
    Priority priority = valueToPriority.get(value);
    if (priority == null) {
      throw new IllegalArgumentException("Unknown Priority for value " + value);
    }
    return priority;
  }
}
