/*
 * Tests file and string helpers on their edge cases. It uses Robolectric's environment shadow for
 * storage state and a JUnit temporary folder for real files. The folder test builds two separate
 * trees, so that a listing or search of one tree cannot count files from the other.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.bratefen.electrotherapy.tool.FileTool;
import com.bratefen.electrotherapy.util.FileUtil;
import com.bratefen.electrotherapy.util.StringUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Rule: with no storage mounted there is no SD path. */
    @Test
    public void noSdPathWithoutStorage() {
        // With storage unmounted, getSDPath must give null rather than a path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(FileTool.getSDPath());
    }

    /** Rule: a whole number gets the decimal places asked for. */
    @Test
    public void wholeNumberGetsItsDecimalPlaces() {
        // "5" with 2 places is padded to "5.00".
        assertEquals("5.00", StringUtil.subString2("5", 2));
    }

    /** Rule: a copy from a missing file reports failure. */
    @Test
    public void copyOfMissingFileFails() {
        // Neither file exists under the temporary root, so the copy must return false.
        assertFalse(FileUtil.copyFile(new File(tmp.getRoot(), "none.txt").getPath(),
                new File(tmp.getRoot(), "out.txt").getPath()));
    }

    /** Rule: listings and searches cover the folder asked for with its subfolders, each call anew. */
    @Test
    public void listingsAndSearchesPerFolder() throws Exception {
        File a = tmp.newFolder("a");
        File top = tmp.newFile("a/top.txt");
        tmp.newFolder("a", "sub");
        File deep = tmp.newFile("a/sub/deep.txt");
        File b = tmp.newFolder("b");
        File other = tmp.newFile("b/other.txt");

        // The path form returns File objects, with the file in sub listed before top.txt. Only
        // files are listed, not the folders.
        assertEquals(Arrays.asList(deep, top), FileUtil.getFileList(a.getPath()));
        // A second call on b returns only b's file, so nothing is kept over from the call on a.
        assertEquals(Arrays.asList(other), FileUtil.getFileList(b.getPath()));
        // The File overload returns absolute path strings in the same order.
        assertEquals(Arrays.asList(deep.getAbsolutePath(), top.getAbsolutePath()), FileUtil.getFileList(a));
        assertEquals(deep.getAbsolutePath(), FileUtil.listAllFiles(a.getPath(), "deep.txt"));
        // The search returns null when no file of that name is under the folder.
        assertNull(FileUtil.listAllFiles(b.getPath(), "deep.txt"));
    }
}
