// Build helper, run by the pom as a single-file program (not part of the app):
// java src/build/UnpackAars.java AAR_DIR OUT_DIR [AAR_DIR OUT_DIR ...]
// Expands classes.jar and libs/*.jar of every AAR in AAR_DIR into OUT_DIR.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class UnpackAars {
    /**
     * Arguments are read as directory and output pairs; a trailing unpaired argument is ignored.
     */
    public static void main(String[] args) throws IOException {
        for (int i = 0; i + 1 < args.length; i += 2) {
            File dir = new File(args[i]);
            // The output root is made absolute and normalized so the containment check below
            // compares it with targets built the same way.
            Path out = Paths.get(args[i + 1]).toAbsolutePath().normalize();
            File[] aars = dir.listFiles((d, n) -> n.endsWith(".aar"));
            // listFiles gives null when the path is not a readable directory, and that pair is
            // then skipped.
            if (aars == null) continue;
            // Sorting fixes the order; because copies replace existing files, a later AAR wins
            // when two jars hold the same entry name.
            Arrays.sort(aars);
            for (File aar : aars) {
                int count = 0;
                try (ZipFile zf = new ZipFile(aar)) {
                    for (ZipEntry e : Collections.list(zf.entries())) {
                        String n = e.getName();
                        if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) continue;
                        try (ZipInputStream in = new ZipInputStream(zf.getInputStream(e))) {
                            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                                if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                                Path target = out.resolve(c.getName()).normalize();
                                // A name such as "../x.class" normalizes outside the output root
                                // and aborts the whole run.
                                if (!target.startsWith(out)) throw new IOException("bad entry " + c.getName());
                                Files.createDirectories(target.getParent());
                                // Copying from the ZipInputStream reads only the current nested
                                // entry.
                                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                                count++;
                            }
                        }
                    }
                }
                System.out.println("[aar] " + aar.getName() + ": " + count + " files -> " + out);
            }
        }
    }
}
