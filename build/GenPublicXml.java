/*
 * Build-time generator that pins aapt resource ids to the values already written in R.java. It
 * first scans the given res dirs to collect every existing resource as "type/name", and records
 * how underscore field names map back to dotted names. It then reads R.java line by line, using
 * the most recent inner class name as the resource type. For each int constant it emits a public
 * entry, but only when that resource exists, and it lists every id constant in ids.xml. Both files
 * are written into out/values only after all input has been read.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Reads the hand-kept R.java and writes, for aapt, an overlay res dir with
 * values/public.xml (one <public> per R constant whose resource exists in the given res dirs,
 * pinning its id) and values/ids.xml (every R.id name defined, so that <public type="id"> is legal).
 * Usage: java GenPublicXml.java path/to/R.java out/res-dir res-dir...
 */
public class GenPublicXml {
    public static void main(String[] args) throws IOException {
        // args[0] is R.java and args[1] is the output res dir. Every later argument is a res dir
        // to scan, so with exactly two arguments nothing counts as existing except ids.
        Path rJava = Path.of(args[0]), out = Path.of(args[1]);

        // the resources that exist: "type/name", from file names and from values entries
        Set<String> existing = new HashSet<>();
        // Maps an R field name back to its dotted resource name. For example, a style named
        // Theme.App appears in R as Theme_App, so the XML must use Theme.App.
        Map<String, String> dotted = new HashMap<>();
        Pattern dottedName = Pattern.compile("name=\"([A-Za-z0-9_]+(?:\\.[A-Za-z0-9_]+)+)\"");
        Pattern entry = Pattern.compile("<(string|color|dimen|style|attr|array|string-array|integer-array|integer|bool|item|declare-styleable)\\b([^>]*)>");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
        Pattern typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        for (int i = 2; i < args.length; i++) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(Path.of(args[i]))) {
                files = s.filter(Files::isRegularFile).collect(Collectors.toList());
            }
            for (Path p : files) {
                // The resource type is the folder name before its first '-', so drawable-hdpi and
                // drawable both give drawable. Duplicates across qualified folders collapse in the
                // set.
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String file = p.getFileName().toString();
                if (!dir.equals("values")) {
                    // The name is the file name up to its first dot, so icon.9.png gives
                    // drawable/icon.
                    existing.add(dir + "/" + file.substring(0, file.indexOf('.')));
                    continue;
                }
                String text = Files.readString(p, StandardCharsets.UTF_8);
                Matcher m = dottedName.matcher(text);
                while (m.find()) dotted.put(m.group(1).replace('.', '_'), m.group(1));
                Matcher e = entry.matcher(text);
                while (e.find()) {
                    Matcher n = nameAttr.matcher(e.group(2));
                    if (!n.find()) continue;
                    String type = e.group(1);
                    // string-array and integer-array are filed under array, the class R uses for
                    // them.
                    if (type.endsWith("-array")) type = "array";
                    // An item entry takes its type from its own type attribute and is skipped
                    // without one.
                    if (type.equals("item")) {
                        Matcher t = typeAttr.matcher(e.group(2));
                        if (!t.find()) continue;
                        type = t.group(1);
                    }
                    // A ':' in the name becomes '_' so the key matches the form of an R field
                    // name.
                    existing.add(type + "/" + n.group(1).replace(':', '_'));
                }
            }
        }

        Pattern cls = Pattern.compile("\\bclass\\s+(\\w+)\\s*\\{");
        Pattern field = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(\\d+)\\s*;");
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from R.java -->\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from R.java -->\n<resources>\n");
        String type = null;
        int n = 0;
        for (String line : Files.readAllLines(rJava, StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line);
            // Any class line other than R itself sets the type for the fields that follow. Fields
            // seen before the first inner class are ignored.
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            Matcher f = field.matcher(line);
            // styleable ints are indexes into attribute arrays, not resource ids, so they get no
            // public entry.
            if (type == null || type.equals("styleable") || !f.find()) continue;
            String name = dotted.getOrDefault(f.group(1), f.group(1));
            // Every id goes into ids.xml and into public.xml without the existence check, because
            // ids.xml now defines it.
            if (type.equals("id")) ids.append("    <item type=\"id\" name=\"").append(name).append("\" />\n");
            else if (!existing.contains(type + "/" + name)) continue;
            pub.append("    <public type=\"").append(type).append("\" name=\"").append(name)
               .append("\" id=\"").append(String.format("0x%08x", Long.parseLong(f.group(2)))).append("\" />\n");
            n++;
        }
        Path values = out.resolve("values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n"), StandardCharsets.UTF_8);
        Files.writeString(values.resolve("ids.xml"), ids.append("</resources>\n"), StandardCharsets.UTF_8);
        // n counts the public entries, ids included.
        System.out.println("GenPublicXml: " + n + " public ids from " + rJava);
    }
}
