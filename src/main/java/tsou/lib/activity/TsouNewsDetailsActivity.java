package tsou.lib.activity;

/**
 * Detail page of a news item. A news article needs nothing beyond the common detail page (title,
 * date, logo, article page, comments, favourite, share).
 */
public class TsouNewsDetailsActivity extends TsouDetailsActivity {
}
