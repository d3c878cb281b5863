/*
 * Each AAR in target/aars/main is unpacked into target/aar under its own name, its jars are merged
 * into target/classes, and, if it has a res folder with files, that folder is rewritten for aapt
 * and kept along with the manifest's package. Test AARs are unpacked only for their classes. One
 * aapt run then builds R sources and resources.ap_ from the app's resources plus every kept
 * library folder. A nonzero aapt exit aborts the build with the full command in the message.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin
 * copied into target/aars, puts their classes into target/classes (test-only AARs into
 * target/test-classes), and compiles the app's resources with theirs through Debian's aapt into
 * the R sources and the resource apk that Robolectric reads.
 * Usage: java PrepareAndroid.java <project dir> <target dir>
 */
public class PrepareAndroid {
    /**
     * Given to aapt with -I so that android: attributes and framework resources resolve; the path
     * is where Debian's package installs it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path unpacked = target.resolve("aar");
        List<String> resDirs = new ArrayList<>();
        // Insertion order follows the sorted AAR list, and a package shared by two AARs is named
        // only once in --extra-packages.
        Set<String> packages = new LinkedHashSet<>();
        Set<String> mainAars = new LinkedHashSet<>();

        for (Path aar : list(target.resolve("aars/main"))) {
            mainAars.add(aar.getFileName().toString());
            Path dir = unpack(aar, unpacked);
            copyClasses(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                fixValues(res);
                resDirs.add(res.toString());
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        for (Path aar : list(target.resolve("aars/test"))) {
            // Matching is by file name: an AAR in both folders already had its classes merged into
            // target/classes, so it is not copied again into test-classes.
            if (!mainAars.contains(aar.getFileName().toString())) {
                copyClasses(unpack(aar, unpacked), target.resolve("test-classes"));
            }
        }

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // With -m and -J, aapt writes an R class for the app's package and for each extra package.
        // The app's own res is the first -S, so it comes ahead of every library folder.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK,
                "-S", project.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.addAll(List.of("-A", project.resolve("src/main/assets").toString(),
                "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // waitFor blocks until aapt exits; inheritIO puts its messages into the Maven log.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing scope folder, such as when there are no test AARs, gives an empty list instead
        // of an exception.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting keeps the order of unpacking, -S folders and packages the same from build to
            // build.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static Path unpack(Path zip, Path into) throws IOException {
        // For example, target/aars/main/foo-1.0.aar unpacks into target/aar/foo-1.0.
        Path dir = into.resolve(zip.getFileName().toString().replaceAll("\\.aar$", ""));
        try (InputStream in = Files.newInputStream(zip)) {
            unzip(in, dir);
        }
        return dir;
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            Path out = dir.resolve(e.getName());
            if (e.isDirectory()) {
                Files.createDirectories(out);
            } else {
                Files.createDirectories(out.getParent());
                // ZipInputStream reports end of stream at the end of the current entry, so this
                // copies just that entry's bytes.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Unzips classes.jar and libs/*.jar of an unpacked AAR into a class folder. */
    static void copyClasses(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        // An AAR without classes.jar is allowed; the exists check below skips it.
        jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                try (InputStream in = Files.newInputStream(jar)) {
                    unzip(in, classes);
                }
                // Removed after each jar, so no library's manifest remains in the class folder.
                Files.deleteIfExists(classes.resolve("META-INF/MANIFEST.MF"));
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // A regex over the raw text, not an XML parse, so the first package attribute found wins.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }

    /** Rewrites two newer res/values syntaxes that aapt1 rejects. */
    static void fixValues(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files whose parent folder is named values or values-<qualifier>, such as
            // values-v21.
            for (Path xml : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).toList()) {
                String text = Files.readString(xml, StandardCharsets.UTF_8);
                // <id name="x"/> becomes <item type="id" name="x"/>, and <attr format="color"
                // name="android:textColor"/> or <attr name="android:textColor" format="color"/>
                // both become <attr name="android:textColor"/>.
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                // Unchanged files are not rewritten, so their timestamps stay as they were.
                if (!fixed.equals(text)) {
                    Files.writeString(xml, fixed, StandardCharsets.UTF_8);
                }
            }
        }
    }
}
