/*
 * Drives the add-a-snap path through the real UI under Robolectric: the main list's button, the
 * capture screen, a photo, the adjust screen, the editing screen, then saving back to the list. A
 * shadow camera hands a generated JPEG to the picture callback. Surfaces are created by calling
 * the fake holder's callbacks directly. The helpers chain: openEditingScreen calls
 * openAdjustScreen, which sets the JPEG, starts the app, grants the camera permission and opens
 * the capture screen. Every test starts from the three help snaps that start() waits for.
 */
package com.bravovex.kitabe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The fixed 360x640dp xhdpi screen pins down view sizes for the crop drag. Native graphics mode
 * makes bitmap compress and decode produce real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AddSnapTest.ShadowJpegCamera.class)
public class AddSnapTest extends KitabeTestBase {

    /** A camera that hands a real 1280x1024 JPEG to the picture callback. */
    @Implements(Camera.class)
    public static class ShadowJpegCamera extends ShadowCamera {
        /**
         * Static, because Robolectric creates the shadow instances; it is set before capture and
         * compared against in the first test.
         */
        static byte[] jpeg;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // Calls the JPEG callback synchronously with a null camera; the shutter and raw
            // callbacks are never invoked.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    MainActivity activity;

    /**
     * A blank 1280 by 1024 bitmap at quality 90. The tests below compare sizes against these two
     * numbers.
     */
    static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(1280, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Opens the capture screen from the main list; its surface is created as on a device. */
    fragment_CapturePhoto openCaptureScreen() throws Exception {
        activity.findViewById(R.id.buttonMain_NewSnap).performClick();
        // Waits for both the destination and the fragment's view, since the view exists only after
        // the transaction runs.
        waitFor(() -> currentDestination(activity) == R.id.fragment_CapturePhoto && currentFragment(activity).getView() != null);
        return createSurface((fragment_CapturePhoto) currentFragment(activity));
    }

    static fragment_CapturePhoto createSurface(fragment_CapturePhoto capture) {
        // The fake holder never creates a surface by itself, so each registered callback gets
        // surfaceCreated here, as a device would send it.
        for (SurfaceHolder.Callback callback : shadowOf(capture.surfaceViewCamera).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(capture.surfaceViewCamera.getHolder());
        return capture;
    }

    fragment_adjustphoto openAdjustScreen() throws Exception {
        // Set before start so that any capture in this test returns these bytes.
        ShadowJpegCamera.jpeg = photo();
        activity = start();
        // Granted before the capture screen opens, so the TakePhoto click goes straight to the
        // camera.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openCaptureScreen().getView().findViewById(R.id.buttonCameraCapturePhoto_TakePhoto).performClick();
        waitFor(() -> currentDestination(activity) == R.id.fragment_adjustphoto && currentFragment(activity).getView() != null);
        return (fragment_adjustphoto) currentFragment(activity);
    }

    fragment_booksnapediting openEditingScreen() throws Exception {
        openAdjustScreen().getView().findViewById(R.id.buttonAdjustPhoto_OK).performClick();
        waitFor(() -> currentDestination(activity) == R.id.fragment_booksnapediting && currentFragment(activity).getView() != null);
        return (fragment_booksnapediting) currentFragment(activity);
    }

    static Bitmap shown(CropImageView view) {
        // Assumes the crop view's drawable is a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * A gesture of three events (down, one move to the midpoint, then up), all with the same
     * timestamp.
     */
    static void drag(CropImageView view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void takePhotoOpensTheAdjustScreenWithTheBytes() throws Exception {
        fragment_adjustphoto adjust = openAdjustScreen();
        // The capture screen passes the JPEG bytes on unchanged as the argument.
        assertArrayEquals(ShadowJpegCamera.jpeg, adjust.getArguments().getByteArray(Global.ARGUMENT_CAPTUREDPHOTO));
        // The shown bitmap is 1024 wide and 1280 tall, so the 1280x1024 photo is displayed turned
        // a quarter.
        assertEquals(1024, shown(adjust.cropImageView).getWidth());
        assertEquals(1280, shown(adjust.cropImageView).getHeight());

        // Back on the capture screen, the preview runs again for the next photo.
        adjust.getView().findViewById(R.id.buttonAdjustPhoto_Cancel).performClick();
        // Cancel returns to a fresh capture fragment. Its surface has to be created again before
        // its camera can be checked for a running preview.
        waitFor(() -> currentDestination(activity) == R.id.fragment_CapturePhoto && currentFragment(activity).getView() != null);
        assertTrue(shadowOf(createSurface((fragment_CapturePhoto) currentFragment(activity)).camera).isPreviewing());
    }

    @Test
    public void cameraNeedsPermissionThenPreviewsAndIsReleasedWithTheSurface() throws Exception {
        // No permission is granted here, so the TakePhoto click shows the cannottakephoto message.
        activity = start();
        fragment_CapturePhoto capture = openCaptureScreen();
        capture.getView().findViewById(R.id.buttonCameraCapturePhoto_TakePhoto).performClick();
        waitFor(() -> findText(activity.getWindow().getDecorView(), activity.getString(R.string.cannottakephoto)) != null);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Called directly, as the system would after the permission dialog; the camera is then
        // open and previewing.
        capture.onRequestPermissionsResult(capture.PERMISSIONREQUEST_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Camera camera = capture.camera;
        assertTrue(shadowOf(camera).isPreviewing());

        for (SurfaceHolder.Callback callback : shadowOf(capture.surfaceViewCamera).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceDestroyed(capture.surfaceViewCamera.getHolder());
        // Destroying the surface must release the camera that was taken before the callbacks ran.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void rotateAndOkOpenTheEditingScreenWithTheCroppedImage() throws Exception {
        fragment_adjustphoto adjust = openAdjustScreen();
        // One rotation brings the shown bitmap back to the photo's own 1280x1024.
        adjust.getView().findViewById(R.id.buttonAdjustPhoto_Rotate).performClick();
        CropImageView cropper = adjust.cropImageView;
        assertEquals(1280, shown(cropper).getWidth());
        assertEquals(1024, shown(cropper).getHeight());

        // The image fills the width; a drag over its middle half crops columns 320 to 960.
        float width = cropper.getWidth(), middle = cropper.getHeight() / 2f, scale = width / 1280;
        // Since scale maps 1280 image pixels onto the view width, 100 * scale above and below the
        // middle covers 200 image rows, the height asserted below.
        drag(cropper, width / 4, middle - 100 * scale, width * 3 / 4, middle + 100 * scale);
        adjust.getView().findViewById(R.id.buttonAdjustPhoto_OK).performClick();
        // Waits only for the destination, because the arguments are read directly.
        waitFor(() -> currentDestination(activity) == R.id.fragment_booksnapediting);

        byte[] cropped = currentFragment(activity).getArguments().getByteArray(Global.ARGUMENT_CAPTUREDPHOTO);
        Bitmap bitmap = BitmapFactory.decodeByteArray(cropped, 0, cropped.length);
        assertEquals(640, bitmap.getWidth());
        // A tolerance of one pixel absorbs the rounding of the float drag positions.
        assertEquals(200.0, bitmap.getHeight(), 1.0);
        // The blank image holds no text, so the editing screen reports cannotdetecttext.
        waitFor(() -> findText(activity.getWindow().getDecorView(), activity.getString(R.string.cannotdetecttext)) != null);
    }

    @Test
    public void tagsBecomeChipsFromACommaAndFromASuggestion() throws Exception {
        fragment_booksnapediting editing = openEditingScreen();
        final AutoCompleteTextView tags = editing.getView().findViewById(R.id.autoCompleteTextView_BookSnapEditing_Tags);
        ChipGroup chips = editing.getView().findViewById(R.id.chipGroupBookSnapEditing_Tags);

        tags.setText("poem");
        // The cursor is placed after "poem" so the comma key acts at the end of the text.
        tags.setSelection(4);
        tags.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_COMMA));
        tags.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_COMMA));
        assertEquals(1, chips.getChildCount());
        assertEquals("poem", ((Chip) chips.getChildAt(0)).getText().toString());
        assertEquals("", tags.getText().toString());
        // A comma in the now-empty field must not add an empty chip.
        tags.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_COMMA));
        tags.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_COMMA));
        assertEquals(1, chips.getChildCount());

        // The tag suggestion adapter is attached asynchronously, so the test waits for it.
        waitFor(() -> tags.getAdapter() != null);
        tags.setText("how");
        // "how" matches exactly one stored tag, which the assert below shows is "howto"; the test
        // inserts no tags of its own before this.
        waitFor(() -> tags.getAdapter().getCount() == 1);
        tags.showDropDown();
        // Robolectric records the dropdown as the latest popup window, and its content is the
        // suggestions ListView.
        ListView suggestions = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals(2, chips.getChildCount());
        assertEquals("howto", ((Chip) chips.getChildAt(1)).getText().toString());

        ((Chip) chips.getChildAt(0)).performCloseIconClick();
        // Removing the first chip leaves the picked suggestion as the only one.
        assertEquals(1, chips.getChildCount());
        assertEquals("howto", ((Chip) chips.getChildAt(0)).getText().toString());
    }

    @Test
    public void okSavesTheSnapWithItsTagsAndImage() throws Exception {
        fragment_booksnapediting editing = openEditingScreen();
        ((EditText) editing.getView().findViewById(R.id.editTextBookSnapEditing_SnapText)).setText("It was a pleasure to burn.");
        ((EditText) editing.getView().findViewById(R.id.editTextBookSnapEditing_BookName)).setText("Fahrenheit 451");
        ((EditText) editing.getView().findViewById(R.id.editTextBookSnapEditing_AuthorName)).setText("Bradbury");
        // "books" is left typed but not yet a chip; the asserts below show it is saved as a second
        // tag after "fire".
        editing.AddTagAsChip("fire", (ChipGroup) editing.getView().findViewById(R.id.chipGroupBookSnapEditing_Tags));
        ((EditText) editing.getView().findViewById(R.id.autoCompleteTextView_BookSnapEditing_Tags)).setText("books");
        editing.getView().findViewById(R.id.buttonBookSnapEditing_OK).performClick();

        // A count of 4 means the three help snaps plus the new one.
        waitFor(() -> currentDestination(activity) == R.id.fragment_main && mainFragment(activity).adapter.getItemCount() == 4);
        List<BooksWithTags> list = mainFragment(activity).adapter.bookSnaps;
        // Index 0 is the new snap, because the list is newest first.
        BookSnap saved = list.get(0).bookSnap;
        assertEquals("It was a pleasure to burn.", saved.SnapText);
        assertEquals("Fahrenheit 451", saved.BookName);
        assertEquals("Bradbury", saved.AuthorName);
        assertNotNull(saved.RecordDate);
        assertEquals(2, list.get(0).tags.size());
        assertEquals("fire", list.get(0).tags.get(0).Tag);
        assertEquals("books", list.get(0).tags.get(1).Tag);
        Bitmap image = BitmapFactory.decodeFile(saved.ImageFileUri);
        // The saved image keeps the displayed 1024x1280 orientation and is uncropped, since no
        // drag was made.
        assertEquals(1024, image.getWidth());
        assertEquals(1280, image.getHeight());
        // resetGlobals cleared LatestBookTitle before the test, so this value comes from the save.
        assertEquals("Fahrenheit 451", Global.LatestBookTitle);
    }

    @Test
    public void emptyTextSavesNothing() throws Exception {
        fragment_booksnapediting editing = openEditingScreen();
        ((EditText) editing.getView().findViewById(R.id.editTextBookSnapEditing_BookName)).setText("Fahrenheit 451");
        // Only the book name is filled in, so the snap text is empty.
        editing.getView().findViewById(R.id.buttonBookSnapEditing_OK).performClick();
        waitFor(() -> findText(activity.getWindow().getDecorView(), activity.getString(R.string.snaptextCannotBeEmpty)) != null);
        assertEquals(R.id.fragment_booksnapediting, currentDestination(activity));
        // The screen stays open with the entered book name kept.
        assertEquals("Fahrenheit 451", ((EditText) editing.getView().findViewById(R.id.editTextBookSnapEditing_BookName)).getText().toString());
        // No image file may be written for a rejected snap.
        String[] images = activity.getDir("snapimages", 0).list();
        assertTrue(images == null || images.length == 0);
        final BookSnapRepository repository = editing.repository;
        // Room rejects queries on the main thread, so the count runs through offMain; 3 means only
        // the help snaps remain.
        assertEquals(3, (int) offMain(() -> repository.filterBookSnaps("").size()));
    }
}
