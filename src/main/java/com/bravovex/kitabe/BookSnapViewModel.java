/*
 * Gives the UI the book snap list and a filter text held in a ViewModel, so they survive
 * configuration changes. All data access goes through one BookSnapRepository built from the
 * application. filterTextData has no value until something sets or posts text.
 */
package com.bravovex.kitabe;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class BookSnapViewModel extends AndroidViewModel {
     BookSnapRepository bookSnapRepository;

     LiveData<List<BooksWithTags>> allBookSnaps;

    public MutableLiveData<String> filterTextData;

    public BookSnapViewModel(Application application) {
        super(application);
        bookSnapRepository = new BookSnapRepository(application);
        filterTextData = new MutableLiveData<>();

        allBookSnaps = bookSnapRepository.getAllBookSnaps();
    }

    public LiveData<List<BooksWithTags>> getAllBookSnaps() {
        return allBookSnaps;
    }

    public List<BooksWithTags> filterBookSnaps(String keyword) {
        // An empty keyword returns the LiveData's current list, which is null until the database
        // has delivered its first result.
        if(keyword.isEmpty())
            return allBookSnaps.getValue();
        else
            return bookSnapRepository.filterBookSnaps(keyword);
    }

    public List<QuickLookupResult> searchBookSnaps(String filter){
        return bookSnapRepository.searchBookSnaps(filter);
    }

    public void Insert(BookSnap bookSnap){
        bookSnapRepository.insertBookSnap(bookSnap);
    }

    public void Delete(BookSnap bookSnap){
        bookSnapRepository.deleteBookSnap(bookSnap);
    }
}
