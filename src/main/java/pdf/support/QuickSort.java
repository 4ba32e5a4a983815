/*
 * Quicksort of list items from index p1 to p2, both inclusive, in place. The list must support
 * set. The last item of the range is the pivot.
 */
package pdf.support;

import java.util.Comparator;
import java.util.List;

public class QuickSort {

    public static <T> void sort(List<T> list, Comparator<T> comparator, int p1, int p2) {
        int index;
        if (p1 < p2) {
            index = partition(list, comparator, p1, p2);
            sort(list, comparator, p1, index - 1);
            sort(list, comparator, index + 1, p2);
        }
    }

    /**
     * Returns the pivot's final index. Example: [3,1,2] swaps 3 and 1 to give [1,3,2], then swaps
     * 3 with the pivot to give [1,2,3], and returns 1.
     */
    private static <T> int partition(List<T> list, Comparator<T> comparator, int p1, int p2) {
        int i = p1;
        int j = p2 - 1;

        T pivot = list.get(p2);
        do {
            while (comparator.compare(list.get(i), pivot) <= 0 && i < p2) {
                i++;
            }
            while (comparator.compare(pivot, list.get(j)) <= 0 && j > p1) {
                j--;
            }

            if (i < j) {
                T tmp = list.get(i);
                list.set(i, list.get(j));
                list.set(j, tmp);
            }
        } while (i < j);
        if (comparator.compare(pivot, list.get(i)) < 0) {
            T tmp2 = list.get(i);
            list.set(i, list.get(p2));
            list.set(p2, tmp2);
        }
        return i;
    }
}
