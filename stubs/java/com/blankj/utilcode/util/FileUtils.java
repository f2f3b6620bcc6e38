// Stand-in for AndroidUtilCode (com.blankj:utilcode), which the package registries this project
// reaches do not serve; written from the project's calls.
package com.blankj.utilcode.util;

import java.io.File;

public class FileUtils {

    /** Renames the file to newName in its own directory. */
    public static boolean rename(String filePath, String newName) {
        File file = new File(filePath);
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    /** The part after the last dot of the last path segment, "" when it has none or no path. */
    public static String getFileExtension(String filePath) {
        if (filePath == null) {
            return "";
        }
        int dot = filePath.lastIndexOf('.');
        return dot > filePath.lastIndexOf('/') ? filePath.substring(dot + 1) : "";
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // A missing file gives false here, where AndroidUtilCode returns true.
        return file.isFile() && file.delete();
    }
}
