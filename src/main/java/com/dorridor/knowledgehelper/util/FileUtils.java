package com.dorridor.knowledgehelper.util;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file or the whole directory tree. True when nothing is left at path (also when
     * nothing was there).
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        delete(file);
        return !file.exists();
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
