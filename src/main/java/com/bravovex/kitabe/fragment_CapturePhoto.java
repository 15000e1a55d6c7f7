/*
 * Shows a live camera preview, takes a photo, runs on-device text recognition on it and hands the
 * JPEG bytes to the adjust-photo screen. The surface callbacks drive the camera's life:
 * surfaceCreated opens it through openCamera, surfaceChanged restarts the preview and
 * surfaceDestroyed releases it. openCamera may instead ask for CAMERA permission and return false;
 * onRequestPermissionsResult then opens the camera itself and attaches it to the surface that
 * already exists. The camera field is the shared state, and null means no open camera, so
 * TakePhoto refuses to shoot then. The recognizer lives from onCreateView to onDestroyView, and
 * the screen is held in landscape while the fragment is resumed.
 */
package com.bravovex.kitabe;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;

public class fragment_CapturePhoto extends Fragment {


    /**
     * Holds the open camera or null; openCamera and onRequestPermissionsResult set it, and
     * releaseCameraAndPreview clears it.
     */
    Camera camera;

    /**
     * Built in onCreateView and released in onDestroyView; DetectText reads it between those
     * calls.
     */
    TextRecognizer textRecognizer;

    /**
     * Shows the captured bitmap just before the fragment navigates away.
     */
    ImageView imageViewPreview;
    SurfaceView surfaceViewCamera;

    //Camera permission code request
    final int PERMISSIONREQUEST_CAMERA = 100;

    public fragment_CapturePhoto() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment__capture_photo, container, false);

        imageViewPreview = view.findViewById(R.id.imageView2);
        // Its holder is the preview target both in the surface callbacks and in
        // onRequestPermissionsResult.
        surfaceViewCamera = view.findViewById(R.id.surfaceViewCapturePhoto);

        surfaceViewCamera.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {


                try {

                    //Camera is not available yet, e.g. permission is being requested
                    if (!openCamera()) {
                        return;
                    }
                    // The display must be attached before startPreview, or the preview has nowhere
                    // to draw.
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();


                } catch (IOException e) {
                    Log.d("", "surfaceCreated: Cannot preview camera");


                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

                // This can fire while permission is still pending and no camera is open, so there
                // is no preview to restart.
                if (surfaceHolder.getSurface() == null || camera == null) {
                    return;
                }
                try {
                    // The preview is stopped before the display is reattached; a failure is
                    // ignored because the preview may not be running yet.
                    camera.stopPreview();
                } catch (Exception ignored) {
                }

                try {
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Frees the camera whenever the surface goes away; the next surfaceCreated opens
                // it again through openCamera.
                releaseCameraAndPreview();
            }
        });




        ImageButton ibTakePhoto = view.findViewById(R.id.buttonCameraCapturePhoto_TakePhoto);
        ibTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TakePhoto();

            }
        });


        //Initializing text recognition api
        textRecognizer = new TextRecognizer.Builder(getActivity().getApplicationContext()).build();
        if (!textRecognizer.isOperational()) {
            // isOperational() is false while the native libraries needed for detection
            // are not available on the device.
            Log.w("Constraints", "Detector dependencies are not yet available.");

            //The fragment view is not attached yet, so the message is shown once it is
            view.post(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(view, R.string.low_storage_error, Snackbar.LENGTH_LONG).show();
                }
            });
            Log.w("Constraints", getString(R.string.low_storage_error));
        }




        return view;
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //The recognizer is built with the view, so it is released with it
        textRecognizer.release();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Landscape is set only while resumed; onPause sets portrait again for the screens that
        // follow.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Open camera
     */
    boolean openCamera() {

        // Stays false when permission has to be requested or any exception is thrown, so
        // surfaceCreated skips starting the preview.
        boolean success = false;

        try {

            //Release current open camera if there is any
            releaseCameraAndPreview();


            //Check for the permission
            if (ActivityCompat.checkSelfPermission(getContext(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                //If not granted, request it from user
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        PERMISSIONREQUEST_CAMERA);
                // Returns false with camera still null; the grant callback opens the camera later.
                return success;
            }




            //Open default camera
            camera = Camera.open();
            SetCameraParameters();

            //Returning successful operation
            success = true;

        } catch (Exception e) {
            // The failure is only logged; the caller just sees false.
            Log.d("", "surfaceCreated: Camera cannot be opened");

        }

        return success;
    }

    /**
     * Releasing current camera
     */
    void releaseCameraAndPreview() {

        // Calling this with no camera open does nothing; nulling the field lets TakePhoto and
        // surfaceChanged see that the camera is gone.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    void SetCameraParameters() {

        // Nothing to configure when no camera is open.
        if (camera == null) return;

        Camera.Parameters cp = camera.getParameters();
        cp.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // The preview size is fixed at 1280 x 1024, whatever the size of the surface.
        cp.setPreviewSize(1280, 1024);

        camera.setParameters(cp);

    }


    /**
     * Request permission result method where camera permission is granted
     *
     * @param requestCode  Given permission code
     * @param permissions  Allowed permission
     * @param grantResults Results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Results for any other request code are ignored.
        if (requestCode == PERMISSIONREQUEST_CAMERA){

            //User granted permission so we need to open the camera
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {

                    //Check for the permission
                    if (ActivityCompat.checkSelfPermission(getContext().getApplicationContext(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        //If not granted, request it from user
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                PERMISSIONREQUEST_CAMERA);
                        return;
                    }


                    //Open default camera
                    camera = Camera.open();
                    SetCameraParameters();
                    // The surface was already created while permission was pending, so the preview
                    // is attached to the existing holder here instead of waiting for
                    // surfaceCreated.
                    camera.setPreviewDisplay(surfaceViewCamera.getHolder());
                    camera.startPreview();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }


    void TakePhoto() {

        // The camera is null when permission was refused or opening failed.
        if (camera == null) {

            Snackbar.make(getView(), R.string.cannottakephoto, Snackbar.LENGTH_LONG).show();
            return;

        }







        // The shutter and raw callbacks are null, so only the JPEG callback runs.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {

                Log.d("Constraints", "onPictureTaken: Photo taken");

                Bitmap snap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                imageViewPreview.setImageBitmap(snap);


                // The text found here is only logged; the adjust screen runs its own detection on
                // the cropped image.
                String detectedText = DetectText(snap);


                Log.d("Kitabe", detectedText);

                Bundle bun = new Bundle();
                // The undecoded JPEG bytes are passed on, and the next screen decodes them again.
                bun.putByteArray(Global.ARGUMENT_CAPTUREDPHOTO, bytes);
                Navigation.findNavController(getView()).navigate(R.id.action_fragment_CapturePhoto_to_fragment_adjustphoto, bun);

            }
        });


    }

    /**
     * Detecting text from the snap
     *
     * @param snap Captured photo
     * @return Detected text
     */
    String DetectText(Bitmap snap) {

        // The empty string is returned when the recognizer is not operational, the bitmap is null
        // or no blocks are found.
        String detectedText = "";

        //If text recognizer is not operational or no snap available
        // just return empty text
        if (!textRecognizer.isOperational() || snap == null)
            return detectedText;


        //Generating Frame for text detection
        Frame textSnap = new Frame.Builder()
                .setBitmap(snap)
                .build();

        SparseArray<TextBlock> items = textRecognizer.detect(textSnap);

        //If text detected
        if (items.size() > 0) {

            StringBuilder strBuilder = new StringBuilder();

            // Each block is followed by a newline, so blocks "a" and "b" give "a\nb\n".
            for (int i = 0; i < items.size(); ++i) {
                TextBlock item = items.valueAt(i);
                strBuilder.append(item.getValue());
                strBuilder.append("\n");
            }

            Log.d("Constraints", "DetectText: " + strBuilder.toString());

            detectedText = strBuilder.toString();

        }
        return detectedText;

    }


}
