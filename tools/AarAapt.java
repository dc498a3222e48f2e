/*
 * Prepares a plain Maven build to compile and test an Android app that depends on AARs. main()
 * lists the AAR files and unpacks each with unpack(), rewrites the libraries' values XML with
 * rewriteValues(), and merges assets with copyTree(). It then builds a single aapt command from
 * what those steps collected. Main AARs supply classes, resources, assets and R packages, while
 * test-only AARs supply classes alone. Output folders are deleted before they are written so that
 * files from an earlier run cannot linger. Any failure ends the JVM with status 1 through fail().
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's single-file launcher:
 *   java tools/AarAapt.java BASEDIR TARGET FRAMEWORK_RES_APK
 *
 * 1. Every AAR that maven-dependency-plugin copied to TARGET/aar/main (and TARGET/aar/test) is unzipped
 *    to TARGET/aar/unpacked/NAME; its classes.jar and libs/*.jar are extracted into TARGET/classes
 *    (test AARs into TARGET/test-classes), since Maven puts no AAR on a class path.
 * 2. The libraries' values XML is rewritten into forms aapt 1 accepts.
 * 3. One aapt run makes the R classes of the app and of every library package with resources
 *    (TARGET/generated-sources/r, final ids) and TARGET/resources.ap_ (resources + assets) for Robolectric.
 */
public class AarAapt {
    /**
     * Matches only a self-closing id element whose one attribute is name; an id with other
     * attributes or a body is left unchanged.
     */
    static final Pattern ID_ELEMENT = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Takes an attr start tag, self-closing or not, up to its first '>'; whitespace must follow
     * attr, so a bare <attr> is not matched.
     */
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    /**
     * Applied to an AAR manifest, where the first package attribute found is taken.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // Needs three arguments; with fewer, an ArrayIndexOutOfBoundsException is thrown before
        // any work is done.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]), framework = Paths.get(args[2]);
        if (!Files.isRegularFile(framework))
            fail("missing " + framework + ": apt-get install -y aapt android-framework-res");

        List<Path> mainAars = aars(target.resolve("aar/main"));
        // Test AARs are matched to main ones by file name, so a foo-1.0.aar in both folders is
        // unpacked once, into classes only.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> testAars = aars(target.resolve("aar/test")).stream()
                .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        List<Path> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (Path aar : mainAars) {
            Path dir = unpack(aar, target.resolve("aar/unpacked"), target.resolve("classes"));
            Path res = dir.resolve("res");
            // A library with no resource files adds no -S and no extra package, so aapt makes no R
            // class for it.
            if (hasFiles(res)) {
                rewriteValues(res);
                resDirs.add(res);
                Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // A manifest without a package attribute silently gets no R class.
                if (m.find()) packages.add(m.group(1));
            }
            if (hasFiles(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
        }
        // Test AARs contribute only classes; their resources and assets are not used.
        for (Path aar : testAars) unpack(aar, target.resolve("aar/unpacked"), target.resolve("test-classes"));

        // Assets: the app's own win over the libraries'.
        Path assets = target.resolve("merged-assets");
        // Cleared first because copyTree keeps files that already exist, so an asset left by a
        // previous run would shadow the new one.
        deleteTree(assets);
        Files.createDirectories(assets);
        // copyTree skips files already copied, so putting the app's folder first makes it win;
        // among the libraries, the AAR that sorts first wins.
        assetDirs.add(0, base.resolve("src/main/assets"));
        for (Path dir : assetDirs) copyTree(dir, assets);

        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Files.createDirectories(target.resolve("tmp")); // java.io.tmpdir of the tests

        // -f overwrites outputs, -m creates package folders under -J, and --auto-add-overlay lets
        // later -S folders add resources the first one lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        // The app's res goes in front so that it overrides library resources with the same name.
        if (Files.isDirectory(base.resolve("src/main/res"))) resDirs.add(0, base.resolve("src/main/res"));
        for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString())); // the first -S wins
        cmd.addAll(List.of("-A", assets.toString(), "-I", framework.toString(), "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // Each listed package gets its own R class with the same final ids; aapt takes them joined
        // by colons.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));

        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so aapt cannot block on a full pipe; stderr is
        // merged so that one read gets both streams.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) fail(out + "\naapt failed: " + String.join(" ", cmd));
    }

    static List<Path> aars(Path dir) throws IOException {
        // A missing folder means there are no AARs of that kind, not an error.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting keeps the -S order and the asset winner the same on every run.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /** Unzips aar to unpacked/NAME (jars left out) and extracts the classes of its jars into classes. */
    static Path unpack(Path aar, Path unpacked, Path classes) throws IOException {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = unpacked.resolve(name);
        // Cleared so that files dropped from a newer AAR do not remain.
        deleteTree(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory()) continue;
                // Only classes.jar and jars directly under libs/ are opened; a jar nested deeper
                // is copied as a plain file.
                if (e.getName().matches("classes\\.jar|libs/[^/]+\\.jar")) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String n = c.getName();
                            // All jars are flattened into one tree, so their META-INF entries and
                            // module descriptors are skipped; a later jar's class replaces an
                            // earlier one's with the same name.
                            if (c.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
                            write(classes.resolve(n), jar);
                        }
                    }
                } else {
                    try (InputStream in = zip.getInputStream(e)) { write(dir.resolve(e.getName()), in); }
                }
            }
        }
        return dir;
    }

    /** aapt 1 rejects two aapt2 forms: {@code <id name="x"/>} and a format on an android: attr in a styleable. */
    static void rewriteValues(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files sitting directly in a folder whose name starts with values, such as
            // values-v21/attrs.xml.
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String xml = Files.readString(f);
                // The id rewrite runs first. After that, any attr tag naming an android:
                // attribute, inside a styleable or not, loses its format: <attr
                // name="android:text" format="string"/> becomes <attr name="android:text"/>.
                // quoteReplacement keeps any $ or \ in the tag literal.
                String fixed = ATTR_TAG.matcher(ID_ELEMENT.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>"))
                        .replaceAll(m -> Matcher.quoteReplacement(m.group().contains("name=\"android:")
                                ? FORMAT.matcher(m.group()).replaceAll("") : m.group()));
                // A file is written only when it changed, so untouched files keep their
                // timestamps.
                if (!fixed.equals(xml)) Files.writeString(f, fixed);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        // Empty subfolders do not count as content.
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void write(Path file, InputStream in) throws IOException {
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies the files of from into to, keeping files that are already there. */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dest = to.resolve(from.relativize(f).toString());
                // An existing file is kept, so the first folder copied wins.
                if (Files.exists(dest)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children ahead of their parents, so each folder is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void fail(String message) {
        System.err.println(message);
        // Status 1 reports failure to the process that launched this step.
        System.exit(1);
    }
}
