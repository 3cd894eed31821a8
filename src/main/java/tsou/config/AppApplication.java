package tsou.config;

import tsou.lib.base.TsouApplication;

/**
 * The Application of this app: it hands the app's configuration and resources to the library.
 */
public class AppApplication extends TsouApplication {

	@Override
	protected void initConstant() {
		AppConfig.initConstants();
	}

	@Override
	protected void initResource() {
		AppResource.initResource();
	}
}
