package tsou.lib.base;

import android.os.Bundle;

import tsou.lib.common.Async;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;

/**
 * A TsouActivity with the network helpers its screens share: the HTTP client, the server paths,
 * the toast and the common Async tasks. They are ready once super.onCreate() returned.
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
}
