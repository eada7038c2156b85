// Build helper: writes res/values/public.xml, pinning every resource that res defines to its
// value in the hand-kept R.java. Arguments: R.java, the res folder.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class GenPublicXml {
    public static void main(String[] args) throws IOException {
        Map<String, String> ids = new TreeMap<>();
        String type = null;
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern field = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x7f[0-9a-fA-F]{6});");
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            Matcher c = cls.matcher(line), f = field.matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find() && type != null && !type.equals("styleable")) ids.put(type + "/" + f.group(1), f.group(2));
        }
        Path res = Paths.get(args[1]);
        Set<String> defined = new TreeSet<>();
        Pattern value = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|integer|attr|array|bool|item)\\b[^>]*?name=\"([\\w.]+)\"[^>]*?>");
        Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
        Pattern newId = Pattern.compile("@\\+id/(\\w+)");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path p : files) {
            String dir = p.getParent().getFileName().toString().split("-")[0];
            String name = p.getFileName().toString();
            if (name.equals("public.xml")) continue;
            String base = name.substring(0, name.indexOf('.'));
            if (!dir.equals("values")) defined.add(dir + "/" + base);
            if (!name.endsWith(".xml")) continue;
            String text = Files.readString(p);
            Matcher m = newId.matcher(text);
            while (m.find()) defined.add("id/" + m.group(1));
            if (!dir.equals("values")) continue;
            m = value.matcher(text);
            while (m.find()) {
                String t = m.group(1);
                if (t.equals("item")) {
                    Matcher it = itemType.matcher(m.group());
                    if (!it.find() || m.group().contains("<item name=\"android:")) continue;
                    t = it.group(1);
                } else if (t.endsWith("array")) t = "array";
                if (t.equals("style")) defined.add("style/" + m.group(2).replace('.', '_'));
                else defined.add(t + "/" + m.group(2));
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!-- Written by build-tools/GenPublicXml.java from R.java: do not edit. -->\n<resources>\n");
        for (String key : defined) {
            String id = ids.get(key);
            if (id == null) continue;
            String[] tn = key.split("/");
            String name = tn[0].equals("style") ? styleName(files, tn[1]) : tn[1];
            out.append("    <public type=\"").append(tn[0]).append("\" name=\"").append(name)
               .append("\" id=\"").append(id).append("\"/>\n");
        }
        out.append("</resources>\n");
        Path target = res.resolve("values/public.xml");
        if (!Files.exists(target) || !Files.readString(target).equals(out.toString())) Files.writeString(target, out.toString());
    }

    // A style named "A.B" in xml is R.style.A_B.
    static String styleName(List<Path> files, String rName) throws IOException {
        for (Path p : files) {
            if (!p.toString().endsWith(".xml") || p.getFileName().toString().equals("public.xml")) continue;
            Matcher m = Pattern.compile("<style\\s+name=\"([\\w.]+)\"").matcher(Files.readString(p));
            while (m.find()) if (m.group(1).replace('.', '_').equals(rName)) return m.group(1);
        }
        return rName;
    }
}
