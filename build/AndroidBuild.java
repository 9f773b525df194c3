/*
 * Unpacks and patches the app's library archives so a plain Maven build can compile and test
 * against them. main drives everything. First, every archive's jar classes are staged under
 * target, each archive once thanks to a stamp file, and resources are staged for main dependencies
 * only. The staged classes are then copied into the class output directories, keeping files
 * already there. The staged values XML is rewritten across libraries so aapt v1 accepts it, and
 * aapt generates R.java. addLStar patches those R files, and last the test resource config is
 * written. Any failing step throws, which stops the later ones.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android steps of the Maven build, run by exec-maven-plugin with the JDK's source launcher:
 * unpacks the classes of every AAR dependency onto the class path (Maven puts none there), copies their
 * resources with the fixes Debian's aapt v1 needs, runs aapt to make R for the app and every package that
 * reads it, and writes the resource config that Robolectric reads.
 *
 * Usage: java build/AndroidBuild.java BASEDIR FRAMEWORK_APK
 */
public class AndroidBuild {

    /** Packages that import the app's R under their own name, besides the AAR packages. */
    private static final List<String> APP_R_PACKAGES = Arrays.asList(
            "cn.zenrevik.lib", "cn.zenrevik.ex.lib", "cn.zenrevik.jx", "com.qq.e");

    /**
     * Package of the generated R classes (--custom-package). It is also written into the test
     * config and taken out of the extra packages before aapt runs.
     */
    private static final String APP_PACKAGE = "cn.zenrevik.ixrovik";

    /**
     * Expects two arguments: the project base directory and the framework file passed to aapt with
     * -I. Fewer arguments throw ArrayIndexOutOfBoundsException before any work is done.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        String framework = args[1];
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path aarClasses = target.resolve("aar-classes");
        Path testAarClasses = target.resolve("aar-test-classes");
        Path aarRes = target.resolve("aar-res");

        // File names of this run's main archives, in sorted order. They choose which staged
        // resource folders count, because aar-res may hold folders from earlier runs.
        Set<String> mainAars = new LinkedHashSet<>();
        List<Path> packages = new ArrayList<>();
        // list returns sorted entries and an empty list for a missing directory, so no
        // dependencies means no unpacking and no extra -S folders.
        for (Path aar : list(target.resolve("aar-deps"))) {
            mainAars.add(aar.getFileName().toString());
            unpackAar(aar, aarClasses, aarRes);
        }
        // A test archive that is also a main dependency is skipped; its classes already reach
        // tests through target/classes. A null resOut means no resources are staged for test-only
        // archives.
        for (Path aar : list(target.resolve("aar-deps-test"))) {
            if (!mainAars.contains(aar.getFileName().toString())) {
                unpackAar(aar, testAarClasses, null);
            }
        }
        // copyTree never overwrites, so classes already in the output directories win over the
        // same names from archives.
        copyTree(aarClasses, classes);
        copyTree(testAarClasses, target.resolve("test-classes"));

        // aapt: the app's res first (the first -S wins a clash), then each AAR's
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework));
        // The app's res goes in before any library folder, so it takes precedence in a clash.
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            cmd.add("-S");
            cmd.add(base.resolve("src/main/res").toString());
        }
        // Starts from the fixed package list; a package from an archive that repeats one of these
        // collapses into the set.
        Set<String> extra = new LinkedHashSet<>(APP_R_PACKAGES);
        List<Path> resDirs = new ArrayList<>();
        for (String aar : mainAars) {
            // only the AARs of this build (an earlier build may have left others in aar-res)
            Path dir = aarRes.resolve(aar.replaceFirst("\\.aar$", ""));
            Path res = dir.resolve("res");
            Path rTxt = dir.resolve("R.txt");
            // Empty res folders are left out of the -S list.
            if (Files.isDirectory(res) && list(res).size() > 0) {
                resDirs.add(res);
            }
            // An archive's package gets its own R only when its R.txt is non-empty and its
            // manifest gave a package.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0 && Files.exists(dir.resolve("package"))) {
                extra.add(new String(Files.readAllBytes(dir.resolve("package")), StandardCharsets.UTF_8).trim());
            }
        }
        // Must run before aapt, since it rewrites the staged values files in place.
        fixAttrClashes(resDirs);
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // The app package already gets R through --custom-package, so it is not listed again as an
        // extra.
        extra.remove(APP_PACKAGE);
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // --extra-packages takes the package names joined with ':', and aapt writes an R copy for
        // each. resources.ap_ is the archive the test config points at.
        cmd.addAll(Arrays.asList("-J", gen.toString(), "--custom-package", APP_PACKAGE,
                "--extra-packages", String.join(":", extra), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log. A non-zero exit throws here, so neither
        // addLStar nor the config file runs after a failed aapt.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // Runs only after aapt, because it edits the R.java files aapt just wrote.
        addLStar(gen, aarRes, mainAars);

        // Written under test-classes so it sits on the test class path as
        // com/android/tools/test_config.properties.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Three key=value lines: the manifest path, the resource archive path and the app package.
        // Any earlier file is replaced.
        Files.write(config, ("android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** android:lStar (API 31), left out for aapt, as the framework the tests run on knows it. */
    private static final int ANDROID_LSTAR = 0x0101063a;

    /**
     * The AARs' classes read R.styleable.X_android_lStar for each styleable X whose R.txt names it;
     * aapt v1 (API 29 framework) cannot make that attribute, so it is put back into the generated
     * R classes: its id goes into X's sorted attribute array and the other indexes follow.
     */
    private static void addLStar(Path gen, Path aarRes, Set<String> aars) throws IOException {
        // Collects each styleable X from R.txt lines of the form "int styleable X_android_lStar ".
        // The trailing space makes X end right before that suffix.
        Set<String> styleables = new LinkedHashSet<>();
        for (String aar : aars) {
            Path rTxt = aarRes.resolve(aar.replaceFirst("\\.aar$", "")).resolve("R.txt");
            if (Files.exists(rTxt)) {
                // Only the archives of this run are read, in the same order main used.
                Matcher m = Pattern.compile("int styleable (\\w+)_android_lStar ").matcher(
                        new String(Files.readAllBytes(rTxt), StandardCharsets.UTF_8));
                while (m.find()) {
                    styleables.add(m.group(1));
                }
            }
        }
        List<Path> rFiles;
        // Patches every R.java under gen, that is the app package and every extra package aapt
        // wrote.
        try (Stream<Path> s = Files.walk(gen)) {
            rFiles = s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList());
        }
        for (Path f : rFiles) {
            String java = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            for (String name : styleables) {
                // Group 1 is the declaration up to "{" and group 2 is the comma-separated ids.
                // Only the first array declared with that exact name is matched.
                Matcher array = Pattern.compile("(public static final int\\[\\] " + name + " = \\{)([^}]*)\\}").matcher(java);
                // Skips styleables this R file lacks, and ones that already have the constant, so
                // running the build again does not insert lStar twice.
                if (!array.find() || java.contains(" " + name + "_android_lStar ")) {
                    continue;
                }
                List<Integer> ids = new ArrayList<>();
                // Each entry such as "0x7f040012" loses its "0x" and is parsed as unsigned hex.
                // Ids at or above 0x80000000 would overflow a signed parse.
                for (String v : array.group(2).split(",")) {
                    ids.add(Integer.parseUnsignedInt(v.trim().substring(2), 16));
                }
                // ids keeps aapt's old order, so an old index can still be looked up; sorted gets
                // the new order.
                List<Integer> sorted = new ArrayList<>(ids);
                sorted.add(ANDROID_LSTAR);
                // Unsigned order matches how the array is sorted. Example: [0x010101a5,
                // 0x7f040000] plus lStar gives [0x010101a5, 0x0101063a, 0x7f040000], so lStar gets
                // index 1.
                sorted.sort(Integer::compareUnsigned);
                StringBuilder values = new StringBuilder();
                for (Integer id : sorted) {
                    // Writes the array back with one "0x%08x" entry per id, starting on a new
                    // line.
                    values.append(values.length() == 0 ? "\n            " : ", ").append(String.format("0x%08x", id));
                }
                java = java.substring(0, array.start()) + array.group(1) + values + "\n        }"
                        + java.substring(array.end());
                // Renumbers each X_attr index constant: old index i maps to the position of ids[i]
                // in sorted. In the example above, the constant that was 1 (0x7f040000) becomes 2.
                Matcher index = Pattern.compile("(public static final int " + name + "_\\w+ = )(\\d+);").matcher(java);
                StringBuffer sb = new StringBuffer();
                while (index.find()) {
                    int at = sorted.indexOf(ids.get(Integer.parseInt(index.group(2))));
                    index.appendReplacement(sb, index.group(1) + at + ";");
                }
                index.appendTail(sb);
                // Puts the new X_android_lStar constant just before the array declaration, which
                // no longer matches the index pattern at this point.
                java = sb.toString().replace("public static final int[] " + name + " = {", "public static final int "
                        + name + "_android_lStar = " + sorted.indexOf(ANDROID_LSTAR) + ";\n        public static final int[] "
                        + name + " = {");
            }
            // The file is written back even when no styleable in it changed.
            Files.write(f, java.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Direct children only, sorted by path, so archive order and file order stay the same between
     * runs.
     */
    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    /** Unpacks classes.jar and libs/*.jar into classesOut; res/, R.txt and the package name into resOut. */
    private static void unpackAar(Path aar, Path classesOut, Path resOut) throws IOException {
        // The stamp is named after the archive without ".aar". Once it exists, later runs skip the
        // whole archive, its resources included, until target is cleaned.
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path stamp = classesOut.resolve(".stamps/" + name);
        if (Files.exists(stamp)) {
            return;
        }
        // A null resOut turns off every branch below except class unpacking.
        Path resDir = resOut == null ? null : resOut.resolve(name);
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unpackJar(readAll(zip), classesOut);
                } else if (resDir != null && n.startsWith("res/") && !skipResource(n)) {
                    byte[] data = readAll(zip);
                    if (n.endsWith(".xml")) {
                        // Only XML is decoded as UTF-8 and rewritten; images and other binary
                        // files are copied byte for byte.
                        data = fixXml(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    write(resDir.resolve(n), data);
                } else if (resDir != null && n.equals("R.txt")) {
                    write(resDir.resolve(n), readAll(zip));
                } else if (resDir != null && n.equals("AndroidManifest.xml")) {
                    // The first package="..." in the manifest text becomes the contents of the
                    // "package" file that main reads.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(new String(readAll(zip), StandardCharsets.UTF_8));
                    if (m.find()) {
                        write(resDir.resolve("package"), m.group(1).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }
        // The stamp is written only after the whole archive was read. If unpacking fails partway,
        // there is no stamp and the next run unpacks it again.
        write(stamp, new byte[0]);
    }

    private static void unpackJar(byte[] jar, Path out) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                // Drops directories, module-info.class and META-INF entries such as manifests, but
                // keeps .kotlin_module files so they stay beside the classes.
                if (e.isDirectory() || n.endsWith("module-info.class")
                        || (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module"))) {
                    continue;
                }
                write(out.resolve(n), readAll(zip));
            }
        }
    }

    /** Resources for API levels above the framework aapt links against (29) cannot be linked. */
    private static boolean skipResource(String name) {
        // Matches a res subfolder ending in -vN, optionally followed by more qualifiers.
        // "res/values-v31/values.xml" gives 31 and is skipped; "res/drawable-v21/a.xml" and
        // "res/values/a.xml" are kept.
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)(-[^/]*)?/").matcher(name);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    /** aapt v1 refuses `<id name=...>` elements, ids used before they are defined, formats given to android: attributes, API 31 attributes and several unnumbered %s in one string. */
    private static String fixXml(String xml) {
        // replaceAll treats its first argument as a regex, but these literals contain no special
        // characters apart from the escaped ones.
        xml = xml.replaceAll("<id name=", "<item type=\"id\" name=");
        // Turns every @id reference into @+id, so an id used before its definition is created
        // where it is first used.
        xml = xml.replaceAll("=\"@id/", "=\"@+id/");
        // dokit's layouts style views of the SpinKit library, which no registry serves
        xml = xml.replaceAll("\\s+\\w+:SpinKit_\\w+=\"[^\"]*\"", "");
        xml = xml.replaceAll("\\s+style=\"@style/SpinKitView[^\"]*\"", "");
        // Drops only the format of android: attr declarations; the attr itself stays as a
        // reference.
        xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
        // Removes lStar as a layout attribute, as a style item and as a declared attr.
        xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        xml = xml.replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
        xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        // Matches a string whose only attribute is name and whose text has no markup. The
        // lookahead runs right after the name, so a string with any further attribute, such as
        // formatted, is left as it is.
        Matcher m = Pattern.compile("<string name=\"([^\"]+)\"(?![^>]*formatted)>([^<]*)</string>").matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String body = m.group(2);
            // split with -1 keeps trailing empty parts, so pieces minus one counts the
            // placeholders. Example: "%s of %d" splits into 3 pieces, giving count 2 and
            // formatted="false". Numbered forms such as %1$s are not counted.
            int count = body.split("%[sd]", -1).length - 1;
            String open = count > 1 ? "<string name=\"" + m.group(1) + "\" formatted=\"false\">" : "<string name=\"" + m.group(1) + "\">";
            // quoteReplacement keeps any $ or \ in the text from being read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(open + body + "</string>"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * An attribute with enum or flag values defined in two libraries (androidx and support appcompat both
     * define tintMode, showAsAction ...) stops aapt v1: keep the first definition, with the union of the values,
     * and make the others plain references.
     */
    private static void fixAttrClashes(List<Path> resDirs) throws IOException {
        // Matches <attr ...>…</attr> elements that have a body, across lines. Self-closing
        // references do not match, because the "/" before ">" is not allowed.
        Pattern attr = Pattern.compile("<attr((?:\\s+[\\w:]+=\"[^\"]*\")*)\\s*>(.*?)</attr>", Pattern.DOTALL);
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
        Pattern value = Pattern.compile("<(enum|flag)\\s+name=\"([^\"]+)\"\\s+value=\"([^\"]+)\"\\s*/>");
        // attr name, then enum/flag name, then the element in a fixed form. The first file in list
        // order to define a value name decides its value.
        Map<String, Map<String, String>> values = new LinkedHashMap<>();
        // Position of the first definition of each attr, as file path + "@" + match offset. It is
        // compared again in the second pass, which reads the same unchanged text.
        Map<String, String> firstAt = new LinkedHashMap<>();
        List<Path> files = new ArrayList<>();
        // Only values* folders of the library res folders are scanned; the app's own res is not
        // touched.
        for (Path res : resDirs) {
            for (Path dir : list(res)) {
                if (dir.getFileName().toString().startsWith("values")) {
                    files.addAll(list(dir));
                }
            }
        }
        for (Path f : files) {
            Matcher m = attr.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            while (m.find()) {
                Matcher nm = nameAttr.matcher(m.group(1));
                if (!nm.find()) {
                    continue;
                }
                Matcher v = value.matcher(m.group(2));
                while (v.find()) {
                    values.computeIfAbsent(nm.group(1), k -> new LinkedHashMap<>()).putIfAbsent(v.group(2),
                            "<" + v.group(1) + " name=\"" + v.group(2) + "\" value=\"" + v.group(3) + "\"/>");
                    // Set only when an enum or flag child was found, so an attr with a body but no
                    // values never enters values and is not rewritten.
                    firstAt.putIfAbsent(nm.group(1), f + "@" + m.start());
                }
            }
        }
        for (Path f : files) {
            String xml = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            Matcher m = attr.matcher(xml);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                Matcher nm = nameAttr.matcher(m.group(1));
                // Leaves alone attrs without a name and attrs that carry no enum or flag values.
                if (!nm.find() || !values.containsKey(nm.group(1))) {
                    continue;
                }
                String n = nm.group(1);
                // Example: a first definition with a=0, b=1 and a later one with b=1, c=2. The
                // first becomes a, b, c with its original attributes kept; the later one becomes
                // <attr name="x"/>.
                String rep = (f + "@" + m.start()).equals(firstAt.get(n))
                        ? "<attr" + m.group(1) + ">" + String.join("", values.get(n).values()) + "</attr>"
                        : "<attr name=\"" + n + "\"/>";
                m.appendReplacement(sb, Matcher.quoteReplacement(rep));
            }
            m.appendTail(sb);
            // Deduplication runs on every values file, and a file is written only when its text
            // changed.
            String fixed = dedupeStyleableAttrs(sb.toString());
            if (!fixed.equals(xml)) {
                Files.write(f, fixed.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** aapt v1 refuses an attribute listed twice in one declare-styleable. */
    private static String dedupeStyleableAttrs(String xml) {
        // Each declare-styleable block is handled on its own, so the same attr in two different
        // blocks is kept in both.
        Matcher m = Pattern.compile("<declare-styleable[^>]*>(.*?)</declare-styleable>", Pattern.DOTALL).matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Set<String> seen = new LinkedHashSet<>();
            // Only self-closing attr references are considered, which is the form fixAttrClashes
            // leaves behind. Their leading whitespace is removed together with a duplicate.
            Matcher a = Pattern.compile("\\s*<attr name=\"([^\"]+)\"\\s*/>").matcher(m.group());
            StringBuffer inner = new StringBuffer();
            while (a.find()) {
                // The first occurrence of a name stays and later ones become empty.
                a.appendReplacement(inner, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
            }
            a.appendTail(inner);
            m.appendReplacement(sb, Matcher.quoteReplacement(inner.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static void copyTree(Path from, Path to) throws IOException {
        // A missing source folder means nothing to copy; for example, no test-only archives.
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path rel = from.relativize(p);
                // Stamp files are bookkeeping for unpackAar and are not copied into the class
                // folders.
                if (Files.isDirectory(p) || rel.startsWith(".stamps")) {
                    continue;
                }
                Path dest = to.resolve(rel.toString());
                // An existing destination file is kept, so classes compiled by the build, or
                // copied on an earlier run, are not replaced.
                if (!Files.exists(dest)) {
                    Files.createDirectories(dest.getParent());
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        // Reads until read returns -1. On a ZipInputStream this is the end of the current entry
        // only, which lets callers read entry by entry.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void write(Path path, byte[] data) throws IOException {
        // Creates missing parent folders and then replaces any existing file.
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    }
}
