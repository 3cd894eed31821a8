/*
 * Loads page 1 on create, then asks for page mPage each time the user pulls to load more.
 * BookListTask reads the reply as a JSON array off the main thread and appends its rows to the
 * adapter. It advances mPage only when a page arrives. mLoading blocks a second request while one
 * is running. The help text shows the failure message while nothing has loaded and the empty
 * message when a loaded list has no rows.
 */
package tsou.lib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.util.Utils;
import tsou.widget.XListView;

/**
 * My bookings (Book_List), page by page: what was booked with which options, by whom, with which
 * phone number and when.
 */
public class MainBookActivity extends TsouProtocolActivity implements XListView.IXListViewListener {
	/** Entries per page the server sends when no size is asked for; a shorter page is the last. */
	private static final int PAGE_SIZE = 10;

	private XListView mXListView;
	private TextView mHelpView;
	private BookAdapter mAdapter = new BookAdapter();
	/**
	 * The next page to ask for. A failed request leaves it unchanged, so the next load-more asks
	 * for the same page again.
	 */
	private int mPage = 1;
	/** True while a page is loading, so that load-more does not ask for it twice. */
	private boolean mLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_book);
		mHelpView = (TextView) findViewById(R.id.book_help);
		mXListView = (XListView) findViewById(R.id.xListView);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setAdapter(mAdapter);
		loadPage();
	}

	private void loadPage() {
		if (Utils.isConnect(mContext)) {
			mLoading = true;
			// mLoading is set before the task starts and cleared in onPostExecute, whether the
			// page arrived or not.
			new BookListTask().execute("Book_List?uid=" + AppShareData.userId + "&page=" + mPage);
		} else {
			// Offline, the load-more footer is reset so the user can pull again once connected.
			mHelpView.setText(R.string.book_failed);
			mXListView.stopLoadMore();
			mToastShow.show();
		}
	}

	@Override
	public void onLoadMore() {
		if (!mLoading) {
			loadPage();
		}
	}

	private class BookListTask extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			try {
				// Any exception, such as a reply that is not a JSON array, is caught here and ends
				// as null.
				return new JSONArray(mProtocol.getJsonData(params[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONArray array) {
			mLoading = false;
			if (array == null) {
				// Rows already shown are kept after a failed page; the failure text appears only
				// while the list is empty.
				if (mAdapter.getCount() == 0) {
					mHelpView.setText(R.string.book_failed);
				}
				mXListView.stopLoadMore();
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				mAdapter.mBooks.add(array.optJSONObject(i));
			}
			mAdapter.notifyDataSetChanged();
			// Advanced for any array that arrives, even an empty one.
			mPage++;
			mHelpView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			mHelpView.setText(R.string.book_empty);
			// A full page of 10 calls stopLoadMore so another page may follow. A shorter one, such
			// as 7 or 0 rows, counts as the last page and calls stopLoadMoreEnd.
			if (array.length() < PAGE_SIZE) {
				mXListView.stopLoadMoreEnd();
			} else {
				mXListView.stopLoadMore();
			}
		}
	}

	/**
	 * One row per booking, from the fields title, name, tel, des (the chosen options) and regtime.
	 */
	private class BookAdapter extends BaseAdapter {
		/**
		 * Rows in arrival order; each page is appended and the list is never cleared.
		 */
		private List<JSONObject> mBooks = new ArrayList<JSONObject>();

		@Override
		public int getCount() {
			return mBooks.size();
		}

		@Override
		public Object getItem(int position) {
			return mBooks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as id, since the rows here carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as it is. Every field below, including the options
				// view's visibility, is set both ways so nothing stays from an earlier booking.
				convertView = View.inflate(mContext, R.layout.main_book_item, null);
			}
			JSONObject book = mBooks.get(position);
			((TextView) convertView.findViewById(R.id.book_item_title)).setText(book.optString("title"));
			((TextView) convertView.findViewById(R.id.book_item_person)).setText(
					book.optString("name") + "  " + book.optString("tel"));
			TextView options = (TextView) convertView.findViewById(R.id.book_item_options);
			options.setText(book.optString("des"));
			// optString returns "" for a missing field, so a booking without options hides this
			// line.
			options.setVisibility(book.optString("des").length() == 0 ? View.GONE : View.VISIBLE);
			((TextView) convertView.findViewById(R.id.book_item_time)).setText(book.optString("regtime"));
			return convertView;
		}
	}
}
