/*
 * Holds one quick-lookup match and its kind; toString returns just Result, so printing the object
 * shows only the matched text.
 */
package com.bravovex.kitabe;

import androidx.annotation.NonNull;

public class QuickLookupResult {
    public enum ResultTypes {
        AuthorName,
        BookName,
        Tag
    }

    public String Result;
    public ResultTypes ResultType;

    @NonNull
    @Override
    public String toString() {
        return Result;
    }
}
