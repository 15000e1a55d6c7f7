/*
 * Holds constants and app-wide static values shared across classes, including the search prefixes
 * that ListFilter checks and the tag separator.
 */
package com.bravovex.kitabe;

public class Global {
    public static final String ARGUMENT_SNAPIMAGEPATH = "snapimagepath";
    public static final String ARGUMENT_DETECTEDTEXT = "detectedtext";
    public static final String ARGUMENT_CAPTUREDPHOTO = "capturedphoto";

    /**
     * Text that starts with one of these searches a single field, with case-sensitive matching;
     * any other text goes to the general search in lowercase.
     */
    public static final String SEARCHPREFIX_TAG = "tag:";
    public static final String SEARCHPREFIX_BOOKNAME = "book:";
    public static final String SEARCHPREFIX_AUTHORNAME = "author:";

    //Global Stored Values
    public static final String SKU_PRO = "skupro";
    public static boolean IsProVersion;

    public static String LatestBookTitle = "";
    public static String LatestAuthor = "";

    public static int MAX_REC_COUNT_FOR_FREEVERSION = 10;
    /**
     * Joins the tags in BookSnap.Tags, which insertAsync splits on it.
     */
    public static final String BOOKTAG_SEPERATOR = ",";
}
