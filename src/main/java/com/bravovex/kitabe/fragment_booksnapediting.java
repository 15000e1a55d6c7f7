/*
 * Turns detected text and a captured photo into a saved book snap through an editing form.
 * onCreateView reads the detected text and the JPEG bytes from the arguments and fills the fields.
 * It loads tag, book-name and author suggestions from the repository on background threads and
 * posts the adapters back to the views. It also turns picked or comma-ended tags into removable
 * chips. OK calls SaveBookSnap, which checks the text, gathers the fields and chips into a
 * BookSnap, writes the photo with saveImage, stores the latest title and author in Global and
 * inserts the snap, then goes back to main. Cancel goes back to main without saving.
 */
package com.bravovex.kitabe;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class fragment_booksnapediting extends Fragment {


    /**
     * Created anew in each onCreateView; the background suggestion loads and SaveBookSnap both use
     * it.
     */
    BookSnapRepository repository;

    /**
     * Decoded from the photo argument and later compressed by saveImage; it stays null when no
     * photo argument was given.
     */
    Bitmap imageSnap;

    public fragment_booksnapediting() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_fragment_booksnapediting, container, false);


        //Initializing repository
        repository = new BookSnapRepository(getActivity().getApplication());


        //Setting auto complete text view items for tags
        final AutoCompleteTextView autoCompleteTextViewTags =
                view.findViewById(R.id.autoCompleteTextView_BookSnapEditing_Tags);
        // The repository query runs off the main thread, and the adapter is set through post so
        // the view is changed only on the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                final List<String> tags = repository.getUniqueTags();
                final ArrayAdapter<String> adapterTags = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, tags);
                autoCompleteTextViewTags.post(new Runnable() {
                    @Override
                    public void run() {

                        autoCompleteTextViewTags.setAdapter(adapterTags);
                    }
                });
            }
        });


        //Reading detected text
        if (getArguments().containsKey(Global.ARGUMENT_DETECTEDTEXT)) {

            String detectedText = getArguments().getString(Global.ARGUMENT_DETECTEDTEXT);

            // An empty result means recognition found nothing; the snackbar is posted so it shows
            // once the view is attached, and the text field stays blank for typing.
            if (detectedText.isEmpty()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {

                        Snackbar.make(view, R.string.cannotdetecttext, Snackbar.LENGTH_LONG).show();
                    }
                });
            } else {

                //Setting detected text
                EditText etSnap = view.findViewById(R.id.editTextBookSnapEditing_SnapText);
                etSnap.setText(detectedText);
            }
        }


        //Reading captured photo
        if (getArguments().containsKey(Global.ARGUMENT_CAPTUREDPHOTO)) {

            byte[] bytes = getArguments().getByteArray(Global.ARGUMENT_CAPTUREDPHOTO);
            // Decoded once here and kept until the snap is saved.
            this.imageSnap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        }


        ImageButton ibOK = view.findViewById(R.id.buttonBookSnapEditing_OK);
        ibOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Saving book snap; a refused snap stays on this screen
                if (!SaveBookSnap()) return;
                //Going back to main
                Navigation.findNavController(v).navigate(R.id.action_fragment_booksnapediting_to_fragment_main);

            }
        });


        ImageButton ibCancel = view.findViewById(R.id.buttonBookSnapEditing_Cancel);
        // Nothing is saved; anything typed on this screen is dropped.
        ibCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Going back to main
                Navigation.findNavController(v).navigate(R.id.action_fragment_booksnapediting_to_fragment_main);

            }
        });

        //Reference to chip group
        final ChipGroup chipGroupTags = view.findViewById(R.id.chipGroupBookSnapEditing_Tags);

        // Picking a suggestion clears the input and adds the picked tag as a chip.
        autoCompleteTextViewTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //Resetting Auto Complete Text view
                autoCompleteTextViewTags.setText("");

                //Reading selected tag
                final String tag = (String) parent.getItemAtPosition(position);

                //Adding it as a chip
                AddTagAsChip(tag, chipGroupTags);


            }
        });


        // Typing "poetry," gives the chip "poetry" and an empty field; a lone " ," trims to empty,
        // so no chip is added.
        autoCompleteTextViewTags.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                //When the comma key is released, the comma is in the text: add the text before it as a tag item
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_COMMA) {

                    //Reading current text
                    String tag = autoCompleteTextViewTags.getText().toString();

                    //Removing comma char
                    tag = tag.substring(0, tag.length() - 1).trim();

                    //Adding tag of text
                    if (!tag.isEmpty())
                        AddTagAsChip(tag, chipGroupTags);

                    //Resetting Auto Complete Text View
                    autoCompleteTextViewTags.setText("");
                }


                // Returning false leaves the key event unconsumed, so normal text handling still
                // runs.
                return false;
            }
        });


        //Setting auto complete for Book name
        final AutoCompleteTextView autoCompleteTextViewBookName =
                view.findViewById(R.id.editTextBookSnapEditing_BookName);

        //Book Title will be set as latest entered title
        autoCompleteTextViewBookName.setText(Global.LatestBookTitle);

        // Loads book names the same way as tags: the query runs in the background and the adapter
        // is set through post.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                final List<String> bookNames = repository.getUniqueBookNames();
                final ArrayAdapter<String> adapterBookNames = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, bookNames);
                autoCompleteTextViewBookName.post(new Runnable() {
                    @Override
                    public void run() {

                        autoCompleteTextViewBookName.setAdapter(adapterBookNames);
                    }
                });
            }
        });
        // Writes the chosen suggestion into the field explicitly.
        autoCompleteTextViewBookName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //Reading selected book name
                final String bookName = (String) parent.getItemAtPosition(position);
                autoCompleteTextViewBookName.setText(bookName);

            }
        });


        //Setting auto complete for Author name
        final AutoCompleteTextView autoCompleteTextViewAuthorName =
                view.findViewById(R.id.editTextBookSnapEditing_AuthorName);

        //Author Name will be set as latest entered author
        autoCompleteTextViewAuthorName.setText(Global.LatestAuthor);

        // Loads author names with the same background query and post pattern.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                final List<String> authorNames = repository.getUniqueAuthors();
                final ArrayAdapter<String> adapterAuthorNames = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, authorNames);
                autoCompleteTextViewAuthorName.post(new Runnable() {
                    @Override
                    public void run() {

                        autoCompleteTextViewAuthorName.setAdapter(adapterAuthorNames);
                    }
                });
            }
        });
        autoCompleteTextViewAuthorName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //Reading selected author name
                final String authorName = (String) parent.getItemAtPosition(position);
                autoCompleteTextViewAuthorName.setText(authorName);

            }
        });


        //Setting click listeners for clear buttons
        ImageButton ibClearTitle = view.findViewById(R.id.imageButtonBookSnapEditing_ClearBookTitle);
        // Empties the title field; the suggestion adapter stays in place.
        ibClearTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                autoCompleteTextViewBookName.setText("");
            }
        });


        ImageButton ibClearAuthor = view.findViewById(R.id.imageButtonBookSnapEditing_ClearAuthor);
        // Empties the author field; the suggestion adapter stays in place.
        ibClearAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                autoCompleteTextViewAuthorName.setText("");
            }
        });


        return view;
    }


    /**
     * Adding tag to Chip group
     *
     * @param tag       Tag to be added
     * @param chipGroup ChipGroup
     */
    void AddTagAsChip(String tag, final ChipGroup chipGroup) {

        //Adding tag as a chip
        final Chip chip = new Chip(getContext());
        chip.setText(tag);
        // The close icon lets the user remove a tag, and setCheckable(false) stops the chip from
        // toggling a checked state.
        chip.setCloseIconVisible(true);
        chip.setClickable(true);
        chip.setCheckable(false);
        chipGroup.addView(chip);
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the chip whose close icon was clicked, so only that tag leaves the group.
                chipGroup.removeView(v);
            }
        });

    }

    /**
     * Saving book snap
     */
    boolean SaveBookSnap() {

        //Getting the book snap parameters and creating a book snap
        View view = getView();

        //Reading Snap Text
        EditText etSnapText = view.findViewById(R.id.editTextBookSnapEditing_SnapText);
        // The text is taken as typed, so only an entirely empty field is refused.
        String snapText = etSnapText.getText().toString();

        //If snaptext is empty do not insert it
        if (snapText.isEmpty()) {

            Snackbar.make(view, R.string.snaptextCannotBeEmpty, Snackbar.LENGTH_LONG).show();
            // Returning false keeps the user on this screen.
            return false;

        }


        BookSnap bookSnap = new BookSnap();
        bookSnap.SnapText = snapText;

        //Reading Book Name
        AutoCompleteTextView autoCompleteTextViewBookName =
                view.findViewById(R.id.editTextBookSnapEditing_BookName);
        bookSnap.BookName = autoCompleteTextViewBookName.getText().toString();

        //Reading Author name
        AutoCompleteTextView autoCompleteTextViewAuthorName =
                view.findViewById(R.id.editTextBookSnapEditing_AuthorName);
        bookSnap.AuthorName = autoCompleteTextViewAuthorName.getText().toString();

        //Recording date
        bookSnap.RecordDate = Calendar.getInstance().getTime();


        //Reading tags

        ChipGroup chipgroup = view.findViewById(R.id.chipGroupBookSnapEditing_Tags);

        // Each chip adds the separator and then its text, so chips "a" and "b" append separator +
        // "a" + separator + "b" to the initial Tags value.
        for(int i=0; i<chipgroup.getChildCount(); ++i){

            Chip chip = (Chip)chipgroup.getChildAt(i);

            // Only non-null children contribute a tag.
            if(chip != null){

                String chipvalue = chip.getText().toString();
                bookSnap.Tags += Global.BOOKTAG_SEPERATOR + chipvalue;

            }

        }

        //Reading from auto complete text view
        AutoCompleteTextView autoCompleteTextViewTags = view.findViewById(R.id.autoCompleteTextView_BookSnapEditing_Tags);
        String tag = autoCompleteTextViewTags.getText().toString();

        // Text left in the field without a closing comma is saved as a tag too, untrimmed.
        if(tag != null && !tag.isEmpty())
            bookSnap.Tags += Global.BOOKTAG_SEPERATOR + tag;


        //Adding the photo
        bookSnap.ImageFileUri = saveImage();


        //Setting global values
        Global.LatestAuthor = bookSnap.AuthorName;
        // These values fill the title and author fields the next time this screen opens.
        Global.LatestBookTitle = bookSnap.BookName;


        //Saving book snap to repository
        repository.insertBookSnap(bookSnap);
        // True tells the OK handler that it may navigate to main.
        return true;

    }


    String saveImage() {

        // A private app directory is used for snap images; getDir creates it if it is missing.
        String mainDir = "snapimages";

        //Generating a file to save captured photo
        ContextWrapper cw = new ContextWrapper(getContext().getApplicationContext());
        File directory = cw.getDir(mainDir, Context.MODE_PRIVATE);
        // The file name is the current time in Date.toString form followed by "_img.jpg".
        File photoFile = new File(directory, Calendar.getInstance().getTime().toString()+"_img.jpg");

        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(photoFile);

            // JPEG at quality 100, the same format the adjust screen uses for the cropped image.
            imageSnap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();

        } catch (IOException e) {
            // On failure only the stack trace is printed, and the path is still returned.
            e.printStackTrace();
        }

        // The absolute path is what the snap stores as its ImageFileUri.
        return photoFile.getAbsolutePath();

    }
}
