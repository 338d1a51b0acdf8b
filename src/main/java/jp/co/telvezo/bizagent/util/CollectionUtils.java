package jp.co.telvezo.bizagent.util;

import java.util.List;

/**
 * Utility methods class for Collection.
 *
 */
public class CollectionUtils {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private CollectionUtils() {
    }


    /**
     * check for a null or empty String[]
     *
     * @param array to check
     * @return true if the array is null or empty
     */
    public static boolean isNullOrEmpty(String[] array) {
        return (array == null) || (array.length == 0);
    }

    /**
     * check for a null or empty List
     *
     * @param list to check
     * @return true if the List is null or empty
     */
    public static <T> boolean isNullOrEmpty(List<T> list) {
        // Null and empty are treated the same here; use isEmpty when a null list must not count.
        return (list == null) || (list.size() == 0);
    }

    /**
     * check List is empty(this is different from list is null)
     *
     * @param list to check
     * @return true if the List is empty
     */
    public static <T> boolean isEmpty(List<T> list) {
        // Returns false for null, so a missing list and an empty list can be told apart.
        return (list != null) && (list.size() == 0);
    }

    /**
     * The given lists are exact same items. If same items, return true.
     */
    public static boolean equalWithoutOrder(List<String> list1, List<String> list2) {

        // Same reference, including both null, counts as equal.
        if (list1 == list2) {
            return true;
        }

        if ((list1 == null) || (list2 == null)) {
            return false;
        }

        // Compares membership only, so counts are ignored: [a, a, b] equals [b, a].
        if (!list1.containsAll(list2) || !list2.containsAll(list1)) {
            return false;
        }

        return true;

    }
}
