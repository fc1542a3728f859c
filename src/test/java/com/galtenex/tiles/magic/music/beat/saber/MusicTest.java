/*
 * Tests two ways MainActivity fills its static musics list: newclip from the MediaStore audio
 * table, and LoadMusic's walk of the public Music folder with a size filter. Files are made sparse
 * by setting their length, so the large sizes take no real disk space.
 */
package com.galtenex.tiles.magic.music.beat.saber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Test
    public void mediaStoreListsItsMp3PathsInOrderAndNothingWithoutACursor() throws Exception {
        MainActivity activity = App.start().get();
        ContentResolver resolver = activity.getContentResolver();
        // Three rows, only two of them with the audio/mpeg type, so a.wav must be left out.
        for (String name : new String[] {"b.mp3", "a.wav", "c.mp3"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Audio.Media.MIME_TYPE, name.endsWith(".mp3") ? "audio/mpeg" : "audio/x-wav");
            resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }

        activity.newclip();
        // The store makes each name unique: b.mp3 is kept as b-<number>.mp3.
        assertEquals(List.of("b", "c"), MainActivity.musics.stream()
                .map(path -> new File(path).getName().substring(0, 1)).collect(Collectors.toList()));
        assertTrue(MainActivity.musics.get(0).endsWith(".mp3"));

        // Registering a null provider for the media authority leaves the query with no cursor, and
        // newclip must then empty the list.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        activity.newclip();
        assertEquals(List.of(), MainActivity.musics);
    }

    private static String file(File folder, String name, long length) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
            sparse.setLength(length);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void folderWalkKeepsTheMp3FilesOfUpTo20OfTheirUnit() throws Exception {
        MainActivity activity = App.start().get();
        // A decimal comma and an empty file both leave no plain number before the first dot.
        Locale.setDefault(Locale.GERMANY);
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // Expected: tiny (500 bytes) and huge (25 MiB) are dropped as over 20 of their unit and
        // large (5 MiB, in a subfolder, so the walk recurses) is kept; small and empty are kept as
        // the comment above says, and song.wav is dropped for its type.
        String small = file(music, "small.mp3", 1536);
        String large = file(new File(music, "album"), "large.mp3", 5 * 1048576);
        String empty = file(music, "empty.mp3", 0);
        file(music, "tiny.mp3", 500);
        file(music, "huge.mp3", 25 * 1048576);
        file(music, "song.wav", 1536);
        // musics is static, so it is cleared to count only this walk's files.
        MainActivity.musics.clear();

        activity.LoadMusic(1);

        // listcount is expected to match the list's size.
        assertEquals(3, MainActivity.listcount());
        assertEquals(Set.of(small, large, empty), Set.copyOf(MainActivity.musics));
    }
}
