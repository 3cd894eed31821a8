package tsou.lib.adapter;

import android.content.Context;

/**
 * The comments of one item on the comment screen, whose avatars and author names the screen has
 * already loaded; the rows are those of CommentsAdapter.
 */
public class DetailCommentsAdapter extends CommentsAdapter {

	public DetailCommentsAdapter(Context context) {
		super(context);
	}
}
