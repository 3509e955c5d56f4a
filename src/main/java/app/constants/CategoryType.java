package app.constants;

/**
 * Category types as the content backend sends them in a category's "type". ADMOB_AD and
 * FACEBOOK_AD are also row view types of the category lists.
 */
public class CategoryType {
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int PDF = 3;
    public static final int AUDIO = 4;
    /** A web page or link, opened in WebPageFragment. */
    public static final int WEB = 5;
    public static final int SEARCH = 6;
    /** An app, launched or opened in the store by its package name. */
    public static final int APP = 7;
    public static final int PANEL_ITEM = 8;
    public static final int RELATED_PANEL = 9;
    public static final int ADMOB_AD = 10;
    public static final int FACEBOOK_AD = 11;
}
