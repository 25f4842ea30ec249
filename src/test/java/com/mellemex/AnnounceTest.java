/*
 * Drives the announcement screen through Robolectric against the ShopServer from AppTestSupport,
 * using picture files written to the app's cache directory and a fake media cursor for the
 * device's photo library. Pictures reach WriteAnnounceActivity through Bimp.tempSelectBitmap, a
 * static list. AlbumActivity and the camera result fill it, and GalleryActivity or a successful
 * publish empties it, so the tests read it directly to check each step. The first test follows a
 * publish all the way to the server's notice page and checks the images there by colour, which is
 * how it verifies selection order.
 */
package com.mellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mellemex.activity.WriteAnnounceActivity;
import com.mellemex.photo.activity.AlbumActivity;
import com.mellemex.photo.activity.GalleryActivity;
import com.mellemex.photo.activity.ImageFile;
import com.mellemex.photo.utils.Bimp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Writing an announcement with pictures from the album or the camera. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnounceTest extends AppTestSupport {

    /**
     * Writes a 40 by 30 PNG filled with one colour into the cache directory, replacing any file of
     * that name, and returns its path. The solid colour lets a test tell pictures apart after
     * upload by reading one pixel.
     */
    private static String picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** The device's photo library: rows of path and folder name. */
    private static void photos(String[]... rows) {
        // Each row is a picture's file path and its folder name, matching the two columns set
        // here. The cursor answers queries on the external images URI, so calling this again
        // replaces the library that the next screen reads.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        cursor.setResults(rows);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
    }

    private static PopupWindow openPicker(WriteAnnounceActivity write) {
        GridView grid = (GridView) write.findViewById(R.id.publish_pic_gridview);
        // The position is the count of selected pictures, which is the cell just past them. With
        // two pictures selected the grid holds three cells, as the first test checks, so this
        // click lands on the extra cell that opens the picker popup.
        grid.performItemClick(null, Bimp.tempSelectBitmap.size(), 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void picturesChosenInTheAlbumArePublishedInSelectionOrder() throws Exception {
        String session = registerShop("13800138000");
        String red = picture("red.png", Color.RED);
        // The album lists blue at position 0 and red at position 1.
        photos(new String[] { picture("blue.png", Color.BLUE), "Camera" }, new String[] { red, "Camera" });
        ActivityController<WriteAnnounceActivity> controller = Robolectric.buildActivity(WriteAnnounceActivity.class).setup();
        WriteAnnounceActivity write = controller.get();
        openPicker(write).getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        AlbumActivity album = open(AlbumActivity.class, shadowOf(write).getNextStartedActivity());
        GridView photoGrid = (GridView) album.findViewById(R.id.album_gridview);
        // Red is picked before blue, so the expected published order (red, then blue) differs from
        // the album order.
        photoGrid.performItemClick(null, 1, 1);
        photoGrid.performItemClick(null, 0, 0);
        click(album, R.id.album_ok_btn);
        assertTrue(album.isFinishing());
        // Running the stop and restart callbacks makes the screen pick up the album's selection;
        // the three cells are the two pictures plus the extra cell.
        controller.pause().stop().restart();
        assertEquals(3, ((GridView) write.findViewById(R.id.publish_pic_gridview)).getAdapter().getCount());

        // An empty title is rejected first and an empty content second, each with its own toast,
        // before any upload starts.
        click(write, R.id.add_announce_confirm_btn);
        assertEquals(str(R.string.input_announcement_title), ShadowToast.getTextOfLatestToast());
        type(write, R.id.add_announce_title_edit, "周末特惠");
        click(write, R.id.add_announce_confirm_btn);
        assertEquals(str(R.string.input_announcement_content), ShadowToast.getTextOfLatestToast());
        type(write, R.id.add_announce_content_edit, "全场八折");
        // a picture gone from the device fails its upload; once it is back, publishing again sends both
        new File(red).delete();
        click(write, R.id.add_announce_confirm_btn);
        waitForToast("没有上传文件");
        // The retry waits until the server serves notice1.jpg, which marks the first attempt's
        // upload work as having reached it. The sleep and looper idle below then let that
        // attempt's remaining callbacks finish before the retry.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((HttpURLConnection) new URL(server.baseUrl() + "/files/notice1.jpg").openConnection()).getResponseCode() == 200;
            }
        });
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Writes red.png again at the same path the selection still points to.
        picture("red.png", Color.RED);
        click(write, R.id.add_announce_confirm_btn);
        waitForToast(str(R.string.write_announce_success));
        // Result code 47 is the value HomeTest feeds back to make home reload the announcement
        // page.
        assertEquals(47, shadowOf(write).getResultCode());
        assertTrue(write.isFinishing());
        assertTrue(Bimp.tempSelectBitmap.isEmpty());

        // The page fetched with the shop's session lists the published notice, and its image tags
        // are read in document order.
        String page = new String(new URL(server.baseUrl() + "/market?noticeMng&sessionId=" + session).openStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains("周末特惠") && page.contains("全场八折"));
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
        List<Integer> colors = new ArrayList<Integer>();
        while (img.find()) {
            InputStream in = new URL(server.baseUrl() + img.group(1)).openStream();
            Bitmap shown = BitmapFactory.decodeStream(in);
            in.close();
            // A red pixel has a red channel of 255 and a blue one of 0, so the 200 threshold sorts
            // each image into one of the two colours. Expecting exactly two entries also shows the
            // page holds no image from the failed first attempt.
            colors.add(Color.red(shown.getPixel(5, 5)) > 200 ? Color.RED : Color.BLUE);
        }
        assertEquals(Arrays.asList(Color.RED, Color.BLUE), colors);
    }

    @Test
    public void theAlbumStopsAtThePictureLimitAndOpensFolders() throws Exception {
        // Three pictures sit in the Camera folder and one in WeiXin, so the folder screen should
        // show two folders.
        String a = picture("a.png", Color.RED), b = picture("b.png", Color.GREEN), c = picture("c.png", Color.BLUE), d = picture("d.png", Color.BLACK);
        String[][] rows = { { a, "Camera" }, { b, "Camera" }, { c, "Camera" }, { d, "WeiXin" } };
        photos(rows);
        WriteAnnounceActivity write = open(WriteAnnounceActivity.class);
        openPicker(write).getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        AlbumActivity album = open(AlbumActivity.class, shadowOf(write).getNextStartedActivity());
        GridView grid = (GridView) album.findViewById(R.id.album_gridview);
        // Clicking all four tries to select one more than the limit of three, and the fourth click
        // is refused with the picture_limit toast.
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals(3, Bimp.tempSelectBitmap.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.picture_limit, 3), ShadowToast.getTextOfLatestToast());
        // Clicking a selected picture again removes it, so b moves to the front of the list.
        grid.performItemClick(null, 0, 0);
        assertEquals(b, Bimp.tempSelectBitmap.get(0).getImagePath());

        // A fresh cursor is registered before each screen that reads the library again, because
        // the previous cursor has already been read to its end.
        photos(rows);
        click(album, R.id.album_folder_btn);
        assertTrue(album.isFinishing());
        ImageFile folders = open(ImageFile.class, shadowOf(album).getNextStartedActivity());
        GridView folderGrid = (GridView) folders.findViewById(R.id.fileGridView);
        assertEquals(2, folderGrid.getAdapter().getCount());
        // The second folder is the one holding a single picture, as the one-cell album opened from
        // it shows.
        folderGrid.getAdapter().getView(1, null, folderGrid).performClick();
        assertTrue(folders.isFinishing());
        photos(rows);
        AlbumActivity weixin = open(AlbumActivity.class, shadowOf(folders).getNextStartedActivity());
        assertEquals(1, ((GridView) weixin.findViewById(R.id.album_gridview)).getAdapter().getCount());
    }

    @Test
    public void aCameraPhotoIsAddedAndCanBeRemoved() throws Exception {
        // no media scanner here to turn the photo's file uri into a content uri, as a device's would
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 30;
        ActivityController<WriteAnnounceActivity> controller = Robolectric.buildActivity(WriteAnnounceActivity.class).setup();
        openPicker(controller.get()).getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        // The capture is started for a result and carries the output URI the screen expects the
        // camera to write. The test places a red picture at that path itself.
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.net.Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(picture("photo.png", Color.RED)).renameTo(new File(output.getPath()));
        // the screen may be destroyed and made again while the camera app is in front
        WriteAnnounceActivity write = controller.recreate().get();
        // The result goes to the recreated instance, so this checks that the new instance still
        // adds the picture taken for the old one.
        shadowOf(write).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(1, Bimp.tempSelectBitmap.size());

        ((GridView) write.findViewById(R.id.publish_pic_gridview)).performItemClick(null, 0, 0);
        GalleryActivity gallery = open(GalleryActivity.class, shadowOf(write).getNextStartedActivity());
        // The gallery's title-bar action deletes the shown picture and closes the gallery, while
        // the announcement screen stays open.
        click(gallery, R.id.title_right_opera_text);
        assertTrue(gallery.isFinishing());
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
        assertFalse(write.isFinishing());
    }
}
