import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Android build step run by Maven (generate-sources), from the project root:
 *   java build/AndroidBuild.java TARGET_DIR FRAMEWORK_RES_APK ANDROID_ALL_JAR
 *
 * 1. Links src/main/java into TARGET/built-src, less the files listed in not-built.txt.
 * 2. Unpacks each AAR of TARGET/aars once: classes.jar and libs/*.jar into TARGET/classes, res/ (rewritten so
 *    that Debian's aapt reads it), R.txt and the package name into TARGET/aar/NAME.
 * 3. Builds TARGET/framework-extra.apk: a package "android" that declares the framework names newer than
 *    framework-res.apk which the resources use, at their ids in android-all.
 * 4. Runs aapt once for src/main/res and every AAR's res: TARGET/resources.ap_ (loaded by Robolectric), the R
 *    classes of the project's packages and TARGET/R.txt.
 * 5. Writes each library's R class from its own R.txt names with the values of the merged table.
 */
public class AndroidBuild {
    static Path target;
    static final Path SRC = Paths.get("src/main/java");
    static final Path RES = Paths.get("src/main/res");
    static final Path ASSETS = Paths.get("src/main/assets");
    static final Path MANIFEST = Paths.get("src/main/AndroidManifest.xml");

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        Path frameworkRes = Paths.get(args[1]);
        Path androidAll = Paths.get(args[2]);
        Set<String> projectRPackages = linkSources();
        List<Path> libs = unpackAars();
        Path extra = frameworkExtra(frameworkRes, androidAll, libs);
        Path gen = target.resolve("generated-sources/r");
        runAapt(frameworkRes, extra, libs, gen, projectRPackages);
        writeLibraryRs(libs, gen, projectRPackages);
    }

    // ---- 1. sources ----

    static Set<String> linkSources() throws IOException {
        Set<String> notBuilt = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get("not-built.txt"))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) notBuilt.add(line);
        }
        Path out = target.resolve("built-src");
        deleteTree(out);
        Set<String> rPackages = new TreeSet<>();
        Pattern rImport = Pattern.compile("^import\\s+((?:com\\.pritelor|com\\.selbero)[\\w.]*)\\.R;?\\s*$", Pattern.MULTILINE);
        try (Stream<Path> files = Files.walk(SRC)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String rel = SRC.relativize(p).toString().replace('\\', '/');
                if (notBuilt.contains(rel) || !(rel.endsWith(".java") || rel.endsWith(".kt"))) continue;
                Path link = out.resolve(rel);
                Files.createDirectories(link.getParent());
                Files.createSymbolicLink(link, p.toAbsolutePath());
                Matcher m = rImport.matcher(Files.readString(p));
                while (m.find()) rPackages.add(m.group(1));
            }
        }
        rPackages.add("com.selbero.azimov");
        return rPackages;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir, java.nio.file.LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    // ---- 2. AARs ----

    static List<Path> unpackAars() throws IOException {
        Path aars = target.resolve("aars");
        Path classes = target.resolve("classes");
        List<Path> libs = new ArrayList<>();
        if (!Files.isDirectory(aars)) return libs;
        List<Path> list;
        try (Stream<Path> s = Files.list(aars)) {
            list = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : list) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar").resolve(name);
            libs.add(dir);
            Path stamp = target.resolve("aar").resolve(name + ".done");
            if (Files.exists(stamp)) continue;
            deleteTree(dir);
            Files.createDirectories(dir);
            Map<String, byte[]> values = new TreeMap<>();
            Map<String, byte[]> others = new TreeMap<>();
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : list(zip)) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        Path jar = Files.createTempFile("aar", ".jar");
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, jar, StandardCopyOption.REPLACE_EXISTING);
                        }
                        extractClasses(jar, classes);
                        Files.delete(jar);
                    } else if (n.startsWith("res/") && !name.startsWith("support-")) {
                        // the old support library (classes used by multislider) repeats androidx core's resources
                        (n.startsWith("res/values") ? values : others).put(n, read(zip, e));
                    } else if (n.equals("R.txt")) {
                        Files.write(dir.resolve("R.txt"), read(zip, e));
                    } else if (n.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(read(zip, e), StandardCharsets.UTF_8));
                        if (m.find()) Files.writeString(dir.resolve("package"), m.group(1));
                    }
                }
            }
            writeRes(dir, values, others);
            Files.writeString(stamp, "");
        }
        return libs;
    }

    static List<ZipEntry> list(ZipFile zip) {
        List<ZipEntry> out = new ArrayList<>();
        for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) out.add(en.nextElement());
        return out;
    }

    static byte[] read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return in.readAllBytes();
        }
    }

    static void extractClasses(Path jar, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry e : list(zip)) {
                String n = e.getName();
                if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")
                        || n.equals("META-INF/MANIFEST.MF")) continue;
                Path out = classes.resolve(n);
                Files.createDirectories(out.getParent());
                Files.write(out, read(zip, e));
            }
        }
    }

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern STYLEABLE_ATTR = Pattern.compile("<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)\\s*</dimen>");

    /** Rewrites an AAR's res/ in the forms that aapt 1:10 (API 29) reads. */
    static void writeRes(Path dir, Map<String, byte[]> values, Map<String, byte[]> others) throws IOException {
        Map<String, String> macros = new HashMap<>();
        for (byte[] b : values.values()) {
            Matcher m = MACRO.matcher(new String(b, StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Map.Entry<String, byte[]> e : values.entrySet()) {
            if (!e.getKey().endsWith(".xml")) {
                write(dir.resolve(e.getKey()), e.getValue());
                continue;
            }
            String s = inlineMacros(MACRO.matcher(new String(e.getValue(), StandardCharsets.UTF_8)).replaceAll(""), macros);
            s = s.replaceAll("<id\\s+name=", "<item type=\"id\" name=").replace("</id>", "</item>");
            s = PERCENT_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            StringBuilder sb = new StringBuilder();
            Matcher m = STYLEABLE.matcher(s);
            while (m.find()) {
                Set<String> seen = new HashSet<>();
                StringBuilder body = new StringBuilder();
                Matcher a = STYLEABLE_ATTR.matcher(m.group(2));
                while (a.find()) {
                    String attr = a.group();
                    if (!seen.add(a.group(1))) attr = "";
                    else if (a.group(1).startsWith("android:")) attr = attr.replaceFirst("\\s+format=\"[^\"]*\"", "");
                    a.appendReplacement(body, Matcher.quoteReplacement(attr));
                }
                a.appendTail(body);
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
            }
            m.appendTail(sb);
            write(dir.resolve(e.getKey()), sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, byte[]> e : others.entrySet()) {
            byte[] b = e.getValue();
            if (e.getKey().endsWith(".xml")) {
                String s = inlineMacros(new String(b, StandardCharsets.UTF_8), macros).replace("\"@id/", "\"@+id/");
                b = s.getBytes(StandardCharsets.UTF_8);
            }
            write(dir.resolve(e.getKey()), b);
        }
    }

    static String inlineMacros(String s, Map<String, String> macros) {
        for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
            m.appendTail(sb);
            s = sb.toString();
        }
        return s;
    }

    static void write(Path p, byte[] b) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, b);
    }

    // ---- 3. framework names newer than framework-res.apk ----

    static Path frameworkExtra(Path frameworkRes, Path androidAll, List<Path> libs) throws Exception {
        Set<String> known = new HashSet<>();
        Matcher m = Pattern.compile("resource 0x01\\w+ android:(\\w+)/(\\S+?):").matcher(run(List.of("aapt", "dump", "resources", frameworkRes.toString())));
        while (m.find()) known.add(m.group(1) + "/" + m.group(2));
        Set<String> used = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(RES);
        for (Path lib : libs) resDirs.add(lib.resolve("res"));
        Pattern attrName = Pattern.compile("(?:name=\"|\\s)android:(\\w+)(?:\"|=)");
        Pattern ref = Pattern.compile("[@?]android:(\\w+)/([\\w.]+)");
        Pattern attrRef = Pattern.compile("\\?android:(\\w+)(?=[\"<\\s])");
        for (Path dir : resDirs) {
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path p : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                    String text = Files.readString(p);
                    for (Matcher a = attrName.matcher(text); a.find(); ) used.add("attr/" + a.group(1));
                    for (Matcher a = ref.matcher(text); a.find(); ) used.add(a.group(1) + "/" + a.group(2));
                    for (Matcher a = attrRef.matcher(text); a.find(); ) used.add("attr/" + a.group(1));
                }
            }
        }
        used.removeAll(known);
        StringBuilder values = new StringBuilder("<resources>\n");
        StringBuilder pub = new StringBuilder("<resources>\n");
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String u : used) {
                String type = u.substring(0, u.indexOf('/'));
                String name = u.substring(u.indexOf('/') + 1);
                Integer id = frameworkId(loader, type, name);
                if (id == null) continue;
                switch (type) {
                    case "attr": values.append("  <attr name=\"").append(name)
                            .append("\" format=\"reference|color|dimension|boolean|integer|float|fraction|string\"/>\n"); break;
                    case "color": values.append("  <color name=\"").append(name).append("\">#00000000</color>\n"); break;
                    case "dimen": values.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                    case "style": values.append("  <style name=\"").append(name).append("\"/>\n"); break;
                    case "string": values.append("  <string name=\"").append(name).append("\"></string>\n"); break;
                    default: values.append("  <item type=\"").append(type).append("\" name=\"").append(name).append("\"/>\n");
                }
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
            }
        }
        values.append("</resources>\n");
        pub.append("</resources>\n");
        Path dir = target.resolve("framework-extra");
        Path apk = target.resolve("framework-extra.apk");
        String content = values + pub.toString();
        Path contentFile = dir.resolve("content.txt");
        if (Files.exists(apk) && Files.exists(contentFile) && Files.readString(contentFile).equals(content)) return apk;
        deleteTree(dir);
        write(dir.resolve("res/values/values.xml"), values.toString().getBytes(StandardCharsets.UTF_8));
        write(dir.resolve("res/values/public.xml"), pub.toString().getBytes(StandardCharsets.UTF_8));
        write(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n".getBytes(StandardCharsets.UTF_8));
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        Files.writeString(contentFile, content);
        return apk;
    }

    static Integer frameworkId(ClassLoader loader, String type, String name) {
        try {
            Field f = Class.forName("android.R$" + type, false, loader).getField(name.replace('.', '_'));
            return f.getInt(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    // ---- 4. aapt ----

    static void runAapt(Path frameworkRes, Path extra, List<Path> libs, Path gen, Set<String> projectRPackages) throws Exception {
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", MANIFEST.toString(), "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-I", frameworkRes.toString(), "-I", extra.toString(),
                "--output-text-symbols", target.toString()));
        if (Files.isDirectory(ASSETS)) cmd.addAll(List.of("-A", ASSETS.toString()));
        Set<String> extraPackages = new TreeSet<>(projectRPackages);
        extraPackages.remove("com.selbero.azimov");
        if (!extraPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extraPackages)));
        cmd.addAll(List.of("-S", RES.toString()));
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) cmd.addAll(List.of("-S", lib.resolve("res").toString()));
        }
        run(cmd);
    }

    // ---- 5. library R classes ----

    static void writeLibraryRs(List<Path> libs, Path gen, Set<String> projectRPackages) throws IOException {
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) merged.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Map<String, Map<String, Set<String>>> byPackage = new TreeMap<>();
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            Path pkg = lib.resolve("package");
            if (!Files.exists(rtxt) || !Files.exists(pkg)) continue;
            String p = Files.readString(pkg).trim();
            if (projectRPackages.contains(p)) continue;
            Map<String, Set<String>> types = byPackage.computeIfAbsent(p, k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String name : t.getValue()) {
                    String v = merged.get(t.getKey() + " " + name);
                    if (v == null) continue;
                    String[] tv = v.split(" ", 2);
                    sb.append("    public static final ").append(tv[0]).append(' ').append(name).append(" = ")
                            .append(tv[1]).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            write(gen.resolve(e.getKey().replace('.', '/')).resolve("R.java"), sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static String run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, Math.min(3, cmd.size()))));
        }
        return out;
    }
}
