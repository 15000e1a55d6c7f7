/*
 * Receives taps from BookSnapListAdapter rows; text callbacks get the tapped text, the others get
 * the whole BooksWithTags item at that row.
 */
package com.bravovex.kitabe;

public interface IBookSnapItemListener {
    void onTagClicked(String tagname);
    void onSnapTextClicked(String snapText);
    void onBookNameClicked(String bookname);
    void onAuthorNameClicked(String authorname);

    void onDeleteClicked(BooksWithTags bookSnap);
    void onShowPhotoClicked(BooksWithTags bookSnap);
    void onShareClicked(BooksWithTags bookSnap);
}
