/*
 * Reads the R.java that aapt wrote under target and, line by line, compares every int constant
 * with the field of the same name in the app's R classes, found by reflection. The test fails and
 * lists each resource whose id differs or is missing.
 */
package pl.lanranor.edziennik;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource that aapt compiled keeps the id that the hand-kept R.java gives it. */
public class ResourceIdsTest {
    @Test
    public void compiledIdsMatchHandKeptR() throws Exception {
        Path aaptR = Paths.get("target/aapt-r/R.java");
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern field = Pattern.compile("public static final int (\\w+)=(0x[0-9a-f]+);");
        List<String> wrong = new ArrayList<>();
        // Name of the inner class being read; set by each class line and used for the fields that
        // follow it.
        String type = null;
        for (String line : Files.readAllLines(aaptR)) {
            Matcher c = cls.matcher(line), f = field.matcher(line);
            if (c.find()) {
                type = c.group(1);
            } else if (f.find() && !"styleable".equals(type)) {
                // decode reads the 0x prefix as hexadecimal.
                int compiled = Integer.decode(f.group(2));
                Integer kept;
                try {
                    kept = Class.forName("pl.lanranor.edziennik.R$" + type).getField(f.group(1)).getInt(null);
                } catch (ReflectiveOperationException e) {
                    // A missing class or field counts as a wrong id.
                    kept = null;
                }
                if (kept == null || kept != compiled) wrong.add(type + "." + f.group(1));
            }
        }
        assertEquals("resources whose id differs from R.java", new ArrayList<String>(), wrong);
    }
}
