/*
 * Stand-in for the host platform's ImportFileUtil: the file service kept on the local disk, in the
 * folder that the system property hies.file.dir names (a hies-files folder under java.io.tmpdir by default).
 */
package kd.hr.hies.common.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ImportFileUtil {

    public static String saveFile(String fileName, byte[] content) {
        try {
            Path dir = Paths.get(System.getProperty("hies.file.dir", System.getProperty("java.io.tmpdir") + "/hies-files"));
            Files.createDirectories(dir);
            Path file = dir.resolve(System.nanoTime() + "_" + fileName);
            Files.write(file, content);
            return file.toAbsolutePath().toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void deleteLocalTempFile(String path) throws IOException {
        if (path != null) {
            Files.deleteIfExists(Paths.get(path));
        }
    }
}
