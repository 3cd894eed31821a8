package tsou.lib.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import luki.base.AppException;

import tsou.lib.R;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.common.Async;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.MyDialog;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;
import tsou.lib.util.Utils;

/**
 * A TsouActivity with the network helpers its screens share: the HTTP client, the server paths,
 * the toast and the common Async tasks. They are ready once super.onCreate() returned. Forms also
 * find here the prompt over a field, the login screen and the task that sends them.
 */
public class TsouProtocolActivity extends TsouActivity {

	protected Protocol mProtocol;

	protected ServersPort mServersPort;

	protected ToastShow mToastShow;

	protected Async mCommonAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProtocol = Protocol.getInstance(this);
		mServersPort = ServersPort.getInstance();
		mToastShow = ToastShow.getInstance(this);
		mCommonAsyncTask = new Async(this);
	}

	/** Puts the focus on the field and shows the message in a prompt dialog. */
	protected void showPrompt(EditText field, String message) {
		field.requestFocus();
		MyDialog.newInstance(getString(R.string.dialog_title), message).show(getFragmentManager(), "dialog");
	}

	/** Opens the login screen, which closes itself again after a successful login. */
	protected void startLogin() {
		Intent intent = new Intent(mContext, LoadOrRegister.class);
		intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
		intent.putExtra("ExtraHasBack", true);
		startActivity(intent);
	}

	/**
	 * Sends a form (a GET on the content server path, see {@link SendTask#send(String)}) whose
	 * reply is "1" once the server has kept it: then toasts doneId, sets RESULT_OK so that the
	 * calling list reloads and closes the screen; otherwise toasts failedId.
	 */
	protected void sendForm(String path, final int doneId, final int failedId) {
		new SendTask() {
			@Override
			protected void onReply(String reply) {
				if ("1".equals(reply)) {
					mToastShow.show(getString(doneId));
					setResult(RESULT_OK);
					finish();
				} else {
					mToastShow.show(getString(failedId));
				}
			}
		}.send(path);
	}

	/**
	 * Sends a GET on the content server path given to send() off the UI thread under Utils'
	 * progress dialog, then closes the dialog and hands the reply to {@link #onReply(String)}.
	 */
	protected abstract class SendTask extends AsyncTask<String, Void, String> {

		/** Sends the path when the phone is online; otherwise only toasts that it is not. */
		public void send(String path) {
			if (Utils.isConnect(TsouProtocolActivity.this)) {
				execute(path);
			} else {
				mToastShow.show();
			}
		}

		@Override
		protected void onPreExecute() {
			Utils.onCreateDialog(TsouProtocolActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return mProtocol.getJsonData(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String reply) {
			Utils.onfinishDialog();
			onReply(reply);
		}

		/** The server's reply; null when the request failed. */
		protected abstract void onReply(String reply);
	}
}
