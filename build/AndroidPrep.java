/*
 * Turns the downloaded AARs into inputs for a plain Java build, with main running each stage in
 * order. AARs are unpacked only when a .done marker is missing or older than its archive. Macros
 * from every library go into one shared map before any folder is rewritten, so a macro defined in
 * one library expands in another's files. The sources' R references choose aapt's extra packages.
 * The R.java files aapt writes are then patched, and library R classes are added that inherit the
 * app's fields.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): Maven puts no AAR on a class path and
 * Debian's aapt (v1, framework-res API 29) can't read the AARs' res/ as they are. This step
 * 1. unzips every AAR's classes.jar and libs/*.jar into target/classes (androidx.test's into test-classes),
 * 2. copies every AAR's res/ to target/aar-res, rewritten for aapt v1,
 * 3. runs aapt over src/main/res and those folders into target/resources.ap_ and R.java for the app,
 *    for every R package the sources import, and for every library package,
 * 4. writes Robolectric's com/android/tools/test_config.properties.
 * Usage: java build/AndroidPrep.java BASEDIR BUILDDIR
 */
public class AndroidPrep {
    /**
     * The app's R package. It is dropped from the extra packages, used as the base of every
     * library R class and written as Robolectric's custom package.
     */
    static final String APP_PACKAGE = "com.fenvaro.assemble";
    /**
     * Passed to aapt as -I, so framework resources and android: attributes resolve against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final Set<String> TEST_ONLY = Set.of("monitor", "espresso-idling-resource", "core", "runner", "ext-junit");

    /**
     * args[0] is the project root holding src/main and stubs. args[1] is the build directory,
     * which holds aars/ and receives every output. Fewer than two arguments, or a missing aars
     * folder, end the run with an exception.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path build = Paths.get(args[1]).toAbsolutePath();
        Path aarDir = build.resolve("aars");
        Path resRoot = build.resolve("aar-res");
        Path classes = build.resolve("classes");
        Path testClasses = build.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Files.createDirectories(resRoot);

        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorting keeps the unpack order, the -S folder order and the library package order
            // the same on every run. Files not ending in .aar are ignored.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        List<String> libPackages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        Map<String, String> macros = new HashMap<>();
        boolean allFresh = true;
        for (Path aar : aars) {
            Path done = resRoot.resolve(aar.getFileName().toString().replaceAll("\\.aar$", "")).resolve(".done");
            // One stale or missing marker makes allFresh false, and then every AAR is unpacked
            // again, not only the changed one. With no AARs it stays true.
            allFresh &= Files.exists(done) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) >= 0;
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // Test-only archives are known by file name. Their jars go to test-classes, and the
            // continue below keeps their manifest and res out of aapt and the library packages.
            boolean testOnly = name.startsWith("monitor-") || name.startsWith("espresso-idling-resource-");
            Path out = resRoot.resolve(name);
            Path done = out.resolve(".done");
            boolean fresh = allFresh;
            if (!fresh) {
                // Clearing the folder first means files dropped from a newer archive do not
                // linger.
                deleteTree(out);
                Files.createDirectories(out);
                unpack(aar, testOnly ? testClasses : classes, out);
                // The marker is written only after unpack returns, so an archive whose unpacking
                // threw is redone on the next run.
                Files.writeString(done, "");
            }
            if (testOnly) continue;
            Path manifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                // Only the first package attribute counts, and a package already listed is not
                // added twice.
                if (m.find() && !libPackages.contains(m.group(1))) libPackages.add(m.group(1));
            }
            Path res = out.resolve("res");
            if (Files.isDirectory(res)) {
                resDirs.add(res);
                collectMacros(res, macros);
            }
        }
        // Runs only after every library's macros are collected, so a reference resolves whichever
        // library defines the macro.
        for (Path res : resDirs) rewriteRes(res, macros);

        // R packages the sources name: imports of X.R, fully qualified X.R.type refs, and packages whose files use a bare R.
        Set<String> codePackages = new TreeSet<>();
        for (Path src : List.of(build.resolve("src"), base.resolve("stubs"))) {
            if (!Files.isDirectory(src)) continue;
            try (Stream<Path> s = Files.walk(src)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt")).collect(Collectors.toList())) {
                    scanRPackages(Files.readString(f), codePackages);
                }
            }
        }
        // The app's R comes from aapt's main output and each library's from the subclasses written
        // below. Only packages supplied by neither go to --extra-packages.
        codePackages.remove(APP_PACKAGE);
        codePackages.removeAll(libPackages);

        Path gen = build.resolve("generated-sources/r");
        // Cleared on every run, so R files of packages no longer referenced disappear.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = build.resolve("resources.ap_");
        // -M names the app manifest, -F the resource package and -J where R.java goes. -m puts
        // each R.java under its package's folders. --auto-add-overlay lets later -S folders add
        // resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-m", "-I", FRAMEWORK, "-F", apk.toString(), "-J", gen.toString()));
        Path appRes = base.resolve("src/main/res");
        // The app's res comes first, then each library folder in sorted archive order.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        if (!codePackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", codePackages)); }
        // inheritIO sends aapt's messages to this process's output. A nonzero exit stops the build
        // before any R.java is patched.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // androidx.core reads ColorStateListItem_android_lStar (0x01010647 on API 35), unknown to framework-res 29.
        try (Stream<Path> s = Files.walk(gen)) {
            // Every R.java aapt wrote, the app's and each extra package's, gets the lStar patch
            // and loses final on its nested classes.
            for (Path f : s.filter(x -> x.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                String text = addLStar(Files.readString(f));
                // The app's R classes stay open so that the library R classes below can extend them.
                Files.writeString(f, text.replace("public static final class ", "public static class "));
            }
        }
        // Library code reads its own R at run time; each library R extends the app's, which holds every resource.
        String appR = Files.readString(gen.resolve(APP_PACKAGE.replace('.', '/') + "/R.java"));
        // Matches only because the replace above removed final. It lists the app R's resource
        // types in file order.
        Matcher types = Pattern.compile("public static class (\\w+) \\{").matcher(appR);
        List<String> typeNames = new ArrayList<>();
        while (types.find()) typeNames.add(types.group(1));
        // Each library R has nested classes that are empty subclasses of the app's. A library
        // reading R.string.x therefore gets the static field inherited from the app's R.string,
        // with the app's id.
        for (String pkg : libPackages) {
            // The app's own package is skipped even if a library manifest declares it, so aapt's
            // file with the fields is kept.
            if (pkg.equals(APP_PACKAGE)) continue;
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String t : typeNames) sb.append("    public static class ").append(t).append(" extends ")
                    .append(APP_PACKAGE).append(".R.").append(t).append(" {}\n");
            sb.append("}\n");
            Path f = gen.resolve(pkg.replace('.', '/') + "/R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }

        // Written under test-classes, so only the test class path carries it. The assets path is
        // written even when that folder does not exist.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Matches whole import lines in Java or Kotlin, with an optional semicolon, alias or member
     * after R. Group 1 is the package. "import a.b.R.id;" gives a.b. "import x.Rect;" does not
     * match, because R must end its segment.
     */
    static final Pattern IMPORT_R = Pattern.compile("^import\\s+([a-zA-Z_][\\w.]*)\\.R(?:\\.[\\w.]+)?(?:\\s+as\\s+\\w+)?\\s*;?\\s*$", Pattern.MULTILINE);
    /**
     * The lookbehind stops a match from starting inside a longer name. Group 1 keeps its trailing
     * dot, so a.b.R.string.x gives "a.b.".
     */
    static final Pattern FQ_R = Pattern.compile("(?<![\\w.])((?:[a-z_][\\w]*\\.)+)R\\.(?:id|layout|string|drawable|color|dimen|style|styleable|attr|anim|animator|array|bool|integer|menu|mipmap|raw|xml|font|plurals|interpolator|transition|navigation|fraction)\\b");
    static final Pattern PACKAGE = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE);
    static final Pattern BARE_R = Pattern.compile("(?<![\\w.])R\\.\\w+\\.");

    static void scanRPackages(String text, Set<String> out) {
        Matcher m = IMPORT_R.matcher(text);
        boolean imported = false;
        while (m.find()) { out.add(m.group(1)); imported = true; }
        m = FQ_R.matcher(text);
        while (m.find()) {
            // Drops the trailing dot. The android packages are skipped because -I supplies their
            // R.
            String pkg = m.group(1).substring(0, m.group(1).length() - 1);
            if (!pkg.equals("android") && !pkg.startsWith("android.")) out.add(pkg);
        }
        // A bare R counts as the file's own package only when the file has no R import.
        if (!imported && BARE_R.matcher(text).find()) {
            Matcher pm = PACKAGE.matcher(text);
            if (pm.find()) out.add(pm.group(1));
        }
    }

    static void unpack(Path aar, Path classesOut, Path resOut) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unzipJar(in, classesOut); }
                } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml")) {
                    // The second path segment is the res folder: res/values-v31/x.xml gives
                    // values-v31, which is dropped.
                    if (n.startsWith("res/") && skipFolder(n.split("/")[1])) continue;
                    Path t = resOut.resolve(n);
                    Files.createDirectories(t.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
    }

    static void unzipJar(InputStream in, Path out) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Module descriptors and multi-release entries are skipped, so only the base entries
            // land on the class path.
            if (e.isDirectory() || n.equals("module-info.class") || n.endsWith("/module-info.class") || n.startsWith("META-INF/versions/")) continue;
            Path t = out.resolve(n).normalize();
            // An entry whose normalized path would leave out, such as ../x, is skipped.
            if (!t.startsWith(out)) continue;
            Files.createDirectories(t.getParent());
            // Copies only the current entry, because the zip stream ends at that entry's end. A
            // later jar's file of the same name replaces an earlier one.
            Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Folders qualified above API 29 are unknown to aapt v1's framework. */
    static boolean skipFolder(String folder) {
        // The version must be a whole segment. values-night-v31 gives 31 and is skipped, while
        // drawable-v21 gives 21 and stays. Only the first match is checked.
        Matcher m = Pattern.compile("-v(\\d+)(?:-|$)").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Only xml files whose folder starts with values are read. A name defined twice keeps
            // the last text read, trimmed.
            for (Path f : s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static void rewriteRes(Path res, Map<String, String> macros) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            String t = Files.readString(f, StandardCharsets.UTF_8);
            String o = t;
            if (t.contains("@macro/")) {
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(t);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group(0))));
                m.appendTail(sb);
                t = sb.toString();
            }
            // Macro definitions are deleted, with the whitespace before them, once their uses are
            // expanded.
            t = t.replaceAll("\\s*<macro\\s+name=\"[^\"]+\"\\s*>[^<]*</macro>", "");
            // Every android:lStar declaration, style item and attribute is removed here. addLStar
            // later restores only the styleable index in R.
            t = t.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "");
            t = t.replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
            t = t.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            if (folder.startsWith("values")) {
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>([^<]*)</id>", "<item type=\"id\" name=\"$1\">$2</item>");
                // Strips format from android: attributes, whether format comes before or after the
                // name: <attr name="android:x" format="color"/> becomes <attr name="android:x"/>.
                t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                t = t.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                // A dimen ending in %, such as 50%, becomes a fraction item.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                t = dedupeStyleableAttrs(t);
            }
            // Turns @id references in layouts into @+id, so aapt creates the id even when no
            // values file declares it.
            if (folder.startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
            // Unchanged files are not written, so their modification times stay.
            if (!t.equals(o)) Files.writeString(f, t, StandardCharsets.UTF_8);
        }
    }

    /**
     * Within each declare-styleable, keeps the first attr of each name and drops later ones with
     * their leading whitespace. The lazy DOTALL pattern ends each block at its own closing tag.
     */
    static String dedupeStyleableAttrs(String t) {
        Matcher m = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            StringBuilder body = new StringBuilder();
            Matcher a = Pattern.compile("\\s*<attr name=\"([^\"]+)\"(?:[^>]*/>|[^>]*>.*?</attr>)", Pattern.DOTALL).matcher(m.group(2));
            int last = 0;
            while (a.find()) {
                body.append(m.group(2), last, a.start());
                if (seen.add(a.group(1))) body.append(a.group(0));
                last = a.end();
            }
            body.append(m.group(2).substring(last));
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String addLStar(String r) {
        Matcher arr = Pattern.compile("(public static final int\\[\\] ColorStateListItem = \\{)([^}]*)(\\};)").matcher(r);
        // R is returned unchanged when it has no ColorStateListItem array or already names the
        // lStar index.
        if (!arr.find() || r.contains("ColorStateListItem_android_lStar")) return r;
        List<String> vals = new ArrayList<>();
        for (String v : arr.group(2).split(",")) if (!v.trim().isEmpty()) vals.add(v.trim());
        long lStar = 0x01010647L;
        int at = 0;
        while (at < vals.size() && Long.decode(vals.get(at)) < lStar) at++;
        vals.add(at, "0x01010647");
        String out = r.substring(0, arr.start()) + arr.group(1) + String.join(", ", vals) + arr.group(3) + r.substring(arr.end());
        Matcher idx = Pattern.compile("public static final int (ColorStateListItem_\\w+) ?= ?(\\d+);").matcher(out);
        StringBuilder sb = new StringBuilder();
        while (idx.find()) {
            int i = Integer.parseInt(idx.group(2));
            // Indices at or after the insertion point move up by one, so in that example index 1
            // becomes 2.
            if (i >= at) i++;
            idx.appendReplacement(sb, "public static final int " + idx.group(1) + "=" + i + ";");
        }
        idx.appendTail(sb);
        out = sb.toString();
        int anchor = out.indexOf("public static final int ColorStateListItem_");
        // The new index field goes just before the first ColorStateListItem_ field.
        return out.substring(0, anchor) + "public static final int ColorStateListItem_android_lStar=" + at + ";\n        " + out.substring(anchor);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each entry before its parent folder, so every folder is empty
            // when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
