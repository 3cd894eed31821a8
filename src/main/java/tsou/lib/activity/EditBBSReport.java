package tsou.lib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Button;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.common.Async;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.Utils;

/**
 * Form with a title and a text, for two tasks chosen by the int extra "Extra": publish a post in
 * the community channel "ExtraChid" (TASK_BBSREPORT, needs a logged-in user; on success the
 * result is set so the calling list reloads), or send feedback about the app (TASK_FEEDBACK).
 */
public class EditBBSReport extends TsouProtocolActivity implements View.OnClickListener {

	public static final int TASK_BBSREPORT = 1;
	public static final int TASK_FEEDBACK = 2;

	private int mTask;
	private String mChid;
	private EditText edit_bbs_title, edit_bbs_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_bbs_report);
		mTask = getIntent().getIntExtra("Extra", TASK_BBSREPORT);
		mChid = getIntent().getStringExtra("ExtraChid");

		edit_bbs_title = (EditText) findViewById(R.id.edit_bbs_title);
		edit_bbs_content = (EditText) findViewById(R.id.edit_bbs_content);
		Button btn_bbs_send = (Button) findViewById(R.id.btn_bbs_send);
		btn_bbs_send.setOnClickListener(this);
		if (mTask == TASK_FEEDBACK) {
			edit_bbs_content.setHint(R.string.hint_feedback);
			btn_bbs_send.setText(R.string.send_feedback);
		}
		if (TextUtils.isEmpty(mTitle)) {
			mMainTitleView.setText(mTask == TASK_FEEDBACK ? R.string.title_feedback : R.string.title_bbs);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_bbs_send) {
			return;
		}
		String title = edit_bbs_title.getText().toString().trim();
		String content = edit_bbs_content.getText().toString().trim();
		if (title.equals("")) {
			showPrompt(edit_bbs_title, getString(R.string.prompt_title));
		} else if (content.equals("")) {
			showPrompt(edit_bbs_content, getString(R.string.prompt_content));
		} else if (mTask == TASK_BBSREPORT && !isUserLogin()) {
			startLogin();
		} else if (mTask == TASK_FEEDBACK) {
			sendFeedback(title, content);
		} else {
			// The server answers "1" when the post has been published.
			sendForm(NetworkConstant.NewsDis_Add + "uid=" + AppShareData.userId + "&chid=" + mChid + "&title="
					+ title + "&content=" + content, R.string.bbs_success, R.string.bbs_failed);
		}
	}

	/** Feedback is kept by the server as a comment of type "feedback" on the app itself. */
	private void sendFeedback(String title, String content) {
		if (!Utils.isConnect(mContext)) {
			mToastShow.show();
			return;
		}
		mCommonAsyncTask.taskSendReport("0", TsouConfig.APP_CID, "feedback", title, content, null,
				new Async.TaskStatusListener<AsyncResult<Integer>>() {
					@Override
					public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> t,
							Async.LoadedFrom loadedFrom) {
						if (status == AsyncResult.ResultType.SUCCESS) {
							finish();
						}
					}
				});
	}
}
