package com.bravovex.kitabe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;

/**
 * Decodes the JPEG bytes under "capturedphoto", shows them rotated in a cropper, and then sends
 * the cropped image and its text to the editing screen.
 */
public class fragment_adjustphoto extends Fragment {

    //CropperView
    CropImageView cropImageView;

    public fragment_adjustphoto() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_adjustphoto, container, false);


        cropImageView = view.findViewById(R.id.imageCropperAdjustPhoto_Snapshot);


        // Without this key the cropper stays empty.
        if (getArguments().containsKey(Global.ARGUMENT_CAPTUREDPHOTO)) {

            byte[] bytes = getArguments().getByteArray(Global.ARGUMENT_CAPTUREDPHOTO);
            Bitmap snap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);


            //Rotating bitmap
            Matrix m = new Matrix();
            m.postRotate(90);
            // The 90 degree rotation swaps width and height, so 1280x1024 becomes 1024x1280.
            snap = Bitmap.createBitmap(snap, 0, 0,
                    snap.getWidth(), snap.getHeight(), m, false);



            cropImageView.setImageBitmap(snap);


        }




        ImageButton ibOK = view.findViewById(R.id.buttonAdjustPhoto_OK);
        ibOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


               CropImageAndDetectText();

            }
        });



        ImageButton ibCancel = view.findViewById(R.id.buttonAdjustPhoto_Cancel);
        ibCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Navigation.findNavController(getView()).popBackStack();

            }
        });



        ImageButton ibRotate = view.findViewById(R.id.buttonAdjustPhoto_Rotate);
        ibRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // -90 turns the image back by a quarter. Pressing once undoes the initial 90
                // degree rotation.
                cropImageView.rotateImage(-90);

            }
        });

        return view;


    }

    void CropImageAndDetectText() {

        //Getting the cropped image only
        Bitmap croppedSnap = cropImageView.getCroppedImage();


        //Detecting text from cropped image
        TextRecognizer textRecognizer = new TextRecognizer.Builder(getContext().getApplicationContext()).build();
        // A new recognizer is built on every OK press, and released once it has read the image.
        String detectedText = DetectText(textRecognizer, croppedSnap);
        textRecognizer.release();


        //Sending the detected text and cropped image to Book Snap Editing
        Bundle bun = new Bundle();
        bun.putString(Global.ARGUMENT_DETECTEDTEXT, detectedText);


        //Converting bitmap to byte array to transfer as a parameter
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any alpha channel. The receiver decodes these bytes again.
        croppedSnap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        bun.putByteArray(Global.ARGUMENT_CAPTUREDPHOTO, byteArray);


        // The keys "detectedtext" and "capturedphoto" must match the ones fragment_booksnapediting
        // reads.
        Navigation.findNavController(getView()).navigate(R.id.action_fragment_adjustphoto_to_fragment_booksnapediting, bun);

    }

    /**
     * Detecting text from the snap
     *
     * @param textRecognizer Text recognizer to use
     * @param snap           Captured photo
     * @return Detected text
     */
    String DetectText(TextRecognizer textRecognizer,
                      Bitmap snap) {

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

            for (int i = 0; i < items.size(); ++i) {
                TextBlock item = items.valueAt(i);
                // Blocks are separated by a newline, so blocks "a" and "b" give "a\nb".
                if (i > 0)
                    strBuilder.append("\n");
                strBuilder.append(item.getValue());
            }

            detectedText = strBuilder.toString();

        }
        return detectedText;

    }
}
