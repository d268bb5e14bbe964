/*
 * Converts between the Priority enum and small integer codes through two tables that the static
 * block fills once, before either method can run. Each direction throws instead of falling back to
 * a default.
 */
package priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.HashMap;

import event.Priority;

public final class PriorityMapping {
	private static SparseArray<Priority> priorityByValue = new SparseArray<>();

	private static HashMap<Priority, Integer> valueByPriority = new HashMap<Priority, Integer>();

	static {
		valueByPriority.put(Priority.DEFAULT, 0);
		valueByPriority.put(Priority.VERY_LOW, 1);
		valueByPriority.put(Priority.HIGHEST, 2);
		// The reverse table is built from the forward one, so both always hold the same pairs,
		// e.g. HIGHEST and 2.
		for (Priority p : valueByPriority.keySet()) {
			priorityByValue.append(valueByPriority.get(p), p);
		}
	}

	public static int toValue(@NonNull Priority priority) {
		Integer value = valueByPriority.get(priority);
		if (value == null) {
			throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
		}
		return value;
	}

	public static @NonNull
	Priority toPriority(int value) {
		Priority p = priorityByValue.get(value);
		if (p == null) {
			throw new IllegalArgumentException("Unknown Priority for value " + value);
		}
		return p;
	}
}
