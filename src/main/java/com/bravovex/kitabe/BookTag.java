/*
 * Room entity for one tag row; booksnapid holds the rowid of the book snap it belongs to.
 */
package com.bravovex.kitabe;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class BookTag {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "rowid")
    public int id;

    public int booksnapid;

    public String Tag;
}
