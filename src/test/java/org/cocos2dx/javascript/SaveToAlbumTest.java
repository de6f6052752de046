/*
 * Saves a 40 x 30 PNG through saveToAlbum three times and checks the game's answers. The first
 * call must pass a storage permission request. The album then holds one JPEG 40 pixels wide. A
 * path with no file answers 3.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveToAlbumTest {

    @Test
    public void saveAsksForStorageThenPutsTheImageInTheAlbumAndAMissingFileFails() throws Exception {
        GameConsole game = new GameConsole().boot();
        File image = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        game.call("saveToAlbum", image.getPath());
        // This settle lets GameConsole see the permission request and grant it, which prints the
        // line checked next.
        game.settle(300);
        assertTrue(game.output.contains("[permissions] granted android.permission.WRITE_EXTERNAL_STORAGE"));
        assertTrue(game.await("onMessage('onSaveToAlbum','0')", 1000));

        // await searches every line since boot, so each call's answer can only be told apart by
        // its own code.
        game.call("saveToAlbum", image.getPath());
        assertTrue(game.await("onMessage('onSaveToAlbum','2')", 1000));
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(images, null, null, null, null)) {
            // The query runs after both saves and expects exactly one row, stored as JPEG although
            // the source is a PNG.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("image/jpeg", c.getString(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE)));
            assertEquals(40, BitmapFactory.decodeFile(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))).getWidth());
        }

        game.call("saveToAlbum", new File(image.getParent(), "missing.png").getPath());
        assertTrue(game.await("onMessage('onSaveToAlbum','3')", 1000));
    }
}
