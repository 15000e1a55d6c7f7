package com.bravovex.kitabe;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Fts4;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity
@Fts4
public class BookSnap {
    /**
     * FTS4 tables key rows on SQLite's implicit rowid, so the id maps to that column.
     */
    @ColumnInfo(name = "rowid")
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String BookName;
    public String AuthorName;
    public String SnapText;
    public Date RecordDate;
    public String Tags;
    public String ImageFileUri;
}
