/*
 * Room data access for snaps and their tag rows: the abstract methods carry SQL that Room
 * implements, and quickLookupResults combines two of those queries into a deduplicated suggestion
 * list. Each tag lives in two places. One is the separator-joined Tags string on the snap, which
 * the tag filter searches with LIKE. The other is a BookTag row keyed by booksnapid, which feeds
 * the unique and searched tag lists. Callers adding or deleting snaps must keep both in step
 * themselves.
 */
package com.bravovex.kitabe;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class  BookSnapDAO {

    @Insert
    public abstract long Insert(BookSnap newSnap);

    @Delete
    public abstract void Delete(BookSnap snap);

    @Query("Delete from BookSnap")
    public abstract void DeleteAll();

    /**
     * Returning LiveData means observers receive a fresh list whenever the BookSnap table changes,
     * newest RecordDate first.
     */
    @Query("SELECT *,`rowid` FROM BookSnap ORDER BY RecordDate DESC")
    public abstract LiveData<List<BooksWithTags> > GetAllBookSnaps();

    /**
     * The wildcards around the parameter make this a substring match on any of four columns; any %
     * or _ inside filterText also acts as a LIKE wildcard.
     */
    @Query("SELECT *,`rowid` FROM BookSnap WHERE BookName like '%' || :filterText || '%' OR AuthorName like '%' || :filterText ||'%' OR SnapText like '%' || :filterText ||'%' OR Tags like '%' || :filterText ||'%' ")
    public abstract List<BooksWithTags> FilterBookSnaps(String filterText);

    @Query("SELECT *,`rowid` FROM BookSnap WHERE BookName=:bookName")
    public abstract List<BooksWithTags> FilterBookSnapsByBookname(String bookName);

    @Query("SELECT *,`rowid` FROM BookSnap WHERE AuthorName=:author")
    public abstract List<BooksWithTags> FilterBookSnapsByAuthor(String author);

    /**
     * Matches the tag anywhere inside the joined Tags string, so a tag that is contained in a
     * longer tag matches too.
     */
    @Query("SELECT *,`rowid` FROM BookSnap WHERE Tags like '%' || :tag || '%'")
    public abstract List<BooksWithTags> FilterBookSnapsByTag(String tag);

    @Insert
    public abstract void InsertTag(BookTag newTag);

    @Delete
    public abstract void DeleteTag(BookTag tag);

    @Query("Delete from BookTag WHERE booksnapid=:bookSnapId")
    public abstract void DeleteTagByBookId(int bookSnapId);

    @Query("Delete from BookTag")
    public abstract void DeleteAllTags();

    @Query("Select Distinct Tag FROM BookTag")
    public abstract List<String> GetUniqueTags();

    @Query("Select DISTINCT Tag FROM BookTag WHERE Tag LIKE '%' || :tag || '%'")
    public  abstract List<String> SearchTags(String tag);

    @Query("Select Distinct AuthorName FROM BookSnap")
    public abstract List<String> GetUniqueAuthors();

    @Query("Select Distinct BookName FROM BookSnap")
    public abstract List<String> GetUniqueBooknames();

    @Query("SELECT * FROM BookTag WHERE `rowid`=:id")
    public abstract BookTag GetTag(int id);

    @Query("SELECT * FROM BookTag WHERE Tag=:tagText")
    public abstract BookTag GetTagByText(String tagText);

    /**
     * Matches only book and author names, not snap text or tags, because quickLookupResults
     * suggests only those two plus tags from BookTag.
     */
    @Query("SELECT *,`rowid` FROM BookSnap WHERE BookName like '%' || :searchText || '%' OR AuthorName like '%' || :searchText ||'%'")
    abstract List<BookSnap> SearchBookSnaps(String searchText);

    /**
     * filterText and the fields are compared lowercased, as SQL LIKE compares ASCII case-insensitively.
     * AuthorName and BookName must be non-null. Each snap adds its author before its book name.
     */
    public List<QuickLookupResult> quickLookupResults(String filterText){
        List<QuickLookupResult> results = new ArrayList<>();
        final String lowerFilterText = filterText.toLowerCase();
        List<BookSnap> snaps = SearchBookSnaps(filterText);
        // Example: filter "tol" with two snaps by Tolstoy titled War and Peace adds the author
        // once; the title never matches, and the second snap adds nothing because doesResultExist
        // already finds the name.
        for(final BookSnap bookSnap:snaps){
            if(bookSnap.AuthorName.toLowerCase().contains(lowerFilterText) && !doesResultExist(bookSnap.AuthorName,results))
                results.add(new QuickLookupResult(){{
                    Result = bookSnap.AuthorName;
                    ResultType = ResultTypes.AuthorName;
                }});
            if(bookSnap.BookName.toLowerCase().contains(lowerFilterText) && !doesResultExist(bookSnap.BookName,results)) {
                results.add(new QuickLookupResult() {{
                    Result = bookSnap.BookName;
                    ResultType = ResultTypes.BookName;
                }});
            }
        }
        // Tags come from BookTag rows, not the Tags column, and are checked against all earlier
        // results, so a tag spelled like an existing author or book name is dropped.
        List<String> tags = SearchTags(filterText);
        for(final String tag: tags){
            if(tag.toLowerCase().contains(lowerFilterText) &&!doesResultExist(tag,results))
                results.add(new QuickLookupResult(){{
                    Result = tag;
                    ResultType = ResultTypes.Tag;
                }});
        }
        return  results;
    }

    /**
     * Linear scan over results, so the whole lookup is quadratic in the result count; case is
     * ignored, so "Dune" and "dune" count as one entry whatever their type.
     */
    boolean doesResultExist(String result, List<QuickLookupResult> results){
        for (QuickLookupResult l: results) {
            if(l.Result.equalsIgnoreCase(result))
                return true;
        }
        return  false;
    }
}
