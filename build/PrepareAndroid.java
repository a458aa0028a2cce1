/*
 * Reads the main AARs in sorted order and unpacks each into build/aar-exploded/<name>. Their jars,
 * jetified first when they use only the old support library, are unpacked into build/classes. Each
 * AAR's aapt2-style id tags are rewritten, and its res folder and manifest package are collected.
 * Test-only AARs are then unpacked into build/test-classes, and one aapt run takes the collected
 * lists. Marker files inside each exploded folder let a later build skip jars already unpacked,
 * while the res and manifest are still read each time.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven in generate-sources: explodes the AAR libraries copied to target/aar,
 * puts their classes on the compile (main) or test classpath, jetifies pre-AndroidX jars, and runs
 * Debian's aapt on the app's manifest and resources plus the AARs' resources. aapt writes the R
 * classes of the app, its extra packages and every AAR package, and the resource package that
 * Robolectric loads.
 *
 * Arguments: project dir, build dir, framework-res.apk.
 */
public class PrepareAndroid {
    /**
     * Never added to the extra packages, even when an AAR's manifest declares it.
     */
    private static final String APP_PACKAGE = "com.happ.vbsq";
    /**
     * Seeds the extra-package set, so these two always come first, in this order, ahead of the AAR
     * packages.
     */
    private static final String[] OWN_EXTRA_PACKAGES = {"telvarex.app.ringagent", "com.android.OpenAdSDK"};
    /**
     * Matched on raw manifest text, so the first package="..." attribute found anywhere in the
     * file wins.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Only self-closing tags whose sole attribute is name, with optional whitespace before "/>",
     * are matched.
     */
    private static final Pattern AAPT2_ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path build = Path.of(args[1]);
        String framework = args[2];
        Path exploded = build.resolve("aar-exploded");
        // Sorted by path; empty when the folder is missing.
        List<File> mainAars = list(build.resolve("aar/main"));
        // File names of the main AARs, used to skip the same AAR on the test side.
        Set<String> mainNames = new LinkedHashSet<>();
        for (File aar : mainAars) {
            mainNames.add(aar.getName());
        }
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>(List.of(OWN_EXTRA_PACKAGES));
        for (File aar : mainAars) {
            // Main AAR classes go to build/classes even when the marker makes explode return
            // early, and the returned folder still serves for res and manifest below.
            Path dir = explode(aar, exploded, build.resolve("classes"));
            Path res = dir.resolve("res");
            Path rTxt = dir.resolve("R.txt");
            boolean hasRes = Files.isDirectory(res);
            if (hasRes) {
                // Rewritten in place before aapt reads the folder.
                fixIds(res);
                resDirs.add(res.toString());
            }
            // An AAR with a non-empty R.txt but no res folder still has its package listed, so
            // aapt writes an R class for it too.
            if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
                // AndroidManifest.xml must exist here, or readString throws and the build step
                // fails.
                Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // The LinkedHashSet drops a package named twice.
                if (m.find() && !m.group(1).equals(APP_PACKAGE)) {
                    packages.add(m.group(1));
                }
            }
        }
        for (File aar : list(build.resolve("aar/test"))) {
            // An AAR with the same file name in both folders is already on the main classpath and
            // is not unpacked again for tests.
            if (!mainNames.contains(aar.getName())) {
                explode(aar, exploded, build.resolve("test-classes"));
            }
        }
        aapt(base, build, framework, resDirs, packages);
    }

    private static List<File> list(Path dir) {
        // listFiles returns null for a missing or non-directory path, which leaves the list empty.
        File[] files = dir.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        List<File> result = new ArrayList<>();
        if (files != null) {
            Collections.addAll(result, files);
            Collections.sort(result);
        }
        return result;
    }

    /** Unzips an AAR once, then unpacks its jars into the given classes folder. */
    private static Path explode(File aar, Path exploded, Path classes) throws Exception {
        // Only the ".aar" text is removed, e.g. "foo-1.0.aar" gives folder "foo-1.0".
        Path dir = exploded.resolve(aar.getName().replace(".aar", ""));
        // One marker per target folder (".unpacked-classes", ".unpacked-test-classes"), so the
        // same AAR can be unpacked once for each.
        Path done = dir.resolve(".unpacked-" + classes.getFileName());
        if (Files.exists(done)) {
            return dir;
        }
        // A null suffix extracts every file entry except those under META-INF.
        unzip(aar, dir, null);
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then libs jars in sorted order; a later jar overwrites an
        // earlier one's class file of the same name.
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (var stream = Files.list(libs)) {
                stream.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (needsJetifier(jar)) {
                // Written next to the input, e.g. libs/x.jar becomes libs/x.jar.jetified.jar, and
                // that output is what gets unpacked.
                Path out = jar.resolveSibling(jar.getFileName() + ".jetified.jar");
                // Uses Jetifier's default mapping config from the library.
                Processor processor = Processor.Companion.createProcessor3(
                        ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
                processor.transform(Set.of(new FileMapping(jar.toFile(), out.toFile())), false);
                jar = out;
            }
            // Only .class entries reach the classes folder.
            unzip(jar.toFile(), classes, ".class");
        }
        // Ensures the folder exists even when the AAR had no entries, so the marker can be
        // written.
        Files.createDirectories(dir);
        // The marker is written last, so a run that throws before this point unpacks the AAR again
        // next time.
        Files.writeString(done, "");
        return dir;
    }

    /** A jar that names android.support classes and holds no androidx classes of its own. */
    private static boolean needsJetifier(Path jar) throws IOException {
        boolean support = false;
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // Any androidx entry rules the jar out at once, even if a support reference was
                // already seen.
                if (e.getName().startsWith("androidx/")) {
                    return false;
                }
                // Once one class mentions the support library, only entry names are scanned
                // further.
                if (!support && e.getName().endsWith(".class")) {
                    try (InputStream in = zip.getInputStream(e)) {
                        // ISO-8859-1 turns each byte into one char, so the raw class bytes can be
                        // searched for the ASCII name "android/support/".
                        support = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/");
                    }
                }
            }
        }
        return support;
    }

    private static void unzip(File zipFile, Path to, String suffix) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // Directories, entries without the wanted suffix and anything under META-INF are
                // skipped.
                if (e.isDirectory() || (suffix != null && !e.getName().endsWith(suffix))
                        || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                // normalize folds ".." segments; an entry such as "../x.class" resolves outside
                // the target and is skipped below.
                Path target = to.resolve(e.getName()).normalize();
                if (!target.startsWith(to)) {
                    continue;
                }
                Files.createDirectories(target.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    // REPLACE_EXISTING lets reruns and later jars overwrite earlier files.
                    Files.copy(in, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** aapt v1 does not know aapt2's {@code <id name="..."/>}. */
    private static void fixIds(Path res) throws IOException {
        try (var stream = Files.walk(res)) {
            // Only XML files directly in a folder whose name starts with "values" (values,
            // values-zh, ...) are touched; layouts and drawables are not.
            for (Path p : (Iterable<Path>) stream.filter(p -> p.toString().endsWith(".xml")
                    && p.getParent().getFileName().toString().startsWith("values"))::iterator) {
                String xml = Files.readString(p);
                // e.g. <id name="btn"/> becomes <item type="id" name="btn"/>.
                String fixed = AAPT2_ID.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
                // Unchanged files are not rewritten.
                if (!fixed.equals(xml)) {
                    Files.writeString(p, fixed);
                }
            }
        }
    }

    private static void aapt(Path base, Path build, String framework, List<String> resDirs, Set<String> packages)
            throws Exception {
        // R sources go here, one folder per package because of -m.
        Path gen = build.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // The app's own res folder is the first -S, and aapt gives earlier -S folders priority
        // over later ones; --auto-add-overlay accepts resources that appear only in the later
        // folders.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework,
                "-J", gen.toString(),
                "-F", build.resolve("app-resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // AAR res folders follow in the sorted AAR order.
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        Path assets = base.resolve("src/main/assets");
        // -A is added only when the app has an assets folder.
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.add("--extra-packages");
        // Colon-separated, e.g. "telvarex.app.ringagent:com.android.OpenAdSDK" followed by each
        // AAR package; never empty, since the set is seeded.
        cmd.add(String.join(":", packages));
        // inheritIO sends aapt's output to the build log.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit fails the build step, and the message carries the full command line.
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
    }
}
