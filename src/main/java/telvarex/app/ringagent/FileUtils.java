package telvarex.app.ringagent;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * The file name without its folder and extension, e.g. "/sdcard/Ring/Song.mp3" gives "Song".
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, e.g. ".mp3" stays ".mp3".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
