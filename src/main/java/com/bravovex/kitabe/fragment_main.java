/*
 * Shows every snap through BookSnapListAdapter, fed from the view model's LiveData and narrowed by
 * the filter text held in viewModel.filterTextData. Typing, picking a suggestion, or tapping a
 * row's tag, book or author all end up as text in the search field. The field's watcher writes
 * that text to filterTextData, and its observer reruns the adapter's filter. Row callbacks delete,
 * show the photo, or share the text. The new-snap button opens the capture screen unless a free
 * user has hit the record limit.
 */
package com.bravovex.kitabe;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * The main list of snaps with its search field, row actions, new snap button and About menu.
 */
public class fragment_main extends Fragment implements IBookSnapItemListener {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the filter text and list survive
     * configuration changes for as long as the view model does.
     */
    BookSnapViewModel viewModel;
    BookSnapListAdapter adapter;
    AutoCompleteTextView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_main, container, false);
        viewModel = new ViewModelProvider(this).get(BookSnapViewModel.class);

        // The adapter gets the empty-state text view and this fragment as the listener for row
        // clicks.
        adapter = new BookSnapListAdapter(getContext(), view.findViewById(R.id.textViewMain_Empty), this);
        adapter.setRepository(viewModel.bookSnapRepository);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewMain_BookSnaps);
        recyclerView.setAdapter(adapter);

        // A change of the data keeps the filter that is in force.
        viewModel.getAllBookSnaps().observe(getViewLifecycleOwner(), new Observer<List<BooksWithTags>>() {
            @Override
            public void onChanged(List<BooksWithTags> booksWithTags) {
                // Null and empty both mean no filter is in force.
                String filterText = viewModel.filterTextData.getValue();
                if (filterText == null || filterText.isEmpty())
                    adapter.setBookSnaps(booksWithTags);
                else
                    adapter.getFilter().filter(filterText);
            }
        });
        // Each change, including a change to empty text, reruns the filter. Both observers are
        // bound to the view lifecycle, so they stop when the view is destroyed.
        viewModel.filterTextData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String filterText) {
                adapter.getFilter().filter(filterText);
            }
        });

        searchView = view.findViewById(R.id.autoCompleteTextViewMain_Search);
        // Supplies the dropdown suggestions; its filter runs the lookup queries.
        searchView.setAdapter(new QuickLookupAdapter());
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText calls from the row callbacks below, goes
                // through here. The list follows filterTextData, not the field itself.
                viewModel.filterTextData.setValue(s.toString());
            }
        });

        view.findViewById(R.id.buttonMain_NewSnap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getValue is null before the first load; the limit check is then skipped and
                // navigation proceeds.
                List<BooksWithTags> all = viewModel.getAllBookSnaps().getValue();
                // IsProVersion is set by MainActivity. For example, for a free user with the list
                // size equal to MAX_REC_COUNT_FOR_FREEVERSION, the Snackbar shows that limit and
                // no navigation happens.
                if (!Global.IsProVersion && all != null && all.size() >= Global.MAX_REC_COUNT_FOR_FREEVERSION) {
                    Snackbar.make(view, getString(R.string.free_limit_reached, Global.MAX_REC_COUNT_FOR_FREEVERSION), Snackbar.LENGTH_LONG).show();
                    return;
                }
                Navigation.findNavController(view).navigate(R.id.action_fragment_main_to_fragment_CapturePhoto);
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != R.id.menuMain_About)
            return super.onOptionsItemSelected(item);
        Navigation.findNavController(getView()).navigate(R.id.action_fragment_main_to_fragment_about);
        return true;
    }

    @Override
    public void onTagClicked(String tagname) {
        // Passing false sets the text without filtering the suggestions. The watcher still fires,
        // so the tag "poem" becomes SEARCHPREFIX_TAG + "poem" as the list filter.
        searchView.setText(Global.SEARCHPREFIX_TAG + tagname, false);
    }

    @Override
    public void onSnapTextClicked(String snapText) {
        // A null click listener means OK just dismisses the dialog.
        new AlertDialog.Builder(getContext()).setMessage(snapText).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void onBookNameClicked(String bookname) {
        searchView.setText(Global.SEARCHPREFIX_BOOKNAME + bookname, false);
    }

    @Override
    public void onAuthorNameClicked(String authorname) {
        searchView.setText(Global.SEARCHPREFIX_AUTHORNAME + authorname, false);
    }

    @Override
    public void onDeleteClicked(BooksWithTags bookSnap) {
        // Only the BookSnap part is passed; the list refreshes through the LiveData observer, not
        // here.
        viewModel.Delete(bookSnap.bookSnap);
    }

    @Override
    public void onShowPhotoClicked(BooksWithTags bookSnap) {
        Bundle bun = new Bundle();
        // fragment_snapphoto reads the path back under the same key.
        bun.putString(Global.ARGUMENT_SNAPIMAGEPATH, bookSnap.bookSnap.ImageFileUri);
        Navigation.findNavController(getView()).navigate(R.id.action_fragment_main_to_fragment_snapphoto, bun);
    }

    @Override
    public void onShareClicked(BooksWithTags bookSnap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // For the text "A", book "B" and author "C", the shared text is "A\n\nB / C".
        intent.putExtra(Intent.EXTRA_TEXT, bookSnap.bookSnap.SnapText + "\n\n" + bookSnap.bookSnap.BookName + " / " + bookSnap.bookSnap.AuthorName);
        // A null title gives the chooser no heading of its own.
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Suggests authors, book names and tags while the user types; a pick becomes the filter
     * text with the prefix of its type. The filter's worker thread keeps Room off the main thread.
     */
    class QuickLookupAdapter extends ArrayAdapter<QuickLookupResult> {
        QuickLookupAdapter() {
            // Starts with a modifiable ArrayList, since publishResults clears and refills it.
            super(fragment_main.this.getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<QuickLookupResult>());
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    if (constraint != null) {
                        List<QuickLookupResult> found = viewModel.searchBookSnaps(constraint.toString());
                        results.values = found;
                        results.count = found.size();
                    }
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread after filtering; the old suggestions are always
                    // cleared, and null values leave the list empty.
                    clear();
                    if (results.values != null)
                        addAll((List<QuickLookupResult>) results.values);
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // This string is what a picked suggestion puts into the field, so it also
                    // passes through the watcher into filterTextData.
                    QuickLookupResult result = (QuickLookupResult) resultValue;
                    switch (result.ResultType) {
                        case AuthorName:
                            return Global.SEARCHPREFIX_AUTHORNAME + result.Result;
                        case BookName:
                            return Global.SEARCHPREFIX_BOOKNAME + result.Result;
                        // Tags and any other result type get the tag prefix.
                        default:
                            return Global.SEARCHPREFIX_TAG + result.Result;
                    }
                }
            };
        }
    }
}
