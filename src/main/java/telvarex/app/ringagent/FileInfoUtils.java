package telvarex.app.ringagent;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class FileInfoUtils {

    /**
     * A byte count in the largest unit that keeps it at 1 or more, e.g. 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        // Below 1 KB the size is shown in whole bytes, e.g. 1023 gives "1023B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        // TB is the top unit, so larger sizes stay in TB, e.g. 1024 TB gives "1024.00TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * A count below ten thousand as it is, from ten thousand up in units of ten thousand ("w")
     * with one decimal, e.g. 12345 gives "1.2w"; the unit text follows, e.g. "次".
     */
    public static String formatCount(int count, String unit) {
        // Rounding can show the next ten thousand, e.g. 99999 gives "10.0w".
        String text = count < 10000 ? String.valueOf(count)
                : String.format(Locale.US, "%.1fw", count / 10000.0);
        return text + (unit == null ? "" : unit);
    }

    public static boolean delete(File file) {
        // False for null as well as for a failed delete.
        return file != null && file.delete();
    }

    /**
     * Name, folder, size and last change of the file at path, one per line.
     */
    public static String getInfo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file gives this single line instead of the four.
            return "文件不存在：" + path;
        }
        return "文件名称：" + file.getName()
                + "\n文件位置：" + file.getParent()
                + "\n文件大小：" + formatSize(file.length())
                + "\n修改时间：" + DateFormatter.format(new Date(file.lastModified()), "yyyy/MM/dd HH:mm:ss");
    }
}
