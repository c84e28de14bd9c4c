/*
 * Callback that receives an integer tag and a string result.
 */
package lib;

public interface OnTaskCompleted {
    void onTaskCompleted(int tag, String result);
}
