// A small replacement of ToolsFinal's StringUtils for this project: only isEmpty, which the app calls.
package cn.finalteam.toolsfinal;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
