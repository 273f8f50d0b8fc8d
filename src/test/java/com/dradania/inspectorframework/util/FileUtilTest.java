/*
 * Checks FileUtil's write and copy in a temporary folder. writeToFile leaves an existing target
 * alone unless its overwrite flag is true, and copyFile reproduces the bytes in a file that did
 * not exist.
 */
package com.dradania.inspectorframework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The copies of MDCApplication.copyDatabases and upgradeDatabase (data.db, scope.db, data.db.back). */
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void existingFileIsKeptUnlessOverwriteIsSet() throws Exception {
        // The data folder does not exist yet, so the first write must create the parent directory.
        File db = new File(tmp.getRoot(), "data/data.db");
        FileUtil.writeToFile(new ByteArrayInputStream(new byte[] {1, 2}), db.getPath(), false);
        FileUtil.writeToFile(new ByteArrayInputStream(new byte[] {3}), db.getPath(), false);
        // The second write, with overwrite false, changed nothing.
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(db.toPath()));
        FileUtil.writeToFile(new ByteArrayInputStream(new byte[] {3}), db.getPath(), true);
        assertArrayEquals(new byte[] {3}, Files.readAllBytes(db.toPath()));
    }

    @Test
    public void copyFileDuplicatesTheBytes() throws Exception {
        File db = tmp.newFile("data.db");
        Files.write(db.toPath(), new byte[] {5, 6, 7});
        File back = new File(tmp.getRoot(), "data.db.back");
        // copyFile reports success with true.
        assertTrue(FileUtil.copyFile(db, back));
        assertArrayEquals(new byte[] {5, 6, 7}, Files.readAllBytes(back.toPath()));
    }
}
