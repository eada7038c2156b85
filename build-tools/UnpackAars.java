// Build helper: copies the classes of each AAR (its classes.jar and libs/*.jar) into a class folder.
// Arguments: pairs of (folder of AARs, target class folder).
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Copies compiled classes out of Android library archives. For each pair of arguments, main lists
 * the folder's .aar files and unpack opens each one. It finds the archive's inner jars and streams
 * every .class entry of those jars to the same relative path under the class folder.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        // A trailing unpaired argument is ignored, and a folder that does not exist is skipped
        // rather than treated as an error.
        for (int i = 0; i + 1 < args.length; i += 2) {
            Path aars = Paths.get(args[i]), out = Paths.get(args[i + 1]);
            if (!Files.isDirectory(aars)) continue;
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
                for (Path aar : ds) unpack(aar, out);
            }
        }
    }

    static void unpack(Path aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || !c.getName().endsWith(".class")) continue;
                            Path p = out.resolve(c.getName());
                            Files.createDirectories(p.getParent());
                            // Only the current jar entry is copied. A class already written from
                            // another archive is overwritten, so the archive read last wins.
                            Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
