/*
 * Room result pairing a BookSnap with every BookTag whose booksnapid equals the snap's rowid
 * column.
 */
package com.bravovex.kitabe;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class BooksWithTags {
    @Embedded
    public BookSnap bookSnap;

    @Relation(
            parentColumn = "rowid",
            entityColumn = "booksnapid"
    )
    public List<BookTag> tags;
}
